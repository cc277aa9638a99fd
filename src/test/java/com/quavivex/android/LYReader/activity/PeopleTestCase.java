package com.quavivex.android.LYReader.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.location.LocationClient;
import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;

import org.junit.After;

/** What the people, places and chat tests share: the main screen's tabs, wheels, the device's position. */
public abstract class PeopleTestCase extends BackendTestCase {

	@After
	public void clearLocation() {
		System.clearProperty(LocationClient.PROPERTY_LATITUDE);
		System.clearProperty(LocationClient.PROPERTY_LONGITUDE);
	}

	/** The position the location stand-in reports. */
	static void locateAt(double lat, double lng) {
		System.setProperty(LocationClient.PROPERTY_LATITUDE, String.valueOf(lat));
		System.setProperty(LocationClient.PROPERTY_LONGITUDE, String.valueOf(lng));
	}

	/** Logs seed user 1 in and shows the main screen on the given tab (R.id.rb_*). */
	static MainActivity loggedInOnTab(int tab) throws Exception {
		login();
		return mainOnTab(tab);
	}

	/** Drags a wheel up by whole items, slowly, as a finger does. */
	static void turn(View wheel, int items) throws Exception {
		java.lang.reflect.Field f = wheel.getClass().getDeclaredField("itemHeight");
		f.setAccessible(true);
		int itemHeight = f.getInt(wheel);
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - i * items * itemHeight / 4f, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y - items * itemHeight, 0));
	}

	static final int MINE = R.id.rb_mine;
}
