/* Stand-in for the Baidu map SDK's PoiDetailResult: details of one POI. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	/** The stand-in's places offer no group-buying deals. */
	int grouponNum;

	public int getGrouponNum() {
		return grouponNum;
	}
}
