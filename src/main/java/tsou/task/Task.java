package tsou.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread and hands the result to its Callback, unless the task
 * was closed first.
 */
public abstract class Task<P, R> extends AsyncTask<P, Void, R> implements MyCloseable {
	private Callback<R> callback;

	public Task(Callback<R> callback) {
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(R result) {
		if (callback != null) {
			callback.onFinish(result);
		}
	}

	@Override
	public void close() {
		// callback is cleared first, so a result already queued for the main thread is dropped as
		// well.
		callback = null;
		cancel(true);
	}
}
