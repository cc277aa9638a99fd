/*
 * Builds the reading-circle home screen: a list of circles in the base class recycler and an
 * auto-scrolling banner of featured topics, both filled from one home request. requestDatas
 * fetches the home data for the current account. On success bindCircleData refills the shared
 * circleItems and topicItems lists, and the cache is replaced with them. On error the cached home
 * data is bound instead, or the network error view is shown. The two inner adapters read those
 * lists directly, so the lists must be refilled before the adapters are notified. Scrolling the
 * layout fades the host activity's toolbar, and banner auto scrolling is switched on and off as
 * the fragment is attached, detached, hidden or shown.
 */
package com.quavivex.android.LYReader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.CornerDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.ArticleDetailActivity;
import com.quavivex.android.LYReader.activity.ArticleReleaseActivity2;
import com.quavivex.android.LYReader.activity.MainActivity;
import com.quavivex.android.LYReader.activity.ReadcircleListActivity;
import com.quavivex.android.LYReader.model.CircleHomeData;
import com.quavivex.android.LYReader.model.PopularItem;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleFragment;
import com.quavivex.android.LYReader.db.AccountCacheStore;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.widget.ArgbEvaluator;
import com.quavivex.android.LYReader.widget.AutoScrollViewPager;
import com.quavivex.android.LYReader.widget.LinearBannerIndicator;
import com.quavivex.android.LYReader.widget.LoadingView;
import com.quavivex.android.LYReader.widget.ReadcircleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadcircleFragment extends SimpleFragment implements View.OnClickListener {
	
	private AutoScrollViewPager bannerPager;
	private LinearBannerIndicator bannerIndicator;
	private TopicPagerAdapter bannerAdapter;
	private ArgbEvaluator toolbarFader;
	private ReadcircleLayout circleLayout;
	
	/**
	 * Both displayers are created in onViewCreated before the first request, so they exist by the
	 * time the adapters bind images.
	 */
	private BitmapDisplayer cornerDisplayer;
	private BitmapDisplayer roundedDisplayer;
	
	/**
	 * Shared with the inner adapters and cleared and refilled on every bind; after a successful
	 * load these lists are also written to the cache.
	 */
	private List<PopularItem> circleItems = new ArrayList<>();
	private List<ReadCircleTopicDetail> topicItems = new ArrayList<>();
	
	public static ReadcircleFragment newInstance() {
		return new ReadcircleFragment();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_readingcircle;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		loadingView.setRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				// Retry hides the content and shows loading. requestDatas ignores the page
				// arguments here.
				circleLayout.setVisibility(View.GONE);
				loadingView.showLoading();
				requestDatas(0, 0);
			}
		});
		
		// Built from the transparent and white colors. evaluate receives the layout's scroll
		// progress, and its result becomes the toolbar background.
		toolbarFader = new ArgbEvaluator(getResources().getColor(R.color.transparent),
				getResources().getColor(R.color.white));
		
		circleLayout = (ReadcircleLayout) rootView.findViewById(R.id.sl_root);
		bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.vp_readcircle);
		bannerIndicator = (LinearBannerIndicator) rootView.findViewById(R.id.lbi_content);
		bannerPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.size_5dip));
		rootView.findViewById(R.id.tv_bottom).setOnClickListener(this);
		rootView.findViewById(R.id.tv_top).setOnClickListener(this);
		circleLayout.setScrollListener(new ReadcircleLayout.ScrollListener() {
			@Override
			public void onScrolled(int position) {
				// The host activity is cast to MainActivity, and the same scroll progress drives
				// both the toolbar color and the title alpha.
				if (!isDetached()) {
					MainActivity mainActivity = (MainActivity) activity;
					float fract = circleLayout.getScrollProgress();
					mainActivity.setToolbarBackground(toolbarFader.evaluate(fract));
					mainActivity.setTitleAlpha(fract);
				}
			}
		});
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		
		int cornerSize = getResources().getDimensionPixelOffset(R.dimen.size_4dip);
		
		// A top-corner displayer for banner covers and a rounded one for circle avatars, each
		// given the same default drawable twice.
		cornerDisplayer = new CornerDisplayer(CornerDisplayer.Corner.TOP,
				0, R.drawable.bg_readcircle_default_large, R.drawable.bg_readcircle_default_large);
		roundedDisplayer = new RoundedDisplayer(cornerSize, 0,
				R.drawable.bg_book_default_small_lest,
				R.drawable.bg_book_default_small_lest);
		
		// The displayers above must be set before this call so the adapters have them when the
		// data binds.
		requestDatas(0, 0);
	}
	
	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new CircleListAdapter();
	}
	
	@Override
	protected void requestDatas(int page, int pageSize) {
		// The page and pageSize arguments are not used; the whole home page is fetched for the
		// account's user id.
		String url = App.getInstance().getBaseUrl() + "/readcircle/readcircle/indexNew/" +
				getAccount().getUserId();
		GsonRequest dataRequest = new GsonRequest<CircleHomeData>(url,
				CircleHomeData.class,
				new Response.Listener() {
					@Override
					public void onResponse(Object data) {
						handleResult((CircleHomeData) data);
					}

					public void handleResult(CircleHomeData circleHome) {
						loadingView.hide();
						// A null body only hides the loading view and leaves the content
						// visibility as it was.
						if (null != circleHome) {
							circleLayout.setVisibility(View.VISIBLE);
							bindCircleData(circleHome);
							// The cache gets the lists just filled by bindCircleData rather than
							// the raw response, so it holds only the sections that were bound.
							AccountCacheStore.getInstance(app).
									replaceCirclesAndTopics(circleItems, topicItems, getAccount().getUserId());
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On error the cached home data is bound the same way as a fresh response,
						// and nothing is written back to the cache.
						CircleHomeData cached = AccountCacheStore.getInstance(app).
								loadCirclesAndTopics(getAccount().getUserId());
						if (null != cached) {
							loadingView.hide();
							circleLayout.setVisibility(View.VISIBLE);
							bindCircleData(cached);
						} else {
							loadingView.showNetworkErrorWithoutText();
						}
					}
				});
		
		Volley.getInstance().request(dataRequest);
	}
	
	private void bindCircleData(CircleHomeData circleHome) {
		// Both lists are cleared before either section is checked, so a reply that lacks a section
		// leaves that list empty.
		circleItems.clear();
		topicItems.clear();
		
		if (null != circleHome.readcircleVos && null != circleHome.readcircleVos.datas) {
			circleItems.addAll(circleHome.readcircleVos.datas);
			adapter.notifyDataSetChanged();
		}
		
		if (null != circleHome.essenceTopics && null != circleHome.essenceTopics.datas) {
			topicItems.addAll(circleHome.essenceTopics.datas);
			
			// The pager adapter is created, and the indicator's page count set, only on the first
			// bind that has topics.
			if (null == bannerAdapter) {
				bannerAdapter = new TopicPagerAdapter();
				bannerIndicator.setPageCount(topicItems.size());
			}
			// Setting the adapter again on each bind makes the pager rebuild its pages from the
			// refilled topicItems.
			bannerPager.setAdapter(bannerAdapter);
			bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					bannerIndicator.setCurrentIndex(position);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			bannerPager.setAutoScrolling(true);
		}
	}
	
	@Override
	protected String[] registerActions() {
		// No broadcast actions are registered for this screen.
		return null;
	}
	
	public boolean isAtTop() {
		// Returns false until initView has found the layout. After that it returns the layout's
		// isAtBottomEdge result.
		return null != circleLayout ? circleLayout.isAtBottomEdge() : false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bottom: {
				circleLayout.smoothScrollToBottom();
				break;
			}
			case R.id.tv_top: {
				circleLayout.smoothScrollToTop();
				break;
			}
			default: {
				break;
			}
		}
	}
	
	public void openPostEditor() {
		// The editor opens for the first circle in the list. Before any circles load, this does
		// nothing.
		if (circleItems.size() > 0) {
			ArticleReleaseActivity2.lanuch2(activity, circleItems.get(0));
		}
	}
	
	private class CircleListAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			return circleItems.size();
		}

		@Override
		public void bindItem(final RecyclerView.ViewHolder holder, int position) {
			CircleViewHolder viewHolder = (CircleViewHolder) holder;
			PopularItem circleDetail = circleItems.get(position);
			// Cancels the image request left from the row's previous item, so a late response
			// cannot put the old avatar into a reused view.
			if (null != viewHolder.imageRequest) {
				viewHolder.imageRequest.cancelRequest();
			}
			viewHolder.imageRequest = Volley.getInstance().loadImage(circleDetail.icon,
					viewHolder.avatarView, roundedDisplayer);
			viewHolder.nameView.setText(circleDetail.name);
			viewHolder.fansView.setText(String.valueOf(circleDetail.popularityNum));
			viewHolder.descView.setText(circleDetail.introduction);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new CircleViewHolder(
					inflater.inflate(R.layout.fragment_readcircle_item, parent, false));
		}
		
		class CircleViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener {

			ImageLoader.ImageContainer imageRequest;
			ImageView avatarView;
			TextView nameView;
			TextView fansView;
			TextView descView;

			public CircleViewHolder(View itemView) {
				super(itemView);
				avatarView = (ImageView) itemView.findViewById(R.id.iv_type);
				nameView = (TextView) itemView.findViewById(R.id.tv_type);
				fansView = (TextView) itemView.findViewById(R.id.tv_fans);
				descView = (TextView) itemView.findViewById(R.id.tv_descript);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// The holder's current adapter position picks the circle at click time rather than
				// at bind time.
				int position = getAdapterPosition();
				PopularItem circleItem = circleItems.get(position);
				ReadcircleListActivity.lanuch(activity, circleItem.id);
			}
		}
	}
	
	private class TopicPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return topicItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated fresh and added to the container. The view itself is the key
			// object, which isViewFromObject compares and destroyItem removes.
			View itemView = inflater.inflate(R.layout.fragment_readcircle_page,
					container, false);
			
			ImageView coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
			final TextView typeView = (TextView) itemView.findViewById(R.id.tv_type);
			final TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
			TextView descView = (TextView) itemView.findViewById(R.id.tv_descript);
			TextView fromView = (TextView) itemView.findViewById(R.id.tv_from);
			TextView msgCountView = (TextView) itemView.findViewById(R.id.tv_msgCount);
			final TextView zanCountView = (TextView) itemView.findViewById(R.id.tv_zanCount);
			
			// The topic object is the one held in topicItems, so like changes made on it remain
			// when the page is rebuilt.
			final ReadCircleTopicDetail topic = topicItems.get(position);
			Volley.getInstance().loadImage(topic.topicPic, coverView, cornerDisplayer);
			titleView.setText(topic.title);
			typeView.setText(topic.readcircleName);
			typeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReadcircleListActivity.lanuch(activity, topic.readcircleId);
				}
			});
			descView.setText(topic.content);
			fromView.setText(topic.user.userName);
			msgCountView.setText(String.valueOf(topic.commentNum));
			zanCountView.setText(String.valueOf(topic.zanNum));
			zanCountView.setSelected(topic.zanFlg);
			
			container.addView(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticleDetailActivity.lanuch(activity, topic.id);
				}
			});
			
			zanCountView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A pending or already given like opens the article instead
					if (topic.selected || topic.zanFlg) {
						ArticleDetailActivity.lanuch(activity, topic.id);
						return;
					}
					// Marks the like as pending. Both the success and error handlers clear the
					// mark.
					topic.selected = true;
					
					Response.Listener zanSuccessListener = new Response.Listener() {
						@Override
						public void onResponse(Object data) {
							handleZanResult((String) data);
						}
						
						public void handleZanResult(String result) {
							topic.selected = false;
							if (null != result) {
								// Any non-null body counts as success: the count rises by one, for
								// example from 12 to 13, the view is selected, and the cache is
								// updated with the changed topic.
								topic.zanNum++;
								topic.zanFlg = true;
								zanCountView.setText(String.valueOf(topic.zanNum));
								zanCountView.setSelected(true);
								AccountCacheStore.getInstance(app).updateZan(topic,
										getAccount().getUserId());
							}
						}
					};
					
					Response.ErrorListener zanErrorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							topic.selected = false;
						}
					};
					
					// The like is posted as form params, with the user id taken from
					// AccountManager and the topic id as the resource id.
					Map<String, String> params = new HashMap<>();
					params.put("userId", AccountManager.getInstance().getActiveUserId());
					params.put("resourceType", "1");
					params.put("resourceId", String.valueOf(topic.id));
					
					StringRequest zanRequest = new StringRequest(
							Request.Method.POST,
							App.getInstance().getBaseUrl() + "/readcircle/zan/save",
							params, zanSuccessListener, zanErrorListener);
					
					Volley.getInstance().request(zanRequest);
				}
			});
			return itemView;
		}
	}

	private void setAutoScrollEnabled(boolean enabled) {
		// Does nothing before the first bind that has topics, since auto scrolling applies only
		// once the pager has an adapter.
		if (null != bannerPager && null != bannerAdapter) {
			bannerPager.setAutoScrolling(enabled);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Auto scrolling stops when the fragment is detached or hidden, and resumes when it is
		// attached or shown again.
		setAutoScrollEnabled(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// On the first attach the pager and adapter do not exist yet, so this acts only on a later
		// attach after the banner was built.
		setAutoScrollEnabled(true);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		setAutoScrollEnabled(!hidden);
	}
}
