/*
 * Shows articles as swipeable rows with a cover, title, text, time, and reply and praise counts; a
 * tap opens the article and the delete button reports a delete request. The list passed in is kept
 * by reference. removeItem removes from it and notifies, while the delete button only calls the
 * OnDeleteListener, so the listener decides when removeItem runs. Swiping is turned on or off for
 * all rows through swipeEnabled at construction. The last row hides its divider, so removing the
 * last row also redraws the new last row.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.ArticleDetailActivity;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.slide.SlideMenuLayout;
import com.quavivex.android.LYReader.slide.SlideRecyclerView;

import java.util.List;

public class MyArticlesAdapter extends HeaderFooterAdapter {

	List<ReadCircleTopicDetail> articles;
	Context context;
	boolean swipeEnabled;
	LayoutInflater inflater;
	private OnDeleteListener deleteListener;

	public MyArticlesAdapter(List<ReadCircleTopicDetail> articles,
			Context context, boolean swipeEnabled) {
		this.articles = articles;
		this.context = context;
		this.swipeEnabled = swipeEnabled;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getDataCount() {
		return articles.size();
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		ReadCircleTopicDetail article = articles.get(position);
		ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
		if (articleHolder.coverRequest != null) {
			articleHolder.coverRequest.cancelRequest();
		}
		// A fixed size suffix is appended to topicPic to form the URL, and no displayer is passed
		// here.
		articleHolder.coverRequest = Volley.getInstance().loadImage(
				article.topicPic + "_400_204", articleHolder.coverView);
		articleHolder.titleView.setText(article.title);
		articleHolder.descriptView.setText(article.content);
		articleHolder.timeView.setText(article.createTimeStr);
		articleHolder.replyView.setText(String.valueOf(article.commentNum));
		articleHolder.praiseView.setText(String.valueOf(article.zanNum));
		// 最后一条
		articleHolder.dividerView
				.setVisibility(position == articles.size() - 1 ? View.GONE
						: View.VISIBLE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ArticleViewHolder(inflater.inflate(
				R.layout.activity_myarticles_item, parent, false));
	}

	public void removeItem(int articlePosition) {
		// Whether the removed row was the last one must be checked before removing it. For
		// example, with 3 articles, removing index 2 leaves 2, so index 1 is redrawn to hide its
		// divider.
		boolean removeLast = articlePosition == articles.size() - 1;
		articles.remove(articlePosition);
		notifyItemRemoved(toAdapterPosition(articlePosition));
		if (removeLast) {
			int lastIndex = articles.size() - 1;
			if (lastIndex >= 0) {
				notifyItemChanged(toAdapterPosition(lastIndex));
			}
		}
	}

	public void setOnDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public class ArticleViewHolder extends SlideRecyclerView.SwipeViewHolder implements
			View.OnClickListener {
		SlideMenuLayout slideMenu;
		ImageView coverView;
		TextView titleView;
		TextView descriptView;
		TextView timeView;
		TextView replyView;
		TextView praiseView;
		View dividerView;
		ImageLoader.ImageContainer coverRequest;

		public ArticleViewHolder(View itemView) {
			super(itemView);
			slideMenu = (SlideMenuLayout) itemView.findViewById(R.id.sv);
			// Swiping is set once per holder from the adapter's constructor argument.
			slideMenu.setSlideEnabled(swipeEnabled);
			coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			descriptView = (TextView) itemView.findViewById(R.id.tv_descript);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			praiseView = (TextView) itemView.findViewById(R.id.tv_praiseCount);
			replyView = (TextView) itemView.findViewById(R.id.tv_replyCount);
			dividerView = itemView.findViewById(R.id.view_divider);
			itemView.findViewById(R.id.rl_root).setOnClickListener(this);
			itemView.findViewById(R.id.tv_delete).setOnClickListener(this);
		}

		/**
		 * Lets SlideRecyclerView check whether this row's menu is open and close it.
		 */
		@Override
		protected boolean isSwipeOpen() {
			return slideMenu.isMenuOpen();
		}

		@Override
		protected void closeSwipe() {
			slideMenu.smoothClose();
		}

		@Override
		public void onClick(View v) {
			// Both click targets first map the adapter position to a data index.
			int articlePosition = toDataPosition(getAdapterPosition());
			ReadCircleTopicDetail article = articles.get(articlePosition);
			switch (v.getId()) {
			case R.id.rl_root:
				ArticleDetailActivity.lanuch(context, article.id);
				break;
			case R.id.tv_delete:
				if (deleteListener != null) {
					deleteListener.onDelete(articlePosition, article);
				}
				break;
			}
		}
	}

	public interface OnDeleteListener {
		void onDelete(int position, ReadCircleTopicDetail article);
	}
}
