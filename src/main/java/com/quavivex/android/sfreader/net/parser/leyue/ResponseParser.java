package com.quavivex.android.sfreader.net.parser.leyue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.net.news.ApiExceptionType;

import java.util.ArrayList;

/**
 * 乐阅接口的 JSON 解析：字段按 JSON 键名注解对应，没有注解的按字段名。
 * 返回错误内容 (error_code) 时抛出 ApiException。
 */
public class ResponseParser {

	static final Gson GSON = new Gson();

	public <T> T parseObject(String json, Class<T> cls) throws ApiException {
		return GSON.fromJson(checkError(json), cls);
	}

	<T> ArrayList<T> parseArray(String json, Class<T> cls) throws ApiException {
		JsonElement element = checkError(json);
		return GSON.fromJson(element, TypeToken.getParameterized(ArrayList.class, cls).getType());
	}

	/**
	 * 解析出 JSON；是错误内容时抛出 ApiException
	 */
	static JsonElement checkError(String json) throws ApiException {
		JsonElement element;
		try {
			element = JsonParser.parseString(json);
		} catch (JsonSyntaxException e) {
			throw new ApiException(ApiExceptionType.SERVER_ERROR_EXCEPTION, null);
		}
		if (element.isJsonObject()) {
			JsonObject object = element.getAsJsonObject();
			if (object.has("error_code")) {
				ErrorResponse error = new ErrorResponse();
				error.setRequest(optString(object, "request"));
				error.setErrorCode(optString(object, "error_code"));
				error.setError(optString(object, "error"));
				throw new ApiException(ApiExceptionType.SERVER_ERROR_EXCEPTION, error);
			}
		}
		return element;
	}

	private static String optString(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
