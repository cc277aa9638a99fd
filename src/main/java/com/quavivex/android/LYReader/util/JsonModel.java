/*
 * Converts between JSON text and Java objects with Gson, mostly through static helpers. parseList,
 * parseObject and toJson2 build a Gson that handles only fields annotated with @Expose.
 * toJsonString uses a default Gson, which takes every non-transient field. The class also extends
 * a Volley Request and implements Gson's serializer and deserializer, but those overrides return
 * null or do nothing. Instances are used here only through toJson2 and listToJson.
 */
package com.quavivex.android.LYReader.util;

import android.text.TextUtils;

import com.android.volley.work.Debugs;
import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;
import com.android.volley.work.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonModel extends Request<Object> implements
		JsonDeserializer<Object>, JsonSerializer<Object> {

	/**
	 * @param method
	 * @param url
	 * @param errorListener
	 */
	public JsonModel(int method, String url, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
	}

	/**
	 * 将json数组字符串转换成T.class对象集合，解析中途出错时返回已解析的部分
	 * 
	 * @param json
	 * @param klass
	 */
	public static <T> List<T> parseList(String json, Class<T> klass) {
		// Null or empty input, or text that is not a JSON array, gives null. Once the array is
		// read, an element that fails to parse stops the loop, and the items parsed so far are
		// returned.
		if (!TextUtils.isEmpty(json)) {
			List<T> ret = null;
			JSONArray array;
			try {
				array = new JSONArray(json);
				ret = new ArrayList<T>();
			} catch (JSONException e) {
				return null;
			} catch (JsonSyntaxException e) {
				return null;
			}
			try {
				for (int i = 0; i < array.length(); i++) {
					String obj = array.getString(i);
					T t = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(obj, klass);
					ret.add(t);
				}
			} catch (JSONException e) {
			} catch (JsonSyntaxException e) {
			}
			return ret;
		}
		return null;
	}

	/**
	 * 将json转换成对象实体
	 * 
	 * @param json
	 *            :json值
	 * @param klass
	 *            :实体对象类型
	 */
	public static <T> T parseObject(String json, Class<T> klass) {
		if (!TextUtils.isEmpty(json)) {
			T ret = null;
			try {
				// Only @Expose fields are filled. A syntax error is logged and null is returned,
				// the same as for empty input.
				ret = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, klass);
			} catch (JsonSyntaxException e) {
				Debugs.d("jsonlog", "" + e.toString() + "1111111111111111111111111111111111111111");
			}
			return ret;
		}
		return null;
	}

	/**
	 * 将实体对象转换成json
	 * 
	 * @param object
	 *            :实体对象
	 */
	public static String toJsonString(Object object) {
		Gson gson = new Gson();
		// 转换成json
		String jsonStr = gson.toJson(object);
		return jsonStr;
	}

	/**
	 * 将集合 转换成json字符串
	 * 
	 * @param list
	 * @return
	 */
	public static String listToJson(List<?> list) {
		if (list != null && list.size() > 0) {
			JSONArray array = new JSONArray();
			for (Object object : list) {
				// Elements that are not JsonModel instances are skipped. Each model is put in as a
				// JSON string, so the output is an array of quoted strings such as ["{\"id\":1}"]
				// rather than nested objects. A null or empty list gives null.
				if (JsonModel.class.isAssignableFrom(object.getClass())) {
					JsonModel model = (JsonModel) object;
					String json = model.toJson2();
					if (json != null) {
						array.put(json);
					}
				}
			}
			return array.toString();
		}
		return null;
	}

	public String toJson2() {
		GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
		Gson gson = builder.create();
		// Passing getClass() makes Gson serialize the @Expose fields of the runtime subclass, not
		// only those declared here.
		String json = gson.toJson(this, this.getClass());
		return json;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		return null;
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		return null;
	}

	@Override
	protected void deliverResponse(Object response) {
	}

	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		return null;
	}
}
