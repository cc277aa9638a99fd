/*
 * Shows book search results as a scrolling list under an action bar that holds a search field. A
 * keyword arrives either as the "keyword" extra from openActivity or is typed and submitted with
 * the search icon or the keyboard's search action. Each search trims the text, skips blank input,
 * clears the adapter and asks DoubanBookApi for results from offset 0 with a count of 10. The
 * callback appends them to BookListAdapter, or shows an end-of-list toast or an empty state.
 * mKeyWord is the state that requestDatas reads, and onViewCreated relies on search_et already
 * having been set by onCreateActionBar.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.DoubanBookApi;
import com.quavivex.android.LYReader.util.TextHelper;
import com.quavivex.android.LYReader.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表
 */
public class BookSearchListActivity extends SimpleActivity implements View.OnClickListener {

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        // The action bar is inflated without a parent, so the caller decides how it is laid out.
        View actionbar = mInflater.inflate(R.layout.base_actionbar_search2, null);
        actionbar.findViewById(R.id.iv_search).setOnClickListener(this);
        SearchEditText et_input = (SearchEditText) actionbar.findViewById(R.id.et_input);
        // The widget's own hint is hidden and the hint is set on the inner EditText instead, which
        // is also the field every search reads from.
        et_input.setHintVisible(false);
        search_et = et_input.getSearchInput();
        search_et.setHint("输入书名/作者/ISBN");
        search_et.setOnEditorActionListener(editorActionListener);
        actionbar.findViewById(R.id.iv_return).setOnClickListener(this);
        return actionbar;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_search:
                // The loader is shown before the text is checked, so a blank keyword has to hide
                // it again before leaving without a request.
                showLoad();
                mKeyWord = search_et.getText().toString().trim();
                if (TextHelper.isBlank(mKeyWord)) {
                    hideLoad();
                    break;
                }
                CommonUtils.toggleKeyboard(mContext);
                // Results are appended by addBooks, so the old list must be cleared first or a new
                // search would be added below the previous one.
                mListAdapter.clearBooks();
                requestDatas(0, 10);
                mLoadingView.showLoading();
                break;
            default:
                break;
        }

    }

    private EditText search_et;

    /**
     * The "keyword" extra written here is read back in onViewCreated to run the first search
     * automatically.
     */
    public static void openActivity(Context context, String keyWord) {
        Intent intent = new Intent(context, BookSearchListActivity.class);
        intent.putExtra("keyword", keyWord);
        context.startActivity(intent);
    }

    private String mKeyWord;
    BitmapDisplayer displayer;

    @Override
    protected void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // The loader starts hidden and is shown only when a non-blank keyword came with the
        // intent; otherwise the screen waits for the user.
        hideLoad();
        displayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
        mKeyWord = getIntent().getStringExtra("keyword");
        search_et.setText(mKeyWord);
        if (!TextHelper.isBlank(mKeyWord)) {
            showLoad();
            requestDatas(0, 10);
        }

    }

    /**
     * Repeats the search-icon path for the keyboard's search action. It returns true for every
     * action, including other IME actions, so none of them reaches the default handling.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                showLoad();
                mKeyWord = search_et.getText().toString().trim();
                if (TextHelper.isBlank(mKeyWord)) {
                    hideLoad();
                    return true;
                }
                CommonUtils.toggleKeyboard(mContext);
                mListAdapter.clearBooks();
                requestDatas(0, 10);
                mLoadingView.showLoading();
            }
            return true;
        }
    };

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {

        // The adapter is also kept in mListAdapter so the search handlers and the network callback
        // can clear and fill it directly.
        mListAdapter = new BookListAdapter();
        return mListAdapter;
    }

    @Override
    protected void requestDatas(final int start, final int count) {
        // A null or empty keyword sends no request; callers check with isBlank first, so
        // whitespace-only text is stopped before it gets here.
        if (mKeyWord == null || mKeyWord.equals("")) {
            return;
        }
        DoubanBookApi.getInstance().searchBooks(mKeyWord, new DoubanBookApi.ApiCallback<List<Book2>>() {
            @Override
            public void onSuccess(List<Book2> books) {
                // The loader is hidden on success and on error alike.
                hideLoad();
                if (books != null && books.size() > 0) {
                    mListAdapter.addBooks(books);
                    isLoading = false;
                    // The flag is set to true only when a full page comes back, for example 10
                    // books for a count of 10; a shorter page leaves hasNextPage as it was.
                    if (books.size() == count) {
                        hasNextPage = true;
                    }
                } else {
                    // An empty page after the first one (start 2) means the end was reached, so
                    // only a toast is shown; an empty first page shows the empty-search image with
                    // no text instead.
                    if ((start) != 0) {
                        showToast("已经到底了");
                    } else {
                        mLoadingView.showEmptyWithImageAndText(R.drawable.icon_search_empty, "");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On error the list keeps whatever it already showed.
                hideLoad();
            }
        }, start, count);
    }

    private BookListAdapter mListAdapter;

    class BookListAdapter extends HeaderFooterAdapter {

        /**
         * Starts empty and is never replaced, so clearBooks and addBooks always work on this same
         * list.
         */
        private List<Book2> books = new ArrayList<Book2>();

        /**
         * This notifies the adapter, so the old rows are removed from the screen at once.
         */
        public void clearBooks() {
            if (books != null) {
                books.clear();
            }
            notifyDataSetChanged();
        }

        public void addBooks(List<Book2> books) {
            // Appends without removing duplicates; a new search relies on clearBooks having run
            // first.
            this.books.addAll(books);
            notifyDataSetChanged();
        }

        @Override
        public int getDataCount() {
            // Counts only the books; the holder maps adapter positions back into this list with
            // toDataPosition.
            return books.size();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
            Book2 book = books.get(position);
            BookViewHolder bookViewHolder = (BookViewHolder) viewHolder;
            bookViewHolder.author.setText(book.getAuthor());
            bookViewHolder.bookName.setText(book.getTitle());
            if (bookViewHolder.imageContainer != null) {
                bookViewHolder.imageContainer.cancelRequest();
            }
            // The cover is drawn through the shared displayer created in onViewCreated, which
            // carries the default cover drawable.
            Volley.getInstance().loadImage(book.getCoverUrl(), bookViewHolder.cover, displayer);

            // A score is shown only when at least one rating exists. The rating bar gets half the
            // score, so a rating of 8.6 shows 4.3 on the bar next to the text "8.6".
            if (book.getRatingCount() != null && book.getRatingCount() > 0) {
                bookViewHolder.scoreValue.setText(String.valueOf(book.getRating()));
                bookViewHolder.ratingBar.setRating(book.getRating().floatValue() / 2.0F);
                bookViewHolder.evaluateText.setText(book.getRatingCount() + "人评价");
            } else {
                // A null or zero rating count shows a 0.0 score, an empty bar and a note that
                // there are too few ratings.
                bookViewHolder.scoreValue.setText("0.0");
                bookViewHolder.ratingBar.setRating(0);
                bookViewHolder.evaluateText.setText("评价人数不足");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row takes its layout params from the parent but is not attached here, because
            // RecyclerView attaches it itself.
            View itemView = mInflater.inflate(R.layout.booksearch_list_item, parent, false);
            return new BookViewHolder(itemView);
        }

        class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView bookName;
            TextView author;
            TextView scoreValue;
            ImageView cover;
            RatingBar ratingBar;
            TextView evaluateText;
            private ImageLoader.ImageContainer imageContainer;

            public BookViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);
                bookName = (TextView) itemView.findViewById(R.id.tv_bookName);
                author = (TextView) itemView.findViewById(R.id.tv_auther);
                scoreValue = (TextView) itemView.findViewById(R.id.tv_scoreValue);
                cover = (ImageView) itemView.findViewById(R.id.iv_bookCover);
                ratingBar = (RatingBar) itemView.findViewById(R.id.rb_doubanScore);
                evaluateText = (TextView) itemView.findViewById(R.id.tv_evaluate);
            }

            @Override
            public void onClick(View v) {
                // The range check skips any adapter position that does not map to a book, such as
                // a row that is being removed.
                int pos = toDataPosition(getAdapterPosition());
                if (pos >= 0 && pos < books.size()) {
                    // The ISBN-10 is preferred and the ISBN-13 is used when the ISBN-10 is null or
                    // empty.
                    String isbn = !TextUtils.isEmpty(books.get(pos).getIsbn10()) ? books.get(pos).getIsbn10() : books
                            .get(pos).getIsbn13();
                    BookInfoActivity2.open(mContext, isbn, 4);
                }

            }

        }

    }

}
