package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.BackendTestCase;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * What the e-book store, detail, comment and reader tests share: reading and tapping what a screen shows.
 * The screen is tall so that a list lays out all its rows.
 */
@Config(qualifiers = "h1600dp")
public abstract class EBookTestCase extends BackendTestCase {

	/** The texts of the shown TextViews under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Waits until the screen shows text. */
	public void waitText(final Activity a, final String text) throws Exception {
		try {
			waitFor(() -> texts(a).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("not shown: " + text + " in " + texts(a) + "; served " + backend.getServed());
		}
	}

	/** The shown TextView with exactly this text. */
	public static TextView find(View root, String text) {
		if (root.getVisibility() == View.VISIBLE) {
			if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
				return (TextView) root;
			}
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					TextView t = find(((ViewGroup) root).getChildAt(i), text);
					if (t != null) {
						return t;
					}
				}
			}
		}
		return null;
	}

	/** Taps the row (the clickable view) that holds the text. */
	public static void tapRow(Activity a, String text) {
		TextView t = find(a.getWindow().getDecorView(), text);
		if (t == null) {
			fail("not shown: " + text + " in " + texts(a));
		}
		View v = t;
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}
}
