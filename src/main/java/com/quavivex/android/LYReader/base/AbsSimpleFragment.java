/*
 * Fragment version of the single-list base, with paged loading and optional broadcast listening.
 * onCreate registers a receiver on the host activity for the subclass's actions. onCreateView
 * inflates the layout, lets initView bind views, and attaches the layout manager, the adapter and
 * a scroll listener that requests the next page when the end of the list shows. Loading is gated
 * by isLoading and hasNextPage, which the subclass maintains. onDestroy unregisters the receiver,
 * and received broadcasts reach handleBroadcast unless they carry this fragment's own hashCode.
 */
package com.quavivex.android.LYReader.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.widget.LoadingView;

/**
 * 简单页面基类，适用于页面只有列表的情况，列表使用RecyclerView来实现
 */
abstract class AbsSimpleFragment extends BaseFragment {

    protected BaseReceiver receiver;
    protected HeaderFooterAdapter adapter;
    protected RecyclerView recyclerView;
    protected LoadingView loadingView;
    protected LinearLayoutManager layoutManager;
    /**
     * True until the subclass's first load completes, which blocks scroll-triggered requests.
     */
    protected boolean isLoading = true;
    protected boolean hasNextPage;
    // 从第几页请求数据
    protected int currentPage = 1;
    // 每页显示的数量
    protected int pageCount = 10;

    /**
     * Not read here; subclasses may use it.
     */
    protected int loadingType = 0;

    @Override
    public void onCreate( Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // super.onCreate must run first, because BaseFragment.onCreate sets the activity used to
        // register the receiver.
        String[] actions = registerActions();
        if (actions != null) {
            receiver = new BaseReceiver();
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            activity.registerReceiver(receiver, filter);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // initView must assign recyclerView before it is configured below.
        initView(view);
        layoutManager = initLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        adapter = initAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                // Both flags and the end-of-list check are needed, e.g. with 8 items and last
                // visible position 7 a request fires only if a next page exists and no load is
                // running.
                if (adapter != null && !isLoading &&hasNextPage &&
                		layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // Raised before requestDatas so later scroll events are ignored until the
                    // subclass resets it.
                    isLoading = true;
                    // The next request starts at the number of data items the adapter holds.
                    int startPos = adapter.getDataCount();
                    requestDatas(startPos, pageCount);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Registered on the activity in onCreate, so it is unregistered there too, only when
            // registration happened.
            activity.unregisterReceiver(receiver);
        }
    }
    
    protected LinearLayoutManager initLayoutManager(){
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		return manager;
    }
    
    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract int getLayoutRes();

    protected abstract void requestDatas(int startPos, int pageCount);

    protected abstract void initView( View v);

    protected abstract HeaderFooterAdapter initAdapter();

    protected abstract String[] registerActions();

    /**
     * Receives filtered broadcasts; the default does nothing.
     */
    protected void handleBroadcast(String action, Intent intent){
    }

    protected class BaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive( Context context,  Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // 忽略本页面自己发出的广播
            if (intent.getIntExtra("broadcastFrom", 0) == AbsSimpleFragment.this.hashCode()) {
                return;
            }
            handleBroadcast(action, intent);
        }
    }

}
