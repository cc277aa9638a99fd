/* Stand-in for the RongCloud IM SDK's RichContentMessage: a text with title and picture (only its text
 * is read by the code). */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
	}

	public static final Parcelable.Creator<RichContentMessage> CREATOR = new Parcelable.Creator<RichContentMessage>() {
		@Override
		public RichContentMessage createFromParcel(Parcel source) {
			RichContentMessage message = new RichContentMessage();
			message.content = source.readString();
			return message;
		}

		@Override
		public RichContentMessage[] newArray(int size) {
			return new RichContentMessage[size];
		}
	};
}
