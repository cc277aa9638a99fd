/*
 * View model for the bookshelf screen. It creates a BookShelfModel, registers itself as the
 * model's callback and registers two broadcast receivers, one for bookmark updates and one for
 * download changes. onStart begins the load, and onPostLoad turns the resulting bookmarks into row
 * view models and switches between the no-data hint and the content. Edit-mode helpers show
 * checkboxes, set every row's selection and remove checked rows, deleting them from the database.
 * finish unregisters both receivers, so it must run once for each constructed instance.
 */
package com.quavivex.android.sfreader.model.bookShelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavivex.android.binding.command.OnItemClickCommand;
import com.quavivex.android.binding.command.OnItemLongClickedCommand;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.model.BaseLoadDataViewModel;
import com.quavivex.android.sfreader.ui.ViewInvoker;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;
import java.util.Iterator;

public class BookShelfViewModel extends BaseLoadDataViewModel {
	
	public static final String ACTION_SYSTEM_BOOKMARK_UPDATE = "com.quavivex.android.sfreader.model.bookShelf.BOOKMARK_UPDATE";
	/**
	 * These what codes tag the messages that DownloadProgressReceiver posts to mHandler, one for
	 * progress broadcasts and one for state broadcasts.
	 */
	private static final int MSG_WHAT_ON_PROGRESS_CHANGE = 0;
	private static final int MSG_WHAT_ON_STATE_CHANGE = 1;

	public final ArrayListObservable<BookShelfViewModel$ItemViewModel> bItems = new ArrayListObservable<BookShelfViewModel$ItemViewModel>(BookShelfViewModel$ItemViewModel.class);
	/**
	 * The no-data hint starts visible and the content starts hidden. checkIsItemsEmpty flips them
	 * after each load and each removal.
	 */
	public final IntegerObservable bNoDateVisibility = new IntegerObservable(View.VISIBLE);
	public final IntegerObservable bContentVisibility = new IntegerObservable(View.GONE);
	public final OnItemClickCommand bOnItemClickCommand = new ShelfItemClickCommand(this);
	public final OnItemLongClickedCommand bOnItemLongClickedCommand = new ShelfItemLongClickCommand(this);
	
	boolean mIsSelectAll;
	BookShelfViewModel$TitleViewHandler mTitleViewHandler;
	private BroadcastReceiver mBookMarkReceiver = new BookmarkReceiver(this);
	// 接收下载信息Receiver
	private DownloadProgressReceiver mDonwloadListener;
	/**
	 * Receives the download messages, with the broadcast's extras Bundle as obj.
	 */
	Handler mHandler = new ShelfMessageHandler(this);
	BookShelfModel mBookShelfModel;
	/**
	 * Holds the last loaded bookmarks. onPostLoad clears and refills it, and the rows are rebuilt
	 * from it.
	 */
	ArrayList<Bookmark> mDataSource;//数据源
	
	public BookShelfViewModel(Context pContext, ViewInvoker pViewInvoker) {
		super(pContext, pViewInvoker);
		mDataSource = new ArrayList<Bookmark>();
		mBookShelfModel= new BookShelfModel();
		// Registered before onStart calls start, so the callback is in place before loading
		// begins.
		mBookShelfModel.addCallBack(this);
		IntentFilter tIntentFilter=new IntentFilter(ACTION_SYSTEM_BOOKMARK_UPDATE);
		tIntentFilter.addAction("UPDATE_BOOKSHELF");
		// This receiver and the download receiver below stay registered until finish unregisters
		// them.
		this.getContext().registerReceiver(mBookMarkReceiver, tIntentFilter);
		IntentFilter tDownloadFilter = new IntentFilter();
		tDownloadFilter.addAction("com.quavivex.action.downloadProgressChange");
		tDownloadFilter.addAction("com.quavivex.action.downloadStateChange");
		if (mDonwloadListener == null) {
			mDonwloadListener = new DownloadProgressReceiver();
			getContext().registerReceiver(mDonwloadListener, tDownloadFilter);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mBookShelfModel.start();//开始加载数据
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
		mBookShelfModel.cancel();//取消加载
	}
	
	@Override
	public boolean onPreLoad(String pTag, Object... params) {
		showLoadView();
		return false;
	}

	@Override
	public boolean onPostLoad(Object pResult, String pTag, boolean pSuccess,
			boolean pCanceled, Object... params) {
		//加载成功,把获得的数据转换成界面要显示的内容
		if(pResult != null && !pCanceled){
			ArrayList<Bookmark> tBookmarks = (ArrayList<Bookmark>)pResult;
			if(tBookmarks!=null){
				mDataSource.clear();
				mDataSource.addAll(tBookmarks);
			}	
			// The rows are built in a separate list and then handed to bItems in one setAll call.
			ArrayListObservable<BookShelfViewModel$ItemViewModel> tArrayListObservable = 
					new ArrayListObservable<BookShelfViewModel$ItemViewModel>(BookShelfViewModel$ItemViewModel.class);
			for (Bookmark tBookmark : mDataSource) {
				BookShelfViewModel$ItemViewModel tItemViewModel = newItemViewModel(tBookmark);
				tArrayListObservable.add(tItemViewModel);			
			}
			bItems.setAll(tArrayListObservable);
			checkIsItemsEmpty();//检测时候需要显示无数据提示
		}	
		// Runs on every outcome, pairing with showLoadView in onPreLoad.
		hideLoadView();
		return false;
	}

	@Override
	public boolean onFail(Exception pException, String pTag, Object... params) {
		return false;
	}
	
	/**
	 * 检测时候需要显示无数据提示
	 */
	private void checkIsItemsEmpty(){
		if(bItems!=null&&bItems.size()>0){
			bNoDateVisibility.set(View.GONE);
			bContentVisibility.set(View.VISIBLE);
		}else{
			bNoDateVisibility.set(View.VISIBLE);
			bContentVisibility.set(View.GONE);
		}
	}

	/**
	 * 批量设置每个Item ViewModel 的 CheckBox 是否显示
	 * @param visibility CheckBox 的可见性
	 */
	final void setItemCheckBoxVisibility(int visibility) {
		if(bItems!=null){
			Iterator<BookShelfViewModel$ItemViewModel> tListIterator = bItems.iterator();
			BookShelfViewModel$ItemViewModel tNext;
			while(tListIterator.hasNext()){
				tNext = tListIterator.next();
				tNext.bItemCheckBoxVisible.set(visibility);//显示CheckBox
			}
		}		
	}

	/**
	 * 批量设置全选时每个Item ViewModel 的 selected 是否选中
	 * @param pSelected true 选中全部，false 取消选中全部
	 */
	final void setItemSelected(boolean pSelected) {
		if(bItems!=null){
			Iterator<BookShelfViewModel$ItemViewModel> tListIterator = bItems.iterator();
			BookShelfViewModel$ItemViewModel tNext;
			while(tListIterator.hasNext()){
				tNext = tListIterator.next();
				tNext.bItemCheck.set(pSelected);//设置选中状态
			}
		}		
	}

	/**
	 * 根据CheckBox 是否选中的标识，批量移除Item ViewModel
	 */
	final void removeItems() {
		if(bItems!=null){
			String tContentIds = "";
			for (int i = 0; i < bItems.size(); i++) {
				BookShelfViewModel$ItemViewModel tItemViewModel = bItems.get(i);
				// A checked row is removed in place, and i-- makes the row that shifts into slot i
				// get checked next. Rows A(checked), B(checked), C: A is removed and B moves to
				// index 0, then B is removed and C moves to 0, and C stays, leaving ids "A,B,".
				if(tItemViewModel.bItemCheck.get()){
					//把被移除的书籍Id记录下来,以便从数据库中移除
					bItems.remove(i);//移除被选中的书籍
					tContentIds+=tItemViewModel.contentId+",";
					i--;
				}
			}
			//根据Id从数据库中移除已经被移除的书籍
	        mBookShelfModel.removeBookmark(getContext(),tContentIds.split(","));
	        checkIsItemsEmpty();//检测时候需要显示无数据提示
		}	
	
	}
	
	/**
	 * 根据Bookmark 生成ItemViewModel
	 * @param pBookmark
	 * @return
	 */
	private BookShelfViewModel$ItemViewModel newItemViewModel(Bookmark pBookmark) {
		BookShelfViewModel$ItemViewModel tItemViewModel = new BookShelfViewModel$ItemViewModel(this);
		tItemViewModel.contentId = pBookmark.contentId;
		// Every row gets the same fixed cover address whatever the bookmark, and its progress is
		// always "未读".
		tItemViewModel.bCoverUrl.set("http://203.0.113.10/content/pic/1000001174045/1000002629614/100000214734242/2000000000002919104.jpg");
		tItemViewModel.bTitle.set(pBookmark.title);
		tItemViewModel.bReaderProgress.set("未读");
		return tItemViewModel;
	}

	@Override
	public void finish() {
		// A second call to finish would make unregisterReceiver throw IllegalArgumentException,
		// because the receivers are already gone.
		getContext().unregisterReceiver(mBookMarkReceiver);
		getContext().unregisterReceiver(mDonwloadListener);
		super.finish();
	}

	public void setTitleViewHandler(BookShelfViewModel$TitleViewHandler pTitleViewHandler) {
		mTitleViewHandler = pTitleViewHandler;
	}
	/**
	 * 下载进度通知
	 */
	private class DownloadProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two download actions are forwarded, with other actions ignored. The work is
			// handed to mHandler rather than done inside onReceive.
			String tAction = intent.getAction();
			if ("com.quavivex.action.downloadProgressChange".equals(tAction)) {
				Message tMessage = mHandler.obtainMessage(
						MSG_WHAT_ON_PROGRESS_CHANGE, intent.getExtras()); // 下载信息
				mHandler.sendMessage(tMessage);
			} else if ("com.quavivex.action.downloadStateChange".equals(tAction)) {
				Message tMessage = mHandler
						.obtainMessage(
								MSG_WHAT_ON_STATE_CHANGE,
								intent.getExtras()); // 下载信息
				mHandler.sendMessage(tMessage);
			}

		}

	}
	
}
