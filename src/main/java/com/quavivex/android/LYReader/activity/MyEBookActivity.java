/*
 * Shows the signed-in account's ordered e-books in a three-column grid, loads them a page at a
 * time from the server, and opens a book's detail screen on tap. requestDatas appends each parsed
 * page to the shared info list that BookAdapter binds from, and it sets the isLoading and
 * hasNextPage flags it shares with its base class. onViewCreated starts the first request and
 * calls getDownLoadChange, which registers a broadcast receiver and a content observer. Observer
 * callbacks run notifyProgress, which attaches a BookDownloader to each visible book to drive its
 * circular progress bar. onDestroy unregisters both, so it relies on getDownLoadChange having run
 * first.
 */
package com.quavivex.android.LYReader.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.download.BookDownloader;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 电子书列表
 */
public class MyEBookActivity extends SimpleActivity implements View.OnClickListener {

	/**
	 * Books in server order, only ever appended to. Both paging and the adapter index into this
	 * list, and toDataPosition results are used as indices into it.
	 */
	private List<BookInfo> info = new ArrayList<BookInfo>();
	private BitmapDisplayer bookDisplayer;
	private DownloadObserver downloadObserver;
	/**
	 * The visible range that notifyProgress last handled. Both start at 0, so a first call whose
	 * visible range is exactly 0 to 0 attaches no watchers until the range changes.
	 */
	private int	mStart = 0;
	private int mEnd = 0;
	
	/**
	 * Static entry point. It needs no extras, because requestDatas builds its URL from
	 * getAccount().
	 */
	public static void launcher(Context mContext) {
		mContext.startActivity(new Intent(mContext, MyEBookActivity.class));
	}
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		((TextView) view.findViewById(R.id.tv_title))
				.setText(R.string.titleMyEBook);

		// Created here, before any item can bind, because bindItem passes it to every cover load.
		bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		ImageView menu = (ImageView) view.findViewById(R.id.iv_menu);
		menu.setImageResource(R.drawable.btn_shopping_mall);
		menu.setOnClickListener(this);
		
		// The long press shows a hint toast and returns true, which consumes the press so no click
		// follows it.
		menu.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showLongClickToast(v, "我的电子书");
				return true;
			}
		});
		return view;
	}
	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		showBgLoad();
		// Requests the first page: start 0, ten books.
		requestDatas(0, 10);
		
		getDownLoadChange();
	}
	
	
	@Override
	protected LinearLayoutManager initLayoutManager() {
		 // Three books per row, scrolling vertically.
		 GridLayoutManager  mLayoutManager = new GridLayoutManager(mContext, 3);
		 mLayoutManager.setOrientation(OrientationHelper.VERTICAL); 
		 return mLayoutManager;
	}
	
	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new BookAdapter();
	}
	
	@Override
	protected void requestDatas(final int start, final int count) {
		// Example: with start 10 and count 10, the URL is BookInfo.userOrderUrl followed by the
		// account id and /orderedBooks?start=10&count=10.
		String url = new StringBuilder(String.valueOf(BookInfo.userOrderUrl)).append(getAccount().getId()).append("/orderedBooks").append("?start=").append(start)
				.append("&count=").append(count).toString();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
			public void handleResponse(String response) {
				Debugs.d("cqy", response);
				if (response != null) {
					List<BookInfo> infos = JsonModel.parseList(response, BookInfo.class);
					// A non-empty page is appended and the whole grid is refreshed. A page shorter
					// than count means nothing follows: 7 of 10 sets hasNextPage false, while
					// exactly 10 keeps it true.
					if (infos.size() > 0) {
						info.addAll(infos);
						mAdapter.notifyDataSetChanged();
						isLoading = false;
						if(infos.size() < count){
							hasNextPage = false;
						}else{
							hasNextPage = true;
						}
					} else {
						// An empty first page means the account owns no books, so the empty-state
						// view is shown. An empty later page only shows a toast. In both cases
						// isLoading is left true and hasNextPage false.
						if (start != 0) {
							showToast("没有更多了");
						} else {
							mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "暂无电子书，请前往积分商城兑换！");
						}
						isLoading = true;
						hasNextPage = false;
					}
				}
				// Also runs for a null response, so the background loader is hidden on every
				// successful reply.
				hideBgLoad();
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("cqy", error.toString());
				// A failed request clears isLoading and keeps hasNextPage true, which leaves the
				// same page open to another request.
				isLoading = false;
				hasNextPage = true;
				hideBgLoad();
			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("authorization", "default");
				return headers;
			}
		};
		Volley.getInstance().request(request);
	}
	
	@Override
	protected String[] registerActions() {
		// No broadcast actions for the base class to register.
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_menu:
			ShoppingMallActivity.launcher(mContext);
			break;
		default:
			break;
		}
	}

	class BookAdapter extends HeaderFooterAdapter {

		/**
		 * Read only at bind time, so a change shows only on rows bound afterwards unless the
		 * adapter is notified.
		 */
		private boolean editMode = false;
		
		public void setEditMode(boolean enable) {
			editMode = enable;
		}
		
		@Override
		public int getDataCount() {
			return info.size();
		}
		
		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			BookViewHolder bHolder = (BookViewHolder) holder;
			BookInfo book = info.get(position);
			
			bHolder.author.setText(book.getAuthor());
			bHolder.title.setText(book.getBookName());
			// The score line is hidden on every row of this list.
			bHolder.score.setVisibility(View.GONE);
			// A recycled holder's earlier cover request is cancelled before the new cover loads
			// into the same ImageView.
			if (bHolder.imageContainer != null) {
				bHolder.imageContainer.cancelRequest();
			}
			Volley.getInstance().loadImage(book.getCoverPath(), bHolder.cover, bookDisplayer);
			
			if (editMode) {
				bHolder.deleteButton.setVisibility(View.VISIBLE);
				
			} else {
				bHolder.deleteButton.setVisibility(View.GONE);
			}
			
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = mInflater.inflate(R.layout.activity_myebook_item, parent, false);
			BookViewHolder holder = new BookViewHolder(itemView);
			return holder;
		}
		
		class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			View itemView;
			ImageView cover;
			ImageView deleteButton;
			TextView title;
			TextView author;
			TextView score;
			CircleProgressBar progressBar;
			private ImageLoader.ImageContainer imageContainer;
			
			public BookViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				itemView.setOnLongClickListener(this);
				this.itemView = itemView;
				cover = (ImageView) itemView.findViewById(R.id.iv_bookCover);
				deleteButton = (ImageView) itemView.findViewById(R.id.img_delete);
				author = (TextView) itemView.findViewById(R.id.tv_bookAuthor);
				title = (TextView) itemView.findViewById(R.id.tv_bookName);
				score = (TextView) itemView.findViewById(R.id.tv_bookScore);
				progressBar = (CircleProgressBar)itemView.findViewById(R.id.circle_pro);
				deleteButton.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Converts the adapter position into an index into info.
				int pos = toDataPosition(getAdapterPosition());
				switch (v.getId()) {
				case R.id.img_delete:
					// The delete icon shows the data index as a toast.
					showToast(String.valueOf(pos));
					break;
				default:
					// Any other click on the row opens the book's detail screen by its id.
					EBookInfoActivity2.lanuch(mContext, String.valueOf(info.get(pos).getBookId()));
					break;
				}
			}

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		}

	}
	
	 public void notifyProgress() {
		 final int start = mLayoutManager.findFirstVisibleItemPosition();
		 final int end = mLayoutManager.findLastVisibleItemPosition();
		 // Watchers are attached again only when the visible range changes. Repeated content
		 // changes with the same range do nothing.
		 if (mStart != start || mEnd != end) {
			 mStart = start;
			 mEnd = end;
			 // Visible positions may include non-book rows. Holders of another type, and indices
			 // outside info, are skipped.
			 for(int i = start; i <= end; i++) {
				 RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForPosition(i);
				 if (!(viewHolder instanceof BookAdapter.BookViewHolder)) {
					 continue;
				 }
				 final BookAdapter.BookViewHolder holder = (BookAdapter.BookViewHolder) viewHolder;
				 int index = mAdapter.toDataPosition(i);
				 if (index < 0 || index >= info.size()) {
					 continue;
				 }
				 final BookInfo book = info.get(index);
				 // A fresh downloader for each visible book, each with its own listener bound to
				 // that book's holder.
				 BookDownloader bookDownLoader =new BookDownloader(mContext,
							(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE));
				 
				 bookDownLoader.setListener(new BookDownloader.DownloadListener2(){

						@Override
						public void onProgress(final int progress) {
							// Visibility and progress are posted to the view's thread because onProgress may
							// arrive off the main thread.
							if(progress < 0 || progress >= 100) {
								// Progress outside 0 to 99 hides the bar: -1 and 100 both hide it,
								// while 42 shows the bar at 42.
								holder.progressBar.post(new Runnable() {
		
									@Override
									public void run() {
										holder.progressBar.setVisibility(View.GONE);
									}
								});
							} else {
								holder.progressBar.post(new Runnable() {
									
									@Override
									public void run() {
										holder.progressBar.setVisibility(View.VISIBLE);
										holder.progressBar.setProgress(progress);
									}
								});
								Debugs.d("在查询" + String.valueOf(book.getBookId()) + "进度====", String.valueOf(progress));
							}
						}
					});

				 // Starts watching the download keyed by the book id as a string. Updates reach
				 // the listener above.
				 bookDownLoader.watchProgress(String.valueOf(book.getBookId()));
			 }
		 }
	 }
	 
	 /**
	  * Every content change under the downloads URI runs notifyProgress again.
	  */
	 class DownloadObserver extends ContentObserver{
			public DownloadObserver(Handler handler) {
				super(handler);
			}
			
			@Override
			public void onChange(boolean selfChange) {
				notifyProgress();
			}

		}
	 
	 public void getDownLoadChange() {
		 mContext.registerReceiver(receiver, 
				 new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		 // With the main looper's handler, onChange runs on the main thread.
		 downloadObserver = new DownloadObserver(new Handler(Looper.getMainLooper()));
		 // Passing true means changes to any descendant URI of downloadsUri also reach the
		 // observer.
		 mContext.getContentResolver().registerContentObserver(BookDownloader.downloadsUri, true, downloadObserver);
	 }
	 
	 
	 private BroadcastReceiver receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Logs the finished download's id, or 0 when the extra is absent. Nothing else
				// here reacts to a completed download.
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				Debugs.d("intent", id + "");
			}
		};
		
		@Override
		protected void onDestroy() {
			// Undoes both registrations made in getDownLoadChange.
			super.onDestroy();
			unregisterReceiver(receiver);
			getContentResolver().unregisterContentObserver(downloadObserver);
		};
}
