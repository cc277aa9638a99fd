/*
 * Runs the book reading screen. It takes a Book and an optional chapter and page from the
 * launching Intent, builds the reader view in two background steps, and wires touch, key, menu,
 * catalog and purchase handling around it. The first step creates the IReaderView, reads the saved
 * shelf record and may fetch a decryption key with a blocking Volley request. The second step lays
 * out content, and dealInitResult then either sets isInit and builds the menu and click detector,
 * or shows an error and finishes. Purchases start from checkNeedBuy and end by marking chapters
 * ordered. onDestroy saves reading progress to BookMarkDB.
 */
package com.quavivex.android.LYReader.activity.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.activity.UnicomPayActivity;
import com.quavivex.android.LYReader.activity.reader.bookmarks.BookMarkDatas;
import com.quavivex.android.LYReader.activity.reader.catalog.CatalogView;
import com.quavivex.android.LYReader.activity.reader.digests.AbsTextSelectHandler;
import com.quavivex.android.LYReader.activity.reader.view.IReaderView;
import com.quavivex.android.LYReader.activity.reader.view.ReaderViewFactory;
import com.quavivex.android.LYReader.activity.reader.widgets.ClickDetector;
import com.quavivex.android.LYReader.activity.reader.widgets.ReaderMediaPlayer;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.bookmark.BookDigestManager;
import com.quavivex.android.LYReader.bookmark.SyncBookMarkModel;
import com.quavivex.android.LYReader.chapter.ChapterItem;
import com.quavivex.android.LYReader.chapter.ChapterSource;
import com.quavivex.android.LYReader.db.BookMarkDB;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.BookDigest;
import com.quavivex.android.LYReader.model.BookInfo3;
import com.quavivex.android.LYReader.model.OrderPayResult;
import com.quavivex.android.LYReader.model.PayOrder2;
import com.quavivex.android.LYReader.model.SecretKeyResult;
import com.quavivex.android.LYReader.model.ShelfBook;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.widget.AutoBuyDialog;
import com.quavivex.android.LYReader.widget.BookBuyDialog;
import com.quavivex.android.LYReader.widget.BuyLedouDialog;
import com.quavivex.android.LYReader.widget.ProgressbarDialog;
import com.quavivex.lereader.core.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * @ClassName: ReaderActivity
 * @Description: 阅读器界面
 */
public class ReaderActivity extends Activity implements AbsTextSelectHandler.ITouchEventDispatcher, IReaderView.IReadCallback {
	/** 书籍对象 */
	private static final String EXTRA_BOOK = "extra_book";
	/** 请求第几章 */
	private static final String EXTRA_REQUEST_CHAPTERID = "extra_chapter_id";
	/** 请求第几页 */
	private static final String EXTRA_REQUEST_POSITION = "extra_chapter_position";

	/**
	 * Keys read by mBroadcastReceiver from purchase broadcasts. A purchase result is applied only
	 * when both the book id and the user id in the broadcast match the open book and mUserId.
	 */
	public static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";
	public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
	public static final String EXTRA_BOOK_TYPE = "EXTRA_BOOK_TYPE";
	/**
	 * 里面保存了购买的章节
	 */
	public static final String EXTRA_PURCHASE_CHAPTERS = "EXTRA_PURCHASE_CHAPTERS";

	public static final String SHARE_TAG = "书籍选中分享";
	/**
	 * Request code passed to UnicomPayActivity.open by mBuyBook when a chapter of an external-id
	 * book is paid through that screen.
	 */
	private static final int REQUEST_UNICOM = 10;
	/** 阅读器书籍对象 */
	private Book mBook;
	/** 阅读控件 */
	private IReaderView mReadView;
	private ViewGroup mReadViewLay;
	/** 阅读器目录 */
	private CatalogView mCatalogView;
	private RelativeLayout mCatalogLay;
	/** 点击事件识别控制器 */
	private ClickDetector mClickDetector;
	/** 阅读器菜单 */
	private ReaderMenuPopWin mReaderMenuPopWin;

	/**
	 * Captured once in onCreate. It keys shelf records, bookmarks and digests, and it filters
	 * purchase broadcasts.
	 */
	private String mUserId;

	/**
	 * Becomes true only when dealInitResult receives code 1. Key handling, touch dispatch and the
	 * bookmark and digest upload in onDestroy all check it first, so nothing reaches the reader
	 * view before its layout finished.
	 */
	private boolean isInit = false;
	/**
	 * -1 means the caller asked for no chapter. startInitViewThread replaces -1 with the saved
	 * chapter, or 0 if there is none. onDestroy also uses this value when it has to create a new
	 * shelf record.
	 */
	private int mRequestChapterIndex = -1;

	private int mRequestPageIndex = -1;

	/**
	 * Decryption key handed to onInitReaderInBackground. It comes from the saved shelf record or
	 * from the SecretKey request, and it stays empty for books that need no key.
	 */
	private String mSecretKey;

	// 手机屏幕宽度、高度
	private int screenWidth;
	private int screenHeight;
	// 点击工具栏的触发区域
	private int toolTouchAreaW, toolTouchAreaH;
	// 工具栏距屏幕的距离
	private int toolbarLP, toolbarRP, toolbarTP, toolbarBP;

	/**
	 * Refers to this same instance. It lets anonymous classes pass the activity as a Context or as
	 * a callback without writing the qualified this.
	 */
	private ReaderActivity activityContext = ReaderActivity.this;

	protected ProgressbarDialog mProgressDialog;

	/**
	 * Handles purchase results sent as broadcasts, for example by a payment screen. Success
	 * updates the order state and reopens the bought chapter. Failure only closes the loading
	 * dialog.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.quavivex.android.action.BUY_SUCCEED".equals(intent.getAction())) {
				String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
				String userId = intent.getStringExtra(EXTRA_USER_ID);
				// Skips broadcasts for another book or another account. The loading dialog is
				// still hidden below in both cases.
				if (mBook.getBookId().equals(bookId) && mUserId.equals(userId)) {
					List<Integer> list = intent.getIntegerArrayListExtra(EXTRA_PURCHASE_CHAPTERS);
					// Book type "0" marks every chapter as ordered and sets the book's own order
					// flag. Type "1" marks only the chapter orders listed in the broadcast.
					if ("0".equals(mBook.getBookType())) {// 整本
						mBook.setOrder(true);
						mReadView.updateChapterOrderState(null, true);
					} else if ("1".equals(mBook.getBookType())) {// 按章节
						mReadView.updateChapterOrderState(list, true);
					}
					// Looks for the first purchased order number among the chapters and opens the
					// first chapter whose getOrder matches it. An empty or missing list leaves the
					// current page as it is.
					if (list != null && list.size() > 0) {
						ArrayList<ChapterSource> chapterList = mReadView.getChapterList();
						if (chapterList != null) {
							for (ChapterSource chapterItem : chapterList) {
								if (chapterItem.getOrder() == list.get(0)) {
									mReadView.gotoChapter(chapterItem, true);
									break;
								}
							}
						}
					}
				}
				hideLoadingDialog();
			} else if ("com.quavivex.android.action.BUY_FAIL".equals(intent.getAction())) {
				hideLoadingDialog();
			}
		}
	};

	/**
	 * The -1 values passed here mean no chapter and no page were requested, so the saved reading
	 * position is used instead.
	 */
	public static void open(Context context, Book book) {
		open(context, book, -1, -1);
	}

	public static void open(Context context, Book book, int requestChapterId) {
		open(context, book, requestChapterId, -1);
	}

	public static void open(Context context, Book book, int requestChapterId, int requestPageIndex) {
		Intent intent = new Intent(context, ReaderActivity.class);
		intent.putExtra(EXTRA_BOOK, book);
		intent.putExtra(EXTRA_REQUEST_CHAPTERID, requestChapterId);
		intent.putExtra(EXTRA_REQUEST_POSITION, requestPageIndex);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an Intent or a Book there is nothing to open, so the activity finishes before
		// the layout is set or the receiver is registered.
		if (intent == null) {
			finish();
			return;
		}
		mBook = (Book) intent.getSerializableExtra(EXTRA_BOOK);
		mRequestChapterIndex = intent.getIntExtra(EXTRA_REQUEST_CHAPTERID, -1);
		mRequestPageIndex = intent.getIntExtra(EXTRA_REQUEST_POSITION, -1);
		if (mBook == null) {
			finish();
			return;
		}
		mUserId = getActiveUserId();
		setContentView(R.layout.activity_reader_lay);

		View view = findViewById(R.id.rl_root);
		// Lets the content lay out behind the system bars, so the reading area can use the full
		// screen.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		mReadViewLay = (ViewGroup) findViewById(R.id.read_view);
		mCatalogLay = (RelativeLayout) findViewById(R.id.content_lay);

		// Digests are synced before the init thread starts. Brightness and the receiver are set up
		// while the background work runs, so a purchase broadcast can arrive before isInit is
		// true.
		syncDigests();
		startInitViewThread();
		initSetting();
		registryBroadcastReceiver();
	}

	private void syncDigests() {
		// Asks the server for digests only when none are stored locally for this user and book, so
		// a book that already has digests causes no extra request.
		List<?> digestList = BookDigestManager.getInstance(App.getInstance()).getDigests(mUserId, mBook.getBookId());
		if (digestList == null || digestList.size() == 0) {
			BookDigestManager.getInstance(App.getInstance()).searchRemoteDigests(mUserId, mBook.getBookId());
		}

	}

	// 同步之前保存的书签
	private void syncBookMarks() {
		// Called on the init thread right after loadBookMarks, so the local cache is already
		// filled. Tags are fetched from the server only when that cache is empty.
		if (BookMarkDatas.getInstance().getBookMarks() == null || BookMarkDatas.getInstance().getBookMarks().size() == 0) {
			SyncBookMarkModel.getInstance().fetchBookTags(mUserId, mBook.getBookId());
		}
	}

	public void initSetting() {
		Window win = getWindow();
		// Applies the saved brightness setting to this activity's window.
		ReadSetting.getInstance(activityContext).setBrightess(win);
	}

	/**
	 * Runs only after a successful init. Screen bounds must exist before clicks are classified,
	 * and initMenu runs before initClickDetector because a centre tap calls showMenu.
	 */
	private void initView() {
		initScreenParams();
		showReaderContentView();
		initMenu();
		initClickDetector();
	}

	private void initScreenParams() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// The menu hot zone is the centre half of the screen on each axis. For a 1080x1920 screen
		// the zone is x from 270 to 810 and y from 480 to 1440.
		toolTouchAreaW = screenWidth >> 1;
		toolTouchAreaH = screenHeight >> 1;
		toolbarLP = toolTouchAreaW >> 1;
		toolbarRP = screenWidth - toolbarLP;
		toolbarTP = toolTouchAreaH >> 1;
		toolbarBP = screenHeight - toolbarTP;
	}

	private void initReaderCatalogView() {
		// Hiding the catalog makes the reading view visible again and collapses the catalog
		// container.
		mCatalogView = new CatalogView(activityContext, mReadView);
		mCatalogView.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mReadViewLay.setVisibility(View.VISIBLE);
				mCatalogLay.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

	/** 销毁时保存阅读进度 */
	@Override
	protected void onDestroy() {
		// The receiver is unregistered and pending bookmarks and digests are uploaded before the
		// reader view is torn down.
		unRegistryBroadcastReceiver();
		uploadMarkDigests();
		isInit = false;
		if (mReadView != null) {
			IReaderView readView = mReadView;
			// The field is cleared first, so touch and click handlers that check mReadView for
			// null stop using the view while it is being saved and destroyed.
			mReadView = null;
			// 保存进度
			ShelfBook shelfBook = BookMarkDB.getInstance(App.getInstance()).findFirstByContent(mBook.getBookId(), mUserId);
			if (shelfBook == null) {
				shelfBook = ShelfBook.createFromBookWithSequence(mUserId, mBook, mRequestChapterIndex, -1, "quavivex");
				BookMarkDB.getInstance(App.getInstance()).upsertWithDefaults(shelfBook);
			} else {
				if (TextUtils.isEmpty(shelfBook.getContentName())) {
					shelfBook.setContentName(mBook.getBookName());
				}
			}
			// The reader view writes its current chapter and position into the record. The record
			// is saved only if one of them is positive, so a book closed at chapter 0 position 0
			// is not updated.
			readView.updateReadProgress(shelfBook);
			boolean update = shelfBook.getChapterID() > 0 || shelfBook.getPosition() > 0;
			if (update) {
				BookMarkDB.getInstance(App.getInstance()).updateReadingProgress(shelfBook);
			}
			readView.onDestroy();
		}
		// Clears the bookmark cache, so the next book opened loads its own bookmarks.
		BookMarkDatas.getInstance().clearCache();
		super.onDestroy();
	}

	private void uploadMarkDigests() {
		// Runs only after a successful init, so a reader that failed to load uploads nothing.
		if (isInit) {
			SyncBookMarkModel.getInstance().syncBookMarks(getActiveUserId(), mBook.getBookId(), null);
			BookDigestManager.getInstance(App.getInstance()).syncDigests(getActiveUserId(), mBook.getBookId());
		}
	}

	private void startInitViewThread() {
		// Background setup. It creates the reader view, resolves the key and the start position,
		// then switches to the UI thread to attach the view and starts a second thread for layout.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mReadView = ReaderViewFactory.newReaderView(activityContext, mBook, activityContext);
				ShelfBook shelfBook = BookMarkDB.getInstance(App.getInstance()).findFirstByContent(mBook.getBookId(), mUserId);

				// Only books whose builder is not "other" and that have no external book id need a
				// key. The saved key from the shelf record is tried first.
				if (!"other".equals(mBook.getBuilder()) && TextUtils.isEmpty(mBook.getOutBookId())) {// 第三方自己转码的书不需要获取解码密钥
					if (shelfBook != null) {
						mSecretKey = shelfBook.getDecodedKey();
					}
					// With no saved key, the user id falls back to the active account and the key
					// is requested from the book's SecretKey endpoint.
					if (TextUtils.isEmpty(mSecretKey)) {// 未获取解密密钥，获取解密密钥
						String userId = mUserId;
						if (TextUtils.isEmpty(userId)) {
							userId = getActiveUserId();
						}
						StringBuilder urlBuilder = new StringBuilder(String.valueOf(App.getInstance().getBaseUrl()));
						urlBuilder.append("/encrypt/book/").append(mBook.getBookId()).append("/SecretKey?").append(RequestParamsBuilder.buildQuery(AppConfig.appVersionCode, userId, mBook.getBookId()));
						// RequestFuture turns the Volley call into a blocking one. future.get()
						// waits on this worker thread. If it is interrupted or the request fails,
						// the key stays empty and setup continues.
						RequestFuture<String> future = RequestFuture.newFuture();
						StringRequest request = new StringRequest(urlBuilder.toString(), future, future);
						Volley.getInstance().request(request);
						try {
							String secretJson = future.get();
							if (!TextUtils.isEmpty(secretJson)) {
								SecretKeyResult result = JsonModel.parseObject(secretJson, SecretKeyResult.class);
								if (result != null) {
									result.setBookId(mBook.getBookId());
									result.setUserId(userId);
									mSecretKey = result.getSecretKey();
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						// Stores a newly fetched key in the shelf record, so the next time this
						// book opens no network request is needed.
						if (shelfBook != null && !TextUtils.isEmpty(mSecretKey)) {
							shelfBook.setDecodeKey(mSecretKey);
							BookMarkDB.getInstance(App.getInstance()).updateBookmark(mUserId, mBook.getBookId(), shelfBook.toContentValues());
						}
					}
				}
				BookMarkDatas.getInstance().loadBookMarks(mUserId, mBook.getBookId());
				syncBookMarks();
				// A chapter passed in the Intent takes priority over the saved position. For
				// example, with no request and a saved record at chapter 5 position 3, reading
				// starts at 5/3. With neither, both values become 0.
				if (mRequestChapterIndex < 0) {
					if (shelfBook != null) {
						mRequestChapterIndex = shelfBook.getChapterID();
						mRequestPageIndex = shelfBook.getPosition();
					}
				}
				mRequestChapterIndex = mRequestChapterIndex < 0 ? 0 : mRequestChapterIndex;
				mRequestPageIndex = mRequestPageIndex >= 0 ? mRequestPageIndex : 0;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A missing reader view is reported as code -1, which shows the
						// content-info error and finishes.
						if (mReadView == null) {
							dealInitResult(-1);
						} else {
							initReaderCatalogView();
							mReadView.onCreate(null);
							// The view is attached before layout begins. Layout then runs off the
							// UI thread, and its result comes back through dealInitResult.
							mReadViewLay.addView(mReadView.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
							// A local copy, so the layout thread keeps using this instance even if
							// onDestroy clears the field.
							final IReaderView readView = mReadView;
							new Thread(new Runnable() {

								@Override
								public void run() {
									final int resultCode = readView.onInitReaderInBackground(mRequestChapterIndex, mRequestPageIndex, mSecretKey);
									dealInitResult(resultCode);
								}
							}).start();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Posts to the UI thread because it is called from worker threads. Code 1 completes setup. Any
	 * other code shows a message and closes the reader.
	 */
	private void dealInitResult(final int resultCode) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (resultCode == 1) {
					isInit = true;
					initView();
				} else {
					// Codes without their own case, such as -3 or -6, use the general
					// loading-failed message.
					int tip = R.string.loading_data_failed_tip;
					switch (resultCode) {
					case -7: {
						tip = R.string.error_load_plugin;
						break;
					}
					case -5: {
						tip = R.string.book_decode_localbook;
						break;
					}
					case -4: {
						tip = R.string.result_find_book_offline;
						break;
					}
					case -2: {
						tip = R.string.book_get_book_catalog_fault;
						break;
					}
					case -1: {
						tip = R.string.error_get_content_info;
						break;
					}
					default:
						break;
					}
					Toast.makeText(ReaderActivity.this, tip, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	private String getActiveUserId() {
		return AccountManager.getInstance().getActiveUserId();
	}

	private void registryBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavivex.android.action.BUY_SUCCEED");
		intentFilter.addAction("com.quavivex.android.action.BUY_FAIL");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void unRegistryBroadcastReceiver() {
		// unregisterReceiver throws IllegalArgumentException if the receiver was never registered.
		// That happens when onCreate finished early because the Intent or the Book was missing,
		// and onDestroy still runs.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// 接收器未注册
		}
	}

	private void initClickDetector() {
		mClickDetector = new ClickDetector(new ClickDetector.OnClickCallBack() {

			@Override
			public boolean onLongClickCallBack(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onClickCallBack(MotionEvent e) {
				if (isFinishing()) {// 正在退出
					return false;
				}
				boolean isHandled = false;
				float x = e.getX();
				float y = e.getY();
				// The reader view gets the click first, for example for links or images. Only an
				// unhandled click inside the centre zone opens the menu.
				isHandled = mReadView.dispatchClickEvent(e);
				if (!isHandled) {
					if (x > toolbarLP && x < toolbarRP) {// X在中间范围内
						if (y > toolbarTP && y < toolbarBP) {// Y在中间范围内
							isHandled = true;
							showMenu();
						}
					}
				}
				return isHandled;
			}

			@Override
			public void dispatchTouchEventCallBack(MotionEvent e) {
				// Touches that the detector passes on go to onTouchEvent, which forwards them to
				// the reader view's page-turn handling.
				onTouchEvent(e);
			}
		}, false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Before init, key events go straight to the default dispatch. After init, the reader view
		// can consume them first.
		if (isInit && mReadView.onActivityDispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Before init every touch returns false and none reaches the window. After init, the reader
	 * view gets the first look at each event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean isHandled = false;
		if (mReadView != null && isInit) {
			if (mReadView.onActivityDispatchTouchEvent(event)) {
				// The reader view consumed the event. The method returns false and the event does
				// not reach the window views.
				return false;
			}
			// When the catalog is on screen, events go through normal dispatch so the catalog
			// receives them. Text selection and click detection are bypassed.
			if (mCatalogLay.isShown()) {
				isHandled = super.dispatchTouchEvent(event);
			} else {
				// 选字和点击识别都未处理时才交给系统分发
				if (!mReadView.handlerSelectTouchEvent(event, this) && !mClickDetector.onTouchEvent(event, false)) {
					isHandled = super.dispatchTouchEvent(event);
				}
			}
		}
		return isHandled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mReadView != null && isInit) {
			return mReadView.handlerTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Before init every key except Back is consumed. Back first closes the menu, then the
		// catalog, before the default handling runs.
		if (!isInit && keyCode != KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mReaderMenuPopWin != null && mReaderMenuPopWin.isShowing()) {
				dismissMenu();
				return true;
			} else if (mCatalogLay != null && mCatalogLay.isShown()) {
				showReaderContentView();
				return true;
			}
		}

		// Volume key-ups are consumed unless the media player needs the volume keys. The page turn
		// itself happens in onKeyDown. Volume-down is consumed only while a reader view exists.
		ReaderMediaPlayer mediaPlayer = ReaderMediaPlayer.getInstance();
		boolean mInterceptVolumeKey = mediaPlayer != null && mediaPlayer.isNeedControlVolume();
		if (!mInterceptVolumeKey) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if (mReadView != null) {
						return true;
					}
					break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before init only Back is passed on, so the user can still leave while the book loads.
		if (!isInit && keyCode != KeyEvent.KEYCODE_BACK) {
			return true;
		}
		ReaderMediaPlayer mediaPlayer = ReaderMediaPlayer.getInstance();
		boolean mInterceptVolumeKey = mediaPlayer != null && mediaPlayer.isNeedControlVolume();
		// Volume up turns to the previous page and volume down to the next page, unless the media
		// player needs the volume keys.
		if (!mInterceptVolumeKey) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					mReadView.gotoPrePage();
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					mReadView.gotoNextPage(true);
					return true;
			}
		}
		// Menu toggles the reader menu once init is done. Every other key goes through
		// showReaderContentView.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isInit) {
				if (!mReaderMenuPopWin.isShowing()) {
					showMenu();
				} else {
					dismissMenu();
				}
			}
		} else if (showReaderContentView()) {
			// Reached only when no catalog was open. If a catalog was open, showReaderContentView
			// closes it and the key is consumed by the final return.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void dispatchTouchEventCallBack(MotionEvent event) {
		// Events from the text selection handler go through this activity's own dispatch,
		// including the isInit and catalog checks.
		this.dispatchTouchEvent(event);
	}

	// ========================= 阅读回调 ===========================begin

	@Override
	public void onChapterChange(ArrayList<ChapterSource> chapterList) {
		// The catalog is rebuilt whenever the reader view reports a new chapter list. Before the
		// catalog exists, the update is ignored.
		if (mCatalogView != null) {
			mCatalogView.setCatalogData(chapterList);
			mCatalogView.refreshCatalog();
		}
	}

	@Override
	public void onPageChange(int newChapterIndex, int newPageIndex) {
		Logger.log("--->", "onPageChange chapterIndex = " + newChapterIndex + " pageIndex = " + newPageIndex);
	}

	@Override
	public void onLayoutProgressChange(int chapterProgress, int chaptersCount) {
		// The menu exists only after initView, so progress reported during layout is not shown.
		if (mReaderMenuPopWin != null) {
			mReaderMenuPopWin.setLayoutChapterProgress(chapterProgress, chaptersCount);
		}
	}

	@Override
	public void onNotPreContent() {
		Toast.makeText(activityContext, R.string.is_the_first_page_tip, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNotNextContent() {
	}

	@Override
	public boolean checkNeedBuy(int chapterIndex, boolean isNeedBuy) {
		// A fully purchased book never asks for payment. Otherwise a purchase starts only for an
		// index inside the chapter list, and isNeedBuy is returned unchanged so the reader view
		// still sees that the chapter needs buying.
		if (mBook.isOrder()) {// 整本已购买
			return false;
		} else {
			if (isNeedBuy && mReadView != null) {
				ArrayList<ChapterSource> chapterList = mReadView.getChapterList();
				if (chapterList != null && chapterList.size() > 0 && chapterIndex < chapterList.size() && isNeedBuy) {
					mBuyBook(chapterList.get(chapterIndex), chapterIndex);
				}
			}
			return isNeedBuy;
		}
	}

	// ========================= 阅读回调 ===========================end

	private int getInt(String str) {
		// Parses a trimmed price string. Any failure, such as null or "abc", gives 0. For example
		// " 42 " gives 42.
		int i = 0;
		try {
			i = Integer.parseInt(str.trim());
		} catch (Exception e) {
		}
		return i;
	}

	private User getAccount() {
		return AccountManager.getInstance().getCurrentUser();
	}

	/**
	 * True while a purchase request is in flight. It is set just before sending and cleared by
	 * both the success and the error listener, which prevents a second purchase while one is
	 * pending.
	 */
	private boolean isBuying = false;

	/**
	 * True from a buy dialog's show() until its dismiss listener runs. It keeps mBuyBook from
	 * opening a second dialog.
	 */
	private boolean isBuyDialogShowing = false;

	public void mBuyBook(final ChapterSource chapterItem, final int chapterIndex) {
		// Ignores purchase requests while closing, while another request is running, or while a
		// buy dialog is open.
		if (isFinishing() || isBuying || isBuyDialogShowing) {
			return;
		}
		// A book with an external id and outPayType 0 is paid through UnicomPayActivity. Flag 2 is
		// sent for a selected chapter and 1 otherwise. No in-app dialog is shown.
		if (!TextUtils.isEmpty(mBook.getOutBookId()) && mBook.outPayType == 0) {// 向运营商购买
			if (!isFinishing()) {
				int flag = chapterItem.isSelected() ? 2 : 1;
				UnicomPayActivity.open(this, mBook, chapterItem.getName(), String.valueOf(chapterItem.getOrder()), chapterItem.getBookId(), chapterItem.getChapterId(), flag, ReaderActivity.REQUEST_UNICOM);
			}
			return;
		}
		// While the reader view is still waiting to draw, no purchase dialog is opened.
		if (mReadView.isDrawWatting()) {
			return;
		}
		DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isBuyDialogShowing = false;
			}
		};
		// Whole-book price: the limited-time price is used if positive, else the promotional price
		// if positive, else the list price. For example, limit 0, promotion 80 and list 100 give
		// 80, while limit 50 gives 50.
		if ("0".equals(mBook.getFeeType())) { // 整本购买
			int mAmountL = getInt(mBook.getPriceLimitLeDou());
			int mAmount = getInt(mBook.getPriceLeDou());
			int mAmountSpecial = getInt(mBook.getPricePromotionLeDou());
			if (mAmountL <= 0) {// 没有限时价
				if (mAmountSpecial > 0) {// 有促销价
					mAmountL = mAmountSpecial;
				} else {
					mAmountL = mAmount;
				}
			}
			BookBuyDialog bookBuyDialog = new BookBuyDialog(activityContext, mAmountL, getAccount().getBalanceInt());
			bookBuyDialog.setConfirmListener(new BookBuyDialog.OnConfirmListener() {

				@Override
				public void onConfirm(BookBuyDialog bookBuyDialog, int amountL) {
					bookBuyDialog.cancel();
					// 购买整本书
					buy(amountL, chapterIndex);
				}
			});
			bookBuyDialog.setOnDismissListener(listener);
			bookBuyDialog.show();
			// The flag is set after show(). The shared dismiss listener clears it again, whether
			// the user confirms or cancels.
			isBuyDialogShowing = true;
			return;
		} else if (chapterItem instanceof ChapterItem) {
			BookInfo3 mFBook = ((ChapterItem) chapterItem).getLocal();
			if (mFBook == null) {
				return;
			}
			boolean mCatalogIsAutoBuy = AppPreferences.getInstance().isCatalogBuyAuto();
			// 自动购买
			if (mCatalogIsAutoBuy) {
				// With automatic catalog buying turned on, the chapter is bought without a dialog
				// and with showHint false, so no toasts or loading dialog appear.
				buyCatalog(String.valueOf(mFBook.getSequence()), getInt(mFBook.getPrice()), chapterItem.getOrder(), false);
			} else {// 按需购买
				AutoBuyDialog autoBuyDlg = new AutoBuyDialog(activityContext, mFBook, getAccount().getBalanceInt());
				autoBuyDlg.setConfirmListener(new AutoBuyDialog.OnAutoBuyConfirmListener() {

					@Override
					public void onConfirm(AutoBuyDialog dialog, String autoLimitSeq, int price) {
						dialog.dismiss();
						// 购买指定章节
						buyCatalog(autoLimitSeq, price, chapterItem.getOrder(), true);
					}
				});
				autoBuyDlg.setOnDismissListener(listener);
				autoBuyDlg.show();
				isBuyDialogShowing = true;
			}
		}
	}

	/**
	 * Buys chapters with coins, sent with calType "3". The chapterIndex argument is a chapter
	 * order number, which setCatalogBuyState later matches against getOrder.
	 */
	private void buyCatalog(String sequences, int lecoins, final int chapterIndex, final boolean showHint) {
		// If the local balance is below the price, a coin top-up dialog opens instead and no
		// request is sent.
		if (getAccount().getBalanceInt() < lecoins) {
			BuyLedouDialog dlg = new BuyLedouDialog(activityContext);
			dlg.show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		String sBookId = mBook.getBookId();
		String sCPID = String.valueOf(mBook.getCPID());
		String sBookName = mBook.getBookName();

		params.put("userId", getAccount().getId());
		params.put("bookId", sBookId);
		params.put("sequences", sequences);
		params.put("calType", "3");
		params.put("calObj", sBookId);
		params.put("lecoins", String.valueOf(lecoins));
		params.put("purchaser", getAccount().getId());
		params.put("purchaseType", "1");
		params.put("sourceType", "0");
		params.put("orderType", "1");
		params.put("version", String.valueOf(AppConfig.appVersionName));
		// The authorcator value is CryptoUtils.sign over several fields joined with no separators:
		// user id, book id, calType, book id, user id, amount, "10", version, user id, "1", CP id,
		// book name, device model and a key. The server can only check it if the same order is
		// kept.
		params.put("authorcator", CryptoUtils.sign(
				new StringBuilder(String.valueOf(getAccount().getId())).append(sBookId).append("3").append(sBookId).append(getAccount().getId()).append(lecoins).
						append("10").append(AppConfig.appVersionName).append(getAccount().getId()).append("1").append(sCPID).append(sBookName).
						append(AppConfig.deviceModel).append("SIGN_KEY_PLACEHOLDER").toString(),
				"SIGN_KEY_PLACEHOLDER"));
		params.put("account", getAccount().getId());
		params.put("cpid", sCPID);
		params.put("calObjName", sBookName);
		params.put("salesChannel", AppConfig.deviceModel);
		params.put("releaseChannel", AppConfig.channelName);
		// Result codes: 0 succeeded, 1 not enough coins, 2 already bought, 3 failed. Codes 0 and 1
		// take the balance from deductionCoins. Codes 0 and 2 mark the chapter ordered and open
		// it.
		Response.Listener<OrderPayResult> mListener = new Response.Listener<OrderPayResult>() {

			@Override
			public void onResponse(OrderPayResult result) {
				hideLoadingDialog();
				isBuying = false;
				if (result == null) {
					return;
				}
				switch (result.code) {
				case 0:// 成功
					// 每次更新完书籍的阅币为服务端返回的阅币
					getAccount().setBalance(result.deductionCoins);
					setCatalogBuyState(chapterIndex);
					if (showHint) {
						Toast.makeText(ReaderActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:// 阅币不足，请充值
					// 每次更新完书籍的阅币为服务端返回的阅币
					getAccount().setBalance(result.deductionCoins);
					if (showHint) {
						Toast.makeText(ReaderActivity.this, "阅币不足,请充值", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2: // 已购买过
					setCatalogBuyState(chapterIndex);
					if (showHint) {
						Toast.makeText(ReaderActivity.this, "所选章节都已购买过", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:// 购买失败
					if (showHint) {
						Toast.makeText(ReaderActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}

		};

		Response.ErrorListener mErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isBuying = false;
				hideLoadingDialog();
				if (showHint) {
					Toast.makeText(ReaderActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		GsonRequest<OrderPayResult> mRequest = new GsonRequest<OrderPayResult>(Request.Method.POST, App.getInstance().getBaseUrl() + "/pay/leCoin/buyChapters",
				OrderPayResult.class, mListener, mErrorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("authorization", "default");
				return headers;
			}
		};
		mRequest.addParams(params);
		isBuying = true;
		// The loading dialog appears only for user-confirmed purchases. hideLoadingDialog checks
		// isShowing, so the listeners can call it in every case.
		if (showHint) {
			showLoadingDialog(0);
		}
		Volley.getInstance().request(mRequest);
	}

	/**
	 * Marks one chapter order as purchased, then opens the first chapter whose getOrder equals it.
	 * Nothing happens if the reader view has no chapter list.
	 */
	private void setCatalogBuyState(int chapterIndex) {
		ArrayList<Integer> chapterList = new ArrayList<Integer>();
		chapterList.add(chapterIndex);
		mReadView.updateChapterOrderState(chapterList, true);
		if (chapterList != null && chapterList.size() > 0) {
			ArrayList<ChapterSource> tempList = mReadView.getChapterList();
			if (tempList == null) {
				return;
			}
			for (ChapterSource chapterItem : tempList) {
				if (chapterItem.getOrder() == chapterList.get(0)) {
					mReadView.gotoChapter(chapterItem, true);
					break;
				}
			}
		}
	}

	/**
	 * Buys the whole book with calType "1" at the price the user confirmed. It always shows toasts
	 * and the loading dialog, and on success or already-bought it calls setBuyState.
	 */
	private void buy(int amountL, final int chapterIndex) {
		if (getAccount().getBalanceInt() < amountL) {
			BuyLedouDialog dlg = new BuyLedouDialog(activityContext);
			dlg.show();
			return;
		}
		// 订单参数
		Map<String, String> params = new HashMap<String, String>();
		String sBookId = mBook.getBookId();
		String sCPID = String.valueOf(mBook.getCPID());
		String sBookName = mBook.getBookName();
		params.put("userId", getAccount().getId());
		params.put("bookId", sBookId);
		params.put("calType", "1");
		params.put("calObj", sBookId);
		params.put("lecoins", String.valueOf(amountL));
		params.put("purchaser", getAccount().getId());
		params.put("purchaseType", "1");
		params.put("sourceType", "0");
		params.put("orderType", "1");
		params.put("version", String.valueOf(AppConfig.appVersionName));
		params.put("authorcator", CryptoUtils.sign(
				new StringBuilder(String.valueOf(getAccount().getId())).append(sBookId).append("1").append(sBookId).append(getAccount().getId()).append(amountL).
						append("10").append(AppConfig.appVersionName).append(getAccount().getId()).append("1").append(sCPID).append(sBookName).
						append(AppConfig.deviceModel).append("SIGN_KEY_PLACEHOLDER").toString(),
				"SIGN_KEY_PLACEHOLDER"));
		params.put("account", getAccount().getId());
		params.put("cpid", sCPID);
		params.put("calObjName", sBookName);
		params.put("salesChannel", AppConfig.deviceModel);
		params.put("releaseChannel", AppConfig.channelName);
		Response.Listener<OrderPayResult> mListener = new Response.Listener<OrderPayResult>() {

			@Override
			public void onResponse(OrderPayResult result) {
				hideLoadingDialog();
				isBuying = false;
				if (result == null) {
					return;
				}
				switch (result.code) {
				case 0:// 成功
					// 每次更新完书籍的阅币为服务端返回的阅币
					getAccount().setBalance(result.deductionCoins);
					setBuyState(chapterIndex);
					Toast.makeText(ReaderActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
					break;
				case 1:// 阅币不足，请充值
						// 每次更新完书籍的阅币为服务端返回的阅币
					getAccount().setBalance(result.deductionCoins);
					Toast.makeText(ReaderActivity.this, "阅币不足,请充值", Toast.LENGTH_SHORT).show();
					break;
				case 2: // 已购买过
					setBuyState(chapterIndex);
					Toast.makeText(ReaderActivity.this, "已购买过", Toast.LENGTH_SHORT).show();

					break;
				case 3:// 购买失败
					Toast.makeText(ReaderActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

		};

		Response.ErrorListener mErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isBuying = false;
				hideLoadingDialog();
				Toast.makeText(ReaderActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
			}
		};
		// The whole-book purchase goes to PayOrder2.payBuyUrl, while chapter purchases go to the
		// buyChapters path on the base URL.
		GsonRequest<OrderPayResult> mRequest = new GsonRequest<OrderPayResult>(Request.Method.POST, PayOrder2.payBuyUrl, OrderPayResult.class, mListener, mErrorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("authorization", "default");
				return headers;
			}
		};
		mRequest.addParams(params);
		isBuying = true;
		showLoadingDialog(0);
		Volley.getInstance().request(mRequest);

	}

	/**
	 * 购买成功后设置视图的状态
	 * 
	 * @param chapterIndex
	 */
	private void setBuyState(int chapterIndex) {
		// Broadcasts "buy_book" with the book id and sets the book's order flag, so checkNeedBuy
		// returns false from now on. For book type "0" it marks every chapter ordered and reopens
		// the chapter at chapterIndex when that index is valid.
		Intent intent = new Intent("buy_book");
		intent.putExtra("bookId", mBook.getBookId());
		sendBroadcast(intent);
		mBook.setOrder(true);
		ArrayList<ChapterSource> chapterList = mReadView.getChapterList();
		if ("0".equals(mBook.getBookType())) {// 整本
			mReadView.updateChapterOrderState(null, true);
			if (chapterList != null && chapterList.size() > 0 && chapterIndex < chapterList.size()) {
				ChapterSource chapterItem = chapterList.get(chapterIndex);
				mReadView.gotoChapter(chapterItem, false);
			}
		}
	}

	/**
	 * Returns at once unless the book, the builder value, the book id and the user all match the
	 * open reader. Only books with an external id are sent to UnicomPayActivity, and the menu is
	 * dismissed either way.
	 */
	private void buyBook(Book book, String userId, ChapterSource chapterItem, boolean autoBuy) {
		if (book == null || !"quavivex".equals(book.getBuilder()) || mBook == null
				|| !book.getBookId().equals(mBook.getBookId()) || !userId.equals(mUserId)) {
			return;
		}
		if (!TextUtils.isEmpty(mBook.getOutBookId())) {// 向运营商购买
			if (!isFinishing()) {
				int flag = chapterItem.isSelected() ? 2 : 1;
				UnicomPayActivity.open(this, mBook, chapterItem.getName(), String.valueOf(chapterItem.getOrder()), chapterItem.getBookId(), chapterItem.getChapterId(), flag);
			}
		}
		dismissMenu();
	}

	@Override
	public void showLoadingDialog(int resId) {
		// One dialog instance is created lazily and reused. A call while it is already showing
		// does nothing.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressbarDialog(activityContext);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	@Override
	public void hideLoadingDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

	}

	@Override
	public boolean hasShowBookMark(int chapterIndex, int firstIndex, int lastIndex) {
		return false;
	}

	@Override
	public void setCebBookId(String cebBookId) {

	}

	/**
	 * Connects the reader menu to this activity. Navigation and progress queries go to mReadView,
	 * and bookmark actions go through the BookMarkDatas cache.
	 */
	private ReaderMenuPopWin.IActionCallback actionCallback = new ReaderMenuPopWin.IActionCallback() {

		@Override
		public void shareClick(View view) {
			dismissMenu();
			onShareAction(null);
		}

		@Override
		public void onShowReaderCatalog() {
			if (mCatalogView != null) {
				mCatalogView.showReaderCatalogView(mCatalogLay);
			}
		}

		@Override
		public void onGotoPrePage() {
			mReadView.gotoPrePage();
		}

		@Override
		public void onGotoPage(int pageIndex) {
			mReadView.gotoPage(pageIndex, true);
		}

		@Override
		public void onGotoDetail() {
			// Goes through gotoDetail, which only finishes this activity.
			String bookId = mBook.getBookId();
			gotoDetail(bookId);
		}

		@Override
		public void onGotoCommend() {
			dismissMenu();
			mReadViewLay.postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 30);
		}

		@Override
		public boolean isNeedBuy() {
			return false;
		}

		@Override
		public void onGotoBuyBook() {
		}

		@Override
		public boolean onAddUserBookMark() {
			// Builds a bookmark for the current page. A toast appears only if the cache accepted
			// it, but true is returned either way.
			ShelfBook bookMarkInfo = mReadView.newUserBookmark(mUserId);
			if (BookMarkDatas.getInstance().addBookMark(bookMarkInfo)) {
				Toast.makeText(activityContext, R.string.book_label_add_success, Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		@Override
		public boolean onCancelUserBookMark() {
			ShelfBook bookMarkInfo = mReadView.newUserBookmark(mUserId);
			if (BookMarkDatas.getInstance().deleteBookMark(bookMarkInfo)) {
				Toast.makeText(activityContext, R.string.book_label_del_success, Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		@Override
		public boolean hasUserBookMark() {
			int chapterIndex = mReadView.getCurChapterIndex();
			int firstIndex = mReadView.getCurPageStartIndex();
			int lastIndex = mReadView.getCurPageLastIndex();
			// A last index below the first is raised to the first. For example, first 120 and last
			// 100 check the range 120..120.
			lastIndex = lastIndex < firstIndex ? firstIndex : lastIndex;
			boolean result = BookMarkDatas.getInstance().isPageMarked(chapterIndex, firstIndex, lastIndex);
			return result;
		}

		@Override
		public boolean hasPreChapter() {
			return mReadView.hasPreChapter();
		}

		@Override
		public boolean hasNextChapter() {
			return mReadView.hasNextChapter();
		}

		@Override
		public void gotoPreChapter() {
			mReadView.gotoPreChapter();
		}

		@Override
		public void gotoNextChapter() {
			mReadView.gotoNextChapter();
		}

		@Override
		public int getPageNums() {
			int pages = mReadView.getMaxReadProgress();
			return pages;
		}

		@Override
		public int getLayoutChapterProgress() {
			int pageProgressNum = mReadView.getLayoutChapterProgress();
			return pageProgressNum;
		}

		@Override
		public int getLayoutChapterMax() {
			int layoutChapterMax = mReadView.getLayoutChapterMax();
			return layoutChapterMax;
		}

		@Override
		public int getCurPage() {
			int curPageIndex = mReadView.getCurReadProgress();
			return curPageIndex;
		}
	};

	@Override
	public void onPageProgressChange(int pageProgress, int pageNum) {
		// Saves the time of the last page turn. showMenu uses it to delay the menu for book format
		// "2".
		pageChangeTime = System.currentTimeMillis();
		if (mReaderMenuPopWin != null) {
			mReaderMenuPopWin.setJumpSeekBarProgress(pageProgress, pageNum);
		}
	}

	private long pageChangeTime;

	private void initMenu() {
		// The menu is anchored to the reading container. Closing it sets the window back to
		// fullscreen.
		mReaderMenuPopWin = new ReaderMenuPopWin(mReadViewLay, this, mBook, actionCallback);
		mReaderMenuPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				full(true);
			}
		});
	}

	private void full(boolean enable) {
		// Sets or clears only the FLAG_FULLSCREEN bit, leaving the other window flags unchanged.
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Leaves fullscreen first so the status bar is visible behind the menu. The menu opens only
	 * when it is not already showing and the catalog is hidden.
	 */
	private void showMenu() {
		full(false);
		if (!mReaderMenuPopWin.isShowing() && !mCatalogLay.isShown()) {
			long delayedTime = 0;
			if ("2".equals(mBook.getBookFormatType())) {// 翻页后不足一秒时延迟显示菜单
				// For format "2", the menu waits until one second has passed since the last page
				// turn. A turn 300 ms ago gives a 700 ms delay, and a turn 1500 ms ago gives -500,
				// which is clamped to 0.
				long durTime = 1000 - (System.currentTimeMillis() - pageChangeTime);
				delayedTime = durTime >= 0 ? durTime : 0;
				Logger.log("--->", "delayedTime = " + delayedTime);
			}
			mReadViewLay.postDelayed(new Runnable() {

				@Override
				public void run() {
					Window window = getWindow();
					View decorView = window.getDecorView();
					Rect mainViewRect = new Rect();
					// The top of the window's visible display frame is the y offset, so the menu
					// starts just below the area covered by the status bar.
					decorView.getWindowVisibleDisplayFrame(mainViewRect);
					mReaderMenuPopWin.showAtLocation(268435456, 0, mainViewRect.top);
				}
			}, delayedTime);
		}
	}

	private void dismissMenu() {
		if (mReaderMenuPopWin.isShowing()) {
			mReaderMenuPopWin.dismiss();
		}
	}

	/**
	 * 显示阅读器内容视图
	 */
	protected boolean showReaderContentView() {
		// Returns false when it closed an open catalog, so callers treat the key as used. Returns
		// true when there was nothing to close.
		if (mCatalogView != null && mCatalogView.isShown()) {
			mCatalogView.dismissCatalogView();
			return false;
		}
		return true;
	}

	private void gotoDetail(String bookId) {
		super.finish();
	}

	public void onShareAction(BookDigest digest) {
		// Shares the book name, cover, title and a book detail link built from the base URL and
		// the book id, using ThirdShareActivity.
		ThirdShareActivity.builderShare()
				.setContent(String.format(getString(R.string.share_content_ebook), mBook.getBookName()))
				.setImageUrl(mBook.getCoverPath())
				.setTitle(mBook.getBookName())
				.setTargetUrl(App.getInstance().getBaseUrl() + "/views/app/exchangebook/bookDetail.html?bookId=" + mBook.getBookId())
				.setShareListener(new ShareContentListener())
				.setShareId(String.valueOf(mBook.getBookId()))
				.share(activityContext);
	}
}
