/*
 * Shows another user's bookshelf: their profile, the books they want and the books they have
 * released, each in a horizontal list, with follow, chat and book-exchange actions. onCreateView
 * reads the user id and open type from the intent, wires two adapters over the shared lists
 * wantInfo and releaseInfo, and calls initView. When initView's response arrives it fills info,
 * sets the follow button for the open type, and then calls initData to fill both lists. Scrolling
 * either list to its end pages in more books through getMoreWantBooks or getMoreReleaseBooks,
 * guarded by one shared isLoading flag. In the apply mode each row's checkbox writes into the
 * book's enabled flag, and the exchange button collects the checked books; an "exchange" broadcast
 * reloads the whole page.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.chat.RongChatManager;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.ExchangeBook;
import com.quavivex.android.LYReader.model.UserAttentionResult;
import com.quavivex.android.LYReader.model.UserInfo2;
import com.quavivex.android.LYReader.util.AnalyticsHelper;
import com.quavivex.android.LYReader.util.DistanceFormatter;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.HorizontalLayoutManager;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他人的书箱界面
 */
public class OtherBookShelfActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Listens for the "exchange" broadcast; registered in onCreateView and unregistered in
	 * onDestroy.
	 */
	private ExchangeReceiver broadCast;
	/* TA的书箱的类型，0代表不可以换书，1代表可以换书 */
	private int type;
	/**
	 * Id of the user whose shelf is shown, read from the "userId" extra and put into every request
	 * URL.
	 */
	private String id;
	private LinearLayoutManager mLayoutManager;
	private LinearLayoutManager mWantLayoutManager;
	/**
	 * Displayers for book covers and for round head photos, both created in onCreateView before
	 * any image is loaded.
	 */
	private BitmapDisplayer bookDisplayer;
	private BitmapDisplayer headDisplayer;
	private RecyclerView recyclerView;
	private RecyclerView wantRecyclerView;
	/**
	 * Both adapters read the shared lists below directly rather than holding copies of their own.
	 */
	private ReleaseBookAdapter adapter;
	private WantBookAdapter wantAdapter;
	/**
	 * Books the shown user has released, filled by initData and by paging; the release adapter
	 * reads it and writes each item's enabled flag from its checkbox.
	 */
	private List<ExchangeBook> releaseInfo = new ArrayList<ExchangeBook>();
	/**
	 * Books the shown user wants, filled the same way; the want adapter writes the enabled flags
	 * here.
	 */
	private List<ExchangeBook> wantInfo = new ArrayList<ExchangeBook>();
	private TextView btn_each_attention, btn_attention, btn_msg, tv_userName, tv_userLocation, tv_userLook, tv_want, tv_release;
	private LoadingView loadingView;
	/**
	 * Empty-state layouts that initData shows when the matching list comes back null or empty.
	 */
	private RelativeLayout ly_want, ly_release;
	private ImageView iv_userHead;
	/**
	 * Profile from the last bookshelf response; replaced as a whole on each load, while its
	 * isAttended value is also changed locally after a confirmed follow change.
	 */
	private UserInfo2 info = new UserInfo2();
	private LinearLayout bottom_ly;
	public static int OPEN_NOT_APPLY = 0;// TA的书架（别人的）打开的类型-不占换书申请
	public static int OPEN_APPLY = 1;// TA的书架（别人的）打开的类型-占用换书申请
	/**
	 * Page size for scroll-triggered loads; the first load through initView asks for 100 instead.
	 */
	int pageCount = 10;
	/**
	 * One flag for both lists. It is true while any page request is out, and it starts true, so no
	 * paging happens until initData finds books. Example: while a want page is loading, scrolling
	 * the release list to its end starts nothing.
	 */
	protected boolean isLoading = true;
	protected boolean hasMoreReleaseBook;// 是否有更多发布的书

	/**
	 * Starts this screen for the given user; openType is meant to be OPEN_NOT_APPLY or OPEN_APPLY
	 * and is read back as the "type" extra.
	 */
	public static void open(Context context, String id, int openType) {
		Intent intent = new Intent(context, OtherBookShelfActivity.class);
		intent.putExtra("userId", id);
		intent.putExtra("type", openType);
		context.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		// Inflated without a parent root, which is what the InflateParams suppression covers.
		View v = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		((TextView) v.findViewById(R.id.tv_title)).setText("TA的书架");
		((ImageView) v.findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The menu slot shows the map button; its click is handled in onClick under R.id.iv_menu.
		ImageView menuView = (ImageView) v.findViewById(R.id.iv_menu);
		menuView.setImageDrawable(getResources().getDrawable(R.drawable.btn_map_selector));
		menuView.setOnClickListener(this);
		return v;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View v = mInflater.inflate(R.layout.activity_other_bookshelf, container, false);
		AnalyticsHelper.logEvent("his_bookshelf");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("exchange");
		// Created only once and reused if the view is built again, so the same instance is the one
		// unregistered in onDestroy.
		if (broadCast == null) {
			broadCast = new ExchangeReceiver();
		}
		registerReceiver(broadCast, intentFilter);
		loadingView = (LoadingView) v.findViewById(R.id.lv_loading);
		loadingView.setVisibility(View.VISIBLE);
		// A missing extra falls back to OPEN_NOT_APPLY, which hides the bottom bar and the row
		// checkboxes.
		type = getIntent().getIntExtra("type", OPEN_NOT_APPLY);
		id = getIntent().getStringExtra("userId");
		recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_two);
		wantRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_one);
		adapter = new ReleaseBookAdapter();
		wantAdapter = new WantBookAdapter();
		// Both lists scroll sideways, each with its own layout manager so that their last visible
		// positions are tracked apart for paging.
		mLayoutManager = new HorizontalLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mWantLayoutManager = new HorizontalLayoutManager(mContext);
		mWantLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		wantRecyclerView.setLayoutManager(mWantLayoutManager);
		wantRecyclerView.setAdapter(wantAdapter);
		bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		headDisplayer = new RoundHeadDisplayer();
		btn_msg = (TextView) v.findViewById(R.id.btn_msg);
		btn_msg.setOnClickListener(this);
		btn_attention = (TextView) v.findViewById(R.id.btn_attention);
		btn_attention.setOnClickListener(this);
		btn_each_attention = (TextView) v.findViewById(R.id.btn_each_attention);
		btn_each_attention.setOnClickListener(this);
		bottom_ly = (LinearLayout) v.findViewById(R.id.bottom_ly);
		v.findViewById(R.id.ll_exchange).setOnClickListener(this);
		v.findViewById(R.id.ll_message).setOnClickListener(this);
		ly_want = (RelativeLayout) v.findViewById(R.id.ly_want);
		ly_release = (RelativeLayout) v.findViewById(R.id.ly_release);
		// Requests the next release page once the last item is visible, but only when no load is
		// out and the last page came back full. Example: with 100 books shown, the request asks
		// for start 100 and count 10.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (adapter != null && !isLoading && hasMoreReleaseBook
						&& mLayoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
					isLoading = true;
					getMoreReleaseBooks(adapter.getDataCount(), pageCount, id);
				}
			}
		});
		// Same paging rule for the want list; it shares isLoading with the release list, so only
		// one page request is out at a time.
		wantRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView arg0, int arg1, int arg2) {
				if (wantAdapter != null && !isLoading && hasMoreWantBook
						&& mWantLayoutManager.findLastVisibleItemPosition() >= wantAdapter.getItemCount() - 1) {
					isLoading = true;
					getMoreWantBooks(wantAdapter.getDataCount(), pageCount, id);
				}
			}
		});
		// The first load asks for up to 100 books per list. The listener built in initView uses
		// tv_want and the other views looked up below, but only when the response arrives, not
		// inside initView itself.
		initView(id, 0, 100);
		tv_want = (TextView) v.findViewById(R.id.tv_want);
		tv_release = (TextView) v.findViewById(R.id.tv_release);
		tv_userName = (TextView) v.findViewById(R.id.tv_userName);
		iv_userHead = (ImageView) v.findViewById(R.id.iv_userHead);
		iv_userHead.setOnClickListener(this);
		tv_userLook = (TextView) v.findViewById(R.id.tv_userLook);
		tv_userLocation = (TextView) v.findViewById(R.id.tv_userLocation);
		return v;
	}

	/**
	 * Requests the shelf of userId from start for count books. On success it rebuilds the header,
	 * the follow button and both lists; on failure the loading view shows a network error and the
	 * screen stays empty.
	 */
	public void initView(String userId, int start, int count) {
		// The bottom exchange and message bar shows for every type except OPEN_NOT_APPLY.
		bottom_ly.setVisibility(type == OPEN_NOT_APPLY ? View.GONE : View.VISIBLE);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("shelf", response);
				loadingView.setVisibility(View.GONE);
				if (response != null) {
					// Replaces info entirely, so any isAttended value changed locally is
					// overwritten by the server's value.
					info = JsonModel.parseObject(response, UserInfo2.class);
					// The open type decides which follow button shows. isAttended "0", "1" and "2"
					// each set its text, colour and background; any other value leaves the button
					// as it was.
					if (type == OPEN_NOT_APPLY) {
						btn_each_attention.setVisibility(View.GONE);
						btn_attention.setVisibility(View.VISIBLE);
						btn_msg.setVisibility(View.VISIBLE);
						if ("0".equals(info.getIsAttended())) {
							btn_attention.setText("关注");
							btn_attention.setTextColor(getResources().getColor(R.color.white));
							btn_attention.setBackgroundResource(R.drawable.btn_scan_book_selector);
						} else if ("1".equals(info.getIsAttended())) {
							btn_attention.setTextColor(getResources().getColor(R.color.color_999999));
							btn_attention.setBackgroundResource(R.drawable.btn_cancel_selector);
							btn_attention.setText("已关注");
						} else if ("2".equals(info.getIsAttended())) {
							btn_attention.setText("相互关注");
							btn_attention.setTextColor(getResources().getColor(R.color.white));
							btn_attention.setBackgroundResource(R.drawable.btn_scan_book_selector);
						}
					} else {
						btn_attention.setVisibility(View.GONE);
						btn_msg.setVisibility(View.GONE);
						btn_each_attention.setVisibility(View.VISIBLE);
						if ("0".equals(info.getIsAttended())) {
							btn_each_attention.setTextColor(getResources().getColor(R.color.white));
							btn_each_attention.setBackgroundResource(R.drawable.btn_scan_book_selector);
							btn_each_attention.setText("关注");
						} else if ("1".equals(info.getIsAttended())) {
							btn_each_attention.setTextColor(getResources().getColor(R.color.color_999999));
							btn_each_attention.setBackgroundResource(R.drawable.btn_cancel_selector);
							btn_each_attention.setText("已关注");
						} else if ("2".equals(info.getIsAttended())) {
							btn_each_attention.setTextColor(getResources().getColor(R.color.white));
							btn_each_attention.setBackgroundResource(R.drawable.btn_scan_book_selector);
							btn_each_attention.setText("相互关注");
						}
					}
					// Sex "1" clears the head view's selected state, and any other non-null value
					// sets it; a null value leaves the state unchanged.
					if (info.getUserSex() != null) {
						if (info.getUserSex().equals("1")) {
							iv_userHead.setSelected(false);
						} else {
							iv_userHead.setSelected(true);
						}
					}
					Volley.getInstance().loadImage(info.getUserPhotoUrl(), iv_userHead, headDisplayer);
					tv_userName.setText(info.getUserName());
					if (info.getIntroduce() != null) {
						tv_userLook.setText(info.getIntroduce());
					}
					// A null distance blanks the line instead of keeping text from an earlier
					// load.
					if (info.getDistance() == null) {
						tv_userLocation.setText("");
					} else {
						tv_userLocation.setText("常用位置" + DistanceFormatter.format(info.getDistance()));
					}
					// Lists are filled only after info is set, because initData reads both book
					// lists from it.
					initData();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Debugs.d("", volleyError.toString());
				loadingView.showNetworkError();
			}
		};

		// Example: start 0 and count 100 append the shown user's id, "/bookshelf", the viewer's id
		// as fromUserId, then start=0 and count=100 to userUrl.
		String url = UserInfo2.userUrl + userId + "/bookshelf?fromUserId=" + getAccount().getUserId() + "&start=" + start + "&count="
				+ count;
		StringRequest stringRequest = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the distance map only when both the viewer's and the shown user's locations are
		// known; the viewer's address, both coordinate pairs and both photos are passed along.
		case R.id.iv_menu:
			if (info != null) {
				boolean showLocation = info.getMyUserLocation() != null & info.getUserLocation() != null;
				if (showLocation) {
					String myAddress = info.getMyUserLocation().getLocation();
					DistanceActitity.open(mContext, myAddress, info.getMyUserLocation().getLatitude(),
							info.getMyUserLocation().getLongitude(), info.getUserLocation().getLatitude(),
							info.getUserLocation().getLongitude(), getAccount().getUserPhotoUrl(), info.getUserPhotoUrl());
				} else {
					showToast("未获取到地址");
				}
			}
			break;
		case R.id.iv_userHead:
			// Tapping the head on one's own shelf opens one's own profile; for any other user it
			// opens that user's profile.
			if (getAccount().getUserId().equals(String.valueOf(info.getUserId()))) {
				UserInfoActivity.launch(mContext);
			} else {
				OtherUserInfoActivity.lanuch(mContext, String.valueOf(info.getUserId()));
			}
			break;
		// The checks run in order and each failing one shows a single toast: no enabled book in
		// either list; none in the want list; none in the release list; no selected want book the
		// viewer has released; no selected released book the viewer wants. Only when all of them
		// pass does the exchange request screen open.
		case R.id.ll_exchange:
			List<ExchangeBook> list = getWantCheck();
			List<ExchangeBook> list2 = getReleaseCheck();
			AnalyticsHelper.logEvent("exchange");
			if (!haveRelease() && !haveWant()) {
				showToast("没有可用于交换的书籍");
			} else if (!haveWant()) {
				// An empty list and a list whose books are all disabled get different messages.
				if (wantInfo.size() == 0) {
					showToast("TA没有想看的书");
				} else {
					showToast("你没有TA想看的书可以用于交换");
				}
			} else if (!haveRelease()) {
				if (releaseInfo.size() == 0) {
					showToast("TA没有发布书籍");
				} else {
					showToast("TA发布的书没有你想看的");
				}
			} else if (list.size() < 1) {
				showToast("请至少选择一本TA想看的书");
			} else if (list2.size() < 1) {
				showToast("请至少选择一本TA发布的书");
			} else {
				// The first list holds the shown user's wanted books that the viewer has released;
				// the second holds the shown user's released books that the viewer wants.
				ReplaceApplyActivity.open(mContext, 1, list, list2, info);
			}
			break;
		// Opens a private chat like btn_msg, but logs no analytics event.
		case R.id.ll_message:
			if (info != null)
				RongChatManager.getInstance(mContext).startPrivateChat(mContext, info.getUserId(), info.getUserName(),
						info.getUserPhotoUrl());
			break;
		case R.id.btn_msg:
			if (info != null && info.getUserId() != null) {
				AnalyticsHelper.logEvent("private_letter");
				RongChatManager.getInstance(mContext).startPrivateChat(mContext, info.getUserId(), info.getUserName(),
						info.getUserPhotoUrl());
			}
			break;
		// State "0" sends "add"; "1" and "2" both send "sub". The button's look changes only after
		// the server confirms, inside addAttention.
		case R.id.btn_attention:
			if (info != null) {
				if ("0".equals(info.getIsAttended())) {
					addAttention(info.getUserId(), "add");
				} else if ("1".equals(info.getIsAttended())) {
					addAttention(info.getUserId(), "sub");
				} else if ("2".equals(info.getIsAttended())) {
					addAttention(info.getUserId(), "sub");
				}
			}
			break;
		// Same rule for the follow button shown in the apply mode.
		case R.id.btn_each_attention:
			if (info != null) {
				if ("0".equals(info.getIsAttended())) {
					addAttention(info.getUserId(), "add");
				} else if ("1".equals(info.getIsAttended())) {
					addAttention(info.getUserId(), "sub");
				} else if ("2".equals(info.getIsAttended())) {
					addAttention(info.getUserId(), "sub");
				}
			}
			break;
		}
	}

	/**
	 * Posts attentionUserId and type ("add" or "sub") as form fields to the attention URL of the
	 * active user. On a true result it flips the local state ("0" becomes "1"; "1" or "2" become
	 * "0") and restyles whichever follow button the open type shows. An empty body, an unparsed or
	 * false result, or a network error changes nothing on screen.
	 */
	public void addAttention(String attentionUserId, String type) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("attention", response);
				if (!TextUtils.isEmpty(response)) {
					UserAttentionResult result = JsonModel.parseObject(response, UserAttentionResult.class);
					if (result != null) {
						if (result.getResult()) {
							// The parameter named type hides the field, so the open type has to be
							// read through the outer instance.
							if (OtherBookShelfActivity.this.type == OPEN_NOT_APPLY) {
								if ("0".equals(info.getIsAttended())) {
									btn_attention.setText("已关注");
									info.setIsAttended("1");
									btn_attention.setTextColor(getResources().getColor(R.color.color_999999));
									btn_attention.setBackgroundResource(R.drawable.btn_cancel_selector);
									showToast("关注成功!");
								} else if ("1".equals(info.getIsAttended())) {
									btn_attention.setText("关注");
									btn_attention.setTextColor(getResources().getColor(R.color.white));
									btn_attention.setBackgroundResource(R.drawable.btn_scan_book_selector);
									info.setIsAttended("0");
									showToast("已取消关注!");
								} else if ("2".equals(info.getIsAttended())) {
									btn_attention.setText("关注");
									btn_attention.setTextColor(getResources().getColor(R.color.white));
									btn_attention.setBackgroundResource(R.drawable.btn_scan_book_selector);
									info.setIsAttended("0");
									showToast("已取消关注!");
								}
							} else if (OtherBookShelfActivity.this.type == OPEN_APPLY) {
								if ("0".equals(info.getIsAttended())) {
									btn_each_attention.setText("已关注");
									btn_each_attention.setTextColor(getResources().getColor(R.color.color_999999));
									btn_each_attention.setBackgroundResource(R.drawable.btn_cancel_selector);
									info.setIsAttended("1");
									showToast("关注成功!");
								} else if ("1".equals(info.getIsAttended())) {
									btn_each_attention.setText("关注");
									btn_each_attention.setTextColor(getResources().getColor(R.color.white));
									btn_each_attention.setBackgroundResource(R.drawable.btn_scan_book_selector);
									info.setIsAttended("0");
									showToast("已取消关注!");
								} else if ("2".equals(info.getIsAttended())) {
									btn_each_attention.setText("关注");
									btn_each_attention.setTextColor(getResources().getColor(R.color.white));
									btn_each_attention.setBackgroundResource(R.drawable.btn_scan_book_selector);
									info.setIsAttended("0");
									showToast("已取消关注!");
								}
							}
						}
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Debugs.d("attention", volleyError.toString());
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("attentionUserId", attentionUserId);
		map.put("type", type);
		// The URL ends with the active user's id, taken from AccountManager rather than from
		// getAccount().
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UserAttentionResult.userAttentionUrl
				+ AccountManager.getInstance().getActiveUserId(), map, listener, errorListener);
		Volley.getInstance().request(stringRequest);
	}

	/**
	 * Rebuilds both lists from info. Each list is cleared and notified before the new books are
	 * added, so a reload from the exchange broadcast does not duplicate rows. A non-empty list
	 * shows its title and list and clears isLoading; a null or empty one shows its empty-state
	 * layout instead.
	 */
	public void initData() {
		// releaseLists holds the shown user's want books from getUserWantBooks; wantLists below
		// holds the released books.
		List<ExchangeBook> releaseLists = info.getUserWantBooks();
		wantInfo.clear();
		wantAdapter.notifyDataSetChanged();
		if (releaseLists != null && releaseLists.size() > 0) {
			tv_want.setVisibility(View.VISIBLE);
			wantRecyclerView.setVisibility(View.VISIBLE);
			isLoading = false;
			// The first load asks for up to 100 books; another page is assumed when at least
			// 100 came back; any other size leaves hasMoreWantBook as it was.
			if (releaseLists.size() >= 100) {
				hasMoreWantBook = true;
			}
			wantInfo.addAll(releaseLists);
			wantAdapter.notifyDataSetChanged();
		} else {
			ly_want.setVisibility(View.VISIBLE);
		}
		List<ExchangeBook> wantLists = info.getUserReleaseBooks();
		releaseInfo.clear();
		adapter.notifyDataSetChanged();
		if (wantLists != null && wantLists.size() > 0) {
			tv_release.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			isLoading = false;
			// Same 100-book rule for the released books.
			if (wantLists.size() >= 100) {
				hasMoreReleaseBook = true;
			}
			releaseInfo.addAll(wantLists);
			adapter.notifyDataSetChanged();
		} else {
			ly_release.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Set when the first load or a later page comes back full; it gates paging of the want list.
	 */
	protected boolean hasMoreWantBook; // 是否有更多想看的书

	/**
	 * Fetches count released books from offset start and appends them through the adapter; start
	 * comes from the adapter's data count.
	 */
	public void getMoreReleaseBooks(final int start, final int count, String userId) {
		String url = ExchangeBook.releaseUrl + userId + "/releaseBooks?fromUserId=" + getAccount().getUserId() + "&start=" + start
				+ "&count=" + count;
		GsonRequest<ExchangeBook[]> request = new GsonRequest<ExchangeBook[]>(Request.Method.GET, url, ExchangeBook[].class,
				new Response.Listener<ExchangeBook[]>() {
					@Override
					public void onResponse(ExchangeBook[] arg0) {
						parseReleaseBooks(arg0);
					}

					void parseReleaseBooks(ExchangeBook[] arg0) {
						if (arg0 != null) {
							// Arrays.asList wraps the array, and the adapter adds its items into
							// releaseInfo.
							List<ExchangeBook> list = Arrays.asList(arg0);
							adapter.appendReleaseBooks(list);
							isLoading = false;
							// A full page means there may be more; a short page leaves the flag as
							// it was. Example: with count 10, getting 10 books back sets it, while
							// getting 4 does not.
							if (list.size() == count) {
								hasMoreReleaseBook = true;
							}
						} else {
							adapter.notifyItemChanged(adapter.getItemCount() - 1);
							// The end-of-list toast is skipped for a page starting at offset 0.
							if (start != 0) {
								showToast("已经到底了");
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						isLoading = false;
					}
				});
		Volley.getInstance().request(request);
	}

	/**
	 * Works like getMoreReleaseBooks for the want list, using the wantBooks path, the want adapter
	 * and hasMoreWantBook.
	 */
	public void getMoreWantBooks(final int start, final int count, String userId) {
		String url = ExchangeBook.wantUrl + userId + "/wantBooks?fromUserId=" + getAccount().getUserId() + "&start=" + start
				+ "&count=" + count;
		GsonRequest<ExchangeBook[]> request = new GsonRequest<ExchangeBook[]>(Request.Method.GET, url, ExchangeBook[].class,
				new Response.Listener<ExchangeBook[]>() {
					@Override
					public void onResponse(ExchangeBook[] arg0) {
						parseWantBooks(arg0);
					}

					void parseWantBooks(ExchangeBook[] arg0) {
						if (arg0 != null) {
							List<ExchangeBook> list = Arrays.asList(arg0);
							wantAdapter.appendWantBooks(list);
							isLoading = false;
							if (list.size() == count) {
								hasMoreWantBook = true;
							}
						} else {
							wantAdapter.notifyItemChanged(wantAdapter.getItemCount() - 1);
							if (start != 0) {
								showToast("已经到底了");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						isLoading = false;
					}
				});
		Volley.getInstance().request(request);
	}

	/* 选择想看的书籍 */
	public List<ExchangeBook> getReleaseCheck() {
		// Collects the shown user's released books that are enabled (checked) and that the viewer
		// wants (isMeWant 1); it returns an empty list when none match.
		List<ExchangeBook> list = new ArrayList<ExchangeBook>();
		if (releaseInfo.size() > 0) {
			for (ExchangeBook info : releaseInfo) {
				if (info.isEnabled() && info.getIsMeWant() == 1) {
					list.add(info);
				}
			}
		}
		return list;
	}

	/* 选择自己的书籍 */
	public List<ExchangeBook> getWantCheck() {
		// Collects the shown user's wanted books that are enabled and that the viewer has released
		// (isMeRelease 1).
		List<ExchangeBook> list = new ArrayList<ExchangeBook>();
		if (wantInfo.size() > 0) {
			for (ExchangeBook info : wantInfo) {
				if (info.isEnabled() && info.getIsMeRelease() == 1) {
					list.add(info);
				}
			}
		}
		return list;
	}

	/**
	 * True when any book in the want list is enabled, whatever its isMeRelease value; false for an
	 * empty list.
	 */
	public boolean haveWant() {
		for (ExchangeBook o : wantInfo) {
			if (o.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any book in the release list is enabled; false for an empty list.
	 */
	public boolean haveRelease() {
		for (ExchangeBook o : releaseInfo) {
			if (o.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One row holder shared by both adapters; bindItem re-attaches the click and checkbox
	 * listeners on every bind.
	 */
	class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		private TextView bookName, authorName, bookState, swapPersonText;
		private ImageLoader.ImageContainer imageContainer;
		private ImageView bookCover;
		private CheckBox deleteCheckBox;
		private View bookInfoRoot;

		public BookViewHolder(View itemView) {
			super(itemView);
			bookInfoRoot = itemView.findViewById(R.id.book_info_root_rl);
			// bindItem replaces this click listener with one that opens the book's details; the
			// long click returns false, so it is not consumed.
			bookInfoRoot.setOnClickListener(this);
			bookInfoRoot.setOnLongClickListener(this);
			bookCover = (ImageView) itemView.findViewById(R.id.book_cover_iv);
			deleteCheckBox = (CheckBox) itemView.findViewById(R.id.delete_book_iv);
			bookName = (TextView) itemView.findViewById(R.id.book_name_tv);
			authorName = (TextView) itemView.findViewById(R.id.author_name_tv);
			bookName.setMaxLines(1);
			bookState = (TextView) itemView.findViewById(R.id.book_state_tv);
			swapPersonText = (TextView) itemView.findViewById(R.id.swap_person_tv);
		}

		@Override
		public void onClick(View view) {
		}

		@Override
		public boolean onLongClick(View arg0) {
			return false;
		}
	}

	/**
	 * Adapter over the shared releaseInfo list; getDataCount also serves as the offset for the
	 * next page request.
	 */
	class ReleaseBookAdapter extends HeaderFooterAdapter {
		@Override
		public int getDataCount() {
			return releaseInfo.size();
		}

		public void appendReleaseBooks(List<ExchangeBook> data) {
			// The whole list is refreshed.
			releaseInfo.addAll(data);
			notifyDataSetChanged();
		}

		public void clearReleaseBooks() {
			releaseInfo.clear();
		}

		/**
		 * In the apply mode, isMeWant 1 shows the checkbox with the book's enabled state and the
		 * label 我想看, while 0 forces enabled to false and shows an unchecked box. Any other value
		 * hides the box and forces false in both modes. Outside the apply mode, 0 and 1 hide the
		 * box. So a book with isMeWant 0 is never returned by getReleaseCheck, whatever its box
		 * shows.
		 */
		@Override
		public void bindItem(RecyclerView.ViewHolder item, final int position) {
			BookViewHolder bhv = (BookViewHolder) item;
			final ExchangeBook book = releaseInfo.get(position);
			bhv.bookName.setText(book.getBookName());
			bhv.authorName.setText(book.getAuthor());
			if (bhv.imageContainer != null) {
				bhv.imageContainer.cancelRequest();
			}
			Volley.getInstance().loadImage(book.getCoverPath(), bhv.bookCover, bookDisplayer);
			// The listener from an earlier bind is detached first, so setChecked below does not
			// write into another book.
			bhv.deleteCheckBox.setOnCheckedChangeListener(null);
			// Marks the part of the bind where the checkbox is set from code; no change listener
			// is attached while it is true.
			onBind = true;
			if (book.getIsMeWant() == 1) {
				if (type == OPEN_APPLY) {
					bhv.deleteCheckBox.setVisibility(View.VISIBLE);
					bhv.deleteCheckBox.setChecked(book.isEnabled());
					bhv.bookState.setVisibility(View.VISIBLE);
					bhv.bookState.setText("我想看");
				} else {
					bhv.deleteCheckBox.setVisibility(View.GONE);
					bhv.deleteCheckBox.setChecked(book.isEnabled());
					bhv.bookState.setVisibility(View.GONE);
				}
			} else if (book.getIsMeWant() == 0) {
				if (type == OPEN_APPLY) {
					bhv.deleteCheckBox.setVisibility(View.VISIBLE);
					bhv.bookState.setVisibility(View.GONE);
					releaseInfo.get(position).setEnabled(false);
					bhv.deleteCheckBox.setChecked(book.isEnabled());
				} else {
					bhv.deleteCheckBox.setVisibility(View.GONE);
					bhv.deleteCheckBox.setChecked(book.isEnabled());
					bhv.bookState.setVisibility(View.GONE);
				}
			} else {
				bhv.bookState.setText("");
				bhv.deleteCheckBox.setVisibility(View.GONE);
				releaseInfo.get(position).setEnabled(false);
			}
			onBind = false;
			// Opens the book's details by ISBN-10, falling back to ISBN-13 when ISBN-10 is empty.
			bhv.bookInfoRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String isbn = TextUtils.isEmpty(book.getIsbn10()) ? book.getIsbn13() : book.getIsbn10();
					BookInfoActivity2.open(mContext, isbn, 4);
				}
			});
			// The listener keeps the position from bind time and writes the tick into that list
			// item's enabled flag. The follow-up setChecked passes the state the box already has,
			// so it does not fire the listener again.
			bhv.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						releaseInfo.get(position).setEnabled(true);// 对应对象设置为true
						if (!onBind) {
							arg0.setChecked(true);
						}
					} else {
						releaseInfo.get(position).setEnabled(false);// 对应对象设置为false
						if (!onBind) {
							arg0.setChecked(false);
						}
					}
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View itemView = mInflater.inflate(R.layout.book_shopping_item, viewGroup, false);
			return new BookViewHolder(itemView);
		}
	}

	/**
	 * Works like ReleaseBookAdapter over wantInfo, keyed on isMeRelease instead of isMeWant.
	 */
	class WantBookAdapter extends HeaderFooterAdapter {
		@Override
		public int getDataCount() {
			return wantInfo.size();
		}

		public void appendWantBooks(List<ExchangeBook> data) {
			wantInfo.addAll(data);
			notifyDataSetChanged();
		}

		public void clearWantBooks() {
			wantInfo.clear();
		}

		/**
		 * In the apply mode, a book the viewer has released (isMeRelease 1) gets a checkbox and
		 * the label 这本我有. Otherwise the same rules as in the release adapter apply, including
		 * forcing enabled to false for other values.
		 */
		@Override
		public void bindItem(RecyclerView.ViewHolder item, final int position) {
			BookViewHolder bhv = (BookViewHolder) item;
			final ExchangeBook book = wantInfo.get(position);
			bhv.bookName.setText(book.getBookName());
			bhv.authorName.setText(book.getAuthor());
			if (bhv.imageContainer != null) {
				bhv.imageContainer.cancelRequest();
			}
			Volley.getInstance().loadImage(book.getCoverPath(), bhv.bookCover, bookDisplayer);
			// Same guard as in the release adapter: the earlier listener is detached first.
			bhv.deleteCheckBox.setOnCheckedChangeListener(null);
			onBind = true;
			if (book.getIsMeRelease() == 1) {
				if (type == OPEN_APPLY) {
					bhv.deleteCheckBox.setVisibility(View.VISIBLE);
					bhv.deleteCheckBox.setChecked(book.isEnabled());
					bhv.bookState.setVisibility(View.VISIBLE);
					bhv.bookState.setText("这本我有");
				} else {
					bhv.deleteCheckBox.setVisibility(View.GONE);
					bhv.deleteCheckBox.setChecked(book.isEnabled());
					bhv.bookState.setVisibility(View.GONE);
				}
			} else if (book.getIsMeRelease() == 0) {
				if (type == OPEN_APPLY) {
					bhv.deleteCheckBox.setVisibility(View.VISIBLE);
					bhv.bookState.setVisibility(View.GONE);
					wantInfo.get(position).setEnabled(false);
					bhv.deleteCheckBox.setChecked(book.isEnabled());
				} else {
					bhv.deleteCheckBox.setVisibility(View.GONE);
					bhv.deleteCheckBox.setChecked(book.isEnabled());
					bhv.bookState.setVisibility(View.GONE);
				}
			} else {
				bhv.bookState.setText("");
				bhv.deleteCheckBox.setVisibility(View.GONE);
				wantInfo.get(position).setEnabled(false);
			}
			onBind = false;
			bhv.bookInfoRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String isbn = TextUtils.isEmpty(book.getIsbn10()) ? book.getIsbn13() : book.getIsbn10();
					BookInfoActivity2.open(mContext, isbn, 4);
				}
			});
			bhv.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						wantInfo.get(position).setEnabled(true);// 对应对象设置为true
						if (!onBind) {
							arg0.setChecked(true);
						}
					} else {
						wantInfo.get(position).setEnabled(false);// 对应对象设置为false
						if (!onBind) {
							arg0.setChecked(false);
						}
					}
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View itemView = mInflater.inflate(R.layout.book_shopping_item, viewGroup, false);
			return new BookViewHolder(itemView);
		}
	}

	/**
	 * Shared by both adapters; it is true only inside the checkbox-setting part of bindItem.
	 */
	private boolean onBind;

	/**
	 * Reloads the page from offset 0 whenever an "exchange" broadcast arrives while this receiver
	 * is registered.
	 */
	private class ExchangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("exchange")) {
				initView(id, 0, 100);// 刷新页面
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadCast != null) {
			unregisterReceiver(broadCast);
		}
	}

}
