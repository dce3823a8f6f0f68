/*
 * A comment: its title, content and regtime, plus the type and linkid of the item it belongs to,
 * all exposed read-only.
 */
package tsou.bean;

import java.io.Serializable;

public class MyCommentBean implements Serializable {
	String title;
	String content;
	String regtime;
	String type;
	String linkid;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getType() {
		return type;
	}

	public String getLinkid() {
		return linkid;
	}
}
