/*
 * Shows a bookshelf whose rows are read as ContestInfo in MODE_BORROW or as TopicStatus in
 * MODE_PUBLISH, followed by a footer button whose icon depends on the mode. Each row's state value
 * decides whether a status icon or a count text is shown. A long press enters edit mode, which
 * shows delete buttons on rows in state 0; a tap on a row or on the footer leaves it again. Opens,
 * deletes and footer taps go to the BookShelfActionListener with data positions. The adapter does
 * not remove rows on delete, and its add, remove and clear methods do not notify, so the caller
 * must refresh the view after changing the list.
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
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.ContestInfo;
import com.quavivex.android.LYReader.model.TopicStatus;
import com.quavivex.android.LYReader.model.UserInfo3;

import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends HeaderFooterAdapter {

	/**
	 * Chooses which Book2 subclass bindItem reads the state, count and user from, and which footer
	 * icon is shown.
	 */
	public static final int MODE_PUBLISH = 1;
	public static final int MODE_BORROW = 2;

	public interface BookShelfActionListener {
		void onItemOpen(int position);

		void onDeleteItem(int position);

		void onFooterClick();
	}

	private Context context;
	private List<Book2> books;
	/**
	 * When true, rows in state 0 show a delete button; a long press sets it, and a row or footer
	 * tap clears it.
	 */
	private boolean editMode;

	private BitmapDisplayer coverDisplayer;

	private int mode;
	private BookShelfActionListener actionListener;

	public BookShelfAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		// The footer is on from the start, so getItemCount is at least 1 even with no books.
		setFooterEnabled(true);
		// Both corner arguments are 0, and the large default book background is used for both
		// drawables.
		coverDisplayer = new RoundedDisplayer(0, 0,
				R.drawable.bg_book_default_large,
				R.drawable.bg_book_default_large);
	}

	/**
	 * Creates the list on first use; the elements are added without notifying, so the caller must
	 * refresh afterwards.
	 */
	public void addShelfBooks(List<ContestInfo> bookList) {
		if (books == null) {
			books = new ArrayList<Book2>();
		}
		books.addAll(bookList);
	}

	public void addPublishedBooks(List<TopicStatus> bookList) {
		if (books == null) {
			books = new ArrayList<Book2>();
		}
		books.addAll(bookList);
	}

	public List<Book2> getBooks() {
		return books;
	}

	/**
	 * Takes a data position, like the ones the listener receives, and does not notify.
	 */
	public void removeBook(int position) {
		books.remove(position);
	}

	public void clearBooks() {
		if (books != null) {
			books.clear();
		}
	}

	/**
	 * A list that was never created counts as empty.
	 */
	public boolean isEmpty() {
		return books != null ? books.isEmpty() : true;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public BookShelfActionListener getActionListener() {
		return actionListener;
	}

	public void setActionListener(BookShelfActionListener actionListener) {
		this.actionListener = actionListener;
	}

	@Override
	public int getDataCount() {
		return this.books == null ? 0 : books.size();
	}

	/**
	 * Returns null while there are no books; otherwise it maps the position through toDataPosition
	 * before reading, so with a header shown, position 1 reads books[0].
	 */
	public Book2 getBook(int position) {
		if (books != null && books.size() > 0) {
			position = toDataPosition(position);
			return books.get(position);
		}
		return null;
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		BookShelfViewHolder bookHolder = (BookShelfViewHolder) holder;
		Book2 book = getBook(position);
		// A null book only occurs when there are no books; the row is then left as it was.
		if (book == null || bookHolder == null) {
			return;
		}
		if (bookHolder.coverRequest != null) {
			bookHolder.coverRequest.cancelRequest();
		}
		bookHolder.coverRequest = Volley.getInstance().loadImage(book.getCoverUrl(),
				bookHolder.coverView, coverDisplayer);
		bookHolder.authorView.setText(book.getAuthor());
		bookHolder.nameView.setText(book.getBookName());
		// These defaults remain when the mode and the book's class don't match: state 0, empty
		// text and no user.
		String swap = "";
		int state = 0;
		UserInfo3 user = null;
		if (mode == MODE_BORROW && book instanceof ContestInfo) {
			ContestInfo bkContest = (ContestInfo) book;
			state = bkContest.getState();
			// With a want count of 0 a fixed placeholder text is used; otherwise the count is
			// formatted into R.string.how_person_look.
			swap = bkContest.getWantCount() == 0 ? "暂无人想看" : String.format(context
					.getString(R.string.how_person_look), bkContest.getWantCount());
			user = bkContest.getWinner();
		} else if (mode == MODE_PUBLISH && book instanceof TopicStatus) {
			TopicStatus pubBook = (TopicStatus) book;
			state = pubBook.getState();
			swap = pubBook.getReleaseCount() == 0 ? "暂无发布者" : String.format(context
					.getString(R.string.how_personRelease), pubBook.getReleaseCount());
			user = pubBook.getProvider();
		}
		// State 1 shows the icon with an image chosen by mode and hides the text; state 2 shows
		// the icon with whatever image the view already holds; any other state hides the icon and
		// shows the count text.
		if (state == 1) {
			if (mode == MODE_BORROW) {
				bookHolder.selectIcon.setVisibility(View.VISIBLE);
				bookHolder.selectIcon.setImageResource(R.drawable.bg_yihuanchu);
				bookHolder.stateView.setVisibility(View.GONE);
				bookHolder.swapPersonView.setVisibility(View.GONE);
			} else {
				bookHolder.selectIcon.setVisibility(View.VISIBLE);
				bookHolder.selectIcon.setImageResource(R.drawable.bg_yihuoqu);
				bookHolder.stateView.setVisibility(View.GONE);
				bookHolder.swapPersonView.setVisibility(View.GONE);
			}
		} else if (state == 2) {
			bookHolder.selectIcon.setVisibility(View.VISIBLE);
			bookHolder.stateView.setVisibility(View.GONE);
			bookHolder.swapPersonView.setVisibility(View.GONE);
		} else {
			bookHolder.selectIcon.setVisibility(View.GONE);
			bookHolder.stateView.setVisibility(View.VISIBLE);
			bookHolder.stateView.setText(swap);
			bookHolder.swapPersonView.setVisibility(View.GONE);
		}

		// With no user, the name view keeps its previous text.
		if (user != null)
			bookHolder.swapPersonView.setText(user.getUserName());
		// Only rows in state 0 can be deleted, and only in edit mode.
		if (isEditMode() && state == 0) {
			bookHolder.deleteView.setVisibility(View.VISIBLE);
		} else {
			bookHolder.deleteView.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindFooter(RecyclerView.ViewHolder holder, int position) {
		// The superclass method is empty; the footer icon is chosen by mode.
		super.bindFooter(holder, position);
		((ShelfFooterViewHolder) holder).bindAction(mode);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		View convertView;
		switch (viewType) {
		// The footer gets its own layout and holder; every other view type, the header type
		// included, gets a shelf row.
		case TYPE_FOOTER:
			LayoutInflater myInflater2 = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = myInflater2.inflate(
					R.layout.book_shelf__item_footer_lay, parent, false);
			viewHolder = new ShelfFooterViewHolder(convertView);
			break;
		default:
			LayoutInflater myInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = myInflater.inflate(R.layout.book_shelf_item_layout,
					parent, false);
			viewHolder = new BookShelfViewHolder(convertView);
			break;
		}
		return viewHolder;
	}

	private class BookShelfViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnLongClickListener {

		private ImageLoader.ImageContainer coverRequest;
		private ImageView selectIcon;
		private View rootView;
		private ImageView coverView;
		private ImageView deleteView;
		private TextView nameView;
		private TextView authorView;
		private TextView swapPersonView;
		private TextView stateView;

		public BookShelfViewHolder(View itemView) {
			super(itemView);
			selectIcon = (ImageView) itemView.findViewById(R.id.iv_querenzhong);
			rootView = itemView.findViewById(R.id.book_info_root_rl);
			// Clicks and long presses are taken on the inner root layout, not on itemView; the
			// delete icon has its own click.
			rootView.setOnClickListener(this);
			rootView.setOnLongClickListener(this);
			coverView = (ImageView) itemView.findViewById(R.id.book_cover_iv);
			deleteView = (ImageView) itemView
					.findViewById(R.id.delete_book_iv);
			deleteView.setOnClickListener(this);
			nameView = (TextView) itemView.findViewById(R.id.book_name_tv);
			authorView = (TextView) itemView
					.findViewById(R.id.author_name_tv);
			stateView = (TextView) itemView.findViewById(R.id.book_state_tv);
			swapPersonView = (TextView) itemView.findViewById(R.id.swap_person_tv);
		}

		@Override
		public void onClick(View v) {
			// A tap on the delete icon goes to onDeleteClick; a tap on any other view, which here
			// is the root, goes to onItemClick.
			switch (v.getId()) {
			case R.id.delete_book_iv:
				onDeleteClick();
				break;
			default:
				onItemClick();
				break;
			}
		}

		private void onDeleteClick() {
			// Delete taps outside edit mode are ignored; the listener gets a data position and
			// must remove the book itself.
			if (isEditMode() && actionListener != null) {
				int position = toDataPosition(getAdapterPosition());
				actionListener.onDeleteItem(position);
			}
		}

		private void onItemClick() {
			// In edit mode a tap only leaves edit mode and redraws all rows to hide the delete
			// buttons; it does not open the book.
			if (isEditMode()) {
				setEditMode(false);
				notifyDataSetChanged();
			} else if (actionListener != null) {
				int position = toDataPosition(getAdapterPosition());
				actionListener.onItemOpen(position);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			// Returns true only when it switches into edit mode, so a long press during edit mode
			// is not consumed.
			if (!isEditMode()) {
				setEditMode(true);
				notifyDataSetChanged();
				return true;
			}
			return false;
		}
	}

	private class ShelfFooterViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		private ImageView actionIcon;

		private ShelfFooterViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			actionIcon = (ImageView) itemView
					.findViewById(R.id.book_shelf_action_iv);
		}

		private void bindAction(int mode) {
			// Every mode other than MODE_PUBLISH, MODE_BORROW included, gets the scan icon.
			if (mode == MODE_PUBLISH) {
				actionIcon
						.setImageResource(R.drawable.btn_discovery_bookshelf_selector);
			} else {
				actionIcon.setImageResource(R.drawable.btn_scan_bookshelf);
			}
		}

		@Override
		public void onClick(View v) {
			// Unlike a row tap, a footer tap both leaves edit mode and still reports to the
			// listener.
			if (isEditMode()) {
				setEditMode(false);
				notifyDataSetChanged();
			}
			if (actionListener != null) {
				actionListener.onFooterClick();
			}
		}
	}
}
