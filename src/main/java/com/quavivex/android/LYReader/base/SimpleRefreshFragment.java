/*
 * Fragment base that takes its recycler view from inside the pull-to-refresh view of the refresh
 * layout and, on each pull, restarts paging from page 0 before calling the subclass's refresh.
 */
package com.quavivex.android.LYReader.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.refresh.RefreshBase;
import com.quavivex.android.LYReader.refresh.RefreshRecyclerView;
import com.quavivex.android.LYReader.widget.LoadingView;

public abstract class SimpleRefreshFragment extends AbsSimpleFragment {

    protected RefreshRecyclerView mRefresh;


    @Override
    protected final int getLayoutRes() {
        return R.layout.base_refresh_recyclerview;
    }

    @Override
    protected void initView(View mRootView) {

        loadingView = (LoadingView) mRootView.findViewById(R.id.lv_loading);

        mRefresh = (RefreshRecyclerView) mRootView.findViewById(R.id.refresh_base);
        recyclerView = (RecyclerView) mRefresh.getRefreshView();

        //刷新
        mRefresh.setOnRefreshListener(new RefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                isLoading = true;
                loadingType = 0;

                refresh();
            }
        });
    }

    protected abstract void refresh();
}
