/*
 * Helpers for an HTTP social-network API. encodeUrl turns a Bundle into a form-encoded string, and
 * openUrl sends that string as a GET query or a POST body and returns the response text. parseUrl
 * reads parameters back out of a redirect URL, including those after '#'. md5 delegates to
 * Md5Util.
 */
package com.quavivex.android.renren;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.quavivex.android.LYReader.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 人人网接口的工具：参数编码、地址解析、请求与签名
 */
public final class RenrenUtil {

	private RenrenUtil() {
	}

	/** 参数编码为 a=1&b=2 */
	public static String encodeUrl(Bundle params) {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the Bundle's key-set order, which is unspecified. Values pass through
		// String.valueOf, so a null value is sent as the text "null".
		for (String key : params.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	/** 地址的查询参数与 # 后的参数 */
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		Uri uri = Uri.parse(url.replace('#', '?').replaceFirst("\\?(.*)\\?", "?$1&"));
		String query = uri.getEncodedQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				// A pair with no '=' (eq is -1) or with an empty key (eq is 0) is skipped; a
				// repeated key keeps its last value.
				if (eq > 0) {
					try {
						params.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					} catch (IOException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return params;
	}

	/**
	 * 发送请求，返回响应内容 (出错时为错误内容)；连接失败时返回空串
	 */
	public static String openUrl(String url, String method, Bundle params) {
		String body = encodeUrl(params);
		boolean post = "POST".equals(method);
		HttpURLConnection connection = null;
		try {
			// For GET, the encoded parameters are appended to url after a '?'; for POST, url is
			// used as given.
			connection = (HttpURLConnection) new URL(post ? url : url + "?" + body).openConnection();
			connection.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Status 400 or above reads the error stream, so an error body comes back like a
			// normal response and callers must inspect the text.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					result.write(buffer, 0, n);
				}
				in.close();
			}
			return result.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** 清除网页登录留下的 cookie */
	public static void clearCookies(Context context) {
		CookieManager.getInstance().removeAllCookies(null);
	}

	public static String md5(String text) {
		return Md5Util.md5(text);
	}
}
