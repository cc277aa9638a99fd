/*
 * Lists the books of one category. The category comes in as a serialized BookSort under the
 * "bookSort" extra, placed there by lanuch. The category supplies the action bar title and the id
 * in the request URL. Each response is appended to mList and the whole adapter is refreshed. A
 * tapped row opens the book's detail page.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.ImageLoader.ImageContainer;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.BookSort;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类书籍详情
 *
 */
public class SortDetailActivity extends SimpleActivity implements OnClickListener{

	public static void lanuch(Context context, BookSort bookSort){
		Intent intent = new Intent(context, SortDetailActivity.class);
		intent.putExtra("bookSort", bookSort);
		context.startActivity(intent);
	}
	private List<Book2> mList = new ArrayList<Book2>();
	private BitmapDisplayer displayer ;
	private BookSort bookSort;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so bookSort is already set for any callback the base class
		// makes during its setup. onCreateActionBar dereferences it.
		bookSort = (BookSort) getIntent().getSerializableExtra("bookSort");
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		// This screen has no menu action, so the menu icon is hidden and only the back icon gets a
		// listener.
		view.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		TextView titleView = (TextView)view.findViewById(R.id.tv_title);
		titleView.setText(bookSort.getName());
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}
	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new SortDetailAdapter();
	}
	@Override
	protected void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		
		// showLoad is paired with hideLoad in both request callbacks.
		showLoad();
        requestDatas(0,10);
	}

    @Override
    protected void requestDatas(final int pageIndex, final int pageSize)
    {
        // The category id is part of the path, and paging travels as start and count parameters
        // added below.
        GsonRequest<Book2[]> request = new GsonRequest<Book2[]>(App.getInstance().getBaseUrl()+"/exchangebook/type/"+bookSort.getId(), Book2[].class, new Response.Listener<Book2[]>() {
			@Override
            public void onResponse(Book2[] response) {
				hideLoad();
				List<Book2> result = Arrays.asList(response);
				if(result!=null && result.size()>0){
					// Pages are appended, never replaced, so each later page extends the list
					// already shown.
					mList.addAll(result);
					mAdapter.notifyDataSetChanged();
					isLoading = false;
					// A full page is taken to mean more may follow. With pageSize 10, a response
					// of exactly 10 books sets hasNextPage, while 7 leaves it as it was.
					if(result.size() == pageSize){
						hasNextPage = true;
					}
				}else{
					// An empty first page shows nothing; an empty later page shows the "reached
					// the end" toast.
					if(pageIndex != 0){
						showToast("已经到底了");
					}
				}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only clears the loading indicator and leaves the list and
                // paging flags unchanged.
                hideLoad();
            }
        });
        Map<String,String> params = new HashMap<String,String>();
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
	 * 分类书籍 列表
	 */
	class SortDetailAdapter extends HeaderFooterAdapter{


		@Override
		public int getDataCount() {
			// Counts data rows only. The header/footer adapter accounts for its own extra rows.
			return mList.size();
		}

		@Override
		public void bindItem(ViewHolder holder, int pos) {
			final Book2 book = mList.get(pos);
			SortDetailViewHolder sortViewHolder = (SortDetailAdapter.SortDetailViewHolder) holder;
			
			sortViewHolder.authorView.setText(book.getAuthor());
            sortViewHolder.nameView.setText(book.getBookName());
            if (sortViewHolder.imageRequest != null) {
            	sortViewHolder.imageRequest.cancelRequest();
            }
            Volley.getInstance().loadImage(book.getCoverUrl(), sortViewHolder.coverView, displayer);
            // A null or zero rating count shows "0.0", an empty bar and the "not enough ratings"
            // text instead of the score.
            if (book.getRatingCount() != null && book.getRatingCount() > 0) {
            	sortViewHolder.scoreView.setText(String.valueOf(book.getScore()));
            	// The score is halved for the rating bar, so a score of 8 fills 4 stars.
            	sortViewHolder.ratingBar.setRating(book.getScore() / 2);
            	sortViewHolder.evaluateView.setText(book.getRatingCount() + "人评价");
            } else {
            	sortViewHolder.scoreView.setText("0.0");
            	sortViewHolder.ratingBar.setRating(0);
            	sortViewHolder.evaluateView.setText("评价人数不足");
            }
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with attachToRoot false, as RecyclerView attaches item views itself.
			View view = mInflater.inflate(R.layout.booksearch_list_item, parent, false);
			return new SortDetailViewHolder(view);
		}
		
		/**
		 * 分类书籍ViewHolder
		 *
		 */
		class SortDetailViewHolder extends ViewHolder implements android.view.View.OnClickListener {
			
			/** 书名 */
	        TextView nameView;
	        /** 作者 */
	        TextView authorView;
	        /** 评分值 */
	        TextView scoreView;
	        /** 评价数量 */
	        TextView evaluateView;
	        /** 书籍封面 */
	        ImageView coverView;
	        /** 第三方评分进度条 */
	        RatingBar ratingBar;
	        private ImageContainer imageRequest;
			
			public SortDetailViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				nameView = (TextView) itemView.findViewById(R.id.tv_bookName);
	            authorView = (TextView) itemView.findViewById(R.id.tv_auther);
	            scoreView = (TextView) itemView.findViewById(R.id.tv_scoreValue);
	            coverView = (ImageView) itemView.findViewById(R.id.iv_bookCover);
	            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_doubanScore);
	            evaluateView = (TextView) itemView.findViewById(R.id.tv_evaluate);
			}

			@Override
			public void onClick(View v) {
				// The adapter position includes header rows, so it is converted to a data index
				// first.
				int dataPos = toDataPosition(getAdapterPosition());
				// Rejects positions that map outside mList, such as a header or footer row or a
				// holder no longer bound to a position.
				if(dataPos<0 || dataPos >= mList.size()){
					return;
				}
				//优先用书籍 id，为空时用来源 id
                if (mList.get(dataPos).getBookId() != null) {
                	BookInfoActivity2.open(mContext, mList.get(dataPos).getBookId().intValue(), 4);
                } else {
                	BookInfoActivity2.open(mContext, mList.get(dataPos).getSourceId(), 4);
                }
			}
			
		}
	}
}
