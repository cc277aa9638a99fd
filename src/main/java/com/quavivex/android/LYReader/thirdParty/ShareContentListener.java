/*
 * Share callback that, after a successful share, maps the h value to a platform code and posts a
 * score request for the active user through ScoreLimitInfo.postScore. When the reply parses, it
 * overwrites the current user's score and shows a toast if the record status is 0. The class has
 * no fields, so its Parcelable methods write and read nothing, and CREATOR only builds a fresh
 * instance.
 */
package com.quavivex.android.LYReader.thirdParty;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.volley.error.VolleyError;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.quavivex.android.LYReader.ShareListener;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.ScoreLimitInfo;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.umeng.socialize.bean.h;

public class ShareContentListener implements ShareListener {

	@Override
	public void onShareSuccess(Context context, String shareUrl, h platform) {
		// Nothing is submitted unless there is both a platform and a share URL.
		if(platform == null || TextUtils.isEmpty(shareUrl)){
			return;
		}
		Debugs.i("--->", "platform：" + platform.toString());
		String platformCode = platformToCode(platform);
		submitShare(shareUrl, platformCode);
	}
	
	private String platformToCode(h platform){
		// Starts as WX_ZONE, so any h value not matched below also maps to WX_ZONE.
		String paltformCode ="WX_ZONE";
		if(platform == h.WEIXIN_CIRCLE){
			paltformCode = "WX_ZONE";
		}else if(platform == h.WEIXIN){
			paltformCode ="WX_FRIEND";
		}else if(platform == h.SINA){
			paltformCode ="SINA";
		}else if(platform == h.QQ){
			paltformCode ="QQ_FRIEND";
		}else if(platform == h.QZONE){
			paltformCode = "QQ_ZONE";
		}
		return paltformCode;
	}
	
	/**
	 * paltformUrl receives the share URL and hostName receives the platform code from
	 * onShareSuccess.
	 */
	private void submitShare(String paltformUrl, String hostName){
		ScoreLimitInfo.postScore(getUserId(), new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					ScoreLimitInfo postInfo = JsonModel.parseObject(response, ScoreLimitInfo.class);
					// A reply that does not parse is ignored, and the score is left untouched.
					if(postInfo == null) return;
					// Replaces the stored score with getAllLimitScore from the reply rather than
					// adding to it.
					AccountManager.getInstance().getCurrentUser().setScore(postInfo.getAllLimitScore());
					// Only record status 0 shows the toast, which includes getThisScore.
					if(postInfo.getRecordStatus() == 0){
						ToastHelper.showLongToast(App.getInstance().getApplicationContext(), "恭喜您获得" + postInfo.getThisScore() + "积分");
					}
				}
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
			
		}, 16, hostName, paltformUrl, 1);
	}
	
	private String getUserId(){
		return AccountManager.getInstance().getActiveUserId();
	}
	
	public static Parcelable.Creator<ShareContentListener> CREATOR = new Parcelable.Creator<ShareContentListener>() {

		@Override
		public ShareContentListener createFromParcel(Parcel source) {
			return new ShareContentListener(source);
		}

		@Override
		public ShareContentListener[] newArray(int size) {
			return new ShareContentListener[size];
		}
	};

	public ShareContentListener() {

	}

	/**
	 * Reads nothing from source, matching writeToParcel, which writes nothing.
	 */
	public ShareContentListener(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
