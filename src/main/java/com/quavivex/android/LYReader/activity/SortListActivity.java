/*
 * Shows every book category in a list fetched from the getTypes endpoint. The response is appended
 * to the nested SortListAdapter, which keeps its own list of categories. Taps are handled by a
 * RecyclerClickListener added to the RecyclerView, which calls onItemClick; that opens
 * SortDetailActivity for the category at the tapped position. The row holder also registers itself
 * as its item's click listener, but its onClick does nothing.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.ImageLoader.ImageContainer;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.BookSort;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.base.RecyclerClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部分类
 *
 */
public class SortListActivity extends SimpleActivity implements OnClickListener, com.quavivex.android.LYReader.base.RecyclerClickListener.OnItemClickListener {

	public static void openActivity(Context context) {
		
		context.startActivity(new Intent(context, SortListActivity.class));
	}

	private BitmapDisplayer displayer ;
	/**
	 * Typed reference to the adapter, so this activity can call addSorts and getSort on it.
	 */
	private SortListAdapter mAdapter;
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		view.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		TextView titleView = (TextView)view.findViewById(R.id.tv_title);
		titleView.setText("全部分类");
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		mAdapter = new SortListAdapter();
		return mAdapter;
	}
	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Set before the first request is sent, so it is ready when rows are bound after the
        // response arrives.
        displayer = new RoundedDisplayer(300, 0, R.drawable.bg_book_default_small, R.drawable.bg_book_default_small);


        // Row taps reach onItemClick through this touch listener, not through the holder's own
        // click listener.
        mRecyclerView.addOnItemTouchListener(new RecyclerClickListener(mContext, this));
		showLoad();
        requestDatas(0,10);
	}

    @Override
    protected void requestDatas(final int pageIndex, final int pageSize)
    {
        // The endpoint takes no category id. The start and count parameters are still sent with it
        // below.
        GsonRequest<BookSort[]> request = new GsonRequest<BookSort[]>(App.getInstance().getBaseUrl()+"/exchangebook/type/getTypes", BookSort[].class, new Response.Listener<BookSort[]>() {
            @Override
            public void onResponse(BookSort[] response) {
                hideLoad();
                List<BookSort> result = Arrays.asList(response);
                if(result!=null && result.size()>0){
                	mAdapter.addSorts(result);
                    isLoading = false;
					// Paging uses the same rule as the category detail screen: exactly pageSize
					// results (10 on the first call) sets hasNextPage.
					if(result.size() == pageSize){
						hasNextPage = true;
					}
                }else{
                    // As elsewhere, the end-of-list toast only appears for an empty page after the
                    // first.
                    if(pageIndex != 0){
                        showToast("已经到底了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoad();
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("start", String.valueOf(pageIndex));
        params.put("count", String.valueOf(pageSize));
        request.addParams(params);
        Volley.getInstance().request(request);
    }

    @Override
	protected String[] registerActions() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Sort分类
	 *
	 */
	class SortListAdapter extends HeaderFooterAdapter{

		List<BookSort> sorts = new ArrayList<BookSort>();
		/**
		 * Appends rather than replaces, then refreshes every row with notifyDataSetChanged.
		 */
		public void addSorts(List<BookSort> sorts){
			this.sorts.addAll(sorts);
			notifyDataSetChanged();
		}
		
		/**
		 * List.get throws for an index outside 0 to size-1, so callers must pass a data index.
		 */
		public BookSort getSort(int postion){
			return sorts.get(postion);
		}
		
		@Override
		public int getDataCount() {
			return sorts.size();
		}

		@Override
		public void bindItem(ViewHolder holder, int pos) {
			SortListViewHolder sortViewHolder = (SortListAdapter.SortListViewHolder) holder;
			BookSort sort = sorts.get(pos);

            if (sortViewHolder.imageRequest != null) {
            	sortViewHolder.imageRequest.cancelRequest();
            }
            // Loads the category icon into the cover view using the rounded displayer set in
            // onViewCreated.
            Volley.getInstance().loadImage(sort.getIcon(), sortViewHolder.coverView, displayer);
			sortViewHolder.nameView.setText(sort.getName());
			
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.activity_sort_item, parent, false);
			return new SortListViewHolder(view);
		}
		
		/**
		 * SortList分类的ViewHolder
		 */
		class SortListViewHolder extends ViewHolder implements android.view.View.OnClickListener {
			
			/** 分类书籍icon */
			ImageView coverView;
			/** 分类名 */
			TextView nameView;
	        private ImageContainer imageRequest;
			public SortListViewHolder(View itemView) {
				super(itemView);
				coverView = (ImageView) itemView.findViewById(R.id.iv_bookCover);
				nameView = (TextView) itemView.findViewById(R.id.tv_sortName);
				itemView.setOnClickListener(this);
			}
			@Override
			public void onClick(View v) {
			}
			
		}
	}
	
	@Override
	public void onItemClick(View view, int position) {
		// The tapped category goes to the detail screen as its serialized "bookSort" extra.
		SortDetailActivity.lanuch(mContext, mAdapter.getSort(position));
	}
}
