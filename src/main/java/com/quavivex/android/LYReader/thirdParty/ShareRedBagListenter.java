/*
 * Share callback that, on any successful share, sends a broadcast with action REPLACESTATE through
 * the given context and ignores the URL and platform. Like the other share listener it has no
 * fields, so parceling writes and reads nothing and CREATOR returns a new instance.
 */
package com.quavivex.android.LYReader.thirdParty;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.work.Debugs;
import com.quavivex.android.LYReader.ShareListener;
import com.umeng.socialize.bean.h;

public class ShareRedBagListenter implements ShareListener {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public void onShareSuccess(Context context, String shareUrl, h platform) {
		Debugs.i("redbag", "sharesucessListener");
		Intent intent = new Intent();
		// Receivers registered for REPLACESTATE get this intent, which carries no extras.
		intent.setAction("REPLACESTATE");
		context.sendBroadcast(intent);
	}

	public static Parcelable.Creator<ShareRedBagListenter> CREATOR = new Parcelable.Creator<ShareRedBagListenter>() {

		@Override
		public ShareRedBagListenter createFromParcel(Parcel source) {
			return new ShareRedBagListenter(source);
		}

		@Override
		public ShareRedBagListenter[] newArray(int size) {
			return new ShareRedBagListenter[size];
		}
	};

	public ShareRedBagListenter() {

	}

	public ShareRedBagListenter(Parcel source) {
	}

}
