/*
 * Wraps a set of HTTP billing calls. Most methods sign a request by hashing the current timestamp,
 * two fixed segments and a key with MD5, and place both the time and the hash into the path. Each
 * method then builds a request whose parse step turns the JSON body into ErrorInfo or ScoreBalance
 * via JsonModel, and enqueues it on the shared Volley instance. Results reach the caller through a
 * ResponseCallback subclass: onSuccess with the parsed object, or onError with the VolleyError.
 * fetchNetNumber is the only blocking call and returns its result directly. No order between calls
 * is enforced here.
 */
package com.quavivex.android.LYReader.util;

import android.text.TextUtils;

import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.google.gson.internal.$Gson$Types;
import com.quavivex.android.LYReader.model.ErrorInfo;
import com.quavivex.android.LYReader.model.ScoreBalance;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.lereader.core.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * 计费api
 */
public class FeeApi {
	/**
	 * Records its own type argument when constructed. A subclass must name a concrete type, as in
	 * new ResponseCallback<ErrorInfo>() { ... }; otherwise the constructor throws through
	 * resolveTypeArgument.
	 */
	abstract public static class ResponseCallback<T> {
		Type type;

		public ResponseCallback(){
			this.type = resolveTypeArgument(getClass());
		}

		public abstract void onSuccess(T response);

		public abstract void onError(VolleyError error);

		/**
		 * Inspects only the immediate superclass. If it is a plain Class with no type arguments,
		 * this throws. Otherwise the first argument is normalised into Gson's own Type
		 * representation.
		 */
		static Type resolveTypeArgument(Class<?> clazz) {
			Type superclass = clazz.getGenericSuperclass();
			if (superclass instanceof Class) {
				throw new RuntimeException("Missing type parameter.");
			}
			return $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
		}
	}

	/**
	 * 同步请求取号接口，失败时返回 null
	 * @Return:ErrorInfo
	 */
	public static ErrorInfo fetchNetNumber(){
		// This single timestamp is used both in the path and inside the hashed string, so both
		// must come from the same value.
		String t=DateUtils.getCurrentTimestamp();
		String url="http://iread.wo.com.cn/rest/openread/user/netgetnumber/11/#{time}/1047/1/#{key}/";
		// The signature is the lowercase MD5 of timestamp + "1047" + "1" + a fixed key string. The
		// other signed calls repeat this recipe verbatim.
		String key=Md5Util.md5(new StringBuilder(String.valueOf(t)).append("1047").append("1").append("YOUR_SIGN_KEY").toString()).toLowerCase(Locale.CHINA);
		url=url.replace("#{time}",String.valueOf(t)).replace("#{key}",key);
		// A random UUID with its four dashes removed gives 32 hex characters, sent as the unikey
		// query parameter.
		String unikey=UUID.randomUUID().toString().replace("-","");
		url+="?unikey="+unikey;

		// The future serves as both the success and the error listener. get() blocks the calling
		// thread until one of them fires.
		RequestFuture<String> future=RequestFuture.newFuture();
		StringRequest jsonRequest=new StringRequest(url,future,future);
		Volley.getInstance().request(jsonRequest);
		try {
			String result=future.get();
			if(!TextUtils.isEmpty(result)){
				return JsonModel.parseObject(result, ErrorInfo.class);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// Reached on an empty body, on interruption and on request failure alike, so the caller
		// cannot tell these cases apart.
		return null;
	}

	/**
	 * 查询包月状态
	 */
	public static void queryMonthRecord(String phone,String level,String source,final ResponseCallback<ScoreBalance> callable) {
		// Reads the base URL from the App singleton, which must be available before this call.
		String url= App.getInstance().getBaseUrl()+"/order/woreadMonthRecord/query/";
		// The level argument is sent as userId and source as imsi. All values are concatenated
		// without URL encoding, so they must already be URL-safe.
		StringBuilder params=new StringBuilder("?phoneNum=").append(phone).append("&userId=").
				append(level).append("&imsi=").append(source);
		url+=params;
		Logger.log("xzy", "url=" + url);
		// Uses method code 0 with a null body. The listener hands the parsed ScoreBalance straight
		// to callable, so callable must not be null.
		JsonRequest<ScoreBalance> jsonRequest=new JsonRequest<ScoreBalance>(0,
				url, null, new Response.Listener<ScoreBalance>() {
			@Override
			public void onResponse(ScoreBalance item) {
				handleSuccess(item);
			}

			public void handleSuccess(ScoreBalance item){
				callable.onSuccess(item);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callable.onError(error);
			}
		}){
			// Delegates to parseResponse, which logs the raw body under tag "xzy" before parsing
			// it with JsonModel. Every asynchronous call here repeats this pair with its own
			// result type.
			@Override
			protected ScoreBalance resolveJson(String json, Map<String, String> headers) throws JSONException {
				return parseResponse(json, headers);
			}
			protected ScoreBalance parseResponse(String json, Map<String, String> headers) throws JSONException {
				Logger.log("xzy",json);
				return JsonModel.parseObject(json,ScoreBalance.class);
			}
		};
		// Only enqueues the request and returns at once; the outcome arrives later through
		// callable.
		Volley.getInstance().request(jsonRequest);
	}

	/**
	 * 更新包月状态
	 */
	public static void updateMonthRecord(String phone,String level,final ResponseCallback<ScoreBalance> callable) {
		String url= App.getInstance().getBaseUrl()+"/order/woreadMonthRecord/update";
		// Here the level argument is sent as status, not userId.
		StringBuilder params=new StringBuilder("?phoneNum=").append(phone).append("&status=").
				append(level);
		url+=params;
		Logger.log("xzy", "url=" + url);
		// Uses method code 1, unlike the month-record query, which uses 0.
		JsonRequest<ScoreBalance> jsonRequest=new JsonRequest<ScoreBalance>(1,
				url, null, new Response.Listener<ScoreBalance>() {
			@Override
			public void onResponse(ScoreBalance item) {
				handleSuccess(item);
			}

			public void handleSuccess(ScoreBalance item){
				// This is the one asynchronous call that accepts a null callback; the response or
				// error is then dropped.
				if (callable!=null){
					callable.onSuccess(item);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callable!=null){
					callable.onError(error);
				}
			}
		}){
			@Override
			protected ScoreBalance resolveJson(String json, Map<String, String> headers) throws JSONException {
				return parseResponse(json, headers);
			}
			protected ScoreBalance parseResponse(String json, Map<String, String> headers) throws JSONException {
				Logger.log("xzy",json);
				return JsonModel.parseObject(json,ScoreBalance.class);
			}
		};
		Volley.getInstance().request(jsonRequest);
	}

	/**
	 * 查询已订购的包
	 */
	public static void queryPkgOrdered(String unikey,final ResponseCallback<ErrorInfo> callable) {
		String t=DateUtils.getCurrentTimestamp();
		String url="http://iread.wo.com.cn/rest/openread/fee/getPkgOrdered/11/#{unikey}/#{time}/1047/1/#{key}/";
		String key=Md5Util.md5(new StringBuilder(String.valueOf(t)).append("1047").append("1").append("YOUR_SIGN_KEY").toString()).toLowerCase(Locale.CHINA);
		// String.valueOf turns a null unikey into the text "null" in the path instead of failing.
		url=url.replace("#{unikey}",String.valueOf(unikey))
				.replace("#{time}",String.valueOf(t))
				.replace("#{key}",key);
		// The product and channel identifiers are fixed. orderProduct and the unsubscribe calls
		// send the same values.
		StringBuilder params=new StringBuilder("?productid=3147").append("&channelid=").
				append("15024000");
		url+=params;
		Logger.log("xzy", "url=" + url);
		JsonRequest<ErrorInfo> jsonRequest=new JsonRequest<ErrorInfo>(0,
				url, null, new Response.Listener<ErrorInfo>() {
			@Override
			public void onResponse(ErrorInfo item) {
				handleSuccess(item);
			}

			public void handleSuccess(ErrorInfo item){
				callable.onSuccess(item);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callable.onError(error);
			}
		}){
			@Override
			protected ErrorInfo resolveJson(String json, Map<String, String> headers) throws JSONException {
				return parseResponse(json, headers);
			}
			protected ErrorInfo parseResponse(String json, Map<String, String> headers) throws JSONException {
				Logger.log("xzy",json);
				return JsonModel.parseObject(json,ErrorInfo.class);
			}
		};
		Volley.getInstance().request(jsonRequest);
	}

	/**
	 * 查询包订购状态
	 */
	public static void queryPkgOrderedStatus(String unikey,final ResponseCallback<ErrorInfo> callable) {
		// Builds the same signed URL shape and query as queryPkgOrdered; only the endpoint path
		// differs, and both parse into ErrorInfo.
		String t=DateUtils.getCurrentTimestamp();
		String url="http://iread.wo.com.cn/rest/openread/fee/getPkgOrderedStatus/11/#{unikey}/#{time}/1047/1/#{key}/";
		String key=Md5Util.md5(new StringBuilder(String.valueOf(t)).append("1047").append("1").append("YOUR_SIGN_KEY").toString()).toLowerCase(Locale.CHINA);
		url=url.replace("#{unikey}",String.valueOf(unikey))
				.replace("#{time}",String.valueOf(t))
				.replace("#{key}",key);
		StringBuilder params=new StringBuilder("?productid=3147").append("&channelid=").
				append("15024000");
		url+=params;
		Logger.log("xzy", "url=" + url);
		JsonRequest<ErrorInfo> jsonRequest=new JsonRequest<ErrorInfo>(0,
				url, null, new Response.Listener<ErrorInfo>() {
			@Override
			public void onResponse(ErrorInfo item) {
				handleSuccess(item);
			}

			public void handleSuccess(ErrorInfo item){
				callable.onSuccess(item);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callable.onError(error);
			}
		}){
			@Override
			protected ErrorInfo resolveJson(String json, Map<String, String> headers) throws JSONException {
				return parseResponse(json, headers);
			}
			protected ErrorInfo parseResponse(String json, Map<String, String> headers) throws JSONException {
				Logger.log("xzy",json);
				return JsonModel.parseObject(json,ErrorInfo.class);
			}
		};
		Volley.getInstance().request(jsonRequest);
	}


	/**
	 * 订阅过程中获取验证码
	 */
	public static void requestOrderCode(String phone,final ResponseCallback<ErrorInfo> callable) {
		// Sends no unikey and no channelid, only the fixed productid and the caller's phone
		// number.
		String t=DateUtils.getCurrentTimestamp();
		String url="http://iread.wo.com.cn/rest/openread/fee/getOrdercode/11/#{time}/1047/1/#{key}/";
		String key=Md5Util.md5(new StringBuilder(String.valueOf(t)).append("1047").append("1").append("YOUR_SIGN_KEY").toString()).toLowerCase(Locale.CHINA);
		url=url.replace("#{time}",String.valueOf(t))
				.replace("#{key}",key);
		StringBuilder params=new StringBuilder("?productid=3147").append("&usernumber=").
				append(phone);
		url+=params;
		Logger.log("xzy", "url=" + url);
		JsonRequest<ErrorInfo> jsonRequest=new JsonRequest<ErrorInfo>(0,
				url, null, new Response.Listener<ErrorInfo>() {
			@Override
			public void onResponse(ErrorInfo item) {
				handleSuccess(item);
			}

			public void handleSuccess(ErrorInfo item){
				callable.onSuccess(item);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callable.onError(error);
			}
		}){
			@Override
			protected ErrorInfo resolveJson(String json, Map<String, String> headers) throws JSONException {
				return parseResponse(json, headers);
			}
			protected ErrorInfo parseResponse(String json, Map<String, String> headers) throws JSONException {
				Logger.log("xzy",json);
				return JsonModel.parseObject(json,ErrorInfo.class);
			}
		};
		Volley.getInstance().request(jsonRequest);
	}

	/**
	 * 订阅产品
	 */
	public static void orderProduct(String phone,String ordercode,final ResponseCallback<ErrorInfo> callable) {
		String t=DateUtils.getCurrentTimestamp();
		String url="http://iread.wo.com.cn/rest/openread/fee/orderProduct/11/#{time}/1047/1/#{key}/";
		String key=Md5Util.md5(new StringBuilder(String.valueOf(t)).append("1047").append("1").append("YOUR_SIGN_KEY").toString()).toLowerCase(Locale.CHINA);
		url=url.replace("#{time}",String.valueOf(t))
				.replace("#{key}",key);
		// The caller's ordercode and phone are sent as given, next to the fixed product and
		// channel identifiers.
		StringBuilder params=new StringBuilder("?ordercode=").append(ordercode).
				append("&usernumber=").append(phone).append("&productid=3147&channelid=15024000");
		url+=params;
		Logger.log("xzy", "url=" + url);
		JsonRequest<ErrorInfo> jsonRequest=new JsonRequest<ErrorInfo>(0,
				url, null, new Response.Listener<ErrorInfo>() {
			@Override
			public void onResponse(ErrorInfo item) {
				handleSuccess(item);
			}

			public void handleSuccess(ErrorInfo item){
				callable.onSuccess(item);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callable.onError(error);
			}
		}){
			@Override
			protected ErrorInfo resolveJson(String json, Map<String, String> headers) throws JSONException {
				return parseResponse(json, headers);
			}
			protected ErrorInfo parseResponse(String json, Map<String, String> headers) throws JSONException {
				Logger.log("xzy",json);
				return JsonModel.parseObject(json,ErrorInfo.class);
			}
		};
		Volley.getInstance().request(jsonRequest);
	}

	/**
	 * 退订过程中获取退订验证码
	 */
	public static void requestUnsubsCode(String phone,final ResponseCallback<ErrorInfo> callable) {
		// Unlike the other calls, computes no timestamp or signature; only the query string
		// varies.
		String url="http://iread.wo.com.cn/rest/read/fee/getUnsubsCode/11/";
		StringBuilder params=new StringBuilder("?productid=3147").append("&usernumber=").append(phone);
		url+=params;
		Logger.log("xzy", "url=" + url);
		JsonRequest<ErrorInfo> jsonRequest=new JsonRequest<ErrorInfo>(0,
				url, null, new Response.Listener<ErrorInfo>() {
			@Override
			public void onResponse(ErrorInfo item) {
				handleSuccess(item);
			}

			public void handleSuccess(ErrorInfo item){
				callable.onSuccess(item);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callable.onError(error);
			}
		}){
			@Override
			protected ErrorInfo resolveJson(String json, Map<String, String> headers) throws JSONException {
				return parseResponse(json, headers);
			}
			protected ErrorInfo parseResponse(String json, Map<String, String> headers) throws JSONException {
				Logger.log("xzy",json);
				return JsonModel.parseObject(json,ErrorInfo.class);
			}
		};
		Volley.getInstance().request(jsonRequest);
	}


	/**
	 * 按手机号退订（带退订验证码）
	 */
	public static void unsubscribeByPhone(String phone,String ordercode,final ResponseCallback<ErrorInfo> callable) {
		String t=DateUtils.getCurrentTimestamp();
		String url="http://iread.wo.com.cn/rest/openread/fee/unsubscribebyphone/11/#{usernumber}//#{time}/1047/1/#{key}/";
		String key=Md5Util.md5(new StringBuilder(String.valueOf(t)).append("1047").append("1").append("YOUR_SIGN_KEY").toString()).toLowerCase(Locale.CHINA);
		// The phone number fills the path placeholder and is sent again as usernumber in the
		// query.
		url=url.replace("#{usernumber}",String.valueOf(phone))
				.replace("#{time}",String.valueOf(t))
				.replace("#{key}",key);
		StringBuilder params=new StringBuilder("?ordercode=").append(ordercode).
				append("&usernumber=").append(phone).append("&productid=3147&channelid=15024000");
		url+=params;
		Logger.log("xzy", "url=" + url);
		JsonRequest<ErrorInfo> jsonRequest=new JsonRequest<ErrorInfo>(0,
				url, null, new Response.Listener<ErrorInfo>() {
			@Override
			public void onResponse(ErrorInfo item) {
				handleSuccess(item);
			}

			public void handleSuccess(ErrorInfo item){
				callable.onSuccess(item);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callable.onError(error);
			}
		}){
			@Override
			protected ErrorInfo resolveJson(String json, Map<String, String> headers) throws JSONException {
				return parseResponse(json, headers);
			}
			protected ErrorInfo parseResponse(String json, Map<String, String> headers) throws JSONException {
				Logger.log("xzy",json);
				return JsonModel.parseObject(json,ErrorInfo.class);
			}
		};
		Volley.getInstance().request(jsonRequest);
	}


	/**
	 * 按手机号退订
	 */
	public static void unsubsByPhone(String phone,final ResponseCallback<ErrorInfo> callable) {
		String t=DateUtils.getCurrentTimestamp();
		// Follows unscribeByPhone's URL and signing but sends no ordercode.
		String url="http://iread.wo.com.cn/rest/openread/fee/unsubsbyphone/11/#{usernumber}//#{time}/1047/1/#{key}/";
		String key=Md5Util.md5(new StringBuilder(String.valueOf(t)).append("1047").append("1").append("YOUR_SIGN_KEY").toString()).toLowerCase(Locale.CHINA);
		url=url.replace("#{usernumber}",String.valueOf(phone))
				.replace("#{time}",String.valueOf(t))
				.replace("#{key}",key);
		StringBuilder params=new StringBuilder("?").append("&usernumber=").append(phone).append("&productid=3147&channelid=15024000");
		url+=params;
		Logger.log("xzy", "url=" + url);
		JsonRequest<ErrorInfo> jsonRequest=new JsonRequest<ErrorInfo>(0,
				url, null, new Response.Listener<ErrorInfo>() {
			@Override
			public void onResponse(ErrorInfo item) {
				handleSuccess(item);
			}

			public void handleSuccess(ErrorInfo item){
				callable.onSuccess(item);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callable.onError(error);
			}
		}){
			@Override
			protected ErrorInfo resolveJson(String json, Map<String, String> headers) throws JSONException {
				return parseResponse(json, headers);
			}
			protected ErrorInfo parseResponse(String json, Map<String, String> headers) throws JSONException {
				Logger.log("xzy",json);
				return JsonModel.parseObject(json,ErrorInfo.class);
			}
		};
		Volley.getInstance().request(jsonRequest);
	}

}
