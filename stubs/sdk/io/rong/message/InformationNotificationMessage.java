/* Stand-in for the RongCloud IM SDK's InformationNotificationMessage: an information notice shown in a conversation. The code only tells it apart by type, so it
 * carries nothing. */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<InformationNotificationMessage> CREATOR = new Parcelable.Creator<InformationNotificationMessage>() {
		@Override
		public InformationNotificationMessage createFromParcel(Parcel source) {
			return new InformationNotificationMessage();
		}

		@Override
		public InformationNotificationMessage[] newArray(int size) {
			return new InformationNotificationMessage[size];
		}
	};
}
