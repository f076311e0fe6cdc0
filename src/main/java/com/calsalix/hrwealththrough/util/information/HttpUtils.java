/*
 * Opens a GET with 5-second connect and read timeouts and returns the reply stream only on HTTP
 * 200. Any other status or any I/O failure gives null, and the caller is responsible for closing
 * the stream.
 */
package com.calsalix.hrwealththrough.util.information;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	// GET请求，返回200时的内容，否则为null
	public static InputStream getInputStream(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
