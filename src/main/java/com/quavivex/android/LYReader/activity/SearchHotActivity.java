/*
 * Search screen for books. On entry it shows a loading state and fetches hot keywords, which fill
 * a tappable keyword panel after a two-second background wait. Typing a query (search icon or IME
 * search/Enter) or tapping a keyword clears the result list, swaps the hot-word panel for the
 * result panel, and sends a search request. Each response appends its page to the shared info
 * list, which SearchResultAdapter reads directly, and updates the inherited hasNextPage and
 * isLoading flags that govern paging.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.SearchKeyword;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.SearchEditText;
import com.quavivex.android.LYReader.widget.SearchLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * [搜索界面]
 */
public class SearchHotActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Starts this screen from any Context; no extras are passed, so every search starts from the
     * hot-word panel.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, SearchHotActivity.class));
    }

    /**
     * Result rows read by SearchResultAdapter; cleared before each new search and appended to by
     * each searchBook response, so pages accumulate in request order.
     */
    private List<BookInfo> info = new ArrayList<BookInfo>();
    /**
     * 设置图片显示效果
     */
    private BitmapDisplayer bookDisplayer;
    /**
     * Hot keywords in the same order as handed to sl_keywords, so a tap position from SearchLayout
     * indexes this list directly; filled only by addHotWord.
     */
    private List<SearchKeyword> words = new ArrayList<SearchKeyword>();
    EditText et_search;
    SearchLayout sl_keywords;
    private RelativeLayout ly_search_list;
    private LinearLayout ly_hot_word;
    private RelativeLayout rl_null;

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        // The action bar carries the search input, the search icon and the menu button; both
        // buttons go through onClick, and the keyboard action goes through SearchEditorListener.
        View view = mInflater.inflate(R.layout.actionbar_search_hot, null);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        SearchEditText searchEditText = (SearchEditText) view.findViewById(R.id.et_input);
        searchEditText.setHintVisible(false);
        et_search = searchEditText.getSearchInput();
        et_search.setHint("输入书名/作者");
        et_search.setOnEditorActionListener(new SearchEditorListener());
        view.findViewById(R.id.tv_menu).setOnClickListener(this);
        return view;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_searchhot;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        ly_hot_word = (LinearLayout) contentView.findViewById(R.id.ly_hot_word);
        ly_search_list = (RelativeLayout) contentView.findViewById(R.id.ly_search_list);
        rl_null = (RelativeLayout) contentView.findViewById(R.id.rl_null);
        // One shared displayer for every cover, using bg_book_default_middle as both placeholder
        // and error image.
        bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
        sl_keywords = (SearchLayout) contentView.findViewById(R.id.sl_keywords);
        sl_keywords.setOnItemClickListener(new SearchLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is taken as an index into words, relying on words and sl_keywords
                // holding the same order.
                final SearchKeyword keyword = words.get(position);
                // Null or empty keywords are ignored, so tapping one leaves both panels as they
                // are.
                if (keyword.getKeyword() != null && keyword.getKeyword().length() > 0) {
                    et_search.setText(keyword.getKeyword());
                    // Unlike the icon and keyboard paths, which go through requestDatas with page
                    // size 10, this first page asks for 4 books; the list is cleared after the
                    // request is queued, and results are appended only when the response arrives.
                    searchBook(0, 4, keyword.getKeyword());
                    showLoad();
                    info.clear();
                    mAdapter.notifyDataSetChanged();
                    ly_hot_word.setVisibility(View.GONE);
                    ly_search_list.setVisibility(View.VISIBLE);
                }
            }
        });
        // 进入页面Loading
        showLoad();
        // 热词获取
        getHotWord();
    }

    @Override
    public void onClick(View v) {
        // tv_menu closes the screen; iv_search runs the same new-search sequence as the keyboard
        // listener.
        switch (v.getId()) {
            case R.id.tv_menu:
                finish();
                break;
            case R.id.iv_search:
                requestDatas(0, 10);
                showLoad();
                info.clear();
                mAdapter.notifyDataSetChanged();
                ly_hot_word.setVisibility(View.GONE);
                ly_search_list.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private class SearchEditorListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
            // Accepts the IME search action or an Enter key event; event is null for pure IME
            // actions, hence the null checks.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // 完成
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                requestDatas(0, 10);
                showLoad();
                info.clear();
                mAdapter.notifyDataSetChanged();
                ly_hot_word.setVisibility(View.GONE);
                ly_search_list.setVisibility(View.VISIBLE);
                return true;
            }
            // Other actions return false so the EditText handles them normally.
            return false;
        }
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        return new SearchResultAdapter();
    }

    @Override
    protected void requestDatas(int offet, int count) {
        // Reads the current input text each time, so an empty field still sends a request with an
        // empty keyword.
        searchBook(offet, count, et_search.getText().toString());
    }


    @Override
    protected String[] registerActions() {
        return null;
    }


    class SearchResultAdapter extends HeaderFooterAdapter {
        @Override
        public int getDataCount() {
            return info.size();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // A recycled holder may still have a cover loading for its previous row; cancelling it
            // stops that image landing on the new row.
            final BookViewHolder bookViewHolder = (BookViewHolder) holder;
            BookInfo bookInfo = info.get(position);
            if (bookViewHolder.imageContainer != null) {
                bookViewHolder.imageContainer.cancelRequest();
            }
            bookViewHolder.bookName.setText(bookInfo.getBookName());
            bookViewHolder.author.setText(bookInfo.getAuthor());
            bookViewHolder.description.setText(bookInfo.getIntroduce());
            // IsFee "0" shows 免费; otherwise the coin price gets the 乐豆 suffix, e.g. priceCoin 30
            // shows "30乐豆".
            if ("0".equals(info.get(position).getIsFee())) {
                bookViewHolder.exchangeCount.setText("免费");
            } else {
                bookViewHolder.exchangeCount.setText(bookInfo.getPriceCoin() + "乐豆");
            }
            // SerialProp "0" marks the book finished (已完结) and sets the selected state for
            // styling; any other value, including null, shows 连载中.
            if ("0".equals(bookInfo.getSerialProp())) {
                bookViewHolder.stateView.setSelected(true);
                bookViewHolder.stateView.setText("已完结");
            } else {
                bookViewHolder.stateView.setSelected(false);
                bookViewHolder.stateView.setText("连载中");
            }
            // The container is kept so the next bind of this holder can cancel it.
            bookViewHolder.imageContainer = Volley.getInstance().loadImage(bookInfo.getCoverPath(), bookViewHolder.cover, bookDisplayer);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.activity_subjectdetail_item, parent, false);
            return new BookViewHolder(view);
        }

        class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageLoader.ImageContainer imageContainer;
            ImageView cover;
            TextView bookName, subtitle, author, exchangeCount, description;
            TextView exchangeButton;
            TextView stateView;

            public BookViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                cover = (ImageView) itemView.findViewById(R.id.iv_bookCover);
                bookName = (TextView) itemView.findViewById(R.id.tv_bookName);
                author = (TextView) itemView.findViewById(R.id.tv_auther);
                exchangeCount = (TextView) itemView.findViewById(R.id.tv_exchange);
                description = (TextView) itemView.findViewById(R.id.tv_book_des);
                exchangeButton = (TextView) itemView.findViewById(R.id.btn_exchange);
                stateView = (TextView) itemView.findViewById(R.id.tv_state);
            }

            @Override
            public void onClick(View v) {
                // Converts the adapter position to an index into info, so rows are offset past any
                // header before lookup.
                int position = toDataPosition(getAdapterPosition());
                EBookInfoActivity2.lanuch(mContext, String.valueOf(info.get(position).getBookId()));
            }
        }
    }


    public void searchBook(final int index, int pageSize, String keyword) {

        // The URL template is filled with "all", the URL-encoded keyword, the page offset, the
        // page size, the current user id and two "0" values, in that order.
        String url = String.format(BookInfo.searchBooksUrl, "all", URLEncoder.encode(keyword), index, pageSize, getAccount().getUserId(), "0", "0");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoad();
                Debugs.d("cqy", response);
                if (null != response) {
                    // The parsed list is cast unchecked to BookInfo elements.
                    List<BookInfo> list = (List<BookInfo>) JsonModel.parseList(response, BookInfo.class);
                    // Any non-empty page keeps hasNextPage true even if it holds fewer than
                    // pageSize books; the end is only detected when a later page comes back empty.
                    if (list != null && list.size() > 0) {
                        hasNextPage = true;
                        rl_null.setVisibility(View.GONE);
                        info.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page shows the rl_null empty state and hides both panels;
                        // an empty later page keeps existing results and only shows a "no more"
                        // toast.
                        if (index == 0) {
                            hasNextPage = false;
                            rl_null.setVisibility(View.VISIBLE);
                            ly_hot_word.setVisibility(View.GONE);
                            ly_search_list.setVisibility(View.GONE);
                        } else if (index != 0) {
                            showToast("没有更多了");
                            hasNextPage = false;
                        }
                    }
                }
                // Reached for null and non-null responses alike, so paging is unblocked after any
                // successful reply.
                isLoading = false;
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoad();
                isLoading = false;
                // After a failure hasNextPage is set true and the list is left untouched, so
                // another page request can retry.
                hasNextPage = true;
                Debugs.d("cqy", error.toString());
            }
        };
        StringRequest request = new StringRequest(url, listener, errorListener);
        Volley.getInstance().request(request);
    }

    /**
     * Fetches the hot keyword list; a non-empty result is passed to addHotWord, which closes the
     * loading state later, while an empty, unparsable or null result or an error closes it at
     * once.
     */
    public void getHotWord() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Debugs.d("cqy", response);
                if (null != response) {
                    List<SearchKeyword> list = (List<SearchKeyword>) JsonModel.parseList(response, SearchKeyword.class);
                    if (list != null && list.size() > 0) {
                        addHotWord(list);
                    } else {
                        hideLoad();
                        return;
                    }
                } else {
                    hideLoad();
                    return;
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoad();
                Debugs.d("cqy", error.toString());
            }
        };
        StringRequest request = new StringRequest(SearchKeyword.hotWordUrl, listener, errorListener);
        Volley.getInstance().request(request);
    }

    /**
     * Delays display of the keywords: doInBackground sleeps two seconds off the UI thread, then
     * onPostExecute runs onHotWordsLoaded on the UI thread, so the loading state lasts at least
     * two seconds after the response.
     */
    public void addHotWord(final List<SearchKeyword> keywords) {

        new AsyncTask<Void, Void, Void>() {

            protected void onHotWordsLoaded(Void result) {
                // Appends rather than replaces; words matches sl_keywords only while this runs
                // once, as it does from initView through getHotWord.
                words.addAll(keywords);
                sl_keywords.setKeywords(keywords);
                ly_hot_word.setVisibility(View.VISIBLE);
                hideLoad();
            }


            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onHotWordsLoaded(result);
            }

        }.execute();
    }

}
