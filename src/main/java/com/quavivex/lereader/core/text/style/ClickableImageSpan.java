/*
 * A clickable image span that keeps its source path; canPreview is true only when that path is not
 * null.
 */
package com.quavivex.lereader.core.text.style;

/**
 * 正文中可点击放大的图片
 */
public class ClickableImageSpan extends ClickSpan {

	private final String source;

	public ClickableImageSpan(String source) {
		this.source = source;
	}

	/** 是否可以放大查看 */
	public boolean canPreview() {
		return source != null;
	}

	/** 图片的路径 */
	public String getSource() {
		return source;
	}
}
