package tsou.bean;

import java.io.Serializable;

/**
 * Fields that the server sends for every listed item: id, title, picture, description and time.
 */
public class BaseBean implements Serializable {
	/**
	 * Field names must match the server's JSON keys, because Gson fills fields by name.
	 */
	public String id;
	public String title;
	public String logo;
	public String des;
	public String regtime;

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getDes() {
		return des;
	}

	public String getRegtime() {
		return regtime;
	}
}
