/*
 * Shows a book's chapters as pages in a BookTextView, and handles chapter jumps, bookmarks and
 * reading-setting changes. A jump runs gotoChapter, which shows a loading dialog and starts a
 * LoadDataPresenter that wraps a LoadDataRunnable. readChapterDataResult gets the chapter text
 * through getChapterContent from mFormatPlugin, puts it into the view and posts a ReflashRunnable
 * to the UI thread. getChapterContent updates curChapterName and, after a successful fetch,
 * curChapter; bookmark creation and lookup read both later. destroy cancels the latest load before
 * the view's resources are recycled.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivex.android.presenter.ConnectPresenter;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.widgets.CustomDigitalClock;
import com.quavivex.android.sfreader.widgets.text.BookTextView;
import com.quavivex.format.exception.DataException;
import com.quavivex.format.exception.ErrorTipException;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.exception.NeedBuyException;
import com.quavivex.lereader.core.util.Logger;

/**
 * 阅读界面
 */
public class TextReaderActivity extends BaseReaderActivity {
	
	/** 读取章节，阅读成功 */
	private static final int READ_CHAPTER_RESULT_SUCCEED = 1;
	/** 读取章节，需要购买 */
	private static final int READ_CHAPTER_RESULT_NEED_BUY = 0;
	/** 读取章节，数据加载失败 */
	private static final int READ_CHAPTER_RESULT_LOAD_DATA_FAIL = 2;

	/** 当前阅读页 */
	BookTextView bookReaderView;
	/** 当前阅读页的章节名 */
	private String curChapterName;
	/** 当前阅读页的章节顺序 */
	private int curChapter;
	/** 章节目录标签 */
	String[] tocItemNavLabels;

	/**
	 * Holds only the load most recently started by gotoChapter. closeThread cancels just this one,
	 * and a new jump replaces it without cancelling the earlier load.
	 */
	private ConnectPresenter connectPresenter;
	
	CustomDigitalClock mCustomDigitalClock;
	
	/**
	 * Starts false and is returned by isTextSelectHandlEenabled; this class never changes it.
	 */
	boolean isTextSelectHandlErenabled = false;
	
	@Override
	protected void initRes() {
		// Each reading session starts from the first chapter index until a load changes it.
		this.curChapter = 0;
	}
	
	@Override
	protected boolean isTextSelectHandlEenabled() {
		return isTextSelectHandlErenabled;
	}
	
	@Override
	protected View newReaderContentView() {
		bookReaderView = new BookTextView(this);
		bookReaderView.setPageListener(new TextSelectListener(this));
		bookReaderView.setPageListener(new StreamPageListener(this));
		bookReaderView.setTextSelectHandler(getTextSelectHandler());
		return bookReaderView;
	}

	@Override
	protected boolean touchEvent(MotionEvent event) {
		// Touches that arrive before the content view exists are reported as not handled.
		return (bookReaderView != null) ? bookReaderView.onTouch(event) : false;
	}

	@Override
	protected InitRunnable getInitRunnable() {
		return new InitRunnable2(this, this);
	}

	@Override
	protected void setAnimSettingChange() {
		super.setAnimSettingChange();
		PreferenceHelper helper = PreferenceHelper.getInstance(this);
		// The auto-page flags are pushed to the view before the new page animation mode is
		// selected.
		bookReaderView.updatePage(isAutoStart, isAutoPause);
		bookReaderView.selectReader(helper.getPageAnimMode());
	}

	@Override
	public void destroy() {
		// The pending chapter load is cancelled first, then the view's resources are recycled.
		closeThread();
		if (bookReaderView != null) {
			bookReaderView.recycleResources();
		}
	}

	/*  关于阅读的操作 				*/
	
	/**
	 * 从指定章节的指定页码，开始加载数据
	 * 
	 * @param jumpChapter
	 *            要加载的章节
	 * @param pageIndex
	 *            要加载的页码
	 * @return 加载成功或需要购买时返回true
	 */
	final boolean readChapterData(final int jumpChapter, final int pageIndex,
			final boolean defualtPage, boolean paginate) {
		// A need-buy result counts as success because dealNeedBuy has already handled that
		// chapter. Only a load failure (2) or a closed screen (-1) gives false.
		int loadChapterResult = readChapterDataResult(jumpChapter, pageIndex,
				defualtPage, paginate);
		return loadChapterResult == READ_CHAPTER_RESULT_SUCCEED
				|| loadChapterResult == READ_CHAPTER_RESULT_NEED_BUY;
	}

	/**
	 * 从指定章节的指定页码，开始加载数据
	 * 
	 * @param jumpChapter
	 *            要加载的章节
	 * @param pageIndex
	 *            要加载的页码
	 * @return 读取结果：成功、需要购买、加载失败，界面已关闭时返回-1
	 */
	final int readChapterDataResult(int jumpChapter, final int pageIndex,
			final boolean defualtPage, boolean paginate) {
		// The chapter is clamped into [0, chapterMax]. With chapterMax 9, -1 becomes 0 and 12
		// becomes 9.
		if (jumpChapter < 0) {
			jumpChapter = 0;
		} else if (jumpChapter > chapterMax) {
			jumpChapter = chapterMax;
		}
		// Page numbers here are 1-based, so 0 or a negative page becomes 1.
		final int index = (pageIndex <= 0) ? 1 : pageIndex;
		final int chapter = jumpChapter;
		try {
				final String result = getChapterContent(chapter);
				// The fetch above can be slow. If the activity is finishing by then, -1 is
				// returned and the view is left untouched.
				if (isFinishing()) {
					return -1;
				}
				// An empty result skips this block and falls through to the load-failure return.
				if (!TextUtils.isEmpty(result)) {
					bookReaderView.setContent(result, defualtPage, index);
					// The refresh is posted to the UI thread, so this method can run on a loading
					// thread.
					runOnUiThread(new ReflashRunnable(this));
					return READ_CHAPTER_RESULT_SUCCEED;
				}
		} catch (NeedBuyException e) {
			// The chapter index goes to dealNeedBuy, and the content already in the view is left
			// as it is.
			dealNeedBuy(e, chapter);
			return READ_CHAPTER_RESULT_NEED_BUY;
		} catch (FormatException e) {
			showErrorTip(e);
		} catch (ErrorTipException e) {
			showErrorTip(e);
		} catch (DataException e) {
			showErrorTip(e);
		} catch (ServerException e) {
			// 错误码2016按需要购买处理
			if("2016".equals(e.getErrorCode())){
				dealNeedBuy(e, chapter);
				return READ_CHAPTER_RESULT_NEED_BUY;
			}
			// Server errors with any other code show a tip and end as a load failure.
			showErrorTip(e);
		} catch (Exception e) {
			// Any other exception shows a tip and returns a load failure, including the no-content
			// exception thrown by getChapterContent.
			showErrorTip(e);
		}
		return READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
	}

	@Override
	protected int getPageNums() {
		return bookReaderView != null ? bookReaderView.getPageCount() : 0;
	}

	@Override
	protected int getCurPage() {
		return bookReaderView != null ? bookReaderView.getPendingPage() : 0;
	}

	/**
	 * 通过书的页码跳到指定页码
	 */
	@Override
	protected void gotoPage(int page) {
		if (bookReaderView != null) {
			bookReaderView.goToPage(page);
		}
	}

	@Override
	protected boolean isBookViewAnimFinish() {
		return bookReaderView != null ? bookReaderView.isRendererReady() : super
				.isBookViewAnimFinish();
	}

	/**
	 * The TOC labels are loaded lazily; a FormatException leaves them null, so the next call tries
	 * again. curChapter, the select handler's book info, the title and isStartRead change only
	 * after non-empty text is fetched, so a failed fetch keeps the previous chapter as current.
	 */
	private String getChapterContent(int chapter) throws Exception {
		Logger.info("getChaptercontent");
		if (tocItemNavLabels == null) {
			try {
				tocItemNavLabels = mFormatPlugin.getTocItemNavLabels();
			} catch (FormatException e) {
			}
		}
		// The name is reset even when the fetch below fails. A chapter without a label gets "" and
		// does not keep the previous chapter's name.
		curChapterName = "";
		try {
			if (tocItemNavLabels != null && chapter>=0 && chapter < tocItemNavLabels.length) {
				curChapterName = tocItemNavLabels[chapter];
			}
		} catch (Exception e) {
			Logger.error("toc item nav labels", e);
		}
		String result = mFormatPlugin.getChapterText(chapter);
		Logger.info("getChaptercontent had get text");
		if (TextUtils.isEmpty(result)) {
			throw new Exception("当前章节没内容！");
		}
		curChapter = chapter;
		// 设置书籍信息
		getTextSelectHandler().setBookInfo(mBook.contentId, curChapter,
				mBook.bookName, curChapterName, mBook.coverPath, mBook.author);
		bookReaderView.setTitle(curChapterName);
		isStartRead = true;
		return result;
	}

	@Override
	protected void dealBuyResult(int buyChapter) {
		// -1 means nothing was bought. Otherwise the bought chapter is reopened at page 1 without
		// animation.
		if (buyChapter != -1) {
			gotoChapter(buyChapter, false, false);
		}
	}

	@Override
	protected int getCurrentIndex() {
		return curChapter;
	}

	/**
	 * 当前目录位置
	 */
	@Override
	protected int getCurrentCatalog() {
		// Catalog positions map one-to-one onto chapter indexes.
		int result = 0 + curChapter;
		Logger.info("result: "+result);
		return result;
	}

	@Override
	protected void selectCatalog(int selectIndex) {
		selectIndex = 0 + selectIndex;
		// Out-of-range selections are ignored, whereas readChapterDataResult would clamp them.
		if (selectIndex >= 0 && selectIndex <= chapterMax) {
			gotoChapter(selectIndex, false, false);
		}
	}

	@Override
	protected void selectBookmark(Bookmark bookmark) {
		if (!TextUtils.isEmpty(bookmark.chapterId)) {
			// position holds the page start index saved when the bookmark was made, and it is
			// passed on as the page index. A negative chapter index falls back to chapter 0.
			int mChapterIndex = chapterIdToChapterIndex(bookmark.chapterId);
			int page = bookmark.position;
			if(mChapterIndex<0){
				mChapterIndex = 0;
			}
			// A page of 0 is later raised to 1 by readChapterDataResult.
			if(page<=0){
				page = 0;
			}
			gotoChapter(mChapterIndex, page, false, false);
		}
	}

	/**
	 * 跳到上一章节
	 */
	final void gotoPreChapter() {
		// Both neighbour jumps scroll with animation; only the previous-chapter jump passes
		// defualtPage as true.
		gotoChapter(curChapter - 1, true, true);
	}

	/**
	 * 跳到下一章节
	 */
	final void gotoNextChapter() {
		gotoChapter(curChapter + 1, false, true);
	}

	/**
	 * 跳到指定章节
	 * 
	 * @param chapterId
	 *            要跳转的章节
	 */
	private void gotoChapter(int chapterId, boolean defualtPage,
			boolean scrollWithAnim) {
		// Chapter jumps without a page open at page 1.
		gotoChapter(chapterId, 1, defualtPage, scrollWithAnim);
	}

	/**
	 * 跳到指定章节指定页码
	 * 
	 * @param chapterId
	 *            要跳转的章节
	 * @param pageIndex
	 *            要加载的页码
	 */
	private void gotoChapter(int chapterId, int pageIndex, boolean defualtPage,
			boolean scrollWithAnim) {
		// Nothing happens unless canGotoChapter allows the jump. onGotoChapter is called as soon
		// as start returns, not when the load finishes.
		if (canGotoChapter(chapterId)) {
			dismissMenuWindow();
			connectPresenter = loadDataWithView(chapterId, pageIndex,
					defualtPage, scrollWithAnim);
			onGotoChapter(chapterId);
		}
	}

	private void closeThread() {
		if (connectPresenter != null) {
			connectPresenter.cancel();
		}
	}
	
	private ConnectPresenter loadDataWithView(final int chapter,
			final int page, final boolean defualtPage,
			final boolean scrollWithAnim) {
		LoadDataRunnable runnable = new LoadDataRunnable(this, chapter, page, defualtPage, scrollWithAnim);
		// The loading dialog is shown before the presenter starts.
		showGetDataDialog();
		ConnectPresenter connectPresenter = new LoadDataPresenter(this, runnable);
		connectPresenter.start();
		return connectPresenter;
	}

	/*  关于书签的方法 				*/
	/**
	 * 显示书签提示
	 */
	private void showBookmakrTip(boolean show) {
		runOnUiThread(new BookmarkTipRunnable(this, show));
	}

	@Override
	protected void reflashCurrentPageBookmark() {
		super.reflashCurrentPageBookmark();
		// The tip is shown only for online books. A bookmark matches when its chapter id equals
		// the current one and its position is in [startIndex, endIndex). For a page spanning 120
		// to 480, a bookmark at 480 belongs to the next page.
		if (mFormatPlugin.isOnlineBook) {
			// 判断当前页是否有书签
			int startIndex = bookReaderView.getPageStartIndex();
			int endIndex = bookReaderView.getPageEndIndex();
			String chapterId = chapterIndexToChapterId(curChapter);
			boolean hasBookmark = false;
			for (Bookmark bookmark : bookmarks) {
				if (chapterId.equals(bookmark.chapterId) && bookmark.position >= startIndex
						&& bookmark.position < endIndex) {
					hasBookmark = true;
					break;
				}
			}
			showBookmakrTip(hasBookmark);
		}
	}
	
	@Override
	protected Bookmark getCurrentUserBookmark() {
		// Uses the same matching as the bookmark tip, but for every book type. The first match
		// wins; with no match, the base class decides.
		int startIndex = bookReaderView.getPageStartIndex();
		int endIndex = bookReaderView.getPageEndIndex();
		String chapterId = chapterIndexToChapterId(curChapter);
		for (Bookmark bookmark : bookmarks) {
			if (chapterId.equals(bookmark.chapterId) && bookmark.position >= startIndex
					&& bookmark.position < endIndex) {
				return bookmark;
			}
		}
		return super.getCurrentUserBookmark();
	}
	
	/*  关于阅读设置改变的方法 				*/	
	/**
	 * 设置字体大小
	 */
	@Override
	protected void setFontSize(int size) {
		bookReaderView.setFontSize(size);
	}
	
	/**
	 * 行间距改变
	 */
	@Override
	protected void onLineSpacingChange() {
		// A line-spacing change is handled by having the view recheck its display scale, not by
		// passing a value.
		bookReaderView.checkDisplayScale();
	}

	/**
	 * 阅读的配置改变了
	 */
	@Override
	protected void onChangleReadStyle() {
		if (bookReaderView != null) {
			bookReaderView.onSettingsChanged();
		}
		// setTimeColor dereferences mCustomDigitalClock, so onFillFootView must have run before a
		// style change.
		setTimeColor();
	}
	
	/*  关于书签创建 				*/
	
	@Override
	protected Bookmark newSystemBookmark() {
		Bookmark bookmark = null;
		// Without a book, a view or text in the view, no system bookmark is made and null is
		// returned.
		if (mBook != null && bookReaderView != null && !TextUtils.isEmpty(bookReaderView.getText())) {
			if(TextUtils.isEmpty(curChapterName)){
				curChapterName = "";
			}
			// A start index of 0 is stored as 1, so a bookmark on the first page has position 1.
			int page = bookReaderView.getPageStartIndex();
			if(page <= 0){
				page = 1;
			}
			// Online books store the chapter id; local books store the chapter index as a string.
			if (mFormatPlugin.isOnlineBook) {
				bookmark = BookmarkDao.createOnlineSystemBookmark(mBook.contentId,
						chapterIndexToChapterId(curChapter),
						curChapterName, page, mBook.contentType + "",
						mBook.bookName, mBook.author, mBook.contentType);
			} else {
				bookmark = BookmarkDao.createLocalSystemBookmark(mBook.contentId,
						curChapter + "", curChapterName, page,
						mBook.contentType + "", mBook.bookName,
						mBook.author);
			}
		}
		return bookmark;
	}
	
	@Override
	protected Bookmark newUserBookmark() {
		Bookmark bookmark = null;
		// Unlike a system bookmark, a user bookmark does not require text in the view.
		if (mBook != null && bookReaderView != null) {
			if(TextUtils.isEmpty(curChapterName)){
				curChapterName = "";
			}
			int startIndex = bookReaderView.getPageStartIndex();
			if(startIndex<=0){
				startIndex = 1;
			}
			// The current page's text becomes the bookmark's content, with "" when there is none.
			String pageContent = bookReaderView.requestLayoutPage();
			if(TextUtils.isEmpty(pageContent)){
				pageContent = "";
			}
			if (mFormatPlugin.isOnlineBook) {
				bookmark = BookmarkDao.createOnlineUserBookmark(mBook.contentId, pageContent,
						chapterIndexToChapterId(curChapter),
						curChapterName, startIndex,
						mBook.contentType + "", mBook.bookName,
						mBook.author);
			} else {
				bookmark = BookmarkDao.createLocalUserBookmark(mBook.contentId, pageContent,
						curChapter + "", curChapterName, startIndex,
						mBook.contentType + "", mBook.bookName,
						mBook.author);
			}
		}
		return bookmark;
	}
	
	/*  关于阅读系统状态颜色的方法 				*/
	
	@Override
	protected void onFillFootView(ViewGroup viewGroup) {
		View timeView = getLayoutInflater().inflate(R.layout.book_reader_time_layout, null);
		// Right-bottom alignment is set only inside a RelativeLayout. Other parents get their
		// default layout params from addView.
		if (viewGroup instanceof RelativeLayout){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			timeView.setLayoutParams(lp);
		}
		mCustomDigitalClock = (CustomDigitalClock) timeView.findViewById(R.id.d_time);
		// The colour is applied before the clock is added to the footer.
		setTimeColor();
		viewGroup.addView(timeView);
	}
	
	private void setTimeColor() {
		final int timeColor = PreferenceHelper.getInstance(getApplicationContext()).getTimeTextColor();
		mCustomDigitalClock.setTextColor(timeColor);
	}
	
	/*  关于功能开关的方法 				*/

	@Override
	protected boolean isShowCatalogViewEnabled() {
		// All four feature switches of this reader return true.
		return true;
	}
	
	@Override
	protected boolean isShowSettingsViewEnabled() {
		return true;
	}
	
	@Override
	protected boolean isTurnLightnessEnabled() {
		return true;
	}
	
	@Override
	protected boolean isZoomFontSizeEnabled() {
		return true;
	}
	
}
