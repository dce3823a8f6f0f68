/*
 * With the server stopped from the start, a login shows waiting_no_net, and a filled-in feedback
 * form shows fail and keeps its screen open, so the user can send again.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import tsou.activity.MainActivity;
import tsou.activity.common.FeedbackActivity;

import dortanex.tsou.activity.R;

public class NetworkTest extends ServerTest {

	@Test
	public void serverDownGivesTheNoNetworkAndFailBranches() throws Exception {
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((android.widget.RadioGroup) main.findViewById(R.id.rg)).check(R.id.rb2);
		waitFor(() -> main.findViewById(R.id.userload_login) != null);
		((EditText) main.findViewById(R.id.user_name)).setText("test");
		((EditText) main.findViewById(R.id.pass_word)).setText("123456");
		main.findViewById(R.id.userload_login).performClick();
		assertEquals(main.getString(R.string.waiting_no_net), toast());
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		((EditText) feedback.findViewById(R.id.phone)).setText("1");
		((EditText) feedback.findViewById(R.id.bbs_report_titleET)).setText("t");
		((EditText) feedback.findViewById(R.id.bbs_report_cotentET)).setText("c");
		// Clearing the toasts makes sure the fail message read next is not the earlier no-network
		// one.
		org.robolectric.shadows.ShadowToast.reset();
		feedback.on_click_send(null);
		assertEquals(feedback.getString(R.string.fail), toast());
		assertFalse(feedback.isFinishing());
	}
}
