/* Stand-in for the Umeng social SDK's UMImage (obfuscated setters): a picture to share, from a
 * bitmap, a file or an address, with its title and link. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage implements UMediaObject {
	private Bitmap bitmap;
	private File file;
	private String url;
	private String title;
	private String targetUrl;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public UMImage(Context context, String url) {
		this.url = url;
	}

	/** Sets the title. */
	public void b(String title) {
		this.title = title;
	}

	/** Sets the link. */
	public void d(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
