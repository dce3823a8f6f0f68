/*
 * Drives the change-password screen against the test server. An empty form puts the prompt error
 * on the old-password field, and a wrong old password gets the server's old_password_error. The
 * right old password finishes the screen, stores the new password in Manager, and the server then
 * answers a login with it.
 */
package tsou;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;

import tsou.activity.Manager;
import tsou.activity.common.ChangePasswordActivity;
import tsou.task.BaseTask;
import tsou.util.NetManager;

import dortanex.tsou.activity.R;

public class ChangePasswordTest extends ServerTest {

	@Test
	public void refusesWrongOldPasswordThenChanges() throws Exception {
		logIn();
		ChangePasswordActivity a = start(ChangePasswordActivity.class, null);
		EditText oldPassword = (EditText) a.findViewById(R.id.old_password);
		EditText newPassword = (EditText) a.findViewById(R.id.new_password);
		a.on_click_change_password(null);
		assertEquals(a.getString(R.string.oldpromptPassword), oldPassword.getError().toString());
		oldPassword.setText("wrong");
		newPassword.setText("654&321");
		a.on_click_change_password(null);
		waitFor(() -> oldPassword.getError() != null
				&& oldPassword.getError().toString().equals(a.getString(R.string.old_password_error)));
		oldPassword.setText("123456");
		a.on_click_change_password(null);
		waitFor(a::isFinishing);
		assertEquals("654&321", Manager.getInstance().getPassWord());
		// The new password's & is sent as %26 in the query, because a bare & would end the
		// password value and start another parameter.
		assertEquals("1", NetManager.getInstance().getData(BaseTask.SERVER + "User_Log?username=test&password=654%26321"));
	}
}
