/*
 * Shows a reading-circle home feed as a RecyclerView with a banner header of essence topics,
 * followed by sections for the user's circles, the user's latest articles and hot circles. One
 * index request fills four backing lists, and rebuildItems flattens three of them into feedItems,
 * which the adapter reads by row type; essenceTopics feeds the banner pager. Broadcasts from other
 * screens (join/quit, praise, comment, add and delete topic) patch these lists in place and
 * re-render, so the feed stays current without a full reload. Pull-to-refresh reruns the index
 * request, and the refreshPending flag ties its completion to whichever listener fires.
 */
package com.quavivex.android.LYReader.fragment;

import android.content.Intent;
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
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.ArticleDetailActivity;
import com.quavivex.android.LYReader.activity.ArticlesReleasedActivity;
import com.quavivex.android.LYReader.activity.ReadingCircleActivity;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.IntObjectPair;
import com.quavivex.android.LYReader.model.PopularItem;
import com.quavivex.android.LYReader.model.ReadCircleTopic;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleRefreshFragment;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.AutoScrollViewPager;
import com.quavivex.android.LYReader.widget.BannerIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReadingCircleFragment extends SimpleRefreshFragment {
	private static final String MY_ARTICLES_LABEL = "我的文章";
	private static final String HOT_CIRCLES_LABEL = "热门读书圈";
	private static final String MY_CIRCLES_LABEL = "我的读书圈";

	/**
	 * Row view types: each feedItems entry carries one of these as its key, and onCreateViewHolder
	 * and bindItem switch on the same values.
	 */
	private static final int TYPE_GROUP = 0;
	private static final int TYPE_MY_CIRCLE = 1;
	private static final int TYPE_ARTICLE = 2;
	private static final int TYPE_HOT_CIRCLE = 3;
	/**
	 * Number of the user's articles kept in the preview section; addTopic trims to it, and the
	 * "more" link appears only when articleTotal exceeds it.
	 */
	public static final int PREVIEW_COUNT = 3;

	/**
	 * Created in onViewCreated, so they are null until the view exists; the banner pages and the
	 * circle rows rely on them being set before binding.
	 */
	private BitmapDisplayer coverDisplayer;
	private BitmapDisplayer circleDisplayer;
	private BitmapDisplayer avatarDisplayer;

	/**
	 * Flattened rows that the adapter renders, rebuilt by rebuildItems from myCircles, articles
	 * and hotCircles; indices here are data positions, not adapter positions, because the adapter
	 * adds a header row.
	 */
	List<IntObjectPair> feedItems = new ArrayList<IntObjectPair>();
	List<PopularItem> myCircles = new ArrayList<PopularItem>();
	List<PopularItem> hotCircles = new ArrayList<PopularItem>();
	List<ReadCircleTopicDetail> articles = new ArrayList<ReadCircleTopicDetail>();
	/**
	 * Total count of the user's articles reported by the server, which can exceed articles.size();
	 * it decides whether removing a topic reloads the preview and whether the "more" link is
	 * shown.
	 */
	int articleTotal = 0;
	List<ReadCircleTopic> essenceTopics = new ArrayList<ReadCircleTopic>();
	/**
	 * Set after each index response so the next header bind refreshes the banner pages once;
	 * bindHeader clears it again.
	 */
	boolean bannerDirty = false;
	/**
	 * True only while a pull-to-refresh is waiting, so onRefreshComplete is called once, on success or
	 * on error.
	 */
	boolean refreshPending;

	public static ReadingCircleFragment newInstance() {
		return new ReadingCircleFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The displayers need a resolved Resources object, so they are built here rather than at
		// field init.
		int cornerRadius = getResources().getDimensionPixelOffset(R.dimen.size_4dip);
		coverDisplayer = new CornerDisplayer(CornerDisplayer.Corner.TOP, cornerRadius,
				R.drawable.bg_readcircle_default_large,
				R.drawable.bg_readcircle_default_large);
		circleDisplayer = new RoundedDisplayer(cornerRadius, 0,
				R.drawable.bg_book_default_small_lest,
				R.drawable.bg_book_default_small_lest);
		avatarDisplayer = new RoundHeadDisplayer();

		loadingView.setVisibility(View.VISIBLE);
		// start and count are not used by requestDatas; the index endpoint returns every section
		// at once.
		requestDatas(0, 10);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new ReadingCircleAdapter();
	}

	@Override
	protected void requestDatas(int start, int count) {
		// Only the user id goes into the URL, so refresh and the first load send the same request.
		String uri = App.getInstance().getBaseUrl() + "/readcircle/readcircle" + "/index/" + getAccount().getUserId();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Marked before parsing, so the banner refreshes on the next header bind even if
				// parsing later fails.
				bannerDirty = true;
				if(refreshPending) {
					refreshPending = false;
					mRefresh.onRefreshComplete();
				}
				loadingView.hide();
				try {
					// All four lists are cleared before parsing so a section missing from the
					// response shows as empty rather than stale. getJSONObject throws on a missing
					// section key; the catch then only logs, so rebuildItems and
					// notifyDataSetChanged are not reached for that response.
					essenceTopics.clear();
					myCircles.clear();
					articles.clear();
					hotCircles.clear();

					JSONObject json = new JSONObject(response);

					JSONObject essence = json.getJSONObject("essenceTopics");
					if (essence.has("datas")) {
						List<ReadCircleTopic> list = JsonModel.parseList(essence.getString("datas"), ReadCircleTopic.class);
						if (list != null && !list.isEmpty()) {
							essenceTopics.addAll(list);
						}
					}

					JSONObject mine = json.getJSONObject("myReadcircleVos");
					if (mine.has("datas")) {
						List<PopularItem> list = JsonModel.parseList(mine.getString("datas"), PopularItem.class);
						if (list != null && !list.isEmpty()) {
							myCircles.addAll(list);
						}
					}

					JSONObject myTopics = json.getJSONObject("myTopicDetailVos");
					if (myTopics.has("datas")) {
						// articleTotal is updated only when this section has "datas", so a
						// response without it keeps the old total.
						articleTotal = myTopics.getInt("total");
						List<ReadCircleTopicDetail> list = JsonModel.parseList(myTopics.getString("datas"), ReadCircleTopicDetail.class);
						if (list != null && !list.isEmpty()) {
							articles.addAll(list);
						}
					}

					JSONObject notCircles = json.getJSONObject("notReadcircleVos");
					if (notCircles.has("datas")) {
						List<PopularItem> list = JsonModel.parseList(notCircles.getString("datas"), PopularItem.class);
						if (list != null && !list.isEmpty()) {
							hotCircles.addAll(list);
						}
					}

					rebuildItems();
					// The header is enabled only after the first successful load, so the banner
					// row appears together with the data.
					adapter.setHeaderEnabled(true);
					adapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(refreshPending) {
					refreshPending = false;
					mRefresh.onRefreshComplete();
				}
				// An empty-state view replaces the loading view only when nothing has loaded yet;
				// a failed refresh over existing rows keeps them on screen.
				if (feedItems.isEmpty()) {
					loadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
				}
			}
		};
		StringRequest request = new StringRequest(uri, listener, errorListener);
		Volley.getInstance().request(request);
	}

	/**
	 * Fetches the newest PREVIEW_COUNT articles again; used after a delete when more articles
	 * exist than are shown, so the preview fills back up from the server.
	 */
	private void loadTopPreview() {
		String uri = App.getInstance().getBaseUrl() + "/readcircle/topic/list/" + getAccount().getUserId() + "?start=" + 0 + "&count=" + PREVIEW_COUNT;
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						if (json.has("datas")) {
							articleTotal = json.getInt("total");
							List<ReadCircleTopicDetail> list = JsonModel.parseList(json.getString("datas"), ReadCircleTopicDetail.class);
							// An empty or missing list leaves articles untouched, so the preview
							// is replaced only when the server sends at least one topic.
							if (list != null && !list.isEmpty()) {
								articles.clear();
								articles.addAll(list);
								rebuildItems();
								adapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.i("Log", error.toString());
			}
		};
		StringRequest request = new StringRequest(uri, listener, errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		// Broadcast actions this fragment subscribes to; each is dispatched in handleBroadcast.
		String[] actions = {
				"join_quit_readcircle", "praise_readcircle",
				"comment_readcircle", "delete_topic_readcircle", "add_topic_readcircle" };
		return actions;
	}

	@Override
	protected void handleBroadcast(String action, Intent intent) {
		// Broadcasts can arrive while the host activity is closing; they are ignored then, so no
		// adapter updates run against a dying screen.
		if (activity.isFinishing()) {
			return;
		}
		if (action.equals("join_quit_readcircle")) {
			int id = intent.getIntExtra("readcircleId", 0);
			int joinState = intent.getIntExtra("joinState", -1);
			// Defaults of 0 and -1 mark missing extras, so the update runs only when both a circle
			// id and a join state were sent.
			if (id > 0 && joinState >= 0) {
				updateJoinState(id, joinState);
			}
		} else if (action.equals("praise_readcircle")) {
			int topicId = intent.getIntExtra("topicId", 0);
			onPraised(topicId);
		} else if (action.equals("comment_readcircle")) {
			int topicId = intent.getIntExtra("topicId", 0);
			onCommented(topicId);
		} else if (action.equals("delete_topic_readcircle")) {
			int topicId = intent.getIntExtra("topicId", 0);
			removeTopic(topicId);
		} else if (action.equals("add_topic_readcircle")) {
			ReadCircleTopicDetail topic = (ReadCircleTopicDetail) intent.getSerializableExtra("TopicDetail");
			if (topic != null) {
				// The total grows even though addTopic may trim the list, so that the "more" link
				// can appear. Example: three previewed and total 3, a new topic makes total 4 and
				// shows the link.
				articleTotal++;
				addTopic(topic);
			}
		}
	}

	/**
	 * Inserts the newest topic first and drops from the end until at most PREVIEW_COUNT remain.
	 * Example: three previewed plus one new gives four, and the oldest is removed, leaving three.
	 */
	private void addTopic(ReadCircleTopicDetail topic) {
		articles.add(0, topic);
		while (articles.size() > PREVIEW_COUNT) {
			articles.remove(articles.size() - 1);
		}
		rebuildItems();
		adapter.notifyDataSetChanged();
	}

	/**
	 * When the total is at most PREVIEW_COUNT, every article is already shown, so the matching one
	 * is removed locally and the total decremented; otherwise the preview reloads to pull in the
	 * next article. Example: total 5 reloads; total 2 becomes 1 and the row disappears. Removal
	 * goes through the iterator, so the loop stays valid.
	 */
	private void removeTopic(int topicId) {
		for (Iterator<ReadCircleTopicDetail> iter = articles.iterator(); iter.hasNext();) {
			ReadCircleTopicDetail topic = iter.next();
			if (topic.id == topicId) {
				// more articles exist than are previewed: reload the preview from the server
				if(articleTotal > PREVIEW_COUNT){
					loadTopPreview();
				}else{
					articleTotal--;
					iter.remove();
					rebuildItems();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Scans only article rows and updates the first topic with this id; the topic object is shared
	 * with articles, so the change survives a later rebuildItems. toAdapterPosition shifts the
	 * data index past the header row.
	 */
	private void onPraised(int topicId) {
		for (int i = 0; i < feedItems.size(); ++i) {
			IntObjectPair pair = feedItems.get(i);
			if (pair.key == TYPE_ARTICLE) {
				ReadCircleTopicDetail topic = (ReadCircleTopicDetail) pair.value;
				if (topic.id == topicId) {
					topic.zanFlg = true;
					++topic.zanNum;
					adapter.notifyItemChanged(adapter.toAdapterPosition(i));
					break;
				}
			}
		}
	}

	/**
	 * Same lookup as onPraised, but only the comment count grows; only the first matching row is
	 * refreshed.
	 */
	private void onCommented(int topicId) {
		for (int i = 0; i < feedItems.size(); ++i) {
			IntObjectPair pair = feedItems.get(i);
			if (pair.key == TYPE_ARTICLE) {
				ReadCircleTopicDetail topic = (ReadCircleTopicDetail) pair.value;
				if (topic.id == topicId) {
					++topic.commentNum;
					adapter.notifyItemChanged(adapter.toAdapterPosition(i));
					break;
				}
			}
		}
	}

	/**
	 * Moves a circle between sections. Leaving takes it out of myCircles and appends it to
	 * hotCircles with popularity reduced by one and floored at 0; joining moves it from hotCircles
	 * to myCircles with popularity up by one. The target list is then sorted by PopularItem's own
	 * ordering. If the circle is already in the target list, only its position field is updated
	 * there, and the list is not rebuilt.
	 */
	private void updateJoinState(int readcircleId, int state) {
		// state 0: left the circle, otherwise joined
		if (state == 0) {
			boolean found = markCircleState(hotCircles, readcircleId, state);
			PopularItem item = extractCircle(myCircles, readcircleId, state);
			if (!found && item != null) {
				--item.popularityNum;
				if (item.popularityNum < 0) {
					item.popularityNum = 0;
				}
				hotCircles.add(item);
				Collections.sort(hotCircles);
				rebuildItems();
				adapter.notifyDataSetChanged();
			}

		} else {
			boolean found = markCircleState(myCircles, readcircleId, state);
			PopularItem item = extractCircle(hotCircles, readcircleId, state);
			if (!found && item != null) {
				++item.popularityNum;
				myCircles.add(item);
				Collections.sort(myCircles);
				rebuildItems();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Removes the first circle with this id from the list and stamps it with the new state;
	 * returns null when the id is absent.
	 */
	private PopularItem extractCircle(List<PopularItem> list, int id,
			int state) {
		PopularItem item = null;
		for (Iterator<PopularItem> iter = list.iterator(); iter.hasNext();) {
			PopularItem current = iter.next();
			if (current.id == id) {
				item = current;
				item.position = state;
				iter.remove();
				break;
			}
		}
		return item;
	}

	/**
	 * Stamps the state on the first circle with this id and reports whether one was found; the
	 * list itself is not changed.
	 */
	private boolean markCircleState(List<PopularItem> list, int id, int state) {
		boolean found = false;
		for (PopularItem item : list) {
			if (item.id == id) {
				found = true;
				item.position = state;
				break;
			}
		}
		return found;
	}

	/**
	 * Order is fixed: my circles, my articles, hot circles, each preceded by a group row and left
	 * out entirely when empty. Example: two joined circles, no articles and one hot circle give
	 * five rows: group, circle, circle, group, circle. position is reset to 1 or 0 to match the
	 * section each circle lands in.
	 */
	private void rebuildItems() {
		feedItems.clear();

		if (!myCircles.isEmpty()) {
			feedItems.add(new IntObjectPair(TYPE_GROUP, MY_CIRCLES_LABEL));
			for (PopularItem item : myCircles) {
				item.position = 1;
				feedItems.add(new IntObjectPair(TYPE_MY_CIRCLE, item));
			}
		}
		if (!articles.isEmpty()) {
			feedItems.add(new IntObjectPair(TYPE_GROUP, MY_ARTICLES_LABEL));
			for (ReadCircleTopicDetail article : articles) {
				feedItems.add(new IntObjectPair(TYPE_ARTICLE, article));
			}
		}
		if (!hotCircles.isEmpty()) {
			feedItems.add(new IntObjectPair(TYPE_GROUP, HOT_CIRCLES_LABEL));
			for (PopularItem item : hotCircles) {
				item.position = 0;
				feedItems.add(new IntObjectPair(TYPE_HOT_CIRCLE, item));
			}
		}
	}

	@Override
	protected void refresh() {
		// Set before the request so whichever listener answers ends the pull-to-refresh spinner
		// exactly once.
		refreshPending = true;
		requestDatas(1, 10);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (recyclerView != null) {
			// The banner header sits at adapter position 0; findViewHolderForAdapterPosition
			// returns null when it is not laid out, and then there is nothing to pause.
			RecyclerView.ViewHolder headView = recyclerView.findViewHolderForAdapterPosition(0);
			if (headView != null && headView instanceof HeadHolder) {
				((HeadHolder)headView).bannerPager.setAutoScrolling(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (recyclerView != null) {
			// Restarts banner scrolling only if the header holder is currently laid out; otherwise
			// onViewAttachedToWindow starts it when the header returns.
			RecyclerView.ViewHolder headView = recyclerView.findViewHolderForAdapterPosition(0);
			if (headView != null && headView instanceof HeadHolder) {
				((HeadHolder)headView).bannerPager.setAutoScrolling(true);
			}
		}
	}

	/**
	 * Holder for the header row: the auto-scrolling banner pager and its page indicator.
	 */
	class HeadHolder extends RecyclerView.ViewHolder {
		AutoScrollViewPager bannerPager;
		BannerIndicator bannerIndicator;

		public HeadHolder(View itemView) {
			super(itemView);
			bannerPager = (AutoScrollViewPager) itemView.findViewById(R.id.vp_banner);
			bannerIndicator = (BannerIndicator) itemView.findViewById(R.id.tip_banner);
		}

	}

	/**
	 * Header-aware adapter over feedItems: the data methods use data positions, and
	 * HeaderFooterAdapter maps them to and from adapter positions around the banner row.
	 */
	private class ReadingCircleAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			return feedItems.size();
		}

		@Override
		public int getDataViewType(int position) {
			return feedItems.get(position).key;
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int position) {
			final HeadHolder headHolder = (HeadHolder) holder;
			// The pager adapter is created only once and only when topics exist; if the first bind
			// finds no topics, a later bind creates it once data arrives.
			if (headHolder.bannerPager.getAdapter() == null && !essenceTopics.isEmpty()) {
				EssencePagerAdapter bannerAdapter = new EssencePagerAdapter();
				headHolder.bannerPager.setAdapter(bannerAdapter);
				headHolder.bannerIndicator.setItemCount(bannerAdapter.getCount());
				headHolder.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						headHolder.bannerIndicator.selectItem(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			} else if (bannerDirty && headHolder.bannerPager.getAdapter() != null) {
				bannerDirty = false;
				headHolder.bannerPager.refreshPages();
				headHolder.bannerIndicator.setItemCount(headHolder.bannerPager.getAdapter().getCount());
				headHolder.bannerIndicator.selectItem(headHolder.bannerPager.getCurrentItem());
			}
		}

		@Override
		public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
			// Auto-scroll restarts whenever the header scrolls back onto the screen.
			if (holder instanceof HeadHolder) {
				((HeadHolder)holder).bannerPager.setAutoScrolling(true);
			}
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			IntObjectPair pair = feedItems.get(position);
			// A divider is drawn only when the next row has the same type, so the last row of a
			// section and the last row overall have none. Example: in group, circle, circle,
			// group, the first circle gets a divider and the second does not.
			boolean drawDivider = true;
			if (position == feedItems.size() - 1) {
				drawDivider = false;
			} else {
				IntObjectPair next = feedItems.get(position + 1);
				if (next.key == pair.key) {
					drawDivider = true;
				} else {
					drawDivider = false;
				}
			}

			switch (pair.key) {
			case TYPE_GROUP:
				String text = (String) pair.value;
				GroupHolder groupHolder = (GroupHolder) holder;
				groupHolder.titleText.setText(text);
				// The "more" link appears only on the articles group and only when the server
				// reports more articles than the preview shows; example: articleTotal 5 with
				// PREVIEW_COUNT 3 shows it.
				boolean showMore = text.equals(MY_ARTICLES_LABEL) && articleTotal > PREVIEW_COUNT;
				groupHolder.moreText.setVisibility(showMore ? View.VISIBLE : View.GONE);
				break;

			case TYPE_MY_CIRCLE:
			case TYPE_HOT_CIRCLE:
				PopularItem item = (PopularItem) pair.value;
				CircleHolder circleHolder = (CircleHolder) holder;
				// Joined circles show an arrow, hot circles show a join button instead.
				circleHolder.joinButton.setVisibility(pair.key == TYPE_MY_CIRCLE ? View.GONE : View.VISIBLE);
				circleHolder.arrowIcon.setVisibility(pair.key == TYPE_MY_CIRCLE ? View.VISIBLE : View.GONE);
				// Holders are recycled, so any image load still pending for the previous item is
				// cancelled before a new one is started into the same ImageView.
				if (circleHolder.iconRequest != null) {
					circleHolder.iconRequest.cancelRequest();
				}
				circleHolder.iconRequest = Volley.getInstance().loadImage(item.icon, circleHolder.typeIcon, circleDisplayer);
				circleHolder.nameText.setText(item.name);
				circleHolder.popularityText.setText(String.valueOf(item.popularityNum));
				circleHolder.introText.setText(item.introduction);
				circleHolder.divider.setVisibility(drawDivider ? View.VISIBLE : View.GONE);
				break;

			case TYPE_ARTICLE:
				ReadCircleTopicDetail article = (ReadCircleTopicDetail) pair.value;
				ArticleHolder articleHolder = (ArticleHolder) holder;
				// Cancels a pending cover load from the row's previous item for the same reason as
				// the circle icon.
				if (articleHolder.coverRequest != null) {
					articleHolder.coverRequest.cancelRequest();
				}
				articleHolder.coverRequest = Volley.getInstance().loadImage(article.topicPic + "_400_204", articleHolder.coverImage);
				articleHolder.titleText.setText(article.title);
				articleHolder.contentText.setText(article.content);
				articleHolder.replyCountText.setText(String.valueOf(article.commentNum));
				articleHolder.praiseCountText.setText(String.valueOf(article.zanNum));
				articleHolder.divider.setVisibility(drawDivider ? View.VISIBLE : View.GONE);
				break;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			RecyclerView.ViewHolder holder = null;
			// Any type not listed leaves holder null.
			switch (type) {
			case TYPE_GROUP:
				holder = new GroupHolder(inflater.inflate(R.layout.fragment_readingcircle_group, parent, false));
				break;

			case TYPE_MY_CIRCLE:
			case TYPE_HOT_CIRCLE:
				holder = new CircleHolder(inflater.inflate(R.layout.fragment_readingcircle_circle, parent, false));
				break;

			case TYPE_ARTICLE:
				holder = new ArticleHolder(inflater.inflate(R.layout.fragment_readingcircle_article, parent, false));
				break;

			// header row with the banner
			case 32767:
				holder = new HeadHolder(inflater.inflate(R.layout.fragment_readingcircle_head, parent, false));
				break;
			}
			return holder;
		}

		/**
		 * Group header row; its "more" link opens the full list of the user's articles.
		 */
		class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			TextView titleText, moreText;

			public GroupHolder(View itemView) {
				super(itemView);
				titleText = (TextView) itemView.findViewById(R.id.tv_title);
				moreText = (TextView) itemView.findViewById(R.id.tv_all);
				moreText.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				ArticlesReleasedActivity.lanuch(activity);
			}
		}

		/**
		 * Circle row: a tap on rl_root opens the circle, and the join button posts a join request.
		 * Clicks are routed by view id.
		 */
		class CircleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView typeIcon, arrowIcon;
			TextView nameText, popularityText, introText;
			TextView joinButton;
			ImageLoader.ImageContainer iconRequest;
			View divider;

			public CircleHolder(View itemView) {
				super(itemView);
				itemView.findViewById(R.id.rl_root).setOnClickListener(this);

				typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
				arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrowa);
				joinButton = (TextView) itemView.findViewById(R.id.tv_join);
				nameText = (TextView) itemView.findViewById(R.id.tv_type);
				popularityText = (TextView) itemView.findViewById(R.id.tv_praise);
				introText = (TextView) itemView.findViewById(R.id.tv_descript);
				divider = itemView.findViewById(R.id.view_divider);

				itemView.setOnClickListener(this);
				joinButton.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// getAdapterPosition counts the header row, so it is converted to a data index
				// before reading feedItems.
				int position = ReadingCircleAdapter.this.toDataPosition(getAdapterPosition());
				final PopularItem item = (PopularItem) feedItems.get(position).value;
				switch (v.getId()) {
				case R.id.rl_root:
					ReadingCircleActivity.lanuch(activity, item);
					break;

				case R.id.tv_join:
					// Posts the join with the active user id and the circle id; on any non-null
					// response the circle is moved into myCircles through updateJoinState, the
					// same path used by the join broadcast.
					String address = App.getInstance().getBaseUrl() + "/readcircle/add/save";
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", AccountManager.getInstance().getActiveUserId());
					params.put("readcircleId", String.valueOf(item.id));
					Response.Listener<String> listener = new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissProgressDialog();
							if (response != null) {
								item.position = 1;
								updateJoinState(item.id, item.position);
							}
						}
					};
					Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissProgressDialog();
							showToast("加入失败");
						}
					};
					StringRequest request = new StringRequest(Request.Method.POST, address, params, listener, errorListener);
					// The progress dialog is shown before the request is queued and dismissed by
					// both listeners, so it closes whether the join succeeds or fails.
					showProgressDialog();
					Volley.getInstance().request(request);
					break;
				}
			}
		}

		/**
		 * Article row; a tap opens that article's detail screen by id.
		 */
		class ArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView coverImage;
			TextView titleText, contentText, replyCountText, praiseCountText;
			View divider;
			ImageLoader.ImageContainer coverRequest;

			public ArticleHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
				titleText = (TextView) itemView.findViewById(R.id.tv_type);
				contentText = (TextView) itemView.findViewById(R.id.tv_descript);
				replyCountText = (TextView) itemView.findViewById(R.id.tv_replyCount);
				praiseCountText = (TextView) itemView.findViewById(R.id.tv_praiseCount);
				divider = itemView.findViewById(R.id.view_divider);
			}

			@Override
			public void onClick(View v) {
				int position = ReadingCircleAdapter.this.toDataPosition(getAdapterPosition());
				ReadCircleTopicDetail article = (ReadCircleTopicDetail) feedItems.get(position).value;
				ArticleDetailActivity.lanuch(activity, article.id);
			}
		}
	}

	/**
	 * Banner pages built from essenceTopics; each page's root view is its own key object, which
	 * isViewFromObject compares by identity.
	 */
	private class EssencePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return essenceTopics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Inflates one page, loads the cover and avatar through the displayers, and opens the
		 * topic's detail on tap. userSex is unboxed with intValue, so a topic whose user has no
		 * userSex throws here.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ReadCircleTopic topic = essenceTopics.get(position);
			View view = inflater.inflate(R.layout.fragment_readingcircle_page, container, false);
			ImageView coverView = (ImageView) view.findViewById(R.id.iv_cover);
			ImageView avatarView = (ImageView) view.findViewById(R.id.iv_userHead);
			TextView titleView = (TextView) view.findViewById(R.id.tv_title);
			TextView contentView = (TextView) view.findViewById(R.id.tv_descript);

			titleView.setText(topic.title);
			contentView.setText(topic.content);
			Volley.getInstance().loadImage(topic.topicPic, coverView, coverDisplayer);
			Volley.getInstance().loadImage(topic.user.userPhotoUrl, avatarView, avatarDisplayer);
			avatarView.setSelected(topic.user.userSex.intValue() == 2);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticleDetailActivity.lanuch(activity, topic.id);
				}
			});

			container.addView(view);
			return view;
		}

		/**
		 * Returning POSITION_NONE makes ViewPager treat every page as removed on a data-set change
		 * and instantiate it again, so refreshed topics replace the old pages instead of being
		 * reused.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
