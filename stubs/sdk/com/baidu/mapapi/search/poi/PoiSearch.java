/* Stand-in for the Baidu map SDK's PoiSearch: searches the stand-in's place table
 * (com.baidu.mapapi.search.Places). A nearby search finds the places within the radius whose name
 * or address contains the keyword, nearest first, 10 to a page; a detail search finds a place by
 * uid. Nothing found (or an empty keyword) answers "no result" (RESULT_NOT_FOUND). Answers reach
 * the listener on the main thread, like the SDK's. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {

	private static final int PAGE_CAPACITY = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option == null || option.location == null || option.keyword == null) {
			throw new IllegalArgumentException("option or location or keyword can not be null");
		}
		final PoiResult result = new PoiResult();
		if (option.keyword.length() > 0) {
			List<Places.Place> found = Places.nearby(option.location.latitude, option.location.longitude, option.radius, option.keyword);
			int from = option.pageNum * PAGE_CAPACITY;
			for (int i = from; i >= 0 && i < found.size() && i < from + PAGE_CAPACITY; i++) {
				result.allPoi.add(PoiInfo.of(found.get(i)));
			}
		}
		if (result.allPoi.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		if (option == null || option.uid == null) {
			throw new IllegalArgumentException("option or uid can not be null");
		}
		final PoiDetailResult result = new PoiDetailResult();
		if (Places.byUid(option.uid) == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	/** Drops the listener: answers still pending are not delivered. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
