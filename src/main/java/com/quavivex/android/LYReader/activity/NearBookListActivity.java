/*
 * Shows a paged list of books near the user's stored position, fetched from the server and
 * appended to a BookListAdapter. onViewCreated shows the loading indicator and asks for the first
 * ten items. Later pages come through requestDatas, called with a start offset and a count. Each
 * successful response appends its items, clears isLoading and may set hasNextPage, the flags the
 * paging logic reads before it asks for another page.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.BookListAdapter;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.BookRecommend;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.DateUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearBookListActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Kept from initAdapter so that the response listener appends every page to the same adapter
     * the screen displays.
     */
    private BookListAdapter mAdapter;

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, NearBookListActivity.class));
    }

    @Override
    protected View onCreateActionBar(Bundle bundle) {
        View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
        view.findViewById(R.id.iv_menu).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText("附近");
        view.findViewById(R.id.iv_return).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onViewCreated(View mainView, Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);
        showLoad();
        requestDatas(0, 10);
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        mAdapter = new BookListAdapter(mContext, mInflater);
        return mAdapter;
    }

    /**
     * Sends one page request, where start is the offset into the server's results and count is the
     * page size. Both are passed on as parameters. The coordinates are read from AccountManager's
     * stored location and converted with toString, so a location with latitude and longitude must
     * already exist when this runs.
     */
    @Override
    protected void requestDatas(final int start, final int count) {
        Response.Listener<BookRecommend[]> listener = new Response.Listener<BookRecommend[]>() {
            @Override
            public void onResponse(BookRecommend[] response) {
                handleNearBooks(response);
            }

            private void handleNearBooks(BookRecommend[] dates) {
                hideLoad();
                // A null body is handled like an empty page, so both go to the else branch below.
                List<BookRecommend> books = dates == null ? null : Arrays.asList(dates);
                if (books != null && books.size() > 0) {
                    mAdapter.addItems(books);
                    isLoading = false;
                    // A full page suggests more remain. For example, requestDatas(0, 10) returning
                    // 10 books sets hasNextPage, while 7 books leave the flag as it was.
                    if (books.size() == count) {
                        hasNextPage = true;
                    }
                } else {
                    // An empty first page stays silent. Only an empty later page, such as one with
                    // start 10, shows the end-of-list toast.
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
        String url = App.getInstance().getBaseUrl() + "/exchangebook/userLocation/nearbyBook";
        GsonRequest<BookRecommend[]> request = new GsonRequest<BookRecommend[]>(url, BookRecommend[].class, listener,
                errorListener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", getAccount().getId());
        params.put("latitude", AccountManager.getInstance().getLocationInfo().getLatitude().toString());
        params.put("longitude", AccountManager.getInstance().getLocationInfo().getLongitude().toString());
        params.put("newDate", DateUtils.formatNow(""));
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));

        request.addParams(params);
        // The request is only queued here. The listener runs later with the response, so nothing
        // in this method waits for data.
        Volley.getInstance().request(request);
    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the action bar's return icon is wired to this listener, and tapping it closes the
        // screen.
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }

}
