/*
 * Runs a Douban book search for a key and shows the hits in a three-column grid where the user can
 * select one book and confirm it. Searches are plain HTTP requests in pages of 15 whose JSON is
 * parsed into Book2 objects and appended to searchBooks, the same list the BookSelectAdapter
 * renders. A new search from this screen relaunches it through lanuch; onNewIntent then re-reads
 * the input field and restarts the search. Confirming posts the selected book to the app's server,
 * then broadcasts it locally as "article_select" with the returned id and closes. The scan icon
 * opens ScanBookActivity, and a scanned key is handed on to BookScanResultActivity.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.BookSelectAdapter;
import com.quavivex.android.LYReader.model.IdResult;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.DoubanBookApi;
import com.quavivex.android.LYReader.widget.SearchEditText;
import com.quavivex.lereader.core.text.style.SpannableText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSearchResultActivity extends SimpleActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private static final String SEARCHKEY = "searchKey";
    /**
     * The number of grid columns; GridSpacingDecoration uses the literal 3 for its column math, so
     * both must change together.
     */
    static final int SPAN_COUNT = 3;

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        View actionbar = mInflater.inflate(R.layout.actionbar_search_select, null);
        actionbar.findViewById(R.id.iv_return).setOnClickListener(this);
        actionbar.findViewById(R.id.iv_search).setOnClickListener(this);
        ImageView iv_menu = (ImageView) actionbar.findViewById(R.id.iv_menu);
        SearchEditText et_input = (SearchEditText) actionbar.findViewById(R.id.et_input);
        et_input.setHintVisible(false);
        this.et_input = et_input.getSearchInput();
        this.et_input.setHint("书名/作者/ISBN");
        this.et_input.setOnEditorActionListener(this);
        iv_menu.setOnClickListener(this);
        // A long press on the scan icon only shows a tip reading "扫描" and does not start a scan.
        iv_menu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showLongClickToast(view, "扫描");
                return true;
            }
        });
        return actionbar;
    }

    /**
     * Every new search from this screen comes through here, and the key is passed as the SEARCHKEY
     * extra that initView reads.
     */
    public static void lanuch(Context mContext, String key) {
        Intent intent = new Intent(mContext, BookSearchResultActivity.class);
        intent.putExtra(SEARCHKEY, key);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_booksearch_result;
    }

    EditText et_input;
    RelativeLayout rl_content;
    TextView tv_confirm;
    TextView tv_search;
    /**
     * The extra read in initView can replace this with null; requestSearchKey checks with
     * TextUtils.isEmpty, which covers null and "".
     */
    String searchKey = "";

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration());
        searchKey = getIntent().getStringExtra(SEARCHKEY);
        tv_search = (TextView) contentView.findViewById(R.id.tv_search);
        rl_content = (RelativeLayout) contentView.findViewById(R.id.rl_content);
        tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void onViewCreated(View contentView, Bundle savedInstanceState) {
        // The page size has to be set before the first request, because requestSearch and the
        // hasNextPage check both read pageCount.
        pageCount = 15;
        et_input.setText(searchKey);
        // Puts the cursor after the pre-filled key so typing continues at its end.
        et_input.setSelection(et_input.getText().length());
        requestSearch();
    }

    @Override
    protected LinearLayoutManager initLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, SPAN_COUNT);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        return gridLayoutManager;
    }

    List<Book2> searchBooks = new ArrayList<>();

    @Override
    protected HeaderFooterAdapter initAdapter() {
        // The adapter is given searchBooks itself, so adding to or clearing that list followed by
        // a notify call is how the grid is updated.
        BookSelectAdapter bookSelectAdapter = new BookSelectAdapter(searchBooks, mContext, true);
        bookSelectAdapter.setOnSelectListener(new BookSelectAdapter.OnSelectListener() {
            @Override
            public void onSelected(BookSelectAdapter adapter) {
                // Confirm stays disabled until a book is selected; requestSearch disables it again
                // for every new search.
                tv_confirm.setEnabled(true);
            }
        });
        return bookSelectAdapter;
    }

    @Override
    protected void requestDatas(int start, int pageCount) {
        // Every page, including later ones, is fetched with the current searchKey field.
        requestSearchKey(start, pageCount, searchKey);
    }

    /**
     * Resets the screen for a new search: it drops old results and the selection, hides the result
     * header, disables confirm and asks for the first page.
     */
    private void requestSearch() {
        // The adapter is notified only when there was something to clear.
        if (!searchBooks.isEmpty()) {
            searchBooks.clear();
            mAdapter.notifyDataSetChanged();
        }
        ((BookSelectAdapter) mAdapter).resetSelection();
        rl_content.setVisibility(View.GONE);
        tv_confirm.setEnabled(false);
        showLoad();
        requestDatas(0, pageCount);
    }

    private void requestSearchKey(final int start, final int count, String key) {
        // With no key, no request is sent; the paging flags are set so no next page is expected.
        if (TextUtils.isEmpty(searchKey)) {
            hasNextPage = false;
            isLoading = true;
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("q", key);
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        // The query carries q, start and count, for example q=…&start=15&count=15 for the second
        // page.
        String url = "https://api.douban.com/v2/book/search" + CommonUtils.buildQueryString(params, null);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<Book2> list = new ArrayList<Book2>();
                int total = 0;
                // A parse failure is reported and handled the same way as a failed request.
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray result = json.getJSONArray("books");
                    total = json.getInt("total");
                    for (int i = 0; i < result.length(); i++) {
                        // Each array element is handed to parseBook as its JSON text.
                        list.add(DoubanBookApi.getInstance().parseBook(result.getString(i)));
                    }
                } catch (JSONException e) {
                    showToast("搜索失败");
                    onSearchFailed();
                    return;
                }
                hideLoad();
                // Only the first page fills the header; for a total of 37 it shows the count "37"
                // and makes the header visible.
                if (searchBooks.isEmpty()) {
                    tv_search.setText(buildString(total + ""));
                    rl_content.setVisibility(View.VISIBLE);
                }
                isLoading = false;
                searchBooks.addAll(list);
                // Compares with the pageCount field: 15 books out of 15 means another page may
                // exist, while 9 means this was the last one.
                hasNextPage = list.size() >= pageCount;
                mAdapter.notifyDataSetChanged();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onSearchFailed();
            }
        };
        StringRequest request = new StringRequest(url, listener, errorListener);
        Volley.getInstance().request(request);
    }

    /**
     * On a first-page failure the header shows a count of 0 and paging stops. On a later page,
     * results already shown are left as they are.
     */
    private void onSearchFailed() {
        hideLoad();
        if (searchBooks.isEmpty()) {
            tv_search.setText(buildString("0"));
            rl_content.setVisibility(View.VISIBLE);
            hasNextPage = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The key is taken from the input field rather than from the new intent, whose extra holds
        // the same trimmed text when it comes from lanuch.
        searchKey = et_input.getText().toString().trim();
        requestSearch();
    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    /**
     * The colored span starts at index 2, so the formatted searchBookResult text must put the
     * number right after two leading characters. For text "37" the span covers indices 2 to 4,
     * exclusive.
     */
    private SpannableText buildString(String text) {
        Resources res = getResources();
        String textcontent = res.getString(R.string.searchBookResult, text);
        SpannableText spantext = new SpannableText(textcontent);
        spantext.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_ff3b6f)), 2, 2 + text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spantext;
    }

    @Override
    public void onClick(View v) {
        String searchKey;
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_menu:
                ScanBookActivity.lanuchForResult(mContext);
                break;
            case R.id.iv_search:
                // This local variable shadows the field; the field changes only later, when
                // onNewIntent reads the input again.
                searchKey = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(searchKey)) {
                    showToast("搜索内容不可为空");
                } else {
                    lanuch(mContext, searchKey);
                    CommonUtils.toggleKeyboard(mContext);
                }
                break;
            case R.id.tv_confirm:
                // When nothing is selected getSelectedBook gives null and the tap does nothing.
                Book2 as = ((BookSelectAdapter) mAdapter).getSelectedBook();
                if (as != null) {
                    // The progress dialog is dismissed in both the success and the error callback.
                    showProgressDialog();
                    requestUploadBookData(as);
                }
                break;
        }
    }

    private void requestUploadBookData(final Book2 book) {
        String url = mApp.getBaseUrl() + "/exchangebook/info/save";
        GsonRequest<IdResult> request = new GsonRequest<>(Request.Method.POST, url, IdResult.class, new Response.Listener<IdResult>() {
            @Override
            public void onResponse(IdResult result) {
                dismissProgressDialog();
                // A non-null result means the server saved the book: its id is copied onto the
                // book before the book is broadcast locally and the screen closes.
                if (result != null) {
                    book.setId(result.getId());
                    Intent intent = new Intent("article_select");
                    intent.putExtra("bookinfo", book);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    finish();
                } else {
                    showToast("书籍上传失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                showToast("书籍上传失败");
            }
        });
        // The POST body is built from the book's fields by RequestParamsBuilder.
        request.addParams(RequestParamsBuilder.build(book));
        Volley.getInstance().request(request);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds tighter than ||, so this accepts either the IME send action or an Enter key
        // event. A hardware Enter sends a down event and then an up event; the up event is
        // consumed here so the search starts only once.
        if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            String searchKey = et_input.getText().toString().trim();
            // Unlike the search icon, an empty key here is ignored without a toast.
            if (!TextUtils.isEmpty(searchKey)) {
                lanuch(mContext, searchKey);
                CommonUtils.toggleKeyboard(mContext);
            }
            return true;
        }
        // Returning false for other actions leaves them to the default handling.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request code 0x01 is used; anything else leaves the
        // screen as it is.
        if (resultCode == RESULT_OK && data != null && requestCode == 0x01) {
            String key = data.getStringExtra("RESULTSTRING");
            if (key != null) {
                // 返回结果
                BookScanResultActivity.lanuch(mContext, key);
                finish();
            }
        }
    }

    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        Paint paint;
        int spacing;

        private GridSpacingDecoration() {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.transparent));
            // The spacing is read from a dimension resource, so its pixel value depends on screen
            // density.
            spacing = getResources().getDimensionPixelOffset(R.dimen.size_12dip);
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, (itemPosition + 1) % 3 == 0 ? 0 : spacing, spacing);
            // The column is itemPosition % 3: the left column gets spacing on its right, the right
            // column on its left, and the middle column half on each side; every item gets spacing
            // below. With 24px spacing, a middle item gets 12px on each side.
            if (itemPosition % 3 == 0) {
                outRect.set(0, 0, spacing, spacing);
            } else if ((itemPosition + 1) % 3 == 0) {
                outRect.set(spacing, 0, 0, spacing);
            } else {
                outRect.set(spacing / 2, 0, spacing / 2, spacing);
            }
        }
    }
}
