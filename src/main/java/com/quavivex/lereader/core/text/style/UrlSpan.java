/*
 * A clickable span that only stores its link's URL for the handler.
 */
package com.quavivex.lereader.core.text.style;

/**
 * 正文中的链接
 */
public class UrlSpan extends ClickSpan {

	private final String url;

	public UrlSpan(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
