/*
 * Keeps the signed-in user for the app: a lazily created singleton holds the current User in
 * memory and mirrors it in the "account" preferences file as JSON plus its id. Creating the
 * instance restores that user from preferences; saveUser caches, persists and connects the chat
 * client, while logout reverses all three. The network methods load, update and upload profile
 * data through Volley, and their default listeners either save the fresh user or announce the
 * outcome with an "update_info" broadcast. Because appContext, preferences and currentUser are
 * static, getInstance must have run before saveUser, logout or sendUpdateBroadcast.
 */
package com.quavivex.android.LYReader.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.MultipartRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.chat.RongChatManager;
import com.quavivex.android.LYReader.location.LocationHelper;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.model.LocationInfo;
import com.quavivex.android.LYReader.model.UserPhoto;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.CommonUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

	private static AccountManager instance;
	private static Context appContext;
	private static SharedPreferences preferences;
	private static User currentUser;//当前用户
	public static String ACTIVE_USER_ID_KEY = "active_user_id";
	public static String PREFS_NAME = "account";	//帐号信息缓存
	public static String ACTIVE_ACCOUNT_KEY = "active_account";	//当前活动帐号信息缓存键
	
	private AccountManager(){
		
	}
	
	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building one.
	 */
	public static AccountManager getInstance(){
		if (instance == null) {
			synchronized (AccountManager.class) {
				if (instance == null) {
					instance = new AccountManager(App.getInstance());
				}
			}
		}
		return instance;
	}
	private AccountManager(Context context){
		// Binds to the application context, so the singleton does not hold on to an activity.
		appContext = context.getApplicationContext();
		preferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// getActiveUserId falls back to preferences here because currentUser is still unset, which
		// lets a stored login survive an app restart.
		String userId = getActiveUserId();
		if(!TextUtils.isEmpty(userId)){
			currentUser = getUserById(userId);
		}
	}
	
    /**
     * On success the parsed response becomes the current user; on failure a bare User holding only
     * the id and password is saved instead, so a session is still recorded.
     */
    public void loadUser(final String userId, final String password){
        Map<String, String> fetchFriendsParams = new HashMap<String, String>();
        fetchFriendsParams.put("fromUserId", userId);
        StringRequest fetchFriends = new StringRequest(Request.Method.GET, User.USER_INFO_URL + userId + CommonUtils.buildQueryString(fetchFriendsParams, null), null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	Debugs.d("leyue", response);
                        User temp = JsonModel.parseObject(response, User.class);
                        saveUser(temp);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	Debugs.d("leyue", error.toString());
                        User temp = new User();
                        temp.setId(userId);
                        temp.setPassword(password);
                        saveUser(temp);
                    }
                }){
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        String auth = "default";
                        headers.put("authorization", auth);
                        return headers;
                    }
                };
        Volley.getInstance().request(fetchFriends);
    }
    
	/**
	 * 保存帐号信息
	 */
	public void saveUser(User user) {
		currentUser = user;// 在内存中缓存
		preferences.edit().putString(ACTIVE_ACCOUNT_KEY, JsonModel.toJsonString(user)).commit();
		// The id is also written under its own key, so getActiveUserId can find it without parsing
		// the JSON.
		preferences.edit().putString(ACTIVE_USER_ID_KEY, user.getId()).commit();
		// The chat connection is opened last, using the token from the user that was just stored.
		RongChatManager.getInstance(appContext).connect(user.getId(), user.getRongCloudToken());
	}
	
	/**
	 * 清除用户信息
	 */
	public void logout(){
		RongChatManager.getInstance(appContext).disconnect(false);
		preferences.edit().remove(ACTIVE_USER_ID_KEY).commit();
        preferences.edit().remove(ACTIVE_ACCOUNT_KEY).commit();
		// clear empties the whole "account" preferences file, not only the two keys removed above.
		preferences.edit().clear().commit();
		currentUser = null;
	}

	/**
	 * 获取去指定帐号的信息
	 */
	public User getUserById(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return null;
		}else if(currentUser != null && currentUser.getId().equals(userId)){
			return currentUser;
		}else{
			// Only one account is stored, so asking for any id other than the stored one yields
			// null.
			String json = preferences.getString(ACTIVE_ACCOUNT_KEY, null); 
			User stored = TextUtils.isEmpty(json) ? null : JsonModel.parseObject(json, User.class);
			return stored != null && userId.equals(stored.getId()) ? stored : null;
		}
	}

	public User getCurrentUser() {
		return currentUser;
	}
	
	/**
	 * 获取当前帐号用户id
	 */
	public String getActiveUserId(){
		String userId = null;
		if(currentUser != null){
			userId = currentUser.getId();
		}
		// Example: with no user in memory, or one whose id is empty, the id saved in preferences
		// is returned, or null if none was saved.
		return TextUtils.isEmpty(userId) ? preferences.getString(ACTIVE_USER_ID_KEY, null) : userId;
	}

	
	public LocationInfo getLocationInfo(){
		LocationInfo info = LocationHelper.getInstance().getHighPrecision();
		if(info == null){
			info = LocationHelper.getInstance().getLowPrecision();
		}
		// The profile fallback reads currentUser, so it needs a signed-in user; empty latitude or
		// longitude strings become 0.0.
		if(info == null){
			info = new LocationInfo();
			info.setProvince(currentUser.getProvince());
			info.setCity(currentUser.getCity());
			info.setCityCode(String.valueOf(currentUser.getCityId()));
			info.setDistrict(currentUser.getDistrict());
			info.setLatitude(Double.valueOf(TextUtils.isEmpty(currentUser
					.getLatitude()) ? "0" : currentUser.getLatitude()));
			info.setLongitude(Double.valueOf(TextUtils.isEmpty(currentUser
					.getLongitude()) ? "0" : currentUser.getLongitude()));
			info.setAddr(currentUser.getAddress());
		}
		return info;
	}
	
	public void updateUserInfo(final User user, Response.Listener<String> listener,Response.ErrorListener errorListener){
		final Map<String, String> params = new HashMap<String, String>();
        // Only fields marked with Gson's Expose are considered, and a field whose value is null is
        // never sent; each sent key is the field name prefixed with "map:".
        Field[] temp = User.class.getDeclaredFields();
        for (int i = 0; i < temp.length; i++) {
            Field field = temp[i];
            if(field.isAnnotationPresent(Expose.class)){
            	 field.setAccessible(true);
                 try {
                     Object obj = field.get(user);
                     if (obj != null) {
                         String item = String.valueOf(obj);
                         if (!TextUtils.isEmpty(item) && item.length() > 0) {
                         	// nickname, birthday, introduce and sex are sent only when non-empty;
                         	// for example, an empty nickname is left out of the request.
                         	if(field.getName().equals("nickname") || field.getName().equals("birthday") || field.getName().equals("introduce")|| field.getName().equals("sex")){
                         		params.put("map:"+field.getName(), item);
                         	}
                         }
                         // emotion, job, school, photoUrl, tags and cityId are sent whenever
                         // non-null, even as an empty string, so these can be cleared.
                         if(field.getName().equals("emotion") ||field.getName().equals("job") || field.getName().equals("school") 
                       		   || field.getName().equals("photoUrl") || field.getName().equals("tags") || field.getName().equals("cityId")){
                         	params.put("map:"+field.getName(), item);
                         }
                         //允许个人的简介要改成空串
                         if(TextUtils.isEmpty(item) && item.length() <= 0){
                        	 if(field.getName().equals("introduce")){
                        		 params.put("map:"+field.getName(), "");
                        	 }
                         }
                     }
                 } catch (IllegalAccessException e) {
                     e.printStackTrace();
                 } catch (IllegalArgumentException e) {
                     e.printStackTrace();
                 }
            }
           
           
        }
        if(listener == null){
        	listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                	Debugs.d("update", response);
					try {
						JSONObject json = new JSONObject(response);
						// A response without an error member, or with it set to null, counts as
						// success and triggers a reload of the user from the server; otherwise
						// flag 0 is broadcast.
						if(json.isNull("error")){
							//修改成功
							reloadUser(user.getId(), null,null,null);
						}else{
							//修改不成功
							sendUpdateBroadcast(user, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendUpdateBroadcast(user, 0);
					}
                }
            };
        }
        if (errorListener == null){
        	errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                	Debugs.d("update", error.toString());
                	sendUpdateBroadcast(user,0);
                }
            };
        }
		// Posts to USER_URL plus the user id, with a fixed authorization header added by
		// getHeaders.
		StringRequest updateUser = new StringRequest(Request.Method.POST, User.USER_URL + user.getId(),params, listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "default";
                headers.put("authorization", auth);
                return headers;
            }
        };
        Volley.getInstance().request(updateUser);
	}

	/**
	 * userId is sent as fromUserId and toUserId, when given, as userId; the path always uses
	 * userId.
	 */
	public void reloadUser(final String userId, String toUserId,Response.Listener<String> listener,Response.ErrorListener errorListener){
		Map<String, String> loadUserParams = new HashMap<String, String>();
        loadUserParams.put("fromUserId", userId);
		if(toUserId != null){
			loadUserParams.put("userId", toUserId);
		}
        if(listener == null){
        	listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                	Debugs.d("update", response);
    				if(response != null){
    					User temp = JsonModel.parseObject(response, User.class);
    					// The default listener drops responses for anyone other than the current
    					// user. currentUser is replaced before the broadcast so receivers calling
    					// getCurrentUser see the new data, and saveUser then persists it.
    					if(currentUser != null && userId.equals(currentUser.getId())){
    						currentUser = null;
    						currentUser = temp;
    						sendUpdateBroadcast(temp, 1);
    						saveUser(currentUser);
    					}
    				}
            }
            
        };
        }
        if (errorListener == null){
        	errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                	Debugs.d("update", error.toString());
    				// Failures are only logged; nothing changes for the current user.
    				if(currentUser != null && userId.equals(currentUser.getId())){
    					//加载失败
    				}
                }
            };
        }
        StringRequest updateUser = new StringRequest(Request.Method.GET, User.USER_INFO_URL + userId + CommonUtils.buildQueryString(loadUserParams, null), null,
        		listener,errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "default";
                headers.put("authorization", auth);
                return headers;
            }
        };
        Volley.getInstance().request(updateUser);
	}
	
	/**
	 * Only the flag travels, as the "success" extra, 1 for success and 0 for failure; the user
	 * argument is not attached to the intent.
	 */
	public static void sendUpdateBroadcast(User temp, int flag){
		Intent intent = new Intent();
    	intent.setAction("update_info");
    	intent.putExtra("success", flag);
    	appContext.sendBroadcast(intent);

	}
	
	public void uploadPhoto(String userId, String photoUrl,Response.Listener<String> listener,Response.ErrorListener errorListener){
		// photoUrl is a local file path; it is sent as the multipart part named "file" together
		// with userId.
		File f = new File(photoUrl);
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		if(listener == null){
			listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Debugs.d("cqy", response);
					if(response != null){
						UserPhoto temp = JsonModel.parseObject(response, UserPhoto.class);
						// The new URL updates only the in-memory user; it reaches preferences on
						// the next saveUser call.
						if(temp != null && temp.photoUrl != null && currentUser != null){
							currentUser.setPhotoUrl(temp.photoUrl);
							sendUpdateBroadcast(currentUser, 1);
						}
					}
				}

			};
		}
		if(null == errorListener){
			errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Debugs.d("cqy", error.toString());
					// A failure broadcasts flag 0 with currentUser, which may be null if nobody is
					// signed in.
					sendUpdateBroadcast(currentUser, 0);
				}
			};
		}
		MultipartRequest multipartRequest = new MultipartRequest(UserPhoto.userIconUrl, errorListener, listener, "file", f, params);
		Volley.getInstance().request(multipartRequest);
	}

}
