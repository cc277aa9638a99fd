/*
 * Shows nearby users as swipeable cards and lets the user fetch another batch. onCreateView picks
 * a random starting page from 0 to 4, starts the first fetch through getDataByIndex, and installs
 * the pager. getDataByIndex shows progress and calls requestDatas with an item offset of
 * page_index * page_count. Each successful response advances page_index and swaps in a fresh
 * NearbyPagerAdapter holding only the new batch. An empty or short page sets isLastPage, so the
 * next fetch wraps back to page 0. Card taps open the tapped user's profile or shelf, or the
 * user's own info screen for their own card.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.UserProfile;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.DistanceFormatter;
import com.quavivex.android.LYReader.widget.LabelLayout;
import com.quavivex.android.LYReader.widget.NearBookFriendViewPager;
import com.quavivex.android.LYReader.widget.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NearBookFriendsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code used by openOnResult so the fragment can recognise this screen's result.
	 */
	public static final int REQUEST_CODE_TAG= 9989;
	private NearBookFriendViewPager nearBookFriendViewPager;
	private int page_index = 0; // 页码
	private int page_count = 10; // 每页的数量
	/**
	 * Set when a page comes back short or empty; getDataByIndex consumes it by resetting to page
	 * 0.
	 */
	private boolean isLastPage = false;//防止超过返回
	BitmapDisplayer displayer = new RoundHeadDisplayer();

	private NearbyPagerAdapter mAdapter;

	public static void openActivity(Context mContext) {
		Intent intent = new Intent(mContext, NearBookFriendsActivity.class);
		mContext.startActivity(intent);
	}
	public static void openOnResult(Fragment fragment){
		fragment.startActivityForResult(new Intent(fragment.getActivity(), NearBookFriendsActivity.class), REQUEST_CODE_TAG);
	}

	/**
	 * Every close that goes through finish reports RESULT_OK, so an openOnResult caller always
	 * gets OK.
	 */
	@Override
	public void finish() {
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	protected View onCreateActionBar(Bundle b) {
		View v = (View) mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		ImageView returnButton = (ImageView)v.findViewById(R.id.iv_return);
		returnButton.setImageResource(R.drawable.icon_actionbar_readcircle_return);
		final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText("附近书友");
		tv_title.setTextColor(Color.WHITE);
		v.findViewById(R.id.iv_return).setOnClickListener(this);
		v.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		TextView exchange_btn = (TextView) v.findViewById(R.id.tv_menu);
		exchange_btn.setText("换一批");
		exchange_btn.setVisibility(View.VISIBLE);
		exchange_btn.setTextColor(Color.parseColor("#ff3b6f"));
		exchange_btn.setOnClickListener(this);
		v.setBackgroundColor(Color.parseColor("#2b3b4a"));
		return v;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View returnView = mInflater.inflate(R.layout.activity_near_book_friend,
				null);
		nearBookFriendViewPager = (NearBookFriendViewPager) returnView
				.findViewById(R.id.nbf_vp);

		// Touches anywhere on the root are forwarded to the pager, so swipes that land outside the
		// pager's bounds still turn the cards.
		returnView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return nearBookFriendViewPager.dispatchTouchEvent(event);
			}
		});
		// A random start, e.g. 3, makes the first request use start 30 and count 10.
		page_index = new Random().nextInt(5); // 生成0-4的 随机
		getDataByIndex();

		mAdapter = new NearbyPagerAdapter(this);
		nearBookFriendViewPager.setAdapter(mAdapter);
		// Three pages on each side stay instantiated, so neighbouring cards are already built
		// while the transformer animates them.
		nearBookFriendViewPager.setOffscreenPageLimit(3);
		nearBookFriendViewPager.setPageMargin(1);
		nearBookFriendViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

		return returnView;
	}

	/**
	 * 拉出一页新数据
	 */
	private void getDataByIndex() {
		showProgressDialog();
		// Wraps after the last page, e.g. page 4 returned 6 items, page_index became 5 and
		// isLastPage was set; the next tap resets to page 0 and requests start 0.
		if(isLastPage){
			isLastPage = false;
			page_index = 0;
		}
		requestDatas(page_index * page_count, page_count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_menu:
			// The "换一批" menu button fetches the next batch.
			getDataByIndex();
			break;
		default:
			break;
		}

	}

	class NearbyPagerAdapter extends PagerAdapter {

		Context context;
		Activity activity;
		private List<UserProfile> items;

		public NearbyPagerAdapter(Context context) {
			this.context = context;
			// The cast requires an Activity context; both construction sites pass the activity.
			this.activity = (Activity) context;
			items = new ArrayList<>();
		}

		public void clearItems(){
			items.clear();
		}
		public void addItems(List<UserProfile> items){
			this.items.addAll(items);
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view,Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and rebuild every page on
			// notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final UserProfile userProfile = (UserProfile) items.get(position);
			// Each page is inflated fresh; the CardHolder lives only for this call and is not
			// reused.
			View itemView = (View)mInflater.inflate(R.layout.activity_near_book_friend_card_item, null);
			CardHolder holder = new CardHolder();
			holder.avatarView = (ImageView)itemView.findViewById(R.id.iv_head);
			holder.nickNameText = (TextView)itemView.findViewById(R.id.tv_nick_name);
			holder.rangeText = (TextView)itemView.findViewById(R.id.tv_range);
			holder.postCountText = (TextView)itemView.findViewById(R.id.tv_post_count);
			holder.wantLookCountText = (TextView)itemView.findViewById(R.id.tv_want_look_count);
			holder.bookShelfButton = (RelativeLayout)itemView.findViewById(R.id.his_bookself_btn);
			holder.labelLayout = (LabelLayout)itemView.findViewById(R.id.ll_label);

			Volley.getInstance().loadImage(userProfile.getUserPhotoUrl(), holder.avatarView, displayer);
			// The avatar's selected state is set only when userSex equals 2, leaving styling to
			// its drawable.
			holder.avatarView.setSelected(userProfile.userSex == 2);
			holder.nickNameText.setText(userProfile.getUserName());
			holder.rangeText.setText(DistanceFormatter.format(userProfile.getDistance()));
			holder.postCountText.setText(userProfile.getReleaseNum() + "本");
			holder.wantLookCountText.setText(userProfile.getWantNum() + "本");
			holder.bookShelfButton.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					// The user's own card opens UserInfoActivity; any other opens that user's
					// shelf with the id and the argument 1.
					if (NearBookFriendsActivity.this.getAccount().getUserId().equals(userProfile.userId))
						UserInfoActivity.launch(NearbyPagerAdapter.this.context);
					else
						OtherBookShelfActivity.open(NearbyPagerAdapter.this.context, String.valueOf(userProfile.userId), 1);
				}

			});
			holder.avatarView.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					// The avatar uses the same own-card check but opens the other user's profile
					// instead of the shelf.
					if (NearBookFriendsActivity.this.getAccount().getUserId().equals(userProfile.userId))
						UserInfoActivity.launch(NearbyPagerAdapter.this.context);
					else
						OtherUserInfoActivity.lanuch(NearbyPagerAdapter.this.context, String.valueOf(userProfile.userId));
				}
			});
			// Labels are split on commas, e.g. "科幻,历史" gives two labels; null is passed when the
			// profile has no text.
			String[] labels = getLabels(userProfile);
			holder.labelLayout.setSelectableLabels(labels, mInflater);
			container.addView(itemView);
			itemView.setTag(position);
			return itemView;
		}

		class CardHolder{
			private ImageView avatarView;
			private TextView nickNameText;
			private TextView rangeText;
			private TextView postCountText;
			private TextView wantLookCountText;
			private RelativeLayout bookShelfButton;
			private LabelLayout labelLayout;
		}

		/**
		 * 获取标签
		 */
		private String[] getLabels(UserProfile userProfile) {
			if(userProfile!= null && !TextUtils.isEmpty(userProfile.text)){
				String string = userProfile.text;
				return string.split(",");
			}
			return null;
		}


		@Override
		public void destroyItem(ViewGroup container,int position,Object object) {
			// instantiateItem returns the view itself as the page key, and isViewFromObject
			// compares by identity, so the key can be removed directly.
			container.removeView((View) object);
		}
	}

	protected void requestDatas(int startPage, int pageCount) {
		GsonRequest<UserProfile[]> mReq = new GsonRequest<>(
				App.getInstance().getBaseUrl()
				+ "/exchangebook/userLocation/nearbyUser",
				UserProfile[].class,
				new Response.Listener<UserProfile[]>() {
					@Override
					public void onResponse(UserProfile[] mUserProfiles) {
						dismissProgressDialog();
						// An empty result on page 0 shows a toast and stops. On any other page it
						// marks the last page and refetches, which wraps to page 0; for example,
						// an empty page 4 leads to a request for start 0.
						List<UserProfile> mList = Arrays.asList(mUserProfiles);
						// 拉出的第一页就是无数据
						if (mList == null || mList.size() == 0) {
							if(page_index == 0){
								showToast("附件没有换书，赶快去找TA人换书赚积分吧！");
								return;
							}
							isLastPage =true;
							getDataByIndex();
							return;
						}
						// 拉出来最后一页，设置为请求边界
						if(mList!= null && mList.size()<page_count){
							isLastPage = true;
						}
						// The index advances only after a non-empty page, so the empty-page branch
						// above still sees the index of the page that was requested.
						page_index++;
						// The old adapter is cleared and a new one is set on the pager before the
						// batch is added, so the pager shows only this batch.
						mAdapter.clearItems();
						mAdapter = null;
						mAdapter = new NearbyPagerAdapter(mContext);
						nearBookFriendViewPager.setAdapter(mAdapter);
						mAdapter.addItems(mList);
						mAdapter.notifyDataSetChanged();
						if (mAdapter.getCount() > 0) {
							// Jumps to the first card without animation.
							nearBookFriendViewPager.setCurrentItem(0, false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError mVolleyError) {
						dismissProgressDialog();
						showToast("加载失败，请稍后重试!");
					}
				});
		// start is an item offset, not a page number, since getDataByIndex passes page_index *
		// page_count; the position comes from AccountManager's location info.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", getAccount().getUserId());
		params.put("latitude", AccountManager.getInstance().getLocationInfo().getLatitude().toString());
		params.put("longitude", AccountManager.getInstance().getLocationInfo().getLongitude().toString());
		// The current time is sent as newDate, formatted by DateUtils with a null pattern
		// argument.
		String date = DateUtils.formatNow((String) null);
		params.put("newDate", date);
		params.put("start", String.valueOf(startPage));
		params.put("count", String.valueOf(pageCount));
		mReq.addParams(params);
		Volley.getInstance().request(mReq);
	}
}
