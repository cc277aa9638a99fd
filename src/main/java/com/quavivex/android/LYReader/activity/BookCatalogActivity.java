/*
 * Shows a book's chapter catalogue in a paged list and turns a chapter tap into reading, a trial
 * download or a purchase. The catalogue comes either from the app's own server through Volley or,
 * for source type 6 books with an outside id, from ReaderApi on a background thread. Both paths
 * append into the shared info list through CatalogAdapter. Purchase results flip the book's
 * isOrder flag or a chapter's calpoint, and bindItem reads those to draw or hide the lock icon.
 * The activity needs a BookInfo passed in by open, and it does nothing without one.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.activity.reader.ReaderActivity;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.data.response.AccessTokenResponse;
import com.quavivex.android.LYReader.data.response.VolumeListResponse;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.PayOrder2;
import com.quavivex.android.LYReader.model.OrderPayResult;
import com.quavivex.android.LYReader.model.BookInfo3;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.download.BookDownloader;
import com.quavivex.android.LYReader.util.ReaderApi;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.BuyDialog;
import com.quavivex.android.LYReader.widget.AutoBuyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCatalogActivity extends SimpleActivity {

    /**
     * Both ids are copied from mData in onViewCreated; mBookId stays null when no BookInfo
     * arrived, which blocks the first request.
     */
    private String mBookId, mOutBookId;
    private CatalogAdapter adapter;
    /**
     * Backing list shared by the adapter and the click handler; pages are only ever appended, so
     * positions stay valid as more loads.
     */
    private List<BookInfo3> info = new ArrayList<BookInfo3>();
    /**
     * The book passed through open. Purchase handlers change its isOrder flag in place, so later
     * binds and clicks see the new state.
     */
    private BookInfo mData = null;

    /**
     * Puts the BookInfo into the "data" extra as a Serializable; onViewCreated reads it back with
     * getSerializableExtra under the same key.
     */
    public static void open(Context context, BookInfo mData) {
        Intent i = new Intent(context, BookCatalogActivity.class);
        i.putExtra("data", mData);
        context.startActivity(i);
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        // The title and the back button are wired by hand on this inflated bar; the back button
        // simply finishes the activity.
        View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null, false);
        ((TextView)actionBar.findViewById(R.id.tv_title)).setText("书籍目录");
        actionBar.findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionBar;
    }

    @Override
    protected void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        mData = (BookInfo) getIntent().getSerializableExtra("data");
        // The loading view is shown before the null checks, so with no BookInfo it stays up and no
        // request is made.
        showLoad();
        if (mData != null) {
            mBookId = String.valueOf(mData.getBookId());
            mOutBookId = mData.getOutBookId();
        }
        if(mBookId != null) {
            // The first page asks for 10 items from offset 0; later pages come through
            // requestDatas with the base class's offsets.
            requestDatas(0, 10);
        }
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        adapter = new CatalogAdapter();
        return adapter;
    }

    @Override
    protected void requestDatas(int startPos, int requestCount) {
        if (mData != null){
            // The same source-type-6-with-outBookId test is repeated in the click handler, so a
            // book that loads from outside also opens through the outside reader.
            if (!TextUtils.isEmpty(mData.getOutBookId()) && mData.getSourceType() == 6) {
                // Turns an offset into a 1-based page number and rounds a partial offset up to the
                // next page. For a count of 10: offset 0 gives page 1, offset 10 gives page 2, and
                // offset 15 gives 15/10+2 = page 3.
                int page = startPos % requestCount == 0 ? startPos / requestCount + 1 : startPos / requestCount + 2;
                requestExternalData(page, requestCount);
            }else {
                requestInternalData(startPos, requestCount);
            }
        }
    }

    /**
     * Asks for one slice of the catalogue by offset and count; the Volley callbacks update the
     * paging flags and the list.
     */
    private void requestInternalData(final int startPos, final int requestCount) {
        StringBuilder sb = new StringBuilder();
        sb.append(mApp.getBaseUrl()).append("/book/").append(mBookId).append("/cataloguesCharged");
        sb.append("?userId=").append(getAccount().getUserId());
        sb.append("&start=").append(String.valueOf(startPos));
        sb.append("&count=").append(String.valueOf(requestCount));
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String t) {
                handleResponse(t);
            }

            public void handleResponse(String response) {
                hideLoad();
                if (response != null) {
                    List<BookInfo3> informations = JsonModel.parseList(response, BookInfo3.class);
                    if (informations != null) {
                        // A non-empty page clears isLoading. hasNextPage is set only when the page
                        // is full, so a short page (say 7 of 10) ends the paging.
                        if (informations.size() > 0) {
                            adapter.addItems(informations);
                            isLoading = false;
                            if (informations.size() == requestCount) {
                                hasNextPage = true;
                            }
                        } else if(startPos != 0) {
                            showToast("已经到底了");
                        } else {
                            mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "暂无目录， 请重试");
                        }
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoad();
                Debugs.d("cqy", error.toString());
                mLoadingView.showNetworkError();
                // On failure the paging flags are reset much as after a full page, and a
                // network-error view and a toast are shown.
                hasNextPage = true;
                isLoading = false;
                showToast("加载失败，请稍后重试!");
            }
        };

        StringRequest request = new StringRequest(sb.toString(), listener, errorListener);
        Volley.getInstance().request(request);
    }

    /**
     * Runs two blocking ReaderApi calls off the main thread: it gets an access token with the user
     * id passed in all three slots, then fetches the chapter page. Any non-"0000" code or null
     * reply falls through to deliver an empty list.
     */
    private void requestExternalData(final int page, final int requestCount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<BookInfo3> listInfos = new ArrayList<BookInfo3>();
                String lecloudId = getAccount().getUserId();
                AccessTokenResponse response = ReaderApi.getUserContainer(lecloudId, lecloudId, lecloudId);
                if (response != null && "0000".equals(response.getCode())) {
                    VolumeListResponse listResponse = ReaderApi.getChapters(response.getAccessToken(), mOutBookId, String.valueOf(page),
                            String.valueOf(requestCount), "0");
                    if (listResponse != null && "0000".equals(listResponse.getCode())){
                        // Each message entry holds a group of chapter infos; these are flattened
                        // in order into one list of BookInfo3 items through toChapterItem.
                        if (listResponse.getMessage() != null && listResponse.getMessage().size() > 0){
                            for (int i = 0; i < listResponse.getMessage().size(); i++) {
                                for (int j = 0; j < listResponse.getMessage().get(i).getCharpterinfo().size(); j++) {
                                    listInfos.add(listResponse.getMessage().get(i).getCharpterinfo().get(j).toChapterItem());
                                }
                            }
                            // The early return keeps requestComplete to one call per request; the
                            // fall-through call below covers every failed or empty case.
                            requestComplete(listInfos, page, requestCount);
                            return;
                        }
                    }
                }
                requestComplete(listInfos, page, requestCount);
            }
        }).start();
    }

    /**
     * Hops back to the UI thread before touching the adapter or the views, because
     * requestExternalData calls it from its worker thread. The paging logic matches
     * requestInternalData, but the first page here is page 1 rather than offset 0.
     */
    private void requestComplete(final ArrayList<BookInfo3> items, final int page, final int requestCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoad();
                if (items.size() > 0) {
                    adapter.addItems(items);
                    isLoading = false;
                    if (items.size() == requestCount) {
                        hasNextPage = true;
                    }
                } else if(page != 1) {
                    showToast("已经到底了");
                } else {
                    mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "暂无目录， 请重试");
                }
            }
        });
    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    /**
     * Opens the separate purchase screen for the whole book with the given price, using the type
     * "1" book structure.
     */
    public void buyBook(int price) {
        Book book = Book.getBookStruct(mData, getAccount().getUserId(), "1");
        BuyBookActivity.open(mContext, book, price, true);
    }

    /**
     * Opens the reader at the chapter position with the type "1" structure and the extra true flag
     * used for trial reading.
     */
    private void tryRead(int position) {
        ReaderActivity.open(this, Book.getBookStruct(mData, getAccount().getUserId(), "1", true), position);
    }

    private void readBookUnicom(int position) {
        ReaderActivity.open(this, Book.getBookStruct(mData, getAccount().getUserId(), "2"), position);
    }

    /**
     * Downloads the book's trial file through the system DownloadManager. When the listener
     * reports progress -2, which the inline note marks as trial download success, the reader opens
     * at the tapped position.
     */
    public void downLoadTry(final int position) {
        BookDownloader downloader = new BookDownloader(mContext, (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE));
        downloader.setListener(new BookDownloader.DownloadListener2() {
            @Override
            public void onProgress(int progress) {
                Debugs.d("name",Thread.currentThread().toString());
                if (progress == -2) {// 下载欲览成功
                    Debugs.d("cqy", "开始读书");
                    tryRead(position);
                }
            }
        });
        downloader.startDownload(mData.getTryFilePath(), String.valueOf(mData.getBookId()),true);
    }

    /**
     * Buys the whole book for the given coin amount with calType "1" and calObj set to the book
     * id. The dialog that started the purchase is passed in so the result handler can close it.
     */
    private void buyBook(final Dialog dialog, int lecoin){
        Map<String, String> params = new HashMap<String, String>();
        String bookId = String.valueOf(mData.getBookId());
        String cpid = String.valueOf(mData.getCpid());
        String bookName = mData.getBookName();
        params.put("userId", getAccount().getUserId());
        params.put("bookId", bookId);
        params.put("calType", "1");
        params.put("calObj", bookId);
        params.put("lecoins", String.valueOf(lecoin));//阅币
        params.put("purchaser", getAccount().getUserId());
        params.put("purchaseType", "1");
        params.put("sourceType", "0");
        params.put("orderType", "1");
        params.put("version", String.valueOf(AppConfig.appVersionName));
        // The authorcator value encrypts one string joined in a fixed order: userId, bookId, "1",
        // bookId, userId, the coin amount, a literal "10", version, userId, "1", cpid, book name
        // and device model, then the key. Changing a param sent above without matching this string
        // makes the two disagree.
        params.put("authorcator", CryptoUtils.encrypt(
                getAccount().getUserId() + bookId + "1" + bookId +
                getAccount().getUserId() + lecoin + "10" +
                AppConfig.appVersionName + getAccount().getUserId() + "1" + cpid + bookName +
                AppConfig.deviceModel + "YOUR_SECRET_KEY", "YOUR_SECRET_KEY"));
        params.put("account", getAccount().getUserId());
        params.put("cpid", cpid);
        params.put("calObjName", bookName );
        params.put("salesChannel", AppConfig.deviceModel);
        params.put("releaseChannel", AppConfig.channelName);

        Response.Listener<OrderPayResult> rListener = new Response.Listener<OrderPayResult>() {
            @Override
            public void onResponse(OrderPayResult t) {
                handleOrder(t);
            }

            public void handleOrder(OrderPayResult orderPayResult) {
                dismissProgressDialog();
                if (orderPayResult != null) {
                    // Codes 0 and 2 both mark the book as ordered and broadcast it. Codes 0 and 1
                    // pass deductionCoins to updateBalance. Code 3 leaves the buy dialog open so
                    // the user can retry. Any other code only dismisses the progress dialog.
                    switch (orderPayResult.code) {
                        case 0: // 购买成功
                            dialog.dismiss();
                            getAccount().updateBalance((double)orderPayResult.deductionCoins);
                            mData.isOrder = true;
                            showToast("购买成功");
                            setBuyState(mData);
                            break;
                        case 1: // 余额不足
                            dialog.dismiss();
                            getAccount().updateBalance((double)orderPayResult.deductionCoins);
                            showToast("阅币不足,请充值");
                            break;
                        case 2: // 已经购买
                            dialog.dismiss();
                            mData.isOrder = true;
                            setBuyState(mData);
                            showToast("已购买过");
                            break;
                        case 3: // 购买失败
                            showToast("购买失败");
                            break;
                    }
                }
            }
        };
        Response.ErrorListener erListener1 = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showToast("购买失败");
            }
        };
        // The parameters go in the body via addParams.
        GsonRequest<OrderPayResult> gsonRequest = new GsonRequest<OrderPayResult>(Request.Method.POST,
                PayOrder2.payBuyUrl, OrderPayResult.class, rListener, erListener1) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both purchase requests send the same fixed authorization header value "default".
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("authorization","default");
                return headers;
            }
        };
        gsonRequest.addParams(params);
        // The progress dialog is shown just before sending; the success handler and the error
        // handler each dismiss it.
        showProgressDialog();
        Volley.getInstance().request(gsonRequest);
    }

    /**
     * Sends a "buy_book" broadcast carrying the book id. Because isOrder is now true,
     * notifyDataSetChanged makes bindItem draw every row unlocked.
     */
    private void setBuyState(BookInfo bookInfo) {
        Intent i = new Intent("buy_book");
        i.putExtra("bookId", String.valueOf(bookInfo.bookId));
        sendBroadcast(i);
        bookInfo.isOrder = true;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Buys the chapters listed in sequences for lecoin coins, using calType "3". The check below
     * is made against the locally cached balance; when it is short, the user goes to the balance
     * screen and no request is sent.
     */
    private void buyCatalog(final String sequences, final int lecoin, final BookInfo3 chapter, final int position){
        //跳到充值页
        if(getAccount().getBalance() < lecoin){
            MyBalanceActivity.open(mContext);
            return;
        }else{
            Map<String, String> params = new HashMap<String, String>();
            String bookId = String.valueOf(mData.getBookId());
            String cpid = String.valueOf(mData.getCpid());
            String bookName = mData.getBookName();
            params.put("userId", getAccount().getUserId());
            params.put("bookId", bookId);
            params.put("sequences", sequences);
            params.put("calType", "3");
            params.put("calObj", bookId);
            params.put("lecoins", String.valueOf(lecoin));//阅币
            params.put("purchaser", getAccount().getUserId());
            params.put("purchaseType", "1");
            params.put("sourceType", "0");
            params.put("orderType", "1");
            params.put("version", String.valueOf(AppConfig.appVersionName));
            // Built like the whole-book signature except that calType "3" replaces "1". The
            // sequences param is not part of the signed string.
            params.put("authorcator", CryptoUtils.encrypt(
                    getAccount().getUserId() + bookId + "3" + bookId +
                    getAccount().getUserId() + lecoin + "10" +
                    AppConfig.appVersionName + getAccount().getUserId() + "1" + cpid + bookName +
                    AppConfig.deviceModel + "YOUR_SECRET_KEY", "YOUR_SECRET_KEY"));
            params.put("account", getAccount().getUserId());
            params.put("cpid", cpid);
            params.put("calObjName", bookName );
            params.put("salesChannel", AppConfig.deviceModel);
            params.put("releaseChannel", AppConfig.channelName);

            Response.Listener<OrderPayResult> rListener = new Response.Listener<OrderPayResult>() {
                @Override
                public void onResponse(OrderPayResult t) {
                    handleBuy(t);
                }

                public void handleBuy(OrderPayResult orderPayResult) {
                    dismissProgressDialog();
                    if (orderPayResult != null) {
                        switch (orderPayResult.code) {
                            case 0: // 购买成功
                                getAccount().updateBalance((double)orderPayResult.deductionCoins);
                                showToast("购买成功");
                                // Only the tapped chapter's row is unlocked, even when the
                                // dialog's ids named several chapters.
                                setBuyState(chapter, position);
                                break;
                            case 1: // 余额不足
                                getAccount().updateBalance((double)orderPayResult.deductionCoins);
                                showToast("阅币不足,请充值");
                                break;
                            case 2: // 已经购买
                                showToast("所选章节都已购买过");
                                setBuyState(chapter, position);
                                break;
                            case 3: // 购买失败
                                showToast("购买失败");
                                break;
                        }
                    }
                }
            };
            Response.ErrorListener erListener1 = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    showToast("购买失败");
                }
            };
            // The chapter purchase posts to the app's own base URL, while the whole-book purchase
            // uses PayOrder2.payBuyUrl.
            GsonRequest<OrderPayResult> gsonRequest = new GsonRequest<OrderPayResult>(Request.Method.POST,
                    App.getInstance().getBaseUrl() + "/pay/leCoin/buyChapters", OrderPayResult.class, rListener, erListener1) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("authorization","default");
                    return headers;
                }
            };
            gsonRequest.addParams(params);
            showProgressDialog();
            Volley.getInstance().request(gsonRequest);
        }
    }

    /**
     * Setting calpoint to "0" meets the unlock condition in bindItem and sends a click on this row
     * down the read path instead of the buy path. Only this one position is rebound.
     */
    private void setBuyState(BookInfo3 chapter, int position) {
        chapter.calpoint = "0";
        mAdapter.notifyItemChanged(position);
    }

    private class CatalogAdapter extends HeaderFooterAdapter{

        /**
         * New items go into the activity's info list and the whole list is notified, so both
         * loaders can call this with a page of any size.
         */
        public void addItems(List<BookInfo3> newItems) {
            info.addAll(newItems);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public int getDataCount() {
            return info.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View catalogView = mInflater.inflate(R.layout.book_catalog_item, parent, false);
            return new CatalogViewHolder(catalogView);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            CatalogViewHolder catalogViewHolder = (CatalogViewHolder) holder;
            final BookInfo3 chapter = info.get(position);
            // 是否需要购买（1:需要 0：不需要）
            if("1".equals(chapter.getNeedBuy()) && !mData.isOrder() && !"0".equals(chapter.calpoint)) {
                catalogViewHolder.titleView.setText(chapter.getTitle());
                catalogViewHolder.titleView.setTextColor(getResources().getColor(R.color.color_999999));
                catalogViewHolder.lockIcon.setVisibility(View.VISIBLE);
            }else{
                catalogViewHolder.titleView.setText(chapter.getTitle());
                catalogViewHolder.titleView.setTextColor(getResources().getColor(R.color.black));
                catalogViewHolder.lockIcon.setVisibility(View.GONE);
            }
        }
        /**
         * Each row handles its own clicks and turns the adapter position into a data position
         * before it indexes info, so header rows are not counted.
         */
        class CatalogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private TextView titleView;
            private ImageView lockIcon;
            public CatalogViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_catalog);
                lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
                if (mData != null){
                    final int position = toDataPosition(getAdapterPosition());
                    final BookInfo3 chapter = info.get(position);
                    // Outside-source books skip every price check and open the outside reader
                    // straight away; the catalogue closes behind it.
                    if (!TextUtils.isEmpty(mData.getOutBookId()) && mData.getSourceType() == 6){
                        readBookUnicom(position);
                        finish();
                        return;
                    }
                    // The paid branch applies when isFee is anything but "0" and the book has not
                    // been ordered. Inside it, calpoint "1" marks a chapter that must be bought,
                    // and other chapters open for trial reading.
                    if(!"0".equals(mData.getIsFee()) && !mData.isOrder()) { // 若标记为有试读部分并且没有被订购
                        if (chapter.calpoint.equals("1")){// 非试读章节群点收费
                            // Picks the first positive price in this order: limited-time price,
                            // then promotion price, then the normal price. With limit 0, promotion
                            // 30 and normal 50, the price is 30.
                            int price = mData.limitPriceCoin > 0 ? mData.limitPriceCoin
                                    : mData.promotionPriceCoin > 0?  mData.promotionPriceCoin : mData.priceCoin;
                            // Books with feeType "1" or "2" are sold by chapter through
                            // AutoBuyDialog; all others are sold whole through BuyDialog at the
                            // price chosen above.
                            if("1".equals(mData.feeType) || "2".equals(mData.feeType)){
                                AutoBuyDialog autoBuyDialog = new AutoBuyDialog(mContext, chapter,
                                        getAccount().getBalance(), false);
                                autoBuyDialog.setConfirmListener(new AutoBuyDialog.OnAutoBuyConfirmListener() {
                                    @Override
                                    public void onConfirm(AutoBuyDialog dialog, String ids, int coinNum) {
                                        dialog.dismiss();
                                        // The dialog supplies the chapter ids and the coin total.
                                        // Its own dismiss runs first, and buyCatalog then shows
                                        // the progress dialog.
                                        buyCatalog(ids, coinNum, chapter, position);
                                    }
                                });
                                autoBuyDialog.show();
                            }else{
                                BuyDialog buyDialog = new BuyDialog(mContext, price);
                                buyDialog.setBuyListener(new BuyDialog.BuyListener() {
                                    @Override
                                    public void onBuy(BuyDialog dialog, int result) {
                                        // The BuyDialog is passed along so that buyBook's result
                                        // handler can close it on success, on low balance or when
                                        // the book is already bought.
                                        buyBook(dialog, result);
                                    }
                                });
                                buyDialog.show();
                            }
                        } else if(!TextUtils.isEmpty(mData.outBookId)){
                            ReaderActivity.open(mContext, Book.getReadBook(mData, "2", true, false, 1), position);
                            finish();
                        } else {
                            ReaderActivity.open(mContext, Book.getReadBook(mData, "1", true, true, 0), position);
                            finish();
                        }
                    } else { // 没有试读部分可以直接阅读下载全书
                        // The same outside-id check is repeated for ordered or free books.
                        if(!TextUtils.isEmpty(mData.outBookId)){
                            ReaderActivity.open(mContext, Book.getReadBook(mData, "2", true, false, 1), position);
                            finish();
                        } else {
                            // Full reading, with both flags false, happens only when
                            // hasEpubFileOrFree accepts the book id; otherwise the server's trial
                            // text is read, as in the paid branch.
                            if (BookDownloader.hasEpubFileOrFree(String.valueOf(mData.getBookId()), true)) {
                                ReaderActivity.open(mContext, Book.getReadBook(mData, "1", false, false, 0), position);
                                finish();
                            }else{ // 读后台的试读
                                ReaderActivity.open(mContext, Book.getReadBook(mData, "1", true, true, 0), position);
                                finish();
                            }
                        }
                    }
                }
            }
        }
    }

}
