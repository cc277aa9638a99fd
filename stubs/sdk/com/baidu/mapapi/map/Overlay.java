/* Stand-in for the Baidu map SDK's Overlay: something added to the map, ordered by z-index. */
package com.baidu.mapapi.map;

public abstract class Overlay {

	int zIndex;

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}
}
