/*
 * Keeps the signed-in user's uid and mobile in the private UserInfo preferences and sends account
 * requests to the user center. Each request method builds name/value pairs and hands them to
 * request. request POSTs them on a new thread to UrlUtils.USER_URL followed by the action name,
 * and returns the reply text to the caller's Handler under the caller's what, or under what -1 on
 * any I/O failure. Callers therefore learn the outcome only in handleMessage, and must keep -1
 * free for errors.
 */
package com.calsalix.hrwealththrough.controller.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class IndexController {

	public static boolean isUserLogin(Context context) {
		// Only the presence of the uid key counts, so a stored uid of 0 still reads as logged in.
		return getUserPreferences(context).contains("uid");
	}

	// 未登录时uid为0
	public static UserInfo getUserInfo(Context context) {
		SharedPreferences preferences = getUserPreferences(context);
		UserInfo userInfo = new UserInfo();
		userInfo.setUid(preferences.getInt("uid", 0));
		userInfo.setMobile(preferences.getString("mobile", ""));
		return userInfo;
	}

	public static void setUserInfo(Context context, UserInfo userInfo) {
		// commit writes synchronously, so a following isUserLogin or getUserInfo sees the new
		// values.
		getUserPreferences(context).edit().putInt("uid", userInfo.getUid())
				.putString("mobile", userInfo.getMobile()).commit();
	}

	public static void setconnectstate(Context context, boolean state) {
		context.getSharedPreferences("ConnectState", Context.MODE_PRIVATE).edit()
				.putBoolean("connectstate", state).commit();
	}

	// 获取短信验证码
	public static void getMsmCode(String mobile, Handler handler, int what) {
		request("sendcode", handler, what, "mobile", mobile);
	}

	// 绑定手机号
	public static void bindingMoblie(int uid, String mobile, String password, String code,
			Handler handler, int what) {
		request("bindmobile", handler, what, "uid", uid + "", "mobile", mobile, "password",
				password, "code", code);
	}

	public static void getUserinfo(int uid, Handler handler, int what) {
		request("userinfo", handler, what, "uid", uid + "");
	}

	public static void ChangeNickname(int uid, String nickname, Handler handler, int what) {
		request("nickname", handler, what, "uid", uid + "", "nickname", nickname);
	}

	// 重置密码
	public static void resetPassword(String mobile, String password, String code,
			Handler handler, int what) {
		request("resetpassword", handler, what, "mobile", mobile, "password", password,
				"code", code);
	}

	private static SharedPreferences getUserPreferences(Context context) {
		return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	// 子线程POST请求用户中心，结果以what发给handler，失败为-1
	private static void request(final String action, final Handler handler, final int what,
			final String... params) {
		new Thread() {
			@Override
			public void run() {
				try {
					StringBuffer body = new StringBuffer();
					// params must alternate name and value, and only the values are URL-encoded;
					// for example uid, 7, nickname, a b gives uid=7&nickname=a+b.
					for (int i = 0; i < params.length; i += 2) {
						body.append(i == 0 ? "" : "&").append(params[i]).append("=")
								.append(URLEncoder.encode(params[i + 1], "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(UrlUtils.USER_URL + action)
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// Output mode makes the connection send a POST with the body written below.
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// A non-200 reply takes the same failure path as a network error, so the
					// handler gets -1 rather than a body.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream result = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					for (int n; (n = in.read(buffer)) != -1;) {
						result.write(buffer, 0, n);
					}
					in.close();
					// The message carries the whole reply, decoded as UTF-8, as obj; callers parse
					// it with JsonUtils.
					handler.obtainMessage(what, result.toString("UTF-8")).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
}
