/*
 * Feeds an AdapterView with one row per ChapterSource, each row holding a title and an index text
 * view that are looked up once and kept in a view holder stored in the row's tag. Each row takes
 * its index text, background colour and text colour from the entry. The selection and the reader
 * theme then override the colours, and the title is indented by the entry's getCount() level.
 * setSelectedIndex only stores the index, so the caller must refresh the list for rows to show a
 * new selection.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.reader.ReadSetting;
import com.quavivex.android.LYReader.chapter.ChapterSource;
import com.quavivex.android.LYReader.util.DensityUtil;

import java.util.ArrayList;

public class CatalogAdapter extends BaseAdapter {
	/**
	 * -1 means no row is selected. Any other value switches every row to the theme colours and
	 * highlights the row at that position.
	 */
	int selectedIndex =-1;
	private ArrayList<ChapterSource> entries;
	private Context context;
	public CatalogAdapter(Context context,ArrayList<ChapterSource> entries){
		this.context = context;
		this.entries = entries;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for an entry of a missing list.
		return entries!=null?entries.size():0;
	}

	public ChapterSource getEntry(int position){
		// Returns null when there is no list. A position outside the list throws from
		// ArrayList.get.
		return entries!=null?entries.get(position):null;
	}
	
	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CatalogItemHolder itemHolder = null;
		// A row is inflated only when there is nothing to recycle, and its two text views go into
		// the tag so recycled rows skip findViewById.
		if(convertView == null){
			itemHolder = new CatalogItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.reader_catalog_item, null);
			itemHolder.titleView = (TextView) convertView.findViewById(R.id.catalog_title_tv);
			itemHolder.indexView = (TextView) convertView.findViewById(R.id.catalog_title_index_tv);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (CatalogItemHolder) convertView.getTag();
		}
		ChapterSource entry = getEntry(position);
		// Each property below is set in both branches, so a recycled row never keeps the price,
		// background or text colour of the entry it showed before.
		if(entry.getPrice()!=null){
			itemHolder.indexView.setText(String.valueOf(entry.getPrice()));
		}else{
			itemHolder.indexView.setText("");
		}
		if(entry.getSize()!=null) {
            itemHolder.titleView.setBackgroundColor(entry.getSize());
			itemHolder.indexView.setBackgroundColor(entry.getSize());
        }else{
            itemHolder.titleView.setBackgroundDrawable(null);
			itemHolder.indexView.setBackgroundDrawable(null);
        }
		if(entry.getTrySize() != null) {
			itemHolder.titleView.setTextColor(entry.getTrySize());
			itemHolder.indexView.setTextColor(entry.getTrySize());
		}else{
			itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_232323));
			itemHolder.indexView.setTextColor(context.getResources().getColor(R.color.color_232323));
		}


		// Once any row is selected, these theme colours replace the getTrySize colour on every
		// row: theme type 1 gets color_7d7d7d and any other theme gets color_232323.
		if(selectedIndex != -1) {
			if(ReadSetting.getInstance(context).getThemeType() == 1) {
				itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
				itemHolder.indexView.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
			}else{
				itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_232323));
				itemHolder.indexView.setTextColor(context.getResources().getColor(R.color.color_232323));
			}
		}
		//设置左边距
		int paddingLeft = DensityUtil.dip2px(10, context)*entry.getCount();
		// The indent is dip2px(10) times entry.getCount(), so a count of 3 indents three times as
		// far as a count of 1, and a count of 0 gives no indent. Top, right and bottom padding are
		// copied from the row, not from the title view.
		itemHolder.titleView.setPadding(paddingLeft, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
		itemHolder.titleView.setText(entry.getName());
		// This runs after the theme colours, so the selected row's title keeps color_f63e20 while
		// its index text keeps the theme colour.
		if(position==selectedIndex){
			itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_f63e20));
		}
		return convertView;
	}
	private class CatalogItemHolder{
		TextView titleView;
		TextView indexView;
	}

}
