/*
 * Shows another user's profile page. The activity reads a user id from its launch intent, loads
 * that user through AccountManager, then fills the header and starts three separate requests:
 * album photos, read-circle articles and bookshelf. Each section renders itself when its own
 * response arrives. The loaded user is kept in otherAccount, and every click except return is
 * ignored until it is set. A broadcast receiver registered at creation keeps the shown article
 * counts and follow buttons in step with actions taken on other screens, and it is unregistered in
 * onDestroy.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.AsyncRequest;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.BookListResult;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.DataPage;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.model.UserAttentionResult;
import com.quavivex.android.LYReader.model.UserProfile;
import com.quavivex.android.LYReader.model.PhotoUpload;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.chat.RongChatManager;
import com.quavivex.android.LYReader.db.ProvinceCityAreaDao;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.GridLayout;
import com.quavivex.android.LYReader.widget.LabelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 他的个人信息页面
 */
public class OtherUserInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_userHead;
	private TextView tv_userName;
	private TextView tv_address;
	private TextView tv_userAge;
	private TextView tv_signat;
	private TextView tv_focue;
	private TextView tv_focued;

	// 子控件
	private LabelLayout ll_label;
	private TextView tv_photoCount;
	private TextView tv_bookCount;
	private GridLayout gl_photos;
	private GridLayout gl_books;
	private RelativeLayout rl_books;
	private ImageView iv_books;

	//随笔
	private LinearLayout ll_readcircle;
	private LinearLayout ll_articles;
	private LinearLayout ll_moreArticles;
	
	/**
	 * Target user's id taken from the "userId" intent extra; it is sent to reloadUser and passed
	 * on to the other-bookshelf screen.
	 */
	private String userId;
	/**
	 * Null until the reloadUser response parses, so onClick handles only the return button before
	 * then.
	 */
	private User otherAccount;
	/**
	 * Profile photo first, then the album photos appended by requestUserPhotos; the grid adapter
	 * and PhotoDetailActivity read this same list.
	 */
	private List<PhotoUpload> userphotos = new ArrayList<PhotoUpload>();

	/**
	 * Registered in onBaseCreate and unregistered in onDestroy, so both happen once per activity
	 * instance.
	 */
	private UserActionReceiver receiver;
	
	/**
	 * Head images go through the round-head displayer, book covers through the rounded displayer.
	 */
	private BitmapDisplayer userDisplayer;
	private BitmapDisplayer bookDisplayer;

	/**
	 * Puts the target id under the "userId" extra, which onBaseCreate reads back.
	 */
	public static void lanuch(Context context, String userId) {
		Intent intent = new Intent(context, OtherUserInfoActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		if (receiver == null) {
			receiver = new UserActionReceiver();
		}
		// These action strings must match the ones UserActionReceiver compares against, or the
		// broadcasts are dropped.
		IntentFilter filter = new IntentFilter();
		filter.addAction("praise_readcircle");
		filter.addAction("comment_readcircle");
		filter.addAction("USER_ATTENTION");
		registerReceiver(receiver, filter);
		
		// Must be set before onViewCreated calls getOtherUserInfo, which sends it to the server.
		userId = getIntent().getStringExtra("userId");
		userDisplayer = new RoundHeadDisplayer();
		// Covers use bg_book_default_small for both drawable arguments.
		bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_small, R.drawable.bg_book_default_small);
	}
	
	@Override
	protected boolean isContentBehindActionBar() {
		// Lets the layout extend under the action bar; onCreateActionBar also makes the toolbar
		// background transparent.
		return true;
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View v = mInflater.inflate(R.layout.base_actionbar_return, null);
		// The return button is the one click onClick handles even before the user has loaded.
		v.findViewById(R.id.iv_return).setOnClickListener(this);
		mToolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		return v;
	}

	@Override
	protected View onCreateView(ViewGroup parent, Bundle savedInstanceState) {
		View v = mInflater.inflate(R.layout.activity_other_userinfo, parent, false);
		// Binds this view's children to the fields; the no-argument initView later fills them with
		// data.
		initView(v);
		return v;
	}

	private void initView(View rootView) {
		iv_userHead = (ImageView) rootView.findViewById(R.id.iv_userHead);

		tv_userName = (TextView) rootView.findViewById(R.id.tv_userName);
		tv_address = (TextView) rootView.findViewById(R.id.tv_address);
		tv_userAge = (TextView) rootView.findViewById(R.id.tv_userAge);
		tv_signat = (TextView) rootView.findViewById(R.id.tv_signat);
		rootView.findViewById(R.id.tv_msg).setOnClickListener(this);

		tv_focue = (TextView) rootView.findViewById(R.id.tv_focue);
		tv_focued = (TextView) rootView.findViewById(R.id.tv_focued);
		// Only one of the follow and followed pair is made visible later, according to
		// attentionFlg.
		tv_focued.setSelected(true);
		tv_focue.setOnClickListener(this);
		tv_focued.setOnClickListener(this);

		ll_label = (LabelLayout) rootView.findViewById(R.id.ll_label);

		tv_photoCount = (TextView) rootView.findViewById(R.id.tv_photoCount);
		tv_bookCount = (TextView) rootView.findViewById(R.id.tv_bookCount);
		rootView.findViewById(R.id.iv_morePhotos).setOnClickListener(this);
		rootView.findViewById(R.id.iv_moreBooks).setOnClickListener(this);
		
		gl_photos = (GridLayout) rootView.findViewById(R.id.gl_photos);
		gl_books = (GridLayout) rootView.findViewById(R.id.gl_books);
		rl_books = (RelativeLayout) rootView.findViewById(R.id.rl_books);
		// The whole bookshelf block and the "more books" arrow open the same screen in onClick.
		rl_books.setOnClickListener(this);
		iv_books = (ImageView) rootView.findViewById(R.id.iv_books);
		
		ll_readcircle = (LinearLayout) rootView.findViewById(R.id.ll_readcircle);
		ll_articles = (LinearLayout) rootView.findViewById(R.id.ll_articles);
		ll_moreArticles = (LinearLayout) rootView.findViewById(R.id.ll_moreArticles);
		ll_moreArticles.setOnClickListener(this);
	}

	@Override
	protected void onViewCreated(View rootView, Bundle savedInstanceState) {
		
		// Starts the loading chain; all section requests follow from its response.
		getOtherUserInfo();
		
	}
	
	private void getOtherUserInfo(){
		
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Skips parsing and view updates when the page is closing or the body is null.
				if (isFinishing() || response == null) {
					return ;
				}
				// If parsing yields null, initView does nothing and the page stays empty.
				otherAccount = JsonModel.parseObject(response, User.class);
				initView();
			}
		};
		
		
		// Sends the viewer's own id together with the target id; the response carries attentionFlg
		// for this viewer.
		AccountManager.getInstance().reloadUser(getAccount().getId(), userId, listener, null);
	}
	
	/**
	 * Fills the page from otherAccount and then starts the three section requests, each of which
	 * updates only its own views.
	 */
	private void initView(){
		
		if (otherAccount != null) {
			//加载用户头像
			Volley.getInstance().loadImage(otherAccount.getPhotoUrl(), iv_userHead, userDisplayer);
			//昵称
			tv_userName.setText(otherAccount.getNickname());
			// 用户性别
			iv_userHead.setSelected(otherAccount.getSex() == 2);
			// 用户签名
			tv_signat.setText(otherAccount.getIntroduce());

			// Exactly one of the follow and followed buttons is visible at a time.
			tv_focue.setVisibility(otherAccount.attentionFlg ? View.GONE : View.VISIBLE);
			tv_focued.setVisibility(otherAccount.attentionFlg ? View.VISIBLE : View.GONE);
			
			// Puts the profile photo at index 0 ahead of the album photos that requestUserPhotos
			// appends.
			userphotos.add(new PhotoUpload(otherAccount.getPhotoUrl()));
			
			initBirthday(otherAccount);
			initAddress(otherAccount);
			initUserTags(otherAccount);
			//查询相册
			requestUserPhotos(otherAccount);
			//查询随笔
			requestUserArticles(otherAccount);
			//查询书友的书架
			requestUserBooks(otherAccount);
		}
	}
	/**
	 * 初始化生日
	 * @param user
	 */
	private void initBirthday(User user){
		// With an empty birthday, tv_userAge keeps its layout visibility and text.
		String birthday = user.getBirthday();
		if (!TextUtils.isEmpty(birthday)) {
			tv_userAge.setVisibility(View.VISIBLE);
			Date date = DateUtils.parseDateOnly(birthday);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int birthYear = c.get(Calendar.YEAR);
			// Calendar months start at zero, so a March 15 birthday gives MONTH 2 and birthMonth
			// 3.
			int birthMonth = c.get(Calendar.MONTH) + 1;
			int birthDay = c.get(Calendar.DAY_OF_MONTH);
			
			// The label reads as age, a middle dot, then constellation, for example "25岁·双鱼座" if
			// the age format adds a suffix.
			String careerAge = getString(R.string.ageUserInfo, DateUtils.calculateAge(birthYear, birthMonth, birthDay));
			String constellation = DateUtils.getConstellation(mContext, birthMonth, birthDay);
			tv_userAge.setText(careerAge + "·" + constellation);
			
		}
	}
	
	/**
	 * 初始化地址
	 * @param user
	 */
	private void initAddress(User user){
		// Captured as final so the anonymous request can read it on the callback.
		final int cityId = user.getCityId();
		AsyncRequest request = new AsyncRequest() {

			@Override
			protected Object doInBackground() {
				// Opens the address database in doInBackground, and onPostExecute passes the
				// result to onDatabaseReady.
				return openDatabase();
			}

			@Override
			protected void onPostExecute(Object result) {
				onDatabaseReady((SQLiteDatabase) result);
			}

			protected SQLiteDatabase openDatabase() {
				return Volley.getInstance().openAddressDB(mContext);
			}
			
			protected void onDatabaseReady(SQLiteDatabase result) {
				// If the database fails to open, the address label is left unchanged.
				if (result != null) {
					ProvinceCityAreaDao dao = new ProvinceCityAreaDao(result);
					String address = null;
					// A cityId of 0 or less skips the lookup and falls through to the noneAddress
					// text.
					if (dao != null && cityId > 0) {
						address = dao.getFullName(cityId);
					}
					if (TextUtils.isEmpty(address)) {
						address = getString(R.string.noneAddress);
					}
					tv_address.setText(address);
				}
			}
		};
		
		Volley.getInstance().request(request);
	}
	
	/**
	 * 初始化用户标签
	 * @param user
	 */
	private void initUserTags(User user){
		//用户标签数据
		String tags = user.getTags();
		// Null or blank tags leave the label layout untouched; otherwise the comma split gives one
		// label per item, so "a,b" shows two labels.
		if(tags != null){
			tags = tags.trim();
			if(!TextUtils.isEmpty(tags)){
				String[] labelArray = tags.split(",");
				if(labelArray != null && labelArray.length > 0){
					ll_label.setVisibility(View.VISIBLE);
					ll_label.setLabels(labelArray, mInflater);
				}else{
					ll_label.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Builds one cell per entry of the shared userphotos list; the user passed in is handed to
	 * PhotoDetailActivity.
	 */
	private class PhotoGridAdapter extends GridLayout.GridAdapter {
		
		User account ;
		private PhotoGridAdapter(User account) {
			this.account = account;
		}

		@Override
		public int getCount() {
			return userphotos.size();
		}

		@Override
		public View getView(final int position) {
			ImageView iv = (ImageView) mInflater.inflate(R.layout.activity_userinfo_photo, null);
			String imgUrl = userphotos.get(position).photoUrl;
			// 第一张是头像原图，其余使用缩略图
			if(position>0){
				imgUrl = imgUrl + "-100-132";
			}
			Volley.getInstance().loadImage(imgUrl, iv);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the viewer at the tapped index; the last argument is true when the
					// list holds four or more photos.
					PhotoDetailActivity.lanuch(mContext, account, userphotos, position,
							userphotos.size() >= 4 ? true : false);
				}
			});
			return iv;
		}

	}
	
	private void requestUserPhotos(final User user){
		// Asks for at most three album photos, starting at the first.
		String url = String.format(App.getInstance().getBaseUrl() + "/exchangebook/photoAlbum/queryPhotoAlbumsNew/%s", user.getId());
		
		url = url + "?start=0&count=3";
		
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (isFinishing() || response == null) {
					return ;
				}
				DataPage dataPage = JsonModel.parseObject(response, DataPage.class);
				if (dataPage != null && dataPage.datas != null && !dataPage.datas.isEmpty()) {
					// Album photos are appended after the profile photo.
					userphotos.addAll(dataPage.datas);
				}
				
				
				if (dataPage != null) {
					// Adds one for the profile photo, so a server total of 7 displays "8".
					tv_photoCount.setText(String.valueOf(dataPage.total + 1));
				}
				// The grid is set even when no album photos came back, and then it shows only the
				// profile photo.
				gl_photos.setAdapter(new PhotoGridAdapter(user));
				
			}
		};
		StringRequest request = new StringRequest(url, listener, null);
		Volley.getInstance().request(request);
	}
	
	private void requestUserArticles(User user){
		//先隐藏随笔布局，有随笔时再显示
		ll_readcircle.setVisibility(View.GONE);
		String url = App.getInstance().getBaseUrl() + "/readcircle/topic/list/" + user.getId();
		url = url + "?start=0&count=3";
		
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (isFinishing() || response == null) {
					return ;
				}

				try {
					JSONObject json = new JSONObject(response);
					// A missing "datas" key leaves the section hidden, and JSON errors are caught
					// and printed.
					if(json.has("datas")){
					  List<ReadCircleTopicDetail> list = JsonModel.parseList(json.getString("datas"), ReadCircleTopicDetail.class);
					  if(list != null && list.size() > 0){
						  ll_readcircle.setVisibility(View.VISIBLE);
						  initUserArticles(list);
						  // Only three articles are requested, so the more button appears when the
						  // total exceeds three; a total of 5 shows it and a total of 3 hides it.
						  ll_moreArticles.setVisibility(json.getInt("total") > 3 ? View.VISIBLE : View.GONE);
						
					  }else{
						  ll_readcircle.setVisibility(View.GONE);
					  }
				  }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		StringRequest request = new StringRequest(url, listener, null);
		Volley.getInstance().request(request);
	}
	
	/**
	 * 初始化笔记列表
	 * @param datas
	 */
	private void initUserArticles(List<ReadCircleTopicDetail> datas){
		ImageView iv_cover;
		TextView tv_type;
		TextView tv_descript;
		TextView tv_replyCount;
		TextView tv_praiseCount;
		View iv_zanFlag;
		
		for(int position=0; position < datas.size(); position ++){
			final ReadCircleTopicDetail article = datas.get(position);
			View v = mInflater.inflate(R.layout.fragment_readingcircle_article, ll_articles, false);
			iv_cover = (ImageView) v.findViewById(R.id.iv_cover);
			tv_type = (TextView) v.findViewById(R.id.tv_type);
			tv_descript = (TextView) v.findViewById(R.id.tv_descript);
			tv_replyCount = (TextView) v.findViewById(R.id.tv_replyCount);
			tv_praiseCount = (TextView) v.findViewById(R.id.tv_praiseCount);
			iv_zanFlag = v.findViewById(R.id.iv_zanFlag);
			
			// The cover URL gets the "_400_204" suffix added to topicPic.
			Volley.getInstance().loadImage(article.topicPic + "_400_204", iv_cover);
			tv_type.setText(article.title);
			tv_descript.setText(article.content);
			tv_replyCount.setText(String.valueOf(article.commentNum));
			tv_praiseCount.setText(String.valueOf(article.zanNum));
			iv_zanFlag.setSelected(article.zanFlg);
			
			// The topic model is kept as the row's tag so updatePraiseCount and updateCommentCount
			// can find the row by topic id.
			v.setTag(article);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArticleDetailActivity.lanuch(mContext, article.id);
				}
			});
			
			ll_articles.addView(v);
		}
	}
	
	
	private void requestUserBooks(User user) {
		String url = String.format(App.getInstance().getBaseUrl() + "/exchangebook/user/%s/bookshelfNew", user.getId());
		// Asks for at most four books, which matches the four-book display cap below.
		url = url + "?start=0&count=4";
		Response.Listener<BookListResult> listener = new Response.Listener<BookListResult>() {

			@Override
			public void onResponse(BookListResult result) {
				// With no result or a total of 0 or less, the placeholder iv_books stays and the
				// block is not shown.
				if (result == null || result.total <= 0) {
					return ;
				}

				iv_books.setVisibility(View.GONE);
				rl_books.setVisibility(View.VISIBLE);
				// Shows the server total, not the number of covers drawn.
				tv_bookCount.setText(String.valueOf(result.total));

				// Every want book is added without a cap, and release books only fill up to four;
				// one want book plus five release books gives four covers.
				List<Book2> books = new ArrayList<Book2>();
				if (result.wantBooks != null && !result.wantBooks.isEmpty()) {
					books.addAll(result.wantBooks);
				}
				// 最多展示4本
				if (result.releaseBooks != null && !result.releaseBooks.isEmpty()) {
					for (Book2 book : result.releaseBooks) {
						if (books.size() < 4) {
							books.add(book);
						} else {
							break;
						}
					}
				}
				gl_books.setAdapter(new BookGridAdapter(books));
			}
		};
		GsonRequest<BookListResult> request = new GsonRequest<BookListResult>(url, BookListResult.class, listener, null);
		Volley.getInstance().request(request);
	}

	private class BookGridAdapter extends GridLayout.GridAdapter {

		List<Book2> books;

		public BookGridAdapter(List<Book2> books) {
			this.books = books;
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public View getView(int position) {
			ImageView view = (ImageView) mInflater.inflate(R.layout.activity_userinfo_photo, null);
			Book2 book = books.get(position);
			// Loads each cover through bookDisplayer with its default drawable.
			Volley.getInstance().loadImage(book.getCoverUrl(), view, bookDisplayer);
			return view;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because the receiver is only registered if onBaseCreate ran.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	private class UserActionReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores intents that have no action.
			if (intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("praise_readcircle")) {
				// A missing topicId extra gives 0, and then the update only applies if some row
				// has id 0.
				int topicId = intent.getIntExtra("topicId", 0);
				updatePraiseCount(topicId);
			} else if (action.equals("comment_readcircle")) {
				int topicId = intent.getIntExtra("topicId", 0);
				updateCommentCount(topicId);
			} else if(action.equals("USER_ATTENTION")){
				UserProfile userProfile = (UserProfile) intent.getSerializableExtra("UserFans");
				// Converts userProfile.userId to a string before comparing it with otherAccount's
				// id, and ignores events about other users.
				if(userProfile != null && otherAccount != null && otherAccount.getId().equals(String.valueOf(userProfile.userId))){
					// Any nonzero isAttended counts as following.
					otherAccount.attentionFlg = userProfile.isAttended != 0;                          
					tv_focue.setVisibility(otherAccount.attentionFlg ? View.GONE : View.VISIBLE);
					tv_focued.setVisibility(otherAccount.attentionFlg ? View.VISIBLE : View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Return is checked first so it works before otherAccount has loaded.
		if(R.id.iv_return == v.getId()){
			finish();
		} else if (otherAccount != null) {
			switch (v.getId()) {
			case R.id.tv_focue:
				// Type 0 follows and 1 unfollows, and addAttention turns these into "add" and
				// "sub".
				addAttention(0);
				break;
			case R.id.tv_focued:
				addAttention(1);
				break;
			case R.id.tv_msg:
				RongChatManager.getInstance(mContext).startPrivateChat(mContext, otherAccount.getId(),
						otherAccount.getNickname(), otherAccount.getPhotoUrl());
				break;
			case R.id.iv_morePhotos:
				// Opens the photo viewer at the profile photo, index 0.
				PhotoDetailActivity.lanuch(mContext, otherAccount, userphotos, 0,
						userphotos.size() >= 4 ? true : false);
				break;
			case R.id.iv_moreBooks:
			case R.id.rl_books:
				// Passes the intent's userId rather than otherAccount's id.
				OtherBookShelfActivity.open(mContext, userId, 0);
				break;
				
			case R.id.ll_moreArticles:
				OtherArticlesReleasedActivity.lanuch(mContext, otherAccount);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 关注或取消关注
	 * @param type 0 关注，其他 取消关注
	 */
	private void addAttention(final int type) {
		// Both the success and the error listener dismiss this dialog.
		showProgressDialog();

		Response.Listener<UserAttentionResult> listener = new Response.Listener<UserAttentionResult>() {

			@Override
			public void onResponse(UserAttentionResult result) {
				dismissProgressDialog();
				// A null result dismisses the dialog without showing a toast.
				if (result == null) {
					return ;
				}
				
				// Swaps the buttons only when the server reports success; on failure it only shows
				// a toast.
				if (type == 0) {
					if (result.result) {
						tv_focue.setVisibility(View.GONE);
						tv_focued.setVisibility(View.VISIBLE);
						showToast("关注成功");
					} else {
						showToast("关注失败");
					}
				} else {
					if (result.result) {
						tv_focue.setVisibility(View.VISIBLE);
						tv_focued.setVisibility(View.GONE);
						showToast("取消关注成功");
					} else {
						showToast("取消关注失败");
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				Debugs.d("dev", error.toString());
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("attentionUserId", otherAccount.getId());
		// Any type other than 0 is sent as "sub".
		map.put("type", type == 0 ? "add" : "sub");

		// The viewer's id goes into the URL, and the target's id goes in the POST parameters.
		String url = UserAttentionResult.userAttentionUrl + getAccount().getId();
		// 1 为 POST 请求
		GsonRequest<UserAttentionResult> request = new GsonRequest<UserAttentionResult>(Request.Method.POST, url,
				UserAttentionResult.class, listener, errorListener);

		request.addParams(map);
		Volley.getInstance().request(request);
	}
	
	private void updatePraiseCount(int topicId) {
		// Scans the article rows for the topic, adds one to zanNum in both the model and the label
		// (4 becomes 5), marks it praised, and stops at the first match.
		for (int i = 0; i < ll_articles.getChildCount(); i++) {
			View itemView = ll_articles.getChildAt(i);
			if (itemView.getTag() instanceof ReadCircleTopicDetail) {
				ReadCircleTopicDetail rc = (ReadCircleTopicDetail) itemView.getTag();
				if (rc.id == topicId) {
					rc.zanNum++;
					rc.zanFlg = true;
					TextView tv_praiseCount = (TextView) itemView.findViewById(R.id.tv_praiseCount);
					View iv_zanFlag = itemView.findViewById(R.id.iv_zanFlag);
					
					tv_praiseCount.setText(String.valueOf(rc.zanNum));
					iv_zanFlag.setSelected(true);
					break;
				}
			}
		}
	}

	/**
	 * Finds the first row whose tagged topic id matches and adds one to its comment count in both
	 * the model and the label.
	 */
	private void updateCommentCount(int topicId) {
		for (int i = 0; i < ll_articles.getChildCount(); i++) {
			View itemView = ll_articles.getChildAt(i);
			if (itemView.getTag() instanceof ReadCircleTopicDetail) {
				ReadCircleTopicDetail rc = (ReadCircleTopicDetail) itemView.getTag();
				if (rc.id == topicId) {
					rc.commentNum++;
					TextView tv_replyCount = (TextView) itemView.findViewById(R.id.tv_replyCount);
					tv_replyCount.setText(String.valueOf(rc.commentNum));
					break;
				}
			}
		}
	}
	
	
}
