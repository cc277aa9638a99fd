/*
 * Drives a RecyclerView built on HeaderFooterAdapter, whose header is an auto-scrolling banner
 * pager, whose data rows are book sections and whose footer is a loading row. Callers push data
 * through addBanners, addRecommendBooks, addNewBooks and addUnionBooks. Each appends to a list
 * held here and shared by reference with the banner pager or the matching SectionData, then
 * notifies the RecyclerView. bindItem chooses which list to show by section index (0 recommend, 1
 * new, 2 union), so the three sections must first be created in that order for each row to show
 * its own books. The banner header is wired once in bindHeader and later refreshed only when
 * addBanners has flagged a change.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.EBookInfoActivity2;
import com.quavivex.android.LYReader.activity.EBookListActivity;
import com.quavivex.android.LYReader.activity.SubjectDetailActivity;
import com.quavivex.android.LYReader.activity.UrlActivity;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.BookSubject;
import com.quavivex.android.LYReader.util.TextHelper;
import com.quavivex.android.LYReader.widget.AutoScrollViewPager;
import com.quavivex.android.LYReader.widget.BannerIndicator;
import com.quavivex.android.LYReader.widget.HorizontalLayoutManager;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingMallAdapter extends HeaderFooterAdapter {
	/**
	 * Accumulates every batch passed to addRecommendBooks. recommendSection holds this same list,
	 * so later appends show on the next bind without setting it again.
	 */
	private List<BookInfo> recommendBooks = new ArrayList<BookInfo>();
	/**
	 * The constructor replaces this with the caller's list, so addBanners appends into the list
	 * the caller passed in, and BannerPagerAdapter reads it live.
	 */
	private List<BookSubject> banners = new ArrayList<BookSubject>();
	/**
	 * Holds one entry per data row, in the order the add methods first found data. An entry's
	 * index here is the data position that bindItem receives.
	 */
	private List<SectionData> sections;
	Context context;	
	LayoutInflater inflater;
	private BitmapDisplayer bookCoverDisplayer;
	private BitmapDisplayer recommendDisplayer;
	/**
	 * A single pager adapter is reused by every binding of the header, so banner changes reach
	 * whichever pager is showing it.
	 */
	private BannerPagerAdapter bannerAdapter;
	
	
	public ShoppingMallAdapter(Context context, LayoutInflater inflater,List<BookInfo> books,List<BookSubject> banners) {
		this.context = context;
		this.inflater = inflater;
		this.banners = banners;
		this.bookCoverDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		this.recommendDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_recommend_default, R.drawable.bg_recommend_default);
		this.bannerAdapter = new BannerPagerAdapter();
		resetSections(books);
	}
	
	public void resetSections(List<BookInfo> books) {
		// Starts with no sections; rows appear only as the add methods create their sections.
		sections = new ArrayList<SectionData>();
	}
	
	/**
	 * 添加Banner数据
	 * @param banners
	 */
	public void addBanners(List<BookSubject> banners){
		this.banners.addAll(banners);
		// The pager adapter is notified first so its count is current. The flag then makes the
		// next bindHeader refresh the pager and indicator.
		this.bannerAdapter.notifyDataSetChanged();
		this.bannersChanged = true;
		// The header is enabled and adapter position 0 is notified only when at least one banner
		// exists, so an empty batch on an empty list leaves the header off.
		if(this.banners.size() > 0){
			setHeaderEnabled(true);
			notifyItemChanged(0);
		}		
	}
	
	public void addRecommendBooks(List<BookInfo> books){
		// The section shares this accumulated list by reference. The first call that leaves the
		// list non-empty inserts the section; a later batch only refreshes its row.
		this.recommendBooks.addAll(books);
		if(this.recommendBooks.size()>0){
			if(recommendSection != null){
				notifyItemChanged(toAdapterPosition(sections.indexOf(recommendSection)));
				return;
			}
			recommendSection = new SectionData("重磅推荐", "更多");
			recommendSection.setRecommendBooks(recommendBooks);
			this.sections.add(recommendSection);
			notifyItemInserted(toAdapterPosition(sections.size() - 1));
		}
	}
	
	public void addNewBooks(List<BookInfo> books){
		// The same rule as addRecommendBooks.
		this.newBooks.addAll(books);
		if(newBooks.size() > 0){
			if(newBookSection != null){
				notifyItemChanged(toAdapterPosition(sections.indexOf(newBookSection)));
				return;
			}
			newBookSection = new SectionData("新书推荐", "更多");
			newBookSection.setNewBooks(newBooks);
			this.sections.add(newBookSection);
			notifyItemInserted(toAdapterPosition(sections.size() - 1));
		}
	}
	
	/**
	 * Follows the same rule for the union section. Because it is appended at the end of sections,
	 * it lands at index 2 only if the recommend and new sections were created before it.
	 */
	public void addUnionBooks(List<BookInfo> books){
		this.unionBooks.addAll(books);
		if(unionBooks.size() > 0){
			if(unionSection != null){
				notifyItemChanged(toAdapterPosition(sections.indexOf(unionSection)));
				return;
			}
			unionSection = new SectionData("联通用户专区", "更多");
			unionSection.setUnionBooks(unionBooks);
			this.sections.add(unionSection);
			notifyItemInserted(toAdapterPosition(sections.size() - 1));
		}
	}
	

	@Override
	public int getDataCount() {
		// Counts only the sections created so far, which is zero until an add call finds books.
		return sections.size();
	}
	
	
	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position) {
		SectionData sectionData = sections.get(position);
		SectionViewHolder vh = (SectionViewHolder) holder;
		// A fresh layout manager and inner adapter are built on every bind, so a recycled row
		// never carries the previous section's books or scroll state.
		HorizontalLayoutManager horizontalLayoutManager = new HorizontalLayoutManager(context);
		// 水平方向
		horizontalLayoutManager.setOrientation(0);
		vh.recyclerView.setLayoutManager(horizontalLayoutManager);
		HorizontalBookAdapter2 horizontalBookAdapter = new HorizontalBookAdapter2(context, inflater, position);
		vh.recyclerView.setAdapter(horizontalBookAdapter);
		// 加载数据
		if(position == 0){
			// Section 0 shows the empty layout with its message when the recommend list is empty
			// and hides it otherwise. In both cases the list goes to addPopularBooks.
			if(sectionData.getRecommendBooks().size()>0){
				vh.emptyLayout.setVisibility(View.GONE);
			}else{
				vh.emptyLayout.setVisibility(View.VISIBLE);
				vh.emptyText.setText("暂无重磅推荐信息");
			}
			horizontalBookAdapter.addPopularBooks(sectionData.getRecommendBooks());
		}else if(position == 1){
			// Section 1 passes the new-book list to addRankBooks, and section 2 below passes the
			// union list to addNewBooks. A section at any other index binds only its title and
			// more text.
			if(sectionData.getNewBooks().size()>0){
				vh.emptyLayout.setVisibility(View.GONE);
			}else{
				vh.emptyLayout.setVisibility(View.VISIBLE);
				vh.emptyText.setText("暂无新书抢鲜信息");
			}
			horizontalBookAdapter.addRankBooks(sectionData.getNewBooks());
		}else if(position == 2){
			if(sectionData.getUnionBooks().size()>0){
				vh.emptyLayout.setVisibility(View.GONE);
			}else{
				vh.emptyLayout.setVisibility(View.VISIBLE);
				vh.emptyText.setText("暂无相关书籍分类信息");
			}
			horizontalBookAdapter.addNewBooks(sectionData.getUnionBooks());
		}
		// The title and more text are the strings given to the SectionData constructor.
		vh.typeTitle.setText(sectionData.getTitle());
		vh.moreButton.setText(sectionData.getMoreText());
	}

	/**
	 * Set by addBanners and cleared by the next bindHeader that finds the pager already wired, so
	 * one change triggers one refresh.
	 */
	private boolean bannersChanged = false;
	@Override
	public void bindHeader(RecyclerView.ViewHolder holder, int position) {
		final BannerViewHolder vh = (BannerViewHolder) holder;
		// Setup runs only for a pager that has no adapter yet; a rebound header keeps its adapter
		// and listener.
		if(vh.bannerPager.getAdapter() == null){
			vh.bannerPager.setAdapter(bannerAdapter);
			
			// The indicator count is taken from the banners present now. Later additions update it
			// in the bannersChanged branch.
			vh.indicator.setItemCount(bannerAdapter.getCount());
			
			vh.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Keeps the indicator selection in step with the page the pager lands on.
					vh.indicator.selectItem(position);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}else if(bannersChanged){
			bannersChanged = false;
			vh.bannerPager.refreshPages();
			vh.indicator.setItemCount(bannerAdapter.getCount());
		}
	}

	@Override
	public void bindFooter(RecyclerView.ViewHolder holder, int position) {
		
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View itemView;
		switch (viewType) {
		// 头部
		case 32767:
			itemView = inflater.inflate(R.layout.activity_shoppingmall_head, parent, false);
			viewHolder = new BannerViewHolder(itemView);
			break;
		// 底部
		case 65534:
			itemView = inflater.inflate(R.layout.base_loading_footer, parent,
					false);
			viewHolder = new LoadingViewHolder(itemView);
			break;
		// 内容
		case 0:
			itemView = inflater.inflate(R.layout.activity_findbooks_item, parent, false);
			viewHolder = new SectionViewHolder(itemView);
			break;
		// Any view type other than the three above gets a null holder.
		default:
			viewHolder = null;
			break;
		}
		return viewHolder;
	}
	
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		// Auto-scrolling is switched on each time the banner header's holder is attached to the
		// window.
		if(holder instanceof BannerViewHolder){
			BannerViewHolder bannerHolder = (BannerViewHolder) holder;
			bannerHolder.bannerPager.setAutoScrolling(true);
			
		}
	}
	
	/**
	 * Holds the header's pager and indicator. The row click listener has an empty body, and
	 * getBannerPager lets outside code reach the pager.
	 */
	public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		LinearLayout container;
		AutoScrollViewPager bannerPager;
		BannerIndicator indicator;
		
		public BannerViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			
			bannerPager = (AutoScrollViewPager) itemView.findViewById(R.id.vp_banner);
			indicator = (BannerIndicator) itemView.findViewById(R.id.tip_banner);
		}

		@Override
		public void onClick(View v) {
		}
		
		public AutoScrollViewPager getBannerPager(){
			return bannerPager;
		}
	}
	
	/**
	 * Holds one section row. Both the more text and the right icon send their clicks to onClick.
	 */
	class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		LoadingView loadingView;
		RelativeLayout emptyLayout;
		TextView emptyText;
		LinearLayout topLayout;
		TextView typeTitle;
		TextView moreButton;
		ImageView rightIcon;
		RecyclerView recyclerView;

		public SectionViewHolder(View itemView) {
			super(itemView);
			// 转圈加载布局
			loadingView = (LoadingView) itemView.findViewById(R.id.lv_loading);
			// The loading view is hidden at creation and is not shown again anywhere in this
			// adapter.
			loadingView.setVisibility(View.GONE);
			// 空布局
			emptyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_null);
			// 空布局显示文字
			emptyText = (TextView) itemView.findViewById(R.id.tv_null);
			// title布局
			topLayout = (LinearLayout) itemView.findViewById(R.id.ly_top);
			// 类型标题
			typeTitle = (TextView) itemView.findViewById(R.id.tv_type_title);
			// 更多
			moreButton = (TextView) itemView.findViewById(R.id.tv_more);
			// 更多ico
			rightIcon = (ImageView) itemView.findViewById(R.id.iv_right);
			rightIcon.setOnClickListener(this);
			//各个类型下的书籍列表
			recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
			
			moreButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Maps the clicked row back to its section index and opens EBookListActivity with that
			// same index 0, 1 or 2. Any other index does nothing.
			switch (toDataPosition(getAdapterPosition())) {
			case 0:
				EBookListActivity.open(context, 0);
				break;
			case 1:
				EBookListActivity.open(context, 1);
				break;
			case 2:
				EBookListActivity.open(context, 2);
				break;
			}
		}
	}
	
	
	/**
	 * Each section is created at most once, by the first add call that finds data, and is then
	 * found again with sections.indexOf so its row can be notified.
	 */
	private SectionData recommendSection;
	private SectionData newBookSection;
	private SectionData unionSection;
	/**
	 * These accumulate like recommendBooks and are shared by reference with newBookSection and
	 * unionSection.
	 */
	private List<BookInfo> newBooks = new ArrayList<BookInfo>();
	private List<BookInfo> unionBooks = new ArrayList<BookInfo>();
	
	/**
	 * Data for one section row. All three lists start as separate empty lists, and only the one
	 * matching the section is replaced by the adapter's shared list, so the other two stay empty.
	 */
	class SectionData {
		private List<BookInfo> recommendBooks = new ArrayList<BookInfo>();
		private List<BookInfo> newBooks = new ArrayList<BookInfo>();
		private List<BookInfo> unionBooks = new ArrayList<BookInfo>();
		private String title;
		private String moreText;

		public SectionData(String title, String moreText){
			this.title = title;
			this.moreText = moreText;
		}
		
		public List<BookInfo> getNewBooks() {
			return newBooks;
		}

		public void setNewBooks(List<BookInfo> newBooks) {
			this.newBooks = newBooks;
		}
		
		public List<BookInfo> getUnionBooks() {
			return unionBooks;
		}

		public void setUnionBooks(List<BookInfo> unionBooks) {
			this.unionBooks = unionBooks;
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

		public List<BookInfo> getRecommendBooks() {
			return recommendBooks;
		}

		public void setRecommendBooks(List<BookInfo> recommendBooks) {
			this.recommendBooks = recommendBooks;
		}
	}
	
	
	/**
	 * Banner数据适配器
	 */
	class BannerPagerAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			// Reads banners live, so the page count follows addBanners once notifyDataSetChanged
			// has run.
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a full-size FIT_XY ImageView whose picture comes from getSubjectPic(),
			// loaded with recommendDisplayer.
			final BookSubject banner = banners.get(position);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The banner is read again by position at click time. Type "1" opens
					// EBookInfoActivity2 with the memo, "2" opens SubjectDetailActivity by subject
					// name and id, and "3" opens UrlActivity with the memo and subject name. A
					// blank memo or any other type does nothing.
					BookSubject mBooksSubject = banners.get(position);
					if(mBooksSubject.getType().equals("1")){
						if(!TextHelper.isBlank(mBooksSubject.getMemo())){
							EBookInfoActivity2.lanuch(context, mBooksSubject.getMemo());
						}
					}else if(mBooksSubject.getType().equals("2")){
						SubjectDetailActivity.openActivity(context, mBooksSubject.getSubjectName(), mBooksSubject.getSubjectId());
					}else if(mBooksSubject.getType().equals("3")){
						if(!TextHelper.isBlank(mBooksSubject.getMemo())){
							UrlActivity.openActivity(context, mBooksSubject.getMemo(), mBooksSubject.getSubjectName());
						}
					}
				}
			});
			Volley.getInstance().loadImage(banner.getSubjectPic(), imageView, recommendDisplayer);
			container.addView(imageView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, which is also the object
			// isViewFromObject compares against.
			container.removeView((View)object);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so added banners appear instead of the pager keeping its old pages.
			return PagerAdapter.POSITION_NONE;
		}
	}

}
