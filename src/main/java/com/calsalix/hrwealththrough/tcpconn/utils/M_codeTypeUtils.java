/*
 * Stores a text under its code type in the private M_codeTypeInfo preferences and writes
 * synchronously; a second save for the same code type replaces the first.
 */
package com.calsalix.hrwealththrough.tcpconn.utils;

import android.content.Context;

public class M_codeTypeUtils {

	// 保存合约信息
	public static void saveM_codeTypeInfo(Context context, String codeType, String info) {
		context.getSharedPreferences("M_codeTypeInfo", Context.MODE_PRIVATE).edit()
				.putString(codeType, info).commit();
	}
}
