/* Stand-in for the RongCloud IM SDK's MessageContent: the body of a chat message. Parcelable, so a
 * content can travel in an Intent extra. */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
