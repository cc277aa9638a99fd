/*
 * Text-book reader that renders chapters from mFormatPlugin in a BookReaderView and keeps a footer
 * clock and battery icon current. A chapter jump goes from gotoChapter to loadDataWithView, which
 * shows a loading dialog and starts a LoadDataPresenter around a ChapterLoadTask.
 * readChapterDataResult clamps the index, fetches content through getChapterContent, hands it to
 * the view, and maps each failure to a need-buy or load-failure result. curChapter and
 * curChapterName drive bookmarks, the catalog position and the text-select handler. The battery
 * receiver lives only between onResume and onPause.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivex.lereader.core.util.Logger;
import com.quavivex.android.presenter.ConnectPresenter;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.exception.NoContentException;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.widgets.CustomDigitalClock;
import com.quavivex.android.sfreader.widgets.text.BookReaderView;
import com.quavivex.book.parser.model.BookContent;
import com.quavivex.format.exception.DataException;
import com.quavivex.format.exception.ErrorTipException;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.exception.NeedBuyException;

public class BookReaderActivity extends BaseReaderActivity {

	/**
	 * Fetched lazily on the first chapter load. A FormatException leaves it null, so every later
	 * load retries the fetch.
	 */
	String[] tocItemNavLabels;

	CustomDigitalClock mCustomDigitalClock;

	private BroadcastReceiver batteryReceiver;

	ImageView batteryStatusIV;

	/**
	 * Index of the last chapter whose content loaded. initRes resets it to 0, and it feeds
	 * previous/next navigation, bookmarks and the catalog position.
	 */
	private int curChapter;

	private String curChapterName;

	boolean isTextSelectHandlErenabled = false;

	@Override
	protected void onResume() {
		// Recreated here because onPause clears it. ACTION_BATTERY_CHANGED is a sticky broadcast,
		// so the receiver gets the current level as soon as it is registered.
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryReceiver(this);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Clearing the field after unregistering means each resume registers exactly one fresh
		// receiver and no pause unregisters twice.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		super.onPause();
	}

	/**
	 * Battery icon drawables; onFillFootView shows the entry at index 4 as the initial icon.
	 */
	final static int[] batteryStatusResIds = { 2130837521, 2130837521,
			2130837523, 2130837524, 2130837525, 2130837526, 2130837527,
			2130837528, 2130837529, 2130837530, 2130837522 };

	@Override
	protected void initRes() {
		curChapter = 0;
	}

	@Override
	protected boolean isTextSelectHandlEenabled() {
		return isTextSelectHandlErenabled;
	}

	BookReaderView bookReaderView;

	@Override
	protected View newReaderContentView() {
		// Images are resolved against the book's content id. Page drawing, page changes and text
		// selection report back through listeners bound to this activity.
		bookReaderView = new BookReaderView(this);
		bookReaderView.setImageBasePath(mBook.contentId);
		bookReaderView.setPageDrawer(new PageDrawerListener(this));
		bookReaderView.setPageListener(new StreamPageListener(this));
		bookReaderView.setTextSelectHandler(getTextSelectHandler());
		return bookReaderView;
	}

	@Override
	protected boolean touchEvent(MotionEvent ev) {
		if (bookReaderView != null) {
			return bookReaderView.onTouch(ev);
		}
		return false;
	}

	@Override
	protected InitRunnable getInitRunnable() {
		return new ChapterInitRunnable(this, this);
	}

	@Override
	protected void setAnimSettingChange() {
		super.setAnimSettingChange();
		PreferenceHelper ph = PreferenceHelper.getInstance(this);
		// Re-applies the saved background and the auto-page state after the animation settings
		// change; bookReaderView must already exist.
		bookReaderView.selectReader(ph.getReadBackground());
		bookReaderView.updatePage(isAutoStart, isAutoPause);
	}

	@Override
	public void destroy() {
		// The image task and the chapter presenter are stopped before the view's resources are
		// recycled, since a chapter load writes into bookReaderView.
		cancelDownloadImgAsyncTask();
		closeThread();
		if (bookReaderView != null) {
			bookReaderView.recycleResources();
		}
	}

	private static final int READ_CHAPTER_RESULT_NEED_BUY = 0;
	private static final int READ_CHAPTER_RESULT_SUCCEED = 1;
	private static final int READ_CHAPTER_RESULT_LOAD_DATA_FAIL = 2;

	/**
	 * Success and need-buy both count as handled. Only load failures, and the -1 returned for a
	 * finishing activity, give false.
	 */
	final boolean readChapterData(int index, int itemPos, boolean isUp,
			boolean isAutoLoadNextChapterOrPreChaper) {
		int result = readChapterDataResult(index, itemPos, isUp,
				isAutoLoadNextChapterOrPreChaper);
		return (result == READ_CHAPTER_RESULT_SUCCEED || result == READ_CHAPTER_RESULT_NEED_BUY) ? true
				: false;
	}

	final int readChapterDataResult(int index, int itemPos, boolean isUp,
			boolean isAutoLoadNextChapterOrPreChaper) {

		// Clamps to 0..chapterMax: with chapterMax 9, a request for 12 loads chapter 9 and -1
		// loads chapter 0. The item position is then raised to at least 1.
		if (index < 0) {
			index = 0;
		} else if (index > chapterMax) {
			index = chapterMax;
		}

		if (itemPos <= 0) {
			itemPos = 1;
		}

		try {
			BookContent chapter = getChapterContent(index);
			// If the activity finished during the fetch, the view is left untouched and -1 is
			// returned.
			if (isFinishing()) {
				return -1;
			}
			if (chapter != null) {
				// The chapter is loaded into the view on the calling thread, while
				// ChapterContentRunnable is posted to the UI thread.
				bookReaderView.loadChapter(chapter, isUp, itemPos);
				runOnUiThread(new ChapterContentRunnable(this, chapter));
				return READ_CHAPTER_RESULT_SUCCEED;
			}
		} catch (NeedBuyException e) {
			// Passing the index lets the purchase handling know which chapter was blocked; the
			// outcome is need-buy, not failure.
			dealNeedBuy(e, index);
			return READ_CHAPTER_RESULT_NEED_BUY;
		} catch (FormatException e) {
			showErrorTip(e);
		} catch (ErrorTipException e) {
			showErrorTip(e);
		} catch (DataException e) {
			showErrorTip(e);
		} catch (NoContentException e) {
			// Only NoContentException takes this path. The plain Exception that getChapterContent
			// throws for an empty chapter lands in the last catch and shows an error tip.
			runOnUiThread(new ChapterLoadFailRunnable(this));
		} catch (ServerException e) {
			// server error code for a chapter that must be bought first
			if ("2016".equals(e.getErrorCode())) {
				dealNeedBuy(e, index);
				return READ_CHAPTER_RESULT_NEED_BUY;
			}
			showErrorTip(e);
		} catch (Exception e) {
			showErrorTip(e);
		}
		// Every path that did not return above (error tips, the no-content case, and a null
		// chapter) ends as a load-data failure.
		return READ_CHAPTER_RESULT_LOAD_DATA_FAIL;
	}

	DownloadImgAsyncTask downloadImgAsyncTask;

	final void cancelDownloadImgAsyncTask() {
		// Only a running task is cancelled; passing true interrupts its thread if it is executing.
		if (downloadImgAsyncTask != null
				&& downloadImgAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadImgAsyncTask.cancel(true);
		}
	}

	@Override
	protected int getPageNums() {
		if (bookReaderView != null) {
			return bookReaderView.getPageCount();
		}
		return 0;
	}

	@Override
	protected int getCurPage() {
		if (bookReaderView != null) {
			return bookReaderView.getPendingPage();
		}
		return 0;
	}

	@Override
	protected void gotoPage(int pageIndex) {
		if (bookReaderView != null) {
			bookReaderView.goToPage(pageIndex);
		}
	}

	@Override
	protected boolean isBookViewAnimFinish() {
		if (bookReaderView != null) {
			return bookReaderView.isRendererReady();
		}
		return super.isBookViewAnimFinish();
	}

	/**
	 * curChapterName is replaced before the fetch, so it changes even when the fetch fails.
	 * curChapter and the text-select book info are updated only once non-empty content has
	 * arrived.
	 */
	private BookContent getChapterContent(int index) throws Exception {
		Logger.debug("getChaptercontent");
		if (tocItemNavLabels == null) {
			try {
				// The error is swallowed, so the chapter still loads, just with an empty title.
				tocItemNavLabels = mFormatPlugin.getTocItemNavLabels();
			} catch (FormatException e) {
			}
		}
		curChapterName = "";
		try {
			// An index outside the label array leaves the title empty instead of failing.
			if (tocItemNavLabels != null && index >= 0
					&& index < tocItemNavLabels.length) {
				curChapterName = tocItemNavLabels[index];
			}
		} catch (Exception e) {
			Logger.error("toc item nav labels", e);
		}
		BookContent book = mFormatPlugin.getChapterContent(index);
		// Null content and content with zero elements both count as failure; this plain Exception
		// reaches the generic catch in readChapterDataResult.
		if (book == null || book.elements.size() == 0) {
			throw new Exception("当前章节没内容！");
		}
		curChapter = index;
		BookReaderActivity.this.getTextSelectHandler().setBookInfo(mBook.contentId, curChapter,
				mBook.bookName, curChapterName, mBook.filePath, mBook.author);
		bookReaderView.setTitle(curChapterName);
		isStartRead = true;
		return book;
	}

	@Override
	protected void dealBuyResult(int result) {
		// -1 means no chapter to open; any other value is a chapter index, opened at its first
		// page.
		if (result != -1) {
			gotoChapter(result, false, false);
		}
	}

	@Override
	protected int getCurrentIndex() {
		return curChapter;
	}

	@Override
	protected int getCurrentCatalog() {
		// The offset is zero, so a catalog position equals the chapter index.
		int result = curChapter + 0;
		Logger.debug("result: " + result);
		return result;
	}

	@Override
	protected void selectCatalog(int index) {
		index += 0;
		// Catalog selections outside 0..chapterMax are ignored.
		if (0 <= index && index <= chapterMax) {
			gotoChapter(index, false, false);
		}
	}

	@Override
	protected void selectBookmark(Bookmark bookmark) {
		// Bookmarks without a chapter id are ignored.
		if (!TextUtils.isEmpty(bookmark.chapterId)) {
			int index = chapterIdToChapterIndex(bookmark.chapterId);
			int itemPos = bookmark.position;
			// A negative index falls back to chapter 0 and a non-positive position to 0;
			// readChapterDataResult later raises position 0 to 1.
			index = index < 0 ? 0 : index;
			itemPos = itemPos <= 0 ? 0 : itemPos;
			gotoChapter(index, itemPos, false, false);
		}
	}

	final void gotoPreChapter() {
		// Going back passes isUp true and going forward passes false; both mark the load as
		// automatic.
		gotoChapter(curChapter - 1, true, true);
	}

	final void gotoNextChapter() {
		gotoChapter(curChapter + 1, false, true);
	}

	private void gotoChapter(int index, boolean isUp,
			boolean isAutoLoadNextChapterOrPreChaper) {
		gotoChapter(index, 1, isUp, isAutoLoadNextChapterOrPreChaper);
	}

	private void gotoChapter(int index, int pageIndex, boolean isUp,
			boolean isAutoLoadNextChapterOrPreChaper) {
		// canGotoChapter can veto the jump before any UI changes. Otherwise the menu closes before
		// the loading dialog appears.
		if (!canGotoChapter(index)) {
			return;
		}

		dismissMenuWindow();

		// The presenter is kept so closeThread can cancel the in-flight load from destroy.
		connectPresenter = loadDataWithView(index, pageIndex, isUp,
				isAutoLoadNextChapterOrPreChaper);

		onGotoChapter(index);
	}

	private ConnectPresenter connectPresenter;

	private void closeThread() {
		if (connectPresenter != null) {
			connectPresenter.cancel();
		}
	}

	private ConnectPresenter loadDataWithView(int index, int pageIndex,
			boolean isUp, boolean isAutoLoadNextChapterOrPreChaper) {
		ConnectPresenter builder;
		ChapterLoadTask task = new ChapterLoadTask(this, index, pageIndex,
				isUp, isAutoLoadNextChapterOrPreChaper);
		showGetDataDialog();
		builder = new LoadDataPresenter(this, task);
		builder.start();
		return builder;
	}

	private void showBookmakrTip(boolean isShow) {
		runOnUiThread(new BookmarkTipRunnable(this, isShow));
	}

	@Override
	protected void reflashCurrentPageBookmark() {
		super.reflashCurrentPageBookmark();
		// The tip is evaluated only for books that use chapter ids. A bookmark is on the page when
		// its position lies in [start, end): for offsets 100 to 250, position 100 counts but 250
		// does not.
		if (mFormatPlugin.useChapterId) {
			int startIndex = bookReaderView.getPageStartOffset();
			int endIndex = bookReaderView.getPageEndOffset();
			String chapterid = chapterIndexToChapterId(curChapter);
			boolean hasBookmark = false;
			for (Bookmark bookmark : bookmarks) {
				if (chapterid.equals(bookmark.chapterId)) {
					if (bookmark.position >= startIndex
							&& bookmark.position < endIndex) {
						hasBookmark = true;
						break;
					}
				}
			}
			showBookmakrTip(hasBookmark);
		}
	}

	@Override
	protected Bookmark getCurrentUserBookmark() {
		// Returns the first bookmark of the current chapter whose position lies in the visible
		// page range, otherwise the base class result.
		int startIndex = bookReaderView.getPageStartOffset();
		int endIndex = bookReaderView.getPageEndOffset();
		String chapterid = chapterIndexToChapterId(curChapter);
		for (Bookmark bookmark : bookmarks) {
			if (chapterid.equals(bookmark.chapterId)) {
				if (bookmark.position >= startIndex
						&& bookmark.position < endIndex) {
					return bookmark;
				}
			}
		}
		return super.getCurrentUserBookmark();
	}

	@Override
	protected void setFontSize(int currentPorgress) {
		bookReaderView.setFontSize2(currentPorgress);
	}

	@Override
	protected void onLineSpacingChange() {
		bookReaderView.refreshMargin();
	}

	@Override
	protected void onChangleReadStyle() {
		if (bookReaderView != null) {
			bookReaderView.requestLayoutPage();
		}
		setTimeColor();
	}

	@Override
	protected Bookmark newSystemBookmark() {
		// A system bookmark is made only when the view holds text, with a position of at least 1.
		// The chapter is the mapped id when useChapterId is set, otherwise the index as a string;
		// only the id variant stores metaInfo.
		Bookmark bookmark = null;
		if (mBook != null && bookReaderView != null
				&& !TextUtils.isEmpty(bookReaderView.getTextBuffer())) {
			if (TextUtils.isEmpty(curChapterName)) {
				curChapterName = "";
			}
			int itemPos = bookReaderView.getPageStartOffset();
			itemPos = itemPos <= 0 ? 1 : itemPos;
			String chapterId = null;
			if (mFormatPlugin.useChapterId) {
				chapterId = chapterIndexToChapterId(curChapter);
				bookmark = BookmarkDao.createSystemBookmarkById(mBook.contentId,
						chapterId, curChapterName, itemPos, "" + mBook.contentType,
						mBook.bookName, mBook.author, mBook.metaInfo);
			} else {
				chapterId = "" + curChapter;
				bookmark = BookmarkDao.createSystemBookmarkByIndex(mBook.contentId,
						chapterId, curChapterName, itemPos, "" + mBook.contentType,
						mBook.bookName, mBook.author);
			}
		}
		return bookmark;
	}

	@Override
	protected Bookmark newUserBookmark() {
		Bookmark bookmark = null;
		// Unlike system bookmarks, no text is required; an empty page stores "" as the bookmark
		// text.
		if (mBook != null && bookReaderView != null) {
			if (TextUtils.isEmpty(curChapterName)) {
				curChapterName = "";
			}
			int itemPos = bookReaderView.getPageStartOffset();
			itemPos = itemPos <= 0 ? 1 : itemPos;
			String text = bookReaderView.getPageText();
			if (TextUtils.isEmpty(text)) {
				text = "";
			}
			String chapterId = null;
			if (mFormatPlugin.useChapterId) {
				chapterId = chapterIndexToChapterId(curChapter);
				bookmark = BookmarkDao.createUserBookmarkById(mBook.contentId, text,
						chapterId, curChapterName, itemPos, "" + mBook.contentType,
						mBook.bookName, mBook.author);
			} else {
				chapterId = "" + curChapter;
				bookmark = BookmarkDao.createUserBookmarkByIndex(mBook.contentId, text,
						chapterId, curChapterName, itemPos, "" + mBook.contentType,
						mBook.bookName, mBook.author);
			}
		}
		return bookmark;
	}

	@Override
	protected void onFillFootView(ViewGroup contentView) {
		View footView = getLayoutInflater().inflate(
				R.layout.include_clock_battery, null);
		// Anchoring to the bottom-right applies only inside a RelativeLayout; otherwise the footer
		// keeps default parameters.
		if (contentView instanceof RelativeLayout) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			footView.setLayoutParams(layoutParams);
		}
		mCustomDigitalClock = (CustomDigitalClock) footView
				.findViewById(R.id.custom_digital_clock);
		setTimeColor();
		batteryStatusIV = (ImageView) footView
				.findViewById(R.id.batteryStatusIV);
		batteryStatusIV.setImageResource(batteryStatusResIds[4]);
		contentView.addView(footView);
	}

	/**
	 * Needs mCustomDigitalClock, which onFillFootView sets; onChangleReadStyle also calls this.
	 */
	private void setTimeColor() {
		PreferenceHelper pph = PreferenceHelper
				.getInstance(getApplicationContext());
		int clockColor = pph.getTimeTextColor();
		mCustomDigitalClock.setTextColor(clockColor);
	}

	@Override
	protected boolean isTurnLightnessEnabled() {
		return true;
	}

	@Override
	protected boolean isZoomFontSizeEnabled() {
		return true;
	}

	@Override
	protected boolean isShowCatalogViewEnabled() {
		return true;
	}

	@Override
	protected boolean isShowSettingsViewEnabled() {
		return true;
	}
}
