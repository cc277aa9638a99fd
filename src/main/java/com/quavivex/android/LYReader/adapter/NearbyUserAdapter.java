/*
 * Lists nearby users above a loading footer. Each row shows the user's name, follow state, matched
 * book count, want and release counts, distance and a rounded avatar, and tapping a row opens that
 * user's shelf. Callers append pages with addUsers, which resets loadState to 0 and redraws.
 * setLoadState changes the footer state and clearUsers empties the list, but neither of them
 * notifies. bindFooter shows a loading view for state 0 and a no-more message for state 1.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.OtherBookShelfActivity;
import com.quavivex.android.LYReader.model.UserProfile;
import com.quavivex.android.LYReader.util.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人列表
 * 
 */
public class NearbyUserAdapter extends HeaderFooterAdapter {

	/**
	 * Footer state: 0 shows loading and 1 shows no more. Any other value leaves the footer as it
	 * was last bound.
	 */
	int loadState = 0;
	Context context;
	LayoutInflater inflater;
	List<UserProfile> users;
	BitmapDisplayer avatarDisplayer;

	public NearbyUserAdapter(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;

		users = new ArrayList<UserProfile>();

		// The corner radius is a dimension resource in pixels. One rounded displayer with the
		// default head placeholders serves every avatar.
		int defaultRadius = this.context.getResources().getDimensionPixelOffset(R.dimen.radioRound);
		avatarDisplayer = new RoundedDisplayer(defaultRadius, 0, R.drawable.bg_head_default, R.drawable.bg_head_default);
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	/**
	 * Does not notify, so follow it with addUsers or notifyDataSetChanged before the rows change
	 * on screen.
	 */
	public void clearUsers() {
		users.clear();
	}

	public void addUsers(List<UserProfile> list) {
		users.addAll(list);
		// Receiving a page resets the footer to loading. A caller that knows there are no more
		// pages must call setLoadState(1) after this call.
		loadState = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getDataCount() {
		return users.size();
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		UserProfile user = users.get(position);
		UserViewHolder userHolder = (UserViewHolder) holder;

		userHolder.userName.setText(user.userName);
		// isAttended 1 and 2 each get a label. Any other value clears the text, so a recycled row
		// does not keep a label from its previous user.
		switch (user.isAttended) {
			case 1:
				userHolder.friendState.setText("<已关注>");
				break;
			case 2:
				userHolder.friendState.setText("<互相关注>");
				break;
			default:
				userHolder.friendState.setText("");
				break;
		}

		// Exact matches take precedence over fuzzy ones. For example, matchNum 2 with fuzzyNum 5
		// shows only the match string with 2, and when both are 0 the text is cleared.
		if (user.matchNum > 0) {
			userHolder.matchCount.setText(context.getResources().getString(R.string.match_books, user.matchNum));
		} else if (user.fuzzyNum > 0) {
			userHolder.matchCount.setText(context.getResources().getString(R.string.fuzzy_books, user.fuzzyNum));
		} else {
			userHolder.matchCount.setText("");
		}

		userHolder.userLook
				.setText(context.getResources().getString(R.string.want_public_books, user.wantNum, user.releaseNum));
		userHolder.userLocation.setText(DistanceFormatter.format(user.distance));

		// A recycled holder may still have an avatar request in flight for its previous user.
		// Cancelling it keeps that image from landing on this row, and the new request is stored
		// so it can be cancelled on the next bind.
		if (null != userHolder.imageRequest) {
			userHolder.imageRequest.cancelRequest();
		}
		userHolder.imageRequest = Volley.getInstance().loadImage(user.userPhotoUrl, userHolder.avatarImage, avatarDisplayer);

		// Sex value 1 gets the blue style, and every other value gets the pink style.
		if (user.getUserSex() == 1) {
			userHolder.sexIcon.setImageResource(R.drawable.icon_male_apply);
			userHolder.headBg.setImageResource(R.drawable.bg_circle_head_blue);
		} else {
			userHolder.sexIcon.setImageResource(R.drawable.icon_female_apply);
			userHolder.headBg.setImageResource(R.drawable.bg_circle_head_pink);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;

		// Type 0 builds a user row and 65534 builds the loading footer that bindFooter fills. Any
		// other type returns null.
		switch (viewType) {
			case 0: {
				View itemView = inflater.inflate(R.layout.activity_replacenear_item, parent, false);
				holder = new UserViewHolder(itemView);
				break;
			}
			case 65534: { // 底部加载项
				View itemView = inflater.inflate(R.layout.base_loading_footer, parent, false);
				holder = new LoadingViewHolder(itemView);
				break;
			}
		}

		return holder;
	}

	@Override
	public void bindFooter(RecyclerView.ViewHolder holder, int position) {
		LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
		switch (loadState) {
			case 0: {
				loadingHolder.showLoading();
				break;
			}
			case 1: {
				loadingHolder.showNoMore();
				break;
			}
		}
	}

	class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView headBg;
		TextView userName;
		TextView friendState;
		TextView matchCount;
		TextView userLook;
		TextView userLocation;
		ImageView avatarImage;
		ImageView sexIcon;

		private ImageLoader.ImageContainer imageRequest;

		public UserViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);

			headBg = (ImageView) itemView.findViewById(R.id.iv_head_bg);
			userName = (TextView) itemView.findViewById(R.id.tv_userName);
			matchCount = (TextView) itemView.findViewById(R.id.tv_matchcount);

			friendState = (TextView) itemView.findViewById(R.id.tv_friendState);

			userLook = (TextView) itemView.findViewById(R.id.tv_userLook);
			userLocation = (TextView) itemView.findViewById(R.id.tv_userLocation);
			avatarImage = (ImageView) itemView.findViewById(R.id.iv_userHead);
			sexIcon = (ImageView) itemView.findViewById(R.id.iv_userSex);
		}

		@Override
		public void onClick(View view) {
			// The adapter position is converted with toDataPosition before it is used as an index
			// into users.
			int position = toDataPosition(getAdapterPosition());

			String userId = String.valueOf(users.get(position).getUserId());
			OtherBookShelfActivity.open(context, userId, OtherBookShelfActivity.OPEN_APPLY);
		}
	}
}
