/*
 * Runs the e-book store screen as a chain of network requests, each started from the previous
 * one's callback. onViewCreated shows the background loader and asks for the banner list. A
 * non-null banner response starts the first book list; its callback starts the second, and the
 * second's starts the third, so the sections arrive in that order. Each list goes to its own
 * section of the ShoppingMallAdapter. The third request hides the background loader. onPause and
 * onResume stop and restart the banner's auto-scrolling.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response.ErrorListener;
import com.android.volley.work.Response.Listener;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.ShoppingMallAdapter;
import com.quavivex.android.LYReader.adapter.ShoppingMallAdapter.BannerViewHolder;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.BookSubject;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

public class ShoppingMallActivity extends SimpleActivity implements OnClickListener
{
    private ShoppingMallAdapter adapter;
    /**
     * Holds the newest first-section result. The same list instance is handed to the adapter in
     * initAdapter, and it is cleared and refilled on each non-empty response of the first book
     * request.
     */
    private List<BookInfo> info = new ArrayList<BookInfo>();
    /**
     * Handed to the adapter when it is built. Banner data reaches the adapter through addBanners,
     * not through this list.
     */
    private List<BookSubject> mSubjectInfos = new ArrayList<BookSubject>();

    public static void launcher(Context context) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState)
    {
        // Inflated with a null root because the view is returned to the base class as the action
        // bar.
        View actionBarLayout = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
        ((TextView)actionBarLayout.findViewById(R.id.tv_title)).setText("电子书城");
        actionBarLayout.findViewById(R.id.iv_return).setOnClickListener(this);
        ImageView searchView = (ImageView)actionBarLayout.findViewById(R.id.iv_menu);
        searchView.setImageResource(R.drawable.icon_search_big);
        searchView.setOnClickListener(this);
        // Returning true consumes the long press, so it shows the search hint toast and no click
        // follows.
        searchView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickToast(v, "搜索");
                return true;
            }
        });
        return actionBarLayout;
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        // Built from the two lists above so the adapter and this activity share the same
        // instances.
        adapter = new ShoppingMallAdapter(mContext, mInflater, info, mSubjectInfos);
        return adapter;
    }

    @Override
    protected void requestDatas(final int start,final int count)
    {
        // The query is appended straight onto recommend100029Url, so that base URL must already
        // end with a query separator. For example, start 0 and count 10 add "start=0&count=10".
        String url = BookInfo.recommend100029Url + "start=" + start + "&count=" + count;
        Listener<String> listener = new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugs.d("ShopMall", response);
                // A null response ends the chain here: requestDatas1 is never called and the
                // background loader stays visible.
                if (response != null) {
                    List<BookInfo> list = JsonModel.parseList(response, BookInfo.class);
                    if(list.size()>0){
                        Debugs.i("leyue", list.size() + " size");
                        // Clearing before addAll makes info hold only this response rather than a
                        // growing history.
                        info.clear();
                        info.addAll(list);
                        int count = mLayoutManager.getItemCount();
                        adapter.addRecommendBooks(list);
                        isLoading = false;
                        hasNextPage = false;
                        // The next section always starts at offset 0 with 10 items, whatever
                        // paging values this call received.
                        requestDatas1(0, 10);
                    }else{
                        requestDatas1(0, 10);
                        // The end-of-list toast only appears when a later page comes back empty,
                        // not when the first page does.
                        if(start != 0){
                            showToast("没有更多了");
                        }
                        isLoading = true;
                        hasNextPage = false;
                    }
                }

            }
        };

        // A failed first request still moves on to the second section, so one failed section does
        // not block the others.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Debugs.d("ShopMall", error.toString());
                requestDatas1(0, 10);
                isLoading = false;
                hasNextPage = true;
            }
        };

        StringRequest request = new StringRequest(url, listener, errorListener);
        Volley.getInstance().request(request);
    }

    public void requestDatas1(final int start,final int count)
    {
        // Second section of the chain. It is called only from the first section's callbacks, and
        // its results go to addNewBooks.
        String url = BookInfo.recommend100030Url + "start=" + start + "&count=" + count;
        Listener<String> listener = new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Called before the null check, so the third section is requested even when this
                // response is null.
                requestDatas2(0, 10);
                Debugs.d("ShopMall", response);
                if (response != null) {
                    List<BookInfo> list = JsonModel.parseList(response, BookInfo.class);
                    if(list.size()>0){
                        Debugs.i("leyue", list.size() + " size");
                        adapter.addNewBooks(list);
                    }else{
                        if(start != 0){
                            showToast("没有更多了");
                        }
                    }
                    isLoading = false;
                    hasNextPage = false;
                }

            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Debugs.d("ShopMall", error.toString());
                requestDatas2(0, 10);
                isLoading = false;
                hasNextPage = true;
            }
        };

        StringRequest request = new StringRequest(url, listener, errorListener);
        Volley.getInstance().request(request);
    }

    public void requestDatas2(final int start,final int count)
    {
        // Last request of the chain. Its results go to addUnionBooks and it does not start any
        // further request.
        String url = BookInfo.recommend100031Url + "start=" + start + "&count=" + count;
        Listener<String> listener = new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugs.d("ShopMall", response);
                // Hides the loader shown in onViewCreated. The error callback does the same, so
                // the loader is hidden whether this request succeeds or fails.
                hideBgLoad();
                if (response != null) {
                    List<BookInfo> list = JsonModel.parseList(response, BookInfo.class);
                    if(list.size()>0){
                        Debugs.i("leyue", list.size() + " size");
                        adapter.addUnionBooks(list);
                    }else{
                        if(start != 0){
                            showToast("没有更多了");
                        }
                    }
                    isLoading = false;
                    hasNextPage = false;
                }

            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Debugs.d("ShopMall", error.toString());
                hideBgLoad();
                isLoading = false;
                hasNextPage = true;
            }
        };

        StringRequest request = new StringRequest(url, listener, errorListener);
        Volley.getInstance().request(request);
    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    @Override
    protected void onViewCreated(View view, Bundle bundle) {
        // The banner request comes first; the book sections are requested only from its success
        // callback.
        showBgLoad();
        reqeustBaner();
    }

    /**
     * 获取轮播图
     */
    private void reqeustBaner()
    {
        ErrorListener errorListener = new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Debugs.d("ShopMall", error.toString());
                // On banner failure the network error view is shown and no book request is
                // started.
                mLoadingView.showNetworkError();
            }
        };
        Listener<String> listener = new Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                mLoadingView.hide();
                Debugs.d("ShopMall", response);
                if (response != null) {
                    List<BookSubject> list = JsonModel.parseList(response, BookSubject.class);
                    // Banners are added only when the parsed list is non-null and non-empty. The
                    // book chain starts either way.
                    if(list != null && list.size()>0) {
                        adapter.addBanners(list);
                    }

                    // Reached only for a non-null banner response.
                    requestDatas(0, 10);
                }
            }
        };

        StringRequest request = new StringRequest(BookSubject.subjectListUrl, listener, errorListener);
        Volley.getInstance().request(request);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mRecyclerView ) {
            // Only the holder at adapter position 0 is checked, because that is where the banner
            // can sit. The lookup can give null when that row is not laid out, so the null check
            // must stay.
            ViewHolder vh = mRecyclerView.findViewHolderForPosition(0);
            if ( null != vh && vh instanceof BannerViewHolder) {
                BannerViewHolder bvh = (BannerViewHolder)vh;
                bvh.getBannerPager().setAutoScrolling(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mRecyclerView ) {
            // Mirrors onPause: auto-scrolling restarts only when the banner holder at position 0
            // currently exists.
            ViewHolder vh = mRecyclerView.findViewHolderForPosition(0);
            if ( null != vh && vh instanceof BannerViewHolder) {
                BannerViewHolder bvh = (BannerViewHolder)vh;
                bvh.getBannerPager().setAutoScrolling(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen and the menu icon opens hot search. Any other id is
        // ignored.
        switch ( v.getId() ) {
        case R.id.iv_return :{
            finish();
            break;
        }
        case R.id.iv_menu :{
            SearchHotActivity.open(mContext);
            break;
            }
        default:{
            break;
        }
        }
    }

}
