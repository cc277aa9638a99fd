/*
 * Fragment base on the shared recycler-view layout that binds only the inherited loading view and
 * recycler view, with no background loader.
 */
package com.quavivex.android.LYReader.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.widget.LoadingView;

public abstract class SimpleFragment extends AbsSimpleFragment {

    @Override
    protected int getLayoutRes() {
        return R.layout.base_recyclerview;
    }

    @Override
    protected void initView(View mRootView) {
        loadingView = (LoadingView) mRootView.findViewById(R.id.lv_loading);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView_base);
    }
}
