/*
 * A company item that adds an address, a phone and a map position, all kept as text.
 */
package tsou.bean;

public class CompanyBean extends BaseBean {
	public String address;
	public String maplat;
	public String maplng;
	public String tel;

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
