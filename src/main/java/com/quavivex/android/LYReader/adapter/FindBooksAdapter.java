/*
 * Builds the find-books screen as a vertical list of four fixed sections (categories, nearby,
 * newest, e-books), each drawn as a row that hosts its own horizontal list. Construction at once
 * fires one network request per section through CategorySection. Each success or error callback
 * stores the result, sets the section's loaded flag and the matching adapter-level flag, then
 * calls notifyIfAllLoaded. bindItem reads each section's list and flags to show content, an empty
 * message or the loading state, and hands the list to a fresh HorizontalBookAdapter whose type is
 * the section index.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.FindBooksActivity;
import com.quavivex.android.LYReader.activity.NearBookListActivity;
import com.quavivex.android.LYReader.activity.NewBookListActivity;
import com.quavivex.android.LYReader.activity.ShoppingMallActivity;
import com.quavivex.android.LYReader.activity.SortListActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.BookSort;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.util.AnalyticsHelper;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.HorizontalLayoutManager;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindBooksAdapter extends HeaderFooterAdapter{
	/**
	 * Ordered sections; the list index 0 to 3 is the position that bindItem and the row click
	 * handler switch on, so the add order in loadSections must stay in step with them.
	 */
	private List<CategorySection> sections;
	private Context context;
	private LayoutInflater inflater;
	private CategorySection categorySection;
	private CategorySection nearSection;
	private CategorySection newSection;
	private CategorySection ebookSection;
	/**
	 * The hosting screen, obtained by casting the constructor's context; notifyIfAllLoaded calls
	 * its hideLoad.
	 */
	private FindBooksActivity activity;
	/**
	 * Adapter-level completion flags, one per request kind, set on success and on error alike;
	 * bindItem reads them to tell an empty list that means no data from one that is still loading.
	 */
	private boolean sortLoaded = false;
	private boolean nearLoaded = false;
	private boolean newLoaded = false;
	private boolean ebookLoaded = false;
	
	public FindBooksAdapter(Context context, LayoutInflater inflater){
		super();
		this.context = context;
		this.inflater = inflater;
		// The cast requires the context to be a FindBooksActivity; any other context throws
		// ClassCastException here.
		activity = (FindBooksActivity)context;
		// Requests start during construction, so their callbacks may arrive before the adapter is
		// attached to a RecyclerView.
		loadSections();
	}
	
	/**
	 * Replaces the section list and starts all four requests, each asking for 10 items from offset
	 * 0. Each section calls exactly one loader, so only one of its four lists is ever filled.
	 */
	public void loadSections(){
		sections = new ArrayList<CategorySection>();
		categorySection = new CategorySection("分类", "全部分类");
		categorySection.loadTypes(0, 10);
		nearSection = new CategorySection("附近", "更多");
		nearSection.loadNearBooks(0, 10);
		newSection = new CategorySection("最新发布", "更多");
		newSection.loadNewBooks(0, 10);
		ebookSection = new CategorySection("电子书城", "更多");
		ebookSection.loadEbooks(0, 10);
		// Add order fixes the positions: category 0, nearby 1, newest 2, e-books 3.
		sections.add(categorySection);
		sections.add(nearSection);
		sections.add(newSection);
		sections.add(ebookSection);
	}
	
	/**
	 * Walks the sections in order; for each one already loaded it refreshes the list and hides the
	 * activity's loading indicator, and it returns at the first section still pending. Example:
	 * with sections 0 and 1 done and 2 pending, it refreshes and hides twice, then returns. The
	 * final refresh runs only once all four are loaded.
	 */
	private void notifyIfAllLoaded(){
		for(int i = 0; i < sections.size(); i++){
			if(sections.get(i).isLoaded()){
				notifyDataSetChanged();
				activity.hideLoad();
				Debugs.d("item1", "6666  ");
			}else{
				return;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Holds one section's header texts, its loaded flag and the lists its loader fills; as an
	 * inner class, its callbacks also set the enclosing adapter's flags and call
	 * notifyIfAllLoaded.
	 */
	class CategorySection{
		private String title;
		private String moreText;
		/**
		 * Set once this section's request has finished, whether it succeeded or failed; nothing
		 * resets it.
		 */
		private boolean loaded;
		private List<BookSort> types = new ArrayList<BookSort>();
		private List<Book2> nearBooks = new ArrayList<Book2>();
		private List<Book2> newBooks = new ArrayList<Book2>();
		private List<BookInfo> ebooks = new ArrayList<BookInfo>();
		public CategorySection(String title, String moreText){
			this.title = title;
			this.moreText = moreText;
		}
		public List<BookSort> getTypes() {
			return types;
		}
		public List<Book2> getNearBooks() {
			return nearBooks;
		}
		public List<Book2> getNewBooks() {
			return newBooks;
		}
		public List<BookInfo> getEbooks() {
			return ebooks;
		}
		/**
		 * 加载分类信息
		 */
		protected void loadTypes(int start,int count){
			// Posts start and count as request parameters and expects the reply as a JSON array of
			// BookSort.
			GsonRequest request=new GsonRequest<BookSort[]>(App.getInstance().getBaseUrl()+"/exchangebook/type/getTypes",
					BookSort[].class,
					new Response.Listener<BookSort[]>() {			
				@Override
				public void onResponse(BookSort[] entry) {
					Debugs.v("xzy", "srotSucess");
				     types.clear();
		             // The field is replaced by a fixed-size list view of the response array, so
		             // getTypes returns this new list rather than the one created with the
		             // section.
		             types=Arrays.asList(entry);
		             if(entry.length>0) {
		       	      Debugs.d("item1", "11111111111111111111111111111111111");
		       	  }
		             loaded = true;
		            sortLoaded = true;
		            notifyIfAllLoaded();
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Debugs.v("xzy", "srotfail");
					// A failed request still counts as finished, so bindItem shows the empty
					// message for this section instead of leaving it in the loading state.
					loaded = true;
					sortLoaded = true;
					notifyIfAllLoaded();
				}
			});		
			Map<String, String> params=new HashMap<String, String>();
			params.put("start", String.valueOf(start));
			params.put("count", String.valueOf(count));
			request.addParams(params);
			Volley.getInstance().request(request);
		}
		
	    /**
	     * 加载新书发布
	     */
		private void loadNewBooks(int start,int count){
			// Asks for newly released books, sending the active user id, the current time from
			// DateUtils.formatNow and the paging values.
			GsonRequest request=new GsonRequest<Book2[]>(App.getInstance().getBaseUrl()+"/exchangebook/release/getReleaseBookByNew",
					Book2[].class,
					new Response.Listener<Book2[]>() {
				
				@Override
				public void onResponse(Book2[] entry) {
					Debugs.v("xzy", "NewSucess");
					newBooks.clear();
					newBooks=Arrays.asList(entry);
					if(entry.length>0) {
			       	      Debugs.d("item1", "3333333333333333333333333333333333");
			       	  }
					loaded = true;
					 newLoaded = true;
		             notifyIfAllLoaded();
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Debugs.v("xzy", "Newfail");
					loaded = true;
					newLoaded = true;
					notifyIfAllLoaded();
				}
			});
			Map<String, String> params=new HashMap<String, String>();
			params.put("userId", AccountManager.getInstance().getActiveUserId());
			params.put("newDate", DateUtils.formatNow(""));
			params.put("start", String.valueOf(start));
			params.put("count", String.valueOf(count));
			// Putting userId again overwrites the entry made above, so the map keeps a single
			// userId key.
			params.put("userId", AccountManager.getInstance().getActiveUserId());
			request.addParams(params);		
			Volley.getInstance().request(request);
		}
		
		/**
	     * 加载附近信息
	     */
		private void loadNearBooks(int start , int count){
			// Asks for books near the user, sending the active user id, the stored location's
			// coordinates, the current time and the paging values.
			GsonRequest request = new GsonRequest<Book2[]>(App.getInstance().getBaseUrl()+"/exchangebook/userLocation/nearbyBook",
					Book2[].class,
					new Response.Listener<Book2[]>() {

				@Override
				public void onResponse(Book2[] entry) {
					Debugs.v("xzy", "nearSucess");
					nearBooks=Arrays.asList(entry);
					if( nearBooks.size()>0) {
			     		      Debugs.d("item1", "222222222222222222222222222222222222");
			     	  }
					loaded = true;
					nearLoaded = true;
		            notifyIfAllLoaded();
				}
				
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Debugs.v("xzy", "nearFail");
					loaded = true;
					nearLoaded = true;
					notifyIfAllLoaded();
				}
			});
			Map<String, String> params=new HashMap<String, String>();
			
			params.put("userId", AccountManager.getInstance().getActiveUserId());
			// toString is called on the stored latitude and longitude, so a location with both
			// coordinates must be present before the sections are built; otherwise this throws
			// while the adapter is being constructed.
			params.put("latitude", AccountManager.getInstance().getLocationInfo().getLatitude().toString());
			params.put("longitude",  AccountManager.getInstance().getLocationInfo().getLongitude().toString());
			params.put("newDate", DateUtils.formatNow(""));
			params.put("start", String.valueOf(start));
			params.put("count", String.valueOf(count));
			request.addParams(params);
			Volley.getInstance().request(request);
		}
		
		/*
		 * 加载电子书城书籍
		 */
		private void loadEbooks(int start,int count){
			// Appends the paging values as query text to BookInfo.recommend100032Url and reads the
			// reply as a raw string, parsed afterwards with JsonModel.
			String recommend100032Url = BookInfo.recommend100032Url
					+"start="+start+"&count="+count;		
			Response.Listener<String> listener =  new Response.Listener<String>() {				
				@Override
				public void onResponse(String response) {
					handleEbooks(response);
				}
				
				public void handleEbooks(String response){
					Debugs.d("cqy", response);
					// A null response leaves the section unfinished: neither flag is set and
					// notifyIfAllLoaded is not called.
					if (response != null) {
						List<BookInfo> books = JsonModel.parseList(response, BookInfo.class);
						// A null or empty parse result keeps the current ebooks, yet the section
						// is still marked loaded, so bindItem can show the empty message.
						if (books != null && books.size()>0) {
							ebooks = books;
						}
						loaded = true;
						 ebookLoaded = true;
			             notifyIfAllLoaded();
					}
				}
			};
			
			// Errors finish the section the same way an empty reply does.
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loaded = true;
					ebookLoaded = true;
		            notifyIfAllLoaded();
				}
			};
			
			StringRequest request = new StringRequest(recommend100032Url, listener, errorListener);
			Volley.getInstance().request(request);
		}
		
		public boolean isLoaded() {
			return loaded;
		}

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
        public String getMoreText() {
			return moreText;
		}
        public void setMoreText(String moreText) {
			this.moreText = moreText;
		}
	}
	
	@Override
	public int getDataCount() {
		return sections.size();
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
		CategorySection section = sections.get(position);
		CategoryViewHolder holder = (CategoryViewHolder)viewHolder;
		// A new layout manager and horizontal adapter are created on every bind. The adapter
		// starts empty and receives this section's list through the add call below, so rebinding
		// never appends to an old copy.
		HorizontalLayoutManager manager = new HorizontalLayoutManager(context);
		manager.setOrientation(HorizontalLayoutManager.HORIZONTAL);
		holder.recyclerView.setLayoutManager(manager);
		HorizontalBookAdapter horizontalAdapter = new HorizontalBookAdapter(context, inflater, position);
		holder.recyclerView.setAdapter(horizontalAdapter);
		// Each branch follows the same rule: with items, hide both the loading and empty views;
		// with no items and the request finished, show the empty message; with no items and the
		// request pending, leave both views as they are.
		if(position == 0){
			if(section.getTypes().size() > 0){
				holder.loadingView.setVisibility(View.GONE);
				holder.emptyLayout.setVisibility(View.GONE);			
			}else{
				if (sortLoaded) {
					holder.loadingView.setVisibility(View.GONE);
					holder.emptyLayout.setVisibility(View.VISIBLE);
					holder.emptyText.setText("暂无分类书籍信息");
				}
			}
			horizontalAdapter.addTypes(section.getTypes());
		} else if(position == 1){
			if(section.getNearBooks().size() > 0){
				holder.loadingView.setVisibility(View.GONE);
				holder.emptyLayout.setVisibility(View.GONE);
			}else {
				if (nearLoaded) {
					holder.loadingView.setVisibility(View.GONE);
					holder.emptyLayout.setVisibility(View.VISIBLE);
					holder.emptyText.setText("暂无附近书籍信息");
				}
			}
			horizontalAdapter.addNearBooks(section.getNearBooks());
		} else if(position == 2){
			if(section.getNewBooks().size() > 0){
				holder.loadingView.setVisibility(View.GONE);
				holder.emptyLayout.setVisibility(View.GONE);
			}else {
				if (newLoaded) {
					holder.loadingView.setVisibility(View.GONE);
					holder.emptyLayout.setVisibility(View.VISIBLE);
					holder.emptyText.setText("暂无最新书籍信息");						
				}
			}
			horizontalAdapter.addNewBooks(section.getNewBooks());
		} else if(position == 3){
			if(section.getEbooks().size() > 0){
				holder.loadingView.setVisibility(View.GONE);
				holder.emptyLayout.setVisibility(View.GONE);
			}else {
				if (ebookLoaded) {
					holder.loadingView.setVisibility(View.GONE);
					holder.emptyLayout.setVisibility(View.VISIBLE);
					holder.emptyText.setText("暂无电子书信息");
				}
			}
			horizontalAdapter.addEbooks(section.getEbooks());
		} 
		// Header texts come from the section, so they are set whatever the load state.
		holder.typeTitle.setText(section.getTitle());
		holder.moreButton.setText(section.getMoreText());
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every section row uses the same layout; the horizontal list inside decides what the
		// items look like.
		View view = inflater.inflate(R.layout.activity_findbooks_item, parent, false);
		CategoryViewHolder holder = new CategoryViewHolder(view);
		return holder;
	}

	/**
	 * Holds one section row's views; both the arrow and the more text send their clicks to
	 * onClick.
	 */
	class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		LinearLayout topLayout;
		TextView typeTitle;
		TextView moreButton;
		ImageView rightArrow;
		RecyclerView recyclerView;
		LoadingView loadingView;
		RelativeLayout emptyLayout;
		TextView emptyText;
		public CategoryViewHolder(View itemView) {
			super(itemView);
			loadingView = (LoadingView)itemView.findViewById(R.id.lv_loading);
			emptyLayout = (RelativeLayout)itemView.findViewById(R.id.rl_null);
			emptyText = (TextView)itemView.findViewById(R.id.tv_null);
			topLayout = (LinearLayout)itemView.findViewById(R.id.ly_top);
			typeTitle = (TextView)itemView.findViewById(R.id.tv_type_title);
			moreButton = (TextView)itemView.findViewById(R.id.tv_more);
			rightArrow = (ImageView)itemView.findViewById(R.id.iv_right);
			rightArrow.setOnClickListener(this);
			recyclerView = (RecyclerView)itemView.findViewById(R.id.recycler_view);
			moreButton.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			// Converts the adapter position to the section index, so the same 0 to 3 numbering as
			// bindItem picks which list screen to open.
			switch (toDataPosition(getAdapterPosition())) {
			case 0:
				SortListActivity.openActivity(context);
				break;
			case 1:
				NearBookListActivity.openActivity(context);
				break;
			case 2:
				NewBookListActivity.lanuch(context);
				break;
			case 3:
				// Only the e-book row records an analytics event before navigating.
				AnalyticsHelper.logEvent("e_book_city_more");
				ShoppingMallActivity.launcher(context);
				break;

			default:
				break;
			}
			
		}
		
	}
	
}
