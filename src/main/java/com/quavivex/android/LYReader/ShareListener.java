package com.quavivex.android.LYReader;

import android.content.Context;
import android.os.Parcelable;

import com.umeng.socialize.bean.h;

/**
 * Told by ThirdShareActivity when a share has gone out. It travels inside a SharedContentStruct
 * in the activity's intent, so implementations are Parcelable (with a CREATOR).
 */
public interface ShareListener extends Parcelable {

	/**
	 * @param shareUrl the link that was shared
	 * @param platform where it was shared to
	 */
	void onShareSuccess(Context context, String shareUrl, h platform);
}
