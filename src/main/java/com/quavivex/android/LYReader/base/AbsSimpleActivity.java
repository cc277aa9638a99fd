/*
 * Base for activities whose screen is one RecyclerView list loaded page by page, with optional
 * broadcast listening. BaseActivity's onCreate calls onBaseCreate, which registers a receiver for
 * the subclass's actions. It then calls onCreateView, which inflates the layout, lets initView
 * bind the views, and attaches the layout manager, the adapter and a scroll listener. The listener
 * asks for the next page once the last item is visible, but only while isLoading is false and
 * hasNextPage is true, so subclasses must clear isLoading after each load. onDestroy unregisters
 * the receiver.
 */
package com.quavivex.android.LYReader.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.widget.LoadingView;

public abstract class AbsSimpleActivity extends BaseActivity {

    protected BaseReceiver mReceiver;
    protected HeaderFooterAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected LoadingView mLoadingView;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Starts true, so scrolling requests nothing until the subclass finishes its first load and
     * clears it.
     */
    protected boolean isLoading = true;
    protected boolean hasNextPage;
    protected int currentPage = 0;
    /**
     * Page size passed to requestDatas on every scroll-triggered load.
     */
    protected int pageCount = 10;

    protected int loadingType = 0;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // A null array means no receiver is created, and onDestroy then skips unregistering.
        String[] actions = registerActions();
        if (actions != null) {
            mReceiver = new BaseReceiver();
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected final View onCreateView(ViewGroup parent,
            Bundle savedInstanceState) {
        View view = mInflater.inflate(getLayoutRes(), parent, false);
        // initView must assign mRecyclerView, because the following lines dereference it.
        initView(view);
        mLayoutManager = initLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mAdapter != null && !isLoading && hasNextPage) {
                    // Triggers when the last visible position reaches the final adapter position,
                    // e.g. 12 items and last visible 11 gives 11 >= 11.
                    if (mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                        // Set before the request so the many onScrolled calls that follow do not
                        // issue duplicate requests for the same page.
                        isLoading = true;
                        // The next page starts at the adapter's data count, not at its item count.
                        int startPos = mAdapter.getDataCount();
                        requestDatas(startPos, pageCount);
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // mContext is this activity, so this matches the registerReceiver call made in
            // onBaseCreate.
            mContext.unregisterReceiver(mReceiver);
        }
    }

    protected LinearLayoutManager initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        return manager;
    }

    protected abstract int getLayoutRes();

    protected abstract void initView(View v);

    protected abstract HeaderFooterAdapter initAdapter();

    protected abstract void requestDatas(int startPos, int pageCount);

    protected abstract String[] registerActions();

    /**
     * Hook for received broadcasts; the default ignores them.
     */
    protected void onReceive(String action, Intent intent) {
    }

    protected class BaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // 忽略本页面自己发出的广播
            if (intent.getIntExtra("broadcastFrom", 0) == AbsSimpleActivity.this.hashCode()) {
                return;
            }
            AbsSimpleActivity.this.onReceive(action, intent);
        }
    }

}
