/*
 * Sends one ApiRequest over HttpURLConnection to the app's base URL plus the request path, and
 * returns the status code and raw body. GET requests carry the parameters in the query string, and
 * any other method is sent as a POST form body. Both use a 15 second timeout and an optional
 * Authorization header. Any IOException is logged and turned into a null result.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.sfreader.net.data.Response;
import com.quavivex.lereader.core.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 乐阅服务化接口的 HTTP 连接：请求发往运行中的应用的后台地址 (App.getBaseUrl()) 下的接口路径
 */
public class LeyueApiHttpConnect {

	private static final String TAG = LeyueApiHttpConnect.class.getSimpleName();
	private static final int TIMEOUT = 15000;

	private final Context context;

	public LeyueApiHttpConnect(Context context) {
		this.context = context;
	}

	/**
	 * 认证头：帐号与加密后的密码
	 */
	public static String buildAuthorization(String account, String password) {
		String pair = account + ":" + password;
		// NO_WRAP keeps the Base64 text on one line, as a header value needs. For example, account
		// "a" and password "b" give "Basic YTpi".
		return "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * 执行请求；连接失败时返回 null。GET 的参数放在地址里，POST 的参数作为表单内容。
	 */
	public Response execute(ApiRequest request) {
		String params = request.params == null ? "" : request.params;
		// Drops the leading &, so "&a=1&b=2" becomes "a=1&b=2".
		if (params.startsWith("&")) {
			params = params.substring(1);
		}
		// Any method other than POST, including null, is sent as GET.
		boolean isGet = !"POST".equals(request.method);
		String url = ((App) context.getApplicationContext()).getBaseUrl() + request.path;
		if (isGet && params.length() > 0) {
			// Uses & when the path already has a query. For example, path "/x?y=1" with params
			// "a=1" gives "/x?y=1&a=1".
			url += (url.indexOf('?') >= 0 ? "&" : "?") + params;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(isGet ? "GET" : "POST");
			if (!TextUtils.isEmpty(request.authorization)) {
				connection.setRequestProperty("Authorization", request.authorization);
			}
			if (!isGet) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			Response response = new Response();
			response.statusCode = connection.getResponseCode();
			// Statuses of 400 and above are read from the error stream, so the body holds the
			// server's error payload for the parser.
			InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			response.body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					response.body.write(buffer, 0, n);
				}
				in.close();
			}
			return response;
		} catch (IOException e) {
			Logger.error(TAG, request.description + " " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
