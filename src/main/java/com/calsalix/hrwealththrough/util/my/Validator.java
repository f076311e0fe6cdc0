/*
 * matches needs the whole text to fit, so a twelve-digit or spaced number fails, and null gives
 * false.
 */
package com.calsalix.hrwealththrough.util.my;

public class Validator {

	// 11位，1开头
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
