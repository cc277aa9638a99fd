/*
 * Reads SMIL-based illustrated chapters as one page each, so a page number is the chapter index
 * plus one: getCurPage returns curChapter + 1 and gotoPage converts back. Navigation runs through
 * gotoChapter, which starts a ChapterConnector around a ChapterLoader and keeps the presenter so
 * destroy can cancel it. Loading ends in readChapterData and getChapterContent. For file type 3
 * these start a SmilDownloadTask, or pass the chapter to the one already running, and wait until
 * that chapter is downloaded before parsing its body. Subclasses supply setChapterData,
 * setPageNums and getCurrentPageBitmap.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import com.quavivex.android.presenter.ConnectPresenter;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.data.ChapterContent;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.entity.ContentSeries;
import com.quavivex.android.sfreader.net.ContentLoader;
import com.quavivex.android.sfreader.net.SmilParser;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.android.sfreader.util.ReaderFileUtil;
import com.quavivex.android.sfreader.widgets.LongPressDialog;
import com.quavivex.android.sfreader.widgets.PrevNextCallback;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.format.ChapterItem;
import com.quavivex.format.exception.DataException;
import com.quavivex.format.exception.ErrorTipException;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.exception.NeedBuyException;
import com.quavivex.format.formats.smil.model.ChapterBody;

/**
 * @ClassName: SmilReaderActivity 
 * @Description: 显示彩云彩图阅读页面
 */
public abstract class SmilReaderActivity extends ContinuationReaderActivity{
	/**
	 * Holds the presenter last started by gotoChapter; closeThread cancels it.
	 */
	private ConnectPresenter connectPresenter;

	//记录当前章节，下标由0开始
	protected int curChapter;
	//记录当前页数
	protected int pageNums;
	//记录下载
	protected SmilDownloadTask mDownloadAsyncTask;
	
	@Override
	protected void initRes() {
        curChapter = 0;
	}
	
	@Override
	protected boolean isTextSelectHandlEenabled() {
		return false;
	}

	@Override
	protected boolean isLongPressEenabled() {
		return true;
	}

	@Override
	protected boolean onLongPress() {
		// The page bitmap and the 1-based page position are captured before the dialog opens, and
		// the base result is then returned.
		Bitmap bitmap = getCurrentPageBitmap();
		new LongPressDialog(this, bitmap, mBook.contentId, mBook.bookName, getCurPage(), getPageNums()).open();
		return super.onLongPress();
	}
	
	protected PrevNextCallback newPrevNextSetCallBack() {
		return new PrevNextCallbackImpl(this);
	}

	@Override
	protected InitRunnable getInitRunnable() {
		return new ReaderInitRunnable(this, this);
	}

	/**
	 * 进入阅读界面首次读取章节信息，界面首次显示数据
	 * @param curChapter 所要读取的章节
	 * @param page 所要读取的页码
	 * @param backward 是否是反向翻
	 * @param withAnim 是否显示动画
	 * @return
	 */
	final boolean readChapterData(int curChapter, int page, boolean backward,
			boolean withAnim) {
		boolean ret = false;
		// Out-of-range indexes are clamped to 0..chapterMax, so -1 loads the first chapter and
		// chapterMax + 3 loads the last.
		if (curChapter < 0) {
			curChapter = 0;
		} else if(curChapter > chapterMax){
			curChapter = chapterMax;
		}
		try {
			// Once the activity is finishing, nothing is loaded and false is returned.
			if (isFinishing()) {
				return ret;
			}
			checkPrevNextSetInfo();
			ChapterContent c = getChapterContent(curChapter);
			if (c != null) {
				// The field curChapter is updated only after the subclass has the data, so
				// setChapterData still sees the previous chapter and can work out the direction.
				setChapterData(c, curChapter);
				runOnUiThread(new UiUpdateRunnable(this));
				SmilReaderActivity.this.curChapter = curChapter;
				ret = true;
			}
		} catch (ChapterUnavailableException e) {
			// A chapter that needs buying has already been passed to dealNeedBuy, so it counts as
			// handled and returns true; any other exception leaves ret false.
			ret = true;
		} catch (Exception e) {
		}
		// Runs on every path past the finishing check and reports the 1-based number of the
		// chapter held in the field; if loading failed, that number is unchanged.
		onCurPageChange(SmilReaderActivity.this.curChapter + 1);
		return ret;
	}

	protected abstract void setChapterData(ChapterContent chapterContent, int chapterIndex);

	private ChapterContent getChapterContent(int curChapter)
			throws ChapterUnavailableException {
		ChapterContent c = null;
		do {
			try {
				// File type 3 chapters come over the network. A chapter marked for purchase fails
				// at once; otherwise the download task is asked for the chapter and this thread
				// polls every 25 ms until it is present.
				if (mBook.fileType == 3) {
					ChapterItem chapterItem = mFormatPlugin
							.getChapterItem(curChapter);
					if (chapterItem != null && chapterItem.isNeedBuy()) {
						throw new NeedBuyException();
					}
					
					startDownloadAsyncTask(curChapter);
					do {//如果未下载完成smil文件，等待下载
						Thread.sleep(25);
					} while (!mDownloadAsyncTask.isChapterDownloaded(curChapter));
				}
	
				// The chapter body is parsed for every file type, and only a successful parse sets
				// isStartRead.
				ChapterBody chapterBody = mFormatPlugin
						.getChapterBody(curChapter);
				c = new ChapterContent(chapterBody, mFormatPlugin);
				isStartRead = true;
			} catch (FormatException e1) {
				showErrorTip(e1);
			} catch (ErrorTipException e1) {
				// Purchase failures go to dealNeedBuy and then leave as
				// ChapterUnavailableException. This lets readChapterData tell them apart from
				// plain errors, which only show a tip and return null.
				dealNeedBuy(e1, curChapter);
				throw new ChapterUnavailableException(this);
			} catch (NeedBuyException e1) {
				dealNeedBuy(e1, curChapter);
				throw new ChapterUnavailableException(this);
			} catch (DataException e) {
				showErrorTip(e);
			} catch (ServerException e) {
				// A server error with code "2016" is handled like a purchase failure; any other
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

	protected abstract void setBookName();

	@Override
	protected void dealBuyResult(int chapterIndex) {
		// After a purchase, every chapter still marked for buying gets status 2. A FormatException
		// while listing the items is ignored, and the download and the jump still go ahead.
		if (mBook.fileType == 3) {
			try {
				for (ChapterItem chapterItem : mFormatPlugin.getChapterItems()) {
					if (chapterItem.isNeedBuy()) {
						chapterItem.status = 2;
					}
				}
			} catch (FormatException e) {
			}
			if (chapterIndex != -1) {
				startDownloadAsyncTask(chapterIndex);
			}
		}
		// A value of -1 means there is no chapter to open; otherwise the reader jumps forward
		// without animation.
		if (chapterIndex != -1) {
			gotoChapter(chapterIndex, false, false);
		}
	}

	@Override
	protected void selectCatalog(int selectedIndex) {
		int newChapterIndex = selectedIndex + 0;
		// Selecting the current chapter, or an index outside 0..chapterMax, is ignored. A lower
		// index loads backward: going from chapter 5 to 2 passes backward true.
		if (newChapterIndex == curChapter
				|| newChapterIndex < 0
				|| newChapterIndex > chapterMax) {
			return;
		}
		if ((newChapterIndex < curChapter)) {
			gotoChapter(newChapterIndex, true, false);
		} else {
			gotoChapter(newChapterIndex, false, false);
		}
	}

	@Override
	protected int getCurrentCatalog() {
		return curChapter + 0;
	}

	@Override
	protected int getCurPage() {
		return curChapter + 1;
	}

	@Override
	protected int getCurrentIndex() {
		return curChapter;
	}

	@Override
	protected int getPageNums() {
		return pageNums;
	}

	@Override
	protected void gotoPage(int selectedIndex) {
		// Page numbers start at 1 and chapters at 0, so page 4 selects chapter 3. A value of 0 or
		// less is passed on unchanged, so 0 selects chapter 0 and negative values are then
		// rejected by selectCatalog.
		if(selectedIndex>0){
			selectedIndex--;
		}
		selectCatalog(selectedIndex);
	}

	protected void gotoPreChapter() {
		gotoChapter(curChapter - 1, true, true);
	}

	protected void gotoNextChapter() {
		gotoChapter(curChapter + 1, false, true);
	}

	private void gotoChapter(final int chapterIndex, boolean backward,
			boolean withAnim) {
		// canGotoChapter may reject the index; otherwise loading starts at offset 1 with the
		// loading dialog shown.
		if (!canGotoChapter(chapterIndex)) {
			return;
		}
		connectPresenter = loadDataWithView(true, chapterIndex,
				1, backward, withAnim);
		onGotoChapter(chapterIndex);
	}
	
	private void closeThread() {
		if (connectPresenter != null) {
			connectPresenter.cancel();
		}
	}

	/**
	 * isUseJudgeZFB only decides whether the loading dialog appears; the presenter is started
	 * before it is returned.
	 */
	private ConnectPresenter loadDataWithView(boolean isUseJudgeZFB,
			final int toIndex, final int offset, final boolean backward,
			final boolean withAnim) {
		ChapterLoader chapterLoader = new ChapterLoader(this, toIndex, offset, backward, withAnim);
		if (isUseJudgeZFB) {
			showGetDataDialog();
		}
		ConnectPresenter presenter = new ChapterConnector(this, chapterLoader);
		presenter.start();
		return presenter;
		
	}
	
	@Override
	protected Bookmark newSystemBookmark() {
		Bookmark bookmark = null;
		if (mBook != null) {
			String strChpterName = "";
			try {
				// The chapter name comes from catalogList when curChapter falls inside it, and
				// stays empty otherwise; the chapter index is stored both as the position string
				// and as the page value.
				if (catalogList != null) {
					if (curChapter >= 0 && curChapter < catalogList.size()) {
						strChpterName = catalogList.get(curChapter);
					}
				}
			} catch (Exception e) {
				Logger.error("toc item nav labels", e);
			}
			bookmark = BookmarkDao.createSystemBookmark(mBook.contentId, "" + curChapter,
					strChpterName, curChapter, "" + mBook.contentType,
					mBook.bookName, mBook.author, mBook.coverPath);
		}
		return bookmark;
	}

	@Override
	protected Bookmark newUserBookmark() {
		// This reader creates no user bookmarks.
		return null;
	}
	
	@Override
	public void destroy() {
		// Cancels the running chapter load and the download task.
		closeThread();
		stopDownloadAsyncTask();
	}

	/**
	 * @Description 下载彩云彩图网络格式epub异步线程     
	 * @param chapterIndex
	 * @return void
	 */
	protected void startDownloadAsyncTask(int chapterIndex) {
		// Only one SmilDownloadTask exists per activity; later calls pass the chapter to the
		// running task instead of starting another.
		if (mDownloadAsyncTask == null) {
			mDownloadAsyncTask = new SmilDownloadTask(this, chapterIndex);
			mDownloadAsyncTask.start();  
		} else {
			mDownloadAsyncTask.requestChapter(chapterIndex);
		}
	}

	/**
	 * @Description 尝试终止下载异步任务     
	 * @return void
	 */
	protected void stopDownloadAsyncTask() {
		if (mDownloadAsyncTask != null) {
			mDownloadAsyncTask.cancel();
		}
	}
	
	@Override
	protected void onFillFootView(ViewGroup footView) {
		footView.addView(LayoutInflater.from(this).inflate(
				R.layout.reader_footview_text, null));
	}

	/**
	 * @Description 从网络上获取smil文档并解析     
	 * @param smilHref
	 * @return boolean
	 */
	final boolean downloadSmilFile(String smilHref) {
		boolean success = false;
		try {
			// Downloaded SMIL text is cached under a path ending in .online, and an existing cache
			// file is read instead of fetching again.
			final String smilPath = ReaderFileUtil.getSmilFilePath(mBook.contentId, smilHref) + 
					".online";
			
			InputStream is = null;
			if (FileUtils.fileExists(smilPath)) {
				is = new FileInputStream(smilPath);
			} else {
				ContentSeries contentSeries = ContentLoader.getInstance(this).loadContentSeries("", 
						mBook.contentId, smilHref);
				// A missing or empty response returns false before anything is written.
				if (contentSeries == null || TextUtils.isEmpty(contentSeries.content)) {
					return success;
				}
				BufferedWriter bw = null;
				// Any failure while writing or closing returns false, so fetched text is parsed
				// only after its cache file was written.
				try {
					//保存到本地
					bw = new BufferedWriter(new FileWriter(smilPath));
					bw.write(contentSeries.content);
					bw.flush();
				} catch (Exception e) {
					return success;
				} finally {
					try {
						bw.close();
					} catch (IOException e) {
						return success;
					}
				}
				
				is = new ByteArrayInputStream(contentSeries.content.getBytes("UTF-8"));
			}
			
			SmilParser smilParser = new SmilParser(mBook.contentId);
			smilParser.parse(is);
			// Returns true only when SmilParser.parse completes; any exception, including a parse
			// error, leaves false.
			success = true;
		} catch (Exception e) {
		}
		return success;
	}
	
	protected abstract Bitmap getCurrentPageBitmap();
	
	protected abstract void setPageNums(int nums);
}
