/* Stand-in for the Baidu map SDK's RouteLine: a planned route from a start to an end node. The
 * stand-in route search has no road data and finds none, so none is built at present. */
package com.baidu.mapapi.search.core;

public class RouteLine {

	private final RouteNode starting;
	private final RouteNode terminal;

	protected RouteLine(RouteNode starting, RouteNode terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}
}
