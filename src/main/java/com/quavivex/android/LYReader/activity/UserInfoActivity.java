/*
 * Shows the current account's profile: avatar, nickname, signature, age and constellation, tags,
 * an address looked up in a local database, a photo strip and up to three read-circle articles.
 * onViewCreated fills the header from getAccount() and sends two network requests. Their listeners
 * build the photo grid and the article rows, and do nothing once the activity is finishing. A
 * BroadcastReceiver registered in onBaseCreate and unregistered in onDestroy refreshes the header
 * or raises praise and comment counts on rows already shown. onActivityResult reloads photos or
 * articles when a screen opened from here returns RESULT_OK.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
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
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.AsyncRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.db.ProvinceCityAreaDao;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.model.DataPage;
import com.quavivex.android.LYReader.model.PhotoUpload;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.GridLayout;
import com.quavivex.android.LYReader.widget.LabelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to the photo and article screens; onActivityResult switches on them to
	 * decide which section to reload.
	 */
	private static final int REQUEST_PHOTOS = 1;
	private static final int REQUEST_ARTICLES = 2;

	public static void launch(Context context) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		context.startActivity(intent);
	}

	private UserInfoReceiver receiver;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// Reuses an existing receiver object, which is registered for the three actions handled in
		// UserInfoReceiver.onReceive.
		if (receiver == null) {
			receiver = new UserInfoReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_info");
		intentFilter.addAction("praise_readcircle");
		intentFilter.addAction("comment_readcircle");
		registerReceiver(receiver, intentFilter);

		// The displayer must exist before initUserInfo loads the avatar with it.
		userDisplayer = new RoundHeadDisplayer();
	}

	@Override
	protected boolean isContentBehindActionBar() {
		return true;
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View menuActionBar = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		mToolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		menuActionBar.findViewById(R.id.iv_return).setOnClickListener(this);

		// The menu icon is hidden and a text edit item is shown in its place; onClick opens
		// UserInfoEditActivity when it is tapped.
		menuActionBar.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		TextView tv_menu = (TextView) menuActionBar.findViewById(R.id.tv_menu);
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setText("编辑");
		tv_menu.setOnClickListener(this);
		return menuActionBar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_userinfo, container, false);
		initView(view);
		return view;
	}

	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		// These three calls write into the view fields bound by initView, so they depend on the
		// layout already being inflated.
		initUserInfo();
		requestUserPhotos(getAccount());
		requestUserArticles();
	}

	private ImageView iv_userHead;
	private TextView tv_userName;
	private TextView tv_address;
	private TextView tv_userAge;
	private TextView tv_signat;

	private LabelLayout ll_label;

	private TextView tv_photoCount;
	private GridLayout gl_photos;
	/**
	 * Index 0 holds the avatar URL added by requestUserPhotos, and server photos follow it.
	 * PhotoGridAdapter and PhotoDetailActivity both read this same list.
	 */
	private List<PhotoUpload> photos = new ArrayList<PhotoUpload>();

	private LinearLayout ll_readcircle;
	private LinearLayout ll_articles;
	private LinearLayout ll_moreArticles;

	private void initView(View rootView) {
		iv_userHead = (ImageView) rootView.findViewById(R.id.iv_userHead);
		tv_userName = (TextView) rootView.findViewById(R.id.tv_userName);
		tv_address = (TextView) rootView.findViewById(R.id.tv_address);
		tv_userAge = (TextView) rootView.findViewById(R.id.tv_userAge);
		tv_signat = (TextView) rootView.findViewById(R.id.tv_signat);
		
		ll_label = (LabelLayout) rootView.findViewById(R.id.ll_label);

		tv_photoCount = (TextView) rootView.findViewById(R.id.tv_photoCount);
		rootView.findViewById(R.id.iv_morePhotos).setOnClickListener(this);
		gl_photos = (GridLayout) rootView.findViewById(R.id.gl_photos);

		ll_readcircle = (LinearLayout) rootView.findViewById(R.id.ll_readcircle);
		ll_articles = (LinearLayout) rootView.findViewById(R.id.ll_articles);
		ll_moreArticles = (LinearLayout) rootView.findViewById(R.id.ll_moreArticles);
		ll_moreArticles.setOnClickListener(this);
		rootView.findViewById(R.id.tv_editArticle).setOnClickListener(this);
	}

	private BitmapDisplayer userDisplayer;

	private void initUserInfo() {
		User accout = getAccount();

		Volley.getInstance().loadImage(accout.getPhotoUrl(), iv_userHead, userDisplayer);
		tv_userName.setText(accout.getNickname());
		iv_userHead.setSelected(accout.getSex() == 2);

		tv_signat.setText(accout.getIntroduce());

		initBirthday();

		initAddress();

		initUserTags();
	}

	private void initUserTags() {
		// Tags are comma-separated, and a null or whitespace-only string hides the label row.
		// "a,b," gives two labels because split drops trailing empty strings. Items are not
		// trimmed, so "a, b" yields " b" as the second label.
		String tagsStr = getAccount().getTags();
		String[] tags = null;
		if(tagsStr != null){
			tagsStr = tagsStr.trim();
			if(!TextUtils.isEmpty(tagsStr)){
				tags = tagsStr.split(",");
			}
		}
		
		// Clearing first stops labels from piling up when an update_info broadcast runs
		// initUserInfo again.
		ll_label.clearLabels();
		if(tags != null && tags.length > 0){
			ll_label.setVisibility(View.VISIBLE);
			ll_label.setLabels(tags, mInflater);
		}else{
			ll_label.setVisibility(View.GONE);
		}
	}

	private void initBirthday() {
		String date = getAccount().getBirthday();
		// With no birthday, the age view keeps whatever visibility it already had.
		if (!TextUtils.isEmpty(date)) {
			tv_userAge.setVisibility(View.VISIBLE);

			Date birthday = DateUtils.parseDateOnly(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(birthday);

			// Calendar.MONTH is zero-based, so a March birthday reads 2 and is passed as 3 to
			// calculateAge and getConstellation.
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			String age = getString(R.string.ageUserInfo, DateUtils.calculateAge(year, month + 1, day));
			String cons = DateUtils.getConstellation(mContext, month + 1, day);
			tv_userAge.setText(age + "·" + cons);
		}
	}

	private void initAddress() {
		final int cityId = getAccount().getCityId();
		// doInBackground opens the address database and onPostExecute fills the label; if opening
		// returns null, the label is left unchanged.
		AsyncRequest async = new AsyncRequest() {

			@Override
			protected Object doInBackground() {
				Volley app = Volley.getInstance();
				return app.openAddressDB(mContext);
			}

			@Override
			protected void onPostExecute(Object obj) {
				SQLiteDatabase sqlDB = (SQLiteDatabase) obj;
				if (sqlDB != null) {
					ProvinceCityAreaDao dao = new ProvinceCityAreaDao(sqlDB);
					String address = null;
					if (dao != null) {
						// A city id of zero or below, or an id with no stored name, falls back to
						// the noneAddress string.
						if (cityId > 0) {
							address = dao.getFullName(cityId);
						}
					}
					if (TextUtils.isEmpty(address)) {
						address = getString(R.string.noneAddress);
					}
					tv_address.setText(address);
				}

			}
		};
		Volley.getInstance().request(async);
	}

	private void requestUserPhotos(User user) {
		// Resetting the list to the avatar alone keeps a reload from duplicating photos.
		photos.clear();
		photos.add(new PhotoUpload(user.getPhotoUrl()));

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (isFinishing()) {
					return;
				}
				boolean hasMore = false;
				if (response != null) {
					DataPage dataPage;
					dataPage = JsonModel.parseObject(response, DataPage.class);
					// With total 7 and 3 photos returned, hasMore becomes true, the count shows 8
					// and the grid holds 4 cells (the avatar plus 3).
					if (dataPage != null && dataPage.datas != null && !dataPage.datas.isEmpty()) {
						photos.addAll(dataPage.datas);
						if (dataPage.total > dataPage.datas.size()) {
							hasMore = true;
						}
					}

					if (dataPage != null) {
						tv_photoCount.setText(String.valueOf(dataPage.total + 1));// 1是添加的头像
					}
				}
				// A null reply or an empty page still yields a grid holding only the avatar, the
				// same as the error listener gives.
				gl_photos.setAdapter(new PhotoGridAdapter(hasMore));
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				gl_photos.setAdapter(new PhotoGridAdapter(false));
			}
		};
		String url = String.format(App.getInstance().getBaseUrl() + "/exchangebook/photoAlbum/queryPhotoAlbumsNew/%s", user.getId());
		// Only the first three photos are requested; hasMore tells PhotoDetailActivity that the
		// server holds more.
		String _url = url + "?start=0&count=3";
		StringRequest request = new StringRequest(_url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	private class PhotoGridAdapter extends GridLayout.GridAdapter {

		private boolean hasMore;

		public PhotoGridAdapter(boolean hasMore) {
			this.hasMore = hasMore;
		}

		@Override
		public int getCount() {
			// Reads the shared photos list at call time, so the count reflects whatever
			// requestUserPhotos last stored.
			return photos.size();
		}

		@Override
		public View getView(final int position) {
			ImageView iv_photo = (ImageView) mInflater.inflate(R.layout.activity_userinfo_photo, null);

			String url = photos.get(position).photoUrl;
			if (position > 0) { // 第0张是用户头像
				// Album photo URLs get a size suffix, so a URL u becomes "u-100-132"; the avatar
				// URL is used as stored.
				url = url + "-100-132";
			}
			Volley.getInstance().loadImage(url, iv_photo);
			iv_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the whole list, the tapped index and hasMore, so the detail screen
					// can page through the same photos.
					PhotoDetailActivity.lanuch(mContext, 1, getAccount(), photos, position, hasMore);
				}
			});
			return iv_photo;
		}
	}

	private void requestUserArticles() {
		// Hiding the section and removing the old rows before the request keeps a reload from
		// showing stale or duplicated articles.
		ll_readcircle.setVisibility(View.GONE);
		ll_articles.removeAllViews();

		String url = App.getInstance().getBaseUrl() + "/readcircle/topic/list/" + getAccount().getId();
		String _url = url + "?start=0&count=3";

		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (isFinishing()) {
					return;
				}
				if (response != null) {
					try {
						JSONObject jObj = new JSONObject(response);
						if (jObj.has("datas")) {
							List<ReadCircleTopicDetail> articles = JsonModel.parseList(jObj.getString("datas"), ReadCircleTopicDetail.class);
							if (articles != null && !articles.isEmpty()) {
								ll_readcircle.setVisibility(View.VISIBLE);
								initUserArticles(articles);
								// Three rows are fetched, so the "more" row appears only when the
								// server reports more than three: total 5 shows it and total 3
								// hides it. A missing "total" throws into the catch after the rows
								// have already been added.
								int visibility = jObj.getInt("total") > 3 ? View.VISIBLE : View.GONE;
								ll_moreArticles.setVisibility(visibility);
							} else {
								ll_readcircle.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		StringRequest request = new StringRequest(_url, listener, null);
		Volley.getInstance().request(request);
	}

	private void initUserArticles(List<ReadCircleTopicDetail> articles) {
		for (int i = 0; i < articles.size(); i++) {
			final ReadCircleTopicDetail topic = articles.get(i);

			View contentView = mInflater.inflate(R.layout.fragment_readingcircle_article, ll_articles, false);
			ImageView iv_cover = (ImageView) contentView.findViewById(R.id.iv_cover);
			TextView tv_type = (TextView) contentView.findViewById(R.id.tv_type);
			TextView tv_descript = (TextView) contentView.findViewById(R.id.tv_descript);
			TextView tv_replyCount = (TextView) contentView.findViewById(R.id.tv_replyCount);
			TextView tv_praiseCount = (TextView) contentView.findViewById(R.id.tv_praiseCount);
			View iv_zanFlag = contentView.findViewById(R.id.iv_zanFlag);

			// The cover URL gets a "_400_204" suffix, so a topicPic p loads as "p_400_204".
			String pic = topic.topicPic + "_400_204";
			Volley.getInstance().loadImage(pic, iv_cover);

			tv_type.setText(topic.title);
			tv_descript.setText(topic.content);
			tv_replyCount.setText(String.valueOf(topic.commentNum));
			tv_praiseCount.setText(String.valueOf(topic.zanNum));
			
			iv_zanFlag.setSelected(topic.zanFlg);
			
			// The tag holds the topic, so updatePraiseCount and updateCommentCount can find this
			// row by id and change its counts in place.
			contentView.setTag(topic);
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticleDetailActivity.lanuch(mContext, topic.id);
				}
			});
			ll_articles.addView(contentView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;

			case R.id.tv_menu:
				UserInfoEditActivity.launch(mContext, getAccount());
				break;

			case R.id.iv_morePhotos:
				PhotosActivity.lanuch(mContext, REQUEST_PHOTOS, getAccount());
				break;

			// Both the "more" row and the edit link open the released-articles screen under
			// REQUEST_ARTICLES.
			case R.id.ll_moreArticles:
			case R.id.tv_editArticle:
				ArticlesReleasedActivity.lanuch(mContext, REQUEST_ARTICLES);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onBaseCreate, so broadcasts stop calling into
		// this activity after it is destroyed.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private class UserInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents or actions are ignored. A missing topicId extra defaults to 0, which
			// matches only a row whose topic id is 0.
			if (intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("update_info")) {
				initUserInfo();
			} else if (action.equals("praise_readcircle")) {
				int topicId = intent.getIntExtra("topicId", 0);
				updatePraiseCount(topicId);
			} else if (action.equals("comment_readcircle")) {
				int topicId = intent.getIntExtra("topicId", 0);
				updateCommentCount(topicId);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave the page unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_PHOTOS:
				requestUserPhotos(getAccount());
				break;

			case REQUEST_ARTICLES:
				requestUserArticles();
				break;
		}
	}

	private void updatePraiseCount(int topicId) {
		// Stops at the first row whose topic id matches. Each praise broadcast adds one to the
		// count and sets the praised flag, both in the stored topic and on screen.
		for (int i = 0; i < ll_articles.getChildCount(); i++) {
			View child = ll_articles.getChildAt(i);
			if (child.getTag() instanceof ReadCircleTopicDetail) {
				ReadCircleTopicDetail detail = (ReadCircleTopicDetail) child.getTag();
				if (detail.id == topicId) {
					detail.zanNum++;
					detail.zanFlg = true;

					TextView tv_praiseCount = (TextView) child.findViewById(R.id.tv_praiseCount);
					View zanFlag = child.findViewById(R.id.iv_zanFlag);
					
					tv_praiseCount.setText(String.valueOf(detail.zanNum));
					zanFlag.setSelected(true);
					break;
				}
			}
		}
	}

	private void updateCommentCount(int topicId) {
		// Uses the same lookup as updatePraiseCount, adding one to the comment count of the first
		// matching row only.
		for (int i = 0; i < ll_articles.getChildCount(); i++) {
			View child = ll_articles.getChildAt(i);
			if (child.getTag() instanceof ReadCircleTopicDetail) {
				ReadCircleTopicDetail detail = (ReadCircleTopicDetail) child.getTag();
				if (detail.id == topicId) {
					detail.commentNum++;
					TextView tv_replyCount = (TextView) child.findViewById(R.id.tv_replyCount);
					tv_replyCount.setText(String.valueOf(detail.commentNum));
					break;
				}
			}
		}
	}

}
