/*
 * Builds a red packet list on HeaderFooterAdapter that can inflate its item layout, but it reports
 * zero data rows and binds nothing. As a result, no item rows come from its data.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;

public class RedBagAdapter extends HeaderFooterAdapter {

	Context context;
	LayoutInflater inflater;

	public RedBagAdapter(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
	}

	@Override
	public int getDataCount() {
		// With a count of 0, bindItem is never asked to fill an item row.
		return 0;
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		RedBagViewHolder viewHolder = (RedBagViewHolder) holder;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the view itself.
		View itemView = inflater.inflate(R.layout.activity_myredbag_item, parent, false);
		return new RedBagViewHolder(itemView);
	}

	class RedBagViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		TextView amount;
		TextView date;

		public RedBagViewHolder(View itemView) {
			super(itemView);
		}
	}

}
