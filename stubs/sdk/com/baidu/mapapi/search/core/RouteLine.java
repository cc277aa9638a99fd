/* Stand-in for the Baidu map SDK's RouteLine: a planned route from a start to an end node. The
 * stand-in route search has no road data: its lines go straight from start to end. */
package com.baidu.mapapi.search.core;

public class RouteLine {

	private final RouteNode starting;
	private final RouteNode terminal;
	private int distance;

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

	/** Length of the route in metres. */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
