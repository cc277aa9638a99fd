/*
 * Splits one chapter's text into pages that fit the text area. One StaticLayout holds every line,
 * and pageFirstLines records the line each page starts on. Page queries, drawing and tap handling
 * read both, and return -1, 0, false or nothing while no layout exists or the page is out of
 * range.
 */
package com.quavivex.lereader.core.text;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.quavivex.lereader.core.text.style.ClickSpan;

import java.util.ArrayList;

/**
 * 把一章的内容按正文区排成页：按行排版，行放不下时换页。页数与每页第一个字的位置在 layout 之后可用。
 */
public class PageLayout {

	private final PageLayoutConfig config;
	private final LayoutHost host;
	private StaticLayout textLayout;
	private CharSequence content;
	/** 每页的第一行 */
	private final ArrayList<Integer> pageFirstLines = new ArrayList<Integer>();
	private volatile boolean layouting;

	public PageLayout(PageLayoutConfig config, LayoutHost host) {
		this.config = config;
		this.host = host;
	}

	/** 排版这段内容；完成后告诉宿主 */
	public void layout(CharSequence content) {
		layouting = true;
		this.content = content;
		pageFirstLines.clear();
		// An unmeasured text area has zero size; the clamp keeps StaticLayout from getting a zero
		// width or page height.
		int width = Math.max(1, config.textArea.width());
		int height = Math.max(1, config.textArea.height());
		// The paint is copied, so later changes to the shared config paint do not alter this
		// layout.
		TextPaint paint = new TextPaint(config.paint);
		textLayout = new StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, config.lineSpacing, false);
		int line = 0;
		while (line < textLayout.getLineCount()) {
			pageFirstLines.add(line);
			int top = textLayout.getLineTop(line);
			int next = line + 1;
			while (next < textLayout.getLineCount() && textLayout.getLineBottom(next) - top <= height) {
				next++;
			}
			line = next;
		}
		// The flag clears before the host is told, and the host is called on the thread that
		// called layout.
		layouting = false;
		host.onLayoutFinished();
	}

	public boolean isLayouting() {
		return layouting;
	}

	public int getPageCount() {
		return pageFirstLines.size();
	}

	/** 这一页第一个字的位置；没有这一页时为 -1 */
	public int getPageStart(int page) {
		if (textLayout == null || page < 0 || page >= pageFirstLines.size()) {
			return -1;
		}
		return textLayout.getLineStart(pageFirstLines.get(page));
	}

	/** 含有这个字的一页 */
	public int findPage(int offset) {
		if (textLayout == null || pageFirstLines.isEmpty()) {
			return 0;
		}
		int line = textLayout.getLineForOffset(Math.max(0, Math.min(offset, content.length())));
		for (int page = pageFirstLines.size() - 1; page >= 0; page--) {
			if (pageFirstLines.get(page) <= line) {
				return page;
			}
		}
		return 0;
	}

	private int lastLine(int page) {
		return page + 1 < pageFirstLines.size() ? pageFirstLines.get(page + 1) : textLayout.getLineCount();
	}

	/** 在正文区画出这一页 */
	public void drawPage(Canvas canvas, int page) {
		if (textLayout == null || page < 0 || page >= pageFirstLines.size()) {
			return;
		}
		int first = pageFirstLines.get(page);
		int top = textLayout.getLineTop(first);
		int bottom = textLayout.getLineTop(lastLine(page));
		canvas.save();
		// This moves the page's first line top onto the text area top. The clip is in layout
		// coordinates and hides lines that belong to other pages.
		canvas.translate(config.textArea.left, config.textArea.top - top);
		canvas.clipRect(0, top, config.textArea.width(), bottom);
		textLayout.draw(canvas);
		canvas.restore();
	}

	/**
	 * 点在这一页的 (x, y) 上：点中可点击的一段时交给 handler
	 * @return 是否已处理
	 */
	public boolean handleClick(SpanClickHandler handler, int x, int y, int page) {
		if (textLayout == null || page < 0 || page >= pageFirstLines.size() || !(content instanceof Spanned)) {
			return false;
		}
		int top = textLayout.getLineTop(pageFirstLines.get(page));
		int line = textLayout.getLineForVertical(y - config.textArea.top + top);
		// A tap below the page's last line maps to a line of the next page, which is not shown
		// here.
		if (line < pageFirstLines.get(page) || line >= lastLine(page)) {
			return false;
		}
		int offset = textLayout.getOffsetForHorizontal(line, x - config.textArea.left);
		ClickSpan[] spans = ((Spanned) content).getSpans(offset, offset, ClickSpan.class);
		if (spans.length == 0) {
			return false;
		}
		RectF bounds = new RectF(config.textArea.left + textLayout.getLineLeft(line), config.textArea.top + textLayout.getLineTop(line) - top,
				config.textArea.left + textLayout.getLineRight(line), config.textArea.top + textLayout.getLineBottom(line) - top);
		return handler.onSpanClick(spans[0], bounds, x);
	}

	/** 重画这一页 */
	public void refreshPage(int page) {
		host.requestInvalidate(null);
	}

	/** 要画这一页了 (排版是一次完成的，无需准备) */
	public void connectPage(int page) {
	}

	/** 整页只有一张图的页 (这里的排版没有这种页) */
	public boolean isFullScreenPage(int page) {
		return false;
	}

	/** 丢掉进行中的翻页状态 */
	public void resetState() {
	}

	/** 设置改变后重画 */
	public void invalidateCache() {
		host.requestInvalidate(null);
	}

	public void release() {
		textLayout = null;
		content = null;
		pageFirstLines.clear();
	}
}
