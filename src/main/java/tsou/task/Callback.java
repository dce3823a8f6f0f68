package tsou.task;

/**
 * Receives the result of a task on the main thread.
 */
public interface Callback<T> {
	/**
	 * The tasks shown report failure as a null obj.
	 */
	void onFinish(T obj);
}
