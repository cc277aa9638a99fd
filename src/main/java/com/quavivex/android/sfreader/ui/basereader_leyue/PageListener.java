/*
 * Callbacks from the reading view to its host for page changes and for moving into the previous or
 * next chapter; callers check a canRequest method before the matching onRequest.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 阅读视图的翻页：页码变化，翻到一章的首尾时是否可以、以及怎样取相邻的章节
 */
public interface PageListener {

	void onPageChange(int curPage, int pages);

	boolean canRequestPreContent();

	boolean canRequestNextContent();

	void onRequestPreContent();

	void onRequestNextContent();

	/** 取消对相邻章节的请求 */
	void cancelRequest();

	/** 新的内容排好了 */
	void onContentPrepared();

	/** 当前页有没有书签 */
	boolean hasBookMark();
}
