package tsou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import tsou.activity.Manager;
import tsou.util.SystemManager;

/**
 * Runs each test against a fresh stand-in server, reached through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected AppServer server;

	@Before
	public void startServer() {
		server = AppServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		SystemManager.getInstance().setLogined(false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** runs the main looper until the condition holds, 10 s at most */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** waits for a toast and gives its text */
	public static String toast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** the next activity that was started, or null */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** logs in as the seed user "test" */
	public static void logIn() {
		Manager.getInstance().setUserName("test");
		Manager.getInstance().setUserId("1");
		SystemManager.getInstance().setLogined(true);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
