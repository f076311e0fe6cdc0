/*
 * Carries a uid and mobile between the UserInfo preferences, user-center replies and the screens;
 * a uid of 0 means not logged in.
 */
package com.calsalix.hrwealththrough.entity.my;

public class UserInfo {

	private int uid;
	private String mobile;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
