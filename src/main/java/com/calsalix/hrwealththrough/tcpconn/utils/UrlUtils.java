/*
 * Holds the two quote server host names, the contract-info base URLs built from them, the
 * user-centre URL, a package header and login values.
 */
package com.calsalix.hrwealththrough.tcpconn.utils;

public class UrlUtils {

	//外网地址
	public static String ISA = "quotes-a.example";
	/** 第二台外网地址 */
	public static String ISA1 = "quotes-b.example";
	//合约信息地址
	public static String INIT_CODETYPE_URL = "http://"+ISA+":8010/initinfo/stock/";
	/**
	 * Fallback base URL, requested by StartPageActivity when the first host returns nothing for a
	 * code type.
	 */
	public static String INIT_CODETYPE_URL1 = "http://"+ISA1+":8010/initinfo/stock/";
	//用户中心地址
	public static String USER_URL = "http://account.example/api/";
	
	public static String PACKAGE_HERAD = "ZJHR";
	// 登陆名称
	public static String LOGIN_NAME = "YOUR_LOGIN_NAME";
	// 登陆密码
	public static String LOGIN_PWD = "YOUR_LOGIN_PASSWORD";
	
}
