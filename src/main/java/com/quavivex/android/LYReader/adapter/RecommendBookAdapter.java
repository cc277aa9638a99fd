/*
 * Shows recommended books as rows with a cover, a name and an author, reading each row straight
 * from a Book2 list that is created on first use. addBooks and clear change the list without
 * notifying, so the caller must refresh the view afterwards.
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
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.Book2;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookAdapter extends HeaderFooterAdapter {

	private List<Book2> books;
	private Context context;
	private BitmapDisplayer coverDisplayer;

	public RecommendBookAdapter(Context context) {
		this.context = context;
		// Both corner arguments are 0, and the large default book background is used for both
		// drawables.
		coverDisplayer = new RoundedDisplayer(0, 0,
				R.drawable.bg_book_default_large,
				R.drawable.bg_book_default_large);
	}

	public void addBooks(List<Book2> books) {
		if (this.books == null) {
			this.books = new ArrayList<Book2>();
		}
		this.books.addAll(books);
	}

	public void clear() {
		if (this.books != null) {
			this.books.clear();
		}
	}

	public Book2 getBook(int position) {
		// Takes a data position; before any list exists it returns null, which bindBook treats as
		// nothing to draw.
		return this.books != null ? this.books.get(position) : null;
	}

	@Override
	public int getDataCount() {
		return this.books == null ? 0 : this.books.size();
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		RecommendBookViewHolder bookViewHolder = (RecommendBookViewHolder) holder;
		Book2 book = getBook(position);
		bookViewHolder.bindBook(book);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.recommend_book_item_lay, parent,
				false);
		return new RecommendBookViewHolder(v);
	}

	private class RecommendBookViewHolder extends RecyclerView.ViewHolder {

		private ImageView coverView;
		private TextView nameView;
		private TextView authorView;

		public RecommendBookViewHolder(View itemView) {
			super(itemView);
			bindViews(itemView);
		}

		private void bindViews(View itemView) {
			this.coverView = (ImageView) itemView
					.findViewById(R.id.book_cover_iv);
			this.nameView = (TextView) itemView.findViewById(R.id.book_name_tv);
			this.authorView = (TextView) itemView
					.findViewById(R.id.book_author_tv);
		}

		private void bindBook(Book2 book) {
			// A null book leaves the row's views as they were.
			if (book != null) {
				Volley.getInstance().loadImage(book.getCoverUrl(), coverView,
						coverDisplayer);
				nameView.setText(book.getBookName());
				authorView.setText(book.getAuthor());
			}
		}

	}

}
