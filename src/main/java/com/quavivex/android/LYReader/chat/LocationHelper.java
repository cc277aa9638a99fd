/*
 * A lazily created singleton that registers itself as the RongIM location provider. It stores the
 * LocationCallback handed over when a location request starts, and other code fetches it with
 * getLocationCallback. Only init(Context) sets the context and preferences and registers the
 * provider. An instance made first by getInstance() has none of these.
 */
package com.quavivex.android.LYReader.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.rong.imkit.RongIM;

import java.util.HashMap;

public class LocationHelper {
	public Context context;
	private static LocationHelper instance;
	private HashMap<String, io.rong.imlib.model.Group> groups;
	private SharedPreferences preferences;
	private RongIM.LocationProvider.LocationCallback locationCallback;

	public static LocationHelper getInstance() {
	    if (instance == null) {
	        instance = new LocationHelper();
	    }
	
	    return instance;
	}
	
	private LocationHelper() {
	
	}
	
	private LocationHelper(Context context) {
	    this.context = context;
	    instance = this;
	    preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	    RongIM.setLocationProvider(new LocationProviderImpl());
	
	}
	
	public static void init(Context context) {
	    // Replaces any existing instance. The constructor also assigns instance.
	    instance = new LocationHelper(context);
	}
	
	class LocationProviderImpl implements RongIM.LocationProvider {
	
	    @Override
	    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
	        // Stores the callback on whatever instance getInstance() returns at that moment. The
	        // callback is not invoked here.
	        getInstance().setLocationCallback(locationCallback);
	    }
	}
	public RongIM.LocationProvider.LocationCallback getLocationCallback() {
	    return locationCallback;
	}
	
	public void setLocationCallback(RongIM.LocationProvider.LocationCallback locationCallback) {
	    this.locationCallback = locationCallback;
	}
}
