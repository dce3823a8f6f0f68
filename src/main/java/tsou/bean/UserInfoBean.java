/*
 * A user's profile held as text fields, with getters only and no setters. It is filled field by
 * field from outside the class, and any field left unset reads as null.
 */
package tsou.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
	String realname, postcode, sex, company, phone, email, address, qq, web, des;

	public String getRealname() {
		return realname;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getSex() {
		return sex;
	}

	public String getCompany() {
		return company;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getQq() {
		return qq;
	}

	public String getWeb() {
		return web;
	}

	public String getDes() {
		return des;
	}
}
