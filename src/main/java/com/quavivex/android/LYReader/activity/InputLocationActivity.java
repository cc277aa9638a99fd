/*
 * Lets the user type a keyword, lists nearby places that match it, and hands the chosen place back
 * to the caller. Each change to the action-bar text field starts a Baidu nearby search around the
 * coordinates passed in through open(). onGetPoiResult refills the info list that backs the
 * adapter, and tapping a row packs that place into a result intent and finishes. The PoiSearch is
 * created in onCreate and destroyed in onDestroy. The loading view is shown while a search runs
 * and hidden when results arrive or the field is emptied.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.LocationAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：搜索栏
 */
public class InputLocationActivity extends SimpleActivity implements
		View.OnClickListener,OnGetPoiSearchResultListener {
	/**
	 * Passed to setResult as the result code when a place is picked.
	 */
	public static final int SEARCH_RESULT_CODE = 12;

	private TextView cancel;

	private double longitude, latitude;

	private PoiSearch mPoiSearch = null;

	private LocationAdapter mAdapter;

	/**
	 * Holds the current search results, and rows index into it by position, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<PoiInfo> info = new ArrayList<PoiInfo>();

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_search, null);
		EditText et = (EditText) view.findViewById(R.id.search_et);
		et.addTextChangedListener(searchTextWatcher);
		return view;
	}

	TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Non-empty text searches the first page (pageNum 0) of places within radius 1000 of
			// the stored point; typing "a" then "ab" starts two separate searches.
			if (s.toString().length() > 0) {
				mPoiSearch.searchNearby(new PoiNearbySearchOption()
						.location(new LatLng(latitude, longitude))
						.keyword(s.toString()).pageNum(0).radius(1000));
			} else {
				// An empty field starts no search, so no result callback would arrive to hide the
				// loading view.
				mLoadingView.setVisibility(View.GONE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// only show loading while a search is running
			if (s.length() > 0) {
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}
	};

	public static void open(Context context, double lat, double lng) {
		Intent intent = new Intent(context, InputLocationActivity.class);
		intent.putExtra("latitude", lat);
		intent.putExtra("longitude", lng);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingView.setVisibility(View.GONE);
		// mAdapter is only assigned in initAdapter, so this line depends on that having run inside
		// super.onCreate.
		mAdapter.setListener(clickListener);
		mAdapter.setShowIndicator(false);
		// If the extras are missing, both values default to 0, which puts the search centre at
		// 0,0.
		longitude = getIntent().getDoubleExtra("longitude", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
	}

	@Override
	protected LinearLayoutManager initLayoutManager() {
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		return manager;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		mAdapter = new LocationAdapter(mContext, info,mInflater,false);
		return mAdapter;
	}

	@Override
	protected void requestDatas(int pageIndex, int pageSize) {

	}
	
	LocationAdapter.OnLocationClickListener clickListener = new LocationAdapter.OnLocationClickListener() {
		
		@Override
		public void onItemClick(View view, int position) {
			Intent intent = new Intent();
			// The result uses the keys "lat" and "lng", not the "latitude" and "longitude" keys
			// that open() writes.
			intent.putExtra("lat", info.get(position).location.latitude);
			intent.putExtra("lng", info.get(position).location.longitude);
			intent.putExtra("name", info.get(position).name);
			intent.putExtra("address", info.get(position).address);
			setResult(SEARCH_RESULT_CODE, intent);
			finish();
		}
	};
	
	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		mLoadingView.setVisibility(View.GONE);
		// On any error the list and adapter are left untouched, so the previous results stay on
		// screen.
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			info.clear();
			info.addAll(poiResult.getAllPoi());
			mAdapter.notifyDataSetChanged();
		} else {
			showToast("抱歉，暂无结果，请重新输入");
		}
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			// Finishes without calling setResult, so no place is returned.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

}
