/*
 * Lists place search results (Baidu map PoiInfo) on top of HeaderFooterAdapter, marks one row with
 * a select icon and reports taps through OnLocationClickListener. Until setSelectedPosition is
 * first called, row 0 is marked. After that call, only the chosen row is marked. Whether a row can
 * be slid open is fixed for each holder from the constructor flag.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.slide.SlideMenuLayout;
import com.quavivex.android.LYReader.slide.SlideRecyclerView;

import java.util.List;

public class LocationAdapter extends HeaderFooterAdapter {

	/**
	 * Read when each holder is created, so setListener must run before rows are inflated. Holders
	 * created earlier keep whatever listener, possibly null, was set at that time.
	 */
	OnLocationClickListener listener;
	private Context context;
	/**
	 * Kept by reference, so changes the caller makes to this list show up after a notify call.
	 */
	private List<PoiInfo> pois;
	private LayoutInflater inflater;
	private boolean slideEnabled;
	/**
	 * highlightFirst and selectedPosition both point at row 0, so the first row is marked before
	 * any selection is made.
	 */
	private boolean highlightFirst = true;
	private int selectedPosition = 0;
	private boolean showIndicator = true;

	public LocationAdapter(Context context, List<PoiInfo> pois, LayoutInflater inflater, boolean slideEnabled) {
		this.context = context;
		this.pois = pois;
		this.inflater = inflater;
		this.slideEnabled = slideEnabled;
	}

	@Override
	public int getDataCount() {
		return pois.size();
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		LocationViewHolder viewHolder = (LocationViewHolder) holder;
		if (showIndicator) {
			// When showIndicator is false, the icon's visibility is not touched and stays as the
			// layout or an earlier bind left it.
			if ((highlightFirst && position == 0) || selectedPosition == position) {
				viewHolder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectIcon.setVisibility(View.INVISIBLE);
			}
		}
		viewHolder.locationName.setText(pois.get(position).name);
		// A null or empty address hides the detail line, leaving only the name in the row.
		if (!TextUtils.isEmpty(pois.get(position).address)) {
			viewHolder.locationDetail.setVisibility(View.VISIBLE);
			viewHolder.locationDetail.setText(pois.get(position).address);
		} else {
			viewHolder.locationDetail.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.location_item, parent, false);
		// Hands the holder the listener that is current at creation time.
		return new LocationViewHolder(itemView, listener);
	}

	class LocationViewHolder extends SlideRecyclerView.SwipeViewHolder implements View.OnClickListener {
		TextView locationName;
		TextView locationDetail;
		ImageView selectIcon;
		RelativeLayout rootLayout;
		SlideMenuLayout slideMenu;

		private OnLocationClickListener clickListener;

		public LocationViewHolder(View itemView, OnLocationClickListener listener) {
			super(itemView);
			locationName = (TextView) itemView.findViewById(R.id.location_tv);
			locationDetail = (TextView) itemView.findViewById(R.id.location_detail_tv);
			selectIcon = (ImageView) itemView.findViewById(R.id.icon_select);
			rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
			slideMenu = (SlideMenuLayout) itemView.findViewById(R.id.sv);
			// Whether the row can be slid open is set once, when the holder is built.
			slideMenu.setSlideEnabled(slideEnabled);

			clickListener = listener;

			// All three views share one handler, so a tap on the row, its root layout or the name
			// reports the same position.
			itemView.setOnClickListener(this);
			rootLayout.setOnClickListener(this);
			locationName.setOnClickListener(this);
		}

		@Override
		protected boolean isSwipeOpen() {
			return slideMenu.isMenuOpen();
		}

		@Override
		protected void closeSwipe() {
			slideMenu.smoothClose();
		}

		@Override
		public void onClick(View view) {
			if (clickListener != null) {
				// If no listener was set, taps are ignored.
				clickListener.onItemClick(view, getPosition());
			}
		}

	}

	public interface OnLocationClickListener {
		void onItemClick(View v, int position);
	}

	public void setListener(OnLocationClickListener listener) {
		this.listener = listener;
	}

	public void setSelectedPosition(int position) {
		// Turns off the row-0 default permanently. For example, after selecting 3 only row 3 is
		// marked, even if 0 is selected again later, and every row is redrawn.
		highlightFirst = false;
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setShowIndicator(boolean show) {
		// Does not notify, so the change appears only on the next bind.
		showIndicator = show;
	}

}
