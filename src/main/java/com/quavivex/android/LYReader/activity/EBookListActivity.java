/*
 * Shows one of three server-backed e-book lists, picked by the int "type" extra that open() puts
 * in the launch intent. onCreate reads that type once, uses it to pick the title, and then
 * requests the first page. requestDatas uses the same type to pick the endpoint. Each successful
 * response is appended to the shared info list, the adapter is refreshed, and the paging flags
 * isLoading and hasNextPage are updated. BookListAdapter renders info rows with a price, serial
 * state and cover, and a tap on a row opens that book's detail screen.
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
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书列表（重磅推荐、新书抢鲜、联通用户专区）
 */
public class EBookListActivity extends SimpleActivity{
	private TextView title;
	/**
	 * Only 0, 1 and 2 have a title and an endpoint; any other value matches no branch in onCreate
	 * or in requestDatas.
	 */
	private int type;
	/**
	 * Backing list for BookListAdapter; every response with books is appended here and nothing is
	 * ever removed.
	 */
	private List<BookInfo> info = new ArrayList<BookInfo>();
	public static void open(Context context, int type){
		Intent intent = new Intent(context, EBookListActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		title = (TextView) view.findViewById(R.id.tv_title);
		ImageView ivReturn = (ImageView) view.findViewById(R.id.iv_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		return view;
	}
	private BitmapDisplayer bookDisplayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before the first request, so any row bound later already has a displayer to draw
		// its cover with.
		bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		// A launch without the extra falls back to 0, the first list.
		type = getIntent().getIntExtra("type", 0);
		// title is only assigned in onCreateActionBar, so this relies on super.onCreate having
		// built the action bar already.
		if(type == 0){
			title.setText("重磅推荐");
		}else if(type ==  1){
			title.setText("新书抢鲜");
		}else if(type == 2){
			title.setText("联通用户专区");
		}
		// Loads the first page: 100 books starting at offset 0.
		requestDatas(0,100);
	}
	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new BookListAdapter();
	}

	@Override
	protected String[] registerActions() {
		return null;
	}
	class BookListAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			// Returns 0 while info is null.
			return info != null ? info.size() : 0;
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			BookViewHolder itemViewHolder = (BookViewHolder) holder;
			final BookInfo bookInfo = (BookInfo) info.get(position);
			itemViewHolder.name.setText(bookInfo.getBookName());
			itemViewHolder.author.setText(bookInfo.getAuthor());
			itemViewHolder.description.setText(bookInfo.getIntroduce());
			
			// Takes the first positive price in the order limit, then promotion, then base; for
			// example limit 0, promotion 8 and base 12 shows 8, and when both discounts are 0 the
			// base price is used even if it is 0.
			int exchangePrice = 0;
			if(bookInfo.getLimitPriceCoin() > 0){
				exchangePrice = bookInfo.getLimitPriceCoin();
			}else if(bookInfo.getPromotionPriceCoin() > 0){
				exchangePrice = bookInfo.getPromotionPriceCoin();
			}else{
				exchangePrice = bookInfo.getPriceCoin();
			}
			
			// Only the exact string "1" counts as still serialising; any other value, null
			// included, shows the finished label and a selected state.
			if ("1".equals(bookInfo.getSerialProp())){
				itemViewHolder.state.setSelected(false);
				itemViewHolder.state.setText("连载中");
			}else{
				itemViewHolder.state.setSelected(true);
				itemViewHolder.state.setText("已完结");
			}
			// INVISIBLE rather than GONE keeps the price slot's space, so rows in list 2 keep the
			// same layout.
			if(type == 2){
				itemViewHolder.exchange.setVisibility(View.INVISIBLE);
			}else{
				itemViewHolder.exchange.setVisibility(View.VISIBLE);
				// isFee "0" marks a free book and overrides whatever price was worked out
				// above.
				if("0".equals(bookInfo.getIsFee())){
					itemViewHolder.exchange.setText("免费");
				}else{
					itemViewHolder.exchange.setText(exchangePrice + "乐豆");
				}
			}
			// Cancels any cover load still tracked by this recycled holder so an old image cannot
			// land on the new row.
			if (itemViewHolder.imageContainer != null){
				itemViewHolder.imageContainer.cancelRequest();
			}
			Volley.getInstance().loadImage(
					bookInfo.getCoverPath(), itemViewHolder.cover,
					bookDisplayer);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.activity_subjectdetail_item, parent, false);
			return new BookViewHolder(view);
		}

		class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			private ImageLoader.ImageContainer imageContainer;
			ImageView cover;
			TextView name;
			TextView author;
			TextView exchange;
			TextView description;
			TextView price;
			CircleProgressBar progressBar;
			TextView exchangeButton;
			TextView state;
			
			public BookViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				cover = (ImageView) itemView.findViewById(R.id.iv_bookCover);
				name = (TextView) itemView.findViewById(R.id.tv_bookName);
				author = (TextView) itemView.findViewById(R.id.tv_auther);
				exchange = (TextView) itemView.findViewById(R.id.tv_exchange);
				description = (TextView) itemView.findViewById(R.id.tv_book_des);
				exchangeButton = (TextView) itemView.findViewById(R.id.btn_exchange);
				state = (TextView) itemView.findViewById(R.id.tv_state);
			}
			@Override
			public void onClick(View v) {
				// The adapter position is converted with toDataPosition before it indexes info,
				// and the book id is passed on as a string.
				int dataPosition = toDataPosition(getAdapterPosition());
				BookInfo bookInfo = info.get(dataPosition);
				EBookInfoActivity2.lanuch(mContext, String.valueOf(bookInfo.getBookId()));
			}
		}
	}

	@Override
	protected void requestDatas(int start, int count) {
		// The base URL is joined directly to "start=", so it must already end in a query
		// separator; start 0 and count 100 append "start=0&count=100".
		String url = null;
		if(type == 0){
			url = BookInfo.recommend100029Url + "start=" + start + "&" + "count=" + count;
		}else if(type == 1){
			url = BookInfo.recommend100030Url + "start=" + start + "&" + "count=" + count;
		}else if(type == 2){
			url = BookInfo.recommend100031Url + "start=" + start + "&" + "count=" + count;
		}
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Debugs.d("cqy", response);
				if(response == null){
					return ;
				}
				List<BookInfo> temp = JsonModel.parseList(response, BookInfo.class);
				// A non-empty page is appended and keeps hasNextPage true, so scrolling may ask
				// for more.
				if (temp.size() > 0) {
					Debugs.i("leyue", temp.size() + " size");
					info.addAll(temp);
					mAdapter.notifyDataSetChanged();
					isLoading = false;
					hasNextPage = true;
				}else{
					// An empty first page stays silent; only an empty later page shows the "no
					// more" toast, and both stop further paging.
					if(start != 0){
						showToast("没有更多了");
					}
					isLoading = false;
					hasNextPage = false;
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("cqy", error.toString());
				// A failed request clears the loading flag but leaves hasNextPage true, so the
				// same page can be requested again.
				isLoading = false;
				hasNextPage = true;
			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}
}
