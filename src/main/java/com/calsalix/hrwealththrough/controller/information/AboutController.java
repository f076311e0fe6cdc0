/*
 * Reads the installed version code and keeps a per-version first-start flag in the private
 * AppStart preferences. Callers pass the version code as a string, so each new version starts out
 * as a first start until its flag is set to false.
 */
package com.calsalix.hrwealththrough.controller.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;

public class AboutController {

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// A missing package yields 0, so callers that use this value then keep the flag under
			// isOneStart_0.
			return 0;
		}
	}

	// 该版本是否第一次启动
	public static boolean getAppIsOneStart(Context context, String version) {
		return getPreferences(context).getBoolean("isOneStart_" + version, true);
	}

	public static void setAppIsOneStart(Context context, String version, boolean isOneStart) {
		getPreferences(context).edit().putBoolean("isOneStart_" + version, isOneStart).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("AppStart", Context.MODE_PRIVATE);
	}
}
