/*
 * Reads stream-format magazine chapters in a StreamMagazineReaderView, which handles paging inside
 * each chapter. Chapter changes go through gotoChapter, which runs a GotoChapterTask. The chapter
 * load ends in readChapterData, which clamps the chapter and page, fetches the BookContent and
 * hands it to the view. The footer shows a clock and a battery icon, and a battery receiver is
 * registered in onResume and unregistered in onPause. Bookmarks record the chapter index, the
 * chapter name and the page reported by the view.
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

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.android.sfreader.util.ReaderSettings;
import com.quavivex.android.sfreader.widgets.CustomDigitalClock;
import com.quavivex.android.sfreader.widgets.text.StreamMagazineReaderView;
import com.quavivex.format.ChapterItem;
import com.quavivex.format.exception.DataException;
import com.quavivex.format.exception.ErrorTipException;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.exception.NeedBuyException;
import com.quavivex.format.formats.stream.BookContent;

public class StreamMagazineReaderActivity extends ContinuationReaderActivity {
	StreamMagazineReaderView streamMagazineReadView;
	/**
	 * Battery footer icons. The first two entries share one drawable, and onFillFootView starts
	 * with the entry at index 4.
	 */
	static final int[] batteryStatusResIds = new int[]{
		R.drawable.reader_footer_battery,
		R.drawable.reader_footer_battery,
		R.drawable.reader_footer_battery_1,
		R.drawable.reader_footer_battery_2,
		R.drawable.reader_footer_battery_3,
		R.drawable.reader_footer_battery_4,
		R.drawable.reader_footer_battery_5,
		R.drawable.reader_footer_battery_6,
		R.drawable.reader_footer_battery_7,
		R.drawable.reader_footer_battery_8,
		2130837522
	};
	CustomDigitalClock mCustomDigitalClock;
	ImageView batteryStatusIV;
	/**
	 * Set only when getChapterContent succeeds, so it keeps the last chapter that loaded.
	 */
	private int curChapter;
	/**
	 * Reset to empty on each successful load, then taken from the chapter item when one exists.
	 */
	private String curChapterName;
	DownloadImgAsyncTask2 downloadImgAsyncTask;
	private BroadcastReceiver batteryReceiver;
	
	@Override
	protected void onResume() {
		// The receiver is created lazily and registered on every resume.
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryStatusReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, intentFilter);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Clearing the field pairs with onResume: the next resume makes a fresh receiver, and a
		// second pause does not unregister again.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		super.onPause();
	}
	
	@Override
	protected void initRes() {
        curChapter = 0;
	}
	
	@Override
	protected boolean isTextSelectHandlEenabled() {
		return false;
	}
	
	@Override
	protected View newReaderContentView() {
		streamMagazineReadView = new StreamMagazineReaderView(this);
		streamMagazineReadView.setBookId(mBook.contentId);
		streamMagazineReadView.setPageListener(new StreamPageListener(this));
		return streamMagazineReadView;
	}
	
	@Override
	protected void sethasPrevSet(boolean isShow, boolean toShowBoolean) {
		streamMagazineReadView.setHasPrevSet(isShow, toShowBoolean);
	}
	
	@Override
	protected void sethasNextSet(boolean isShow, boolean toShowBoolean) {
		streamMagazineReadView.setHasNextSet(isShow, toShowBoolean);
	}
	
	@Override
	protected void reflashCurrentPageBookmark() {
		super.reflashCurrentPageBookmark();
	}
	
	@Override
	protected boolean touchEvent(MotionEvent event) {
		return streamMagazineReadView != null ? streamMagazineReadView
				.onTouch(event) : false;
	}
	
	@Override
	protected boolean isBookViewAnimFinish() {
		return streamMagazineReadView != null ? streamMagazineReadView
				.isAnimFinished() : super.isBookViewAnimFinish();
	}
	
	@Override
	protected InitRunnable getInitRunnable() {
		return new StreamInitRunnable(this, this);
	}
	
	@Override
	public void destroy() {
		// Stops a running image download before the view's resources are recycled.
		cancelDownloadImgAsyncTask();
		if (streamMagazineReadView != null) {
			streamMagazineReadView.recycle();
		}
	}

	@Override
	protected void setAnimSettingChange() {
		super.setAnimSettingChange();
		ReaderSettings instance = ReaderSettings.getInstance(this);
		// Passes the auto-play flags from the base class and the stored auto-scroll speed to the
		// view.
		streamMagazineReadView.setAutoPlay(isAutoStart, isAutoPause);
		streamMagazineReadView.setAutoScrollSpeed(instance.getAutoScrollSpeed());
	}
	
	final boolean readChapterData(int curChapter, int page, boolean backward,
			boolean withAnim) {
		// ret starts true, so a chapter that throws ChapterUnavailableException still reports
		// success; only a null chapter returns false.
		boolean ret = true;
		if (curChapter < 0) {
			curChapter = 0;
		} else if (curChapter > chapterMax) {
			curChapter = chapterMax;
		}
		
		// Pages start at 1, so a page of 0 or less becomes 1, just as the chapter index is clamped
		// to 0..chapterMax above.
		if (page <= 0) {
			page = 1;
		}
		try {
			checkPrevNextSetInfo();
			BookContent c = getChapterContent(curChapter);
			if (c != null) {
				// The view gets the chapter index and max before the content, and the
				// ShowChapterRunnable is then posted with runOnUiThread.
				streamMagazineReadView.setChapterIndex(curChapter, chapterMax);
				streamMagazineReadView.setContent(c, backward, page, withAnim);
				runOnUiThread(new ShowChapterRunnable(this, c));
			} else {
				ret = false;
			}
		} catch (ChapterUnavailableException e) {
		}
		return ret;
	}
	
	@Override
	protected int getCurPage() {
		return streamMagazineReadView != null ? streamMagazineReadView
				.getCurPage() : 0;
	}
	
	@Override
	protected int getPageNums() {
		return streamMagazineReadView != null ? streamMagazineReadView
				.getPageCount() : 0;
	}

	@Override
	protected void gotoPage(int selectedIndex) {
		if (streamMagazineReadView != null) {
			streamMagazineReadView.gotoPage(selectedIndex);
		}
	}
	
	private BookContent getChapterContent(int curChapter)
			throws ChapterUnavailableException {
		BookContent c = null;
		do {
			try {
				c = mFormatPlugin
						.getBookContent(curChapter);
				// A null or empty chapter becomes a plain Exception, so the general catch shows an
				// error tip and null is returned.
				if (c == null || c.items.size() == 0) {
					c = null;
					throw new Exception("当前章节没内容！");
				}
				curChapterName = "";
				ChapterItem chapterItem = mFormatPlugin
						.getChapterItem(curChapter);
				if (chapterItem != null) {
					curChapterName = chapterItem.name;
				}
				// The field changes only after content exists, so a failed load keeps the previous
				// chapter and name in the view.
				this.curChapter = curChapter;
				streamMagazineReadView.setChapterName(curChapterName);
				isStartRead = true;
			} catch (FormatException e1) {
				showErrorTip(e1);
			} catch (ErrorTipException e1) {
				// Purchase failures go to dealNeedBuy and leave as ChapterUnavailableException,
				// which readChapterData catches without returning false.
				dealNeedBuy(e1, curChapter);
				throw new ChapterUnavailableException(this);
			} catch (NeedBuyException e1) {
				dealNeedBuy(e1, curChapter);
				throw new ChapterUnavailableException(this);
			} catch (DataException e) {
				showErrorTip(e);
			} catch (ServerException e) {
				// A server error with code "2016" is treated like a purchase failure; any other
				// server error only shows a tip.
				if ("2016".equals(e.getErrorCode())) {
					dealNeedBuy(e, curChapter);
					throw new ChapterUnavailableException(this);
				}
				showErrorTip(e);
			} catch (Exception e) {
				showErrorTip(e);
			}
		} while (false);
		return c;
	}

	@Override
	protected void dealBuyResult(int chapterIndex) {
		// After a purchase the chapter is opened without animation; -1 means there is nothing to
		// open.
		if (chapterIndex != -1) {
			gotoChapter(chapterIndex, false, false);
		}
	}

	@Override
	protected int getCurrentIndex() {
		return curChapter;
	}

	@Override
	protected int getCurrentCatalog() {
		return curChapter + 0;
	}

	@Override
	protected void selectCatalog(int selectedIndex) {
		int newChapterIndex = selectedIndex + 0;
		// Reselecting the current chapter is not skipped, and every catalog jump loads forward
		// without animation.
		if (newChapterIndex < 0
				|| newChapterIndex > chapterMax) {
			return;
		}
		gotoChapter(newChapterIndex, false, false);
	}
	
	final void gotoPreChapter() {
		gotoChapter(curChapter - 1, true, true);
	}

	final void gotoNextChapter() {
		gotoChapter(curChapter + 1, false, true);
	}

	private void gotoChapter(final int chapterIndex, boolean backward,
			boolean withAnim) {
		if (!canGotoChapter(chapterIndex)) {
			return;
		}
		// Closes the menu, then loads the chapter in a GotoChapterTask built from the activity and
		// the jump params.
		dismissMenuWindow();
		new GotoChapterTask(StreamMagazineReaderActivity.this).execute(new GotoChapterParams(StreamMagazineReaderActivity.this,
				chapterIndex, backward, withAnim));
		onGotoChapter(chapterIndex);
	}
		
	@Override
	protected void setFontSize(int fontSize) {
		if (streamMagazineReadView != null) {
			streamMagazineReadView.setFontSize(fontSize);
		}
	}

	@Override
	protected void onLineSpacingChange() {
		if (streamMagazineReadView != null) {
			streamMagazineReadView.onLineSpacingChange();
		}
	}

	@Override
	protected void onChangleReadStyle() {
		if (streamMagazineReadView != null) {
			streamMagazineReadView.onReadStyleChange();
		}
		// The clock colour follows the text colour of the read style.
		setTimeColor();
	}

	@Override
	protected Bookmark newSystemBookmark() {
		Bookmark bookmark = null;
		if (mBook != null && streamMagazineReadView != null) {
			if(TextUtils.isEmpty(curChapterName)){
				curChapterName = "";
			}
			// The view's bookmark page is stored as the position, with 0 or negative values raised
			// to 1; the chapter index goes in as a string.
			int curPageNum = streamMagazineReadView.getBookmarkPage();
			if(curPageNum <= 0 ){
				curPageNum = 1;
			}
			bookmark = BookmarkDao.createSystemBookmark(mBook.contentId, "" + curChapter,
					curChapterName, curPageNum, "" + mBook.contentType,
					mBook.bookName, mBook.author, mBook.coverPath);
		}
		return bookmark;
	}

	@Override
	protected Bookmark newUserBookmark() {
		Bookmark bookmark = null;
		if (mBook != null && streamMagazineReadView != null) {
			if(TextUtils.isEmpty(curChapterName)){
				curChapterName = "";
			}
			int curPageNum = streamMagazineReadView.getBookmarkPage();
			if(curPageNum <= 0 ){
				curPageNum = 1;
			}
			// Uses the same chapter and page as the system bookmark, with the chapter name passed
			// both before and after the chapter index string.
			bookmark = BookmarkDao.createUserBookmark(mBook.contentId, curChapterName,
					"" + curChapter, curChapterName, curPageNum, "" + mBook.contentType,
					mBook.bookName, mBook.author);
		}
		return bookmark;
	}
	
	final void cancelDownloadImgAsyncTask() {
		// Only a task still RUNNING is cancelled, with interruption allowed; pending or finished
		// tasks are left alone.
		if(downloadImgAsyncTask != null && downloadImgAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
			//如果当前异步线程未执行完成，则尝试停止
			downloadImgAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onFillFootView(ViewGroup footView) {
		// 填充时间， 以及手机电池状态
		View footerView = getLayoutInflater().inflate(
				R.layout.reader_footview_stream_magazine, null);
		// Inside a RelativeLayout footer, the clock and battery block sits at the bottom right;
		// with other parents no layout params are set here.
		if (footView instanceof RelativeLayout) {
			RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			footerView.setLayoutParams(rLayoutParams);
		}
		mCustomDigitalClock = (CustomDigitalClock) footerView.findViewById(R.id.reader_footer_loginfo_time);
		// setTimeColor uses mCustomDigitalClock, so it must run after the clock is looked up.
		setTimeColor();
		batteryStatusIV = (ImageView) footerView.findViewById(R.id.reader_footer_loginfo_iv);
		batteryStatusIV.setImageResource(batteryStatusResIds[4]);
		footView.addView(footerView);
	}
	
	private void setTimeColor() {
		int color = ReaderSettings.getInstance(getApplicationContext()).getTextColor();
		mCustomDigitalClock.setTextColor(color);
	}

	@Override
	protected boolean isZoomFontSizeEnabled() {
		return true;
	}
	
	@Override
	protected boolean isTurnLightnessEnabled() {
		return true;
	}
	
	@Override
	protected boolean isShowCatalogViewEnabled() {
		return true;
	}
	
	@Override
	protected boolean isShowSettingsViewEnabled() {
		return false;
	}
}
