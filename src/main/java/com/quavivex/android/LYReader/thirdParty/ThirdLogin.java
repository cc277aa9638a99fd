/*
 * Activity that runs qqLogin, sinaLogin or weixinLogin, chosen by the "paltform" intent extra, and
 * returns SUCCESS_RESULT_CODE to its caller once ThirdLoginSuccess runs. With the type extra set
 * to 1 it finishes at once. Otherwise, for WeixinUserData it copies the profile into public
 * fields, posts them to User.THIRD_USER_URL, saves and loads the returned user, and hands the
 * profile back as result extras. Those fields are shared by ThirdLoginSuccess, the response
 * listener and getHeaders, so they are filled before the request is built.
 */
package com.quavivex.android.LYReader.thirdParty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.model.UserAccount;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.DeviceUtils2;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.thirdparty.ThirdLoginActivity;
import com.quavivex.android.LYReader.thirdparty.WeixinUserData;

import java.util.HashMap;
import java.util.Map;

public class ThirdLogin extends ThirdLoginActivity{

	private static final String PALTFORM_WEIXIN = "weixin";
	private static final String PALTFORM_SINA = "sina";
	private static final String PALTFORM_QQ = "qq";
	
	public String userName;
	public String photoUrl;
	public String location;
	public String uid;
	public String sex;
	public String source;
	
	public static final int SUCCESS_RESULT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initPlatform();
		choose();
		
	}
	
	public void choose(){
		// Requires the "paltform" extra: a null value throws NullPointerException on equals, and
		// an unmatched value starts no login.
		if(getIntent().getStringExtra("paltform").equals(PALTFORM_QQ)){
			qqLogin();
		}else if(getIntent().getStringExtra("paltform").equals(PALTFORM_SINA)){
			sinaLogin();
		}else if(getIntent().getStringExtra("paltform").equals(PALTFORM_WEIXIN)){
			weixinLogin();
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void ThirdLoginSuccess(Object arg) {
		super.ThirdLoginSuccess(arg);
		// With the type extra 1 (default 0), the activity returns success with an empty intent and
		// skips the server login.
		if(getIntent().getIntExtra("type", 0) == 1){
			Intent intent = new Intent();
			setResult(SUCCESS_RESULT_CODE, intent);
			finish();
		}else{
			String accessToken = null;
			if(arg instanceof WeixinUserData){
				WeixinUserData data = (WeixinUserData)arg;
				userName = data.getNickname();
				photoUrl = data.getHeadImgUrl();
				// Province and city are joined with no separator; a null part becomes the text
				// "null".
				location = data.getProvince() + data.getCity();
				// Any sex value other than "1", including null, maps to "2".
				if("1".equals(data.getSex())){
					sex = "1";
				}else{
					sex = "2";
				}
				// The union id becomes uid, which is sent as thirdId, as the userName header and,
				// encrypted, as the password header.
				uid = data.getUnionId();
				// source "26" is sent both as a form parameter and as a header.
				source = "26";
				accessToken = data.getAccessToken();
			}
			
			if(arg instanceof WeixinUserData){
				Map<String, String> params = new HashMap<String, String>();
				params.put("thirdId", uid);
				params.put("source", source);
				params.put("accessToken", accessToken);
				// The same access token is sent as both accessToken and refreshToken.
				params.put("refreshToken", accessToken);
				params.put("releaseChannel", AppConfig.channelName);
				params.put("salesChannel", AppConfig.deviceModel);
				params.put("version", AppConfig.appVersionName);
				params.put("sourceType", "0");
				
				Response.Listener<String> loginCallBacklistener = new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleLogin(response);
					}
					
					protected void handleLogin(String res){
						UserAccount userAccount = JsonModel.parseObject(res, UserAccount.class);
						String userId = userAccount.getUserId();
						// An empty user id ends handling without setResult or finish, so the
						// activity stays open.
						if (!TextUtils.isEmpty(userId)) {
							User user = new User();
							user.setId(userId);
							user.setRongCloudToken(userAccount.getRongCloudToken());
							// The user is saved first, then loadUser receives the same id and
							// token.
							AccountManager.getInstance().saveUser(user);
							AccountManager.getInstance().loadUser(userId, userAccount.getRongCloudToken());
							Intent intent = new Intent();
							intent.putExtra("uid",uid);
							intent.putExtra("source",source);
							Debugs.d("uidlog",uid);
							userAccount.isFirst();
							intent.putExtra("userName",userName);
							intent.putExtra("photoUrl",photoUrl);
							intent.putExtra("sex",sex);
							if(location != null){
								// The joined province and city are trimmed of surrounding
								// whitespace before being returned.
								intent.putExtra("location", location.trim());
							}
							setResult(SUCCESS_RESULT_CODE, intent);
				    		finish();
						}
					}
				};
				Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Debugs.d("thirdLogin", error.toString());
						// Finishes without setResult, so the caller gets Android's default
						// RESULT_CANCELED.
						finish();
					}
				};
				
				// POST request
				Volley.getInstance().request(new StringRequest(Request.Method.POST, User.THIRD_USER_URL, params, loginCallBacklistener,loginErrorListener){
						
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> headParams = new HashMap<String, String>();
						headParams.put("userName", uid);
						// The password header is derived from uid alone through
						// CryptoUtils.encrypt.
						headParams.put("password", CryptoUtils.encrypt(uid));
						headParams.put("source", source);
						headParams.put("releaseChannel", AppConfig.channelName);
						headParams.put("salesChannel", AppConfig.deviceModel);
						headParams.put("terminalType",DeviceUtils2.getDeviceManufacturer());
						headParams.put("terminalBrand",DeviceUtils2.getDeviceModel());
						headParams.put("netWork",DeviceUtils2.getNetworkType(getApplication()));
						headParams.put("mobileOperator",DeviceUtils2.getSimOperatorName(getApplication()));
						headParams.put("Location",location);
						headParams.put("version",AppConfig.appVersionName);
						headParams.put("deviceId",DeviceUtils2.getSubscriberId(getApplication()));
						headParams.put("sourceType","0");
						headParams.put("clientName", "leyuereader");
						headParams.put("cvId", AppConfig.channelType);
						return headParams;
					}
					
				});
			}else{
				// A result that is not WeixinUserData is reported as success with no extras and no
				// server login.
				Intent intent = new Intent();
				setResult(SUCCESS_RESULT_CODE, intent);
				finish();
			}
		}

	}
}
