/*
 * Shows a streamed magazine chapter, its title on the first line and the text after it, paged by
 * the base text view. Content updates run on the main thread. Auto play uses a repeating timer
 * that moves one page forward on each tick. On the last page it tells the page listener instead.
 * The current page and the bookmark page both come from the pending page.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;

import com.quavivex.android.sfreader.widgets.RepeatTimerTask;
import com.quavivex.format.formats.stream.BookContent;

/**
 * 流式杂志的阅读视图：一章的标题与文字按页显示；自动播放时按速度依次翻页，到最后一页时交给页面监听器
 */
public class StreamMagazineReaderView extends BookTextView {

	private String bookId;
	private int chapterIndex;
	private int chapterMax;
	private boolean hasPrevSet;
	private boolean hasNextSet;
	private int autoScrollSpeed = 5;
	/**
	 * Each tick compares the pending page with the page count, so the next page is pending + 1. At
	 * the end, onLastPage is called on every tick until play stops.
	 */
	private final RepeatTimerTask autoPlay = new RepeatTimerTask(new Runnable() {
		@Override
		public void run() {
			if (getPendingPage() < getPageCount()) {
				goToPage(getPendingPage() + 1);
			} else if (pageListener != null) {
				pageListener.onLastPage();
			}
		}
	});

	public StreamMagazineReaderView(Context context) {
		super(context);
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/** 当前章与最后一章的序号 */
	public void setChapterIndex(int chapterIndex, int chapterMax) {
		this.chapterIndex = chapterIndex;
		this.chapterMax = chapterMax;
	}

	public void setHasPrevSet(boolean hasPrevSet, boolean anim) {
		this.hasPrevSet = hasPrevSet;
	}

	public void setHasNextSet(boolean hasNextSet, boolean anim) {
		this.hasNextSet = hasNextSet;
	}

	/**
	 * 显示一章：往前翻时停在最后一页，否则停在第 page 页
	 */
	public void setContent(final BookContent content, final boolean backward, final int page, boolean anim) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				setTitle(content.title);
				// A null title or null text becomes empty. Title "Ch1" with text "abc" gives
				// "Ch1\nabc", and with null text gives "Ch1\n".
				setContent((content.title == null ? "" : content.title + "\n") + (content.text == null ? "" : content.text), backward, 1);
				// The base setContent already places a backward load on the last page, so a
				// requested page applies only when going forward.
				if (!backward && page > 1) {
					goToPage(page);
				}
			}
		});
	}

	public void setChapterName(String name) {
		setTitle(name);
	}

	public int getCurPage() {
		return getPendingPage();
	}

	/** 书签记录的页 */
	public int getBookmarkPage() {
		return getPendingPage();
	}

	public void gotoPage(int page) {
		goToPage(page);
	}

	public boolean isAnimFinished() {
		return isRendererReady();
	}

	public void onLineSpacingChange() {
		checkDisplayScale();
	}

	public void onReadStyleChange() {
		onSettingsChanged();
	}

	/**
	 * @param auto 是否自动播放
	 * @param pause 是否暂停
	 */
	public void setAutoPlay(boolean auto, boolean pause) {
		setKeepScreenOn(auto);
		if (auto && !pause) {
			// The period is (11 - speed) * 1000, so speed 5 gives 6000 and speed 10 gives 1000. A
			// later speed change takes effect only on the next call.
			autoPlay.start((11 - autoScrollSpeed) * 1000L);
		} else {
			autoPlay.stop();
		}
	}

	/** 自动播放的速度 1..10 */
	public void setAutoScrollSpeed(int speed) {
		// Values outside the range are clamped, so 0 becomes 1 and 15 becomes 10.
		autoScrollSpeed = Math.max(1, Math.min(10, speed));
	}

	public void recycle() {
		autoPlay.stop();
		recycleResources();
	}
}
