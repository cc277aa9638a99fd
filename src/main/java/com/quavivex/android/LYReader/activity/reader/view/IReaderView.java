/*
 * Contract between the reader screen and a reader control. The screen forwards lifecycle calls,
 * touch and key events to the control, asks it for catalogue navigation, page, chapter and set
 * jumps, and reads progress, page character ranges, bookmarks and digest spans from it.
 * IReadCallback runs the other way: the control reports chapter list, page and layout progress
 * changes, missing previous or next content, and purchase checks back to the screen. It can also
 * show or hide a loading dialog through the screen.
 */
package com.quavivex.android.LYReader.activity.reader.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quavivex.android.LYReader.activity.reader.digests.AbsTextSelectHandler;
import com.quavivex.android.LYReader.activity.reader.digests.TextSelectHandler;
import com.quavivex.android.LYReader.chapter.ChapterSource;
import com.quavivex.android.LYReader.model.DigestSpan;
import com.quavivex.android.LYReader.model.ShelfBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读控件：阅读界面通过它翻页、跳转、取阅读进度和书签
 */
public interface IReaderView {

	/* ===================== 生命周期 ===================== */

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	void onActivityResume();

	void onActivityPause();

	void onActivitySaveInstanceState(Bundle outState);

	/**
	 * Returns whatever the control wants kept across a configuration change.
	 */
	Object onActivityRetainNonConfigurationInstance();

	void onActivityRestoreInstanceState(Bundle data);

	/**
	 * 在后台线程中初始化 (加载目录等)
	 * @return 1 成功；负数为失败原因
	 */
	int onInitReaderInBackground(int chapter, int position, String extra);

	/** 加到界面上的控件 */
	View getContentView();

	void onShowContentView();

	void onHideContentView();

	/* ===================== 事件 ===================== */

	/** 返回 true 时阅读界面不分发这个触摸事件 */
	boolean onActivityDispatchTouchEvent(MotionEvent ev);

	/** 返回 true 表示按键已处理 */
	boolean onActivityDispatchKeyEvent(KeyEvent event);

	/** 翻页手势 */
	boolean handlerTouchEvent(MotionEvent event);

	/** 选字 */
	boolean handlerSelectTouchEvent(MotionEvent event, AbsTextSelectHandler.ITouchEventDispatcher dispatcher);

	/** 点击内容 (如图片、链接)；返回 false 时由阅读界面处理 */
	boolean dispatchClickEvent(MotionEvent event);

	boolean onLongPress();

	/** 当前页内容还没准备好 */
	boolean isDrawWatting();

	/* ===================== 目录、翻页 ===================== */

	ArrayList<ChapterSource> getChapterList();

	ChapterSource getCurrentCatalog();

	/** 章节购买后更新其购买状态；allPay 为 true 表示已购买 */
	void updateChapterOrderState(List<Integer> actualIndex, boolean allPay);

	void dealBuyResult(int exeState);

	String getJumpProgressStr(int flipIndex, int flipTotal);

	/**
	 * Takes only a page index, while gotoChar also takes a chapter and a character position.
	 */
	void gotoPage(int page, boolean anim);

	void gotoChar(int chapter, int position, boolean anim);

	void gotoChapter(ChapterSource info, boolean isPreviewChapter);

	void gotoBookmark(ShelfBook shelfBook, boolean animation);

	void gotoPrePage();

	void gotoNextPage(boolean anim);

	boolean hasPreChapter();

	boolean hasNextChapter();

	void gotoPreChapter();

	void gotoNextChapter();

	boolean hasPreSet();

	boolean hasNextSet();

	void gotoPreSet();

	void gotoNextSet();

	void search(int type, String orValue);

	/* ===================== 进度、书签 ===================== */

	/** 把当前阅读位置写进 shelfBook */
	ShelfBook updateReadProgress(ShelfBook shelfBook);

	/** 当前页的书签 */
	ShelfBook newUserBookmark(String userId);

	boolean canAddUserBookmark();

	/** 当前章的页数 */
	int getMaxReadProgress();

	/** 当前页 (从 0 开始) */
	int getCurReadProgress();

	int getCurChapterIndex();

	int getLayoutChapterProgress();

	int getLayoutChapterMax();

	int getCurPageStartIndex();

	int getCurPageLastIndex();

	/**
	 * Unlike getCurPageStartIndex, this names the chapter and page explicitly, so ranges of pages
	 * other than the current one can be asked for.
	 */
	int getPageStartIndex(int chapterIndex, int pageIndex);

	int getPageLastIndex(int chapterIndex, int pageIndex);

	String getCurPageContent();

	/* ===================== 摘抄 ===================== */

	TextSelectHandler getTextSelectHandler();

	/**
	 * Pairs with deleteDrawSpan, which is given the same span object to remove the background
	 * drawn here.
	 */
	void drawBackgroundByLocation(DigestSpan span, int start, int end);

	void deleteDrawSpan(DigestSpan span);

	/**
	 * 阅读控件通知阅读界面
	 */
	interface IReadCallback {

		void onChapterChange(ArrayList<ChapterSource> chapterList);

		void onPageChange(int newChapterIndex, int newPageIndex);

		void onLayoutProgressChange(int chapterProgress, int chaptersCount);

		void onPageProgressChange(int pageProgress, int pageNum);

		void onNotPreContent();

		void onNotNextContent();

		/**
		 * 翻到需要购买的章节时调用
		 * @return true 时不进入该章
		 */
		boolean checkNeedBuy(int chapterIndex, boolean isNeedBuy);

		void showLoadingDialog(int resId);

		void hideLoadingDialog();

		/** 该位置范围内是否有书签 */
		boolean hasShowBookMark(int chapterIndex, int firstIndex, int lastIndex);

		void setCebBookId(String cebBookId);
	}
}
