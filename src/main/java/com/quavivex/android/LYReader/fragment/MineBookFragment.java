/*
 * Shows the signed-in account's purchased e-books as a three-column grid, fetched from the server
 * and cached per account as a fallback for when the request fails. onViewCreated, the retry
 * listener and the "buy_book" broadcast each reset the list and then call requestDatas(0, 100).
 * The success listener fills the shared books list and notifies the adapter. The error listener
 * falls back to the cached copy only when nothing is shown yet. MineBookAdapter reads that same
 * list, so every change to books must be followed by an adapter notification.
 */
package com.quavivex.android.LYReader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.EBookInfoActivity2;
import com.quavivex.android.LYReader.activity.ShoppingMallActivity;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleFragment;
import com.quavivex.android.LYReader.db.AccountCacheStore;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.util.AnalyticsHelper;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineBookFragment extends SimpleFragment implements View.OnClickListener{

	/**
	 * Backing data for MineBookAdapter: data position i is books.get(i), so clearing or appending
	 * here must be paired with a notify call.
	 */
	private List<BookInfo> books = new ArrayList<BookInfo>();

	private LinearLayout emptyLayout;
	
	/**
	 * One rounded displayer with the default cover placeholder, built in onViewCreated and shared
	 * by every cover load in bindItem.
	 */
	private BitmapDisplayer coverDisplayer;

	public static MineBookFragment newInstance(){
		return new MineBookFragment();
	}
	
	@Override
	protected HeaderFooterAdapter initAdapter() {
		// The footer row follows the books, and its holder opens the mall when tapped.
		HeaderFooterAdapter adapter = new MineBookAdapter();
		adapter.setFooterEnabled(true);
		return adapter;
	}
	
	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_my_bookshelf;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		emptyLayout = (LinearLayout)view.findViewById(R.id.ll_empty);
		ImageView iconImage = (ImageView)view.findViewById(R.id.iv_empty);
		iconImage.setImageResource(R.drawable.icon_empty_ebook);
		TextView contentText = (TextView)view.findViewById(R.id.tv_empty);
		contentText.setText("出来混怎么少的了几G电子书");
		TextView moreText = (TextView)view.findViewById(R.id.tv_more);
		moreText.setText("逛书城");
		moreText.setOnClickListener(this);
		// Retry repeats the first load from scratch; clearing books makes the response take the
		// first-page branch, which also rewrites the cache.
		loadingView.setRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				books.clear();
				loadingView.showLoading();
				emptyLayout.setVisibility(View.GONE);
				requestDatas(0, 100);
			}
		});
	}
	
	@Override
	protected LinearLayoutManager initLayoutManager() {
		// Three books per row; it can be returned as a LinearLayoutManager because
		// GridLayoutManager extends it.
		GridLayoutManager manager = new GridLayoutManager(activity, 3);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		return manager;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		coverDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		// Clearing before the first request makes the success handler treat the reply as a first
		// page.
		books.clear();
		loadingView.showLoading();
		emptyLayout.setVisibility(View.GONE);
		requestDatas(0, 100);
	}
	
	@Override
	protected void requestDatas(int start, final int count) {
		// For example, start 0 and count 100 append "<accountId>/booklist?start=0&count=100" to
		// BookInfo.userOrderUrl.
		String url = BookInfo.userOrderUrl + getAccount().getId() + "/booklist?start=" + start + "&count=" + count;
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingView.hide();
				isLoading = false;
				if(response != null){
					isLoading = false;
					List<BookInfo> list = JsonModel.parseList(response, BookInfo.class);
					if(list != null && !list.isEmpty()){
						recyclerView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						// A full page implies more may follow: with count 100, a reply of 100 rows
						// sets hasNextPage true and a reply of 37 sets it false.
						hasNextPage = list.size() >= count;
						// Only a first page is saved to the account cache, so the error fallback
						// can restore at most that page.
						if(books.isEmpty()){
							books.addAll(list);
							AccountCacheStore.getInstance(app).saveEBooks(list, getAccount().getId());
							adapter.notifyDataSetChanged();
						}else{
							// The index is read before addAll, so it points at the footer, which is
							// where the new rows are inserted.
							int lastIndex = layoutManager.getItemCount() - 1;
							books.addAll(list);
							adapter.notifyItemRangeInserted(lastIndex, list.size());
						}
					}else{
						// An empty reply leaves rows already on screen in place and shows the
						// empty layout only when nothing was loaded before.
						if(books.isEmpty()){
							emptyLayout.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
						}
					}
				}else{
					if(books.isEmpty()){
						emptyLayout.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors on later pages are ignored so loaded rows stay visible; only an empty
				// list falls back to the cache.
				if(books.isEmpty()){
					List<BookInfo> list = AccountCacheStore.getInstance(app).loadEBooks(getAccount().getId());
					if(list != null && !list.isEmpty()){
						loadingView.hide();
						recyclerView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						isLoading = false;
						books.addAll(list);
						adapter.notifyDataSetChanged();
					}else{
						// There is no cache either, so the loading view shows its network error,
						// whose retry listener restarts the load.
						loadingView.showNetworkErrorWithoutText();
						recyclerView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					}
				}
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
		// Subscribes this fragment to purchase broadcasts, which handleBroadcast turns into a full
		// reload.
		return new String[]{"buy_book"};
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_more:
			ShoppingMallActivity.launcher(activity);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void handleBroadcast(String action, Intent data) {
		super.handleBroadcast(action, data);
		if("buy_book".equals(action)){
			// Clearing and notifying before the request removes stale rows at once, and it makes
			// the reply count as a first page that refreshes the cache.
			books.clear();
			adapter.notifyDataSetChanged();
			requestDatas(0, 100);
		}
	}
	
	private class MineBookAdapter extends HeaderFooterAdapter{

		@Override
		public int getDataCount() {
			return books.size();
		}
		
		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			// The position is used directly as an index into books.
			BookViewHolder holder2 = (BookViewHolder)holder;
			BookInfo book = books.get(position);
			holder2.authorText.setText(book.getAuthor());
			holder2.nameText.setText(book.getBookName());
			holder2.scoreText.setVisibility(View.GONE);
			// A recycled holder may still have a cover request for its previous book; cancelling
			// it keeps that image from landing on this row.
			if(holder2.imageContainer != null){
				holder2.imageContainer.cancelRequest();
			}
			holder2.imageContainer = Volley.getInstance().loadImage(book.getCoverPath(), holder2.coverImage, coverDisplayer);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			switch (viewType) {
			case 65534: // footer view type
				holder = new FooterViewHolder(inflater.inflate(R.layout.book_shelf__item_footer_lay,  parent, false));
				break;

			default:
				holder = new BookViewHolder(inflater.inflate(R.layout.activity_myebook_item,  parent, false));
				break;
			}
			return holder;
		}
		
		class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			
			private ImageLoader.ImageContainer imageContainer;
			
			ImageView coverImage;

			ImageView deleteImage;

			TextView authorText;

			TextView nameText;

			TextView scoreText;
			
			public BookViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				coverImage = (ImageView)itemView.findViewById(R.id.iv_bookCover);
				deleteImage = (ImageView)itemView.findViewById(R.id.img_delete);
				authorText = (TextView)itemView.findViewById(R.id.tv_bookAuthor);
				nameText = (TextView)itemView.findViewById(R.id.tv_bookName);
				scoreText = (TextView)itemView.findViewById(R.id.tv_bookScore);
				deleteImage.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Maps the adapter position to an index into books before either branch reads it.
				int position = toDataPosition(getAdapterPosition());
				switch (v.getId()) {
				case R.id.img_delete:
					showToast(String.valueOf(position));
					break;
				default:
					EBookInfoActivity2.lanuch(activity, String.valueOf(books.get(position).getBookId()));
					break;
				}
			}
		}
		
		
		class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			public FooterViewHolder(View v) {
				super(v);
				v.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Logs an analytics event before opening the mall; the empty-state link opens the
				// same mall without logging.
				AnalyticsHelper.logEvent("discovery_ebook");
				ShoppingMallActivity.launcher(activity);
			}
		}

	}
}
