/* Stand-in for the Baidu map SDK's SuggestionSearch: the code only declares a field of this type
 * and never creates or asks one. */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

	private SuggestionSearch() {
	}
}
