/*
 * Wraps Android SharedPreferences as an app-wide singleton; getInstance returns null until
 * initialize has run. Each group of settings lives in its own preferences file, opened in private
 * mode by getPrefs on every call, and simple flags use the file name itself as their key. Per-user
 * counters and cached chat user records build keys by joining an id or nickname with a fixed
 * prefix or suffix. Every write goes through commit, so it reaches storage synchronously on the
 * calling thread.
 */
package com.quavivex.android.LYReader.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.model.UserInfo;

public class AppPreferences {
    
    /**
     * Names of the separate preferences files; each group of keys below is read and written only
     * through its own file.
     */
    private static final String setupPrefName = "setup";
    private static final String cameraPrefName = "camera";
    private static final String userInfoPrefName = "userInfo";
    private static final String downloadPrefName = "downLoad";
    private static final String loginTimePrefName = "login_time";
    private static final String unreadMsgPrefName = "unread_msg";
    private static final String reminderMsgPrefName = "QUAVIVEX_MSG";
    private static final String splashPrefName = "splash";
    private static final String wofreeOrderPrefName = "wofreeorder";
    
    private static final String catalogBuyAutoPrefName = "catalog_buy_auto";

    private Context context;

    private static AppPreferences instance;

    private AppPreferences(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier instance; package-private, so only code in this package can set the
     * context.
     */
    static void initialize(Context context) {
        instance = new AppPreferences(context);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs(String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
    
    /**
     * These flags are only ever set to true by this class; reading an unset flag yields false.
     */
    public void setSplashShown(){
        getPrefs(splashPrefName).edit().putBoolean(splashPrefName, true).commit();
    }
    
    public boolean isSplashShown(){
        return getPrefs(splashPrefName).getBoolean(splashPrefName, false);
    }
    
    public void setWofreeOrdered(){
        getPrefs(wofreeOrderPrefName).edit().putBoolean(wofreeOrderPrefName, true).commit();
    }
    
    public boolean isWofreeOrdered(){
        return getPrefs(wofreeOrderPrefName).getBoolean(wofreeOrderPrefName, false);
    }
    
    public boolean isCatalogBuyAuto(){
        return getPrefs(catalogBuyAutoPrefName).getBoolean(catalogBuyAutoPrefName, false);
    }
    
    public void setCatalogBuyAuto(boolean  isAuto){
        getPrefs(catalogBuyAutoPrefName).edit().putBoolean(catalogBuyAutoPrefName, isAuto).commit();
    }
    
    /**
     * The stored key is addString followed by key, so one setting can be scoped by a caller
     * prefix: addString "u7" with key "font" is stored under "u7font".
     */
    public void setSetupInt(String key,int value,String addString){
        getPrefs(setupPrefName).edit().putInt(addString + key, value).commit();
    }
    
    public int getSetupInt(String key,String addString){
        return getPrefs(setupPrefName).getInt(addString + key, 0);
    }
    
    /**
     * The caller supplies the default for an unset value, unlike getTorch, which defaults to 0.
     */
    public int getAround(int defvalue) {
        return getPrefs(cameraPrefName).getInt("around", defvalue);
    }
    public void setAround(int value) {
        getPrefs(cameraPrefName).edit().putInt("around", value).commit();
    }
    /** 闪光灯状态 **/
    public int getTorch() {
        return getPrefs(cameraPrefName).getInt("torch", 0);
    }
    public void setTorch(int value) {
        getPrefs(cameraPrefName).edit().putInt("torch", value).commit();
    }
    
    public void setDownloadValue(String key, long time) {
        getPrefs(downloadPrefName).edit().putLong(key,time).commit();
    }
    
    /**
     * Returns -1 for keys never written, so -1 doubles as absent.
     */
    public long getDownloadValue(String key) {
        return getPrefs(downloadPrefName).getLong(key, -1);
    }
    
    public void setLoginTime(String key, String time) {
        getPrefs(loginTimePrefName).edit().putString(key,time).commit();
    }
    
    public String getLoginTime(String key) {
        // Missing keys yield a fixed timestamp string instead of null.
        return getPrefs(loginTimePrefName).getString(key, "2000-01-01 00:00:00");
    }
    
    /** 增加未读消息数 */
    public void incrementUnreadMsg(String userNick) {
        // Reads the current count and writes it back plus one: a stored 4 under "u1count" becomes
        // 5, and a first call stores 1.
        getPrefs(unreadMsgPrefName).edit().putInt(userNick + "count",
                getPrefs(unreadMsgPrefName).getInt(userNick + "count", 0) + 1)
                .commit();
    }

    /** 获取未读消息数 */
    public int getUnreadMsgCount(String userNick) {
        return getPrefs(unreadMsgPrefName).getInt(userNick + "count", 0);
    }

    /** 清除未读消息数 */
    public void clearUnreadMsg(String userNick) {
        getPrefs(unreadMsgPrefName).edit().putInt(userNick + "count", 0)
                .commit();
    }
    
    /** 增加提醒消息数 */
    public void incrementReminderMsg(String user_id) {
        // Same read-plus-one pattern as incrementUnreadMsg, keyed by user id plus a fixed suffix
        // in the reminder file.
        getPrefs(reminderMsgPrefName).edit().putInt(user_id + "lectekmsg_num",
                getPrefs(reminderMsgPrefName).getInt(user_id + "lectekmsg_num", 0) + 1)
                .commit();
    }
    
    /** 获取提醒消息数 */
    public int getReminderMsgNum(String user_id) {
        return getPrefs(reminderMsgPrefName).getInt(user_id + "lectekmsg_num", 0);
    }
    /** 清除提醒消息数 */
    public void clearReminderMsg(String user_id) {
        getPrefs(reminderMsgPrefName).edit().putInt(user_id + "lectekmsg_num", 0)
                .commit();
    }
    /**保存用户信息**/
    public void saveUserInfo(UserInfo userInfo) {
        SharedPreferences.Editor editor = getPrefs(userInfoPrefName).edit();
        // Every key ends with the user id, so one file holds records for many users, and
        // clearUserInfo wipes all of them.
        editor.putString("userId" + userInfo.getUserId(), userInfo.getUserId().toString());
        // Name and photo are written only when present, so an earlier stored value for this user
        // is kept rather than blanked.
        if(!TextUtils.isEmpty(userInfo.getName())){
            
            editor.putString("name" + userInfo.getUserId(), userInfo.getName().toString());
        }
        if(userInfo.getPortraitUri()!=null){
            editor.putString("photo" + userInfo.getUserId(), userInfo.getPortraitUri().toString());
        }
        editor.commit();
    }
    /**清空用户信息**/
    public void clearUserInfo() {
        SharedPreferences.Editor editor = getPrefs(userInfoPrefName).edit();
        editor.clear();
        editor.commit();
    }
    
    /**保存用户信息--未检查数据**/
    public void saveUserInfoUnchecked(UserInfo userInfo) {
        SharedPreferences.Editor editor = getPrefs(userInfoPrefName).edit();
        // Writes all three fields unconditionally and calls toString on name and portrait, so both
        // must be non-null here.
        editor.putString("userId" + userInfo.getUserId(), userInfo.getUserId().toString());
        editor.putString("name" + userInfo.getUserId(), userInfo.getName().toString());
        editor.putString("photo" + userInfo.getUserId(), userInfo.getPortraitUri().toString());
        editor.commit();
    }

    public UserInfo getUserInfo(String userId) {
        SharedPreferences pref = getPrefs(userInfoPrefName);
        String userid = pref.getString("userId" + userId, null);
        String userName = pref.getString("name" + userId, null);
        String photo = pref.getString("photo" + userId, null);
        Uri portraiturl ;
        // An empty or missing photo falls back to a fixed default portrait URI.
        if(TextUtils.isEmpty(photo)){
         portraiturl =  Uri.parse("http://img5.duitang.com/uploads/item/201411/13/20141113191932_UTUy8.thumb.224_0.jpeg");
        }else{
         portraiturl =  Uri.parse(photo);
        }

        // Only the userId entry marks a record as existing; the name may still be null.
        if (userid != null) {
            UserInfo info = new UserInfo(userid, userName, portraiturl);
            return info;
        }

        return null;

    }
    
    

    public void setSavePath(String save) {
        getPrefs(cameraPrefName).edit().putString("savePath", save).commit();
    }

    public String getSavePath() {
        return getPrefs(cameraPrefName).getString("savePath", null);
    }
}
