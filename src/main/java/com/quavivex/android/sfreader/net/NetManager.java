/*
 * Calls the server for the reading screen through a single process-wide instance. Its private
 * request helper does the shared work: it builds an ApiRequest, adds a Basic Authorization header
 * from the stored account and password, sends the request, and parses the UTF-8 body into the
 * requested class. The public methods differ only in method, path and parameters. Buying and
 * deleting bookmarks post form data and ignore the parsed result.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.entity.ContentInfo2;
import com.quavivex.android.sfreader.entity.ContentSeriesInfo;
import com.quavivex.android.sfreader.net.data.Response;
import com.quavivex.android.sfreader.net.exception.NetworkException;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.net.parser.leyue.ResponseParser;
import com.quavivex.android.sfreader.util.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 阅读界面用的接口：书的价格、系列中的相邻各期、购买与删除书签
 */
public class NetManager {

	private static NetManager instance;

	private final Context context;

	private NetManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NetManager getInstance(Context context) {
		if (instance == null) {
			// The first caller's application context is kept for all later calls.
			instance = new NetManager(context);
		}
		return instance;
	}

	/** 书的信息与价格 */
	public ContentInfo2 getContentInfo(String contentId) throws ServerException, NetworkException {
		return request("GET", "/content/" + contentId + "/price", null, ContentInfo2.class);
	}

	/** 系列中的上一期、下一期 */
	public ContentSeriesInfo getContentSeriesInfo(String contentId) throws ServerException, NetworkException {
		return request("GET", "/content/" + contentId + "/series", null, ContentSeriesInfo.class);
	}

	/**
	 * 用阅点购买整本或一章
	 * @param chapterId 只买一章时的章节id，整本时为 null
	 */
	public void buyContent(String contentId, String chapterId, int payType) throws ServerException, NetworkException {
		// For contentId 10, payType 1 and chapterId 5 this gives
		// "&contentId=10&payType=1&chapterId=5". A null chapterId leaves the chapterId part out.
		String params = "&contentId=" + contentId + "&payType=" + payType + (chapterId == null ? "" : "&chapterId=" + chapterId);
		request("POST", "/content/buy", params, Object.class);
	}

	/** 在服务端删除这些用户书签 */
	public void deleteBookmarks(ArrayList<Bookmark> bookmarks) throws ServerException, NetworkException {
		ArrayList<String> ids = new ArrayList<String>();
		for (Bookmark bookmark : bookmarks) {
			// Each bookmark becomes contentId:chapterId:position, and the ids are joined with
			// commas, for example "3:7:120,3:9:0".
			ids.add(bookmark.contentId + ":" + bookmark.chapterId + ":" + bookmark.position);
		}
		request("POST", "/bookmark/delete", "&bookmarks=" + TextUtils.join(",", ids), Object.class);
	}

	private <T> T request(String method, String path, String params, Class<T> cls) throws ServerException, NetworkException {
		ApiRequest request = new ApiRequest();
		request.method = method;
		request.path = path;
		request.params = params;
		// The path doubles as the description used in the failure log.
		request.description = path;
		PreferenceHelper helper = PreferenceHelper.getInstance(context);
		request.authorization = LeyueApiHttpConnect.buildAuthorization(helper.getAccount(), helper.getPassword());
		Response response = new LeyueApiHttpConnect(context).execute(request);
		if (response == null) {
			// A null response means the connection failed, so it is reported as a NetworkException
			// instead of being parsed.
			throw new NetworkException(path, null);
		}
		try {
			return new ResponseParser().parseObject(response.body.toString("UTF-8"), cls);
		} catch (ApiException e) {
			throw new ServerException(e.getError().getErrorCode(), e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException(path, e);
		}
	}
}
