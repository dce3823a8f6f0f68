/*
 * Something that can be stopped; BaseActivity closes each one it was given when the screen is
 * destroyed.
 */
package tsou.task;

public interface MyCloseable {
	void close();
}
