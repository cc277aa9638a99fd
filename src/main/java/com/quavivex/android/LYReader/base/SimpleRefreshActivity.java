/*
 * Activity base that wraps its list in a pull-to-refresh view from the refresh layout and takes
 * the recycler view from inside it, so refreshing and the list share one view.
 */
package com.quavivex.android.LYReader.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.refresh.RefreshBase;
import com.quavivex.android.LYReader.refresh.RefreshRecyclerView;
import com.quavivex.android.LYReader.widget.LoadingView;

public abstract class SimpleRefreshActivity extends AbsSimpleActivity {

    protected RefreshRecyclerView mRefresh;


    @Override
    protected int getLayoutRes() {
        return R.layout.base_refresh_recyclerview;
    }

    @Override
    protected void initView(View mRootView) {

        mLoadingView = (LoadingView) mRootView.findViewById(R.id.lv_loading);

        mRefresh = (RefreshRecyclerView) mRootView.findViewById(R.id.refresh_base);
        mRecyclerView = (RecyclerView) mRefresh.getRefreshView();

        //刷新
        mRefresh.setOnRefreshListener(new RefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts paging: the page goes back to 0, isLoading is set and
                // loadingType becomes 0 before the subclass's refresh reloads the data.
                currentPage = 0;
                isLoading = true;
                loadingType = 0;

                refresh();
            }
        });
    }

    protected abstract void refresh();


    public void showLoad() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoad() {
        mLoadingView.setVisibility(View.GONE);
    }
}
