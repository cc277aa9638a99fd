/*
 * Shows the book that matches a scanned ISBN and lets the user offer it back to the selection
 * page. searchScanCode resets the view and raises searchSeq. DoubanBookApi looks the ISBN up, and
 * a found book is posted to the server's save endpoint. Only when the save returns an IdResult is
 * the book, with that id, shown and kept in bookInfo. tv_confirm then sends bookInfo in a local
 * "article_select" broadcast that BookReleaseSelectActivity returns as its result. Each callback
 * compares its captured searchSeq with the current one and drops stale answers.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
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
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.IdResult;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.DoubanBookApi;
import com.quavivex.android.LYReader.widget.LoadingView;
import com.quavivex.android.LYReader.widget.SearchEditText;

public class BookScanResultActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * 扫描条码
     */
    private static final String SCAN_CODE = "scanCode";

    /**
     * 扫描条码
     */
    String scanCode = "";

    /**
     * 输入框
     */
    EditText et_input;

    LinearLayout ll_scanNone;

    RelativeLayout rl_scanResult;
    ImageView iv_bookCover;
    TextView tv_bookName,tv_bookAuthor;
    TextView tv_scanResult;
    LoadingView lv_loading;

    /**
     * Set only after the server save succeeds and cleared at each new search, so tv_confirm acts
     * only on a book that carries a server id.
     */
    Book2 bookInfo;
    BitmapDisplayer displayer;

    /**
     * Raised on each search; responses from an earlier search are ignored.
     */
    int searchSeq;

    /**
     * Passes the code under SCAN_CODE; onCreateView reads it back into scanCode.
     */
    public static void lanuch(Context context, String scanCode) {
        Intent intent = new Intent(context, BookScanResultActivity.class);
        intent.putExtra(SCAN_CODE, scanCode);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.actionbar_search_select, null);
        view.findViewById(R.id.iv_return).setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        ImageView iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
        SearchEditText et_input = (SearchEditText) view.findViewById(R.id.et_input);
        et_input.setHintVisible(false);
        this.et_input = et_input.getSearchInput();
        this.et_input.setHint("书名/作者/ISBN");
        this.et_input.setOnEditorActionListener(this);
        iv_menu.setOnClickListener(this);
        // A long press on the scan icon shows its label as a toast.
        iv_menu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickToast(v, "扫描");
                return true;
            }
        });
        return view;
    }

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        // Read before the views are built; onViewCreated then searches with it.
        scanCode = getIntent().getStringExtra(SCAN_CODE);
        View view = mInflater.inflate(R.layout.activity_bookscan_result, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        ll_scanNone = (LinearLayout) view.findViewById(R.id.ll_scanNone);
        view.findViewById(R.id.tv_scanAgain).setOnClickListener(this);

        rl_scanResult = (RelativeLayout) view.findViewById(R.id.rl_scanResult);
        tv_scanResult = (TextView) view.findViewById(R.id.tv_scanResult);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);

        iv_bookCover = (ImageView) view.findViewById(R.id.iv_bookCover);
        view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
        tv_bookName = (TextView) view.findViewById(R.id.tv_bookName);
        tv_bookAuthor = (TextView) view.findViewById(R.id.tv_bookAuthor);
        lv_loading = (LoadingView) view.findViewById(R.id.lv_loading);
        // Built with the large default book background for both of its drawables.
        displayer = new DefaultDisplayer(R.drawable.bg_book_default_large, R.drawable.bg_book_default_large);
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        searchScanCode();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns the search with the scanCode field and does not read the new intent;
        // onActivityResult sets scanCode before relaunching.
        searchScanCode();
    }

    /**
     * Clears the previous result and disables tv_scanResult before the lookup, so nothing stale
     * can be confirmed while it runs.
     */
    private void searchScanCode(){
        bookInfo = null;
        lv_loading.setVisibility(View.VISIBLE);
        ll_scanNone.setVisibility(View.GONE);
        tv_bookAuthor.setText("");
        tv_bookName.setText("");
        iv_bookCover.setImageResource(R.drawable.bg_book_default_large);
        tv_scanResult.setEnabled(false);
        rl_scanResult.setVisibility(View.GONE);
        // Makes callbacks from earlier searches fail their check: a late answer captured 1 while
        // the field is now 2.
        searchSeq++;
        requestDoubanBookInfoData(scanCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:{
                finish();
                break;
            }
            case R.id.iv_menu: {
                ScanBookActivity.lanuchForResult(mContext);
                break;
            }
            case R.id.iv_search: {
                String str = et_input.getText().toString().trim();
                if(TextUtils.isEmpty(str)){
                    showToast("搜索内容不可为空");
                }else {
                    BookSearchResultActivity.lanuch(mContext,str);
                    CommonUtils.toggleKeyboard(mContext);
                    // Unlike the Enter key path, the search button also closes this page.
                    finish();
                }
                break;
            }
            // Does nothing until a save has succeeded and set bookInfo.
            case R.id.tv_confirm:{
                if(bookInfo != null){
                    // The action must match the filter BookReleaseSelectActivity registers; its
                    // receiver returns this intent, with the book under BOOKINFO, as its result.
                    Intent intent = new Intent("article_select");
                    intent.putExtra(BookReleaseSelectActivity.BOOKINFO, bookInfo);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    finish();
                }
                break;
            }
            case R.id.tv_scanAgain:{
                ScanBookActivity.lanuchForResult(mContext);
                break;
            }
            default:
                break;
        }
    }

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

        switch (resultCode) {
            case RESULT_OK:{
                switch (requestCode) {
                    case 1: {//扫描之后
                        if (data != null) {
                            String result = data.getStringExtra("RESULTSTRING");
                            if (result != null) {
                                // Stored before this page is launched again, so if onNewIntent
                                // reaches this instance it searches the new code.
                                scanCode = result;
                                lanuch(mContext, result);
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    private void requestDoubanBookInfoData(String isbn) {
        // Captured at the call so the asynchronous callbacks can tell whether a newer search has
        // started.
        final int seq = searchSeq;
        DoubanBookApi.getInstance().getBookByIsbn(isbn, new DoubanBookApi.ApiCallback<Book2>() {
            @Override
            public void onSuccess(Book2 response) {
                if(seq != searchSeq){
                    return;
                }
                // A found book is not shown yet but saved to the server first; a null book shows
                // the not-found panel.
                if(response!=null){
                    requestUploadBookData(response);
                }else{
                    lv_loading.setVisibility(View.GONE);
                    rl_scanResult.setVisibility(View.GONE);
                    ll_scanNone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if(seq != searchSeq){
                    return;
                }
                // A lookup failure is shown the same way as a book that was not found.
                lv_loading.setVisibility(View.GONE);
                rl_scanResult.setVisibility(View.GONE);
                ll_scanNone.setVisibility(View.VISIBLE);
            }
        });
    }

    private void requestUploadBookData(final Book2 book2){
        final String url = mApp.getBaseUrl() + "/exchangebook/info/save";
        // Equals the value checked in the lookup callback that called this method, so the same
        // search stays current.
        final int seq = searchSeq;

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(seq != searchSeq){
                    return;
                }
                lv_loading.setVisibility(View.GONE);
                rl_scanResult.setVisibility(View.GONE);
                ll_scanNone.setVisibility(View.VISIBLE);
            }
        };

        final Response.Listener listener = new Response.Listener<IdResult>() {
            @Override
            public void onResponse(IdResult response) {
                if(seq != searchSeq){
                    return;
                }
                handleResult(response);
            }

            // The returned id is written into book2 before it becomes bookInfo, so the book
            // confirmed later carries the server id; a null result shows the not-found panel.
            void handleResult(IdResult result){
                lv_loading.setVisibility(View.GONE);
                if(result != null){
                    bookInfo = book2;
                    book2.setId(result.getId());

                    tv_scanResult.setEnabled(true);
                    rl_scanResult.setVisibility(View.VISIBLE);
                    ll_scanNone.setVisibility(View.GONE);
                    Volley.getInstance().loadImage(book2.getCoverUrl(), iv_bookCover, displayer);
                    tv_bookAuthor.setText(book2.getAuthor());
                    tv_bookName.setText(book2.getBookName());

                }else {
                    rl_scanResult.setVisibility(View.GONE);
                    ll_scanNone.setVisibility(View.VISIBLE);
                }
            }
        };

        // Sent as POST with parameters built from the book's fields; the reply is parsed into
        // IdResult.
        GsonRequest<IdResult> request = new GsonRequest<IdResult>(Request.Method.POST, url, IdResult.class, listener, errorListener);
        request.addParams(RequestParamsBuilder.buildBookParams(book2));
        Volley.getInstance().request(request);
    }
}
