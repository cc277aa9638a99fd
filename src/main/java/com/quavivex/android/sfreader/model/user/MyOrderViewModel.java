/*
 * Lists the user's ordered content with no filtering. start() calls MyOrderModel.loadPage, and the
 * model's results arrive in onPostLoad, which wraps each ContentInfo in an ItemViewModel and
 * publishes them through bItems. checkIsItemsEmpty then switches between the no-data view and the
 * content view. onRelease cancels the model's load, and hasLoadedData turns true after the first
 * successful result, which stops isNeedReStart from asking for another load.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Context;
import android.view.View;

import com.quavivex.android.callback.LoadCallback;
import com.quavivex.android.binding.command.OnItemClickCommand;
import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.sfreader.model.common.PagingLoadModel;
import com.quavivex.android.sfreader.model.common.PagingLoadViewModel;
import com.quavivex.android.sfreader.ui.UiHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class MyOrderViewModel extends PagingLoadViewModel implements LoadCallback{
	
	private MyOrderModel mMyOrderModel;
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final IntegerObservable bNoDateVisibility = new IntegerObservable(View.VISIBLE);
	public final IntegerObservable bContentVisibility = new IntegerObservable(View.GONE);
	public final OnItemClickCommand bOnItemClickCommand = new MyOrderItemClickCommand(this);
	private ArrayList<ContentInfo> mDataSource;
	
	public MyOrderViewModel(Context context, UiHost host) {
		super(context, host);
		mMyOrderModel = new MyOrderModel();
		mMyOrderModel.addCallBack(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		tryStartNetTack(this);
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
		// The model's load is cancelled after the base release steps have run.
		mMyOrderModel.cancel();
	}
	
	@Override
	public boolean onFail(Exception e, String tag, Object... params) {
		super.onFail(e, tag, params);
		// Whatever the base class returns, this callback always reports false.
		return false;
	}
	
	@Override
	public boolean onPostLoad(Object data, String tag, boolean isCache,
			boolean is404, Object... params) {
		// The base handling runs before the items are rebuilt.
		super.onPostLoad(data, tag, isCache, is404, params);
		if(data != null && !is404){
			if(mDataSource == null){
			    // Captured only once; later successful loads rebuild the rows from this same list
			    // reference.
			    mDataSource = mMyOrderModel.getData();
			}
			ArrayListObservable<ItemViewModel> itemDataSource = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	        for (ContentInfo contentInfo : mDataSource){
			    itemDataSource.add(newItemViewModel(contentInfo));
	        }
			bItems.setAll(itemDataSource);
		}
		// Runs even for null data or 404, so a failure before any success shows the no-data view,
		// while a failure after a success keeps the earlier rows visible.
		checkIsItemsEmpty();
	    hideLoadView();
		return false;
	}
	
	/**
	 * 如果为空，显示“无数据”
	 */
	private void checkIsItemsEmpty(){
		// An empty list, the state before any successful load, shows the no-data view and hides
		// the content.
		if(bItems == null || bItems.size()<=0){
			bNoDateVisibility.set(View.VISIBLE);
			bContentVisibility.set(View.GONE);
		}else{
			bNoDateVisibility.set(View.GONE);
			bContentVisibility.set(View.VISIBLE);
		}
	}
	
	@Override
	protected boolean hasLoadedData() {
		return mDataSource != null;
	}
	
	private ItemViewModel newItemViewModel(ContentInfo contentInfo){
		ItemViewModel itemViewModel = new ItemViewModel(this);
		itemViewModel.contentInfo = contentInfo;;
		itemViewModel.bCoverUrl.set(contentInfo.getCoverPath());
		itemViewModel.bBookName.set(contentInfo.getBookName());
		// The author name passes through a string resource that takes it as a format argument.
		itemViewModel.bAuthorName.set(getContext().getString(2131297832, contentInfo.getAuthorName()));
		return itemViewModel;
	}

	@Override
	public boolean isNeedReStart() {
		return !hasLoadedData();
	}
	
	@Override
	public boolean isStop() {
		// Reports stopped whenever the model is not started, whether or not data has already
		// loaded.
		return !mMyOrderModel.isStart();
	}
	
	@Override
	public void start() {
		mMyOrderModel.loadPage();
	}

	@Override
	protected PagingLoadModel<?> getPagingLoadModel() {
		return mMyOrderModel;
	}

	/**
	 * Binding holder for one order row; it keeps the source ContentInfo and the three observables
	 * that newItemViewModel sets.
	 */
	public static class ItemViewModel{
		public ContentInfo contentInfo;
		final MyOrderViewModel parentViewModel;
		
		public final StringObservable bCoverUrl;
		public final StringObservable bBookName;
		public final StringObservable bAuthorName;
		public ItemViewModel(MyOrderViewModel parentVieWModel) {
			this.parentViewModel = parentVieWModel;
			bCoverUrl = new StringObservable();
			bBookName = new StringObservable();
			bAuthorName = new StringObservable();
		}
	}
}
