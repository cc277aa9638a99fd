package com.quavivex.android.LYReader.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** What the book-swap tests share: the main screen's tabs and menu, and reading what a view shows. */
public abstract class BookSwapTestCase extends BackendTestCase {

	/** Taps the bookshelf tab's menu and the popup's item; the screen it starts, created. */
	static <T extends Activity> T fromShelfMenu(int itemId) throws Exception {
		MainActivity main = mainOnTab(R.id.rb_bookShelf);
		main.findViewById(R.id.iv_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(itemId).performClick();
		return openNext(main);
	}

	/** The list of a SimpleActivity screen. */
	static RecyclerView list(Activity activity) {
		return (RecyclerView) activity.findViewById(R.id.recyclerView_base);
	}

	/** The list of the page of class c that the tab's pager holds. */
	static RecyclerView page(MainActivity main, Class<? extends Fragment> c) {
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab.isAdded() && tab.getView() != null) {
				for (Fragment f : tab.getChildFragmentManager().getFragments()) {
					if (c.isInstance(f)) {
						return firstList(f.getView());
					}
				}
			}
		}
		throw new AssertionError("no page " + c.getSimpleName());
	}

	/** The first list under view (the list of a page, or the one inside a pull-to-refresh view). */
	static RecyclerView firstList(View view) {
		if (view instanceof RecyclerView) {
			return (RecyclerView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			RecyclerView list = firstList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** Lets opener start the screen from a plain activity (as Android or a caller would); the screen, created. */
	static <T extends Activity> T launch(Class<T> c, Consumer<Activity> opener) throws Exception {
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		opener.accept(launcher);
		return openNext(launcher);
	}

	/** The texts of the visible TextViews under view, in layout order, joined by "|". */
	static String shown(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Waits until the view shows text. */
	static void waitShown(final View view, final String text) throws Exception {
		waitFor(() -> shown(view).contains(text));
	}

	/** A finger's tap on a row of the list: down and up at its middle. */
	static void tap(RecyclerView list, View row) {
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The row of the list whose text holds text, once the list shows it. */
	static View row(final RecyclerView list, final String text) throws Exception {
		final View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (shown(list.getChildAt(i)).contains(text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
