/*
 * Lists the signed-in user's points-mall exchange orders. onViewCreated builds the cover displayer
 * and asks for the first 10 orders. Each parsed page is appended to info through
 * ExchangeHistoryAdapter.addItems, and the list is then redrawn. A row shows the goods picture,
 * name, points cost and order time. It also shows either a success label or a logistics button,
 * depending on whether the order has a tracking URL, and that button opens LogisticActivity.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.ScoreMallOrder;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录
 */
public class ExchangeHistoryActivity extends SimpleActivity{
	
	/**
	 * 打开兑换记录界面
	 * @param context
	 */
	public static void open(Context context){
		context.startActivity(new Intent(context, ExchangeHistoryActivity.class));
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("兑换记录");
		ImageView ivReturn = (ImageView) view.findViewById(R.id.iv_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return view;
	}
	/**
	 * Shared by the adapter's count, binding and click handling; it only grows through addItems.
	 */
	private List<ScoreMallOrder> info = new ArrayList<ScoreMallOrder>();
	private ExchangeHistoryAdapter adapter;
	private BitmapDisplayer bookDisplayer;
	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		// Requests the first page: offset 0 and 10 orders.
		requestDatas(0, 10);
	}
	
	@Override
	protected HeaderFooterAdapter initAdapter() {
		adapter = new ExchangeHistoryAdapter();
		return adapter;
	}

	@Override
	protected String[] registerActions() {
		return null;
	}
	
	@Override
	protected void requestDatas(int start, int count) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("cqy", response);
				handleResponse(response);
			}
			
			public void handleResponse(String response) {
				if(response == null){
					return ;
				}
				
				List<ScoreMallOrder> temp = JsonModel.parseList(response, ScoreMallOrder.class);
				// A null or empty parse leaves the list unchanged, and no further page is
				// requested from here.
				if(temp != null && temp.size() > 0){
					adapter.addItems(temp);
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			
			// Failures are ignored: the list keeps what it had and no message is shown.
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		};
		// The user id becomes a path segment followed by the query; for user "u1", start 0 and
		// count 10 the suffix is "u1?start=0&count=10".
		StringRequest request = new StringRequest(ScoreMallOrder.listUrl + getAccount().getUserId() + "?start="+String.valueOf(start) + "&count=" + String.valueOf(count) , listener, errorListener);
		Volley.getInstance().request(request);
	}
	
	class ExchangeHistoryAdapter extends HeaderFooterAdapter{
		@Override
		public int getDataCount() {
			return info.size();
		}
		
		public void addItems(List<ScoreMallOrder> list){
			// Appends rather than replaces, so calling this twice with the same page shows
			// duplicate rows.
			info.addAll(list);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			ExchangeHistoryViewHolder viewholder = (ExchangeHistoryViewHolder) holder;
			ScoreMallOrder scoreMallOrder = info.get(position);
			
			// Cancels a cover load still bound to this recycled holder before starting the new
			// one.
			if(viewholder.imageContainer != null){
				viewholder.imageContainer.cancelRequest();
			}
			// Every order is expected to carry its goods; getObjectinfo() is used here without a null
			// check.
			Volley.getInstance().loadImage(scoreMallOrder.getObjectinfo().getObjectPicture(), viewholder.coverImage, bookDisplayer);
			viewholder.bookNameText.setText(scoreMallOrder.getObjectinfo().getObjectName());
			// The points value is shown with the "积分" suffix, for example 200 becomes "200积分".
			viewholder.integralText.setText(scoreMallOrder.getObjectinfo().getScore() + "积分");
			viewholder.timeText.setText("时间："+scoreMallOrder.getCreateTime());
			// A non-null tracking URL, even an empty one, switches the row to the logistics
			// button.
			if(scoreMallOrder.getKuaidiUrl() != null){
				viewholder.successText.setVisibility(View.GONE);
				viewholder.logisticsText.setVisibility(View.VISIBLE);
			}else{
				viewholder.successText.setVisibility(View.VISIBLE);
				viewholder.logisticsText.setVisibility(View.GONE);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.intergral_shopping_item, parent, false);
			return new ExchangeHistoryViewHolder(view);
		}
		
		class ExchangeHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			ImageView coverImage;
			TextView bookNameText;
			TextView integralText;
			TextView timeText;
			TextView successText;
			TextView logisticsText;
			
			ImageLoader.ImageContainer imageContainer;
			
			public ExchangeHistoryViewHolder(View itemView) {
				super(itemView);
				successText = (TextView) itemView.findViewById(R.id.tv_success);
				logisticsText = (TextView) itemView.findViewById(R.id.tv_logistics);
				// Only the logistics button is clickable; a tap elsewhere on the row does nothing.
				logisticsText.setOnClickListener(this);
				bookNameText = (TextView) itemView.findViewById(R.id.tv_bookName);
				timeText = (TextView) itemView.findViewById(R.id.tv_time);
				integralText = (TextView) itemView.findViewById(R.id.tv_integral);
				coverImage = (ImageView) itemView.findViewById(R.id.iv_bookCover);
			}

			@Override
			public void onClick(View v) {
				int position = toDataPosition(getAdapterPosition());
				// Safe to read here because the button is visible only for orders whose URL was
				// non-null at bind time.
				LogisticActivity.lanuch(mContext, info.get(position).getKuaidiUrl());
			}
			
		}
	}
}
