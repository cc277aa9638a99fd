/*
 * Adapts a list of chapter names to text rows, coloring the row at index currentCatalog blue and
 * every other row dark gray. setCurrentCatalog moves the highlight and refreshes the list.
 */
package com.quavivex.android.sfreader.widgets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.LYReader.util.DensityUtil;

import java.util.ArrayList;

/**
 * 阅读目录：章节名，当前章节高亮
 */
public class CatalogAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> catalogs;
	private int currentCatalog;

	public CatalogAdapter(Context context, ArrayList<String> catalogs, int currentCatalog) {
		this.context = context;
		this.catalogs = catalogs;
		this.currentCatalog = currentCatalog;
	}

	public void setCurrentCatalog(int currentCatalog) {
		this.currentCatalog = currentCatalog;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return catalogs.size();
	}

	@Override
	public Object getItem(int position) {
		return catalogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is a TextView. Padding, text and color are set on
		// every call, so a reused row does not keep the previous row's highlight.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = DensityUtil.dip2px(12f);
		view.setPadding(padding, padding, padding, padding);
		view.setText(catalogs.get(position));
		view.setTextColor(position == currentCatalog ? Color.rgb(30, 110, 200) : Color.DKGRAY);
		return view;
	}
}
