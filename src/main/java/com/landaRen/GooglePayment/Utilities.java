/*
 * Static helpers for the billing code: a percent-encoder for purchase data sent to Unity, a
 * request that reports whether the server answered 200, and a logger that writes only in debug
 * mode.
 */
package com.landaRen.GooglePayment;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class Utilities {
    public static final String TAG = "MiHoYoGoogleBilling";

    /**
     * 对传入的字符串进行转码：字母和数字保留，其余字符转成%XX
     */
	public static String HTMLEncode(String s) {
		if (s == null)
			return "";
		String tmp = "";
		for (int i = 0, len = s.length(); i < len; i++) {
			char c = s.charAt(i);
			if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))
					|| ((c >= '0') && (c <= '9'))) {
				tmp += c;
			} else {
				tmp += '%';					
				tmp += "0123456789ABCDEF".charAt(c / 16);
				tmp += "0123456789ABCDEF".charAt(c % 16);
			}
		}
		return tmp;
	}

	/**
	 * 向url发起一个网络请求，服务器返回200时返回true
	 */
	public static boolean postUrl(String url, boolean isDebug) {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		StringBuffer result = null;
		try {
			logDebug(isDebug, "postUrl=" + url);
			URL tmpPostUrl = new URL(url);
			conn = (HttpURLConnection) tmpPostUrl.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.connect();

			// 读取服务器返回的结果
			int retcode = conn.getResponseCode();
			logDebug(isDebug, "retcode=" + retcode);
			if (retcode == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				result = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				logDebug(isDebug, "final result=" + result.toString());
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path. The reader is null after a non-200 code or an early failure, and
			// is then skipped.
			safeCloseBufferedReader(reader);
		}
	}

	private static void safeCloseBufferedReader(BufferedReader buff) {
		if (null != buff) {
			try {
				buff.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打印Debug信息
	 */
	public static void logDebug(boolean isDebug, String tmsg) {
		// Lets callers pass their own debug flag, since this class keeps none.
		if (!isDebug)
			return;
		Log.d(TAG, tmsg);
	}
}
