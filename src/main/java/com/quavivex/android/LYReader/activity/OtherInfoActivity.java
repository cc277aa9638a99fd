/*
 * Shows another user's profile screen: a header with avatar, name, signature, age and star sign,
 * then basic details, hobbies, a photo strip and up to three recent reading-circle topics.
 * onBaseCreate reads the viewer account and target user id from the launching intent and loads
 * resource arrays. onCreateView binds views and asks AccountManager to reload the target user.
 * When that user arrives, initView(User) fills the header and fires separate asynchronous requests
 * for hobbies, photos and topics, plus a background open of the address database. Each response
 * writes into the views and into the shared hobbys and photos lists that the grid adapters read. A
 * scroll listener switches the toolbar between transparent and opaque depending on how far the
 * header has scrolled.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.AsyncRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.db.ProvinceCityAreaDao;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.Hobby;
import com.quavivex.android.LYReader.model.PhotoUpload;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.GridLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OtherInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Viewer's own account from the intent; initData needs it non-null because it reads its id.
	 */
	User account;
	String userId;
	//主展示
	ScrollView sv_parent;
	RelativeLayout rl_me;
	ImageView iv_mineHead;
	ImageView iv_mineSex;
	TextView tv_mineName;
	TextView tv_signat;
	TextView tv_userAge;
	TextView tv_constellation;
	//基本信息
	TextView tv_emotion;
	TextView tv_occupation;
	TextView tv_school;
	TextView tv_address;
	//爱好
	GridLayout gl_interest;
	TextView tv_emptyInterest;
	/**
	 * Replaced wholesale by the hobby response before a new HobbyAdapter is set; the adapter reads
	 * this field live.
	 */
	List<Hobby> hobbys;
	//相册
	LinearLayout ll_photo;
	GridLayout gl_photo;
	/**
	 * Replaced by the photo response; PhotoAdapter reads size and items from this field rather
	 * than from a copy.
	 */
	List<PhotoUpload> photos;
	//动态
	LinearLayout ll_readcircle;
	TextView tv_articleMore;
	
	RoundedDisplayer displayer;
	private String[] occupations;
	private String[] constellation;
	/**
	 * Per-month day values from resources, compared against the birth day in getConstellation.
	 */
	private int[] constellationDay;
	
	Drawable transparentdrawable;//透明
	Drawable actionbarDrawable;//actionbar背景
	
	TextView tv_title;
	
	//获取初始化数据
	ProvinceCityAreaDao addressDao;
	/**
	 * Set in onDestroy so that an address database opened after the screen is gone gets closed
	 * instead of bound.
	 */
	private boolean destroyed;
	
	/**动态广播*/
	ReadCircleReceiver receiver;
	
	/**
	 * Starts OtherUserInfoActivity, not this class, passing the target user id and the viewer's
	 * User under the same extra keys that onBaseCreate reads.
	 */
	public static void lanuch(Context context, String userId, User user) {
		Intent intent = new Intent(context, OtherUserInfoActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("account", user);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected boolean isContentBehindActionBar() {
		// Returning true lets the header sit beneath the toolbar, which the scroll listener then
		// switches between transparent and opaque.
		return true;
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// The account extra must be present, because initData calls account.getId() without a null
		// check.
		account = (User) getIntent().getSerializableExtra("account");
		userId = getIntent().getStringExtra("userId");
		transparentdrawable = getResources().getDrawable(R.drawable.transparent);
		actionbarDrawable = getResources().getDrawable(R.drawable.bg_actionbar);
		displayer = new RoundedDisplayer(300, 0, R.drawable.bg_head_default, R.drawable.bg_head_default);
		occupations = getResources().getStringArray(R.array.occupation);
		constellation = getResources().getStringArray(R.array.constellation);
		constellationDay = getResources().getIntArray(R.array.constellationDay);
		// Start with empty lists so the adapters' getCount works before any response arrives.
		hobbys = new ArrayList<Hobby>();
		photos = new ArrayList<PhotoUpload>();
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionbar = mInflater.inflate(R.layout.base_actionbar_return, null);
		tv_title = (TextView)actionbar.findViewById(R.id.tv_title);
    	actionbar.findViewById(R.id.iv_return).setOnClickListener(this);
		return actionbar;
	}
	
	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_otherinfo, container, false);
		// initView must run before initData, because the response callbacks write into the views
		// it binds.
		initView(view);
		initData();
		return view;
	}
	
	private void initView(View view) {
		sv_parent = (ScrollView) view.findViewById(R.id.sv_parent);
		rl_me = (RelativeLayout)view.findViewById(R.id.rl_me);
		sv_parent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Scroll threshold is the header height minus the toolbar height, e.g. a 600 px
				// header and a 150 px toolbar keep the toolbar transparent and the title hidden
				// for the first 450 px of scroll.
				int scrollH = rl_me.getHeight() - mToolbar.getHeight();//滑动距离
				if(Math.abs(sv_parent.getScrollY())<=scrollH){
					mToolbar.setBackgroundDrawable(transparentdrawable);
					tv_title.setVisibility(View.GONE);
				}else{
					mToolbar.setBackgroundDrawable(actionbarDrawable);
					tv_title.setVisibility(View.VISIBLE);
				}
			}
		});
		iv_mineHead = (ImageView) view.findViewById(R.id.iv_mineHead);
		iv_mineSex = (ImageView) view.findViewById(R.id.iv_mineSex);
		tv_mineName = (TextView) view.findViewById(R.id.tv_mineName);
		tv_signat = (TextView) view.findViewById(R.id.tv_signat);
		tv_userAge = (TextView) view.findViewById(R.id.tv_userAge);
		tv_constellation = (TextView) view.findViewById(R.id.tv_constellation);
		tv_emotion = (TextView) view.findViewById(R.id.tv_emotion);
		tv_occupation = (TextView) view.findViewById(R.id.tv_occupation);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		gl_interest = (GridLayout) view.findViewById(R.id.gl_interest);
		tv_emptyInterest = (TextView) view.findViewById(R.id.tv_emptyInterest);
		ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
		gl_photo = (GridLayout) view.findViewById(R.id.gl_photo);
		ll_readcircle = (LinearLayout) view.findViewById(R.id.ll_readcircle);
		tv_articleMore = (TextView) view.findViewById(R.id.tv_articleMore);
		// Clicks here reach onClick, which opens the full topic list only once requestUserArticles
		// has stored the user as this view's tag.
		tv_articleMore.setOnClickListener(this);
		
	}
	
	private void initData() {
		Response.Listener listener = new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				parseUserInfo((String) response);
			}

			public void parseUserInfo(final String result) {
				if (result != null) {
					Debugs.i("Log", "response " + result);
					User user = JsonModel.parseObject(result, User.class);
					initView(user);
				}
			}

		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("update", error.toString());
			}
		};
		// Reloads the profile of userId on behalf of the viewer's id; a successful string is
		// parsed into a User and handed to initView(User), while errors are only logged, so the
		// screen then stays unfilled.
		AccountManager.getInstance().reloadUser(account.getId(), userId, listener,errorListener);
	}
	
	/**
	 * A null user leaves every view untouched; otherwise the text fields are set in place and four
	 * asynchronous loads start, finishing in any order.
	 */
	private void initView(final User user){
		if(user != null){
			/*头像*/
			Volley.getInstance().loadImage(user.getPhotoUrl(), iv_mineHead, displayer);
			tv_mineName.setText(user.getNickname());
			tv_title.setText(user.getNickname());
			// Selected state marks sex value 1; any other value leaves the icon unselected.
			iv_mineSex.setSelected(user.getSex() == 1);
			/*签名*/
			String signat = user.getIntroduce();
			if(TextUtils.isEmpty(signat)){
				tv_signat.setHint(R.string.signatEmpty);
			}else{
				tv_signat.setText(signat);
			}
			/*年龄星座*/
			initBirthday(user.getBirthday());
			/*情感状态*/
			if(TextUtils.isEmpty(user.getEmotion())){
				tv_emotion.setHint(R.string.emotionEmpty);
			}else{
				tv_emotion.setText(user.getEmotion());
			}
			/*职业*/
			initOccupation(user.getJob());
			String school = user.getSchool();
			if(TextUtils.isEmpty(school)){
				tv_school.setHint(R.string.schoolEmpty);
			}else{
				tv_school.setText(school);
			}
			initAddress(user);
			/*请求兴趣*/
			requestInterests(user);
			/*请求相册*/
			requestUserPhotos(user);
			/*动态*/
			requestUserArticles(user);
		}
	}
	
	/*动态*/
	private void requestUserArticles(User user) {
		// Stores the user on the "more" view so onClick can pass it on to the full list screen.
		tv_articleMore.setTag(user);
		// Asks for the first 3 topics only (start=0, count=3); the response's total decides
		// whether more exist.
		String url = new StringBuilder(String.valueOf(App.getInstance().getBaseUrl()))
		.append("/readcircle/topic/list/")
		.append(user.getId())
		.append("?start=")
		.append(0)
		.append("&count=")
		.append(3)
		.toString();
		Response.Listener listener = new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				showArticles((String) response);
			}

			public void showArticles(final String result) {
				// Skips the work if the activity is finishing; any JSON error is printed and the
				// section stays hidden.
				if (!isFinishing() && result != null) {
					try {
						JSONObject json = new JSONObject(result);
						if(json.has("datas")){
							List<ReadCircleTopicDetail> articles = JsonModel.parseList(json.getString("datas"), ReadCircleTopicDetail.class);
							if(articles != null && !articles.isEmpty()){
								ll_readcircle.setVisibility(View.VISIBLE);
								// With total 5 and 3 returned, the "more" link appears; with total
								// 3 or fewer it stays hidden.
								if(json.getInt("total") > 3){
									tv_articleMore.setVisibility(View.VISIBLE);
								}
								initUserArticles(articles);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.i("Log", error.toString());
			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}
	
	/**
	 * Inflates one row per topic into ll_readcircle, appending after any rows already there.
	 */
	private void initUserArticles(List<ReadCircleTopicDetail> articles) {
		for(int i=0; i< articles.size(); i++) {
			final ReadCircleTopicDetail topic = articles.get(i);
			View view = mInflater.inflate(R.layout.fragment_readingcircle_article, ll_readcircle, false);
			ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			TextView tv_descript = (TextView) view.findViewById(R.id.tv_descript);
			TextView tv_replyCount = (TextView) view.findViewById(R.id.tv_replyCount);
			TextView tv_praiseCount = (TextView) view.findViewById(R.id.tv_praiseCount);
			View view_divider = view.findViewById(R.id.view_divider);
			// The cover URL is the topic picture with a fixed size suffix appended.
			Volley.getInstance().loadImage(topic.topicPic +"_400_204", iv_cover);
			tv_type.setText(topic.title);
			tv_descript.setText(topic.content);
			tv_replyCount.setText(String.valueOf(topic.commentNum));
			tv_praiseCount.setText(String.valueOf(topic.zanNum));
			// The divider is hidden on the last row only, so no line trails the section.
			if(i == articles.size() - 1) {
				view_divider.setVisibility(View.GONE);
			}
			view.setTag(topic);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row opens that topic's detail screen by its id.
					ArticleDetailActivity.lanuch(mContext, topic.id);
				}
			});
			ll_readcircle.addView(view);
		}
	}
	
	/**
	 * Opens the address database off the main thread, then resolves the user's city id to a full
	 * place name on the main thread.
	 */
	private void initAddress(final User user) {
		AsyncRequest asyncRequest = new AsyncRequest() {

			@Override
			protected Object doInBackground() {
				return openDatabase();
			}
			
			@Override
			protected void onPostExecute(Object result) {
				bindDatabase((SQLiteDatabase) result);
			}

			protected SQLiteDatabase openDatabase(){
				return Volley.getInstance().openAddressDB(mContext);
			}
			
			protected void bindDatabase(SQLiteDatabase result){
				if (result != null) {
					// If the activity was destroyed while the database was opening, the handle is
					// closed here, since onDestroy has already run and cannot close it.
					if (destroyed) {
						result.close();
						return;
					}
					// Keeping the DAO in a field lets onDestroy close it later.
					addressDao = new ProvinceCityAreaDao(result);
					// A city id of 0 or below shows the empty-city hint. A null database result
					// sets neither text nor hint.
					if(addressDao != null && user.getCityId() > 0){
						tv_address.setText(addressDao.getFullName(user.getCityId()));
					} else {
						tv_address.setHint(R.string.cityEmpty);
					}
				}
			}
		};
		Volley.getInstance().request(asyncRequest);
	}
	
	/*请求相册*/
	private void requestUserPhotos(final User user) {
		Response.Listener listener = new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				showPhotos((String)response);
			}

			public void showPhotos(final String result) {
				if(!isFinishing() && result != null){
					Debugs.i("Log", result);
					List<PhotoUpload> photoList = JsonModel.parseList(result, PhotoUpload.class);
					if(photoList != null && photoList.size() > 0){
						ll_photo.setVisibility(View.VISIBLE);
						// The list is replaced before the adapter is rebuilt, because the new
						// adapter reads photos on demand.
						photos = photoList;
						gl_photo.clearAdapter();
						gl_photo.setAdapter(new PhotoAdapter(user));
					}else{
						// An empty or unparsable list hides the whole photo section.
						ll_photo.setVisibility(View.GONE);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.i("Log", error.toString());
			}
		};
		StringBuilder sb = new StringBuilder();
		sb.append(App.getInstance().getBaseUrl())
		.append("/exchangebook/photoAlbum/queryPhotoAlbumsNew/%s");
		String url = String.format(sb.toString(), user.getId());
		sb = new StringBuilder();
		// Requests at most 4 photos starting from the first.
		sb.append(url).append("?start=").append(0).append("&count=4");
		StringRequest request = new StringRequest(sb.toString(), listener, errorListener);
		Volley.getInstance().request(request);
	}
	/**
	 * Grid adapter over the shared photos list; it keeps the profile owner so the detail screen
	 * knows whose album it shows.
	 */
	class PhotoAdapter extends GridLayout.GridAdapter{
		User userInfo;
		
		private PhotoAdapter(User userInfo) {
			this.userInfo = userInfo;
		}
		
		@Override
		public int getCount() {
			return photos.size();
		}
		
		@Override
		public View getView(final int position) {
			ImageView iv_photo = (ImageView) mInflater.inflate(R.layout.activity_userinfo_photo, null);
			final PhotoUpload photo = photos.get(position);
			// Thumbnails load from the photo URL with a fixed size suffix appended.
			Volley.getInstance().loadImage(photo.photoUrl + "-100-132", iv_photo);
			iv_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the full loaded list, the tapped index, and whether the list reached
					// the 4 photos requested.
					PhotoDetailActivity.lanuch(mContext, userInfo, photos, position, photos.size() >= 4);
				}
			});
			return iv_photo;
		}
	}
	
	/*请求兴趣*/
	private void requestInterests(User user) {
		Response.Listener listener = new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				parseHobbies((String) response);
			}

			public void parseHobbies(final String result) {
				if (!isFinishing() && result != null) {
					Debugs.i("Log", result);
					// A non-empty list shows the grid and hides the empty label; an empty or null
					// list does the reverse.
					List<Hobby> hobbyList = JsonModel.parseList(result, Hobby.class);
					if (hobbyList != null && hobbyList.size() > 0) {
						gl_interest.setVisibility(View.VISIBLE);
						tv_emptyInterest.setVisibility(View.GONE);
						hobbys = hobbyList;
						gl_interest.clearAdapter();
						gl_interest.setAdapter(new HobbyAdapter());
					} else {
						gl_interest.setVisibility(View.GONE);
						tv_emptyInterest.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("update", error.toString());
			}
		};
		StringBuilder sb = new StringBuilder();
		sb.append(App.getInstance().getBaseUrl())
		.append("/exchangebook/userHobby/query/%s/hobbys");
		String url = String.format(sb.toString(), user.getId());
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}
	/**
	 * Grid adapter that inflates one text cell per hobby name from the shared hobbys list.
	 */
	class HobbyAdapter extends GridLayout.GridAdapter{
		@Override
		public int getCount() {
			return hobbys.size();
		}
		
		@Override
		public View getView(int position) {
			TextView tv_interest = (TextView) mInflater.inflate(R.layout.activity_userinfo_interest, null);
			tv_interest.setText(hobbys.get(position).hobbyName);
			return tv_interest;
		}
	}
	
	/*职业*/
	private void initOccupation(int job) {
		int position = job - 1;
		if(position >= 0 && position < occupations.length){
			tv_occupation.setText(occupations[position]);
		} else {
			tv_occupation.setHint(R.string.jobEmpty);
		}
	}
	/*生日星座年龄*/
	private void initBirthday(String birthday) {
		// An empty birthday hides both age and star sign rather than showing placeholders.
		if(TextUtils.isEmpty(birthday)){
			tv_userAge.setVisibility(View.GONE);
			tv_constellation.setVisibility(View.GONE);
		} else {
			tv_userAge.setVisibility(View.VISIBLE);
			tv_constellation.setVisibility(View.VISIBLE);
			Date date = stringToDate(birthday);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			// Calendar months are 0-based, so 1 is added to get 1 to 12 for the age and star-sign
			// lookups.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			int age = getAgeByBirthday(year, month, day);
			tv_userAge.setText(getString(R.string.ageUserInfo, age));
			String constell = getConstellation(month, day);
			tv_constellation.setText(constell);
		}
	}
	/*将string转成date*/
	private Date stringToDate(final String date) {
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				return sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return new Date();
	}
	/*根据生日计算年龄*/
	private int getAgeByBirthday(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		int yearNow=cal.get(Calendar.YEAR);
		int monthNow=cal.get(Calendar.MONTH)+1;
		int dayNow=cal.get(Calendar.DATE);
		int age=yearNow-year;
		if(monthNow<=month){  
			if(monthNow==month) {
				if(dayNow<day) {
					age--;  
				}
			} else {  
				age--;  
			}   
		}
		// A birthday in the future would give a negative age, which is clamped to 0.
		age = age < 0 ? 0 : age;
		return age;
	}
	/*根据生日计算星座*/
	private String getConstellation(int month, int day) {
		String constell;
		if(day < constellationDay[month - 1]){
			constell = constellation[month - 1];
		} else {
			constell = constellation[month];
		}
		return constell;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_articleMore:
			// The tag is a User only after requestUserArticles has run, so taps before that do
			// nothing.
			if(v.getTag() instanceof User){
				User userInfo = (User)v.getTag();
				OtherArticlesReleasedActivity.lanuch(mContext, userInfo);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The flag is set before closing, so an address load still in flight closes its own
		// database instead of creating a DAO.
		super.onDestroy();
		destroyed = true;
		if(addressDao != null){
			addressDao.close();
		}
	}

	/*动态点赞数更新*/
	public void updatePraiseCount(int topicId){
	}
	/*动态评论数更新*/
	public void updateCommentCount(int topicId){
	}
	
	/**动态广播接收者*/
	class ReadCircleReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored once the activity is finishing. The topic id defaults to 0
			// when the extra is missing, and actions other than the two named ones fall through
			// untouched.
			if(!isFinishing() && intent != null) {
				String action = intent.getAction();
				if("praise_readcircle".equals(action)) {//点赞状态更新
					int topicId = intent.getIntExtra("topicId", 0);
					updatePraiseCount(topicId);
				} else if("comment_readcircle".equals(action)) {//评论数更新
					int topicId = intent.getIntExtra("topicId", 0);
					updateCommentCount(topicId);
				}
			}
		}
		
	}
}
