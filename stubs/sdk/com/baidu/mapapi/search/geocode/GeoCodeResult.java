/* Stand-in for the Baidu map SDK's GeoCodeResult: the answer to an address look-up (the code
 * never asks one, so only the type is needed). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
