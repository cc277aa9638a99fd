/*
 * A full-width popup of fixed height that lists categories vertically in a RecyclerView. Each row
 * has an icon loaded through Volley, a name, an introduction and a tick on the row equal to the
 * selected category. The constructor stores the data and builds the list before the popup's
 * content is set. A tap on a row reports its adapter position to the listener given through
 * setListener; the popup neither changes the selection nor closes itself.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.PopularItem;

import java.util.List;

public class ReadCirclePopup extends PopupWindow {

	/**
	 * 分类数据
	 */
	private List<PopularItem> categories;

	/**
	 * 已选择的分类
	 */
	private PopularItem selectedCategory;

	/**
	 * 列表视图
	 */
	private RecyclerView recyclerView;
	/**
	 * Built once in the constructor and reused by the adapter to inflate every row.
	 */
	private LayoutInflater inflater;
	private Context context;
	private BitmapDisplayer imageDisplayer;

	public ReadCirclePopup(Context context, PopularItem selectedCategory, List<PopularItem> categories, BitmapDisplayer imageDisplayer) {
		this.context = context;
		this.selectedCategory = selectedCategory;
		this.categories = categories;
		this.imageDisplayer = imageDisplayer;

		inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(R.layout.popupwindow_readcircle, null);
		// Must run after context and inflater are assigned, because the adapter and layout manager
		// use them.
		initRecyclerView(popView);
		setContentView(popView);
		setBackgroundDrawable(popView.getResources().getDrawable(R.drawable.white));
		setOutsideTouchable(true);
		setFocusable(true);
		// A width of -1 is MATCH_PARENT, so the popup spans the width of its anchor's window.
		setWidth(-1);
		setHeight(context.getResources().getDimensionPixelOffset(R.dimen.size_320dip));
		setAnimationStyle(R.style.ReadcirclePopupAnimStyle);
	}


	private void initRecyclerView(View contentView) {
		recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView_base);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new CircleAdapter());
	}


	private class CircleAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((CircleViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItem(parent, viewType);
		}

		@Override
		public int getItemCount() {
			// The caller's list is used directly; later changes to it are not signalled to the
			// adapter here.
			return categories.size();
		}

		public void bindItem(CircleViewHolder holder, int position) {
			PopularItem item = categories.get(position);
			// Rows are recycled, so the earlier image request is cancelled first; otherwise a slow
			// load could land in a row that now shows another category.
			if (holder.imageRequest != null) {
				holder.imageRequest.cancelRequest();
			}
			holder.imageRequest = Volley.getInstance().loadImage(item.icon, holder.typeIcon, imageDisplayer);
			holder.typeName.setText(item.name);
			holder.descriptionText.setText(item.introduction);
			// Compared with equals on each bind, so exactly the matching rows show the tick, and a
			// null selectedCategory would throw.
			holder.selectedIcon.setVisibility(selectedCategory.equals(item) ? View.VISIBLE : View.GONE);
		}

		public CircleViewHolder createItem(ViewGroup parent, int viewType) {
			// Inflated against the parent without attaching, so the row's layout params come from
			// the RecyclerView.
			return new CircleViewHolder(inflater.inflate(R.layout.activity_articlerelease_item, parent, false));
		}
	}

	private class CircleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView typeIcon;

		ImageView selectedIcon;

		TextView typeName;

		TextView descriptionText;

		ImageLoader.ImageContainer imageRequest;

		public CircleViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
			selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
			typeName = (TextView) itemView.findViewById(R.id.tv_type);
			descriptionText = (TextView) itemView.findViewById(R.id.tv_descript);
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// getAdapterPosition can return NO_POSITION (-1) if the row is tapped during a
				// layout change, so listeners should check the index before using it.
				listener.onPositionSelected(getAdapterPosition());
			}
		}
	}

	private OnPositionSelectedListener listener;

	public void setListener(OnPositionSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnPositionSelectedListener {
		void onPositionSelected(int position);
	}
}
