/*
 * Shows a book chapter by chapter in a reader view and handles touches, keys, a catalog panel, a
 * menu popup, bookmarks, paid-chapter checks, the screen timeout and read-aloud continuation.
 * onCreate reads the Book and key from the intent, sizes the tap zones, builds the views and
 * listeners, then starts an InitTask. Chapter loads go through loadCatalog, which checks purchase
 * rules and starts a CatalogLoadTask; results reach the UI thread through fillReadView and
 * hideReadViewLoading. Two indexes, mCurrentCatalogIndex and mRequestCatalogIndex, are shared
 * state: they differ while a load is pending, onContentPrepared copies the request into the
 * current one, and cancelRequest resets it. isInit gates touch and key handling.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.anim.LoadingViewHelper;
import com.quavivex.android.sfreader.application.MyAndroidApplication;
import com.quavivex.android.sfreader.util.BuyDialogFactory;
import com.quavivex.android.sfreader.util.DialogFactory;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.lereader.core.format.Chapter;
import com.quavivex.lereader.core.format.ContentInfo;
import com.quavivex.lereader.core.format.FormatPlugin;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaseReaderActivityLeyue extends BaseContextActivity implements ReaderCallback, PlaybackListener, PageListener {
	final String EVENT_SHOW_BUY_POINT_ID   		 = "ShowBuyPoint";
	final String VALUE_SHOW_BUY_POINT_COMFIRM    = "点击确认";
	final String VALUE_SHOW_BUY_POINT_CANCEL     = "点击取消";

	private View baseView;
	private View mLoadingView;
	private LoadAndRetryController mLoadAndRetryController;
	private TextView mLoadingViewTipTV;
	private View mProgressBar;
	private LinearLayout loadingProgressLay;
	private Button userOprButton;
	private LinearLayout userSettingLay;
	private ImageView mTipImageView;

	/**
	 * Read from the EXTRA_KEY extra in onCreate; only whether it is null reaches the log.
	 */
	String secretKey = null;
	private static final String EXTRA_BOOK = "extra_book";
	private static final String EXTRA_KEY  = "extra_key";

	static final String TAG = BaseReaderActivityLeyue.class.getSimpleName();

	private final String PAGE_NAME = "阅读界面";

	/**
	 * 网络设置 dialog
	 */
	private Dialog mNetSettingDialog;

	private Dialog netEidtDialog;
	private boolean isInitNetData;
	/**
	 * waitting dialog
	 */
	private Dialog mWaittingDialog;
	Book mBook;

	BookMarkHandle bookMarkHandle;

	FormatPlugin mPlugin;

	PreferenceHelper mPreferencesUtil;

	BaseReaderActivityLeyue self;

	/** 屏幕宽度	 */
	private int screenWidth;

	/** 屏幕高度	 */
	private int screenHeight;

	/**
	 * Edges of the central tap zone, set in onCreate: on a 1080x1920 screen, toolTouchAreaW is
	 * 540, toolbarLP 270, toolbarRP 810, toolTouchAreaH 960, toolbarTP 480 and toolbarBP 1440, so
	 * the zone covers the middle half in each direction.
	 */
	int toolbarLP;

	int toolbarRP;

	int toolbarTP;

	int toolbarBP;

	private int		toolTouchAreaH;

	private int		toolTouchAreaW;

	SyncThreadPool mSyncThreadPool;

	private LruCache<String, Bitmap> mMemoryCache;

	View mHelpView;

	BaseReadView mReadView;

	RelativeLayout mCatalogLay;
	CatalogView mCatalogView;

	private boolean hasAddBookMark;

	/**
	 * Catalog index of the chapter on screen. It only changes in onContentPrepared, and onDestroy
	 * saves it into the system bookmark.
	 */
	int mCurrentCatalogIndex;

	/**
	 * Catalog index of the chapter being loaded. It equals mCurrentCatalogIndex when no load is
	 * pending, and loadCatalog only starts a new load in that state unless forced.
	 */
	int mRequestCatalogIndex;

	/**
	 * Arguments of the latest loadCatalog call. They are stored even when that call loads nothing.
	 * A requestPageIndex of -1 marks a backward move.
	 */
	int catalogIndex;

	int requestPageIndex;

	BookMark bookMark;

	private TouchDetector mClickDetector;

	/**
	 * While false, dispatchTouchEvent swallows every touch and the key handlers react only to the
	 * back key.
	 */
	boolean isInit;

	private Runnable breakReminder;

	private ReaderMenuPopWin mReaderMenuPopWin;

	private BookMark curUserBookMark;

	/**
	 * Set by checkNeedBuy when the buy dialog is shown but the load is not blocked. The next pass
	 * through loadCatalog consumes it and clears it.
	 */
	private boolean isHandleForInvalidPage;

	/**
	 * The Book travels as a Serializable extra. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
	 * start the reader.
	 */
	public static void openActivity(Context context, Book book, String secretKey){
		Intent intent = new Intent(context, BaseReaderActivityLeyue.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_BOOK, book);	
		intent.putExtra(EXTRA_KEY, secretKey);
		context.startActivity(intent);
	}

	public BaseReaderActivityLeyue(){
		// breakReminder is made once so that postDelayed and removeCallbacks always refer to the
		// same Runnable.
		breakReminder = new BreakReminder(this);
		self = this;
		hasAddBookMark = false;
		catalogIndex   = 0;
		requestPageIndex = 0;
		isHandleForInvalidPage = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if(intent == null){
			finish();
			return;
		}else{
			mBook = (Book) intent.getSerializableExtra(EXTRA_BOOK);	
			secretKey = (String) intent.getSerializableExtra(EXTRA_KEY);
			Logger.debug("ReaderLog", "---secretKey---" + (secretKey == null ? null : "***"));
		}

		// A book without a file path ends the activity before any view or listener is built.
		if(mBook == null || TextUtils.isEmpty(mBook.getFilePath())){
			finish();
			return;
		}

		mPreferencesUtil = PreferenceHelper.getInstance(self);
		bookMarkHandle = BookMarkHandle.getInstance(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		//获取屏幕宽度高度
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Each shift by one halves the value; see the toolbar fields for a worked example.
		toolTouchAreaW = screenWidth >> 1;
		toolTouchAreaH = screenHeight >> 1;
		toolbarLP = toolTouchAreaW >> 1;
		toolbarRP = screenWidth - toolbarLP;
		toolbarTP = toolTouchAreaH >> 1;
		toolbarBP = screenHeight - toolbarTP;

		mSyncThreadPool = new SyncThreadPool();

		setContentView(R.layout.activity_content);

		//reader view
		mReadView = (BaseReadView) findViewById(R.id.pf_readview);
		//catalog
		mCatalogLay = (RelativeLayout) findViewById(R.id.baseview_catalog);
		// Saves the system screen-off timeout so onPause can put it back. If the setting is
		// missing, the field stays 0, and setScreenLock ignores non-positive values, so nothing is
		// restored.
		try {
			systemLockScreenTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
		}

		// The order matters. The catalog view must exist before showReaderContentView checks it,
		// the menu needs mReadView, and InitTask starts only after the page listener and the touch
		// detector are in place.
		initReaderCatalogView();

		showReaderContentView();

		initReadView();

		initMenu();

		initClickDetector();

		init();

		initHelpView();

		initNetHandle();

		ReadAloudManager.getInstance().register(this);

		overridePendingTransition(R.anim.reader_in_anim, R.anim.reader_out_anim);
	}

	private void testLru() {
		// maxMemory is in bytes. One eighth of a 256 MiB heap gives a maxSize of 33554432. The
		// cast to int keeps this within int range.
		int stackSize = (int) Runtime.getRuntime().maxMemory();

		int maxSize = stackSize / 8;

		mMemoryCache = new MemoryCache(this, maxSize);

	}

	/**
	 * Stores the bitmap only when no entry exists for the key, so an existing bitmap is never
	 * replaced. mMemoryCache must first be created by testLru.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemoryCache(key) == null) {
			Logger.log("---addKey---"+key);
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		Logger.log("---getKey---"+key);
		return mMemoryCache.get(key);
	}

	/**
	 * 通过网络下载初始化数据错误时，提示网络出错框
	 */
	private void initNetHandle(){
		// The dialog gets four fifths of the display width and half its height, for example
		// 864x960 on a 1080x1920 display.
		netEidtDialog  = new Dialog(self, R.style.DialogStyle);
		Display d = getWindowManager().getDefaultDisplay();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(d.getWidth() * 4 / 5), d.getHeight() / 2);
		baseView = LayoutInflater.from(self).inflate(R.layout.reader_dialog_initview, null);
		netEidtDialog.setContentView(baseView ,params);
		// mLoadingView must be inflated before getHandleView, because every getter it calls looks
		// up its child in this view.
		mLoadingView = getLayoutInflater().inflate(R.layout.dialog_loading_retry, null);
		getHandleView();
		mLoadAndRetryController = new LoadAndRetryController(this, new LoadRetryListener(this));
	}

	/**
	 * Caches the loading-view children in fields. Each lookup goes through a protected getter, so
	 * a subclass can return other views.
	 */
	protected void getHandleView(){
		mLoadingViewTipTV = getLoadingViewTipTV();
		mProgressBar = getLoadingProgress();
		loadingProgressLay = getLoadingProgressView();

		userOprButton = getUserOprBut();
		userSettingLay = getUserSettingLay();

		mTipImageView = getTipImgView();
	}

	protected TextView getLoadingViewTipTV(){
		return (TextView) mLoadingView.findViewById(R.id.loading_progress_txt);
	}

	protected Button getUserOprBut(){
		return (Button) mLoadingView.findViewById(R.id.user_setting_set);
	}

	protected LinearLayout getUserSettingLay(){
		return (LinearLayout) mLoadingView.findViewById(R.id.user_setting_lay);
	}

	protected LinearLayout getLoadingProgressView(){
		return (LinearLayout) mLoadingView.findViewById(R.id.progress_loading);
	}

	protected ImageView getTipImgView(){
		return (ImageView) mLoadingView.findViewById(R.id.Isreader_not);
	}

	protected View getLoadingProgress(){
		return mLoadingView.findViewById(R.id.progress);
	}

	@Override
	protected void onDestroy() {
		// The bookshelf broadcast and the thread-pool shutdown run after super.onDestroy.
		super.onDestroy();	
		sendUpdateBookShelfBroadcast();
		if(mSyncThreadPool != null){
			mSyncThreadPool.shutdown();
		}
		// Saves the reading position only if mCurrentCatalogIndex is a valid catalog index. The
		// chapter id comes from the catalog and the position from the read view's page index.
		if(mPlugin != null && bookMark != null && mCurrentCatalogIndex >= 0 && mCurrentCatalogIndex <= mPlugin.getCatalog().size() - 1){
			bookMark.setChapterID(mPlugin.getCatalog().get(mCurrentCatalogIndex).getId());
			bookMark.setPosition(mReadView.getPageIndex());
			bookMarkHandle.updateOrCreateSysBookMark(bookMark);
		}	

		ReadAloudManager.getInstance().release();
	}

	private void initHelpView(){
		mHelpView  = findViewById(R.id.pf_read_help);
		SharedPreferences preferences = mPreferencesUtil.getPreferences();
		// The overlay shows while the "reader_help" preference is true, which is also its value
		// when unset. HelpClickListener handles the click.
		if(preferences.getBoolean("reader_help", true)){
			mHelpView.setVisibility(View.VISIBLE);
			mHelpView.setOnClickListener(new HelpClickListener(this));
		}
	}

	private void initReadView(){
		mReadView.setPageListener(this);
	}

	private void initClickDetector(){
		mClickDetector = new TouchDetector(new TouchCallback(this));
	}

	private void initMenu(){
		mReaderMenuPopWin = new ReaderMenuPopWin(mReadView, this, mBook, new MenuListener(this));
	}

	private void initReaderCatalogView(){
		mCatalogView = new CatalogView(self, new CatalogListener(this));
	}

	final void showMenu(){		
		// The menu never opens while the catalog panel is visible.
		if(!mReaderMenuPopWin.isShowing() && !mCatalogLay.isShown()){
			mReaderMenuPopWin.show();
		}
	}

	private void dismissMenu(){
		if(mReaderMenuPopWin.isShowing()){
			mReaderMenuPopWin.dismiss();
		}
	}

	protected void showReaderContentView(){
		if(mCatalogView != null && mCatalogView.isShown()){
			dismissReaderCatalogView();
		}
	}

	protected void showReaderCatalogView(){
		// Opens only once the plugin exists and the panel is not already showing. The view is
		// added to its container the first time only, and the catalog list is set again on every
		// opening.
		if(mCatalogView != null && mPlugin != null && !mCatalogView.isShowing){
			if(mCatalogView.getParent() == null){
				mCatalogLay.addView(mCatalogView);
			}
			mCatalogView.setVisibility(View.VISIBLE);
			mCatalogView.isShowing = true;
			mCatalogLay.setVisibility(View.VISIBLE);
			mCatalogView.setCatalog(mPlugin.getCatalog());
			// The first argument, 0, is Animation.ABSOLUTE. X moves from -screenWidth to 0, so the
			// panel slides in from the left over 600 ms; Y stays fixed.
			Animation anim = new TranslateAnimation(0, -screenWidth, 0, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			anim.setDuration(600);
			anim.setAnimationListener(new CatalogShowAnimListener(this));
			mCatalogView.startAnimation(anim);
		}		
	}

	protected void dismissReaderCatalogView(){
		// isDismissing stops a second hide from restarting the animation. The view is made
		// INVISIBLE first, and X moves from 0 to -screenWidth over 350 ms. CatalogHideAnimListener
		// handles the end.
		if(mCatalogView != null && !mCatalogView.isDismissing){
			mCatalogView.isDismissing = true;
			mCatalogView.setVisibility(View.INVISIBLE);
			Animation anim = new TranslateAnimation(0, 0, 0, -screenWidth, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			anim.setDuration(350);
			anim.setAnimationListener(new CatalogHideAnimListener(this));
			mCatalogView.startAnimation(anim);			
		}
	}

	protected void reflashCurrentPageBookmark() {
		int currentapiversion = Build.VERSION.SDK_INT;
	}

	protected void selectCatalog(int index){
		loadCatalog(index, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {	
		// Until isInit is set, every event returns false without being dispatched.
		boolean re = false;
		if(isInit){
			// With the catalog or help overlay up, touches go to the normal view hierarchy.
			if(mCatalogLay.isShown() || mHelpView.isShown()){
				re = super.dispatchTouchEvent(ev);
			}else{
				// The read view gets the first chance at the event, then the click detector. If
				// either consumes it, the method returns false without normal dispatch; otherwise
				// the event goes through the normal view hierarchy.
				if(mReadView.handleTouchWithListener(ev, this)){
					re = false;
				}else{
					re = mClickDetector.onTouch(ev) ? false : super.dispatchTouchEvent(ev);
				}
			}
		}
		return re;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		// Also reached through dispatchTouchEventCallBack, so the read view receives events
		// forwarded back to the activity.
		return mReadView.handleTouch(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean re = true;
		// Before init only the back key is handled; any other key returns true, so it is consumed.
		if(isInit || keyCode == KeyEvent.KEYCODE_BACK){
			// Back closes the menu first, then the catalog. Only when neither is open does it
			// reach the superclass and leave.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				if (mReaderMenuPopWin.isShowing()) {
					dismissMenu();
					return true;
				}
				if(mCatalogLay.isShown()){
					showReaderContentView();
					return true;
				}
			}
			// When volume keys turn pages and nothing is being read aloud, the key-up is consumed
			// so the volume does not change; onKeyDown has already turned the page. Because &&
			// binds tighter than ||, the mReadView check applies only to volume-down.
			if(mPreferencesUtil.isVolumeKeyTurnPage() && !ReadAloudManager.getInstance().isPlaying() && 
					(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && mReadView != null)){
				//do nothing
			} else {
				re = super.onKeyUp(keyCode, event);	
			}
		}
		return re;
	}

	/**
	 * System screen-off timeout captured in onCreate and restored in onPause.
	 */
	private int systemLockScreenTime;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		boolean re = true;		
		if(isInit || keyCode == KeyEvent.KEYCODE_BACK){
			// A key pressed during a page animation only stops the animation and is consumed.
			if(mReadView.isAnimating()){
				mReadView.stopAnimation();
			}else{
				if(mPreferencesUtil.isVolumeKeyTurnPage() && !ReadAloudManager.getInstance().isPlaying()){
					if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
						gotoPrePage();
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && mReadView != null){
						gotoNextPage();
						return true;
					}
				}
				// The menu key toggles the popup. Every other key not handled above goes to the
				// superclass.
				if(keyCode == KeyEvent.KEYCODE_MENU){
					if(!mReaderMenuPopWin.isShowing()){
						showMenu();
					}else{
						dismissMenu();
					}
				}else{
					re = super.onKeyDown(keyCode, event);
				}
			}
		}
		return re;
	}

	/**
	 * With 5 pages, index 4 gives 4+1 >= 5, so the next chapter is requested; index 2 moves to
	 * page 3.
	 */
	private void gotoNextPage(){
		if(mReadView != null){
			int index = mReadView.getClampedPage();
			int count = mReadView.getPageCount();

			if(index + 1 >= count){
				onRequestNextContent();
			}else{
				mReadView.requestPage(++index, true);
			}
		}
	}

	/**
	 * At page 0 the previous chapter is requested; onRequestPreContent loads it backward with page
	 * -1.
	 */
	private void gotoPrePage(){
		if(mReadView != null){
			int index = mReadView.getClampedPage();
			if(index <= 0){				
				onRequestPreContent();
			}else{
				mReadView.requestPage((index - 1), true);
			}
		}
	}

	/**
	 * Requests the page already shown, so the reader stays where it is instead of moving into the
	 * chapter that the buy dialog guards.
	 */
	private void gotoPrePageWithBuyPoint() {
		if(mReadView != null){
			int index = mReadView.getClampedPage();
			mReadView.requestPage(index, true);
		}
	}

	/**
	 * Fills a system bookmark, type 0. setCurBookMark uses type 1 for user bookmarks.
	 */
	final void initBookMark(BookMark bookMark, ContentInfo contentInfo){
		bookMark.setAuthor(contentInfo.author);
		bookMark.setContentID(contentInfo.contentId);
		bookMark.setBookmarkName(contentInfo.name);
		bookMark.setUserID(mPreferencesUtil.getUserId());
		bookMark.setBookmarkType(0);
		bookMark.setSoftDelete(0);
	}

	private void init() {
		InitTask initTask = new InitTask(this);
		initTask.start();
	}

	/**
	 * Linear search by chapter id. An unknown id returns catalog.size(): with 10 chapters that is
	 * 10, which loadCatalog rejects as out of range.
	 */
	final int loadCatalogID(String catalogID){
		ArrayList<Chapter> catalog = mPlugin.getCatalog();
		int c = catalog.size();
		for(int i = 0, len = catalog.size(); i < len; i++){
			if(catalog.get(i).getId().equals(catalogID)){
				c = i;
				break;
			}
		}
		return c;
	}

	protected void loadCatalog(int catalogIndex, boolean isBackward){
		// A backward move asks for page -1; a forward move asks for page 0.
		loadCatalog(catalogIndex, isBackward ? -1 : 0, false);
	}

	protected void loadCatalog(int catalogIndex, int requestPageIndex){
		loadCatalog(catalogIndex, requestPageIndex, false);
	}

	protected void loadCatalog(int catalogIndex, int requestPageIndex, boolean forceLoad){
		this.catalogIndex = catalogIndex;
		this.requestPageIndex = requestPageIndex;
		// Loads only if forced, or if the target is neither the current nor the pending chapter
		// and no load is pending. Example: with current and request both 3, a target of 4 loads.
		// While 4 is pending, calls for 4 or 5 are ignored until onContentPrepared or
		// cancelRequest.
		if(forceLoad || (this.catalogIndex != mCurrentCatalogIndex && this.catalogIndex != mRequestCatalogIndex 
				&& mRequestCatalogIndex == mCurrentCatalogIndex)){
			// When checkNeedBuy returns true, the buy dialog is up and nothing loads.
			if(!checkNeedBuy(this.catalogIndex, this.requestPageIndex)){
				// The dialog was shown from the chapter just before the fee chapter. With a valid
				// current chapter, the reader stays on its page; otherwise the load falls back to
				// chapter 0, page 0.
				if(isHandleForInvalidPage){
					isHandleForInvalidPage = false;
					if(mCurrentCatalogIndex >= 0){
						gotoPrePageWithBuyPoint();
						return;
					}else{
						this.catalogIndex = 0;
						this.requestPageIndex = 0;
					}
				}

				Logger.log("---catalogIndex---return-"+this.catalogIndex);
				ArrayList<Chapter> catalog = mPlugin.getCatalog();
				// Any index outside the catalog, including -1 from going back at chapter 0, loads
				// nothing.
				if(this.catalogIndex < 0 || this.catalogIndex > catalog.size() - 1){
					return;
				}
				String catalogID = catalog.get(this.catalogIndex).getId();
				// An empty chapter id leaves mRequestCatalogIndex unchanged, so no load is marked
				// pending.
				if(!TextUtils.isEmpty(catalogID)){
					mRequestCatalogIndex = this.catalogIndex;
					mReadView.pauseDrawing();
					CatalogLoadTask catalogLoadTask = new CatalogLoadTask(this, catalogID);
					catalogLoadTask.start();
				}	
			}
		}
	}

	protected void hideReadViewLoading(){
		// Both methods post to the UI thread, so background tasks can call them.
		runOnUiThread(new HideLoadingTask(this));		
	}	

	protected void fillReadView(Spannable spannable, String catalogTitle, String catalogID, int catalogIndex){
		runOnUiThread(new FillReadViewTask(this, spannable, catalogTitle, catalogID, catalogIndex));                        
	}

	@Override
	protected void onStop() {
		stopRestRemark();
		super.onStop();
	}

	protected boolean onInit(){
		return true;		
	}

	@Override
	public void onPageChange(int curPage, int pages) {
		mReaderMenuPopWin.setPageInfo(curPage, pages);
	}

	/**
	 * Both checks use the requested index, not the current one, so they already account for a
	 * pending load.
	 */
	final boolean hasPreContent(){
		return (mRequestCatalogIndex - 1 >= 0);
	}

	final boolean hasNextContent(){
		int nextCatalogIndex = mRequestCatalogIndex + 1;
		if(mPlugin != null && nextCatalogIndex <= mPlugin.getCatalog().size() - 1){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean canRequestPreContent() {
		boolean result = true;
		if(!hasPreContent()){
			// The toast says the reader is already at the first page.
			ToastHelper.showShortToast(this, "已经是第一页了");
			result = false;
		}
		return result;
	}

	@Override
	public boolean canRequestNextContent() {
		int index = mCurrentCatalogIndex;
		boolean result = true;
		if(!hasNextContent()){
			// The toast says the reader is already at the last page.
			ToastHelper.showShortToast(this, "已经是最后一页了");
			result = false;	
		}
		return result;
	}

	@Override
	public void onRequestPreContent() {
		loadCatalog(mCurrentCatalogIndex - 1, true);
	}

	@Override
	public void onRequestNextContent() {		
		loadCatalog(mCurrentCatalogIndex + 1, false);
	}

	@Override
	public void cancelRequest() {
		// Drops the pending load, so loadCatalog can accept a new target.
		mRequestCatalogIndex = mCurrentCatalogIndex;
	}

	@Override
	public void onContentPrepared() {
		// Commits the loaded chapter as current and refreshes the page count in the menu.
		mCurrentCatalogIndex = mRequestCatalogIndex;
		mReaderMenuPopWin.setPageInfo(mReadView.getClampedPage(), mReadView.getPageCount());
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRestRemark();
		setScreenLockTime();
		MobclickAgent.onPageStart(PAGE_NAME); //统计页面        
		MobclickAgent.onResume(self); //统计时长
	}

	/**
	 * Clears any pending reminder first, so only one is queued. Options 0, 1 and 2 give 45, 90 and
	 * 120 minutes; option 1 gives 5400000 ms. Any other option leaves 0, which posts the reminder
	 * with no delay. onStop removes it.
	 */
	final void startRestRemark(){
		stopRestRemark();
		int timeMs = 0;
		switch (mPreferencesUtil.getRestRemarkOption()) {
		case 0:
			timeMs = 45 * 60 * 1000;
			break;
		case 1:
			timeMs = 90 * 60 * 1000;
			break;
		case 2:
			timeMs = 120 * 60 * 1000;
			break;
		default:
			break;
		}
		MyAndroidApplication.getMainHandler().postDelayed(breakReminder, timeMs);
	}

	private void stopRestRemark(){	        	
		MyAndroidApplication.getMainHandler().removeCallbacks(breakReminder);
	}

	/**
	 * Options 0, 1 and 2 set 2, 5 and 10 minutes. Any other option keeps the saved system value.
	 */
	private void setScreenLockTime(){	    	
		int time = systemLockScreenTime;
		switch (mPreferencesUtil.getScreenLockOption()) {
		case 0:
			time = 2 * 60 * 1000;
			break;
		case 1:
			time = 5 * 60 * 1000;
			break;
		case 2:
			time = 10 * 60 * 1000;
			break;
		default:
			break;
		}

		setScreenLock(time);
	}

	/** Sets the system screen timeout; a time that is not positive changes nothing. */
	private void setScreenLock(int time){
		if(time <= 0){
			return;
		}
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
	}

	@Override
	protected void onPause() {
		super.onPause();
		setScreenLock(systemLockScreenTime);
		MobclickAgent.onPageEnd(PAGE_NAME); //统计页面        
		MobclickAgent.onPause(self); //统计时长
	}

	/**
	 * Toggles the user bookmark built by setCurBookMark. An existing one is soft-deleted;
	 * otherwise it is saved. The read view is invalidated so it can redraw from hasBookMark.
	 */
	private void saveUserBookMark(){
		BookMark tempMark = curUserBookMark;
		if(bookMarkHandle.hasUserBookmark(tempMark) != null){//取消当前页的书签	
			deleteUserBookMark(tempMark);
		}else{//添加书签
			bookMarkHandle.updateOrCreateUserBookMark(tempMark);
			ToastHelper.showShortToast(self, "书签添加成功");
			hasAddBookMark = true;
			mReadView.invalidateView();
		}
	}

	/**
	 * Reuses one BookMark object for the page on screen. mCurrentCatalogIndex must be a valid
	 * catalog index, or the get call throws. This method can set hasAddBookMark to true but never
	 * back to false.
	 */
	private void setCurBookMark(){
		ContentInfo contentInfo = mPlugin.getContentInfo();
		if(curUserBookMark == null){
			curUserBookMark = new BookMark();
		} 
		curUserBookMark.setAuthor(contentInfo.author);
		curUserBookMark.setContentID(contentInfo.contentId);
		curUserBookMark.setBookmarkName(contentInfo.name);
		curUserBookMark.setUserID(mPreferencesUtil.getUserId());
		curUserBookMark.setBookmarkType(1);
		curUserBookMark.setSoftDelete(0);
		curUserBookMark.setChapterID(mPlugin.getCatalog().get(mCurrentCatalogIndex).getId());
		curUserBookMark.setPosition(mReadView.getPageIndex());

		if(bookMarkHandle.hasUserBookmark(curUserBookMark) != null){//当前页已有书签	
			hasAddBookMark = true;
		}
	}

	protected void sendUpdateBookShelfBroadcast() {
		Intent intent = new Intent("UPDATE_BOOKSHELF"); 
		self.sendBroadcast(intent);
	}

	private void deleteUserBookMark(BookMark b){
		// A null argument falls back to curUserBookMark.
		BookMark bookMark = b == null ? curUserBookMark : b;	
		bookMarkHandle.softDeleteUserBookmark(bookMark);

		ToastHelper.showShortToast(self, "成功删除书签");

		hasAddBookMark = false;

		mReadView.invalidateView();
	}

	@Override
	public void dispatchTouchEventCallBack(MotionEvent event) {
		onTouchEvent(event);
	}

	@Override
	public boolean hasBookMark() {	
		return hasAddBookMark;
	}

	public FormatPlugin getFormatPlugin() {
		return mPlugin;
	}

	@Override
	public void onPlayStateChange(int state,String path) {
		// State 3 advances to the next numbered audio file. For "a-7.mp3", start points after the
		// last '-' and end at the last '.', so the number is "7" and the next path is "a-8.mp3".
		// That file plays if ReadAloudManager has it; otherwise playback stops. Any parsing
		// exception is caught and also leads to stop.
		if(state == 3){//自动播放下一曲
			String autoPlayPath = null;
			if(!TextUtils.isEmpty(path)){
				try {
					int start = path.lastIndexOf("-") + 1;
					int end = path.lastIndexOf(".");
					String number = path.substring(start,end);
					if(TextUtils.isDigitsOnly(number)){
						int num = Integer.valueOf(number);
						if(num >= 0){
							autoPlayPath = path.substring(0, start) +(num+1)+ path.substring(end,path.length());
							if(ReadAloudManager.getInstance().hasFile(autoPlayPath)){
								// do nothing
							}else{
								autoPlayPath = null;
							}
						}
					}
				} catch (Exception e2) {
				}
			}
			if(autoPlayPath != null){
				ReadAloudManager.getInstance().play(autoPlayPath);
			}else{
				ReadAloudManager.getInstance().stop();
			}
		}
	}

	@Override
	public void onProgressChange(long current, long total,String path) {
	}
	/**
	 * The progress layout and the user-setting layout are mutually exclusive.
	 */
	private void showProgressLayOrNot(boolean isShow){
		if(isShow){
			loadingProgressLay.setVisibility(View.VISIBLE);
			userSettingLay.setVisibility(View.GONE);
		}else{
			loadingProgressLay.setVisibility(View.GONE);
			userSettingLay.setVisibility(View.VISIBLE);
		}
	}

	protected void onShowRetryView(android.view.View.OnClickListener listener){
		showProgressLayOrNot(false);
		userOprButton.setOnClickListener(listener);
		userOprButton.setText(R.string.you_retry);
		LoadingViewHelper.showView(mLoadingView);
	}

	protected void onShowLoadingView(){
		showProgressLayOrNot(true);
		mLoadingViewTipTV.setText(R.string.loading_str);
		LoadingViewHelper.showView(mLoadingView);
	}

	protected void onShowNetSettingView(android.view.View.OnClickListener retryListener, android.view.View.OnClickListener netSetListener, boolean isLoadData){
		// While loading data, one network-settings dialog is built on first use and shown again
		// later, with the retry listener wrapped in its OK listener. Otherwise the inline loading
		// view shows an error icon and a button that runs the retry listener.
		if(isLoadData){
			if(!isFinishing()){
				if(mNetSettingDialog != null){
					if(!mNetSettingDialog.isShowing()){
						mNetSettingDialog.show();
					}					
				}else{
					NetSettingOkListener okListener = new NetSettingOkListener(this, retryListener);
					NetSettingCancelListener cancelListener = new NetSettingCancelListener(this);
					mNetSettingDialog = DialogFactory.createNetSettingDialog(self, okListener, cancelListener);
					mNetSettingDialog.show();
				}
			}			
		}else{
			showProgressLayOrNot(false);
			mTipImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_error_icon));
			userOprButton.setText(R.string.set_net);
			userOprButton.setOnClickListener(retryListener);
			LoadingViewHelper.showView(mLoadingView);
		}
	}

	protected void onHiedNetSettingView(){
		if(!isFinishing() && mNetSettingDialog != null && mNetSettingDialog.isShowing()){
			mNetSettingDialog.dismiss();
		}
	}

	protected void onHideLoadAndRetryView(){
		onHiedNetSettingView();
		// Hides the loading view only when it is visible. The animation flag comes from
		// isViewAnimEnabled, which subclasses can override.
		if(mLoadingView.getVisibility() == View.VISIBLE){
			LoadingViewHelper.hideView(mLoadingView, isViewAnimEnabled());
		}
	}

	protected boolean isViewAnimEnabled() {
		return true;
	}

	@Override
	public void onNetworkChange(boolean isActivity) {
		super.onNetworkChange(isActivity);
		// Only when isActivity is true is the active network checked. No network or a
		// non-connected state shows an error toast; a connected state cancels netEidtDialog.
		if(isActivity){
			boolean state = false;
			ConnectivityManager mag = (ConnectivityManager)self.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = mag.getActiveNetworkInfo();
			if(netinfo != null){
				state = (netinfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0);
			}
			if(!state){
				ToastHelper.showShortToast(self, "服务器连接异常，请稍后再试");
			}else{
				if(netEidtDialog !=null ){
					netEidtDialog.cancel();
				}
			}
		}
	}

	protected void setTipImageResource(int imageResource){
		mTipImageView.setBackgroundDrawable(getResources().getDrawable(imageResource));
	}

	protected void setOprBtnGone(){
		userOprButton.setVisibility(View.GONE);
	}

	private boolean checkNeedBuy(int catalogIndex,int pageIndexFlag) {
		boolean result = false;
		// Bought if the stored purchase record equals the book id followed by the user id.
		String date = mBook.getBookId()+PreferenceHelper.getInstance(self).getUserId();
		if(mBook.isFree() || date.equals(PreferenceHelper.getInstance(self).getPurchasedRecord())){
			result = false;
		}else{
			int feeCatalogIndex = 6;
			// String.valueOf turns a null path into "null", hence that check. A missing path means
			// no chapter is paid.
			String feeCatalogId = String.valueOf(mBook.getFeeChapterPath());
			if(TextUtils.isEmpty(feeCatalogId) || "null".equals(feeCatalogId)){
				result = false;
			}else{				
				try{
					// Takes the number between the last "chapter" and the last '.':
					// "x/chapter12.txt" gives 12. If parsing fails, the fee index stays 6.
					int start = feeCatalogId.lastIndexOf("chapter") + "chapter".length();
					int end = feeCatalogId.lastIndexOf(".");
					feeCatalogIndex = Integer.valueOf(feeCatalogId.substring(start, end));
					Logger.log("---start--"+start+",end="+end+",feeIndex="+feeCatalogIndex);
				} catch (Exception e) {
					Logger.log(e.getMessage());
				}
				// Example with fee index 12: a target of 11 loads freely. A target of 12 shows the
				// dialog; from current 5 it blocks, but from current 11 it sets
				// isHandleForInvalidPage and returns false.
				if(catalogIndex < feeCatalogIndex || mBook.isFree()){
					result = false;
				}else{
					showBuyDialog();
					if(mCurrentCatalogIndex >= 0 && mCurrentCatalogIndex != feeCatalogIndex - 1){
						result = true;
					}else{
						isHandleForInvalidPage = true;						
						result = false;
					}
				}
			}
		}
		return result;
	}

	private Dialog buyBookDialog;
	private void showBuyDialog(){
		// A new dialog is built unless one is already showing. A discount price replaces the
		// normal price in the question text.
		if(buyBookDialog == null || !buyBookDialog.isShowing()){
			String price = mBook.getPrice();
			if(!TextUtils.isEmpty(mBook.getDiscountPrice())){
				price = mBook.getDiscountPrice();
			}

			buyBookDialog = BuyDialogFactory.createBuyDialog(self, mBook.getBookName(), self.getString(R.string.buy_question, price), 
					new BuyOkListener(this), new BuyCancelListener(this), new BuyExtraListener(this));
			if(!TextUtils.isEmpty(mBook.getDiscountPrice())) {
				TextView oldPriceTv = (TextView) buyBookDialog.findViewById(R.id.buy_book_oldprice_tv);
				TextView btnOk = (TextView) buyBookDialog.findViewById(R.id.buy_book_cost_tv);
				TextView discountTv = (TextView) buyBookDialog.findViewById(R.id.buy_book_discount_tag);

				discountTv.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.VISIBLE);

				//显示价格与折扣
				String name = mBook.getDiscountPrice();
				String priceStr = self.getString(R.string.book_detail_price, name);
				String oldPrice = self.getString(R.string.book_detail_price_substract, mBook.getPrice());

				//设置新价格
				SpannableStringBuilder lPriceBuilder = new SpannableStringBuilder(priceStr);        				
				// Red covers the price string from its fifth character to the end, leaving the
				// first four uncolored.
				lPriceBuilder.setSpan(new ForegroundColorSpan(Color.RED), 4, priceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				//设置新价格
				btnOk.setText(lPriceBuilder);

				//设置老价格
				SpannableStringBuilder builder = new SpannableStringBuilder(oldPrice);        				
				// The old price is shown in gray with a strike-through.
				builder.setSpan(new ForegroundColorSpan(Color.GRAY), 0, oldPrice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				oldPriceTv.setText(builder);
				oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

			}
		}
	}		
}
