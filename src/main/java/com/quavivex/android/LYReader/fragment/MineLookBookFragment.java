/*
 * Shows the user's wanted books in a three-column grid backed by a BookShelfAdapter created in
 * mode 1. refreshData clears the adapter and requests page 0 with 100 items through requestDatas
 * and loadWantBooks. A non-empty result fills the list, and when the adapter was empty that result
 * is also saved to AccountCacheStore; on a network error an empty list is filled from that cache
 * instead. The adapter's delete callback checks the item state before calling deleteWantBook, and
 * a server code of 0 removes the matching item. Reloads happen on view creation, on loading-view
 * retry and on the "book_shelf_look_refresh" broadcast.
 */
package com.quavivex.android.LYReader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.BookInfoActivity2;
import com.quavivex.android.LYReader.activity.FindBooksActivity;
import com.quavivex.android.LYReader.activity.ReplaceApplyActivity;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.BookShelfAdapter;
import com.quavivex.android.LYReader.model.AddWantResult;
import com.quavivex.android.LYReader.model.TopicStatus;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.base.SimpleFragment;
import com.quavivex.android.LYReader.db.AccountCacheStore;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.LYReader.util.AnalyticsHelper;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.Arrays;
import java.util.List;

public class MineLookBookFragment extends SimpleFragment
        implements View.OnClickListener {

    private BookShelfAdapter bookAdapter;

    /**
     * Receives the adapter's footer, delete and open callbacks. The positions it gets index the
     * adapter's data list.
     */
    private BookShelfAdapter.BookShelfActionListener adapterListener = new BookShelfAdapter.BookShelfActionListener() {
        @Override
        public void onFooterClick() {
            AnalyticsHelper.logEvent("discovery_book");
            FindBooksActivity.openActivity(getActivity());
        }

        @Override
        public void onDeleteItem(int position) {
            // Out-of-range positions are ignored, so a stale callback after the list shrinks does
            // nothing.
            if (position < 0 || position >= bookAdapter.getDataCount()) {
                return;
            }
            // The cast holds because this fragment only adds TopicStatus items, from the response
            // or from the cache.
            TopicStatus status = (TopicStatus) bookAdapter.getBook(position);
            if (status != null) {
                // The state is compared as a string, so the check does not depend on the numeric
                // type of getState. States 1 and 2 show a toast and keep the item; any other state
                // sends the delete request.
                if ("1".equals(String.valueOf(status.getState()))) {
                    ToastHelper.showShortToastRes(getActivity(), R.string.success_state_not_delete);
                } else if ("2".equals(String.valueOf(status.getState()))) {
                    ToastHelper.showShortToastRes(getActivity(), R.string.swap_state_not_delete);
                } else {
                    deleteWantBook(status.getBookId());
                }
            }
        }

        @Override
        public void onItemOpen(int position) {
            Book2 book = bookAdapter.getBook(position);
            if (book != null) {
                // An item with a positive apply ID opens its exchange application. Any other item
                // logs an event and opens the book details.
                if (book.getApplyId() > 0) {
                    ReplaceApplyActivity.openFormMyApply((BaseActivity) activity,
                            2, String.valueOf(book.getApplyId()), -1);
                } else {
                    AnalyticsHelper.logEvent("book_details");
                    BookInfoActivity2.open(getActivity(), book.getBookId(), 1);
                }
            }
        }
    };

    private LinearLayout emptyView;

    public static MineLookBookFragment newInstance() {
        return new MineLookBookFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my_bookshelf;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);
        ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(R.drawable.icon_empty_wantbook);
        ((TextView) view.findViewById(R.id.tv_empty)).setText("没有想看的书怎么行呢～");
        TextView moreView = (TextView) view.findViewById(R.id.tv_more);
        moreView.setText("发现好书");
        moreView.setOnClickListener(this);

        loadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refreshData();
            }
        });
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        bookAdapter = new BookShelfAdapter(getActivity(), 1);
        bookAdapter.setActionListener(adapterListener);
        return bookAdapter;
    }

    @Override
    protected LinearLayoutManager initLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so the override can return it while
        // laying items out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The second showLoading keeps the spinner visible even when refreshData skips because
        // bookAdapter is still null.
        refreshData();
        loadingView.showLoading();
    }

    @Override
    protected void requestDatas(int currPage, int defaultNumPerPager) {
        loadWantBooks(currPage, defaultNumPerPager);
    }

    @Override
    protected String[] registerActions() {
        return new String[]{"book_shelf_look_refresh"};
    }

    @Override
    protected void handleBroadcast(String action, Intent intent) {
        super.handleBroadcast(action, intent);
        if ("book_shelf_look_refresh".equals(action)) {
            refreshData();
        }
    }

    private void refreshData() {
        // Before initAdapter has run there is nothing to clear, so the refresh is skipped.
        if (bookAdapter != null) {
            bookAdapter.clearBooks();
            bookAdapter.notifyDataSetChanged();
            loadingView.showLoading();

            // Page 0 with 100 rows. Clearing first means the new result replaces the list instead
            // of being appended to it.
            requestDatas(0, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                FindBooksActivity.openActivity(getActivity());
                break;
        }
    }


    /**
     * 请求想看的书
     *
     * @param currentPage     当前页
     * @param defaultNumPerPager        每页行数
     */
    private void loadWantBooks(final int currentPage, final int defaultNumPerPager) {
        String url = app.getBaseUrl() + "/exchangebook/want/getWantBooksByUserId";
        GsonRequest request = new GsonRequest<TopicStatus[]>(
                Request.Method.GET, url, TopicStatus[].class,
                new Response.Listener<TopicStatus[]>() {
                    @Override
                    public void onResponse(TopicStatus[] obj) {
                        handleWantBooks((TopicStatus[]) obj);
                    }

                    /**
                     * 处理想看的书
                     */
                    public void handleWantBooks(TopicStatus[] books) {
                        loadingView.hide();
                        // Reset here so that paging can issue the next request.
                        isLoading = false;

                        if (books != null && books.length > 0) {

                            List<TopicStatus> bookList = Arrays.asList(books);

                            // The cache is written only when the adapter is still empty, which
                            // means the first page after a refresh. Later pages never overwrite
                            // it.
                            if (bookAdapter.isEmpty()) {
                                AccountCacheStore.getInstance(app).saveFreeBooks(bookList,
                                        getAccount().getId());
                            }

                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // A full page suggests more data. For example, 100 rows with a page
                            // size of 100 gives true, while 40 rows gives false and stops paging.
                            hasNextPage = books.length >= defaultNumPerPager;

                            bookAdapter.addPublishedBooks(bookList);
                            adapter.notifyDataSetChanged();
                        } else if (bookAdapter.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // When books are already listed, an error only ends the loading state.
                if (!bookAdapter.isEmpty()) {
                    loadingView.hide();
                    isLoading = false;
                } else {
                    //如果网络访问失败尝试加载缓存
                    List<TopicStatus> cacheBooks = AccountCacheStore.getInstance(app)
                            .loadFreeBooks(getAccount().getId());
                    // A non-empty cache is displayed exactly like a successful response, including
                    // the hasNextPage check against the page size.
                    if (cacheBooks != null && !cacheBooks.isEmpty()) {
                        loadingView.hide();
                        isLoading = false;

                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        hasNextPage = cacheBooks.size() >= defaultNumPerPager;

                        bookAdapter.addPublishedBooks(cacheBooks);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Without a cache, the error view replaces both the list and the empty
                        // view.
                        loadingView.showNetworkErrorWithoutText();
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The pagination parameters use the user ID from AccountManager, while the cache key uses
        // getAccount().getId().
        request.addParams(RequestParamsBuilder.buildPageParams(getUserId(), currentPage, defaultNumPerPager));
        Volley.getInstance().request(request);
    }

    /**
     * 删除想看的请求书
     *
     * @param bookId   书籍ID
     */
    private void deleteWantBook(final int bookId) {
        // The delete request is sent as a POST with the user ID and book ID. The response is
        // parsed into AddWantResult.
        String url = app.getBaseUrl() + "/exchangebook/want/delete";
        GsonRequest request = new GsonRequest<AddWantResult>(
                Request.Method.POST, url, AddWantResult.class,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object obj) {
                        handleDeleteResult((AddWantResult) obj);
                    }

                    public void handleDeleteResult(AddWantResult result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                // The item removed is the one whose book ID matches the deleted
                                // book, looked up when the response arrives.
                                int index = -1;
                                for (int i = 0; i < bookAdapter.getDataCount(); i++) {
                                    Book2 book = bookAdapter.getBook(i);
                                    if (book != null && book.getBookId() == bookId) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index >= 0) {
                                    bookAdapter.removeBook(index);
                                }
                                // The adapter is refreshed even when no item matched, for example
                                // when the list was reloaded before the response arrived.
                                bookAdapter.notifyDataSetChanged();
                                // Removing the last item switches the page to the empty view.
                                if (bookAdapter.isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                            // The server message is shown for any code, success or not. A null
                            // result shows nothing.
                            ToastHelper.showShortToast(activity, result.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error shows a fixed toast and leaves the list unchanged.
                ToastHelper.showShortToast(activity, "删除失败，请稍后重试");
            }
        });
        request.addParams(RequestParamsBuilder.buildBookParams(getUserId(), bookId));

        Volley.getInstance().request(request);
    }

    private String getUserId() {
        // Used for request parameters only. The cache reads and writes key on getAccount().getId()
        // instead.
        return AccountManager.getInstance().getActiveUserId();
    }

    @Override
    public boolean isBackEnabled() {
        // While the adapter is in edit mode, a back press only leaves edit mode, and returning
        // true tells the caller the press was consumed. Otherwise the decision falls to
        // SimpleFragment.
        if (bookAdapter.isEditMode()) {
            bookAdapter.setEditMode(false);
            bookAdapter.notifyDataSetChanged();
            return true;
        }
        return super.isBackEnabled();
    }
}
