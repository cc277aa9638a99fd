/*
 * Lists the users that a given account follows, loading them page by page into a list with a
 * loading footer, and opens a user's bookshelf on tap. The account arrives as a serializable
 * intent extra from launcher and is read in onBaseCreate, before initView requests the first page.
 * requestDatas passes parsed UserProfile pages to FocusAdapter through addFocues. The shared
 * footState field, set on both the success and error paths, decides whether bindFooter shows a
 * spinner or a no-more message.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.LoadingViewHolder;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.model.UserProfile;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.util.DistanceFormatter;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.GridLayout;
import com.umeng.socialize.utils.e;

import java.util.ArrayList;
import java.util.List;

/***
 * 我关注的人
 */
public class MyFocuedActivity extends SimpleActivity implements View.OnClickListener, Response.ErrorListener {

	private FocusAdapter mAdapter;
	/**
	 * Base path ending in a slash. requestDatas appends the account id and the attentions query to
	 * it.
	 */
	String focueUrl = App.getInstance().getBaseUrl() + "/exchangebook/userAttention/";
	List<UserProfile> focues = new ArrayList<UserProfile>();
	/**
	 * 0 shows the loading footer and 1 the no-more footer. addFocues resets it to 0; empty, null
	 * or failed responses set it to 1.
	 */
	int footState = 0;
	User account;
	BitmapDisplayer displayer;

	/**
	 * Stores the user under "account". onBaseCreate reads that extra and calls getId on it, so the
	 * activity has to be opened with this extra present.
	 */
	public static void launcher(Context mContext,User account) {
		Intent intent = new Intent(mContext, MyFocuedActivity.class);
		intent.putExtra("account", account);
		mContext.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.titleMyFocued);
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		account=(User)getIntent().getSerializableExtra("account");
		focueUrl = focueUrl.replace("[userId]", account.getId());
		displayer = new RoundHeadDisplayer();
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Loads the first page once the views exist.
		requestDatas(0, pageCount);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		mAdapter = new FocusAdapter();
		return mAdapter;
	}

	@Override
	protected void requestDatas(final int start, final int count) {
		// Example: account id 42, start 20 and count 10 give focueUrl +
		// 42/attentions?start=20&count=10.
		String url = new StringBuilder(focueUrl).append(account.getId()).append("/attentions?start=").append(start)
				.append("&count=").append(count).toString();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			public void handleResponse(String response) {
				// Hides the loader before anything else, so it is hidden for every reply,
				// including a null one.
				hideLoad();
				Debugs.d("cqy", response);
				if (response != null) {
					List<UserProfile> focuesResult = JsonModel.parseList(response, UserProfile.class);
					if (focuesResult != null && focuesResult.size() > 0) {
						mAdapter.addFocues(focuesResult);
						isLoading = false;
						// Only a full page, where the size equals count, sets hasNextPage. A
						// shorter page leaves the flag as it was.
						if(focuesResult.size() == count){
							hasNextPage = true;
						}
					} else {
						// On a null or empty page, the footer switches to no-more and the last
						// adapter item is rebound so that bindFooter picks up the new state.
						footState = 1;
						mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
						if (start != 0) {
							showToast("已经到底了");
						} else {
							mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "没有关注TA人，赶快去关注TA吧！");
						}
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("cqy", error.toString());
				// On failure, shows the network-error view and a toast and marks the footer
				// no-more. It also clears isLoading and keeps hasNextPage true.
				mLoadingView.showNetworkError();
				hasNextPage = true;
				isLoading = false;
				footState = 1;
				mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
				showToast("加载失败，请稍后重试!");
			}
		};
		e.a("Log", "url " + url);
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}

	class FocusAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			return focues.size();
		}

		/**
		 * Clears the data without notifying the adapter, so a caller has to notify afterwards.
		 */
		public void clearFocues() {
			focues.clear();
		}

		public void addFocues(List<UserProfile> focue) {
			// This adapter has no header or footer, so the new rows start at the old item count.
			int pos = getItemCount();
			focues.addAll(focue);
			footState = 0;
			mAdapter.notifyItemRangeInserted(pos, focue.size());
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			FocusViewHolder fHolder = (FocusViewHolder) holder;
			UserProfile myFocued = focues.get(position);
			if (fHolder.imageContainer != null) {
				fHolder.imageContainer.cancelRequest();
			}
			Volley.getInstance().loadImage(myFocued.userPhotoUrl, fHolder.avatar, displayer);
			fHolder.userName.setText(myFocued.userName);
			fHolder.distance.setText(DistanceFormatter.format(myFocued.distance));
			fHolder.bookCount.setText(buildDescription(myFocued.releaseNum, myFocued.wantNum));
		}

		/**
		 * Joins the formatted release and want strings with a space, and colors each part except
		 * its first two characters. Example: two 6-character strings give 13 characters, colored
		 * over [2,6) and [9,13). The second range starts at 6 + 3 because the space sits at 6 and
		 * the want text starts at 7.
		 */
		private SpannableStringBuilder buildDescription(int releaseNum, int wantNum) {
			String releaseB = MyFocuedActivity.this.getString(R.string.userReleasebook, releaseNum);
			String wantB = MyFocuedActivity.this.getString(R.string.userLookbook, wantNum);
			SpannableStringBuilder description = new SpannableStringBuilder(releaseB);
			description.append(" ").append(wantB);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(MyFocuedActivity.this.getResources().getColor(
					R.color.color_162636));
			ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(MyFocuedActivity.this.getResources().getColor(
					R.color.color_162636));
			description.setSpan(colorSpan, 2, releaseB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			description.setSpan(colorSpan1, releaseB.length() + 3, description.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return description;
		}

		@Override
		public void bindFooter(RecyclerView.ViewHolder holder, int position) {
			LoadingViewHolder footHolder = (LoadingViewHolder) holder;

			// Any footState other than 0 or 1 leaves the footer as it was last bound.
			switch (footState) {
			case 0:
				footHolder.showLoading();
				break;
			case 1:
				footHolder.showNoMore();
				break;
			default:
				break;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			RecyclerView.ViewHolder holder = null;
			View view;
			// Type 0 is a user row and 65534 the loading footer. Any other type returns null.
			switch (type) {
			case 0:
				view = mInflater.inflate(R.layout.activity_myfocued_item, parent, false);
				holder = new FocusViewHolder(view);
				break;
			case 65534:
				view = mInflater.inflate(R.layout.base_loading_footer, parent, false);
				holder = new LoadingViewHolder(view);
				break;
			}
			return holder;
		}

		class FocusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageLoader.ImageContainer imageContainer;
			ImageView avatar;
			TextView userName;
			TextView distance;
			TextView bookCount;
			GridLayout interests;

			public FocusViewHolder(View itemView) {
				super(itemView);
				avatar = (ImageView) itemView.findViewById(R.id.iv_userHead);
				userName = (TextView) itemView.findViewById(R.id.tv_userName);
				distance = (TextView) itemView.findViewById(R.id.tv_distance);
				bookCount = (TextView) itemView.findViewById(R.id.tv_userBook);
				interests = (GridLayout) itemView.findViewById(R.id.gl_interest);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Maps the adapter position to an index in focues and opens that user's bookshelf
				// with OPEN_NOT_APPLY.
				int pos = toDataPosition(getAdapterPosition());
				OtherBookShelfActivity.open(mContext,String.valueOf(focues.get(pos).getUserId()),OtherBookShelfActivity.OPEN_NOT_APPLY);
			}
		}
	}
}
