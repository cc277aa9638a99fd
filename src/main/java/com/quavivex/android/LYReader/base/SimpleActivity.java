/*
 * Base activity that uses the shared recycler-view layout and binds its views, adding a background
 * loading view next to the inherited loading view and recycler view.
 */
package com.quavivex.android.LYReader.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.widget.LoadingView;

public abstract class SimpleActivity extends AbsSimpleActivity {

    protected LoadingView mBgLoadingView;

    @Override
    protected int getLayoutRes() {
        return R.layout.base_recyclerview;
    }

    @Override
    protected void initView(View mRootView) {
        mBgLoadingView = (LoadingView) mRootView.findViewById(R.id.bg_loading);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.lv_loading);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView_base);
    }

    /**
     * The background and foreground loaders are toggled independently; GONE takes a loader out of
     * the layout instead of only hiding it.
     */
    public void showBgLoad() {
        mBgLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideBgLoad() {
        mBgLoadingView.setVisibility(View.GONE);
    }

    public void showLoad() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoad() {
        mLoadingView.setVisibility(View.GONE);
    }
}
