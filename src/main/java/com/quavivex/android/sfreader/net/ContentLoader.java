/*
 * Fetches one chapter of a book as a ContentSeries through a single process-wide instance. It
 * sends a GET for the book's chapter path with the encoded href and optional series id, then
 * parses the UTF-8 body. A null response becomes a NetworkException, and an error reported by the
 * parser becomes a ServerException with its error code.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;

import com.quavivex.android.sfreader.entity.ContentSeries;
import com.quavivex.android.sfreader.net.data.Response;
import com.quavivex.android.sfreader.net.exception.NetworkException;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.net.parser.leyue.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 在线取书的一章内容
 */
public class ContentLoader {

	private static ContentLoader instance;

	private final Context context;

	private ContentLoader(Context context) {
		// Keeps the application context, so the shared instance does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ContentLoader getInstance(Context context) {
		if (instance == null) {
			// Later calls reuse the first instance and ignore the context they pass.
			instance = new ContentLoader(context);
		}
		return instance;
	}

	/**
	 * @param seriesId 系列id (可为空)
	 * @param contentId 书籍id
	 * @param href 章节在书中的路径
	 */
	public ContentSeries loadContentSeries(String seriesId, String contentId, String href) throws ServerException, NetworkException {
		ApiRequest request = new ApiRequest();
		request.method = "GET";
		request.path = "/content/" + contentId + "/chapter";
		// For href "a b.html" and seriesId "9" this gives "&href=a+b.html&seriesId=9". An empty
		// seriesId omits that part, and the leading & is stripped when the request is sent.
		request.params = "&href=" + encodeParam(href) + (seriesId.length() > 0 ? "&seriesId=" + seriesId : "");
		request.description = "章节内容";
		Response response = new LeyueApiHttpConnect(context).execute(request);
		if (response == null) {
			throw new NetworkException(request.path, null);
		}
		try {
			return new ResponseParser().parseObject(response.body.toString("UTF-8"), ContentSeries.class);
		} catch (ApiException e) {
			throw new ServerException(e.getError().getErrorCode(), e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException(request.path, e);
		}
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
