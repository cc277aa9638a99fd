/* Stand-in for the RongCloud IM SDK's VoiceMessage: a recorded voice clip (its file address). The
 * stand-in's chat screen records none; such messages only arrive from elsewhere. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
	private Uri uri;

	public Uri getUri() {
		return uri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(uri, flags);
	}

	public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {
		@Override
		public VoiceMessage createFromParcel(Parcel source) {
			VoiceMessage message = new VoiceMessage();
			message.uri = source.readParcelable(Uri.class.getClassLoader());
			return message;
		}

		@Override
		public VoiceMessage[] newArray(int size) {
			return new VoiceMessage[size];
		}
	};
}
