package tsou.bean;

import java.util.ArrayList;

/**
 * A channel: its type names the kind of item it lists (news, company, product, show, blog,
 * needs) and style picks the list layout; for needs, style is the needs type. son holds the
 * sub-channels.
 */
public class Channel extends BaseBean {
	public String type;
	public int style;
	/**
	 * This may be null or empty when there are no sub-channels; Skip.toMenu treats both alike.
	 */
	public ArrayList<Channel> son;
}
