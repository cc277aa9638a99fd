/* Stand-in for the RongCloud IM SDK's ContactNotificationMessage: a contact (friend request) notice. The code only tells it apart by type, so it
 * carries nothing. */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<ContactNotificationMessage> CREATOR = new Parcelable.Creator<ContactNotificationMessage>() {
		@Override
		public ContactNotificationMessage createFromParcel(Parcel source) {
			return new ContactNotificationMessage();
		}

		@Override
		public ContactNotificationMessage[] newArray(int size) {
			return new ContactNotificationMessage[size];
		}
	};
}
