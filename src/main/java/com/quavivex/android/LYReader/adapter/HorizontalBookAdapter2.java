/*
 * Shows one of three book lists in a horizontal RecyclerView, chosen once by the listType passed
 * to the constructor: 0 for popular books, 1 for ranked books and 2 for new books. Callers append
 * data through the matching add method, which redraws the whole list. getItemCount, bindBook and
 * the holder's click handler all switch on the same listType to pick their list, so data added to
 * a list that doesn't match listType is stored but never shown. Each row shows the cover through
 * the shared Volley loader, the book name, the author and, for types 0 and 1, a price. Tapping a
 * row opens that book's detail page by its id.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.EBookInfoActivity2;
import com.quavivex.android.LYReader.model.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向书列表
 * 
 */
public class HorizontalBookAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * There is one backing list per listType value. Each starts empty and only grows, because the
	 * add methods append and nothing in this class removes entries.
	 */
	private List<BookInfo> popularBooks;// 当list为热门图书用这个listdata
	private List<BookInfo> rankBooks;
	private List<BookInfo> newBooks;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Fixed at construction. Any value other than 0, 1 or 2 gives an empty list, because
	 * getItemCount then returns 0.
	 */
	private int listType;
	private BitmapDisplayer imageDisplayer;

	public HorizontalBookAdapter2(Context context, LayoutInflater inflater, int listType) {
		this.context = context;
		this.inflater = inflater;
		this.listType = listType;
		// Passes the same small default book background for both arguments, and every row's cover
		// load shares this one displayer.
		imageDisplayer = new DefaultDisplayer(R.drawable.bg_book_default_small,
				R.drawable.bg_book_default_small);
		popularBooks = new ArrayList<BookInfo>();
		rankBooks = new ArrayList<BookInfo>();
		newBooks = new ArrayList<BookInfo>();
	}

	/**
	 * Appends rather than replaces, so calling it twice with the same page shows those books
	 * twice. notifyDataSetChanged rebinds every visible row.
	 */
	public void addPopularBooks(List<BookInfo> newData) {
		popularBooks.addAll(newData);
		notifyDataSetChanged();
	}

	public void addRankBooks(List<BookInfo> newData) {
		rankBooks.addAll(newData);
		notifyDataSetChanged();
	}

	public void addNewBooks(List<BookInfo> newData) {
		newBooks.addAll(newData);
		notifyDataSetChanged();
	}

	/**
	 * 返回书籍ListData大小
	 * 
	 */
	@Override
	public int getItemCount() {
		// Returns the size of the list that matches listType only. For example, listType 1 with 8
		// ranked books returns 8 even if popularBooks holds 20.
		return listType == 0 ? popularBooks.size()
				: listType == 1 ? rankBooks.size()
						: listType == 2 ? newBooks.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates BookViewHolder.
		BookViewHolder viewHolder = (BookViewHolder) holder;

		// All three valid types take the same path, since bindBook does its own branching on
		// listType.
		if (listType == 0) {
			bindBook(viewHolder, position);
		} else if (listType == 1) {
			bindBook(viewHolder, position);
		} else if (listType == 2) {
			bindBook(viewHolder, position);
		}
	}

	private void bindBook(BookViewHolder viewHolder, final int position) {
		BookInfo bookInfo = null;
		// The small coin icon is loaded again on every bind, and its bounds are set from its
		// intrinsic size. setCompoundDrawables draws with whatever bounds the drawable already
		// has, so without this step the icon would not appear.
		Drawable icon = context.getResources().getDrawable(R.drawable.icon_ledou_small);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		viewHolder.locationName.setCompoundDrawables(icon, null, null, null);
		if (listType == 0) {
			bookInfo = popularBooks.get(position);

			// The price falls back in order: the limited price if above 0, else the promotion
			// price if above 0, else the regular price. For example, limit 0, promotion 30 and
			// regular 50 shows "30乐豆", and a final price of 0 shows "免费".
			int price = 0;
			if (bookInfo.getLimitPriceCoin() > 0) {
				price = bookInfo.getLimitPriceCoin();
			} else if (bookInfo.getPromotionPriceCoin() > 0) {
				price = bookInfo.getPromotionPriceCoin();
			} else {
				price = bookInfo.getPriceCoin();
			}
			viewHolder.locationName.setText(new StringBuilder(String.valueOf(price)).append("乐豆").toString());
			if (price == 0) {
				viewHolder.locationName.setText("免费");
			} else {
				viewHolder.locationName.setText(new StringBuilder(String.valueOf(price)).append("乐豆").toString());
			}
		} else if (listType == 1) {
			bookInfo = rankBooks.get(position);

			// Uses the same price fallback and free label as the popular list.
			int price = 0;
			if (bookInfo.getLimitPriceCoin() > 0) {
				price = bookInfo.getLimitPriceCoin();
			} else if (bookInfo.getPromotionPriceCoin() > 0) {
				price = bookInfo.getPromotionPriceCoin();
			} else {
				price = bookInfo.getPriceCoin();
			}
			if (price == 0) {
				viewHolder.locationName.setText("免费");
			} else {
				viewHolder.locationName.setText(new StringBuilder(String.valueOf(price)).append("乐豆").toString());
			}
		} else if (listType == 2) {
			// New books show no price. Since listType never changes, the price view is hidden on
			// every row of this adapter.
			bookInfo = newBooks.get(position);
			viewHolder.locationName.setVisibility(View.GONE);
		}

		if (null != viewHolder.imageContainer) {
			viewHolder.imageContainer.cancelRequest();
		}
		// bookInfo can only be null here when listType is outside 0–2, and getItemCount reports no
		// rows in that case, so this line is not reached then.
		Volley.getInstance().loadImage(bookInfo.getCoverPath(), viewHolder.coverImage, imageDisplayer);
		viewHolder.bookName.setText(bookInfo.getBookName());
		viewHolder.authorName.setText(bookInfo.getAuthor());
		// The type label is hidden on every row of this list.
		viewHolder.typeName.setVisibility(View.GONE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the view itself. parent is still
		// passed so that the layout params from the item XML are kept.
		View view = inflater.inflate(R.layout.activity_horizontal_book_item, parent, false);
		return new BookViewHolder(view);
	}

	class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView typeName;
		TextView bookName;
		TextView authorName;
		ImageView coverImage;
		ImageView categoryIcon;
		TextView locationName;
		private ImageLoader.ImageContainer imageContainer;

		public BookViewHolder(View itemView) {
			super(itemView);
			categoryIcon = (ImageView) itemView.findViewById(R.id.bg_category_iv);
			coverImage = (ImageView) itemView.findViewById(R.id.iv_bookCover);
			typeName = (TextView) itemView.findViewById(R.id.tv_type_name);
			bookName = (TextView) itemView.findViewById(R.id.tv_bookName);
			authorName = (TextView) itemView.findViewById(R.id.tv_auther);
			locationName = (TextView) itemView.findViewById(R.id.tv_location);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Reads the position when the tap happens rather than when the row was bound, so it
			// stays correct after inserts. NO_POSITION is returned while the adapter is updating,
			// and the tap is dropped then.
			int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			// The book id is turned into a String for the detail page's launch method.
			if (listType == 0) {
				EBookInfoActivity2.lanuch(context,
						String.valueOf(popularBooks.get(position).getBookId()));

			} else if (listType == 1) {
				EBookInfoActivity2.lanuch(context,
						String.valueOf(rankBooks.get(position).getBookId()));
			} else if (listType == 2) {
				EBookInfoActivity2.lanuch(context,
						String.valueOf(newBooks.get(position).getBookId()));
			}
		}
	}
}
