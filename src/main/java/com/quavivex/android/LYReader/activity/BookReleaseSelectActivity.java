/*
 * Lets the user pick one book from two paged, horizontal lists fetched for the active user: books
 * they want to read and books they have released. onViewCreated loads the first page of each list.
 * LoadMoreScrollListener asks for the next page when the last item shows, guarded by per-list
 * loading and has-next flags. Selecting in one adapter clears the other, and tv_confirm returns
 * the choice through setResult under BOOKINFO. A scan opens BookScanResultActivity, whose local
 * "article_select" broadcast ArticleSelectReceiver returns as this activity's result.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.adapter.BookSelectAdapter;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.widget.LoadingView;
import com.quavivex.android.LYReader.widget.SearchEditText;
import com.quavivex.android.LYReader.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookReleaseSelectActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Key of the chosen Book2 in the result intent, also used by BookScanResultActivity in its
     * broadcast.
     */
    public static final String BOOKINFO = "bookinfo";
    /**
     * 页面加载数据条数
     */
    static final int pageCount = 10;

    /**
     * Set when a want-list page request starts and cleared only when a non-empty page arrives;
     * while it is set, the scroll listener sends no further request for that list.
     */
    boolean isWantLoading;
    /**
     * Same rule as isWantLoading, for the release list.
     */
    boolean isReleaseLoading;

    /**
     * 输入框
     */
    EditText et_input;

    /**
     * 是否有下一页数据
     */
    boolean isWantHasNext, isReleaseHasNext;

    /**
     * 加载控件
     */
    LoadingView lv_myLook, lv_myRelease;

    /**
     * 书籍列表
     */
    RecyclerView rv_myLook, rv_myRelease;

    /**
     * 书籍适配器
     */
    BookSelectAdapter wantAdapter, releaseAdapter;

    /**
     * Kept as fields so the scroll listener can read each list's last visible position.
     */
    LinearLayoutManager llm_myLook, llm_myRelease;

    /**
     * 书籍数据
     */
    List<Book2> wantBooks,releaseBooks;

    /**
     * Enabled by AdapterSelectListener once any book is selected; clicking it returns the
     * selection.
     */
    TextView tv_confirm;

    /**
     * 无书可选
     */
    LinearLayout ll_none;

    /**
     * Registered in onCreate for the "article_select" action and unregistered in onDestroy.
     */
    protected ArticleSelectReceiver mReceiver;

    /**
     * Starts this page for a result; the caller reads the chosen Book2 from the result intent
     * under BOOKINFO.
     */
    public static void lanuch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BookReleaseSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with LocalBroadcastManager, so only in-app local broadcasts reach it, such as
        // the one BookScanResultActivity sends on confirm.
        mReceiver = new ArticleSelectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("article_select");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.actionbar_search_select, null);
        view.findViewById(R.id.iv_return).setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        ImageView iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
        SearchEditText et_input = (SearchEditText) view.findViewById(R.id.et_input);
        // The widget's own hint is hidden and the hint goes on its inner EditText, kept as
        // et_input for the search click and the editor action.
        et_input.setHintVisible(false);
        this.et_input = et_input.getSearchInput();
        this.et_input.setHint("书名/作者/ISBN");
        this.et_input.setOnEditorActionListener(this);
        iv_menu.setOnClickListener(this);
        return view;
    }

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.activity_bookrelease_select, container, false);
        initView(view);
        return view;
    }

    /**
     * Both lists are built the same way: a horizontal LinearLayoutManager, an adapter over an
     * initially empty list that the request callbacks fill in place, and the same item spacing.
     */
    private void initView(View view) {
        lv_myLook = (LoadingView) view.findViewById(R.id.lv_myLook);
        lv_myRelease = (LoadingView) view.findViewById(R.id.lv_myRelease);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        ll_none = (LinearLayout) view.findViewById(R.id.ll_none);
        view.findViewById(R.id.tv_scan).setOnClickListener(this);

        rv_myLook = (RecyclerView) view.findViewById(R.id.rv_myLook);
        llm_myLook = new LinearLayoutManager(mContext);
        llm_myLook.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_myLook.setLayoutManager(llm_myLook);
        // Handed to the adapter; callbacks add pages to this same list and then call
        // notifyDataSetChanged instead of replacing it.
        wantBooks = new ArrayList<>();
        wantAdapter = new BookSelectAdapter(wantBooks, mContext);
        rv_myLook.setAdapter(wantAdapter);

        int space = getResources().getDimensionPixelOffset(R.dimen.size_12dip);
        rv_myLook.addItemDecoration(new SpaceItemDecoration(space, 0));

        rv_myRelease = (RecyclerView) view.findViewById(R.id.rv_myRelease);
        llm_myRelease = new LinearLayoutManager(mContext);
        llm_myRelease.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_myRelease.setLayoutManager(llm_myRelease);
        releaseBooks = new ArrayList<>();
        releaseAdapter = new BookSelectAdapter(releaseBooks, mContext);
        rv_myRelease.setAdapter(releaseAdapter);
        rv_myRelease.addItemDecoration(new SpaceItemDecoration(space, 0));

        // One listener instance serves both lists and tells them apart by RecyclerView id.
        LoadMoreScrollListener loadMore = new LoadMoreScrollListener();
        rv_myLook.addOnScrollListener(loadMore);
        rv_myRelease.addOnScrollListener(loadMore);
        // Shared listener that keeps a single selection across the two adapters.
        AdapterSelectListener selectListener = new AdapterSelectListener();
        wantAdapter.setOnSelectListener(selectListener);
        releaseAdapter.setOnSelectListener(selectListener);
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        // Both lists start at offset 0 with a page of pageCount (10); each loading view stays
        // until its response or error arrives.
        lv_myLook.showLoading();
        lv_myRelease.showLoading();
        requestWantLookBooks(0, pageCount);
        requestReleaseBooks(0, pageCount);
    }

    /**
     * 请求数据
     *
     * @param offset
     * @param limit
     */
    private void requestWantLookBooks(final int offset, final int limit) {
        // Set before sending so the scroll listener does not fire a second request for the same
        // page.
        isWantLoading = true;
        final String url = mApp.getBaseUrl() + "/exchangebook/want/getWantBooksByUserId";

        // On failure an empty want list shows the empty image and text and hides the list; a
        // non-empty list keeps its pages and only the loading view is hidden. isWantLoading stays
        // set.
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (wantBooks.isEmpty()) {
                    lv_myLook.showEmptyWithImageAndText(R.drawable.icon_empty_wantbook_small, "书架里没有想看的书～");
                    rv_myLook.setVisibility(View.GONE);
                } else {
                    lv_myLook.hide();
                }
            }
        };

        final Response.Listener listener = new Response.Listener<Book2[]>() {
            @Override
            public void onResponse(Book2[] response) {
                handleBooks(response);
            }

            void handleBooks(Book2[] books) {
                // An empty wantBooks marks the first page, so an empty answer shows the empty
                // state; on later pages an empty answer only ends paging.
                if (wantBooks.isEmpty()) {//第一次加载
                    if (books == null || books.length == 0) {
                        lv_myLook.showEmptyWithImageAndText(R.drawable.icon_empty_wantbook_small, "书架里没有想看的书～");
                        isWantHasNext = false;
                    } else {
                        lv_myLook.hide();
                        List<Book2> list = Arrays.asList(books);
                        // A full page means more may follow: with limit 10, a page of 10 books
                        // gives true and a page of 7 gives false, which stops further requests.
                        isWantHasNext = !(list.size() < limit);
                        isWantLoading = false;
                        wantBooks.addAll(list);
                        wantAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (books == null || books.length == 0) {
                        isWantHasNext = false;
                    } else {
                        List<Book2> list = Arrays.asList(books);
                        isWantHasNext = !(list.size() < limit);
                        isWantLoading = false;
                        wantBooks.addAll(list);
                        wantAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

        // Gson parses the body into a Book2 array; the paging parameters come from the active user
        // id, offset and limit.
        GsonRequest<Book2[]> request = new GsonRequest<Book2[]>(url, Book2[].class, listener, errorListener);
        request.addParams(RequestParamsBuilder.buildPageParams(AccountManager.getInstance().getActiveUserId(), offset, limit));
        Volley.getInstance().request(request);
    }

    /**
     * 请求数据
     *
     * @param offset
     * @param limit
     */
    private void requestReleaseBooks(final int offset, final int limit) {
        // Same paging scheme as requestWantLookBooks, but an empty release list shows ll_none
        // instead of an empty image.
        isReleaseLoading = true;
        final String url = mApp.getBaseUrl() + "/exchangebook/release/getReleaseBooksByUserId";

        // ll_none appears only when no release book has been loaded; otherwise it is hidden and
        // the loaded pages stay.
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lv_myRelease.hide();
                if (releaseBooks.isEmpty()) {
                    rv_myRelease.setVisibility(View.GONE);
                    ll_none.setVisibility(View.VISIBLE);
                }else {
                    ll_none.setVisibility(View.GONE);
                }
            }
        };

        final Response.Listener listener = new Response.Listener<Book2[]>() {
            @Override
            public void onResponse(Book2[] response) {
                handleBooks(response);
            }

            void handleBooks(Book2[] books) {
                // The loading view is hidden for every response, empty or not.
                lv_myRelease.hide();
                if (releaseBooks.isEmpty()) {//第一次加载
                    if (books == null || books.length == 0) {
                        rv_myRelease.setVisibility(View.GONE);
                        ll_none.setVisibility(View.VISIBLE);
                        isReleaseHasNext = false;
                    } else {
                        ll_none.setVisibility(View.GONE);
                        List<Book2> list = Arrays.asList(books);
                        isReleaseHasNext = !(list.size() < limit);
                        isReleaseLoading = false;
                        releaseBooks.addAll(list);
                        releaseAdapter.notifyDataSetChanged();
                    }
                } else {
                    ll_none.setVisibility(View.GONE);
                    if (books == null || books.length == 0) {
                        isReleaseHasNext = false;
                    } else {
                        List<Book2> list = Arrays.asList(books);
                        isReleaseHasNext = !(list.size() < limit);
                        isReleaseLoading = false;
                        releaseBooks.addAll(list);
                        releaseAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

        GsonRequest<Book2[]> request = new GsonRequest<Book2[]>(url, Book2[].class, listener, errorListener);
        request.addParams(RequestParamsBuilder.buildPageParams(AccountManager.getInstance().getActiveUserId(), offset, limit));
        Volley.getInstance().request(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:{
                finish();
                break;
            }
            case R.id.tv_scan:
            case R.id.iv_menu: {
                ScanBookActivity.lanuchForResult(mContext);
                break;
            }
            case R.id.iv_search: {
                // Trimmed, so whitespace-only input counts as empty and gets the toast instead of
                // a search.
                String str = et_input.getText().toString().trim();
                if(TextUtils.isEmpty(str)){
                    showToast("搜索内容不可为空");
                }else {
                    BookSearchResultActivity.lanuch(mContext,str);
                    CommonUtils.toggleKeyboard(mContext);
                }
                break;
            }
            // The want list's selection is checked first, then the release list's; with neither
            // selected the click does nothing.
            case R.id.tv_confirm:{
                Book2 selectBook = wantAdapter.getSelectedBook();
                if(selectBook == null){
                    selectBook = releaseAdapter.getSelectedBook();
                }
                if(selectBook != null){
                    Intent data = new Intent();
                    data.putExtra(BOOKINFO,selectBook);
                    setResult(RESULT_OK,data);
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Acts on the IME send action or the Enter key. A key event other than ACTION_DOWN is consumed
     * without acting, so one Enter press searches once. Empty input is ignored silently here,
     * unlike with the search button.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            String str = et_input.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                BookSearchResultActivity.lanuch(mContext, str);
                CommonUtils.toggleKeyboard(mContext);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with a RESULTSTRING extra is treated as a scan and opens
        // BookScanResultActivity for that code; other codes and non-OK results are ignored.
        switch (resultCode) {
            case RESULT_OK:{
                switch (requestCode) {
                    case 1: {//扫描之后
                        if (data != null) {
                            String result = data.getStringExtra("RESULTSTRING");
                            if (result != null) {
                                BookScanResultActivity.lanuch(mContext, result);
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; otherwise the local broadcast manager would
        // keep holding the receiver of this finished activity.
        super.onDestroy();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    /**
     * 接收扫描页选中的书籍，返回结果并关闭页面
     */
    private class ArticleSelectReceiver extends BroadcastReceiver {

        /**
         * The received intent is returned unchanged as the result, so the caller finds the book
         * under the same BOOKINFO key the sender used.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("article_select".equals(action)) {
                // Ignores broadcasts that arrive once finishing has begun, so a second one cannot
                // replace the result.
                if(isFinishing())return;
                BookReleaseSelectActivity.this.setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    private class AdapterSelectListener implements BookSelectAdapter.OnSelectListener{

        @Override
        public void onSelected(BookSelectAdapter adapter) {
            // Any selection enables confirm; the other adapter's selection is cleared so the
            // choice stays in one list.
            tv_confirm.setEnabled(true);
            if(adapter == wantAdapter){
                releaseAdapter.clearSelection();
            }else {
                wantAdapter.clearSelection();
            }
        }
    }

    /**
     * Loads the next page when a list's last item is visible and that list is neither loading nor
     * out of pages.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            switch (recyclerView.getId()) {
                case R.id.rv_myLook: {
                    if (wantAdapter != null && !isWantLoading && isWantHasNext) {
                        int lastItemIndex = llm_myLook.findLastVisibleItemPosition();
                        int itemCount = wantAdapter.getItemCount();
                        // True once the final item is on screen; with 10 items, a last visible
                        // position of 9 triggers the request.
                        if (lastItemIndex >= itemCount - 1) {
                            // The adapter's data count is the offset, so after one page of 10 the
                            // next request starts at 10.
                            int offset = wantAdapter.getDataCount();
                            requestWantLookBooks(offset, pageCount);
                        }
                    }
                    break;
                }
                case R.id.rv_myRelease: {
                    if (releaseAdapter != null && !isReleaseLoading && isReleaseHasNext) {
                        int lastItemIndex = llm_myRelease.findLastVisibleItemPosition();
                        int itemCount = releaseAdapter.getItemCount();
                        if (lastItemIndex >= itemCount - 1) {
                            int offset = releaseAdapter.getDataCount();
                            requestReleaseBooks(offset, pageCount);
                        }
                    }
                    break;
                }
            }
        }
    }

}
