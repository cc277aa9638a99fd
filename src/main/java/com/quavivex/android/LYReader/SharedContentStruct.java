package com.quavivex.android.LYReader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.h;

/**
 * What to share, built with chained setters from ThirdShareActivity.builderShare() and sent with
 * share(context), which opens the share board. The title doubles as the summary line; the
 * content is the text; the target url is the link the share opens; the image url is the picture.
 */
public class SharedContentStruct implements Parcelable {

	private String title;
	private String text;
	private String targetUrl;
	private String imageUrl;
	private String shareId;
	private ShareListener listener;

	public SharedContentStruct() {
	}

	public SharedContentStruct setTitle(String title) {
		this.title = title;
		return this;
	}

	public SharedContentStruct setContent(String text) {
		this.text = text;
		return this;
	}

	public SharedContentStruct setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	/** Same as setTargetUrl. */
	public SharedContentStruct setUrl(String url) {
		return setTargetUrl(url);
	}

	public SharedContentStruct setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	/** The id of the shared thing (a book, a topic). */
	public SharedContentStruct setShareId(String shareId) {
		this.shareId = shareId;
		return this;
	}

	/** Same as setShareId, for a book. */
	public SharedContentStruct setBookId(String bookId) {
		return setShareId(bookId);
	}

	public SharedContentStruct setListener(ShareListener listener) {
		this.listener = listener;
		return this;
	}

	/** Same as setListener. */
	public SharedContentStruct setShareListener(ShareListener listener) {
		return setListener(listener);
	}

	/** Opens the share board with this content. */
	public void share(Context context) {
		ThirdShareActivity.openShareboard(context, this);
	}

	/** Shares straight to one platform, without the board; SHARE_MEDIA names the same platforms as h. */
	public void shareTo(Context context, SHARE_MEDIA platform) {
		ThirdShareActivity.openShareboard(context, h.valueOf(platform.name()), this);
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public ShareListener getListener() {
		return listener;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(text);
		dest.writeString(targetUrl);
		dest.writeString(imageUrl);
		dest.writeString(shareId);
		dest.writeParcelable(listener, flags);
	}

	protected SharedContentStruct(Parcel in) {
		title = in.readString();
		text = in.readString();
		targetUrl = in.readString();
		imageUrl = in.readString();
		shareId = in.readString();
		listener = in.readParcelable(ShareListener.class.getClassLoader());
	}

	public static final Creator<SharedContentStruct> CREATOR = new Creator<SharedContentStruct>() {
		@Override
		public SharedContentStruct createFromParcel(Parcel in) {
			return new SharedContentStruct(in);
		}

		@Override
		public SharedContentStruct[] newArray(int size) {
			return new SharedContentStruct[size];
		}
	};
}
