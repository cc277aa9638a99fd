/*
 * Shows recommended books that the user can exchange, loaded from the server ten at a time as JSON
 * and parsed into Book2 objects. The inner RecommBookAdapter binds cover, name, author, comment
 * count and score for each book and a footer row for load state. The fragment and the adapter
 * share the adapterState field: the response handlers set it, and bindFooter reads it. Tapping a
 * row or its publisher button opens BookInfoActivity2 for that book.
 */
package com.quavivex.android.LYReader.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.BookInfoActivity2;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.LoadingViewHolder;
import com.quavivex.android.LYReader.base.SimpleRefreshFragment;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 可换推荐的书籍的Fragment
 * 
 * 
 */
public class ReplaceRecommFragment extends SimpleRefreshFragment {
	private RecommBookAdapter bookAdapter;
	/**
	 * Created in onActivityCreated with the same default drawable as both placeholder and error
	 * image, and used by bindItem for every cover load.
	 */
	BitmapDisplayer imageDisplayer;
	// footer state: 0 shows loading, 1 shows no more
	int adapterState = 0;
	/**
	 * True only during a pull-to-refresh request. It blocks overlapping refreshes and makes the
	 * next successful response clear the existing books first.
	 */
	private boolean loading = false;

	public static ReplaceRecommFragment newInstance() {
		return new ReplaceRecommFragment();
	}

	@Override
	protected void refresh() {
		if (!loading) {
			// Puts the footer back to "loading" before page 0 is requested again.
			adapterState = 0;
			loading = true;
			loadingView.hide();
			requestDatas(0, 10);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The displayer is built before the first request, so it already exists when the first
		// rows are bound.
		imageDisplayer = new DefaultDisplayer(R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		requestDatas(0, 10);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		bookAdapter = new RecommBookAdapter();
		return bookAdapter;
	}

	@Override
	protected void requestDatas(final int start, final int count) {
		// The getAccount().logout() value is appended directly after Book2.bookListUrl. start,
		// count and the URL-encoded current date follow as query parameters, so the whole request
		// is a plain GET.
		String url = Book2.bookListUrl + getAccount().logout() + "&start="
				+ start + "&count=" + count + "&newDate="
				+ URLEncoder.encode(DateUtils.formatNow((String) null));

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String object) {
				handleResult((String) object);
			}

			public void handleResult(String str) {
				Debugs.d("cqy", str.toString());
				loadingView.hide();
				mRefresh.onRefreshComplete();
				// JsonModel.parseList may yield null, which falls through to the empty branches
				// below just like an empty list.
				List<Book2> list = JsonModel.parseList(str, Book2.class);
				if (list != null && list.size() > 0) {
					// a pull-to-refresh replaces the current list
					if (loading) {
						bookAdapter.clearBooks();
					}
					bookAdapter.addBooks(list);
					isLoading = false;
					// A full page (for example, 10 books for count 10) sets hasNextPage. A shorter
					// page leaves it unchanged.
					if (list.size() == count) {
						hasNextPage = true;
					}
				} else if (start != 0) {
					showToast("已经到底了");
					// The footer is the last adapter item, so only that row is redrawn to show "no
					// more".
					adapterState = 1;
					bookAdapter.notifyItemChanged(bookAdapter.getItemCount() - 1);
				} else {
					// An empty first page clears old books and shows the empty-state message
					// instead.
					bookAdapter.clearBooks();
					bookAdapter.notifyDataSetChanged();
					loadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless,"暂无推荐的书籍！");
				}
				loading = false;
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("cqy", error.toString());
				loadingView.hide();
				hasNextPage = true;
				isLoading = false;
				mRefresh.onRefreshComplete();
				// On failure the footer shows "no more" and the inherited paging flags are reset
				// so a later load can run.
				adapterState = 1;
				bookAdapter.notifyItemChanged(bookAdapter.getItemCount() - 1);
				showToast("加载失败，请稍后重试!");
				loading = false;
			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	class RecommBookAdapter extends HeaderFooterAdapter {
		/**
		 * Holds only data rows. The header and footer positions are handled by HeaderFooterAdapter
		 * through getDataCount.
		 */
		List<Book2> books = new ArrayList<Book2>();

		public void clearBooks() {
			books.clear();
		}

		/**
		 * Appending also resets the footer to "loading" and refreshes the whole list, so callers
		 * need not call notifyDataSetChanged themselves.
		 */
		public void addBooks(List<Book2> list) {
			books.addAll(list);
			adapterState = 0;
			bookAdapter.notifyDataSetChanged();
		}

		@Override
		public int getDataCount() {
			return books.size();
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			Book2 book = books.get(position);
			BookViewHolder holder2 = (BookViewHolder) holder;
			if (holder2.imageContainer != null) {
				holder2.imageContainer.cancelRequest();
			}
			// Cover images load asynchronously through Volley, with imageDisplayer supplying the
			// default drawable.
			Volley.getInstance().loadImage(book.getCoverUrl(), holder2.coverView,imageDisplayer);
			holder2.nameView.setText(book.getBookName());
			holder2.authorView.setText(book.getAuthorName());
			holder2.commentView.setText(getResources().getString(
					R.string.comment_num,book.getCommentCount()));
			holder2.scoreView.setText(String.valueOf(book.getScore()));
			// The score is halved for the rating bar. For example, a score of 8.6 sets a rating of
			// 4.3.
			holder2.ratingBar.setRating(book.getScore().floatValue() / 2f);
		}

		@Override
		public void bindFooter(RecyclerView.ViewHolder holder, int position) {
			LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
			// Any adapterState other than 0 or 1 leaves the footer view as it was last bound.
			switch (adapterState) {
			case 0:
				viewHolder.showLoading();
				break;
			case 1:
				viewHolder.showNoMore();
				break;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// Inflated with attachToRoot false because RecyclerView attaches item views itself.
			View view = inflater.inflate(R.layout.activity_replacerecomm_item,
					parent, false);
			return new BookViewHolder(view);
		}

		class BookViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			ImageView coverView;
			TextView nameView;
			TextView authorView;
			TextView commentView;
			RatingBar ratingBar;
			TextView scoreView;
			TextView publisherButton;
			private ImageLoader.ImageContainer imageContainer;
			
			public BookViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				nameView = (TextView) itemView.findViewById(R.id.tv_bookName);
				authorView = (TextView) itemView.findViewById(R.id.tv_auther);
				scoreView = (TextView) itemView
						.findViewById(R.id.tv_scoreValue);
				commentView = (TextView) itemView
						.findViewById(R.id.tv_doubanComment);
				coverView = (ImageView) itemView
						.findViewById(R.id.iv_bookCover);
				ratingBar = (RatingBar) itemView
						.findViewById(R.id.rb_doubanScore);
				publisherButton = (TextView) itemView
						.findViewById(R.id.btn_lookPulisher);
				// The row and the publisher button share one click handler, so both open the same
				// book page.
				publisherButton.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Converts the holder's adapter position into an index into books, skipping header
				// positions, before looking up the book id.
				int position = RecommBookAdapter.this.toDataPosition(this
						.getAdapterPosition());
				Integer bookId = books.get(position).getBookId();
				BookInfoActivity2.open(activity, bookId, 4);
			}

		}

	}

	@Override
	protected String[] registerActions() {
		return null;
	}
}
