/*
 * Hosts the shared behavior of every book reader screen. The static openReader and getReaderIntent
 * methods check a Book, and for some source types they refill it from file metadata. They then
 * pick a concrete reader subclass from its content type and start it with the Book and an optional
 * Bookmark as extras. onCreate finishes any earlier reader, works out the central tap zone from
 * the screen size, wires the cover panel that holds the catalog, bookmark and digest tabs, inserts
 * the subclass's content view and starts the init task. Touches and keys pass through auto-read,
 * two-finger and text-selection handlers before the subclass's touchEvent gets them. Reading
 * progress is saved as a system bookmark on a background HandlerThread while reading, and
 * synchronously in onStop; onDestroy persists the bookmark captured there together with the user
 * bookmarks.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.download.DownloadTable;
import com.quavivex.android.presenter.ConnectPresenter;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.application.MyAndroidApplication;
import com.quavivex.android.sfreader.buy.BuyManager;
import com.quavivex.android.sfreader.dao.BookExtraDao;
import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Book;
import com.quavivex.android.sfreader.entity.BookExtra;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.entity.BuyInfo;
import com.quavivex.android.sfreader.entity.ContentInfo2;
import com.quavivex.android.sfreader.entity.ContentSeries;
import com.quavivex.android.sfreader.net.NetManager;
import com.quavivex.android.sfreader.net.exception.NetworkException;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.android.sfreader.notification.DownloadCallbacks;
import com.quavivex.android.sfreader.presenter.BookmarkPresenter;
import com.quavivex.android.sfreader.presenter.GiftPresenter;
import com.quavivex.android.sfreader.statistics.Statistics;
import com.quavivex.android.sfreader.task.TaskExecutor;
import com.quavivex.android.sfreader.touch.AutoTypeLRTouchHandler;
import com.quavivex.android.sfreader.touch.TwoFingerTouchHandler;
import com.quavivex.android.sfreader.util.ActionLogger;
import com.quavivex.android.sfreader.util.ActivityStack;
import com.quavivex.android.sfreader.util.AppPaths;
import com.quavivex.android.sfreader.util.BackgroundUtil;
import com.quavivex.android.sfreader.util.BookmarkSaver;
import com.quavivex.android.sfreader.util.ButtonPositionUtil;
import com.quavivex.android.sfreader.util.BuyDialogUtil;
import com.quavivex.android.sfreader.util.DialogFactory;
import com.quavivex.android.sfreader.util.LoginState;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.util.ReaderStyle;
import com.quavivex.android.sfreader.util.TrackerUtil;
import com.quavivex.android.sfreader.voice.VoiceManager;
import com.quavivex.android.sfreader.widgets.MenuPopupWindow;
import com.quavivex.android.sfreader.widgets.RepeatTimerTask;
import com.quavivex.android.sfreader.widgets.adapter.BookDigestsItemAdapter;
import com.quavivex.android.sfreader.widgets.adapter.BookmarkItemAdapter;
import com.quavivex.android.sfreader.widgets.adapter.CatalogAdapter;
import com.quavivex.android.sfreader.widgets.text.AbsBaseReadView;
import com.quavivex.android.sfreader.widgets.text.TextSelectBase;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;
import com.quavivex.format.BookMeta;
import com.quavivex.format.Chapter;
import com.quavivex.format.FormatManager;
import com.quavivex.format.FormatPlugin;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.paged.PagedFormatPlugin;
import com.quavivex.format.stream.StreamFormatPlugin;
import com.quavivex.lereader.core.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseReaderActivity extends BaseContextActivity {
	/** 毫秒 */
	private static final long CLOSE_DELAY_TIME = 2000L;
	/**
	 * Step applied to the font progress by zoomInFontSize and zoomOutFontSize; the result is then
	 * clamped to the range 0 to 10.
	 */
	private static final int FONT_INCREASE_UNIT = 1;
	/**
	 * Number of catalog entries per catalog page; for example 45 entries make 3 pages and 40
	 * entries make 2.
	 */
	private static final int CATALOG_SCALE = 20;
	/**
	 * Below this many catalog entries the page seek bar and its label stay hidden, so short
	 * catalogs are only scrolled.
	 */
	private static final int MIN_CATALOG_NUMS = 60;
	/**
	 * 外部传入的Book对象 
	 */
	public static final String EXTRA_NAME_BOOK = "extra_name_book";
	/**
	 * 外部传入的Bookmark对象 
	 */
	public static final String EXTRA_NAME_BOOKMARK = "extra_bookmark";
	/**
	 * 外部传入是否是自动购买
	 */
	public static final String EXTRA_OUT_SIDE_AUTO_BUY = "extra_out_side_auto_buy";

	/** 自动翻页上下模式 */
	public static final int AUTO_TYPE_UD = 0;
	/** 自动翻页左右模式 */
	public static final int AUTO_TYPE_LR = 1;
	
	/**
	 *  缓存当前阅读实例，保证最多只存在一个阅读对象。
	 */
	private static Activity oldActivity;
	
	/**
	 * Besides logging, this string is the action of the broadcast filter that registerReceiver
	 * sets up, so a sender must use the class's simple name as its action.
	 */
	static final String TAG = BaseReaderActivity.class.getSimpleName();
	
	/**
	 * Presence of this extra marks chapter-to-chapter continuation: onCreate then plays a slide
	 * transition, and its value picks the direction.
	 */
	protected static final String EXTRA_IS_PRE ="EXTRA_IS_PRE";
	protected static final String EXTRA_IS_CONTINUTION = "extra_is_continution";
	protected static final int CHAPTER_MIN = 0;//章节索引最小值
	/**
	 * Alias for this, used where an explicit activity reference is passed to helpers.
	 */
	BaseReaderActivity self = this;
	/**
	 * Created during construction, so it posts to the thread that built the activity; it runs the
	 * delayed catalog-label hide.
	 */
	protected Handler mHandler = new Handler();
	protected boolean isBuySuccess = false;
	protected boolean isStartRead = false;
	private boolean isOutSideAutoBuy = false;
	/** 是否登录 */
	boolean isLogin = false;

	/** 是否主动同步过用户书签 */
	boolean isSyncUserBookmark = false;
	/** 是否正在同步用户书签 */
	boolean isSyncUserBookmarking = false;
	/** 是否显示目录界面 */
	boolean isShowCatalog;
	BookmarkItemAdapter bookmarkItemAdapter;
	BookDigestsItemAdapter bookDigestsItemAdapter;
	/** 目录当前分页 */
	int currentProgress;
	TextView seekTV;
	Runnable closeSeekTV;
	String keyValue;
	/** 是否正在自动阅读 */
	protected boolean isAutoStart = false;
	protected boolean isAutoPause = false;
	/** 自动翻页左右布局是否开启 */
	boolean isAutoTypeLRStart = false;
	/** 书籍 */
	protected Book mBook;
	/** 布局:阅读内容 */
	ViewGroup readerContentLay;
	/** 格式化插件 */
	protected FormatPlugin mFormatPlugin;
	/**
	 * Taken from the display metrics in onCreate, and then given to the touch zone math, the read
	 * view and the format plugin.
	 */
	protected int screenWidth, screenHeight;
	/**  添加书签 */
	protected ImageButton addBookmarkIB, mPullLightsIB;
	/** 弹出菜单 */
	MenuPopupWindow menuPopupWindow;
	/** 帮助界面 */
	protected ViewGroup mHelpView;
	/** 阅读书签 */
	protected ArrayList<Bookmark> bookmarks;
	RadioGroup radioGroup;
	View deleteBookmarkLay;
	View readerCoverLay;
	/** 目录 */
	ListView mListView;
	protected ArrayList<String> catalogList;
	CatalogAdapter catalogAdapter;
	/** 等待界面 */
	protected ViewGroup mWaitingView;
	/** 底部布局 */
	protected ViewGroup mBottomRightView;
	/**
	 * Run by showMenuWindow while the catalog cover is open, to leave delete mode on the bookmark
	 * or digest tab.
	 */
	Runnable mRunRemoveUsersBookmark, mRunRemoveUsersBookDigests;
	/** 是否可以添加用户书签 默认为false: 不可以添加*/
	protected boolean canAddUserBookmark;
	protected PreferenceHelper mPreferencesUtil;
	private RepeatTimerTask mRepeatTimerTask;
	/** 触点控制对象 */
	TextSelectHandler mTextSelectHandler;
	/** 普通触点控制对象 */
	TouchHandler mTouchHandler;
	private AutoTypeLRTouchHandler mAutoTypeLRTouchHandler;
	/** 双指控制对象 */
	private TwoFingerTouchHandler mTwoFingerTouchHandler;
	/** 自动阅读处理 */
	private AutoAnimHandler mAutoAnimHandler;
	/** 自动阅读设置界面 */
	private AutoAnimSettingView mAutoAnimSettingView;
	/** 目录分页进度条布局 */
	private LinearLayout catalogSeekBarLay;
	private TextView catalogPrePageBtn, catalogNextPageBtn;
	private SeekBar seekBar;
	/** 目录——总页数 */
	private int totalCatalogLevels;
	/** 目录——总章节数 */
	private int totalCatalogNums;
	private ImageView promptIV;
	private TextView promptPart1, promptPart2, promptPart3;
	LinearLayout promptLay;
	private ImageView leftUnderline, middleUnderline, rightUnderline;
	private Button deleteConfirmBtn;
	private Button deleteCancelBtn;
	/**
	 * Bounds of the central tap rectangle and its size, computed once in onCreate; a touch-down
	 * strictly inside the rectangle opens the menu.
	 */
	private int toolbarLP, toolbarRP, toolbarTP, toolbarBP, toolTouchAreaW, toolTouchAreaH;
	int mAutoDelayedType;
	/** 等待 */
	private Dialog mWaittingDialog;
	private ConnectPresenter mBookInfoThread;
	protected Dialog mProgressDialog;
	protected int chapterMax;
	private ScreenListener mScreenListener;
	/**
	 * Created in onResume only when the shake preference is on, and released and reset to null in
	 * onPause.
	 */
	private android.a.b mSensorsProcess;
	/**记录系统进度句柄*/
	private Handler mSaveSystemBookmarkHandler;
	/** 记录系统进度线程对象 */
	private HandlerThread mHandlerThread;
	/** 记录系统进度线程 */
	Runnable mSaveSystemBookmarkRunnable;
	private InitAsyncTask mInitAsyncTask;
	private Bookmark mCurrentSystemBookmark;
	/**
	 * Registered at the start of onCreate for the action TAG and unregistered in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = new ReaderBroadcastReceiver(this);

	/**
	 * Gives helper classes the activity's default touch dispatch, skipping this class's
	 * dispatchTouchEvent chain; repeatToNextPage uses it to inject synthetic taps.
	 */
	static boolean access$9(BaseReaderActivity activity, MotionEvent event) {
		return activity.superDispatchTouchEvent(event);
	}

	/**
	 * This accessor and the next three expose the bounds of the central tap rectangle to helper
	 * classes.
	 */
	static int access$33(BaseReaderActivity activity) {
		return activity.toolbarLP;
	}

	static int access$34(BaseReaderActivity activity) {
		return activity.toolbarRP;
	}

	static int access$35(BaseReaderActivity activity) {
		return activity.toolbarTP;
	}

	static int access$36(BaseReaderActivity activity) {
		return activity.toolbarBP;
	}
	
	//----------------------------------公有方法-----------------------------------
	public static void openReader(Context context, Book book, boolean isAsync) {
		// A request code of -1 makes the synchronous path call startActivity instead of
		// startActivityForResult.
		openReader(context, book, null, -1, isAsync, false);
	}
	
	/**
	 * 
	 * @param context
	 * @param book 书籍
	 * @param bookmark 书签
	 * @param requestCode 请求码
	 * @param isAsync 是否异步打开阅读实例
	 * @param isOutSideAutoBuy 是否外部传入的自动购买
	 */
	public static void openReader(Context context, Book book, Bookmark bookmark, int requestCode, boolean isAsync, boolean isOutSideAutoBuy) {
		// The async path hands all the work, including the Intent building, to OpenReaderTask on
		// TaskExecutor, so the caller gets no success result.
		if(isAsync) {
			TaskExecutor.getInstance().execute(new OpenReaderTask(context, book, bookmark, requestCode, 
					isOutSideAutoBuy));
		} else {
			openReader(context, book, bookmark, requestCode, isOutSideAutoBuy);
		}
	}
	
	public static boolean openReader(Context context, Book book) {
		return openReader(context, book, null);
	}

	public static boolean openReader(Context context, Book book, Bookmark bookmark) {
		return openReader(context, book, bookmark, -1, false);
	}
	
	/**
	 * Returns false when getReaderIntent gives null. A requestCode of 0 or less uses
	 * startActivity; a positive code casts the context to Activity, so the caller must then pass
	 * an Activity.
	 */
	public static boolean openReader(Context context, Book book, Bookmark bookmark, int requestCode, boolean isOutSideAutoBuy) {
		boolean isReturn;
		Intent intent = getReaderIntent(context, book, bookmark);
		if(intent == null) {
			isReturn = false;
		} else {
			// The extra is only written when true; onCreate reads it with a default of false, so
			// leaving it out means false.
			if(isOutSideAutoBuy) {
				intent.putExtra(EXTRA_OUT_SIDE_AUTO_BUY, isOutSideAutoBuy);
			}
			if(requestCode <= 0) {
				context.startActivity(intent);
			} else {
				((Activity) context).startActivityForResult(intent, requestCode);
			}
			isReturn = true;
		}
		return isReturn;
	}
	
	/**
	 * 上一章、下一章之间跳转
	 * @param context
	 * @param book
	 * @param bookmark
	 * @param isPre 是否是上一章
	 * @return
	 */
	protected static boolean gotoPreNextSetReader(Context context, Book book, Bookmark bookmark, boolean isPre) {
		boolean isReturn;
		Intent intent = getReaderIntent(context, book, bookmark);
		if(intent == null) {
			isReturn = false;
		} else {
			intent.putExtra(EXTRA_IS_PRE, isPre);
			intent.putExtra(EXTRA_IS_CONTINUTION, true);
			context.startActivity(intent);
			isReturn = true;
		}
		return isReturn;
	}
	
	/**
	 * Returns null for a null book, an empty contentId, an unknown sourceType, or a content type
	 * with no reader class. For example, sourceType 2 with "a.CEB" is lowercased, matches ".ceb"
	 * and is rebuilt, while "notes.txt" goes straight to TextReaderActivity.
	 */
	public static Intent getReaderIntent(Context context, Book book, Bookmark bookmark) {
		Intent result = null;
		if(book == null || TextUtils.isEmpty(book.contentId)) {
			return result;
		}
		Intent intent = new Intent();
		// For sourceType 2, only files ending in ".ceb" (in any case) are rebuilt from their
		// metadata; every other file opens in the text reader.
		if(book.sourceType == 2) {
			//目前只有ceb格式需要重新解析
			boolean isSupport = false;
			String name = book.filePath;
			if(!TextUtils.isEmpty(name) && name.toLowerCase().endsWith(".ceb")){
				isSupport = true;
			}
			if(isSupport){
				// reBuildBook changes the same Book object and returns null on any failure, so the
				// result is checked again before its contentType is read.
				book = reBuildBook(book);
				if(book == null || TextUtils.isEmpty(book.contentType)){
					return result;
				}
				Class<?> cls = getReaderClass(book.contentType);
				if(cls == null){
					return result;
				}
				intent.setClass(context, cls);
			}else{
				intent.setClass(context, TextReaderActivity.class);
			}
		}else if(book.sourceType == 3) {
			Class<?> cls = getReaderClass(book.contentType);
			if(cls == null){
				ToastHelper.showShortToastRes(context, R.string.balance_payment_not_enough);
				return result;
			}
			intent.setClass(context, cls);
		}else if(book.sourceType == 1){
			// For sourceType 1, the book is always rebuilt; any exception is logged and no Intent
			// is returned.
			try {
				book = reBuildBook(book);
				if(book == null || TextUtils.isEmpty(book.contentType)){
					return result;
				}
				Class<?> cls = getReaderClass(book.contentType);
				if(cls == null){
					return result;
				}
				intent.setClass(context, cls);
			} catch (Exception e) {
				Logger.error("BsaeReaderActivity", "openReader", e);
				return result;
			}
		}else{
			//不支持的bookType
			return result;
		}
		
		// The Book is added after any rebuild, so the extra carries the metadata filled in above.
		if(bookmark != null) {
			intent.putExtra(EXTRA_NAME_BOOKMARK, bookmark);
		}
		intent.putExtra(EXTRA_NAME_BOOK, book);
		result = intent;
		return result;
	}
	
	/**
	 * 重新补全参数为后续处理做准备
	 * @param book 书籍实例
	 */
	private static Book reBuildBook(Book book) {
		FormatPlugin formatPlugin = null;
		try{
			FormatManager.getInstance();
			formatPlugin = FormatManager.getPlugin(book.filePath);
			BookMeta bookMeta = formatPlugin.getBookMeta();
			if(bookMeta != null && !TextUtils.isEmpty(bookMeta.layoutType)){
				book.author = bookMeta.author;
				book.bookName = bookMeta.name;
				book.contentId = bookMeta.contentId;
				
				book.metaInfo = bookMeta.metaInfo;
				book.needBuy = bookMeta.needBuy;
				Logger.info("book name: " + book.bookName + "; author: " + book.author + "; contentID: " + book.contentId + "; isNeedBuy: " + book.needBuy);
				
				if(bookMeta.category.equals("书籍")){
					book.contentType = "1";
				}else if(bookMeta.category.equals("漫画")){
					book.contentType = "2";
				}else if(bookMeta.category.equals("杂志")){
					if(bookMeta.layoutType.equals("流式")){
						book.contentType = "6";
					}else if(bookMeta.layoutType.equals("版式")){
						book.contentType = "3";
					}
				}
			}
		} catch (Exception e1) {
			Logger.error("reBuildBook", e1);
			book = null;
		} finally {
			// The plugin is opened only to read metadata, so it is released here, also when an
			// exception jumps to the catch.
			if(formatPlugin != null) {
				formatPlugin.release();
			}
		}
		return book;
	}
	
	/**
	 * Maps content type codes to reader classes: "1" and "4" to the flowing book reader, "3" to
	 * the fixed-layout magazine reader, "2" to the comic reader and "6" to the flowing magazine
	 * reader. Any other value, including null, gives null.
	 */
	public static Class<?> getReaderClass(String bookType){
		Class<?> cls = null;
		if ("1".equals(bookType) || "4".equals(bookType)) {// 流式
			cls = BookReaderActivity.class;
		} else if ("3".equals(bookType)) {// 版式
			cls = MagazineReaderActivity.class;
		} else if ("2".equals(bookType)) {// 漫画
			cls = CartoonReaderActivity.class;
		} else if("6".equals(bookType)){
			cls = StreamMagazineReaderActivity.class;
		}
		return cls;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the Book so that a recreated activity restores it from the saved state, which
		// onCreate prefers over the Intent extras.
		outState.putSerializable(EXTRA_NAME_BOOK, mBook);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any early finish below, and onDestroy unregisters it in every case, so
		// the pair stays balanced.
		registerReceiver();//注册广播
		// Background-priority thread that runs the SaveBookmarkTask posted by
		// saveSystemBookmarkInUi; onDestroy quits it.
		mHandlerThread = new HandlerThread("SaveSystemBookmarkThread", Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mSaveSystemBookmarkHandler = new Handler(mHandlerThread.getLooper());

		setContentView(R.layout.a_reader);
		// oldActivity is static, so at most one reader stays open: an earlier reader that is not
		// finishing yet is closed here.
		if(oldActivity != null && !oldActivity.isFinishing()){
			oldActivity.finish();
		}
		oldActivity = this;

		DisplayMetrics m = getResources().getDisplayMetrics();
		screenWidth = m.widthPixels;
		screenHeight = m.heightPixels;
		// The tap rectangle is a quarter of the screen in each direction, centered. For example,
		// on 1080x1920 the width is 270, so the left bound is 405 and the right bound is 675; the
		// height is 480, so the top bound is 720 and the bottom bound is 1200.
		toolTouchAreaW = screenWidth >> 2;
		toolTouchAreaH = screenHeight >> 2;
		toolbarLP = (screenWidth - toolTouchAreaW) >> 1;
		toolbarRP = screenWidth - toolbarLP;
		toolbarTP = (screenHeight - toolTouchAreaH) >> 1;
		toolbarBP = screenHeight - toolbarTP;
		mTextSelectHandler = new TextSelectHandler(screenWidth, screenHeight);
		mAutoAnimHandler = new AutoAnimHandler(this);
		mHelpView = (ViewGroup) findViewById(R.id.help_view);

		Intent intent = getIntent();
		// Without an Intent there is no Book, and later steps depend on mBook.
		if(intent == null) {
			finish();
			return;
		}
		Bundle bundle = intent.getExtras();
		// The saved state wins over the Intent extras, so a recreated reader keeps the Book it
		// last saved.
		if(savedInstanceState != null) {
			mBook = (Book) savedInstanceState.getSerializable(EXTRA_NAME_BOOK);
		} else if(bundle != null) {
			mBook = (Book) bundle.getSerializable(EXTRA_NAME_BOOK);
		}
		if(mBook == null) {
			finish();
			return;
		} else if(TextUtils.isEmpty(mBook.contentType)) {
			//BookType 不能为空
			finish();
			return;
		}
		Statistics.init();
		Statistics.onEvent(TrackerUtil.PAGE_READER, mBook.contentId);
		
		// 连续阅读时设置切换动画，否则清除动画效果
		if(intent.hasExtra(EXTRA_IS_PRE)){
			int inAnim;
			int outAnim;
			boolean isPre = intent.getBooleanExtra(EXTRA_IS_PRE, false);
			if(isPre){
				inAnim = R.anim.slide_in_from_left;
				outAnim = R.anim.slide_out_to_right;
			}else{
				inAnim = R.anim.slide_in_from_right;
				outAnim = R.anim.slide_out_to_left;
			}
			overridePendingTransition(inAnim, outAnim);
		}else{
			// Other launches open without any transition animation.
			overridePendingTransition(0, 0);
		}

		isOutSideAutoBuy = intent.getBooleanExtra(EXTRA_OUT_SIDE_AUTO_BUY, false);
		// 查询当前下载状态
		String contentId = mBook.contentId;
		// Stays -1 unless the first download row for this contentId has state 3; only that first
		// row is looked at, and the cursor is closed after the check.
		int downloadId = -1;
		Cursor cursor = MyAndroidApplication.getInstance().getContentResolver().query(
				DownloadTable.CONTENT_URI, null,
				"data0=?",
				new String[] { contentId }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				if(state == 3){
					downloadId = cursor.getInt(cursor.getColumnIndex("id"));
				}
			}
			cursor.close();
		}
		DownloadCallbacks.register(this, downloadId);

		initWaitingView();
		
		// User bookmarks cannot be added until a subclass turns this on.
		canAddUserBookmark = false;

		//弹出布局
		promptLay = (LinearLayout)findViewById(R.id.tip_textview_info);
		promptPart1 = (TextView)findViewById(R.id.cache_prompt_part1);
		promptPart2 = (TextView)findViewById(R.id.cache_prompt_part2);
		promptPart3 = (TextView)findViewById(R.id.cache_prompt_part3);
		promptIV = (ImageView)findViewById(R.id.cache_image);

		//底层阅读区布局
		mBottomRightView = (ViewGroup) findViewById(R.id.right_bottom_ll);
		onFillFootView(mBottomRightView);
		deleteBookmarkLay = findViewById(R.id.delete_bookmark_ll);
		
		readerCoverLay = findViewById(R.id.reader_cover_layout);
		leftUnderline = (ImageView)findViewById(R.id.top_radio1_checked_iv);
		middleUnderline = (ImageView)findViewById(R.id.top_radio2_checked_iv);
		rightUnderline = (ImageView)findViewById(R.id.top_radio3_checked_iv);
		catalogList = new ArrayList<String>();
		bookmarks = new ArrayList<Bookmark>();
		
		View view = findViewById(R.id.tip_textview_is_load_bookmark);
		TextView mRoot = (TextView) view.findViewById(R.id.layout_back);
		mRoot.setText(R.string.back_reader_content_txt);
		mListView = (ListView)findViewById(R.id.list);
		// The catalog list starts empty; setCatalog fills it later, and the adapter holds the same
		// list instance.
		catalogAdapter = new CatalogAdapter(self, catalogList, getCurrentCatalog());
		bookmarkItemAdapter = new BookmarkItemAdapter(this, bookmarks);
		bookDigestsItemAdapter = new BookDigestsItemAdapter(this, mTextSelectHandler);
		radioGroup = (RadioGroup)findViewById(R.id.catalogs_catalogs_catalog_radio);

		mListView.setRecyclerListener(new RecyclerListener(this));
		radioGroup.setOnCheckedChangeListener(new CheckedChangeListener(this));
		mListView.setOnItemLongClickListener(new ItemLongClickListener(this));

		mRunRemoveUsersBookmark = new RemoveBookmarkRunnable(this);
		mRunRemoveUsersBookDigests = new RemoveBookDigestsRunnable(this);
		
		DeleteConfirmListener mClickListener = new DeleteConfirmListener(this);
		DeleteCancelListener mCancelListener = new DeleteCancelListener(this);
		deleteConfirmBtn = (Button)findViewById(R.id.delete_confirm_btn);
		deleteCancelBtn = (Button)findViewById(R.id.delete_cancel_btn);
		ButtonPositionUtil.setButtonPosition(deleteConfirmBtn, R.string.delete, mClickListener, deleteCancelBtn, R.string.cancel, mCancelListener);
		// The delete buttons start disabled, before any bookmark or digest is picked in edit mode.
		setDeleteBtnEnable(false);

		mListView.setOnItemClickListener(new ItemClickListener(this));
		catalogSeekBarLay = (LinearLayout)findViewById(R.id.catalog_seekbar_ly);
		seekTV = (TextView)readerCoverLay.findViewById(R.id.catalogs_page_tv);
		seekBar = (SeekBar)readerCoverLay.findViewById(R.id.catalogs_seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		// It runs before initCatalogParams, while totalCatalogNums is still 0, so the seek bar
		// starts hidden.
		updateSeekbarView();
		catalogPrePageBtn = (TextView)findViewById(R.id.catalog_previous_tv);
		catalogNextPageBtn = (TextView)findViewById(R.id.catalog_next_tv);
		catalogPrePageBtn.setOnClickListener(new PrePageClickListener(this));
		catalogNextPageBtn.setOnClickListener(new NextPageClickListener(this));
		mListView.setOnScrollListener(new ScrollListener(this));

		//阅读区布局
		readerContentLay = (ViewGroup) findViewById(R.id.reader_content_layout);

		// The subclass supplies the page view; a view of type AbsBaseReadView also gets the screen
		// size before it is attached.
		View viewContent = newReaderContentView();
		if(viewContent instanceof AbsBaseReadView) {
			((AbsBaseReadView) viewContent).setSize(screenWidth, screenHeight);
		}
		readerContentLay.addView(viewContent);

		mPreferencesUtil = PreferenceHelper.getInstance(this);
		// Applies the saved brightness; setScreenBrightess enforces a minimum.
		setScreenBrightess(mPreferencesUtil.getScreenBrightness());

		// isShowCatalog is still false here, so the cover is hidden at once with no animation, and
		// the fullscreen flags are applied.
		showReaderContentView();
		
		// The init work comes from the subclass's getInitRunnable; the task is kept so that
		// onDestroy can cancel it.
		mInitAsyncTask = new InitAsyncTask(this, getInitRunnable());
		ReaderStarter starter = new ReaderStarter(mInitAsyncTask);
		ReaderStep step = new ReaderStepImpl(mInitAsyncTask);
		step.setListener(new ReaderStepListener(starter, step));
		
		mScreenListener = new ScreenListener(this);
		// Listens only for the screen turning off; onDestroy unregisters it.
		registerReceiver(mScreenListener, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		//设置文字选择及确认回调监听
		mTextSelectHandler.setTextSelectCallback(new TextSelectCallback(this, readerContentLay, this));
		// init is called after the callback is set, so the handler starts with its callback in
		// place.
		mTextSelectHandler.init();
		//设置文字选择回调监听
		mTextSelectHandler.setOnTextSelectListener(new TextSelectListener(this));
		
		mTouchHandler = new TouchHandler(this, new TouchCallback(this));
		mAutoTypeLRTouchHandler = new AutoTypeLRTouchHandler(new AutoTypeLRCallback(this));
		
		// The four feature flags are read once here, so later changes to what the subclass returns
		// do not reach this handler.
		mTwoFingerTouchHandler = new TwoFingerTouchHandler(self, isShowCatalogViewEnabled(), isShowSettingsViewEnabled(), 
				isTurnLightnessEnabled(), isZoomFontSizeEnabled(), new TwoFingerCallback(this));
		//设置文字选择回调监听
		mTwoFingerTouchHandler.setOnTextSelectListener(new TextSelectListener(this));
		
		TrackerUtil.getInstance().begin(TrackerUtil.PAGE_READER);//统计开始
	}
	
	final void setDeleteBtnEnable(boolean enabled) {
		if(Build.VERSION.SDK_INT > 14) {
			deleteCancelBtn.setEnabled(enabled);
		} else {
			deleteConfirmBtn.setEnabled(enabled);
		}
	}

	/**
	 * 缩小字号
	 */
	protected void zoomOutFontSize() {
		// Lowers the font progress by one step, with 0 as the floor; for example, a progress of 0
		// stays 0. The subclass's setFontSize applies the size that ReaderStyle maps to it.
		int currentFontProgress = ReaderStyle.getFontProgress(getApplicationContext());
		Logger.debug("font_size", "currentFontProgress缩小前的当前值:"+currentFontProgress);
		currentFontProgress -= FONT_INCREASE_UNIT;
		if(currentFontProgress < 0) {
			currentFontProgress = 0;
		}
		Logger.debug("font_size", "currentFontProgress缩小:"+currentFontProgress);
		setFontSize(ReaderStyle.getFontSize(getApplicationContext(), currentFontProgress));
	}
	
	/**
	 * 放大字号
	 */
	protected void zoomInFontSize() {
		int currentFontProgress = ReaderStyle.getFontProgress(getApplicationContext());
		Logger.debug("font_size", "currentFontProgress放大前的当前值:"+currentFontProgress);
		currentFontProgress += FONT_INCREASE_UNIT;
		// 10 is the upper bound of the font progress; for example, 10 plus 1 is clamped back to
		// 10.
		if(currentFontProgress > 10) {
			currentFontProgress = 10;
		}
		Logger.debug("font_size", "currentFontProgress放大:"+currentFontProgress);
		setFontSize(ReaderStyle.getFontSize(getApplicationContext(), currentFontProgress));
	}
	
	/**
	 * Each deletion is logged, and the rows are deleted locally. A server-side delete thread
	 * starts only for an online book with a working network and a non-guest user. The in-memory
	 * list is then updated, edit mode is left, the system bookmark is refreshed, and the
	 * empty-list prompt is shown if nothing is left.
	 */
	final void deleteBookmarks(ArrayList<Bookmark> selectBookmarks) {
		for(Bookmark bookmark : selectBookmarks) {
			ActionLogger.log("1002", bookmark.contentId);
		}
		//删除选中用户书签
		BookmarkDao.deleteBookmarks(this, selectBookmarks);
		if(isHasNetWork() && !LoginState.isGuest()) {
			// 开启线程同步用户删除的书签
			new BookmarkDeleteThread(this, selectBookmarks).start();
		}
		bookmarks.removeAll(selectBookmarks);
		bookmarkItemAdapter.setEditMode(false);
		deleteBookmarkLay.setVisibility(View.GONE);
		ToastHelper.showShortToastRes(this, R.string.delete_bookmark);
		reflashCurrentPageBookmark();
		
		if(bookmarkItemAdapter.getCount() > 0) {
			promptLay.setVisibility(View.GONE);
		} else {
			showPromptLay();
		}
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		// Repeated multi-key events are consumed without any action.
		if (repeatCount > 0) {
			return true;
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	
	//创建等待View并且设置为隐藏
	private void initWaitingView() {
		mWaitingView = (ViewGroup) findViewById(R.id.waiting_view);
		mWaitingView.setVisibility(View.GONE);
	}
	
	protected ViewGroup getReaderContentLay() {
		return readerContentLay;
	}
	
	/**
	 * A null array is ignored. Entries are appended to the existing list, not replacing it, and
	 * CatalogUpdateRunnable is then run on the UI thread.
	 */
	protected void setCatalog(final String[] catalogs) {
		if(catalogs != null) {
			catalogList.addAll(Arrays.asList(catalogs));
			runOnUiThread(new CatalogUpdateRunnable(this));
		}
	}

	/**
	 * 执行跳转到指定页码
	 * @param index 指定页码
	 */
	final void performGotoPage(int index) {
		if(!closeTextSelect()) {
			gotoPage(index);
		}
	}
	
	/**
	 * 设置屏幕亮度
	 * @param progress 需要设置的屏幕亮度
	 */
	final void setScreenBrightess(int progress) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Maps 0 to 100 onto the window brightness, with a floor of 0.17; for example, 10 gives
		// 0.10 and is raised to 0.17, while 50 gives 0.5.
		layoutParams.screenBrightness = (progress * 1.0F / 100);
		if (layoutParams.screenBrightness < 0.17) {
			layoutParams.screenBrightness = 0.17F;
		}
		getWindow().setAttributes(layoutParams);
	}
	
	protected void showBookmark() {
		if(menuPopupWindow == null) {
			menuPopupWindow = newMenuPopWin();
		}
		menuPopupWindow.showBookmark(true);
	}
	
	protected void showAddBookmark() {
		if(menuPopupWindow == null) {
			menuPopupWindow = newMenuPopWin();
		}
		menuPopupWindow.showBookmark(false);
	}
	
	/**
	 * The page bookmark is refreshed only on SDK 10 and above.
	 */
	protected void reflashCurrentPageBookmark() {
		if (Build.VERSION.SDK_INT >= 10) {
			saveSystemBookmarkInUi();
		}
	}
	
	/**
	 * The slide-out animation only plays when the catalog was showing; the cover is still set to
	 * GONE right away, and the flag is cleared.
	 */
	protected void showReaderContentView() {
		readerContentLay.setVisibility(View.VISIBLE);
		updateStatusBar(false);
		if(isShowCatalog) {
			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			anim.setDuration(500);
			anim.setAnimationListener(new CoverAnimationListener(this));
			readerCoverLay.startAnimation(anim);
		}
		readerCoverLay.setVisibility(View.GONE);
		isShowCatalog = false;
	}
	
	/**
	 * A RadioGroup only reports real changes, so when the catalog tab is already checked the list
	 * is filled directly; otherwise, checking the tab makes the change listener fill it.
	 */
	protected void showReaderCatalogView() {
		isShowCatalog = true;
		if(radioGroup.getCheckedRadioButtonId() == R.id.radio_catalogs) {
			fillCatalogView(R.id.radio_catalogs);
		} else {
			((RadioButton)findViewById(R.id.radio_catalogs)).setChecked(true);
		}
		
		int index = getCurrentCatalog();
		// The current chapter is highlighted and scrolled to only when it is a valid index into
		// the catalog.
		if(index >= 0 && index < catalogList.size()) {
			mListView.setItemChecked(index, true);
			mListView.setSelection(index);
		}
		updateStatusBar(true);
		readerCoverLay.setVisibility(View.VISIBLE);
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(500);
		anim.setAnimationListener(new CatalogAnimationListener(this));
		readerCoverLay.startAnimation(anim);
	}
	
	/**
	 * Shows the underline for the checked tab; content type "6" always shows the middle underline,
	 * whichever tab is checked.
	 */
	final void updateUnderlineView() {
		leftUnderline.setVisibility(View.INVISIBLE);
		middleUnderline.setVisibility(View.INVISIBLE);
		rightUnderline.setVisibility(View.INVISIBLE);
		if(radioGroup.getCheckedRadioButtonId() == R.id.radio_catalogs) {
			leftUnderline.setVisibility(View.VISIBLE);
		} else if(radioGroup.getCheckedRadioButtonId() == R.id.radio_bookmarks) {
			middleUnderline.setVisibility(View.VISIBLE);
		} else {
			rightUnderline.setVisibility(View.VISIBLE);
		}
		if(mBook.contentType.equals("6")){
			leftUnderline.setVisibility(View.INVISIBLE);
			middleUnderline.setVisibility(View.VISIBLE);
			rightUnderline.setVisibility(View.INVISIBLE);
		}
	}

	final void updateCurrentProgress() {
		// Turns the first visible row into a 1-based page number; for example, row 0 gives
		// (0+1)/20+1 = 1, and row 45 gives 46/20+1 = 3.
		currentProgress = (mListView.getFirstVisiblePosition() + 1)/CATALOG_SCALE + 1;
	}
	
	private void showSeekProgress(int index, int totalCatalogLevels) {
		if(seekTV != null) {
			seekTV.setText(getString(R.string.catalog_progress_rate, index, totalCatalogLevels));
		}
	}
	
	/**
	 * On the catalog tab with enough entries, the page is clamped to 1 through totalCatalogLevels,
	 * the 0-based seek bar is synced, the label is shown and its hide is scheduled, and the page
	 * buttons are enabled for each end. For example, with 7 pages and page 3 the bar gets max 6
	 * and progress 2. Other tabs hide the bar, the label and the divider.
	 */
	final void updateSeekbarView() {
		ImageView splitVerticalLine = (ImageView)findViewById(R.id.catalog_split_vertical_line);
		if(radioGroup.getCheckedRadioButtonId() == R.id.radio_catalogs) {
			if(totalCatalogNums >= MIN_CATALOG_NUMS) {
				catalogSeekBarLay.setVisibility(View.VISIBLE);
				seekTV.setVisibility(View.VISIBLE);
				if(currentProgress <= 0) {
					currentProgress = 1;
				} else if(currentProgress > totalCatalogLevels) {
					currentProgress = totalCatalogLevels;
				}
				seekBar.setMax(totalCatalogLevels - 1);
				seekBar.setProgress(currentProgress - 1);
				showSeekProgress(currentProgress, totalCatalogLevels);
				postCloseSeekTV(CLOSE_DELAY_TIME);
				if(currentProgress == 1) {
					catalogPrePageBtn.setEnabled(false);
					catalogNextPageBtn.setEnabled(true);
				} else if(currentProgress == totalCatalogLevels) {
					catalogPrePageBtn.setEnabled(true);
					catalogNextPageBtn.setEnabled(false);
				} else {
					catalogPrePageBtn.setEnabled(true);
					catalogNextPageBtn.setEnabled(true);
				}
			} else {
				catalogSeekBarLay.setVisibility(View.GONE);
				seekTV.setVisibility(View.GONE);
			}
			splitVerticalLine.setVisibility(View.VISIBLE);
		} else {
			catalogSeekBarLay.setVisibility(View.GONE);
			seekTV.setVisibility(View.GONE);
			splitVerticalLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only on the catalog tab: the page count is the ceiling of entries divided by 20, so 61
	 * entries give 4 pages and 60 give 3. The current page is then clamped into range.
	 */
	final void initCatalogParams() {
		if(mListView != null && radioGroup != null) {
			if(radioGroup.getCheckedRadioButtonId() == R.id.radio_catalogs) {
				totalCatalogNums = mListView.getCount();
				totalCatalogLevels = (totalCatalogNums % CATALOG_SCALE == 0) ? (totalCatalogNums / CATALOG_SCALE) : (totalCatalogNums / CATALOG_SCALE + 1);
				currentProgress = (mListView.getFirstVisiblePosition() + 1)/CATALOG_SCALE + 1;
				if(currentProgress <= 0) {
					currentProgress = 1;
				} else if(currentProgress > totalCatalogLevels) {
					currentProgress = totalCatalogLevels;
				}
			}
		}
	}
	
	/**
	 * Removes any pending hide before posting a new one, so only the latest delay counts.
	 */
	private void postCloseSeekTV(long delay) {
		removeCloseSeekTV();
		closeSeekTV = new WebViewListener(this);
		mHandler.postDelayed(closeSeekTV, delay);
	}
	
	final void removeCloseSeekTV() {
		if(closeSeekTV != null) {
			mHandler.removeCallbacks(closeSeekTV);
		}
	}
	
	/**
	 * Samsung devices toggle FLAG_FULLSCREEN: hiding the status bar sets it, and showing it passes
	 * a value without that bit under a FULLSCREEN mask, which clears it. Other devices only clear
	 * or set FLAG_FORCE_NOT_FULLSCREEN through its own mask.
	 */
	private void updateStatusBar(boolean isShow) {
		if(!isShow) {
			if(Build.MANUFACTURER.equals("samsung")) {
				self.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				self.getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		} else {
			if(Build.MANUFACTURER.equals("samsung")) {
				self.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				self.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}
	
	/**
	 * Turns the catalog list and every tab button in the group on or off.
	 */
	protected void setCatalogViewEnabled(boolean isEnabled) {
		if(mListView != null) {
			mListView.setEnabled(isEnabled);
		}
		if(radioGroup != null) {
			for (int i = 0; i < radioGroup.getChildCount(); i++)
			{
				radioGroup.getChildAt(i).setEnabled(isEnabled);
			}
		}
	}
	
	/**阅读区隐藏时，点击弹出层
	 *  1.目录：进度条，章节列表
	 *  2.书签
	 *  3.书摘
	 */
	protected void fillCatalogView(int checkedId) {
		deleteBookmarkLay.setVisibility(View.GONE);

		findViewById(R.id.tip_textview_is_load_bookmark).setVisibility(View.GONE);
		if(checkedId == R.id.radio_catalogs) {//目录
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			catalogAdapter.setCurrentCatalog(getCurrentCatalog());
			mListView.setAdapter(catalogAdapter);
			int index = getCurrentCatalog();
			if(index >= 0 && index < catalogList.size()) {
				mListView.setItemChecked(index, true);
				mListView.setSelection(index);
			}
			promptLay.setVisibility(View.GONE);
		} else if(checkedId == R.id.radio_bookmarks){// 书签
			if(!isSyncUserBookmark && !isSyncUserBookmarking) {// 未同步过且不在同步中时，主动同步书签
				// The flag is set before the async call, so another tap on the tab during the sync
				// shows the loading tip instead of starting a second sync.
				isSyncUserBookmarking = true;
				BookmarkPresenter.syncBookmarks(mBook.contentId, new SyncBookmarksCallback(this));
			} else if(isSyncUserBookmarking) {
				mListView.setAdapter(null);
				findViewById(R.id.tip_textview_is_load_bookmark).setVisibility(View.VISIBLE);
			} else {
				mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				mListView.setAdapter(bookmarkItemAdapter);
				if(bookmarkItemAdapter.getCount() > 0) {
					promptLay.setVisibility(View.GONE);
				} else {
					showPromptLay();
				}
				bookmarkItemAdapter.setEditMode(false);
			}
		} else {//书摘
			bookDigestsItemAdapter.setBookDigests(mTextSelectHandler.getBookDigests());
			mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			mListView.setAdapter(bookDigestsItemAdapter);
			if(bookDigestsItemAdapter.getCount() > 0) {
				promptLay.setVisibility(View.GONE);
			} else {
				showPromptLay();
			}
			bookDigestsItemAdapter.setEditMode(false);
		}
	}
	
	/**
	 * The prompt texts are set only when the cover is visible on the bookmark tab (all three parts
	 * and the icon) or on the digest tab (two parts, with no icon); otherwise the layout is shown
	 * with whatever it last held.
	 */
	final void showPromptLay() {
		promptLay.setVisibility(View.VISIBLE);
		if(radioGroup.getCheckedRadioButtonId() == R.id.radio_bookmarks && readerCoverLay.getVisibility() == View.VISIBLE) {
			promptPart1.setVisibility(View.VISIBLE);
			promptPart2.setVisibility(View.VISIBLE);
			promptPart3.setVisibility(View.VISIBLE);
			promptIV.setVisibility(View.VISIBLE);
			promptPart1.setText(R.string.no_bookmark);
			promptPart2.setText(R.string.clcik_edit_to);
			promptPart3.setText(R.string.del_bookmark);
			promptIV.setImageResource(R.drawable.ic_prompt);
		} else if(radioGroup.getCheckedRadioButtonId() == R.id.radio_bookdigests && readerCoverLay.getVisibility() == View.VISIBLE) {
			promptPart1.setVisibility(View.VISIBLE);
			promptPart2.setVisibility(View.VISIBLE);
			promptPart3.setVisibility(View.GONE);
			promptIV.setVisibility(View.GONE);
			promptPart1.setText(R.string.no_bookdigest);
			promptPart2.setText(R.string.del_bookdigest);
		}
	}

	/**
	 * Empty hooks, overridden by readers that react to catalog or bookmark selection and to
	 * chapter jumps.
	 */
	protected void selectCatalog(int index) {
	}
	
	protected void selectBookmark(Bookmark bookmark) {
	}
	
	protected void onGotoChapter(int index) {
	}
	
	//-----------------------------------保护方法-----------------------------------
	//**************************************初始化相关****************************************
	/**
	 * 初始化格式插件及书签
	 */
	final boolean init() {
		try {
			if (!isOutSideAutoBuy) {
				BuyManager.getInstance().setAutoBuy(false);
			}
			FormatManager.getInstance();
			mFormatPlugin = FormatManager.getPlugin(mBook.filePath);
			if(mFormatPlugin == null) {
				return false;
			}
			
			// Books with source type 3 take their price, fee and author data from the file
			// metadata when it is present.
			if(mBook.sourceType == 3){
				BookMeta bookMeta = mFormatPlugin.getBookMeta();
				if(bookMeta != null){
					mBook.metaInfo = bookMeta.metaInfo;
					mBook.price = bookMeta.price;
					mBook.feeDescription = bookMeta.feeDescription;
					mBook.chapterPrice = bookMeta.chapterPrice;
					mBook.feeType = bookMeta.feeType;
					mBook.author = bookMeta.author;
					mBook.needBuy = bookMeta.needBuy;
				}
			}
			
			// Copies the book's current author onto every BookExtra row stored for this contentId.
			ArrayList<BookExtra> bookExtras = BookExtraDao.getInstance(self).queryByContentId(mBook.contentId);
			if(bookExtras.size() > 0){
				for(int i = 0;i<bookExtras.size();i++){
					BookExtra bookExtra = bookExtras.get(i);
					bookExtra.setAuthor(mBook.author);
					BookExtraDao.getInstance(self).update(bookExtra);
				}
			}

			isBuySuccess = false;
			initRes();
			// Stored bookmarks are loaded only for content types "1" and "4". Their image paths
			// are rewritten after they are added, but they are the same objects, so the shared
			// list sees the change.
			if("1".equals(mBook.contentType) || "4".equals(mBook.contentType)) {
				ArrayList<Bookmark> bookmarks2 = BookmarkDao.getBookmarks(self, mBook.contentId);
				bookmarks.addAll(bookmarks2);
				for(int i = 0, size = bookmarks2.size(); i < size; i ++) {
					String imgTH = bookmarks2.get(i).imagePath;
					bookmarks2.get(i).imagePath = DialogFactory.formatImagePath(imgTH);
				}
			}
			Logger.debug("bookmark size: " + bookmarks.size());
			runOnUiThread(new InitBookmarksRunnable(this));
			mFormatPlugin.setScreenWidth(screenWidth);
			mFormatPlugin.setScreenHeight(screenHeight);
			
			mFormatPlugin.setCachePath(AppPaths.CACHE_PATH);
			mFormatPlugin.setPageListener(new FormatPageListener(this));
			// The title listener type follows the plugin kind; a plugin that is neither stream nor
			// paged gets none.
			if(mFormatPlugin instanceof StreamFormatPlugin){
				mFormatPlugin.setTitleListener(new FormatTitleListener(this));
			}else if(mFormatPlugin instanceof PagedFormatPlugin){
				mFormatPlugin.setTitleListener(new TitleViewHandler(this));
			}
		} catch (Exception e) {
			showErrorTip(e);
			return false;
		}
		
		// This step is outside the try, so an exception here leaves init instead of showing the
		// error tip. The suffix check is case-sensitive, and only source type 2 takes its name and
		// author from the metadata.
		if(mBook.sourceType == 2 && !mBook.filePath.endsWith("txt")){
			BookMeta bookMeta = mFormatPlugin.getBookMeta();
			if(bookMeta != null){
				mBook.bookName = bookMeta.name;
				mBook.author = bookMeta.author;
			}
		}
		return true;
	}
	
	/**
	 * 资源释放
	 */
	@Override
	public abstract void destroy();
	/**
	 * 处理需要购买的情况
	 * @param errorCode 错误码
	 */
	protected void dealNeedBuy(Exception e, final int errorCode) {
		Logger.error("dealNeedBuy", e);
		if(isFinishing()) {
			return;
		}

		final boolean canShowDialog = getBookPrice();
		runOnUiThread(new NeedBuyRunnable(this, canShowDialog, errorCode, e));
	}
	
	/**
	 * 获取书籍价格信息
	 */
	final boolean getBookPrice() {
		boolean canShowDialog = true;
		//尝试从网络获取价格
		if(!hasBookPrice()) {
			ContentInfo2 contentInfo = null;
			try {
				contentInfo = NetManager.getInstance(this).getContentInfo(mBook.contentId);
			} catch (ServerException e) {
				Logger.error("BaseReaderActivity", e);
			} catch (NetworkException e) {
				Logger.error("BaseReaderActivity", e);
			}
			if (contentInfo != null){
				//填充需要通过网络获取到的数据
				mBook.price = contentInfo.price;
				mBook.feeDescription = contentInfo.feeDescription;
				mBook.chapterPrice = contentInfo.chapterPrice;
			}else{
				canShowDialog = false;
			}
		}
		return canShowDialog;
	}
	
	/**
	 * Both the book price and the chapter price must be non-empty.
	 */
	private boolean hasBookPrice() {
		return !TextUtils.isEmpty(mBook.price) && !TextUtils.isEmpty(mBook.chapterPrice);
	}
	
	protected abstract void dealBuyResult(int code);
	
	//*************************************购买相关*****************************************
	/**
	 * 显示购买界面
	 * @param requestCode 请求码
	 */
	protected void showBuyDialog(int requestCode) {
		if(!LoginState.isNetworkAvailable(this) || LoginState.isGuest()) {
			DialogFactory.showLoginDialog(this, new BuyCallback(this, requestCode));
		} else {
			TrackerUtil.getInstance().begin(TrackerUtil.PAGE_READER).record(TrackerUtil.EVENT_BUY);
			TrackerUtil.getInstance().begin(TrackerUtil.PAGE_READER).record(TrackerUtil.EVENT_BUY_DIALOG);
			if("4".equals(mBook.contentType)) {
				if(requestCode >= 0) {
					ContentSeries contentSeries = new ContentSeries();
					try {
						contentSeries.id = mFormatPlugin.getChapter(requestCode).id;
						contentSeries.name = catalogList.get(requestCode);
						showBuyBookDialog(contentSeries, requestCode);
					} catch (FormatException e) {
						Logger.error("showBuyDialog", e);
					}
				}
			} else {
				showBuyBookDialog(null, requestCode);
			}
		}
	}
	
	/**
	 * The chapter price and click listener are only passed for a chapter purchase; a whole-book
	 * purchase passes null for both.
	 */
	private void showBuyBookDialog(ContentSeries contentSeries, int requestCode) {
		ContentInfoRenderer requestSuccessCallBack = new ContentInfoRenderer(this, contentSeries, requestCode);
		BuyCancelListener buyCancelListener = new BuyCancelListener(this);
		String chapterPrice = null;
		BuyDialogListener onClickListener = null;
		if(contentSeries != null) {
			chapterPrice = mBook.chapterPrice;
			onClickListener = new BuyDialogListener(this);
		}
		ContentInfo2 contentInfo = new ContentInfo2();
		contentInfo.contentId = mBook.contentId;
		contentInfo.contentName = mBook.bookName;
		contentInfo.price = mBook.price;
		contentInfo.chapterPrice = mBook.chapterPrice;
		contentInfo.feeDescription = mBook.feeDescription;
		BuyDialogUtil.show(self, chapterPrice, contentInfo, onClickListener, requestSuccessCallBack, buyCancelListener);
	}

	/**
	 * 处理购买操作
	 */
	final void dealBuy(BuyInfo buyInfo, final String contentId, final Dialog waitingDialog, final ContentSeries contentSeries, int requestCode) {
		BuyThread buyThread = new BuyThread(this, contentId, contentSeries, waitingDialog, requestCode, buyInfo);
		buyThread.start();
	}

	/**
	 * Lets helper classes dismiss a dialog through the null and showing checks below.
	 */
	static void access$47(BaseReaderActivity activity, Dialog dialog) {
		activity.dismissDialog(dialog);
	}
	
	private void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	final void autoDownload() {
		try {
			if(!PreferenceHelper.getInstance(this).getPreferences().getBoolean("buy_and_download", true)) {
				return;
			}
			if (mBook != null 
					&& !"4".equals(mBook.contentType) && FileUtils.isSdCardMounted()
					&& mBook.fileSize <= FileUtils.getAvailableSize()) {
				ContentInfo2 content = new ContentInfo2();
				content.contentId = mBook.contentId;
				content.contentName = mBook.bookName;
				content.author = mBook.author;
				content.contentType = mBook.contentType;
				content.downloadUrl = mBook.downloadUrl;
				ArrayList<ContentInfo2> downloadList = new ArrayList<ContentInfo2>();
				downloadList.add(content);
			} 
		} catch (Exception e) {
			// 自动下载失败时忽略
		}
	}
	
	/**
	 * Events at exactly (0,0) and all touches while the catalog cover is open get the default
	 * handling. Otherwise the long-press handler goes first when the subclass enables it, then
	 * handlerTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getX() == 0 && event.getY() == 0) {
			return super.onTouchEvent(event);
		}
		if(isShowCatalog) {//如果是目录等操作界面则交给布局本身处理
			return super.onTouchEvent(event);
		}
		
		if(isLongPressEenabled() && mTouchHandler.onTouchEvent(event)) {
			return true;
		}
		return handlerTouchEvent(event);
	}
	
	/**
	 * Only ACTION_DOWN strictly inside the central rectangle opens the menu, and touches on its
	 * edge do not; everything else goes to the subclass's touchEvent.
	 */
	protected boolean handlerTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if(event.getAction() == MotionEvent.ACTION_DOWN && x > toolbarLP && x < toolbarRP && y > toolbarTP && y < toolbarBP) {
			showMenuWindow();
			return true;
		}
		return touchEvent(event);
	}
	
	protected boolean isLongPressEenabled() {
		return false;
	}
	
	/**
	 * 页面长按
	 */
	protected boolean onLongPress() {
		return false;
	}
	/**
	 * 判断是否可以跳转到热销
	 */
	protected boolean isCanGotoHotSale() {
		return mFormatPlugin.isOnline && !LoginState.isGuest() && LoginState.isNetworkAvailable(self);
	}
	/**
	 * 跳转到热销界面
	 */
	protected void gotoHotSale() {
		// Pending TaskExecutor work is cleared before the reader closes.
		TaskExecutor.getInstance().clear();
		String contentId = mBook.contentId;
		String contentName = mBook.bookName;
		String author = mBook.author;
		String bookTyoe = mBook.contentType;
		boolean isBuySuccess = this.isBuySuccess;
		finish();
	}
	
	/**
	 * With CHAPTER_MIN at 0, chapter 0 has no previous chapter, because -1 is below the minimum.
	 */
	protected boolean hasPreChapter() {
		return (getCurrentCatalog() - 1) >= CHAPTER_MIN;
	}
	
	/**
	 * chapterMax is inclusive, so when the current chapter equals chapterMax there is no next
	 * chapter.
	 */
	protected boolean hasNextChapter() {
		return (getCurrentCatalog() + 1) <= chapterMax;
	}
	
	/**
	 * Returns true only for an index from 0 to chapterMax. Below that range it moves to the
	 * previous set or shows a toast. Above it, it moves to the next set, or goes to the hot-sale
	 * path when allowed, or shows a toast; all of these return false.
	 */
	protected boolean canGotoChapter(int index) {
		if(index < CHAPTER_MIN) {
			if(!hasPreSet()) {
				ToastHelper.showShortToastRes(this, R.string.tip_not_has_pre_chapter);
			} else {
				gotoPreSet();
			}
		} else if(index > chapterMax) {
			if(!hasNextSet()) {
				if(isCanGotoHotSale()) {
					gotoHotSale();
				} else {
					ToastHelper.showShortToastRes(this, R.string.tip_not_has_next_chapter);
				}
			} else {
				gotoNextSet();
			}
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * By default there are no neighboring sets; subclasses that support sets override these four.
	 */
	protected boolean hasPreSet() {
		return false;
	}
	
	protected boolean hasNextSet() {
		return false;
	}
	
	protected void gotoPreSet() {
	}
	
	protected void gotoNextSet() {
	}
	
	@Override
	public void onBackPressed() {
		if(isShowCatalog) {
			showReaderContentView();
		} else if(!closeTextSelect()) {
			ActivityStack.remove(this, getClass());
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item keeps the options menu non-empty, so the menu key reaches
		// onMenuOpened, which shows the custom popup and returns false.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Returns true when a selection or its menu was open and has been cleared, so callers can
	 * treat the gesture as used up.
	 */
	final boolean closeTextSelect() {
		boolean isClose = false;
		if(mTextSelectHandler.isSelecting() || mTextSelectHandler.isMenuShowing()) {
			mTextSelectHandler.setCurrentBookDigest((Bookmark) null);
			mTextSelectHandler.setSelectEnabled(false);
			mTextSelectHandler.clearSelect();
			isClose = true;
		}
		return isClose;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMenuWindow();
		return false;
	}
	
	/**
	 * With the cover open and a non-empty list, the runnable for the checked tab leaves delete
	 * mode; otherwise the popup menu is created lazily and shown.
	 */
	protected void showMenuWindow() {
		if (isShowCatalog) {// 目录界面下移除删除状态
			if (mListView != null && mListView.getCount() > 0) {
				if (mRunRemoveUsersBookmark != null && radioGroup .getCheckedRadioButtonId() == R.id.radio_bookmarks) {
					mRunRemoveUsersBookmark.run();
				}
				if (mRunRemoveUsersBookDigests != null && radioGroup .getCheckedRadioButtonId() == R.id.radio_bookdigests) {
					mRunRemoveUsersBookDigests.run();
				}
			}
		} else {
			if (menuPopupWindow == null) {
				menuPopupWindow = newMenuPopWin();
			}
			menuPopupWindow.showMenu();
		}
	}
	
	private MenuPopupWindow newMenuPopWin() {
		MenuPopupWindow menuPopupWindow = new MenuPopupWindow(readerContentLay, self, mBook, new MenuCallback(this));
		menuPopupWindow.setMenuItemCallback(new MenuItemCallback(this));
		return menuPopupWindow;
	}
	
	protected void showBookInfo() {
		if(!CommonUtils.isNetworkAvailable(self)) {//网络不可用
			ToastHelper.showShortToastRes(self, R.string.bookinfo_network);
			return;
		}
		String contentId = mBook.contentId;
		String contentName = mBook.bookName;
	}

	/**
	 * Logs the gift action; the GiftPresenter only starts when the book price or the chapter price
	 * is missing.
	 */
	final void dealGift() {
		ActionLogger.log("1006", mBook.contentId);
		if (!hasBookPrice()) {
			//尝试通过网络加载价格
			GiftCallback giftCallback = new GiftCallback(this);
			GiftPresenter giftPresenter = new GiftPresenter(self, giftCallback, true);
			giftPresenter.start();
		}
	}

	protected void showCatalogView() {
		self.showReaderCatalogView();
	}
	
	protected void dismissMenuWindow() {
		if(menuPopupWindow != null) {
			menuPopupWindow.dismissMenu();
		}
	}
	
	protected Bookmark getCurrentUserBookmark() {
		return newUserBookmark();
	}
	
	/**
	 * May be called from a non-UI thread: the page update is posted to the UI thread, while the
	 * system bookmark refresh is queued through its own thread.
	 */
	protected void onCurPageChange(final int curPage) {
		runOnUiThread(new CurPageRunnable(this, curPage));
		reflashCurrentPageBookmark();//更新书签
	}
	
	protected void setAnimSettingChange() {
		
	}
	
	protected boolean isBookViewAnimFinish() {
		return true;
	}
	
	//---------------------------------私有方法----------------------------------------
	@Override
	protected void onResume() {
		// The sensor helper is built only when the shake preference is on and none exists yet;
		// onPause releases it.
		if(PreferenceHelper.getInstance(self).getPreferences().getBoolean("shake_status", false) && mSensorsProcess == null){
			mSensorsProcess = new android.a.b(self, new ShakeListener(this));
			if(mSensorsProcess != null) {
				mSensorsProcess.a();
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		//退出时关闭传感器
		if(mSensorsProcess != null) {
			// Released and reset to null, so the next onResume creates it again if the preference
			// is still on.
			mSensorsProcess.b();
			mSensorsProcess = null;
		}
		super.onPause();
	}
	
	/**
	 * Style 1 toggles against the user's own style. For example, with now 3 and a saved value of
	 * -1, s becomes 1; if that applies, 3 is remembered. Later, with now 1 and a saved value of 3,
	 * s becomes 3 and the saved value is reset to 0. If the style cannot be applied, the current
	 * style is returned unchanged.
	 */
	protected int switchReaderStyle() {
		int now = PreferenceHelper.getInstance(getApplicationContext()).getReadStyle();
		int realStyle = PreferenceHelper.getInstance(getApplicationContext()).getPreferences().getInt("user_read_style", -1);
		int s = now == 1 ? ((realStyle == -1) ? 0 : realStyle) : 1;
		if(BackgroundUtil.applyReadStyle(getApplicationContext(), s)){
			onChangleReadStyle();
			if(now != 1) {
				if(realStyle != now) {
					PreferenceHelper.getInstance(getApplicationContext()).setUserReadStyle(now);
				}
			} else {
				PreferenceHelper.getInstance(getApplicationContext()).setUserReadStyle(0);
			}
		} else {
			s = now;
		}
		return s;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The pausing flag set when the auto-read settings open absorbs one focus change;
		// otherwise, losing focus stops auto reading.
		if(mAutoAnimSettingView != null && mAutoAnimSettingView.isSettingShowing() && mAutoAnimSettingView.isPausing()) {
			mAutoAnimSettingView.setPausing(false);
		} else if (isAutoStart && !hasFocus) {
			isAutoStart = false;
			setAnimSettingChange();
		}
	}

	@Override
	protected void onStop() {
		// Auto reading is stopped and its settings are dismissed before progress is saved.
		if(isAutoStart) {
			isAutoStart = false;
			setAnimSettingChange();
			if(mAutoAnimSettingView != null && mAutoAnimSettingView.isSettingShowing()) {
				mAutoAnimSettingView.dismissSetting();
			}
		}
		// Saved synchronously on the UI thread and kept so that onDestroy can persist the same
		// bookmark again.
		mCurrentSystemBookmark = saveSystemBookmark();
		sendBroadcast(new Intent("ACTION_SYSTEM_BOOKMARK_UPDATE"));
		if(mRepeatTimerTask != null) {
			mRepeatTimerTask.stop();
		}
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys turn pages only when voice playback is idle and the preference is on; volume
		// up goes to the previous page and volume down to the next.
		if(!VoiceManager.getInstance().isPlaying() && PreferenceHelper.getInstance(self).isVolumeKeyTurnPage()) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// 音量+：上一页
				performGotoPage(getCurPage() - 1);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				// 音量-：下一页
				performGotoPage(getCurPage() + 1);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(!VoiceManager.getInstance().isPlaying() && PreferenceHelper.getInstance(self).isVolumeKeyTurnPage()) {
			// The release of a volume key is consumed under the same conditions, so neither half
			// of the key press reaches the default handling.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
					|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	private void dispatchReadStyle() {
		onChangleReadStyle();
	}

	protected void onChangleReadStyle() {
	}

	protected void setFontSize(int fontSize) {
	}

	/** 行距改变时回调 */
	protected void onLineSpacingChange() {
	}

	/**
	 * The waiting view and the waiting dialog are never shown together. A new dialog is only
	 * created when none is showing, and it is not shown if the activity is finishing.
	 */
	protected void showWaittingDialog() {
		if(mWaitingView.getVisibility() == View.VISIBLE) {
			mWaitingView.setVisibility(View.GONE);
		}
		if(mWaittingDialog == null || !mWaittingDialog.isShowing()) {
			mWaittingDialog = DialogFactory.createWaitingDialog(this);
			if(!isFinishing()) {
				mWaittingDialog.show();
			}
		}
	}

	/**
	 * The reverse of showWaittingDialog: it dismisses the dialog and shows the in-layout waiting
	 * view.
	 */
	protected void showGetDataDialog() {
		if(mWaittingDialog != null && mWaittingDialog.isShowing()) {
			mWaittingDialog.dismiss();
		}
		if(mWaitingView.getVisibility() != View.VISIBLE) {
			mWaitingView.setVisibility(View.VISIBLE);
		}
	}

	protected void dismissWaittingDialog() {
		if(mWaittingDialog != null && mWaittingDialog.isShowing()) {
			mWaittingDialog.dismiss();
		}
		if(mWaitingView.getVisibility() == View.VISIBLE) {
			mWaitingView.setVisibility(View.GONE);
		}
	}

	private boolean isWaitingViewShow() {
		return mWaitingView.isShown();
	}

	private void showHelpView() {
		// Any previous help content is removed before the new layout is added.
		mHelpView.removeAllViews();
		View view = getLayoutInflater().inflate(2130903147, null);
		view.setClickable(false);
		view.setVisibility(View.VISIBLE);
		mHelpView.addView(view);
		mHelpView.setVisibility(View.VISIBLE);
	}

	private void dismissHelpView() {
		mHelpView.setVisibility(View.GONE);
		mHelpView.removeAllViews();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if(isAutoStart) {
			isAutoStart = false;
			setAnimSettingChange();
		} else if(isWaitingViewShow()) {
			if(KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
				finish();
			}
		} else if(mHelpView.isShown()) {
			mHelpView.performClick();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = true;
		if(!isWaitingViewShow()) {
			if(isAutoStart) {
				handled = AutoAnimHandler.access$1600(mAutoAnimHandler, event);
			} else if(isAutoTypeLRStart) {
				handled = mAutoTypeLRTouchHandler.onTouchEvent(event);
			} else {
				try {
					if(!mTextSelectHandler.isSelecting() && !mTextSelectHandler.isMenuShowing() && mTwoFingerTouchHandler.onTouchEvent(event)) {
						return handled;
					}
				} catch (IllegalArgumentException e) {
					Logger.warn(TAG, "确认是否双指滑动角标越界?");
				}
				if(isTextSelectHandlEenabled() && readerContentLay.isShown() && !mHelpView.isShown()) {
					// Any digest that is still highlighted is cleared before a new selection
					// gesture is processed.
					if(mTextSelectHandler.getCurrentBookDigest() != null) {
						mTextSelectHandler.setCurrentBookDigest((Bookmark) null);
					}
					if(mTextSelectHandler.onTouchEvent(event)) {
						return handled;
					}
				}
				handled = super.dispatchTouchEvent(event);
			}
		}
		return handled;
	}

	/**
	 * The pausing flag lets the next focus change with the settings showing be absorbed in
	 * onWindowFocusChanged; the left-right timer is also stopped.
	 */
	final void showAutoAnimSettingView() {
		mAutoAnimSettingView = new AutoAnimSettingView(this, readerContentLay);
		mAutoAnimSettingView.setPausing(true);
		mAutoAnimSettingView.showSetting();
		self.isAutoPause = true;
		stopAutoReadLR();
		setAnimSettingChange();
	}

	/**
	 * The timer is created once and reused; later starts only pass a new delay.
	 */
	final void updateAutoReadLRStatus(boolean isStart, long delay) {
		if(isStart) {
			if(mRepeatTimerTask == null) {
				mRepeatTimerTask = new RepeatTimerTask(new AutoReadLRRunnable(this));
			}
			mRepeatTimerTask.start(delay);
		} else if(mRepeatTimerTask != null) {
			mRepeatTimerTask.stop();
		}
	}

	private void stopAutoReadLR() {
		if(mRepeatTimerTask != null) {
			mRepeatTimerTask.stop();
		}
	}

	/**
	 * 模拟一次点击翻到下一页
	 */
	final void repeatToNextPage() {
		// Simulates a tap at the page-turn x and y 0 with a down, a move and an up event, all
		// through the default dispatch, so the auto-read and selection handlers here do not see
		// them.
		int x = DialogFactory.getTurnPageX(self);
		access$9(this, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 0.0F, 0));
		access$9(this, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 0.0F, 0));
		access$9(this, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 0.0F, 0));
	}

	protected TextSelectBase getTextSelectHandler() {
		return mTextSelectHandler;
	}

	@Override
	protected void onDestroy() {
		BuyManager.getInstance().release();
		unregisterReceiver();
		mHandlerThread.quit();
		mSaveSystemBookmarkHandler = null;
		if(equals(oldActivity)){
			oldActivity = null;
		}
		if(mInitAsyncTask != null){
			mInitAsyncTask.cancel();
		}
		
		destroy();
		if(mFormatPlugin != null) {
			mFormatPlugin.release();
		}
		if (mScreenListener != null) {
			unregisterReceiver(mScreenListener);
			mScreenListener = null;
		}
		if(mBookInfoThread != null) {
			mBookInfoThread.cancel();
		}
		mHelpView.setBackgroundDrawable(null);
		getWindow().getDecorView().setBackgroundDrawable(null);
		if(mBook != null) {
			BookmarkSaver.saveUserBookmarks(self, mBook.contentId, bookmarks);
		}
		BookmarkSaver.saveSystemBookmark(self, mCurrentSystemBookmark);
		
		// 书签改变，通知书架
		Intent intent = new Intent("com.quavivex.android.sfreader.model.bookShelf.BOOKMARK_UPDATE");
		self.sendBroadcast(intent);

		super.onDestroy();
	}
	/**
	 * Posts at most one save: while mSaveSystemBookmarkRunnable is set, further calls return
	 * without building a bookmark. After onDestroy the handler is null and nothing is posted.
	 */
	private void saveSystemBookmarkInUi() {
		if(mSaveSystemBookmarkRunnable == null) {
			if (mSaveSystemBookmarkHandler != null) {
				final Bookmark bookmark = newSystemBookmark();
				if (bookmark != null) {
					mSaveSystemBookmarkRunnable = new SaveBookmarkTask(this, bookmark);
					mSaveSystemBookmarkHandler.post(mSaveSystemBookmarkRunnable);
				}
			}
		}
	}
	
	/**
	 * A null bookmark is ignored; otherwise it is stored and its position logged.
	 */
	final void saveSystemBookmark(Bookmark bookmark) {
		if (bookmark != null) {
			BookmarkDao.saveSystemBookmark(this, bookmark);
			ActionLogger.log("1003", bookmark.contentId, bookmark.chapterId, bookmark.position);
		}
	}
	
	/**
	 * The synchronous save used by onStop; it returns null when the plugin is not open yet or the
	 * subclass gives no bookmark.
	 */
	private Bookmark saveSystemBookmark() {
		Bookmark bookmark = null;
		if (mFormatPlugin != null) {
			bookmark = newSystemBookmark();
			if (bookmark != null) {
				saveSystemBookmark(bookmark);
			}
		}
		return bookmark;
	}
	
	/**
	 * An existing bookmark only triggers a toast. Otherwise the list is capped at 5: new bookmarks
	 * go in at index 0, so with 5 stored the one at index 4 is dropped from both the list and the
	 * database before the add.
	 */
	final void saveUserBookmark () {
		Bookmark bookmark = newUserBookmark();
		if (bookmark != null) {
			ActionLogger.log("1001", bookmark.contentId, bookmark.chapterId, bookmark.position);
			if (BookmarkDao.isExist(this, bookmark)) {
				ToastHelper.showShortToastRes(this, R.string.save_bookmark_exist);
			} else {
				int bookmarksSize = bookmarks.size();
				if (bookmarksSize >= 5) {
					Bookmark bookmarkTmp = bookmarks.remove(bookmarksSize - 1);
					BookmarkDao.deleteBookmark(this, bookmarkTmp);
				}
				BookmarkDao.addBookmark(this, bookmark);
				bookmarks.add(0, bookmark);
				showBookmark();
				String img = bookmarks.get(0).imagePath;
				// The image path is rewritten only when it is longer than one character.
				if (img.length() > 1) {
					bookmarks.get(0).imagePath = DialogFactory.formatImagePath(img);
				}
				bookmarkItemAdapter.notifyDataSetChanged();
				ToastHelper.showShortToastRes(this, R.string.bookmark_save_successfully);
			}
		}
	}
	
	/**
	 * Logs the exception, then shows its message through the string overload on the UI thread.
	 */
	protected void showErrorTip(Exception e) {
		Logger.error("showErroTip", e);
		showErrorTip(e.getMessage());
	}
	
	protected void showErrorTip(String err) {
		runOnUiThread(new ErrorTipRunnable(this, err));
	}
	
	@Override
	public void finish() {
		// The page-tracking session begun in onCreate ends here.
		TrackerUtil.getInstance().end(TrackerUtil.PAGE_READER);
		boolean isBuySuccess = this.isBuySuccess;
		boolean isLogin = this.isLogin;
		super.finish();
	}
	
	/*
	 * 章节ID转换为章节索引，出错时返回0
	 */
	protected int chapterIdToChapterIndex(String chapterId) {
		int result = 0;
		try {
			if (mFormatPlugin.isOnline) {
				ArrayList<Chapter> chapters = mFormatPlugin.getChapters();
				for(int i = 0;i < chapters.size();i++){
					if (chapters.get(i).id.equals(chapterId)){
						result = i;
						break;
					}
				}
			} else {
				result = Integer.valueOf(chapterId);
			}
		} catch (Exception e) {
			Logger.error("StreamReaderActivity", "chapterIdToChapterIndex", e);
		}
		return result;
	}

	/*
	 * 章节索引转换为章节ID，出错时返回空串
	 */
	protected String chapterIndexToChapterId(int index) {
		String result = "";
		if (!mFormatPlugin.isOnline) {
			result = new StringBuilder(String.valueOf(index)).toString();
		} else {
			try {
				ArrayList<Chapter> chapters = mFormatPlugin.getChapters();
				if(index < chapters.size()){
					Chapter chapter = chapters.get(index);
					if (chapter != null) {
						result = chapter.id;
					}
				}
			} catch (Exception e) {
				Logger.error("StreamReaderActivity", "chapterIndexToChapterId", e);
			}
		}
		return result;
	}

	/**
	 * False until init has opened the plugin, and false for offline books.
	 */
	final boolean isHasNetWork(){
		return mFormatPlugin != null && mFormatPlugin.isOnline && LoginState.isNetworkAvailable(this);
	}
	
	/**
	 * The filter action is TAG, the simple class name.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(TAG);
		registerReceiver(broadcastReceiver, filter);
	}
	
	final void gotoComment() {
		if(mBook != null) {
			String contentId = mBook.contentId;
			String contentName = mBook.bookName;
		}
	}
	
	private void unregisterReceiver() {
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Subclass contract: paging, the current chapter and page, the content view, touch handling,
	 * bookmark creation and feature flags. Each flag is read once in onCreate when the two-finger
	 * handler is built.
	 */
	protected abstract int getPageNums();
	protected abstract int getCurrentCatalog();
	protected abstract int getCurrentIndex();
	protected abstract void gotoPage(int index);
	protected abstract int getCurPage();
	protected abstract View newReaderContentView();
	protected abstract boolean touchEvent(MotionEvent event);
	protected abstract Bookmark newUserBookmark();//创建阅读书籍的用户书签
	protected abstract Bookmark newSystemBookmark();//创建阅读书籍的系统阅读进度
	protected abstract boolean isShowCatalogViewEnabled();// 显示阅读目录
	protected abstract boolean isShowSettingsViewEnabled();// 设置按钮
	/** 设置触点选择文本是否打开 */
	protected abstract boolean isTextSelectHandlEenabled();
	/** 设置字号缩放 */
	protected abstract boolean isZoomFontSizeEnabled();
	/** 设置护眼模式 */
	protected abstract boolean isTurnLightnessEnabled();
	protected abstract void initRes();//初始化
	protected abstract InitRunnable getInitRunnable();
	protected abstract void onFillFootView(ViewGroup bottomRightView);
	/**
	 * Called when turning back from the first page of a chapter, or forward from its last page.
	 */
	abstract void gotoPreChapter();//在一章的首页往前翻
	abstract void gotoNextChapter();//在一章的末页往后翻

	/**
	 * Runs the platform's default touch dispatch without this class's handler chain.
	 */
	private boolean superDispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
}
