/* Stand-in for the Baidu map SDK's TransitRouteResult: the public-transport routes found (the
 * code never asks for any). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
