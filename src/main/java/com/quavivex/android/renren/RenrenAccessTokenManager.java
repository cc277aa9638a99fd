/*
 * Exchanges an OAuth access token for a session key and secret, saves them through
 * PreferenceHelper, and then uses them to sign a user-info request. loginWithToken must run first.
 * It saves the token, and setSessionKey posts it and reads the session key, secret, expiry and
 * user id into fields, which it then saves. fetchUserName builds and signs its call from those
 * fields. clearSession blanks both the saved preferences and the fields. The static logout blanks
 * the same preferences, the cookies and a saved username, and needs no instance.
 */
package com.quavivex.android.renren;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quavivex.android.sfreader.util.DialogFactory;
import com.quavivex.android.sfreader.util.PreferenceHelper;

import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class RenrenAccessTokenManager {

	/**
	 * 用来得到session key的URI
	 */
	private static final String RENREN_RESTFUL_SERVER_URL = "https://graph.renren.com/renren_api/session_key";

	/**
	 * Used only to look up the PreferenceHelper instance.
	 */
	private Context context;

	/**
	 * 你的应用app key
	 */
	private String apiKey = null;
	/**
	 * 得到的访问凭证Access Token
	 */
	private String accessToken = null;
	/**
	 * 访问凭证相关密钥secret
	 */
	private String sessionSecret = null;
	private String sessionKey;
	/**
	 * Absolute expiry in epoch milliseconds, reset to 0 when the session is cleared.
	 */
	private long expireTime = 0;
	private long userId;

	public RenrenAccessTokenManager(Context context){
		this.context = context;
	}
	
	/**
	 * 获取session key，用来标识已经登录状态
	 * @param accessToken
	 */
	public final void loginWithToken(String accessToken, LoginCallback callback) {
		// The token is saved before any check on the server, and a null token clears everything.
		// setSessionKey then does nothing for null.
		this.accessToken = accessToken;
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
		if(accessToken != null){
			preferenceHelper.setRenrenAccessToken(accessToken);
			// Saved as a decimal string of epoch milliseconds, as are the other saved times.
			preferenceHelper.setRenrenAccessTokenTime(System.currentTimeMillis()+ "");
		}else{
			clearSession();
		}
		setSessionKey(accessToken, callback);
	}

	/**
	 * 设置session key
	 * @param accessToken
	 */
	private void setSessionKey(String accessToken, LoginCallback callback) {
		String responseStr = null;
		// A null or empty token sends no request, so the callback is not invoked.
		if (accessToken != null && accessToken.length() > 0) {
			Bundle b = new Bundle();
			b.putString("oauth_token", accessToken);
			responseStr = RenrenUtil.openUrl(RENREN_RESTFUL_SERVER_URL, "POST", b);
			try {
				JSONObject json = new JSONObject(responseStr);
				// With a null default, a non-null result means the response has an "error" key,
				// whatever its value.
				String error = json.optString("error", null);
				if (error != null) {
					clearSession();
					return;
				}
				//取得session
				sessionKey  = json.getJSONObject("renren_token").getString("session_key");
				sessionSecret = json.getJSONObject("renren_token").getString("session_secret");
				userId = json.getJSONObject("user").getLong("id");
			    // expires_in is in seconds. For example, 2592000 becomes 2592000000 ms, and
			    // expireTime is the current time plus that.
			    long expiresIn = json.getJSONObject("renren_token").getLong("expires_in") * 1000;
			    long createTime = System.currentTimeMillis();
				expireTime = createTime + expiresIn;
				// Fields are saved before the callback runs, so the callback can read the stored
				// session.
				setSessionKey(createTime);
				callback.onComplete();
				String user = String.valueOf(userId);
				DialogFactory.onRenrenLogin();
			} catch (JSONException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Saves only when both key and secret are set; otherwise it wipes the whole session.
	 */
	private void setSessionKey(long createTime) {
		if (sessionKey != null && sessionSecret != null) {
			PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
			preferenceHelper.setRenrenSessionKey(sessionKey);
			preferenceHelper.setRenrenSessionSecret(sessionSecret);
			preferenceHelper.setRenrenExpireTime(expireTime + "");
			preferenceHelper.setRenrenSessionCreateTime(createTime + "");
			preferenceHelper.setRenrenUserId(userId+"");
		} else {
			clearSession();
		}
	}
	
	/**
	 * Writes empty strings rather than removing the keys, and also resets the in-memory fields.
	 */
	private void clearSession(){
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
		preferenceHelper.setRenrenAccessToken("");
		preferenceHelper.setRenrenAccessTokenTime("");
		preferenceHelper.setRenrenSessionKey("");
		preferenceHelper.setRenrenSessionSecret("");
		preferenceHelper.setRenrenExpireTime("");
		preferenceHelper.setRenrenSessionCreateTime("");
		preferenceHelper.setRenrenUserId("");
		accessToken = null;
		sessionKey = null;
		sessionSecret = null;
		expireTime = 0;
		userId = 0;
	}
	
	
	/**
	 * Static, so it clears only the stored values and leaves the fields of any existing manager
	 * instance untouched.
	 */
	public static void logout(Context context){
		RenrenUtil.clearCookies(context);
		//清除人人sdk保存的登录信息
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
		preferenceHelper.setRenrenAccessToken("");
		preferenceHelper.setRenrenAccessTokenTime("");
		preferenceHelper.setRenrenSessionKey("");
		preferenceHelper.setRenrenSessionSecret("");
		preferenceHelper.setRenrenExpireTime("");
		preferenceHelper.setRenrenSessionCreateTime("");
		preferenceHelper.setRenrenUserId("");
		SharedPreferences.Editor dual = preferenceHelper.getEditor();
		dual.putString("renren_sdk_config_prop_username", "");
		dual.commit();
	}
	
	
	/**
	 * Depends on userId, sessionKey and sessionSecret from a completed login. Before that, uids is
	 * "0" and session_key is null.
	 */
	public final void fetchUserName(String key, UserInfoCallback callback){
		this.apiKey = key;
		Bundle b = new Bundle();
		b.putString("method", "users.getInfo");
		b.putString("fields", "name");
		b.putString("uids", userId+"");
		b.putString("format", "json");
		b.putString("session_key", sessionKey);
		signRequest(b);
		String responseStr = RenrenUtil.openUrl("https://api.renren.com/restserver.do", "POST", b);
		//去掉返回数组首尾的方括号
		if(responseStr.indexOf("[") == 0){
			responseStr = responseStr.substring(1);
		}
		if(responseStr.lastIndexOf("]") == (responseStr.length()-1)){
			responseStr = responseStr.substring(0, responseStr.length()-1);
		}
		String userName = null;
		try {
			JSONObject json = new JSONObject(responseStr);
			json.optString("error", null);
			userName = json.getString("name");
		} catch(JSONException e){
			// A parse failure leaves userName null, and the callback is still invoked with it.
			e.printStackTrace();
		}
		if(callback != null){
			callback.onUserInfo(userId+"", sessionKey, sessionSecret, userName);
		}
	}
	
	
    /**
     * Adds the fixed parameters, then joins every key=value pair in sorted key order with no
     * separator and appends the session secret. The MD5 of that string becomes sig. For example,
     * {a=1, b=2} with secret s hashes "a=1b=2s". sig is added last, so it is not part of its own
     * input.
     */
    private void signRequest(Bundle params) {
        params.putString("api_key", apiKey);
        params.putString("v", "1.0");
        params.putString("call_id", String.valueOf(System.currentTimeMillis()));
        params.putString("xn_ss", "1");
        StringBuffer buffer = new StringBuffer();
        TreeSet<String> keys = new TreeSet<String>(params.keySet());
        for (String key : keys) {
            buffer.append(key).append("=").append(params.getString(key));
        }
        buffer.append(sessionSecret);
        String sig = RenrenUtil.md5(buffer.toString());
        params.putString("sig", sig);
    }
}
