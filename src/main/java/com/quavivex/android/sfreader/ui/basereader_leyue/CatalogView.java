/*
 * White panel holding a single-choice ListView of chapter titles. setCatalog replaces the titles
 * in catalog order, setCurrent checks one row, and a tap reports the row position to
 * CatalogListener. isShowing and isDismissing are changed from outside, for example cleared by
 * CatalogHideAnimListener.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quavivex.lereader.core.format.Chapter;

import java.util.ArrayList;

/**
 * 阅读目录：点一章打开它
 */
class CatalogView extends FrameLayout {

	/**
	 * Set and cleared by the activity and the animation listeners; this view never reads them
	 * itself.
	 */
	boolean isShowing;
	boolean isDismissing;
	private final ListView list;
	private final ArrayAdapter<String> adapter;

	CatalogView(Context context, final CatalogListener listener) {
		super(context);
		setBackgroundColor(Color.WHITE);
		list = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position equals the chapter index because setCatalog adds the titles in
				// catalog order.
				listener.onCatalogSelected(position);
			}
		});
		addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	void setCatalog(ArrayList<Chapter> catalog) {
		// Clearing first keeps titles from being duplicated when the catalog is set again.
		adapter.clear();
		for (Chapter chapter : catalog) {
			adapter.add(chapter.getTitle());
		}
		adapter.notifyDataSetChanged();
	}

	/** 标出当前章 */
	void setCurrent(int index) {
		// Out-of-range indexes, such as -1 before any chapter has loaded, leave the list as it is.
		if (index >= 0 && index < adapter.getCount()) {
			list.setItemChecked(index, true);
			list.setSelection(index);
		}
	}
}
