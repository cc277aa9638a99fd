/*
 * Lists the most recently released books, one row per book with its cover, the releasing user's
 * avatar and name, release date, author and title, and opens a detail screen when a row is tapped.
 * requestDatas fetches pages from the server, starting with ten items from onViewCreated. Its
 * listener appends each page to the activity's books list and refreshes the adapter. The inner
 * ReleaseBookAdapter reads that same list for its count and its rows, so the list and the adapter
 * stay in step only through notifyDataSetChanged. isLoading and hasNextPage are updated as each
 * page arrives, for the paging logic.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.BookDetail2;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewBookListActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Shared with ReleaseBookAdapter: responses append here, and the adapter takes its size and
     * items straight from this list rather than keeping a copy.
     */
    private List<BookDetail2> books = new ArrayList<BookDetail2>();
    /**
     * Round avatar displayer used for each row's user head image.
     */
    private RoundHeadDisplayer userDisplayer = new RoundHeadDisplayer();
    /**
     * Cover displayer; the same small default drawable is passed for both of its image arguments.
     */
    private BitmapDisplayer displayer = new DefaultDisplayer(R.drawable.bg_book_default_small, R.drawable.bg_book_default_small);

    public static void lanuch(Context context) {
        context.startActivity(new Intent(context, NewBookListActivity.class));
    }

    @Override
    protected View onCreateActionBar(Bundle bundle) {
        View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
        view.findViewById(R.id.iv_menu).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText("最新发布");
        view.findViewById(R.id.iv_return).setOnClickListener(this);
        return view;
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        // The adapter is an inner class so it can read books, both displayers and mInflater from
        // this activity directly.
        return new ReleaseBookAdapter();
    }

    @Override
    protected void onViewCreated(View mainView, Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);
        showLoad();
        requestDatas(0, 10);
    }

    /**
     * Requests one page from the newest-release endpoint, where start is the offset and count is
     * the page size.
     */
    @Override
    protected void requestDatas(final int start, final int count) {
        Response.Listener<BookDetail2[]> listener = new Response.Listener<BookDetail2[]>() {
            @Override
            public void onResponse(BookDetail2[] response) {
                handleReleaseBooks(response);
            }

            private void handleReleaseBooks(BookDetail2[] dates) {
                hideLoad();
                // A null body is handled like an empty page.
                List<BookDetail2> books = dates == null ? null : Arrays.asList(dates);
                if (books != null && books.size() > 0) {
                    // Qualified with the activity name because the local books list shadows the
                    // field of the same name.
                    NewBookListActivity.this.books.addAll(books);
                    // A full refresh is enough, since the adapter reads the grown list directly.
                    mAdapter.notifyDataSetChanged();
                    isLoading = false;
                    // A full page, such as 10 books for a count of 10, sets hasNextPage. A shorter
                    // page leaves it unchanged.
                    if (books.size() == count) {
                        hasNextPage = true;
                    }
                } else {
                    // The end-of-list toast appears only for a later page that comes back empty,
                    // never for the first one.
                    if (start != 0) {
                        showToast("已经到底了");
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the loading indicator is hidden, loading is allowed again and a message is shown.
                hideLoad();
                isLoading = false;
                showToast("加载失败");
            }
        };
        String url = App.getInstance().getBaseUrl() + "/exchangebook/release/getReleaseBookByNew";
        GsonRequest<BookDetail2[]> request = new GsonRequest<BookDetail2[]>(url, BookDetail2[].class, listener,
                errorListener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", getAccount().getId());
        params.put("newDate", DateUtils.formatNow(""));
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        // Putting userId a second time replaces the account id put above, so the request carries
        // AccountManager's active user id.
        params.put("userId", AccountManager.getInstance().getActiveUserId());

        request.addParams(params);
        Volley.getInstance().request(request);
    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Counts and binds the data rows from the activity's books list. Header and footer handling
     * comes from HeaderFooterAdapter.
     */
    class ReleaseBookAdapter extends HeaderFooterAdapter {

        @Override
        public int getDataCount() {
            return books.size();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on onCreateViewHolder below, which only ever creates BookViewHolder
            // instances.
            BookViewHolder bookViewHolder = (BookViewHolder) holder;
            BookDetail2 bookDetail2 = books.get(position);
            if (bookViewHolder.coverRequest != null) {
                bookViewHolder.coverRequest.cancelRequest();
            }
            if (bookViewHolder.headRequest != null) {
                bookViewHolder.headRequest.cancelRequest();
            }
            Volley.getInstance().loadImage(bookDetail2.coverPath, bookViewHolder.bookCover, displayer);
            // With no releasing user, the row is reset explicitly. Otherwise a recycled holder
            // would keep the previous book's avatar, selected state and name.
            if (null != bookDetail2.releaseUser) {
                Volley.getInstance().loadImage(bookDetail2.releaseUser.userPhotoUrl, bookViewHolder.userHead, userDisplayer);
                // The head view's selected state is on only when userSex equals 2.
                bookViewHolder.userHead.setSelected(bookDetail2.releaseUser.userSex == 2);
                bookViewHolder.userName.setText(bookDetail2.releaseUser.userName);
            } else {
                bookViewHolder.userHead.setImageDrawable(null);
                bookViewHolder.userHead.setSelected(false);
                bookViewHolder.userName.setText("");
            }
            bookViewHolder.releaseDate.setText(bookDetail2.releaseDate);
            bookViewHolder.author.setText(bookDetail2.author);
            bookViewHolder.bookName.setText(bookDetail2.bookName);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.activity_booklist_item, parent, false);
            return new BookViewHolder(view);
        }

        class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageLoader.ImageContainer headRequest;
            ImageLoader.ImageContainer coverRequest;
            TextView userName;
            TextView releaseDate;
            TextView bookName;
            TextView author;
            TextView location;
            ImageView bookCover;
            ImageView userHead;

            /**
             * This list shows a release time instead of a location, so the location view is hidden
             * and the time view is forced visible. The whole row acts as the click target.
             */
            public BookViewHolder(View itemView) {
                super(itemView);
                userName = (TextView) itemView.findViewById(R.id.tv_userName);
                releaseDate = (TextView) itemView.findViewById(R.id.tv_time);
                bookName = (TextView) itemView.findViewById(R.id.tv_bookName);
                author = (TextView) itemView.findViewById(R.id.tv_auther);
                location = (TextView) itemView.findViewById(R.id.tv_location);
                location.setVisibility(View.GONE);
                releaseDate.setVisibility(View.VISIBLE);
                bookCover = (ImageView) itemView.findViewById(R.id.iv_bookCover);
                userHead = (ImageView) itemView.findViewById(R.id.iv_userHead);
                itemView.setOnClickListener(this);
            }

            /**
             * The adapter position is converted with toDataPosition before indexing books, so
             * header rows do not shift the index. The ISBN-10 is preferred, then the ISBN-13, then
             * the book id, and mode 4 is passed in every case. String.valueOf never returns an
             * empty string, so the last branch runs whenever both ISBNs are empty.
             */
            @Override
            public void onClick(View v) {
                int dataPosition = toDataPosition(getAdapterPosition());
                BookDetail2 bookDetail2 = books.get(dataPosition);
                String isbn10 = bookDetail2.isbn10;
                String isbn13 = bookDetail2.isbn13;
                String bookId = String.valueOf(bookDetail2.bookId);
                if (!TextUtils.isEmpty(isbn10)) {
                    BookInfoActivity2.open(mContext, isbn10, 4);
                } else if (!TextUtils.isEmpty(isbn13)) {
                    BookInfoActivity2.open(mContext, isbn13, 4);
                } else if (!TextUtils.isEmpty(bookId)) {
                    BookInfoActivity2.open(mContext, bookId, 4);
                }
            }
        }
    }
}
