/*
 * Runs a carrier phone-binding or chapter-order flow in a web view, with a buy panel laid over it.
 * The static open methods put the book and chapter identifiers into intent extras and ignore
 * further launches while a static flag is set, which onDestroy clears. In order mode, onCreate
 * fetches an access token off the main thread, then checks the subscription state and either loads
 * the order page or shows the panel. In bind mode the button starts the same token fetch, which
 * then loads the bind page. Navigation to the callback address is intercepted, its query is
 * parsed, and the result is routed by the current page type.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.data.response.AccessTokenResponse;
import com.quavivex.android.LYReader.data.response.SeriesPayResponse;
import com.quavivex.android.LYReader.db.BookMarkDB;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.CommonResultInfo;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.Md5Util;
import com.quavivex.android.LYReader.util.ReaderApi;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 联通支付页
 *
 */
public class UnicomPayActivity extends BaseWebViewActivity implements View.OnClickListener {
	/**绑定操作标示*/
	public static final int ACTIONFLAG_BINDING = 1;
	/**解绑操作标示*/
	public static final int ACTIONFLAG_UNBUNDLING = 2;
	
	/**绑定操作*/
	public static final int PAGE_TYPE_BINDOPER = 1;
	/**产品订购*/
	public static final int PAGE_TYPE_ORDER = 2;
	
	/*默认跳转页*/
	private static final String OTHBACKURL = "http://203.0.113.10";
	
	/**绑定操作url*/
	private static final String BINDOPER_URL = "http://iread.wo.com.cn/api/bindOper.action?actionFlag=%1$s&clientid=%2$s&keyversion=%3$s&timestamp=%4$s&passcode=%5$s&othBackUrl=%6$s&accessToken=%7$s&source=%8$s&channelid=%9$s";
	/**订购产品url*/
	private static final String ORDER_URL_CHAPTER = "http://iread.wo.com.cn/api/order.action?accessToken=%1$s&clientid=%2$s&keyversion=%3$s&timestamp=%4$s&passcode=%5$s&cntindex=%6$s&chapterseno=%7$s&chapterallindex=%8$s&volumeallindex=%9$s&othBackUrl=%10$s&source=%11$s&channelid=%12$s";
	
	private static final String PARAMS_BOOK = "params_book";
	private static final String PARAMS_CHAPTERNAME = "params_chaptername";
	private static final String PARAMS_CHAPTERSENO = "params_chapterseno";
	private static final String PARAMS_CHAPTERALLINDEX = "params_chapterallindex";
	private static final String PARAMS_VOLUMEALLINDEX = "params_volumeallindex";
	private static final String ACTION_TYPE = "action_type";
	
	/**
	 * Records which web page was last loaded and is set just before loading it;
	 * shouldOverrideUrlLoading uses it to route the callback. It is 0 until a page loads, so a
	 * callback at that point goes to orderComplete.
	 */
	private int mCurPageType;
	/** 是否已打开页面，防止重复打开 */
	private static boolean isOpenPage = false;
	
	/**
	 * Written on the background token thread and read on the UI thread by the URL builders and
	 * onClick; empty until the first response with code "0000".
	 */
	private String mAccessToken;
	private Book mBook;
	private String mChapterName;
	private String mchapterseno;
	private String mChapterallindex;
	private String mVolumeallindex;
	/**
	 * Mode taken from the intent, either PAGE_TYPE_BINDOPER or PAGE_TYPE_ORDER; unlike
	 * mCurPageType it does not change after initParams.
	 */
	private int mActionType;
	
	private TextView book_name;
	private TextView content_name;
	private TextView pay_tip;
	private Button buy_btn;
	
	private View mBuyActionView;

	/** 产品订购 **/
	public static final int PURCHASE_TYPE_UNICOM_PAY = 14;
	
	/**
	 * Opens in bind mode with no chapter identifiers, so only the bind flow has what it needs.
	 */
	public static synchronized void open(Context context, Book book) {
		open(context, book, null, null, null, null, PAGE_TYPE_BINDOPER);
	}
	
	public static synchronized void open(Context context, Book book, String cntIndex, String chapterSeno,
			String chapterAllIndex, String volumeAllIndex, int actionId) {
		// The shared static flag turns a second call into a no-op until the open activity is
		// destroyed; the cntIndex argument is stored under the chapter-name key and later shown as
		// the content name.
		if(!isOpenPage) {
			isOpenPage = true;
			Intent intent = new Intent(context, UnicomPayActivity.class);
			intent.putExtra(PARAMS_BOOK, book);
			intent.putExtra(PARAMS_CHAPTERNAME, cntIndex);
			intent.putExtra(PARAMS_CHAPTERSENO, chapterSeno);
			intent.putExtra(PARAMS_CHAPTERALLINDEX, chapterAllIndex);
			intent.putExtra(PARAMS_VOLUMEALLINDEX, volumeAllIndex);
			intent.putExtra(ACTION_TYPE, actionId);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Same as the Context overload but started for a result; the activity sets RESULT_OK when left
	 * by back or the return button.
	 */
	public static void open(Activity activity, Book book, String cntIndex, String chapterSeno,
			String chapterAllIndex, String volumeAllIndex, int actionId, int requestCode) {
		if(!isOpenPage) {
			isOpenPage = true;
			Intent intent = new Intent(activity, UnicomPayActivity.class);
			intent.putExtra(PARAMS_BOOK, book);
			intent.putExtra(PARAMS_CHAPTERNAME, cntIndex);
			intent.putExtra(PARAMS_CHAPTERSENO, chapterSeno);
			intent.putExtra(PARAMS_CHAPTERALLINDEX, chapterAllIndex);
			intent.putExtra(PARAMS_VOLUMEALLINDEX, volumeAllIndex);
			intent.putExtra(ACTION_TYPE, actionId);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		// book_name is assigned only here and initView writes to it, so this must run before
		// initView.
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		book_name = ((TextView)view.findViewById(R.id.tv_title));
		view.findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buy panel fills the base class's content frame and is added after the web content,
		// so while visible it sits over the page.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mBuyActionView = LayoutInflater.from(this).inflate(R.layout.buy_dialog, null, false);
		contentFrameLayout.addView(mBuyActionView, layoutParams);
		// initParams must come before initView, which reads mBook and mActionType.
		initParams();
		initView(mBuyActionView);
		// Order mode hides the panel and starts the token fetch at once; bind mode waits for the
		// button.
		if(mActionType == PAGE_TYPE_ORDER) {
			mBuyActionView.setVisibility(View.GONE);
			requestAccessToken();
		}
	}
	
	private void initParams() {
		Intent intent = getIntent();
		mBook = (Book) intent.getSerializableExtra(PARAMS_BOOK);
		mChapterName = intent.getStringExtra(PARAMS_CHAPTERNAME);
		mchapterseno = intent.getStringExtra(PARAMS_CHAPTERSENO);
		mChapterallindex = intent.getStringExtra(PARAMS_CHAPTERALLINDEX);
		mVolumeallindex = intent.getStringExtra(PARAMS_VOLUMEALLINDEX);
		// A missing action type falls back to bind mode.
		mActionType = intent.getIntExtra(ACTION_TYPE, PAGE_TYPE_BINDOPER);
	}

	private void initView(View parent) {
		// mBook must be non-null here; the open methods pass on whatever book they were given.
		book_name.setText(mBook.getBookName());
		content_name = (TextView) parent.findViewById(R.id.content_name);
		if (!TextUtils.isEmpty(mChapterName)) {
			content_name.setText(mChapterName);
		}
		pay_tip = (TextView) parent.findViewById(R.id.pay_tip);
		View product = parent.findViewById(R.id.auto_buy_chapter);
		// The auto-buy and read-point options of the shared buy layout are hidden, leaving the
		// single button.
		product.setVisibility(View.GONE);
		
		buy_btn = (Button)parent.findViewById(R.id.buy_btn);
		buy_btn.setOnClickListener(this);
		
		if(mActionType == PAGE_TYPE_BINDOPER) {
			pay_tip.setText("您尚未绑定手机或绑定已失效");
			buy_btn.setText("绑定手机");
		}
		
		parent.findViewById(R.id.read_point_pay).setVisibility(View.GONE);
	}
	
	@Override
	protected String getContentUrl() {
		// No initial URL; pages are loaded only through webViewLoadUrl once a token is held.
		return "";
	}
	
	@Override
	public void onBackPressed() {
		// The result is RESULT_OK on a back exit whatever happened, so it does not tell the caller
		// whether binding or ordering succeeded.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
		// Only redirects to the callback address are taken over, and returning true keeps the web
		// view from loading them. Example: a callback ending in ?code=0000&innercode=x yields code
		// "0000", which is then passed on by mCurPageType.
		if(!TextUtils.isEmpty(url) && url.startsWith(OTHBACKURL)) {
			Map<String, String> resultMap = getUrlKeyValue(url);
			String code = resultMap.get("code");
			String innercode = resultMap.get("innercode");
			String message = resultMap.get("message");
			if(mCurPageType == PAGE_TYPE_BINDOPER) {
				bindOperComplete(code, innercode, message);
			} else {
				orderComplete(code, innercode, message);
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * 获取绑定操作url
	 * @return
	 */
	private String getBindOperUrl() {
		// The passcode is built from the same timestamp that goes into the URL, so both come from
		// this one call.
		String timeStamp = getTimestamp();
		String passCode = getPasscode(timeStamp);
		// Arguments fill the placeholders in order: action flag, client id 2005, key version 1,
		// timestamp, passcode, callback address, token, source 11 and channel id.
		return String.format(BINDOPER_URL, ACTIONFLAG_BINDING, 2005, 1, timeStamp, passCode,
				OTHBACKURL, mAccessToken, 11, "YOUR_CHANNEL_ID");
	}
	
	/**
	 * 获取订购url
	 * @return
	 */
	private String getOrderChapterUrl() {
		String timeStamp = getTimestamp();
		String passCode = getPasscode(timeStamp);
		// In order: token, client id, key version, timestamp, passcode, the book's outside id as
		// cntindex, chapter seno, chapter all-index, volume all-index, callback address, source
		// and channel id.
		return String.format(ORDER_URL_CHAPTER, mAccessToken, 2005, 1, 
			timeStamp, passCode, mBook.getOutBookId(), mchapterseno, mChapterallindex, mVolumeallindex, 
				OTHBACKURL, 11, "YOUR_CHANNEL_ID");
	}
	
	/**
	 * 获取时间戳
	 * @return
	 */
	private String getTimestamp() {
		return DateUtils.getCurrentTimestamp();
	}
	
	/**
	 * 获取通行码
	 * @param timeStamp
	 * @return
	 */
	private String getPasscode(String timeStamp) {
		// String concatenation runs left to right, so timestamp T hashes the text T + "20051" +
		// key; the MD5 hex is then lower-cased.
		return Md5Util.md5(timeStamp + 2005 + 1 + "YOUR_APP_KEY").toLowerCase(Locale.CHINA);
	}
	
	/**
	 * 绑定操作完成，返回结果
	 * @param code
	 * @param innercode
	 * @param message
	 */
	private void bindOperComplete(String code, String innercode, String message) {
		// A success closes the page only in bind mode; a failure shows the panel again so the
		// button can retry.
		if(!TextUtils.isEmpty(code) && "0000".equals(code)) {
			if(mActionType == PAGE_TYPE_BINDOPER) {
				//绑定成功
				ToastHelper.showShortToast(mContext, "绑定成功！");
				finish();
			}
		} else {
			//绑定失败,请重试
			ToastHelper.showShortToast(mContext, "绑定手机失败,请重试！");
			mBuyActionView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 订购完成，返回结果
	 * @param code
	 * @param innercode
	 * @param message
	 */
	private void orderComplete(String code, String innercode, String message) {
		// Both outcomes close the page; success also broadcasts, updates local state and records
		// the order.
		if(!TextUtils.isEmpty(code) && "0000".equals(code)) {
			//订购成功
			orderSucceed();
			finish();
		} else {
			//订购失败
			orderFail();
			finish();
		}
	}
	
	/**
	 * 进入联通支付订购页面
	 */
	private void requestOrderPage() {
		// Set before loading so the callback is routed to orderComplete.
		mCurPageType = PAGE_TYPE_ORDER;
		webViewLoadUrl(getWebView(), getOrderChapterUrl());
	}
	
	/** 订购成功 **/
	private void orderSucceed() {
		// 发送订购成功广播
		Intent intent = new Intent("com.quavivex.android.action.BUY_SUCCEED");
		intent.putExtra("EXTRA_BOOK_ID", mBook.getBookId());
		intent.putExtra("EXTRA_BOOK_TYPE", mBook.getBookType());
		intent.putExtra("EXTRA_USER_ID", getActiveUserId());
		ArrayList<Integer> changIds = new ArrayList<Integer>();
		// Integer.valueOf throws NumberFormatException when mchapterseno is null or not numeric,
		// before the database update and the broadcast.
		changIds.add(Integer.valueOf(mchapterseno));
		intent.putExtra("EXTRA_PURCHASE_CHAPTERS", changIds);
		
		// 更新本地订购状态
		if ("0".equals(mBook.getBookType())) {
			BookMarkDB.getInstance(mContext).updateOrder(
					getActiveUserId(), mBook.getBookId(), true);
		}
		
		// The order detail request is issued before the success broadcast goes out.
		addOrderDetail();

		//  发送广播，订购成功
		sendBroadcast(intent);	
	}
	
	/** 订购失败 **/
	private void orderFail() {
		// 发送订购失败广播
		Intent intent = new Intent("com.quavivex.android.action.BUY_FAIL");
		sendBroadcast(intent);
		
		ToastHelper.showShortToastRes(mContext, R.string.book_content_buy_result_fault_title);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the launch guard so open works again.
		isOpenPage = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buy_btn:
				// With no token, or in bind mode, the button fetches a token, which then leads to
				// the bind page or to the subscription check; only order mode with a token goes
				// straight to the order page.
				if(TextUtils.isEmpty(mAccessToken) || mActionType != PAGE_TYPE_ORDER) {
					requestAccessToken();
				} else {
					//开始订购
					mBuyActionView.setVisibility(View.GONE);
					requestOrderPage();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取联通鉴权
	 */
	private void requestAccessToken() {
		// The API call runs on a new thread, and view changes are posted back with runOnUiThread.
		// A code other than "0000" does nothing, so the panel stays as it was.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = getActiveUserId();
				AccessTokenResponse response = ReaderApi.getUserContainer(userId, userId, userId);
				if("0000".equals(response.getCode())) {
					mAccessToken = response.getAccessToken();
					if(mActionType == PAGE_TYPE_BINDOPER) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mBuyActionView.setVisibility(View.GONE);
								//进入联通绑定操作
								mCurPageType = PAGE_TYPE_BINDOPER;
								webViewLoadUrl(getWebView(), getBindOperUrl());
							}
						});
					} else {
						// Still on the background thread; requestSeriesPaysSate starts its own
						// thread.
						requestSeriesPaysSate();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 获取联通包月状态
	 */
	private void requestSeriesPaysSate() {
		// Returns silently without a token. A state of "1" loads the order page directly; any
		// other state shows the price panel, and a code other than "0000" changes nothing.
		if(!TextUtils.isEmpty(mAccessToken)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final SeriesPayResponse response = ReaderApi.getSeriesPayState(mAccessToken, mBook.getOutBookId());
					if("0000".equals(response.getCode())) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if("1".equals(response.getSeriesPayState())) {
									requestOrderPage();
								} else {
									//显示资费界面
									mBuyActionView.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}
			}).start();
		}
	}

	private String getActiveUserId() {
		return AccountManager.getInstance().getActiveUserId();
	}
	/**
	 * 添加订单详情
	 * 
	 */
	private void addOrderDetail(){
		// Unless the fee type is exactly "0", the record uses the chapter all-index with content
		// type 3 instead of the outside book id with type 1. Example: fee type "1" and chapter
		// all-index "57" give bookNum "57" and contentType 3. A missing price is sent as "0".
		String bookNum = mBook.getOutBookId();
		String ext = "0";
		int contentType = 1;
		
		if(TextUtils.isEmpty(mBook.getFeeType()) || !"0".equals(mBook.getFeeType())){
			bookNum = mChapterallindex;
			contentType = 3;
		}
		
		String price = "0";
		if(!TextUtils.isEmpty(mBook.getPrice())){
			price = mBook.getPrice();
		} 
		requestAddOrderDetail(getActiveUserId(), mBook.getBookId(),
				mBook.getBookName(),contentType, bookNum, price,PURCHASE_TYPE_UNICOM_PAY, Integer.valueOf(ext));
	}
	
	/**
	 * 添加订单详情
	 *
	 * @param userId
	 * @param bookId
	 * @param bookName
	 * @param contentType
	 * @param bookNum
	 * @param price
	 * @param purchaseType
	 */
	private void requestAddOrderDetail(String userId, String bookId,
			String bookName, int contentType, String bookNum, String price, int purchaseType, int ext) {
		StringBuilder builder = new StringBuilder();
		// Posts to the app server's order-detail endpoint; the success and error listeners both
		// leave the outcome unhandled.
		builder.append(mApp.getBaseUrl()).append("/order/addOrderDetail");
		String url = builder.toString();


		GsonRequest<CommonResultInfo> request = new GsonRequest<CommonResultInfo>(Request.Method.POST,
				url, CommonResultInfo.class, new Response.Listener<CommonResultInfo>() {
			@Override
			public void onResponse(CommonResultInfo _response) {
				handleResult(_response);
			}

			public void handleResult(CommonResultInfo _response) {

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError _error) {


			}
		});

		// purchaseType goes as text, 14 from addOrderDetail.
		Map<String, String> params = RequestParamsBuilder.build(userId, bookId, bookName,contentType, bookNum, price, userId,
				purchaseType+"", ext,AppConfig.deviceId);
		request.addParams(params);
		Volley.getInstance().request(request);
	}
	
	/**
	 * 解析url里的参数名值
	 * @param url
	 * @return
	 */
	private Map<String, String> getUrlKeyValue(String url) {
		// The URL must contain exactly one '?'. A pair without exactly one '=' is dropped, and a
		// repeated key keeps its last value. Example: "x?code=0000&message=a%20b" gives code
		// "0000" and message "a b".
		Map<String, String> resultMap = new HashMap<String, String>();
		if(!TextUtils.isEmpty(url)) {
			String[] array = url.split("\\?");
			if(array != null && array.length == 2) {
				String[] keyValue = array[1].split("&");
				if(keyValue != null) {
					for(int i=0;i<keyValue.length;i++) {
						String[] valueArr = keyValue[i].split("=");
						if(valueArr != null && valueArr.length == 2) {
							try {
								resultMap.put(URLDecoder.decode(valueArr[0], "UTF-8"), URLDecoder.decode(valueArr[1], "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								// UTF-8 is a standard charset, so this catch is not reached in
								// practice.
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return resultMap;
	}
}
