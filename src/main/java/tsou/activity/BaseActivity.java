package tsou.activity;

import android.app.Activity;

import java.util.ArrayList;

import tsou.task.MyCloseable;

/**
 * Closes the tasks handed to setClose when the screen goes away, so their results are dropped.
 */
public class BaseActivity extends Activity {
	private ArrayList<MyCloseable> closeables = new ArrayList<MyCloseable>();

	/**
	 * The cast runs when the task is registered, so a task that is not a MyCloseable throws here
	 * rather than in onDestroy.
	 */
	protected void setClose(Object task) {
		closeables.add((MyCloseable) task);
	}

	@Override
	protected void onDestroy() {
		for (MyCloseable closeable : closeables) {
			closeable.close();
		}
		super.onDestroy();
	}
}
