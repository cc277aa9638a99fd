/*
 * Shows the signed-in user's published exchange books in a three-column grid, loaded in one
 * request of up to 100 items, with an empty-state prompt that opens the book scanner. A full
 * reload clears the adapter and calls requestDatas, which goes to requestPublishedBooks. The
 * response fills the adapter, writes the list to the account cache when the adapter was empty, and
 * switches between the grid and the empty layout. On a network error the cached list is shown only
 * while the adapter is still empty. Deletes start from the adapter listener, which checks the
 * book's state first. A refresh broadcast triggers a full reload.
 */
package com.quavivex.android.LYReader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.BookInfoActivity2;
import com.quavivex.android.LYReader.activity.ReplaceApplyActivity;
import com.quavivex.android.LYReader.activity.ScanBookActivity;
import com.quavivex.android.LYReader.adapter.BookShelfAdapter;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.AddWantResult;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.ContestInfo;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.base.SimpleFragment;
import com.quavivex.android.LYReader.db.AccountCacheStore;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.util.AnalyticsHelper;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.Arrays;
import java.util.List;

/**
 *书籍交换，发布书籍
 */
public class MinePublishBookFragment extends SimpleFragment implements
		View.OnClickListener {

	/**
	 * The response, error and delete handlers use this adapter's isEmpty to decide whether to
	 * write the cache, read it, or show the empty layout.
	 */
	private BookShelfAdapter bookAdapter;
	private LinearLayout emptyLayout;

	public static MinePublishBookFragment newInstance() {
		return new MinePublishBookFragment();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_my_bookshelf;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);

		// Fills the shared empty-state views with this screen's image and prompt, and turns the
		// more button into a shortcut to scanning through onClick.
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_empty);
		imageView.setImageResource(R.drawable.icon_empty_fabu);
		TextView emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
		emptyView.setText("手里有什么好书分享分享呗");

		TextView moreView = (TextView) rootView.findViewById(R.id.tv_more);
		moreView.setText("启动扫描");
		moreView.setOnClickListener(this);

		// Retry reruns a full reload, so whatever the adapter holds is cleared before page 0 is
		// requested again.
		loadingView.setRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadPublishedBooks();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:
			startActivity(new Intent(activity, ScanBookActivity.class));
			break;
		}
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		// adapterListener is set by a field initializer, so it already exists when the base class
		// calls this during view setup.
		bookAdapter = new BookShelfAdapter(getActivity(), 2);
		bookAdapter.setActionListener(adapterListener);
		return bookAdapter;
	}

	@Override
	protected LinearLayoutManager initLayoutManager() {
		// Three columns; the orientation call sets the vertical layout explicitly.
		GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		return layoutManager;
	}

	@Override
	public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// The first load starts once the base class has built the view. The response and error
		// handlers later hide the loading view or replace it with the error view.
		loadPublishedBooks();
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void requestDatas(int page, int pageSize) {
		// Base class paging and the full reload both end up in the same request.
		requestPublishedBooks(page, pageSize);
	}

	private void loadPublishedBooks() {
		// Clearing first leaves the adapter empty, so the success handler caches this result and
		// the error handler may fall back to the cache.
		bookAdapter.clearBooks();
		bookAdapter.notifyDataSetChanged();
		// Page 0 with size 100, so hasNextPage becomes true only when the server returns at least
		// 100 books.
		requestDatas(0, 100);
	}

	private void requestPublishedBooks(final int page, final int pageSize) {
		String url = app.getBaseUrl() + "/exchangebook/release/getReleaseBooksByUserId";
		GsonRequest loadRequest = new GsonRequest<ContestInfo[]>(Request.Method.GET, url,
				ContestInfo[].class,
				new Response.Listener() {
					@Override
					public void onResponse(Object result) {
						handleBooks((ContestInfo[]) result);
					}

					public void handleBooks(ContestInfo[] books) {
						loadingView.hide();
						// Both the success and error paths reset the shared isLoading flag.
						isLoading = false;

						if (null != books && books.length > 0) {
							List<ContestInfo> data = Arrays.asList(books);
							// Only a reply that arrives while the adapter is empty is cached,
							// which after a reload is the first page. It is stored under the
							// account's user id.
							if (bookAdapter.isEmpty()) {
								AccountCacheStore.getInstance(app).savePaidBooks(data, getAccount().getUserId());
							}
							recyclerView.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
							// Example: with pageSize 100, a reply of 100 books sets hasNextPage to
							// true, and a reply of 60 sets it to false.
							hasNextPage = books.length >= pageSize;
							bookAdapter.addShelfBooks(data);
							adapter.notifyDataSetChanged();
						} else {
							// An empty reply after books are already shown leaves the grid as it
							// is.
							if (bookAdapter.isEmpty()) {
								emptyLayout.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						isLoading = false;
						// The cached list is used only when nothing is shown yet; when the adapter
						// already holds books, an error only ends the current load.
						if (bookAdapter.isEmpty()) {
							List<ContestInfo> books =
									AccountCacheStore.getInstance(app).loadPaidBooks(getAccount().getUserId());
							if (null != books && !books.isEmpty()) {
								loadingView.hide();
								recyclerView.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
								// Cached books are measured against the same page size, so 100
								// cached books would allow another page request.
								hasNextPage = books.size() >= pageSize;
								bookAdapter.addShelfBooks(books);
								adapter.notifyDataSetChanged();
							} else {
								// With no cache, the grid and the empty layout are both hidden, so
								// only the error view and its retry remain.
								loadingView.showNetworkErrorWithoutText();
								recyclerView.setVisibility(View.GONE);
								emptyLayout.setVisibility(View.GONE);
							}
						}
					}
				}
		);
		// The request's user id comes from AccountManager, while the cache above is keyed by
		// getAccount().getUserId().
		loadRequest.addParams(RequestParamsBuilder.buildPageParams(getUserId(), page, pageSize));
		Volley.getInstance().request(loadRequest);
	}

	/**
	 * Posts a delete for one book id. On code 0 it removes that book from the adapter, and the
	 * server's message is toasted for any non-null result.
	 */
	private void deletePublishedBook(final int dataId) {
		String url = app.getBaseUrl() + "/exchangebook/release/delete";
		GsonRequest deleteRequest = new GsonRequest<AddWantResult>(Request.Method.POST, url,
				AddWantResult.class,
				new Response.Listener() {
					@Override
					public void onResponse(Object result) {
						handleResult((AddWantResult) result);
					}

					public void handleResult(AddWantResult result) {
						if (null != result) {
							if (result.getCode() == 0) {
								// The row is looked up by its id when the response arrives, since
								// an earlier delete may have shifted the positions.
								for (int i = 0; i < bookAdapter.getDataCount(); i++) {
									Book2 book = bookAdapter.getBook(i);
									if (book != null && Integer.valueOf(dataId).equals(book.getId())) {
										bookAdapter.removeBook(i);
										break;
									}
								}
								bookAdapter.notifyDataSetChanged();
								// Removing the last book switches to the empty layout.
								if (bookAdapter.isEmpty()) {
									emptyLayout.setVisibility(View.VISIBLE);
									recyclerView.setVisibility(View.GONE);
								}
							}
							ToastHelper.showShortToast(activity, result.getMessage());
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastHelper.showShortToast(activity, "删除失败，请稍后重试");
					}
				});
		deleteRequest.addParams(RequestParamsBuilder.buildIdParams(getUserId(), dataId));
		Volley.getInstance().request(deleteRequest);
	}

	private String getUserId() {
		return AccountManager.getInstance().getActiveUserId();
	}

	@Override
	public boolean isBackEnabled() {
		boolean handled;
		// A back press first leaves edit mode and consumes the event. Only outside edit mode does
		// the base class decide.
		if (bookAdapter.isEditMode()) {
			bookAdapter.setEditMode(false);
			bookAdapter.notifyDataSetChanged();
			handled = true;
		} else {
			handled = super.isBackEnabled();
		}
		return handled;
	}

	private BookShelfAdapter.BookShelfActionListener adapterListener =
			new BookShelfAdapter.BookShelfActionListener() {
		@Override
		public void onFooterClick() {
			AnalyticsHelper.logEvent("scan_code_bookshelf");
			startActivity(new Intent(activity, ScanBookActivity.class));
		}

		@Override
		public void onDeleteItem(int position) {
			// Rejects positions outside the current data, such as one equal to the data count
			// after a removal.
			if (position < 0 || position >= bookAdapter.getDataCount()) {
				return;
			}

			// The adapter's book is cast to ContestInfo, the type the load request adds, so its
			// state can be read.
			ContestInfo book = (ContestInfo) bookAdapter.getBook(position);
			if (null != book) {
				// Books in state 1 or 2 cannot be deleted
				if (String.valueOf(1).equals(String.valueOf(book.getState()))) {
					ToastHelper.showShortToastRes(getActivity(), R.string.success_state_not_delete);
				} else if (String.valueOf(2).equals(String.valueOf(book.getState()))) {
					ToastHelper.showShortToastRes(getActivity(), R.string.swap_state_not_delete);
				} else {
					// Any other state sends the delete request. The book leaves the grid only
					// after the server replies with code 0.
					deletePublishedBook(book.getId());
				}
			}
		}

		@Override
		public void onItemOpen(int position) {
			Book2 data = bookAdapter.getBook(position);
			if (null != data) {
				// A positive apply id opens the apply screen for that id. Otherwise the book
				// detail screen opens by book id and the event is logged.
				if (data.getApplyId() > 0) {
					ReplaceApplyActivity.openFormMyApply((BaseActivity) activity, 2, String.valueOf(data.getApplyId()), -1);
				} else {
					AnalyticsHelper.logEvent("book_details");
					BookInfoActivity2.open(getActivity(), data.getBookId(), 2);
				}
			}
		}
	};

	@Override
	protected String[] registerActions() {
		// Subscribes to the refresh action, which handleBroadcast answers with a full reload.
		return new String[] {
				"book_shelf_publish_refresh"
		};
	}

	@Override
	protected void handleBroadcast(String action, Intent intent) {
		super.handleBroadcast(action, intent);
		if ("book_shelf_publish_refresh".equals(action)) {
			// The null check covers a broadcast that arrives before initAdapter has created the
			// adapter.
			if (null != bookAdapter) {
				loadPublishedBooks();
			}
		}
	}
}
