/*
 * Builds a subject detail list on HeaderFooterAdapter, with the header turned on at construction,
 * plus book rows and a loading footer. getDataCount reports 0 and bindItem does nothing, so no
 * book rows are bound from data. The header holder looks up the title and cover views.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;

public class SubjectDetailAdapter extends HeaderFooterAdapter {

	Context context;
	LayoutInflater inflater;

	public SubjectDetailAdapter(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
		setHeaderEnabled(true);
	}

	@Override
	public int getDataCount() {
		return 0;
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Types 32767 and 65534 build the header and the loading footer, and 0 builds a book row.
		// Any other type returns null.
		switch (viewType) {
			case 32767: { // 头部
				View view = inflater.inflate(R.layout.activity_subjectdetail_head, parent, false);
				holder = new SubjectHeaderViewHolder(view);
				break;
			}
			case 0: {
				View view = inflater.inflate(R.layout.activity_subjectdetail_item, parent, false);
				holder = new BookItemViewHolder(view);
				break;
			}
			case 65534: { // 底部加载项
				View view = inflater.inflate(R.layout.base_loading_footer, parent, false);
				holder = new LoadingViewHolder(view);
				break;
			}
		}
		return holder;
	}

	class BookItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView bookName;
		TextView authorName;
		TextView descriptionText;
		TextView exchangeButton;
		TextView exchangeText;

		public BookItemViewHolder(View itemView) {
			super(itemView);

			bookName = (TextView) itemView.findViewById(R.id.tv_bookName);
			authorName = (TextView) itemView.findViewById(R.id.tv_auther);
			exchangeText = (TextView) itemView.findViewById(R.id.tv_exchange);
			descriptionText = (TextView) itemView.findViewById(R.id.tv_book_des);
			exchangeButton = (TextView) itemView.findViewById(R.id.btn_exchange);

			// Only the exchange button gets a click listener, so taps elsewhere on the row are not
			// handled here.
			exchangeButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
		}
	}

	class SubjectHeaderViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		ImageView coverImage;

		public SubjectHeaderViewHolder(View itemView) {
			super(itemView);

			// The header only looks up these views; nothing in this class fills them.
			title = (TextView) itemView.findViewById(R.id.tv_subjectTitle);
			coverImage = (ImageView) itemView.findViewById(R.id.iv_subject);
		}
	}
}
