package tsou.bean;

import java.io.Serializable;

/**
 * A searched keyword and how often it was searched.
 */
public class GrabbleHoodBean implements Serializable {
	String str;
	/**
	 * click is kept as text. Parse it with StringHelper.toInteger before comparing counts.
	 */
	String click;

	public String getStr() {
		return str;
	}

	public String getClick() {
		return click;
	}
}
