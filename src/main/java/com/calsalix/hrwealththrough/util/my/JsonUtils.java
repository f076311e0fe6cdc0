/*
 * Turns user-center reply text into ApiResult or UserInfo objects, and reports parse failures
 * through the returned value instead of through exceptions.
 */
package com.calsalix.hrwealththrough.util.my;

import com.calsalix.hrwealththrough.entity.my.ApiResult;
import com.calsalix.hrwealththrough.entity.my.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	// {"state":1,"descr":"..."}
	public static ApiResult getApiResult(String json) {
		ApiResult apiResult = new ApiResult();
		try {
			JSONObject object = new JSONObject(json);
			apiResult.setState(object.getInt("state"));
			apiResult.setDescr(object.optString("descr"));
		} catch (JSONException e) {
			// state stays 0 here, so callers checking for 1 treat this as a failure and show this
			// message.
			apiResult.setDescr("服务器异常");
		}
		return apiResult;
	}

	public static UserInfo getUserInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			UserInfo userInfo = new UserInfo();
			userInfo.setUid(object.getInt("uid"));
			userInfo.setMobile(object.optString("mobile"));
			return userInfo;
		} catch (JSONException e) {
			// A missing uid or unparseable text gives null; a missing mobile gives an empty
			// string.
			return null;
		}
	}
}
