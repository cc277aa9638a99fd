/*
 * Builds Apache DefaultHttpClient instances with fixed timeouts, an 8192-byte socket buffer and
 * redirect following, plus a plain GET request for a given URL.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Http请求工厂
 * 
 *
 */
public class HttpClientFactory {
	
	/**
	 * 20 * 2000 = 40000 ms to connect; the read timeout below is 20 * 1750 = 35000 ms.
	 */
	private static final int CONNECT_TIMEOUT_MS = 20 * 2000;
	private static final int SOCKET_TIMEOUT_MS = 20 * 1750;

	/**
	 * The Context is ignored, and each call returns a new client from createDefaultClient.
	 */
	public static DefaultHttpClient createClient(Context context){
		return createDefaultClient();
	}
	
	public static DefaultHttpClient createDefaultClient(){
        // 连接超时
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				CONNECT_TIMEOUT_MS);
        // 读取超时
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT_MS);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		HttpClientParams.setRedirecting(httpParams, true);

		return new DefaultHttpClient(httpParams);
	}
	
	public static HttpGet createGetRequest(String url){
		return new HttpGet(url);
	}
}
