package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;

/** What the account, pay, score-mall and address tests share: the "mine" tab, lists, results. */
public abstract class AccountTestCase extends BackendTestCase {

	/** Logs the seed user in and shows the main screen's "mine" tab, the caller of most of these screens. */
	protected static MainActivity mine(String phone, String password) throws Exception {
		login(phone, password);
		return mainOnTab(R.id.rb_mine);
	}

	/** Taps the caller's view and opens the screen it started. */
	protected static <T extends Activity> T open(Activity caller, int viewId) throws Exception {
		caller.findViewById(viewId).performClick();
		return openNext(caller);
	}

	/** The activity's list, laid out so that its rows exist. */
	protected static RecyclerView list(Activity activity, int id) {
		RecyclerView list = (RecyclerView) activity.findViewById(id);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	/** The list's row (or header) holding a TextView with the text, laid out first; null if none. */
	protected static View row(Activity activity, int listId, String text) {
		RecyclerView list = list(activity, listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The TextView under root showing the text, or null. */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

}
