/*
 * Shows an online, chapter-based book as paged text. Chapter catalogues and chapter text are
 * fetched over the network, while pagination and text drawing are handed to a NetTxtPlugin that
 * reports back through ITxtCallback. onInitReaderInBackground loads the catalogue off the UI
 * thread, then posts plugin init and initView to the UI thread. Integer.MAX_VALUE in currentPage
 * and -1 in pendingCharOffset mark a position not yet resolved, and applyPendingOffset turns the
 * offset into a page just before each draw. Two PageCache objects hold the shown page and the flip
 * target, and a TextSelectHandler drives selection and digest spans through an informer that reads
 * currentChapter and currentPage at call time.
 */
package com.quavivex.android.LYReader.activity.reader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.work.DefaultRetryPolicy;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.activity.reader.digests.AbsTextSelectHandler;
import com.quavivex.android.LYReader.activity.reader.digests.SelectorControlView;
import com.quavivex.android.LYReader.activity.reader.digests.TextSelectHandler;
import com.quavivex.android.LYReader.data.response.AccessTokenResponse;
import com.quavivex.android.LYReader.data.response.ChapterNavigation;
import com.quavivex.android.LYReader.model.BookContents;
import com.quavivex.android.LYReader.model.BookDigest;
import com.quavivex.android.LYReader.model.BookInfo3;
import com.quavivex.android.LYReader.model.DigestSpan;
import com.quavivex.android.LYReader.model.ShelfBook;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.chapter.ChapterLoader;
import com.quavivex.android.LYReader.chapter.ChapterItem;
import com.quavivex.android.LYReader.chapter.ChapterSource;
import com.quavivex.android.LYReader.util.ReaderApi;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.lereader.core.text.PageCache;
import com.quavivex.lereader.core.text.TextPageCache;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class NetReadTxtView extends BaseReadView implements NetTxtPlugin.ITxtCallback{
	private final String TAG = NetReadTxtView.class.getSimpleName();
	/** 选中模块 */
	private TextSelectHandler selectHandler = new TextSelectHandler(0, 0);
	/**
	 * Stays null until onInitReaderInBackground loads an online catalogue, and appendChapters
	 * extends it. A chapter's position in this list is the chapter index passed to txtPlugin and
	 * readCallback.
	 */
	private ArrayList<ChapterSource> chapterList;
	/** 当前内容下存在的选中章节号，null 表示尚未刷新 */
	private Integer lastSelectPage;
	private NetTxtPlugin txtPlugin;
	private ChapterLoader contentSource;
	/**
	 * Rendered cache of the page currently shown. It is set to null whenever spans, selection or
	 * layout change, so the next drawLayout re-renders it.
	 */
	protected PageCache pageLayout;
	/**
	 * Cache of the page being flipped to. onStopAnim promotes it to pageLayout when a real page
	 * turn finishes.
	 */
	protected PageCache requestedLayout;
	/**
	 * Decoded afresh on each draw while a selection is active. It is recycled when the selection
	 * ends or the view is destroyed.
	 */
	private Bitmap transparentBitmap;
	/**
	 * Set true after a current page is drawn with no selection. onActivityDispatchTouchEvent
	 * returns its negation.
	 */
	private boolean touchBlocked;
	/**
	 * Character offset inside currentChapter that the next draw should land on; -1 means nothing
	 * is pending.
	 */
	private int pendingCharOffset;
	/**
	 * Null until initView or appendChapters sets it. updateReadProgress does nothing while it is
	 * null.
	 */
	protected Integer chapterCount;
	public NetReadTxtView(Context context, Book book,
			IReaderView.IReadCallback readCallback) {
		super(context, book, readCallback);
		// The loader keeps the paging state (getPageIndex, getChargedCount) that
		// fetchNextCatalogPage continues from.
		contentSource = new ChapterLoader(book);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		txtPlugin = new NetTxtPlugin(this);
		setDrawingCacheEnabled(false);
		// Sentinels: applyPendingOffset only assigns currentPage while it equals MAX_VALUE, and
		// only assigns pendingPageMark while it equals MIN_VALUE.
		currentPage = Integer.MAX_VALUE;
		pendingPageMark = Integer.MIN_VALUE;
		currentChapter = Integer.MAX_VALUE;
		startChapter = Integer.MAX_VALUE;
		pendingCharOffset = -1;
	}

	/**
	 * 初始化界面
	 * 
	 * @param chapterSize 章节总数
	 * @param initChapter 初始章节
	 * @param initOffset 初始字符位置
	 */
	protected void initView(int chapterSize, int initChapter, int initOffset) {
	    Logger.info(TAG, "initView");
		chapterCount = chapterSize;
		// Clamps the inputs into range. With chapterSize 10, initChapter 15 becomes 9 and -3
		// becomes 0. Callers pass a non-zero chapterSize, otherwise the clamp would give -1.
		initOffset = initOffset < 0 ? 0 : initOffset;
		initChapter = initChapter < 0 ? 0 : initChapter;
		initChapter = initChapter >= chapterSize ? (chapterSize - 1) : initChapter;
		
		this.currentChapter = initChapter;
		this.startChapter = initChapter;
		// Resets the sentinels so the first draw calls applyPendingOffset, which converts
		// initOffset into a page of initChapter.
		pendingCharOffset = initOffset;
		currentPage = Integer.MAX_VALUE;
		pendingPageMark = Integer.MIN_VALUE;
		setupSelectHandler();
		requestLayout();
	}
	@Override
	protected void onPageSettled(int currIndex, int currPage,
			boolean isRequestPage) {
		// Only a settled current page refreshes selection texts; a preview of the flip target does
		// not.
		if (txtPlugin != null && !isRequestPage) {
			refreshSelectTexts(currIndex);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (txtPlugin != null) {
			txtPlugin.release();
			txtPlugin = null;
		}
		if (selectHandler != null) {
			selectHandler.onDestroy();
		}
		if (transparentBitmap != null) {
			if (!transparentBitmap.isRecycled()) {
				transparentBitmap.recycle();
			}
		}
	}

	private String getBookKey() {
		return AccountManager.getInstance().getActiveUserId();
	}
	@Override
	public void onActivityResume() {
		
	}

	@Override
	public void onActivityPause() {
		
	}

	@Override
	public void updateChapterOrderState(List<Integer> actualIndex, boolean allPay) {
		// Only an all-paid result changes anything, so chapters are always cleared, never set.
		// Book type "0" (the whole book bought, no list) clears every chapter; type "1" clears only
		// chapters whose order is listed.
		if (chapterList == null || !allPay) {
			return;
		}
		if ("0".equals(book.getBookType())) {
			for (ChapterSource catalog : chapterList) {
				catalog.setSelected(!allPay);
			}
		} else if ("1".equals(book.getBookType()) && actualIndex != null) {
			for (ChapterSource catalog : chapterList) {
				if (actualIndex.contains(catalog.getOrder())) {
					catalog.setSelected(!allPay);
				}
			}
		}
	
	}
	
	@Override
	public ArrayList<ChapterSource> getChapterList() {
		return chapterList;
	}
	/**
	 * 增加章节内容
	 * @param addChapters 新增的章节
	 */
	private void appendChapters(ArrayList<ChapterSource> addChapters) {
		// chapterList must already be set, because addAll is called on it directly. A null or
		// empty batch leaves the count unchanged.
		if (addChapters != null && addChapters.size() > 0) {
			if (chapterCount != null) {
				chapterCount += addChapters.size();
			} else {
				chapterCount = addChapters.size();
			}
			
			chapterList.addAll(addChapters);
			// The plugin is told only when it is initialised; before that, init receives the full
			// list size instead.
			if (txtPlugin != null && txtPlugin.isInit()) {
				txtPlugin.appendChapters(addChapters.size());
			}
		}
	}
	@Override
	public String getJumpProgressStr(int flipIndex, int flipTotal) {
		// For example, flipIndex 0 with flipTotal 12 gives "1/12". A chapter with no pages yet
		// shows "-/-".
		if(flipTotal > 0) {
			return new StringBuilder().append(flipIndex + 1).append("/")
					.append(flipTotal).toString();
		}
		return "-/-";
	}
	@Override
	public void gotoPage(int page, boolean anim) {
		gotoPage(currentChapter, page, anim);
	}

	@Override
	public void gotoChar(int chapter, int p, boolean anim) {
		// A negative page means the offset is not paginated yet. The offset is then stored, and
		// Integer.MAX_VALUE, the unresolved-page sentinel, is passed so applyPendingOffset can
		// place it after layout.
		int page = txtPlugin.findPositionPageIndex(chapter, p);
		if (page >= 0) {
			gotoPage(chapter, page, anim);
		} else {
			pendingCharOffset = p;
			gotoPage(chapter, Integer.MAX_VALUE, anim);
		}
	}

	@Override
	public void gotoChapter(ChapterSource info, boolean isPreviewChapter) {
		// An info that is not in chapterList gives index -1, which is passed on unchanged;
		// isPreviewChapter is used as the animation flag.
		gotoPage(chapterList.indexOf(info), 0, isPreviewChapter);
	}

	@Override
	public boolean hasPreSet() {
		return false;
	}

	@Override
	public boolean hasNextSet() {
		return false;
	}

	@Override
	public void gotoPreSet() {
		
	}

	@Override
	public void gotoNextSet() {
	
	}

	@Override
	public void onActivitySaveInstanceState(Bundle outState) {
	}

	@Override
	public Object onActivityRetainNonConfigurationInstance() {
		return null;
	}

	@Override
	public void onActivityRestoreInstanceState(Bundle data) {
	}
	
	@Override
	public ShelfBook updateReadProgress(ShelfBook shelfBook) {
		// The position saved is the first character of the current page, or 0 while pagination
		// cannot resolve it.
		if (shelfBook != null && chapterCount != null) {
			shelfBook.setMax(chapterCount);
			shelfBook.setChapterID(currentChapter);
			shelfBook.setPosition(getPageStartIndex(currentChapter, currentPage));
		}
		return shelfBook;
	}

	protected String getReadProgressText() {
		DecimalFormat df_int = new DecimalFormat("0");
		DecimalFormat df_float = new DecimalFormat("0.0");
		float prcent;
		int cur_chatper = getCurChapterIndex();
		// Overall percent is the in-chapter fraction scaled by one chapter's share, plus the share
		// of the chapters before it. At chapter 2 of 10, page index 4 of 20: (5/20)/10 + 2/10 =
		// 0.225, giving "22.5". Any value of 1 or more prints "100".
		prcent = (getCurReadProgress()+1)*1.0f/(getMaxReadProgress()*1.0f)/(getLayoutChapterMax()*1.0f)
				+cur_chatper*1.0f/(getLayoutChapterMax()*1.0f);
		return prcent >= 1 ? df_int.format(1.f*100): df_float.format(prcent*100);
	}

	@Override
	public ShelfBook newUserBookmark(String userId) {
		// chapterIndex is taken before the bookmark is built. The bookmark name is the text from
		// the page start up to 30 characters later.
		int chapterIndex = currentChapter;
		int position = getCurPageStartIndex();
		
		ShelfBook shelfBook = ShelfBook.createFromBook(userId, book, currentChapter, 
				"other");
		shelfBook.setBookmarkType(1);
		shelfBook.setChapterID(getCurChapterIndex());
		shelfBook.setChapterName(getChapterName(getCurChapterIndex()));
		shelfBook.setPosition(position);
		shelfBook.setContentID(book.getBookId());
		shelfBook.setBookmarkName(txtPlugin.subSequence(chapterIndex, position, position + 30));
		return shelfBook;
	}
	@Override
	public int getMaxReadProgress() {
		return txtPlugin.getChapterPageSize(currentChapter);
	}

	@Override
	public int getCurReadProgress() {
		return currentPage;
	}

	@Override
	public int getCurChapterIndex() {
		return currentChapter;
	}

	@Override
	public boolean dispatchClickEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean canAddUserBookmark() {
		return false;
	}

	@Override
	public View getContentView() {
		return this;
	}

	@Override
	public void dealBuyResult(int exeState) {
		
	}

	@Override
	public boolean onLongPress() {
		return false;
	}

	@Override
	protected boolean isChapterNeedBuy(int chapterIndex, int targetPage) {
		// The range check keeps chapterList.get in bounds. The chapter's selected flag is passed
		// on to checkNeedBuy.
		return readCallback != null && chapterIndex < chapterList.size() && 
				readCallback.checkNeedBuy(chapterIndex, chapterList.get(chapterIndex).isSelected());
	}
	
	private PageCache createTextLayout(int index, int page) {
	    return new TextPageCache(index, page, null);
	}
	@Override
	public void onStopAnim(boolean isRequestPage) {
		super.onStopAnim(isRequestPage);
		if(!isRequestPage){
			// When a real page turn ends, the already rendered target becomes the current cache,
			// so no re-render is needed. The request cache is dropped in both cases.
			pageLayout = requestedLayout;
			refreshSelectTexts(currentChapter);
		}
		requestedLayout = null;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every layout pass calls onFlipStateChanged(false), which drops both page caches and the
		// plugin's cached page without re-paginating.
		onFlipStateChanged(false);
	}
	
	@SuppressLint("WrongCall")
	private void drawLayout(Canvas canvas, boolean isCurrentPage, int index, int page) {
		// Renders only when the cache is missing or belongs to another chapter or page.
		// drawPageFrame paints into the cache's own canvas, and the cache is then copied to the
		// screen.
		if (pageLayout == null || !pageLayout.isSamePage(index, page)) {
			pageLayout = createTextLayout(index, page);
			drawPageFrame(pageLayout.obtainCanvas(getContentWidth(), getContentHeight()), index, page);
		}
		if (pageLayout != null) {
			pageLayout.drawTo(canvas);
		}
	}
	@Override
	public void drawPage(Canvas canvas, int index) {
		// The pending offset is resolved first, so the base drawing sees a real currentPage and
		// not the MAX_VALUE sentinel.
		applyPendingOffset();
		super.drawPage(canvas, index);
	}
	
	@SuppressLint("WrongCall")
    @Override
	protected boolean drawPageContent(Canvas canvas, boolean isCurrentPage, int index, int page) {
		// Returns false without drawing when the plugin is gone or runTask(index) returns true.
		if (txtPlugin == null || txtPlugin.runTask(index)) {
			return false;
		}

		// A set restoreLastPage flag is consumed once here. If the chapter's last page position is
		// greater than 0, the view jumps there and this draw is skipped; a value of 0 falls
		// through and draws normally.
		if (restoreLastPage) {
			restoreLastPage = false;
			int lastPage = txtPlugin.getLastPagePosition(index);
			if (lastPage > 0) {
				gotoPage(index, lastPage, false);
				return false;
			}
		}
		Logger.print("onDrawPage  "+selectHandler.isSelect()+"......"+isCurrentPage);
		if (isCurrentPage) {
			// While selecting, handlerDrawPre runs, a fresh transparent bitmap is decoded, and
			// pageLayout is nulled to force a re-render. handlerDrawPost then draws the overlay on
			// top.
			if(selectHandler != null && selectHandler.isSelect()){
				Logger.trace(TAG,"isCurrentPage"+isCurrentPage+"isSelect true");
				selectHandler.handlerDrawPre();
				if(transparentBitmap != null){
					if(!transparentBitmap.isRecycled()){
						transparentBitmap.recycle();
					}
				}
				transparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
				pageLayout = null;
				drawLayout(canvas, isCurrentPage, index, page);
				selectHandler.handlerDrawPost(canvas, transparentBitmap);
			}else{
				Logger.trace(TAG,"isCurrentPage"+isCurrentPage+"isSelect false");
				drawLayout(canvas, isCurrentPage, index, page);
				// A bitmap that still exists here means a selection just ended. The cache is
				// dropped, the handler reloaded and the bitmap recycled before it is set to null.
				if(transparentBitmap != null && selectHandler != null){
					pageLayout = null;
					selectHandler.reLoadView();
					if(!transparentBitmap.isRecycled()) transparentBitmap.recycle();
				}
				
				touchBlocked = true;
				transparentBitmap = null;
			}
		} else {
			Logger.debug(TAG, "onDrawPage mRequestPage");
			// The flip target uses its own cache, so drawing it never replaces the cache of the
			// page being shown.
			if (requestedLayout == null || !requestedLayout.isSamePage(index, page)) {
				requestedLayout = createTextLayout(index, page);
				drawPageFrame(requestedLayout.obtainCanvas(getContentWidth(), getContentHeight()), index, page);
			}
			if (requestedLayout != null) {
				requestedLayout.drawTo(canvas);
			}
		}

		return true;
	}
	

	@SuppressLint("WrongCall")
    private void drawPageFrame(Canvas canvas, int index, int page) {
		canvas.save();
		// Integer.MAX_VALUE is the unresolved-chapter sentinel, so onDrawContent is skipped for
		// it. Header and progress bar are still drawn.
		if (index != Integer.MAX_VALUE) {
			onDrawContent(canvas);
		}

		int total = txtPlugin.getChapterPageSize(index);
		drawHeaderText(canvas, getChapterName(index));
		drawRightHeader(canvas, getJumpProgressStr(page, total));
		drawProgressBar(canvas, page + 1, total);

		Rect rect = getContentRect();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The text origin is moved down by half the font's full height, fm.bottom - fm.top.
		float fontHeight = fm.bottom - fm.top;
		txtPlugin.onDraw(canvas, index, page, rect.left, rect.top + fontHeight / 2, textPaint,
				textPaint.getFontSpacing(), readSetting.getLineSpaceSize(), rect.width());
		canvas.restore();
	}
	@Override
	protected boolean isBookmarkVisible(int chapterIndex, int targetPage) {
		// Defaults to the page start plus 20 characters; the plugin's page range replaces this
		// when it is available. If the end falls before the start, the window becomes start+20, so
		// start 100 and end 90 give 100..120.
		int startIndex = getPageStartIndex(chapterIndex, targetPage);
		int endIndex = startIndex + 20;
		if (txtPlugin != null) {
			int[] arr = txtPlugin.getPageStartEndPosition(chapterIndex, targetPage);
			if (arr != null && arr.length == 2) {
				startIndex = arr[0];
				endIndex = arr[1];
			}
		}
		endIndex = endIndex < startIndex ? (startIndex + 20) : endIndex;

		return readCallback.hasShowBookMark(chapterIndex, startIndex, endIndex);
	}
	@Override
	protected void onFlipStateChanged(boolean isResetPage) {
		if (txtPlugin == null || !txtPlugin.isInit()) {
			return;
		}

		// Re-pagination path: the first character of the current page is remembered, so the same
		// text is shown after relayout. If it is unknown and nothing is pending, the view falls
		// back to the chapter start.
		if (isResetPage) {
			int readOffset = txtPlugin.findPageFirstPosition(currentChapter, currentPage);
			if (readOffset < 0) {
				if (pendingCharOffset == -1) {
					pendingCharOffset = 0;
				}
			} else {
				pendingCharOffset = readOffset;
			}

			currentPage = Integer.MAX_VALUE;
			pendingPageMark = Integer.MIN_VALUE;
			txtPlugin.invalidateLayoutPage();
		} else {
			// Non-reset path: only the plugin's cached page is invalidated, and pagination is
			// kept.
			txtPlugin.invalidateCachePage();
		}
		pageLayout = null;
		requestedLayout = null;
	}
	/**
	 * 定位某个位置后续绘制时去定位到该位置
	 */
	private void applyPendingOffset() {
		if (pendingCharOffset == -1) {
			return;
		}

		// A negative page leaves the offset pending, so the next draw tries again. An offset of 0
		// is forced to page 0. pendingPageMark stores -(page+1), so page 3 becomes -4.
		int page = txtPlugin.findPositionPageIndex(currentChapter, pendingCharOffset);
		if (page >= 0) {
			if (pendingCharOffset == 0) {
				page = 0;
			}
			isChapterNeedBuy(currentChapter, page);

			if (currentPage == Integer.MAX_VALUE) {
				currentPage = page;
			}
			if (pendingPageMark == Integer.MIN_VALUE) {
				pendingPageMark = -(page + 1);
			}
			pendingCharOffset = -1;
			txtPlugin.invalidateCachePage();
		}
	}

	@Override
	protected void notifyPageProgress(int index, int page) {
		if (txtPlugin != null) {
			int total = txtPlugin.getChapterPageSize(index);
			// Progress is reported only for chapters that already have pages.
			if (total > 0) {
				readCallback.onPageProgressChange(page, total);
			}
		}
	}
	@Override
	protected int[] requestNextPageRange(int chapterIndex, int currentPage) {
		return txtPlugin.requestNextPage(chapterIndex, currentPage);
	}

	@Override
	protected int[] requestPrevPageRange(int chapterIndex, int currentPage) {
		return txtPlugin.requestPretPage(chapterIndex, currentPage);
	}

	@Override
	protected void notifyNoPreContent() {
		readCallback.onNotPreContent();
	}

	@Override
	protected void notifyNoNextContent() {
		readCallback.onNotNextContent();
	}
	@Override
	public void invalidateView(String info) {
		invalidate();
	}

	@Override
	public void onLayoutFinish() {
		// Posted to the UI thread before readCallback is touched, and skipped if the plugin was
		// released in the meantime.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (txtPlugin != null) {
					readCallback.onLayoutProgressChange(getLayoutChapterProgress(), getLayoutChapterMax());
				}
			}
		});
	}

	@Override
	public int calculateLineSize(String text) {
		// Before the view is measured, the width falls back to the screen width minus horizontal
		// padding. breakText returns how many characters of text fit in that width.
		int wp = getContentRect().width();
		if (wp <= 0) {
			wp = getResources().getDisplayMetrics().widthPixels - paddingLeft - paddingRight;
		}
		return textPaint.breakText(text, true, wp, null);
	}

	@Override
	public int calculateLineCount() {
		int hp = getContentRect().height();
		if (hp <= 0) {
			hp = getResources().getDisplayMetrics().heightPixels - paddingTop - paddingBottom;
		}
		// Lines per page is the height over line pitch, rounded. For example, height 1000 with
		// spacing 40 and line space 10 gives 20 lines.
		return Math.round(hp / (textPaint.getFontSpacing() + readSetting.getLineSpaceSize()));
	}

	@Override
	public void search(int type, String orValue) {	
	}

	@Override
	public int onInitReaderInBackground(final int chapter, final int position, String extra) {
		int result = 1;
		startChapter = chapter;
		currentPage = position;
		String userId = getBookKey();
		if (book.isOnline()) {
			ArrayList<BookInfo3> catalogues;
			if (book.chargeMode == 0) {
				catalogues = contentSource.loadCatalogues(userId, book.getFeeStart(), 1, Math.max(2000, chapter + 1));
			} else {
				catalogues = contentSource.fetchChargedCatalogues(userId, 0, Math.max(2000, chapter + 1));
			}
			if (catalogues == null || catalogues.size() <= 0) {
				return -2;
			}
			chapterList = ChapterItem.wrapLocalList(catalogues, book);
		}
		if (chapterList != null && chapterList.size() != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (txtPlugin != null) {
						if (book.isOnline()) {
							txtPlugin.init(chapterList.size(), startChapter);
						}
						initView(chapterList.size(), chapter, position);
					}
				}
			});
			if (txtPlugin == null) {
				result = -1;
			}
		} else {
			result = -2;
		}
		return result;
	}

	@Override
	public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
		return !touchBlocked;
	}

	@Override
	public boolean onActivityDispatchKeyEvent(KeyEvent event) {
		// While touches are blocked and a selection is active, a key event cancels the selection
		// and is consumed.
		if (touchBlocked && selectHandler != null && selectHandler.isSelect()) {
			selectHandler.setSelect(false);
			return true;
		}
		return false;
	}

	private void setupSelectHandler() {
		// The handler is rebuilt only on first use or after a size change. Old spans are released,
		// and lastSelectPage is cleared so refreshSelectTexts runs again for the new handler.
		if(selectHandler == null 
				|| selectHandler.isChangeSize(getMeasuredWidth(), getMeasuredHeight())){
			if(selectHandler != null){
				selectHandler.releaseSpan();
			}
			lastSelectPage = null;
			selectHandler = new TextSelectHandler(getMeasuredWidth(),
					getMeasuredHeight());
			selectHandler.setSelectorLocationListener(new SelectorControlView(
					this, (Activity) getContext()));
			// Each informer callback reads currentChapter and currentPage when it is called, so it
			// follows page flips without being rebuilt.
			selectHandler.setViewInformer(new AbsTextSelectHandler.IViewInformer() {
				@Override
				public int getCurrentPage() {
					return currentPage;
				}

				@Override
				public String getData(int start, int end) {
					return txtPlugin.subSequence(currentChapter, start, end);
				}

				@Override
				public void onInvalidate() {
					txtPlugin.invalidateCachePage();
				}

				@Override
				public int findIndexByLocation(int x, int y, int tolerance) {
					return txtPlugin != null && txtPlugin.isInit() ? txtPlugin
							.findIndexByLocation(currentChapter, currentPage, x, y, false) : -1;
				}

				@Override
				public Rect findRectByPosition(int start, int end) {
					if (txtPlugin != null && txtPlugin.isInit()) {
						RectF rect = txtPlugin.findRectByPosition(
								currentChapter, start, end);
						if (rect != null) {
							return new Rect((int) rect.left, (int) rect.top,
									(int) rect.right, (int) rect.bottom);
						}
					}
					return null;
				}

				@Override
				public void setBookDigestsSpan(DigestSpan span, int start,
						int end) {
					Logger.print("setBookDigestsSpan >> " + start + ", " + end);
					// Clearing pageLayout makes the next draw re-render the page with the new
					// span.
					pageLayout = null;
					txtPlugin.setSpan(currentChapter, span, start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				@Override
				public void deleteBookDigestsSpan(DigestSpan digestSpan) {
					Logger.print("deleteBookDigestsSpan >> " + digestSpan);
					pageLayout = null;
					txtPlugin.removeSpan(currentChapter, digestSpan);
				}

				@Override
				public void stopAinm() {
					stopAnimation();
				}

				@Override
				public BookDigest newBookDigest(BookDigest digest) {
					digest.setId(-1);
					return digest;
				}
			});
		}
		refreshSelectTexts(currentChapter);

		Rect rectangle = new Rect();
		getWindowVisibleDisplayFrame(rectangle);
		// Selector coordinates are shifted up by the top of the visible window frame.
		selectHandler.setRectOffset(0, -rectangle.top);
	}
	private void refreshSelectTexts(final int currIndex) {
		// Runs only for a chapter different from the last one refreshed, or after lastSelectPage
		// was cleared.
		if (selectHandler != null && selectHandler.isInit() && 
				(lastSelectPage == null || lastSelectPage.intValue() != currIndex)) {

			selectHandler.updateSelectTexts(book.getBookId(), 
					currIndex, book.getBookName(), 
					getChapterName(currIndex), 
					0, book.getAuthor());
			selectHandler.reLoadView();
			lastSelectPage = currIndex;
		}
	}
	
	protected String getChapterName(int index) {
		ChapterSource info = getChapterAt(index);
		// Gives an empty string for an out-of-range index or an unnamed chapter.
		if(info != null && !TextUtils.isEmpty(info.getName())){
			return info.getName();
		}
		return "";
	}
	@Override
	public void gotoBookmark(ShelfBook shelfBook, boolean animation) {
		if(shelfBook == null){
			return;
		}
		final int chapterIndex =  shelfBook.getChapterID();
		final int startIndex = shelfBook.getPosition();
		// Any exception from the jump is logged and not rethrown.
		try {
			gotoChar(chapterIndex, startIndex, animation);
		}catch (Exception e) {
			Logger.error(TAG, e);
		}
		
	}
	@Override
	public int getLayoutChapterProgress() {
		return txtPlugin.getLayoutChapterProgress();
	}
	@Override
	public int getLayoutChapterMax() {
		return txtPlugin.getLayoutChapterMax();
	}
	@Override
	public void onShowContentView() {
	}
	@Override
	public void onHideContentView() {
	}

	@Override
	public ChapterSource getCurrentCatalog() {
		return getChapterAt(currentChapter);
	}
	
	protected ChapterSource getChapterAt(int index) {
		// Out-of-range indexes, including -1 and the MAX_VALUE sentinel, give null. chapterList
		// must be non-null.
		return index < 0 || index >= chapterList.size() ? null
				: chapterList.get(index);
	}

	@Override
	public boolean handlerSelectTouchEvent(MotionEvent event, AbsTextSelectHandler.ITouchEventDispatcher dispatcher) {
		return selectHandler != null && selectHandler.handlerTouch(event, dispatcher);
	}

	@Override
	protected Integer getChapterCount() {
		return chapterCount;
	}

	@Override
	public TextSelectHandler getTextSelectHandler() {
		return selectHandler;
	}

	@Override
	public String getCurPageContent(){
		String content = "";
		if(txtPlugin != null){
			// Returns an empty string when the plugin is gone or the page range is unavailable.
			int[] arr = txtPlugin.getPageStartEndPosition(currentChapter, currentPage);
			if(arr != null && arr.length == 2){
				content = txtPlugin.subSequence(currentChapter, arr[0], arr[1]);
			}
		}
		return content;
	}

	@Override
	public void drawBackgroundByLocation(DigestSpan span, int start, int end) {
		pageLayout = null;
		txtPlugin.setSpan(currentChapter, span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public int getCurPageStartIndex() {
		int position = 0;
		int[] arr = txtPlugin.getPageStartEndPosition(currentChapter, currentPage);
		if(arr != null && arr.length == 2){
			position = arr[0];
		}
		return position;
	}

	@Override
	public int getPageStartIndex(int chapterIndex,int pageIndex) {
		// A negative plugin result, meaning the page is not found, is reported as 0.
		int position = txtPlugin.findPageFirstPosition(chapterIndex, pageIndex);
		return position < 0 ? 0 : position;
	}

	@Override
	public int getCurPageLastIndex() {
		int position = 0;
		int[] arr = txtPlugin.getPageStartEndPosition(currentChapter, currentPage);
		if(arr != null && arr.length == 2){
			position = arr[1];
		}
		return position;
	}

	@Override
	public int getPageLastIndex(int chapterIndex,int pageIndex){
		int position = 0;
		int[] arr = txtPlugin.getPageStartEndPosition(chapterIndex, pageIndex);
		if(arr != null && arr.length == 2){
			position = arr[1];
		}
		return position;
	}

	@Override
	public void deleteDrawSpan(DigestSpan span) {
		pageLayout = null;
		txtPlugin.removeSpan(currentChapter, span);
	}

	@Override
	public void fetchNextCatalogPage() {
		// Offline books fetch nothing. chargeMode 0 continues from the loader's page index; other
		// modes continue from its charged count. Each request asks for 2000 entries.
		if(book.isOnline()){
			notifyCatalogRequestStart();
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<BookInfo3>  appendList = book.chargeMode == 0 ? contentSource.loadCatalogues(getBookKey(), book.getFeeStart(), contentSource.getPageIndex(), 2000):contentSource.fetchChargedCatalogues(getBookKey(), contentSource.getChargedCount(), 2000);
					final ArrayList<ChapterSource> tmpList= ChapterItem.wrapLocalList(appendList, book);
					// The chapters are appended and completion is reported on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							appendChapters(tmpList);
							notifyCatalogComplete(tmpList);
						}
					});
				}
			}).start();
			
		}
	
	}

	@Override
	public String getChapterInputStream(int index) {
		String result = null;
		ChapterSource catalog = chapterList.get(index);
		final String userId = getBookKey();
		if(catalog.isSelected()){
			if(index == getCurChapterIndex()){
				requestBuyCheck(index, catalog.isSelected());	
			}
		}else if(book.chargeMode == 0){
			AccessTokenResponse response = ReaderApi.getUserContainer(userId, userId, userId);
			if(response != null && "0000".equals(response.getCode())){
				// On code "0000" any <br> tag becomes a newline, so "a<br/>b" becomes "a\nb". The
				// code "9999" with inner code "1008" marks the chapter selected. "9999" with
				// "1004" only asks for a buy check. Any other code returns the message text as the
				// content.
				ChapterNavigation chapterNavigation = ReaderApi.getContentText(response.getAccessToken(), book.getOutBookId(), catalog.getBookId(), catalog.getChapterId(), String.valueOf(catalog.getOrder()));
				if(chapterNavigation != null){
					if("0000".equals(chapterNavigation.getCode())){
						result = chapterNavigation.getMessage().replaceAll("<br[^>]*>","\n");
					}else if("9999".equals(chapterNavigation.getCode()) && "1008".equals(chapterNavigation.getInnercode())) {
						catalog.setSelected(true);
	                    if(index == getCurChapterIndex()){
	                        requestBuyCheck(index, catalog.isSelected());
	                    }
	                }else if("9999".equals(chapterNavigation.getCode()) && "1004".equals(chapterNavigation.getInnercode())) {
						if(index == getCurChapterIndex()){
	                        requestBuyCheck(index, true);
	                    }
					}else{
						result = chapterNavigation.getMessage();
					}
				}
			}
		}else{
			result = fetchChapterContent(index);
		}
			
		return result;
	}
	private String fetchChapterContent(int index) {
		// The URL carries the view's current pixel size. Requests use a 5-second timeout, 2
		// retries and backoff multiplier 1.0.
		final String url = App.getInstance().getBaseUrl()+"/book/"+book.getBookId()+"/"+chapterList.get(index).getOrder()+"/bookContents?width="+getWidth()+"&height="+getHeight();
		RequestFuture<String> requestFuture = RequestFuture.newFuture();
		StringRequest request = new StringRequest(url,requestFuture,requestFuture);
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,  2, 1.0f));
		Volley.getInstance().request(request);
		String bookContent;
		try {
			// Blocks until Volley delivers. An empty body, interruption or execution failure
			// returns null.
			bookContent = requestFuture.get();
			if (!TextUtils.isEmpty(bookContent)) {
				BookContents bookContents= JsonModel.parseObject(bookContent,
						BookContents.class);
				return bookContents.getBookContents();
			} 
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}
	
    private void requestBuyCheck(final int index,final boolean isBuy) {
        // Posted to the UI thread because getChapterInputStream calls this from a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(readCallback != null){
                    readCallback.checkNeedBuy(index, isBuy); 
                }
            }
        });
        
    }

}
