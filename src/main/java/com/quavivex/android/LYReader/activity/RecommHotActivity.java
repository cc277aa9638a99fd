/*
 * Builds a refreshable screen whose action bar has a back arrow and a title from titleRecommHot.
 * The activity itself listens for clicks and closes on the return icon. A nested book-list adapter
 * and holder are declared, with the holder binding cover, name, author, integral and description
 * views from the item layout's ids.
 */
package com.quavivex.android.LYReader.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleRefreshActivity;

/**
 * <h1>推荐热度</h1>
 */
public class RecommHotActivity extends SimpleRefreshActivity implements
		View.OnClickListener {

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.titleRecommHot);
		// The activity is the click listener, so taps reach onClick below.
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return null;
	}

	@Override
	protected void refresh() {

	}

	@Override
	protected void requestDatas(int from, int pageSize) {

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; only iv_return has an action, and any other id falls through with
		// no effect.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}

	}

	/**
	 * <h1>书籍列表适配器</h1>
	 */
	class BookListAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			return 0;
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return null;
		}

		/**
		 * <h1>书籍ViewHolder</h1>
		 */
		class BookViewHolder extends RecyclerView.ViewHolder {

			/**
			 * Views are looked up once in the constructor and kept in fields so binding a row does
			 * not search the layout again.
			 */
			ImageView coverImage;
			TextView bookNameText;
			TextView authorText;
			TextView integralText;
			TextView descriptText;

			public BookViewHolder(View itemView) {
				super(itemView);
				coverImage = (ImageView) itemView
						.findViewById(R.id.iv_bookCover);
				bookNameText = (TextView) itemView
						.findViewById(R.id.tv_bookName);
				authorText = (TextView) itemView.findViewById(R.id.tv_bookAuthor);
				integralText = (TextView) itemView.findViewById(R.id.tv_integral);
				descriptText = (TextView) itemView.findViewById(R.id.tv_descript);
			}

		}

	}

}
