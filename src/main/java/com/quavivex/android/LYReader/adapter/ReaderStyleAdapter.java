/*
 * Shows reader style swatches in a plain list adapter and marks the style whose selected flag is
 * set. The selection lives in the ReaderStyle objects themselves. setSelectedStyle moves the flag,
 * and getView records the selected index as rows are drawn. So selectedPosition is known only
 * after the selected row has been bound or set once.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.chapter.ReaderStyle;

import java.util.ArrayList;

public class ReaderStyleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ReaderStyle> styles;
	/**
	 * -1 means no selected row has been seen yet.
	 */
	private int selectedPosition = -1;

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return getStyle(position);
	}

	public ReaderStyleAdapter(Context context, ArrayList<ReaderStyle> styles) {
		inflater = LayoutInflater.from(context);
		this.styles = styles;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return null != styles ? styles.size() : 0;
	}

	public ReaderStyle getStyle(int position) {
		// Returns null past the end. Negative positions are not checked here.
		return position < getCount() ? styles.get(position) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		StyleViewHolder holder;
		// A recycled view carries its holder in its tag, so findViewById runs only once per view.
		if (null == view) {
			view = inflateItem();
			holder = new StyleViewHolder();
			holder.contentImage = (ImageView) view.findViewById(R.id.content_iv);
			holder.selectIcon = (ImageView) view.findViewById(R.id.select_iv);

			view.setTag(holder);
		} else {
			holder = (StyleViewHolder) view.getTag();
		}

		ReaderStyle style = getStyle(position);
		holder.contentImage.setImageResource(style.imageResId);

		if (style.selected) {
			selectedPosition = position;
			holder.contentImage.setSelected(true);
			holder.selectIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.contentImage.setSelected(false);
			holder.selectIcon.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private View inflateItem() {
		// Inflated without a parent, so the layout params on the item's root are not applied.
		return inflater.inflate(R.layout.reader_style_item, null);
	}

	public void setSelectedStyle(int position) {
		// Clears the old flag before setting the new one, so only one style stays selected. For
		// example, moving from 1 to 3 unsets style 1, sets style 3 and redraws. Choosing the
		// current position does nothing.
		if (position != selectedPosition) {
			if (selectedPosition != -1) {
				getStyle(selectedPosition).selected = false;
			}
			getStyle(position).selected = true;
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	private class StyleViewHolder {
		public ImageView contentImage;
		public ImageView selectIcon;
	}
}
