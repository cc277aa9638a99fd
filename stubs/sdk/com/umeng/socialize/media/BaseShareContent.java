/* Stand-in for the Umeng social SDK's BaseShareContent (obfuscated setters): what to share on one
 * platform: title, text, link and media. */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	private String title;
	private String shareContent;
	private String targetUrl;
	private UMediaObject media;

	/** Sets the title. */
	public void a(String title) {
		this.title = title;
	}

	/** Sets the link. */
	public void b(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** Sets the text. */
	public void d(String shareContent) {
		this.shareContent = shareContent;
	}

	/** Sets the picture or other media. */
	public void a(UMediaObject media) {
		this.media = media;
	}

	/** The link. */
	public String j() {
		return targetUrl;
	}
}
