/*
 * A blog item that adds bid to the shared item fields.
 */
package tsou.bean;

public class BlogBean extends BaseBean {
	public String bid;

	public String getBid() {
		return bid;
	}
}
