/*
 * Shows a list of book recommendations in a RecyclerView, with a loading row as footer, and opens
 * a book's detail screen when a row is tapped. Rows come in through addItems, or through addBooks,
 * which turns each Book2 into a BookRecommend so bindItem only has one shape to draw. bindItem
 * cancels the holder's previous cover and avatar image requests before it starts new ones, so a
 * recycled row is not overwritten by a late image meant for an earlier book. bindItem receives
 * data positions, while the click handler maps its adapter position through toDataPosition to
 * reach the same row.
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
import com.quavivex.android.LYReader.activity.BookInfoActivity2;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.BookDetail2;
import com.quavivex.android.LYReader.model.BookRecommend;
import com.quavivex.android.LYReader.model.UserInfo3;
import com.quavivex.android.LYReader.util.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends HeaderFooterAdapter {
    /**
     * Backing rows in display order; addItems only appends to this list and never clears it.
     */
    List<BookRecommend> items;
    LayoutInflater inflater;
    Context context;
    private BitmapDisplayer coverDisplayer;

    /**
     * Displayer for avatar images, shared by all rows and passed to loadImage in place of the
     * cover displayer.
     */
    private RoundHeadDisplayer avatarListener = new RoundHeadDisplayer();

    public BookListAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        items = new ArrayList<>();
        // Cover loads use the small default book background for both of DefaultDisplayer's
        // drawable arguments.
        coverDisplayer = new DefaultDisplayer(R.drawable.bg_book_default_small,
                R.drawable.bg_book_default_small);
    }

    /**
     * BookListActivity passes its isSort flag too; the rows look the same either way.
     */
    public BookListAdapter(Context context, LayoutInflater inflater, boolean isSort) {
        this(context, inflater);
    }

    /**
     * Takes a data position, with the header excluded, not an adapter position.
     */
    public BookRecommend getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends rather than replaces, then redraws the whole list, footer included.
     */
    public void addItems(List<BookRecommend> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Swap-book lists (BookListActivity) arrive as Book2; each one becomes a row like a
     * recommendation: cover, name, author, distance and the releasing user.
     */
    public void addBooks(List<Book2> books) {
        List<BookRecommend> newItems = new ArrayList<>();
        for (Book2 book : books) {
            BookRecommend recommend = new BookRecommend();
            // A null id or null distance becomes 0 rather than being passed through.
            recommend.bookId = book.getBookId() == null ? 0 : book.getBookId();
            recommend.bookName = book.getBookName();
            recommend.author = book.getAuthor();
            recommend.coverPath = book.getCoverPath();
            recommend.distance = book.getDistance() == null ? 0 : book.getDistance();
            UserInfo3 user = book.getUser();
            // A book without a user leaves userSimpleVo null, which bindItem draws as a row with
            // no avatar and no name.
            if (user != null) {
                recommend.userSimpleVo = new BookDetail2.ReleaseUser();
                // userId and userSex fall back to 0 when null; the name and the photo URL are
                // copied as they are, null included.
                recommend.userSimpleVo.userId = user.userId == null ? 0 : user.userId;
                recommend.userSimpleVo.userSex = user.userSex == null ? 0 : user.userSex;
                recommend.userSimpleVo.userName = user.userName;
                recommend.userSimpleVo.userPhotoUrl = user.userPhotoUrl;
            }
            newItems.add(recommend);
        }
        addItems(newItems);
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        BookListViewHolder lHolder = (BookListViewHolder) holder;
        BookRecommend recommend = items.get(position);
        // Both old requests are cancelled first, so a recycled holder does not receive a late
        // image for the row it showed before.
        if (lHolder.avatarRequest != null) {
            lHolder.avatarRequest.cancelRequest();
        }
        if (lHolder.coverRequest != null) {
            lHolder.coverRequest.cancelRequest();
        }
        lHolder.coverRequest = Volley.getInstance().loadImage(recommend.coverPath, lHolder.coverView, coverDisplayer);
        // Rows without userSimpleVo clear the avatar, its selected state and the user name.
        if (recommend.userSimpleVo != null) {
            lHolder.avatarRequest = Volley.getInstance()
                    .loadImage(recommend.userSimpleVo.userPhotoUrl, lHolder.avatarView,
                            avatarListener);
            // The avatar is marked selected only when userSex is exactly 2; any other value,
            // including the 0 fallback, clears the state.
            lHolder.avatarView.setSelected(recommend.userSimpleVo.userSex == 2);
            lHolder.userNameView.setText(recommend.userSimpleVo.userName);
        } else {
            // The old avatar request was already cancelled above; null records that this row now
            // has none.
            lHolder.avatarRequest = null;
            lHolder.avatarView.setImageDrawable(null);
            lHolder.avatarView.setSelected(false);
            lHolder.userNameView.setText(null);
        }
        lHolder.timeView.setText(recommend.createTime);
        lHolder.authorView.setText(recommend.author);
        lHolder.bookNameView.setText(recommend.bookName);
        // Distance goes through DistanceFormatter; for rows built by addBooks, a missing distance
        // arrives here as 0.
        lHolder.locationView.setText(DistanceFormatter.format(recommend.distance));
    }

    /**
     * The footer row is put into its loading state on every bind.
     */
    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int position) {
        ((LoadingViewHolder) holder).showLoading();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer gets the loading row; every other view type gets the book list row layout.
        if (viewType == TYPE_FOOTER) {
            return new LoadingViewHolder(inflater.inflate(R.layout.base_loading_footer, parent, false));
        }
        View v = inflater.inflate(R.layout.activity_booklist_item, parent, false);
        BookListViewHolder holder = new BookListViewHolder(v);
        return holder;
    }

    /**
     * Holds the row's views and its two in-flight image requests, so bindItem can cancel them when
     * the holder is reused.
     */
    class BookListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView userNameView;
        TextView timeView;
        TextView bookNameView;
        TextView authorView;
        TextView locationView;
        ImageView coverView;
        ImageView avatarView;

        ImageLoader.ImageContainer coverRequest;
        ImageLoader.ImageContainer avatarRequest;

        public BookListViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.tv_userName);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);

            bookNameView = (TextView) itemView.findViewById(R.id.tv_bookName);
            authorView = (TextView) itemView.findViewById(R.id.tv_auther);
            locationView = (TextView) itemView.findViewById(R.id.tv_location);

            coverView = (ImageView) itemView.findViewById(R.id.iv_bookCover);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userHead);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition counts the header, so it is mapped through toDataPosition first;
            // for example, with a header shown, adapter position 3 reads items[2].
            BookRecommend recommend = items.get(toDataPosition(getAdapterPosition()));
            // Opens the detail screen with the book id and the fixed value 4 as third argument.
            BookInfoActivity2.open(context, recommend.bookId, 4);
        }

    }
}
