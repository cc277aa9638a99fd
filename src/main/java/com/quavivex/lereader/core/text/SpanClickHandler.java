package com.quavivex.lereader.core.text;

import android.graphics.RectF;

import com.quavivex.lereader.core.text.style.ClickSpan;

/**
 * 点中了正文中可点击的一段
 */
public interface SpanClickHandler {

	/**
	 * @param bounds 点中的一段在页面上的范围
	 * @param x 点击的横坐标
	 * @return 是否已处理
	 */
	boolean onSpanClick(ClickSpan clickSpan, RectF bounds, int x);
}
