/*
 * Shows a paged list of books from one of three server feeds, chosen by the type id passed through
 * openActivity: "1" for nearby, "2" for newest, and any other id for a category. onBaseCreate
 * reads the intent extras, onCreateActionBar picks the title from the same id, and onViewCreated
 * shows the loading state and asks for the first page. requestDatas routes each page to one of
 * three Volley requests. Each success listener appends the books to the shared BookListAdapter and
 * updates the inherited isLoading and hasNextPage flags, while error listeners only hide the
 * loading state.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.BookListAdapter;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.DateUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类型分类列表页
 */

public class BookListActivity extends SimpleActivity implements View.OnClickListener{
	private static final String TYPE_ID = "TYPE_ID";
	private static final String TYPE_NAME = "TYPE_NAME";
	private BookListAdapter mAdapter;
	private boolean mIsSort;
	private String mTypeId;
	private String mTypeName;

	/**
	 * This overload leaves the "isSort" extra unset, so onBaseCreate falls back to false for it.
	 */
	public static void openActivity(Context context, String typeId, String typeName) {
		Intent intent = new Intent(context, BookListActivity.class);
		intent.putExtra(TYPE_ID, typeId);
		intent.putExtra(TYPE_NAME, typeName);
		context.startActivity(intent);
	}
	
	/**
	 * 
	 * @param context
	 * @param typeId  "1" 附近发布的书 "2" 交易所最新的书
	 */
	public static void openActivity(Context context, String typeId, String typeName, boolean isSort) {
		Intent intent = new Intent(context, BookListActivity.class);
		intent.putExtra(TYPE_ID, typeId);
		intent.putExtra(TYPE_NAME, typeName);
		// The key is a literal string rather than a constant, so onBaseCreate must read exactly
		// the same "isSort" text.
		intent.putExtra("isSort", isSort);
		context.startActivity(intent);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		// mIsSort is only used when initAdapter builds BookListAdapter; mTypeId selects both the
		// title and the feed.
		mIsSort = getIntent().getBooleanExtra("isSort", false);
		mTypeId = getIntent().getStringExtra(TYPE_ID);
		mTypeName = getIntent().getStringExtra(TYPE_NAME);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu,null);
		view.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		// Feeds "1" and "2" use fixed titles; any other id shows the type name the caller
		// supplied.
		if(mTypeId.equals("1")){
			((TextView)view.findViewById(R.id.tv_title)).setText("附近");
		}else if(mTypeId.equals("2")){
			((TextView)view.findViewById(R.id.tv_title)).setText("最新");
		}else {
			((TextView)view.findViewById(R.id.tv_title)).setText(mTypeName);
		}
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
	}
	
	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showLoad();
		// The first page starts at 0 with 10 items. The same count is the full-page size the
		// listeners compare against, so a reply with exactly 10 books sets hasNextPage.
		requestDatas(0, 10);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		mAdapter = new BookListAdapter(mContext, mInflater, mIsSort);
		return mAdapter;
	}

	@Override
	protected void requestDatas(int start, int count) {
		if(mTypeId.equals("1")){
			requestDatasNearBy( start, count);
		}else if(mTypeId.equals("2")){
			requestDatasNew(start, count);
		}else {
			requestDatasType( start, count);
		}
	}
	
	/**
	 * 分类
	 */
	private void requestDatasType(final int start, final int count){
		GsonRequest<Book2[]> request = new GsonRequest<Book2[]>("http://www.bookswap.example:8081/app/exchangebook/type/" + mTypeId, Book2[].class, new Response.Listener<Book2[]>() {

			@Override
			public void onResponse(Book2[] response) {
				showBooks(response);
			}
			
			// Books are appended, not replaced, so pages build up in the adapter. This listener
			// only ever sets hasNextPage to true; a short page, e.g. 4 of 10, leaves it as it was.
			// An empty reply at start 0 shows nothing, and past start 0 it shows the end-of-list
			// toast, with isLoading left unchanged in both cases.
			public void showBooks(Book2[] bookses) {
				hideLoad();
				List<Book2> books = Arrays.asList(bookses);
				if (books != null && books.size() > 0) {
					mAdapter.addBooks(books);
					isLoading = false;
					if (books.size() == count) {
						hasNextPage = true;
					}
				} else if (start != 0) {
					showToast("已经到底了");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the loading state is hidden; isLoading and hasNextPage keep
				// their values.
				hideLoad();
			}
		});
		// Only paging values go in the parameters, because the category id is already part of the
		// path.
		Map<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		request.addParams(params);
		Volley.getInstance().request(request);
	}
	
	/**
	 * 最新
	 */
	private void requestDatasNew(final int start, final int count) {
		GsonRequest<Book2[]> request = new GsonRequest<Book2[]>("http://www.bookswap.example:8081/app/exchangebook/release/getReleaseBookByNew", Book2[].class
				, new Response.Listener<Book2[]>() {

			@Override
			public void onResponse(Book2[] response) {
				showBooks(response);
			}
			
			// Same paging rules as the category feed: append, set hasNextPage on a full page,
			// toast at the end.
			public void showBooks(Book2[] bookses) {
				hideLoad();
				List<Book2> books = Arrays.asList(bookses);
				if (books != null && books.size() > 0) {
					mAdapter.addBooks(books);
					isLoading = false;
					if (books.size() == count) {
						hasNextPage = true;
					}
				} else if (start != 0) {
					showToast("已经到底了");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoad();
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", getAccount().getUserId());
		params.put("newDate", DateUtils.format(""));
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		// This second put to "userId" replaces the first one, so the active user id from
		// AccountManager is the value sent.
		params.put("userId", AccountManager.getInstance().getActiveUserId());
		request.addParams(params);
		Volley.getInstance().request(request);
	}
	
	/**
	 * 附近
	 */
	private void requestDatasNearBy(final int start, final int count){
		GsonRequest<Book2[]> request = new GsonRequest<Book2[]>("http://www.bookswap.example:8081/app/exchangebook/userLocation/nearbyBook", Book2[].class, new Response.Listener<Book2[]>() {

			@Override
			public void onResponse(Book2[] response) {
				showBooks(response);
			}
			
			public void showBooks(Book2[] bookses) {
				hideLoad();
				List<Book2> books = Arrays.asList(bookses);
				if (books != null && books.size() > 0) {
					mAdapter.addBooks(books);
					isLoading = false;
					if (books.size() == count) {
						hasNextPage = true;
					}
				} else if (start != 0) {
					showToast("已经到底了");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoad();
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", getAccount().getUserId());
		// Latitude and longitude come from the location held by AccountManager and are turned into
		// text with toString, so a location must be stored before this feed loads.
		params.put("latitude", AccountManager.getInstance().getLocationInfo().getLatitude().toString());
		params.put("longitude", AccountManager.getInstance().getLocationInfo().getLongitude().toString());
		params.put("newDate", DateUtils.format(""));
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		request.addParams(params);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
