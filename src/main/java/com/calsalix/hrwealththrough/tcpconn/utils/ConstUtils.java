/*
 * String constants shared between screens: the intent action of the market connection service and
 * the broadcast action names for individual screens.
 */
package com.calsalix.hrwealththrough.tcpconn.utils;

public class ConstUtils {
	/**
	 * Intent action that MainActivity and StartPageActivity use to start and stop the connection
	 * service.
	 */
	public static String SERVICE = "com.calsalix.hrwealththrough.tcpconn.view.MarketTCPConnService_BYTZ";
	//当前界面的广播
	public static String BORDCAST_SERVICE_ACTION ="com.calsalix.hrwealthrough.service.sendmessagevip_BYTZ";
	//市场聚合广播
	public static String BORDCAS_MARKET_FRAGMENT ="com.calsalix.hrwealthrough.bodrcast.marketfragmentvip_BYTZ";
	
	//更多界面的广播
	public static String BORDCAS_MORE_ACTIVITY ="com.calsalix.hrwealthrough.bodrcast.more_activityvip_BYTZ";
	//详情界面的广播
	public static String BORDCAS_DETAILS_ACTIVITY ="com.calsalix.hrwealthrough.bodrcast.details_activityvip_BYTZ";
}
