/*
 * A favourite entry: the linked item's id, type and title, plus its regtime, all as read-only
 * text.
 */
package tsou.bean;

import java.io.Serializable;

public class FavoriteBean implements Serializable {
	String infoid;
	String infotype;
	String infotitle;
	String regtime;

	public String getInfoid() {
		return infoid;
	}

	public String getInfotype() {
		return infotype;
	}

	public String getInfotitle() {
		return infotitle;
	}

	public String getRegtime() {
		return regtime;
	}
}
