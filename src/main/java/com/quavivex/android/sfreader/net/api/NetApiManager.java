/*
 * Singleton client for the bookstore and user-centre GET endpoints. Each public method builds a
 * path, some with the stored user id, and calls get, or list for array results. get sends the
 * request through LeyueApiHttpConnect, adds authorization from the stored account and password
 * when auth is true, and parses the UTF-8 body with ResponseParser. Every failure yields null,
 * never an exception.
 */
package com.quavivex.android.sfreader.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivex.android.reader.data.Chapter;
import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.reader.data.MonthlyProduct;
import com.quavivex.android.reader.data.MonthlyProductContent;
import com.quavivex.android.reader.data.OrderedResult;
import com.quavivex.android.reader.data.PointRule;
import com.quavivex.android.reader.data.UserInfo;
import com.quavivex.android.sfreader.net.ApiRequest;
import com.quavivex.android.sfreader.net.LeyueApiHttpConnect;
import com.quavivex.android.sfreader.net.data.Response;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.net.parser.leyue.ResponseParser;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.lereader.core.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 书城、用户中心的接口；请求失败或返回错误时返回 null
 */
public class NetApiManager {

	private static final String TAG = NetApiManager.class.getSimpleName();

	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static NetApiManager instance;

	private final Context context;

	private NetApiManager(Context context) {
		// The singleton holds the application context, not the caller's context, so it can outlive
		// the Activity that first asked for it.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls still create one instance. The context passed by
	 * any later call is ignored.
	 */
	public static synchronized NetApiManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetApiManager(context);
		}
		return instance;
	}

	/** 封面地址 */
	static class Cover {
		/**
		 * Gson fills coverPath from the JSON key cover_path.
		 */
		@SerializedName("cover_path")
		String coverPath;
	}

	/** 书籍详情 */
	public ContentInfo getContentInfo(String bookId) {
		return get("/content/" + bookId, false, ContentInfo.class);
	}

	/** 当前用户是否已订购这本书；resultCode 10141 为已订购 */
	public OrderedResult checkOrdered(String bookId) {
		return get("/content/" + bookId + "/ordered?userId=" + userId(), false, OrderedResult.class);
	}

	/** 书籍封面地址 */
	public String getCoverUrl(String bookId) {
		Cover cover = get("/content/" + bookId + "/cover", false, Cover.class);
		return cover == null ? null : cover.coverPath;
	}

	/** 书籍目录 */
	public ArrayList<Chapter> getCatalogList(String bookId) {
		return list("/content/" + bookId + "/chapters", false, Chapter[].class);
	}

	/** 当前用户订购的包月产品 */
	public ArrayList<MonthlyProduct> getMyMonthlyProducts() {
		return list("/monthly/user/" + userId() + "/products", true, MonthlyProduct[].class);
	}

	/** 包月专区：这些id的包月产品 */
	public ArrayList<MonthlyProduct> getMonthlyProducts(String[] monthlyIds) {
		// The ids are joined with commas. For example, {"a","b"} gives ids=a,b.
		return list("/monthly/products?ids=" + TextUtils.join(",", monthlyIds), false, MonthlyProduct[].class);
	}

	/** 一个包月产品的内容，一页 */
	public ArrayList<MonthlyProductContent> getMonthlyProductContents(String monthlyId, int page, int count) {
		// page is zero-based and becomes an item offset. For example, page 2 with count 20
		// requests start=40&count=20.
		return list("/monthly/products/" + monthlyId + "/contents?start=" + page * count + "&count=" + count, false,
				MonthlyProductContent[].class);
	}

	/** 当前用户已订购的书籍，一页 */
	public ArrayList<ContentInfo> getOrderedContents(int page, int count) {
		return list("/content/user/" + userId() + "/ordered?start=" + page * count + "&count=" + count, true,
				ContentInfo[].class);
	}

	/** 当前用户的信息 */
	public UserInfo fetchUserInfo() {
		return get("/user/" + userId() + "/info", true, UserInfo.class);
	}

	/** 阅点兑换积分的规则 */
	public ArrayList<PointRule> fetchPointRules() {
		return list("/point/rules", false, PointRule[].class);
	}

	private String userId() {
		return PreferenceHelper.getInstance(context).getUserId();
	}

	private <T> ArrayList<T> list(String path, boolean auth, Class<T[]> cls) {
		T[] items = get(path, auth, cls);
		// Copies the parsed array into a mutable ArrayList. A failed request gives null, not an
		// empty list.
		return items == null ? null : new ArrayList<T>(Arrays.asList(items));
	}

	private <T> T get(String path, boolean auth, Class<T> cls) {
		ApiRequest request = new ApiRequest();
		request.method = "GET";
		request.path = path;
		request.description = path;
		// Only calls made with auth set to true send credentials, and those credentials are read
		// from preferences on every request.
		if (auth) {
			PreferenceHelper helper = PreferenceHelper.getInstance(context);
			request.authorization = LeyueApiHttpConnect.buildAuthorization(helper.getAccount(), helper.getPassword());
		}
		Response response = new LeyueApiHttpConnect(context).execute(request);
		// A missing response or body counts as failure.
		if (response == null || response.body == null) {
			return null;
		}
		try {
			return new ResponseParser().parseObject(response.body.toString("UTF-8"), cls);
		} catch (ApiException e) {
			// An API error is logged together with the path, so the failing endpoint can be found
			// in the log.
			Logger.error(TAG, path + ": " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, e);
		}
		// Network, API and decoding failures all end here, so callers cannot tell them apart.
		return null;
	}
}
