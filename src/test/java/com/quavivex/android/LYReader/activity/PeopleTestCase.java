package com.quavivex.android.LYReader.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;

import org.junit.After;
import org.robolectric.Robolectric;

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
	static MainActivity mainOnTab(int tab) throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The row view at an adapter position, laying the list out tall enough to hold it. */
	static View row(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Hands the result back to the caller the way Android does for the Intent it started. */
	static void returnResult(Activity caller, Intent started, Activity finished) {
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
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
