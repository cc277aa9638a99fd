/*
 * Queries a remote book API over HTTPS through the Volley request queue and turns its JSON into
 * Book2 objects. searchBooks and getBookByIsbn each build a URL and wrap it in an anonymous
 * JsonRequest whose resolveJson hands the body to parseBook. The result or the error then goes to
 * an ApiCallback. parseBook pulls fields one at a time, using joinJsonStrings for the author and
 * translator arrays and parsePrice for the price text. A search delivers a List<Book2> and an ISBN
 * lookup delivers a single Book2, both through the same raw callback type.
 */
package com.quavivex.android.LYReader.util;

import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonRequest;
import com.android.volley.work.Request;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.google.gson.internal.$Gson$Types;
import com.quavivex.android.LYReader.model.Book2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoubanBookApi {

	private static DoubanBookApi instance;

	/**
	 * Creates one shared instance lazily on the first call and returns that instance afterwards.
	 */
	public static DoubanBookApi getInstance() {
		if (instance == null) {
			instance = new DoubanBookApi();
		}
		return instance;
	}

	/**
	 * Subclasses must give a concrete type argument, for example new ApiCallback<List<Book2>>()
	 * {...}. The constructor reads that argument from the generic superclass, canonicalizes it
	 * with Gson's type helper and keeps it in type. A subclass without a type argument makes
	 * resolveTypeArgument throw a RuntimeException.
	 */
	public static abstract class ApiCallback<T> {

		Type type;

		public ApiCallback() {
			type = resolveTypeArgument(getClass());
		}

		static Type resolveTypeArgument(Class<?> subclass) {
			Type superClass = subclass.getGenericSuperclass();

			if (superClass instanceof Class) {
				throw new RuntimeException("Missing type parameter.");
			}

			ParameterizedType parameterized = (ParameterizedType) superClass;
			return $Gson$Types.canonicalize(parameterized
					.getActualTypeArguments()[0]);
		}

		public abstract void onSuccess(T t);

		public abstract void onError(VolleyError error);
	}

	/**
	 * 根据关键字搜索豆瓣图书
	 * https://api.douban.com/v2/book/search
	 */
	public void searchBooks(String bookKey, final ApiCallback callback, int page,
			int count) {
		final StringBuilder sb = new StringBuilder(
				"https://api.douban.com/v2/book/search");
		// Despite its name, this map holds the q, start and count query parameters.
		// CommonUtils.buildQueryString turns it into text that is appended to the URL, and page is
		// sent as start unchanged.
		Map<String, String> header = new HashMap<String, String>();
		header.put("q", bookKey);
		header.put("start", String.valueOf(page));
		header.put("count", String.valueOf(count));
		sb.append(CommonUtils.buildQueryString(header, null));
		Debugs.v("devlog", sb.toString());

		JsonRequest jsonRequest = new JsonRequest(Request.Method.GET,
				sb.toString(), null,
				new Response.Listener<List<Book2>>() {
					@Override
					public void onResponse(List<Book2> t) {
						deliverBooks(t);
					}

					public void deliverBooks(List<Book2> t) {
						callback.onSuccess(t);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onError(error);
					}
				}) {
			@Override
			protected Object resolveJson(String src, Map headers)
					throws JSONException {
				return parseBooks(src, headers);
			}

			protected List<Book2> parseBooks(String src,
					Map<String, String> headers) throws JSONException {
				// The list is created before parsing begins, so a body without a books array, or
				// one that fails midway, yields an empty or partial list rather than null.
				List<Book2> list = null;
				try {
					list = new ArrayList<Book2>();
					JSONObject jsonObject = new JSONObject(src);
					JSONArray array = jsonObject.getJSONArray("books");
					for (int i = 0; i < array.length(); i++) {
						list.add(parseBook(array.getString(i)));
					}
				} catch (JSONException e) {
				}
				return list;
			}
		};

		Volley.getInstance().request(jsonRequest);
	}

	/**
	 * 根据isbn获取豆瓣图书详情
	 * https://api.douban.com/v2/book/isbn/
	 */
	public void getBookByIsbn(String isbn, final ApiCallback callback) {
		// The ISBN is appended to the path exactly as given.
		final StringBuilder sb = new StringBuilder(
				"https://api.douban.com/v2/book/isbn/").append(isbn);
		Debugs.v("devlog", sb.toString());

		JsonRequest jsonRequest = new JsonRequest(Request.Method.GET,
				sb.toString(), null, new Response.Listener<Book2>() {
					@Override
					public void onResponse(Book2 book) {
						deliverBook(book);
					}
					public void deliverBook(Book2 book) {
						callback.onSuccess(book);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onError(error);
					}
				}) {
			@Override
			protected Object resolveJson(String src, Map headers)
					throws JSONException {
				return parseBooks(src, headers);
			}

			protected Book2 parseBooks(String src, Map<String, String> headers)
					throws JSONException {
				return parseBook(src);
			}

		};

		Volley.getInstance().request(jsonRequest);
	}

	public Book2 parseBook(String src) {
		// Fields are filled in the order below, and a JSONException stops at the first missing
		// required key (author, rating, images or translator). The returned Book2 is therefore
		// non-null but may be only partly filled. Fields read with optString become an empty
		// string when absent.
		Book2 book= null;
		try {
			book = new Book2();
			JSONObject jsonObject2 = new JSONObject(src);
			JSONArray array = jsonObject2.getJSONArray("author");
			book.setAuthor(joinJsonStrings(array));
			book.setRating(jsonObject2.getJSONObject("rating").getDouble(
					"average"));
			book.setTitle(jsonObject2.optString("title"));
			book.setImage(jsonObject2.getJSONObject("images").getString(
					"large"));
			book.setSummary(jsonObject2.optString("summary"));
			book.setIsbn10(jsonObject2.optString("isbn10"));
			book.setIsbn13(jsonObject2.optString("isbn13"));
			book.setNumRaters(jsonObject2.getJSONObject("rating").getInt("numRaters"));
			book.setId(jsonObject2.optString("id"));
			book.setPrice(parsePrice(jsonObject2.optString("price")));
			book.setPubdate(jsonObject2.optString("pubdate"));
			book.setPublisher(jsonObject2.optString("publisher"));
			book.setTags(jsonObject2.optString("tags"));
			book.setTranslator(joinJsonStrings(jsonObject2
					.getJSONArray("translator")));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return book;
	}

	/**
	 * 将jsonarray中的字符串以逗号连接成一个字符串
	 * 
	 * @param jsonArray
	 */
	public String joinJsonStrings(JSONArray jsonArray) {
		// Joins string elements with commas and no spaces: ["A","B","C"] gives A,B,C, and an empty
		// array gives an empty string. An element that cannot be read as a string is logged and
		// left out.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < jsonArray.length(); i++) {
			if (i < jsonArray.length() - 1) {

				try {
					sb = sb.append(jsonArray.getString(i)).append(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					sb = sb.append(jsonArray.getString(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return sb.toString();
	}

	private Double parsePrice(String price) {
		// Every character outside the class is stripped before parsing, so a price such as CNY
		// 32.00 becomes 32.00 and then 32.0. Empty text gives 0.0, and so does leftover text that
		// is not a single number, such as 1.2.3.
		String regEx = "[^0-9|.]";
		String aa = price.replaceAll(regEx, "");
		if (aa != null && !aa.equals("")) {
			try {
				return Double.parseDouble(aa);
			} catch (NumberFormatException e) {
				return 0.0;
			}
		}
		return 0.0;
	}
}
