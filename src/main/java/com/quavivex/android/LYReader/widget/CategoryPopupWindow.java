/*
 * Shows PopularItem names in a popup. The constructor builds a vertical RecyclerView, whose
 * adapter reads the items list it was given, and makes it the popup content, sized to wrap it.
 * Each row inflates the same item layout and fills only tv_title with the item's name; no click
 * handling is attached to rows.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.PopularItem;

import java.util.List;

public class CategoryPopupWindow extends PopupWindow {

	/**
	 * The list is held by reference, so the adapter reads whatever it contains when a row is
	 * bound.
	 */
	List<PopularItem> items;
	
	Context context;
	LayoutInflater inflater;

	RecyclerView recyclerView;

	public CategoryPopupWindow(Context context,List<PopularItem> items) {
		super(context);
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		
		recyclerView = new RecyclerView(context);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new ItemAdapter());
		
		setContentView(recyclerView);
		setOutsideTouchable(true);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup receive key events while it is shown.
		setFocusable(true);
	}
	
	class ItemViewHolder extends RecyclerView.ViewHolder {
		
		TextView titleView;
		
		public ItemViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}
	
	/**
	 * Adapter is used as a raw type, so onBindViewHolder casts to ItemViewHolder. The cast holds
	 * because every holder comes from createItemViewHolder.
	 */
	class ItemAdapter extends RecyclerView.Adapter {

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((ItemViewHolder)holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		public void bindItem(ItemViewHolder holder, int position) {
			holder.titleView.setText(items.get(position).name);
		}

		public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			// Passing parent with attachToRoot false applies the XML layout params without adding
			// the view; RecyclerView adds it itself.
			View root = inflater.inflate(R.layout.activity_articlerelease_popup, parent, false);
			ItemViewHolder holder = new ItemViewHolder(root);
			return holder;
		}

	}

}
