/*
 * Holds the state code and descr text that JsonUtils reads from a user-center reply;
 * ResetPasswordActivity treats state 1 as success.
 */
package com.calsalix.hrwealththrough.entity.my;

public class ApiResult {

	private int state;
	private String descr;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
