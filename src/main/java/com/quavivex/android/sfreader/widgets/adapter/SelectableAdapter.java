/*
 * Base adapter for lists of Bookmark items that a subclass supplies through items(). It keeps an
 * edit-mode flag and a list of checked items, and builds each row as an optional non-clickable
 * checkbox followed by the chapter name and text. Switching edit mode in either direction clears
 * the selection.
 */
package com.quavivex.android.sfreader.widgets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.LYReader.util.DensityUtil;
import com.quavivex.android.sfreader.entity.Bookmark;

import java.util.ArrayList;

/**
 * 书签、书摘列表：每行显示章节名与文字；编辑状态下可勾选要删除的行
 */
abstract class SelectableAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Holds the items themselves, so the matching in toggleSelected and getView uses
	 * Bookmark.equals.
	 */
	private final ArrayList<Bookmark> selected = new ArrayList<Bookmark>();
	private boolean editMode;

	SelectableAdapter(Context context) {
		this.context = context;
	}

	abstract ArrayList<Bookmark> items();

	@Override
	public int getCount() {
		return items().size();
	}

	@Override
	public Object getItem(int position) {
		return items().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		selected.clear();
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/** 编辑状态下勾选或取消这一行 */
	public void toggleSelected(int position) {
		Bookmark item = items().get(position);
		// remove reports whether the item was already checked; if it was not, the item is added,
		// so each call flips its state.
		if (!selected.remove(item)) {
			selected.add(item);
		}
		notifyDataSetChanged();
	}

	public ArrayList<Bookmark> getSelected() {
		return new ArrayList<Bookmark>(selected);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bookmark item = items().get(position);
		LinearLayout row = new LinearLayout(context);
		int padding = DensityUtil.dip2px(10f);
		row.setPadding(padding, padding, padding, padding);
		if (editMode) {
			CheckBox check = new CheckBox(context);
			check.setChecked(selected.contains(item));
			// Neither clickable nor focusable, so a tap on the row goes to the list rather than to
			// the checkbox.
			check.setClickable(false);
			check.setFocusable(false);
			row.addView(check);
		}
		TextView text = new TextView(context);
		// A null text shows as an empty second line.
		text.setText(item.chapterName + "\n" + (item.text == null ? "" : item.text));
		row.addView(text);
		return row;
	}
}
