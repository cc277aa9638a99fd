/*
 * Shows a user's books, each with a cover, name and author, and lets at most one of them be picked
 * by tapping. The pick is tracked in two places: selectedPosition in the adapter, and the selected
 * flag on the Book2 itself, which bindItem reads to show or hide the check icon. A tap moves both,
 * notifies the old and the new row, and then tells the OnSelectListener. The list passed to the
 * constructor is kept by reference, so changes the caller makes to it show up on the next bind.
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
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.Book2;

import java.util.List;

public class BookSelectAdapter extends HeaderFooterAdapter {

    public interface OnSelectListener {
        void onSelected(BookSelectAdapter adapter);
    }

    /**
     * Picks the compact row layout in onCreateViewHolder; the two-argument constructor leaves it
     * false.
     */
    boolean compact = false;
    List<Book2> books;
    LayoutInflater inflater;
    /**
     * Data index of the picked book, or -1 when nothing is picked.
     */
    int selectedPosition = -1;
    BitmapDisplayer coverDisplayer;
    private OnSelectListener selectListener;

    public BookSelectAdapter(List<Book2> books, Context context,
            boolean compact) {
        this.books = books;
        this.compact = compact;
        inflater = LayoutInflater.from(context);
        coverDisplayer = new DefaultDisplayer(R.drawable.bg_book_default_large, R.drawable.bg_book_default_large);
    }

    public BookSelectAdapter(List<Book2> books, Context context) {
        this.books = books;
        inflater = LayoutInflater.from(context);
        coverDisplayer = new DefaultDisplayer(R.drawable.bg_book_default_large, R.drawable.bg_book_default_large);
    }

    @Override
    public int getDataCount() {
        return books.size();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        BookSelectViewHolder sHolder = (BookSelectViewHolder) holder;
        Book2 book = books.get(position);
        if (sHolder.coverRequest != null) {
            sHolder.coverRequest.cancelRequest();
        }
        sHolder.coverRequest = Volley.getInstance().loadImage(book.getCoverUrl(), sHolder.coverView, coverDisplayer);
        sHolder.nameView.setText(book.getBookName());
        sHolder.authorView.setText(book.getAuthor());
        // The icon follows the book's own flag, so a book that was flagged before it reached the
        // adapter also shows the icon while selectedPosition is still -1.
        sHolder.selectIconView.setVisibility(book.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_FOOTER:
                View v = inflater.inflate(R.layout.base_loading_footer2, parent, false);
                // The footer needs no behaviour of its own, so a bare anonymous ViewHolder just
                // wraps the inflated view.
                viewHolder = new RecyclerView.ViewHolder(v) {};
                break;
            default:
                View w = compact ? inflater.inflate(R.layout.adapter_bookselect2, parent, false)
                        : inflater.inflate(R.layout.adapter_bookselect, parent, false);
                viewHolder = new BookSelectViewHolder(w);
                break;
        }
        return viewHolder;
    }

    /**
     * Unlike resetSelection, this also clears the book's flag and redraws its row; with nothing
     * picked it does nothing.
     */
    public void clearSelection() {
        if (selectedPosition != -1) {
            books.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
    }

    /**
     * Forgets only the index; the book's selected flag and its icon stay as they are.
     */
    public void resetSelection() {
        selectedPosition = -1;
    }

    /**
     * Returns null when nothing is picked; otherwise reads books at selectedPosition, so the list
     * must still be at least that long.
     */
    public Book2 getSelectedBook() {
        return selectedPosition != -1 ? books.get(selectedPosition) : null;
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private class BookSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageLoader.ImageContainer coverRequest;
        ImageView coverView;
        ImageView selectIconView;
        TextView nameView;
        TextView authorView;

        public BookSelectViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_bookCover);
            selectIconView = (ImageView) itemView.findViewById(R.id.iv_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_bookName);
            authorView = (TextView) itemView.findViewById(R.id.tv_bookAuthor);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already picked does nothing, so a pick cannot be undone by a
            // second tap. The layout position is used directly as an index into books, with no
            // toDataPosition step.
            if (selectedPosition != getLayoutPosition()) {
                // The old row is unflagged and redrawn before the new row is flagged.
                if (selectedPosition != -1) {
                    books.get(selectedPosition).setSelected(false);
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = getLayoutPosition();
                books.get(selectedPosition).setSelected(true);
                notifyItemChanged(selectedPosition);
                // The listener receives the adapter itself and can read the pick through
                // getSelectedBook.
                if (selectListener != null) {
                    selectListener.onSelected(BookSelectAdapter.this);
                }
            }
        }
    }

}
