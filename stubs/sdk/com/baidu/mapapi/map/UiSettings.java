/* Stand-in for the Baidu map SDK's UiSettings: gesture and compass switches of the map. */
package com.baidu.mapapi.map;

public final class UiSettings {

	boolean overlookingGesturesEnabled = true;
	boolean compassEnabled = true;

	UiSettings() {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
