/*
 * Sends blocking HTTP requests and returns the response body as text, or null after logging on any
 * exception. POST sends a JSON body. GET appends URL-encoded parameters as a query string. Both
 * share read, which drains the response and always disconnects. The calls block, so callers such
 * as DCPlatform run them on background threads.
 */
package com.dc.sdk.utils;

import com.dc.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 服务器请求, 失败时返回null
 */
public class DCHttpUtils {

	/**
	 * Milliseconds, applied separately to connecting and to reading, so one request can wait about
	 * 20 seconds in total.
	 */
	private static final int TIMEOUT = 10000;

	public static String httpPost(String url, String json) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// Writing the body also sends the request; a null json throws here and the method
			// returns null.
			out.write(json.getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws from getInputStream on status 400 and above, so error
			// responses also come back as null.
			return read(conn);
		} catch (Exception e) {
			Log.e("DCSDK", "http post failed: " + url, e);
			return null;
		}
	}

	public static String httpGet(String url, Map<String, String> params) {
		try {
			// Keys are unsorted and left as they are, while values are URL-encoded. An empty map
			// gives no query, so no "?" is added, and a null map throws and yields null.
			String query = SignUtils.createLinkString(params, false, true);
			HttpURLConnection conn = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query)
					.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return read(conn);
		} catch (Exception e) {
			Log.e("DCSDK", "http get failed: " + url, e);
			return null;
		}
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// Runs on failure too, so the connection is released even when reading throws.
			conn.disconnect();
		}
	}
}
