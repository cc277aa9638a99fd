/*
 * Builds request parameters for the reader's server calls. The results are Maps for form or
 * addParams calls, query strings without a leading '?', and signature strings. Carrier reading
 * queries take a positional value array whose length selects the middle parameter names from one
 * of two tables; four fixed leading names and one trailing name frame them. Map builders store
 * required fields directly and optional ones through putIfNotNull, which omits nulls. Query
 * strings go through toQuery, which keeps insertion order, UTF-8-encodes values and skips nulls.
 * Signatures join fields in a fixed order with a key and pass the result to CryptoUtils.sign.
 */
package com.quavivex.android.LYReader.util;

import android.text.TextUtils;

import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.BookDigest;
import com.quavivex.android.LYReader.model.BookMarkWrapper;
import com.quavivex.android.LYReader.model.NoteSyncItem;
import com.quavivex.android.LYReader.model.ShelfBook;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数的组装。Map 形式的交给 Request.addParams / POST 表单；String 形式的是查询串
 * (不带开头的 "?")；authorcator 形式的是签名。
 */
public class RequestParamsBuilder {

	/** 签名密钥 (与各页面签名用的相同) */
	private static final String SIGN_KEY = "YOUR_SECRET_KEY";
	/** 下单签名密钥 (与 FillOrderActivity 的支付签名相同) */
	private static final String ORDER_SIGN_KEY = "SECRET_KEY_PLACEHOLDER";

	/**
	 * 联通阅读接口的参数名。每个接口的前四个值都是 timestamp、clientid、keyversion、passcode，
	 * 最后一个是 clientname，中间的值按接口不同，由值的个数区分。
	 */
	private static final String[] HEAD_KEYS = { "timestamp", "clientid", "keyversion", "passcode" };
	/**
	 * Always takes the last value of a carrier query, whatever the query's length.
	 */
	private static final String TAIL_KEY = "clientname";
	/**
	 * Keyed by the total number of values, head and tail included. 6, 7, 8 and 10 values carry 1,
	 * 2, 3 and 5 middle names, so 4 + middle + 1 equals the key. A new interface needs a count not
	 * already used in the same table.
	 */
	private static final Map<Integer, String[]> PARAM_KEYS = new HashMap<Integer, String[]>();
	/**
	 * Same layout as PARAM_KEYS. A count may appear in both tables, because each builder reads
	 * only its own.
	 */
	private static final Map<Integer, String[]> SIGNED_PARAM_KEYS = new HashMap<Integer, String[]>();
	static {
		// user/tokenstate, user/bindstate
		PARAM_KEYS.put(6, new String[] { "accessToken" });
		// cnt/contentinfo
		PARAM_KEYS.put(7, new String[] { "resIndex", "accessToken" });
		// user/container
		PARAM_KEYS.put(8, new String[] { "toid", "pwd", "jointId" });
		// cnt/chapters
		PARAM_KEYS.put(10, new String[] { "res_id", "accessToken", "resIndex", "resStart", "resCount" });
		// charge/seriespaystate
		SIGNED_PARAM_KEYS.put(7, new String[] { "resourceIndex", "accessToken" });
		// charge/updateseriespay
		SIGNED_PARAM_KEYS.put(8, new String[] { "accessToken", "toid", "resourceIndex" });
		// cnt/contenttext
		SIGNED_PARAM_KEYS.put(10, new String[] { "contentId", "accessToken", "chapterId", "chapterIndex", "chapterCount" });
	}

	private RequestParamsBuilder() {
	}

	/* ======================== 联通阅读接口 ======================== */

	/**
	 * 用户、目录、书籍信息接口的查询串
	 */
	public static String buildParams(String... values) {
		return buildCarrierQuery(PARAM_KEYS, values);
	}

	/**
	 * 正文、计费接口的查询串
	 */
	public static String buildSignedParams(String... values) {
		return buildCarrierQuery(SIGNED_PARAM_KEYS, values);
	}

	private static String buildCarrierQuery(Map<Integer, String[]> table, String[] values) {
		// Example: six values (t, c, k, p, tok, n) select {accessToken} and give
		// timestamp=t&clientid=c&keyversion=k&passcode=p&accessToken=tok&clientname=n. A count
		// with no entry, such as 9, throws IllegalArgumentException before anything is built.
		String[] middle = table.get(values.length);
		if (middle == null) {
			throw new IllegalArgumentException("no parameter names for " + values.length + " values");
		}
		// LinkedHashMap keeps the head, middle, tail order in the query string.
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < HEAD_KEYS.length; i++) {
			params.put(HEAD_KEYS[i], values[i]);
		}
		for (int i = 0; i < middle.length; i++) {
			// Middle values start right after the four head values. Because the table entry
			// matches the count, the last index used is length - 2, which leaves the final value
			// for the tail.
			params.put(middle[i], values[HEAD_KEYS.length + i]);
		}
		params.put(TAIL_KEY, values[values.length - 1]);
		return toQuery(params);
	}

	/* ======================== 电子书 ======================== */

	/**
	 * 获取书籍解密密钥的查询串
	 */
	public static String buildQuery(int versionCode, String userId, String bookId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		params.put("bookId", bookId);
		// The int versionCode is sent as decimal text in the third position.
		params.put("version", String.valueOf(versionCode));
		return toQuery(params);
	}

	/**
	 * 联通计费成功后的订单明细
	 */
	public static Map<String, String> build(String userId, String bookId, String bookName, int contentType,
			String bookNum, String price, String purchaser, String purchaseType, int ext, String version) {
		// Every field is stored even when null, and the two ints become decimal strings. HashMap
		// gives no field order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("bookId", bookId);
		params.put("bookName", bookName);
		params.put("contentType", String.valueOf(contentType));
		params.put("bookNum", bookNum);
		params.put("price", price);
		params.put("purchaser", purchaser);
		params.put("purchaseType", purchaseType);
		params.put("ext", String.valueOf(ext));
		params.put("version", version);
		return params;
	}

	/* ======================== 图书互换 ======================== */

	/**
	 * 上传书籍信息 (exchangebook/info/save)，参数名与 Book2 的字段名相同
	 */
	public static Map<String, String> build(Book2 book) {
		Map<String, String> params = new HashMap<String, String>();
		// Each field goes in only when non-null, so absent Book2 fields are left out of the
		// request. Numbers are sent as their String.valueOf text.
		putIfNotNull(params, "id", book.getId());
		putIfNotNull(params, "bookId", book.getBookId());
		putIfNotNull(params, "outBookId", book.getOutBookId());
		putIfNotNull(params, "sourceId", book.getSourceId());
		putIfNotNull(params, "bookName", book.getBookName());
		putIfNotNull(params, "author", book.getAuthor());
		putIfNotNull(params, "coverUrl", book.getCoverUrl());
		putIfNotNull(params, "introduction", book.getIntroduction());
		putIfNotNull(params, "isbn10", book.getIsbn10());
		putIfNotNull(params, "isbn13", book.getIsbn13());
		putIfNotNull(params, "rating", book.getRating());
		putIfNotNull(params, "ratingCount", book.getRatingCount());
		putIfNotNull(params, "price", book.getPrice());
		putIfNotNull(params, "publisher", book.getPublisher());
		putIfNotNull(params, "translator", book.getTranslator());
		return params;
	}

	/** 同 build(Book2) */
	public static Map<String, String> buildBookParams(Book2 book) {
		return build(book);
	}

	/** 同 build(Book2) */
	public static Map<String, String> buildBookInfoParams(Book2 book) {
		return build(book);
	}

	/**
	 * 发布书籍 (exchangebook/release/save)，带发布者的昵称和头像
	 */
	public static Map<String, String> build(Integer bookId, String userId, String nickName, String headUrl,
			String content) {
		Map<String, String> params = new HashMap<String, String>();
		putIfNotNull(params, "bookId", bookId);
		// userId is stored as given; the other fields are dropped when null.
		params.put("userId", userId);
		putIfNotNull(params, "nickName", nickName);
		putIfNotNull(params, "headUrl", headUrl);
		putIfNotNull(params, "content", content);
		return params;
	}

	/**
	 * 发布书籍 (exchangebook/release/save)，带发布位置
	 */
	public static Map<String, String> buildReleaseParams(Integer bookId, String userId, String latitude,
			String longitude, String content) {
		Map<String, String> params = new HashMap<String, String>();
		putIfNotNull(params, "bookId", bookId);
		params.put("userId", userId);
		putIfNotNull(params, "latitude", latitude);
		putIfNotNull(params, "longitude", longitude);
		putIfNotNull(params, "content", content);
		return params;
	}

	/**
	 * 想看 (exchangebook/want/save)
	 */
	public static Map<String, String> build(String userId, Integer bookId, String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		putIfNotNull(params, "bookId", bookId);
		putIfNotNull(params, "content", content);
		return params;
	}

	/** 同 build(userId, bookId, content) */
	public static Map<String, String> buildAddWantParams(String userId, int bookId, String content) {
		// The int is boxed, so bookId is always present here, unlike the Integer overload where
		// null drops it.
		return build(userId, Integer.valueOf(bookId), content);
	}

	/**
	 * 某本书的发布者、想看的人或相关推荐的分页
	 */
	public static Map<String, String> build(String userId, Integer bookId, int start, int count) {
		// Starts from the paging map and adds bookId only when non-null. A null bookId gives a
		// plain page of userId, start and count.
		Map<String, String> params = buildPageParams(userId, start, count);
		putIfNotNull(params, "bookId", bookId);
		return params;
	}

	/**
	 * 取消想看 (exchangebook/want/delete)
	 */
	public static Map<String, String> buildBookParams(String userId, int bookId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The primitive id is always sent, as decimal text.
		params.put("bookId", String.valueOf(bookId));
		return params;
	}

	/**
	 * 我想看的、我发布的书籍分页
	 */
	public static Map<String, String> buildPageParams(String userId, int start, int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		return params;
	}

	/**
	 * 删除我发布的书籍 (exchangebook/release/delete)
	 */
	public static Map<String, String> buildIdParams(String userId, int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("id", String.valueOf(id));
		return params;
	}

	/* ======================== 签名 ======================== */

	/**
	 * 下单 (readcircle/order/save) 的签名，字段顺序与请求参数一致
	 */
	public static String buildAuth(String userId, String addressId, int payType, int platformId, String version,
			int sourceType) {
		// The signed text is userId, addressId, payType, platformId, version and sourceType joined
		// without separators, followed by the key, and the same key is also passed to sign. Ints
		// appear in decimal and a null String as "null", so any change to this order changes the
		// signature.
		return CryptoUtils.sign(userId + addressId + payType + platformId + version + sourceType + ORDER_SIGN_KEY,
				ORDER_SIGN_KEY);
	}

	/**
	 * 删除订单 (readcircle/order/delete) 的签名
	 */
	public static String buildAuthenticator(String userId, String orderId) {
		// Here orderId comes before userId, the reverse of the parameter order.
		return CryptoUtils.sign(orderId + userId + SIGN_KEY, SIGN_KEY);
	}

	/**
	 * 删除收货地址的签名
	 */
	public static String buildAuthorcator(String userId, String addressId) {
		// addressId comes before userId, the same layout as buildAuthenticator.
		return CryptoUtils.sign(addressId + userId + SIGN_KEY, SIGN_KEY);
	}

	/* ======================== 笔记 (摘抄) ======================== */

	/**
	 * 新增 (noteId 为 null) 或修改一条笔记，笔记内容以 JSON 放在 note 里
	 */
	public static Map<String, String> build(String userId, BookDigest digest, String noteId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The ids and the position go through String.valueOf and are sent as their own parameters.
		// The whole digest, serialised by JsonModel, goes into note as well.
		params.put("contentId", String.valueOf(digest.getContentId()));
		params.put("chapterId", String.valueOf(digest.getChapterId()));
		params.put("position", String.valueOf(digest.getPosition()));
		params.put("note", JsonModel.toJsonString(digest));
		// Leaving noteId out when it is null is what makes the request a create rather than an
		// update.
		putIfNotNull(params, "noteId", noteId);
		return params;
	}

	/**
	 * 删除笔记
	 */
	public static Map<String, String> build(String noteId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("noteId", noteId);
		return params;
	}

	/**
	 * 查询某本书的笔记；start 为 null 时从头查
	 */
	public static Map<String, String> build(String userId, String contentId, String start) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("contentId", contentId);
		// A null start is omitted rather than sent.
		putIfNotNull(params, "start", start);
		return params;
	}

	/**
	 * 同步笔记，待同步的条目以 JSON 数组放在 notes 里
	 */
	public static Map<String, String> build(List<NoteSyncItem> items) {
		Map<String, String> params = new HashMap<String, String>();
		// The whole list travels as one JSON string under a single key.
		params.put("notes", JsonModel.toJsonString(items));
		return params;
	}

	/* ======================== 书签、书架 ======================== */

	/**
	 * 新增书签 (userBookTag)，参数名与 ShelfBook 的字段名相同
	 */
	public static Map<String, String> buildBookTagParams(String userId, ShelfBook book) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		putIfNotNull(params, "contentID", book.getContentID());
		putIfNotNull(params, "contentName", book.getContentName());
		// chapterID, position and bookmarkType always pass through String.valueOf, which never
		// returns null, so they are sent even when zero. The other fields are omitted when null.
		params.put("chapterID", String.valueOf(book.getChapterID()));
		putIfNotNull(params, "chapterName", book.getChapterName());
		params.put("position", String.valueOf(book.getPosition()));
		putIfNotNull(params, "bookmarkName", book.getBookmarkName());
		params.put("bookmarkType", String.valueOf(book.getBookmarkType()));
		putIfNotNull(params, "createTime", book.getCreateTime());
		return params;
	}

	/**
	 * 删除书签 (userBookTag/{tagId})
	 */
	public static Map<String, String> buildTagIdParams(String tagId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tagId", tagId);
		return params;
	}

	/**
	 * 查询书签；contentId 为 null 时查该用户所有书签，start、count 为 null 时不分页
	 */
	public static Map<String, String> buildTagQueryParams(String userId, String contentId, String start,
			String count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// Dropping nulls lets one builder serve both the per-book query and the all-bookmarks or
		// unpaged query.
		putIfNotNull(params, "contentId", contentId);
		putIfNotNull(params, "start", start);
		putIfNotNull(params, "count", count);
		return params;
	}

	/**
	 * 批量同步书签，条目以 JSON 数组放在 data 里；服务端按条目顺序 (index) 回复
	 */
	public static Map<String, String> buildSyncParams(List<BookMarkWrapper> wrappers) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", JsonModel.toJsonString(wrappers));
		return params;
	}

	/**
	 * 新建书架分组 (systemMarkGroup)
	 */
	public static Map<String, String> buildGroupParams(String userId, String groupName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("groupName", groupName);
		return params;
	}

	/**
	 * 批量删除书架书籍的查询串，ids 以逗号分隔
	 */
	public static String buildBatchDeleteQuery(String userId, String[] ids) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		// Example: ids {"3", "5"} are joined to "3,5", and toQuery then encodes the comma, giving
		// userId=u&ids=3%2C5.
		params.put("ids", TextUtils.join(",", ids));
		return toQuery(params);
	}

	/**
	 * 新增或修改书架上的一本书 (systemMark/addOrUpdate)，参数名与 ShelfBook 的字段名相同
	 */
	public static Map<String, String> buildSystemMarkParams(String userId, ShelfBook book, int groupId,
			String source) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		putIfNotNull(params, "bookmarkID", book.getBookmarkID());
		putIfNotNull(params, "contentID", book.getContentID());
		putIfNotNull(params, "contentName", book.getContentName());
		putIfNotNull(params, "author", book.getAuthor());
		putIfNotNull(params, "logoUrl", book.getLogoUrl());
		putIfNotNull(params, "bookType", book.getBookType());
		putIfNotNull(params, "formatType", book.getFormatType());
		// These numeric fields are always sent, even at zero, while the String fields above are
		// left out when null.
		params.put("chapterID", String.valueOf(book.getChapterID()));
		params.put("position", String.valueOf(book.getPosition()));
		params.put("max", String.valueOf(book.getMax()));
		params.put("shelfPosition", String.valueOf(book.getShelfPosition()));
		// The boolean is sent as 1 or 0.
		params.put("isOrder", book.isOrder() ? "1" : "0");
		putIfNotNull(params, "createTime", book.getCreateTime());
		putIfNotNull(params, "recentReadTime", book.getRecentReadTime());
		params.put("groupId", String.valueOf(groupId));
		params.put("source", source);
		return params;
	}

	/**
	 * 查询书架的查询串
	 */
	public static String buildSystemMarkQuery(String userId, String source) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		params.put("source", source);
		return toQuery(params);
	}

	/**
	 * 查询所有书架分组的查询串
	 */
	public static String buildGroupQueryAll(String userId, String source) {
		// Produces exactly the same userId and source string as buildSystemMarkQuery.
		return buildSystemMarkQuery(userId, source);
	}

	/**
	 * 查询一个书架分组的查询串
	 */
	public static String buildGroupQuery(String userId, int groupId, String source) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		params.put("groupId", String.valueOf(groupId));
		params.put("source", source);
		return toQuery(params);
	}

	/* ======================== 内部 ======================== */

	private static void putIfNotNull(Map<String, String> params, String key, Object value) {
		if (value != null) {
			// String.valueOf turns Integer, Double and other boxed values into their text form.
			params.put(key, String.valueOf(value));
		}
	}

	/** 查询串 (不带开头的 "?")，值按 UTF-8 编码，null 值略去 */
	private static String toQuery(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are skipped. Because '&' is added only once something has already been
			// written, a skipped entry leaves no leading or doubled separator.
			if (entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				// Only values are encoded, with URLEncoder's form rules: a space becomes '+', and
				// '&', '=' and ',' become percent escapes. Keys are written as they are.
				sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
