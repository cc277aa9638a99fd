/* Stand-in for the RongCloud IM SDK's ImageMessage: a picture message (thumbnail, local file and, once
 * sent, the "remote" address; the in-process stand-in keeps the picture where it is). */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

/**
 * Only the three URIs are parceled, in the order thumbnail, local, remote, the order
 * createFromParcel reads them back; no image bytes travel.
 */
public class ImageMessage extends MessageContent {
	private Uri thumUri;
	private Uri localUri;
	private Uri remoteUri;

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		ImageMessage message = new ImageMessage();
		message.thumUri = thumUri;
		message.localUri = localUri;
		return message;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(thumUri, flags);
		dest.writeParcelable(localUri, flags);
		dest.writeParcelable(remoteUri, flags);
	}

	public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
		@Override
		public ImageMessage createFromParcel(Parcel source) {
			ImageMessage message = new ImageMessage();
			message.thumUri = source.readParcelable(Uri.class.getClassLoader());
			message.localUri = source.readParcelable(Uri.class.getClassLoader());
			message.remoteUri = source.readParcelable(Uri.class.getClassLoader());
			return message;
		}

		@Override
		public ImageMessage[] newArray(int size) {
			return new ImageMessage[size];
		}
	};
}
