/*
 * Shows one reading circle, with a header (icon, name, description, fan and article counts, and an
 * optional linked book) above a paged list of its articles, all loaded from the server through
 * Volley string requests. The circle id comes from the launching intent. requestDatas fills the
 * header only for the page starting at 0, and every page appends to the shared topics list that
 * TopicAdapter binds. Praise and comment counts are kept in step through the "praise_readcircle"
 * and "comment_readcircle" broadcasts, which this activity handles in onReceive. An article
 * released from the menu comes back through onActivityResult and is fetched and inserted at the
 * top. Indexes in topics are turned into adapter positions with toAdapterPosition, which allows
 * for header rows.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.ImageLoader.ImageContainer;
import com.android.volley.work.Response;
import com.android.volley.work.Response.ErrorListener;
import com.android.volley.work.Response.Listener;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.BookItem;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.ScrollerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：读圈文章列表页
 */
public class ReadcircleListActivity extends SimpleActivity implements OnClickListener {
	
	/**
	 * Intent extra key under which lanuch passes the circle id and onCreate and onNewIntent read
	 * it back.
	 */
	public static final String READCIRCLE = "Readcircle";
	/**
	 * Height-to-width ratio used in cover image URLs; a 1080px-wide screen gives 1080 * 0.57 =
	 * 615.6, truncated to 615.
	 */
	public static final float IMG_SCALE = 0.57F;
	/**
	 * Request code given to ArticleReleaseActivity2 and matched again in onActivityResult.
	 */
	private static final int REQUEST_RELEASE = 1;
	
	/**
	 * Used for article covers and for the linked book cover, with the large default circle
	 * drawable as placeholder.
	 */
	private BitmapDisplayer coverDisplayer;
	/**
	 * Gives the circle icon corners rounded by size_8dip.
	 */
	private BitmapDisplayer readCircleDisplayer;
	
	private ScrollerLayout sl_root;
	
	private TextView tv_title;
	private ImageView iv_menu;

	private View rl_recommend;
	private ImageView iv_type;
	private ImageView iv_bookCover;
	private TextView tv_circleTitle;
	private TextView tv_descript;
	private TextView tv_fans;
	private TextView tv_articles;
	private TextView tv_bookName;
	private TextView tv_bookType;
	private TextView tv_bookPrice;
	
	/**
	 * Allows one praise request at a time across all rows; both the success and error listeners
	 * clear it.
	 */
	private boolean isPraising;
	/**
	 * Backing data for TopicAdapter, shared with the view holders and the broadcast update
	 * methods; it is cleared when a different circle arrives through onNewIntent.
	 */
	private List<ReadCircleTopicDetail> topics = new ArrayList<ReadCircleTopicDetail>();
	
	/**
	 * Suffix added to each article cover URL; it stays empty until the screen width is read.
	 */
	private String urlImgWidth = "";
	private int readcircleId;
	/**
	 * Null until the first page is parsed; onReceive ignores broadcasts and the recommend click
	 * does nothing while it is null.
	 */
	private BookItem readcircleBook;
	
	/**
	 * Ids of zero or less are ignored, so no activity is started for them.
	 */
	public static void lanuch(Context context, int readcircleId){
		if (readcircleId > 0) {
			Intent intent = new Intent(context, ReadcircleListActivity.class);
			intent.putExtra(READCIRCLE, readcircleId);
			context.startActivity(intent);
		}
	}
	/**
	 * The praise handler below calls this after a successful praise, and this activity receives
	 * the action again through registerActions.
	 */
	public static void sendPraiseBroadcast(Context context, int topicId){
		Intent intent = new Intent("praise_readcircle");
		intent.putExtra("topicId", topicId);
		context.sendBroadcast(intent);
	}
	
	public static void sendCommentBroadcast(Context context, int topicId){
		Intent intent = new Intent("comment_readcircle");
		intent.putExtra("topicId", topicId);
		context.sendBroadcast(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that readcircleId is already set for any setup the base
		// class runs that reaches requestDatas.
		readcircleId = getIntent().getIntExtra(READCIRCLE, readcircleId);
		super.onCreate(savedInstanceState);
		int round = getResources().getDimensionPixelOffset(R.dimen.size_8dip);
		coverDisplayer = new DefaultDisplayer(R.drawable.bg_readcircle_default_large, R.drawable.bg_readcircle_default_large);
		readCircleDisplayer = new RoundedDisplayer(round, 0, R.drawable.bg_book_default_small_lest, R.drawable.bg_book_default_small_lest);
		int imgWidth = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// With a screen width of 720 this gives "_720_410" (720 * 0.57 = 410.4, truncated).
		urlImgWidth = "_" + imgWidth + "_" + (int)(imgWidth * IMG_SCALE);
	}
	
	@Override
	protected int getLayoutRes() {
		return R.layout.activity_readcircle_list;
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionbarView = mInflater.inflate(R.layout.actionbar_readcircle_list, null);
		tv_title = (TextView) actionbarView.findViewById(R.id.tv_title);
		actionbarView.findViewById(R.id.iv_return).setOnClickListener(this);
		iv_menu = (ImageView) actionbarView.findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(this);
		// Stays disabled until setReadcircleData has a loaded circle, because the release screen
		// is opened with readcircleBook.
		iv_menu.setEnabled(false);
		return actionbarView;
	}
	
	@Override
	protected void initView(View parent) {
		super.initView(parent);
		sl_root = (ScrollerLayout) parent.findViewById(R.id.sl_root);
		rl_recommend = parent.findViewById(R.id.rl_recommend);
		rl_recommend.setOnClickListener(this);
		iv_type = (ImageView) parent.findViewById(R.id.iv_type);
		iv_bookCover = (ImageView) parent.findViewById(R.id.iv_bookCover);
		tv_circleTitle = (TextView) parent.findViewById(R.id.tv_circleTitle);
		tv_descript = (TextView) parent.findViewById(R.id.tv_descript);
		tv_fans = (TextView) parent.findViewById(R.id.tv_fans);
		tv_articles = (TextView) parent.findViewById(R.id.tv_articles);
		tv_bookName = (TextView) parent.findViewById(R.id.tv_bookName);
		tv_bookType = (TextView) parent.findViewById(R.id.tv_bookType);
		tv_bookPrice = (TextView) parent.findViewById(R.id.tv_bookPrice);
	}
	
	@Override
	protected void onViewCreated(View parent, Bundle savedInstanceState) {
		int imgWidth = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Computes the same suffix as onCreate, so the first request does not depend on the lines
		// after super.onCreate.
		urlImgWidth = "_" + imgWidth + "_" + (int)(imgWidth * IMG_SCALE);
		showLoad();
		// Keeps the header hidden behind the loading view until the first page has filled it.
		sl_root.setVisibility(View.GONE);
		requestDatas(0, pageCount);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new TopicAdapter();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int readcircleId = intent.getIntExtra(READCIRCLE, 0);
		// An intent without an id, or for the circle already shown, leaves the screen as it is.
		if (readcircleId > 0 && readcircleId != this.readcircleId) {
			this.readcircleId = readcircleId;
			iv_menu.setEnabled(false);
			currentPage = 0;
			showLoad();
			if (!topics.isEmpty()) {
				// Scrolling happens before the list is cleared and the adapter notified; the list
				// then stays empty until page 0 of the new circle arrives.
				mRecyclerView.scrollToPosition(0);
			}
			if (sl_root.canScrollUp()) {
				sl_root.scrollToTop();
			}
			topics.clear();
			mAdapter.notifyDataSetChanged();
			sl_root.setVisibility(View.GONE);
			requestDatas(0, pageCount);
		}
	}

	
	@Override
	protected void requestDatas(final int start, final int count) {
		String url = App.getInstance().getBaseUrl() + "/readcircle/readcircle/query/" + readcircleId ;
		Map<String,String> map = new HashMap<String, String>();
		map.put("userId", AccountManager.getInstance().getActiveUserId());
		map.put("start", String.valueOf(start));
		map.put("count", String.valueOf(count));
		Listener listener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			public void handleResponse(String response) {
				// Clears the base class's loading flag on every response, whether it parses or
				// not, so a later page can be requested.
				isLoading = false;
				hideLoad();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only the first page parses the "readcircle" object, fills the header and
					// shows it; later pages just append topics.
					if (start == 0) {
						readcircleBook = JsonModel.parseObject(jsonObject.getString("readcircle"), BookItem.class);
						sl_root.setVisibility(View.VISIBLE);
						setReadcircleData();
					}
					if (jsonObject.has("datas")) {
						List<ReadCircleTopicDetail> list = JsonModel.parseList(jsonObject.getString("datas"), ReadCircleTopicDetail.class);
						int total = jsonObject.getInt("total");
						int size = jsonObject.getInt("size");
						// Example: total 25, start 20, size 5 gives 25 > 25, which is false, so
						// paging stops; start 0, size 10 gives true.
						hasNextPage = total > (start + size);
						if (null != list && !list.isEmpty()) {
							// The old size is taken before addAll so that the inserted range
							// starts at the previous end of the list, shifted by any header rows.
							int itemCount = topics.size();
							topics.addAll(list);
							if (start == 0) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter.notifyItemRangeInserted(mAdapter.toAdapterPosition(itemCount), list.size());
							}
						}
					} else {
						// A response without "datas" ends paging.
						hasNextPage = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Only a failed first page replaces the screen with the network error; a
					// failed later page is just logged.
					if (start == 0) {
						mLoadingView.showNetworkError();
					}
				}
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (start == 0) {
					mLoadingView.showNetworkError();
				}
			}
		};
		// userId, start and count are added to the URL as a query string.
		StringRequest request = new StringRequest(url+CommonUtils.buildQueryString(map, null), listener, errorListener);
		Volley.getInstance().request(request);
	}
	
	private void setReadcircleData(){
		if (readcircleBook != null) {
			iv_menu.setEnabled(true);
			Volley.getInstance().loadImage(readcircleBook.icon, iv_type, readCircleDisplayer);
			tv_title.setText(readcircleBook.name);
			tv_circleTitle.setText(readcircleBook.name);
			tv_descript.setText(readcircleBook.introduction);
			tv_fans.setText(getString(R.string.readcircleFans, readcircleBook.popularityNum));
			tv_articles.setText(getString(R.string.readcircleCount, readcircleBook.topicNum));
			// A resourceId of 0 means no linked book, so the recommend block is hidden.
			if ( readcircleBook.resourceId == 0) {
				rl_recommend.setVisibility(View.GONE);
			} else {
				rl_recommend.setVisibility(View.VISIBLE);
				tv_bookName.setText(readcircleBook.bookName);
				Volley.getInstance().loadImage(readcircleBook.coverPath, iv_bookCover, coverDisplayer);
				// Type 1 is labelled as an e-book and priced in coins; any other type is labelled
				// as a paper book with a money price.
				if (readcircleBook.resourceType == 1) {
					tv_bookType.setText("电子书");
					tv_bookPrice.setText(getString(R.string.priceLedou, readcircleBook.priceCoin));
				}else {
					tv_bookType.setText("纸书");
					tv_bookPrice.setText(getString(R.string.priceMoney, readcircleBook.price));
				}
			}
		}
	}

	private class TopicAdapter extends HeaderFooterAdapter {
		@Override
		public int getDataCount() {
			return topics.size();
		}

		@Override
		public void bindItem(ViewHolder holder, int position) {
			TopicViewHolder vh = (TopicViewHolder) holder;
			ReadCircleTopicDetail topic = topics.get(position);
			// Holders are reused, so the previous cover request is cancelled to stop an older
			// image from landing on this row.
			if (vh.imageContainer != null) {
				vh.imageContainer.cancelRequest();
			}
			//加载封面
			vh.imageContainer=  Volley.getInstance().loadImage(topic.topicPic + urlImgWidth, vh.cover, coverDisplayer);
			// Hides the praise "+1" view and clears its animation so that a reused row does not
			// show one still running.
			vh.addCount.setVisibility(View.GONE);
			vh.addCount.clearAnimation();
			vh.title.setText(topic.title);
			vh.descript.setText(topic.content);
			vh.from.setText(topic.user.userName);
			vh.zanCount.setSelected(topic.zanFlg);
			vh.zanCount.setText(String.valueOf(topic.zanNum));
			vh.msgCount.setText(String.valueOf(topic.commentNum));
        }

		@Override
		public void onViewDetachedFromWindow(ViewHolder holder) {
			// Stops the "+1" animation when a row scrolls off the screen, so it is not left
			// visible on reattach.
			if (holder instanceof TopicViewHolder) {
				TopicViewHolder vh = (TopicViewHolder) holder;
				vh.addCount.clearAnimation();
				vh.addCount.setVisibility(View.GONE);
			}
		}


		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TopicViewHolder(mInflater.inflate(R.layout.activity_readicrcle_list_item, parent, false));
		}
	}
	
	private class TopicViewHolder extends ViewHolder implements OnClickListener{
		ImageContainer imageContainer;
		ImageView cover;
		TextView title;
		TextView descript;
		TextView from;
		TextView msgCount;
		TextView zanCount;
		TextView addCount;
		
		public TopicViewHolder(View view) {
			super(view);
			cover = (ImageView) view.findViewById(R.id.iv_cover);
			title = (TextView) view.findViewById(R.id.tv_title);
			descript = (TextView) view.findViewById(R.id.tv_descript);
			from = (TextView) view.findViewById(R.id.tv_from);
			msgCount = (TextView) view.findViewById(R.id.tv_msgCount);
			zanCount = (TextView) view.findViewById(R.id.tv_zanCount);
			addCount = (TextView) view.findViewById(R.id.tv_addCount);
			view.findViewById(R.id.ll_root).setOnClickListener(this);
			from.setOnClickListener(this);
			zanCount.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			final int position = getAdapterPosition();
			final ReadCircleTopicDetail topic = topics.get(position);
			if (v.getId() == R.id.ll_root) {
				ArticleDetailActivity.lanuch(mContext, topic.id);
			}else if(v.getId() == R.id.tv_zanCount){
				// A tap is ignored while another praise request is in flight.
				if (!isPraising) {
					// An article already praised is opened instead of being praised again.
					if (topic.zanFlg) {
						ArticleDetailActivity.lanuch(mContext, topic.id);
						return;
					}
					isPraising = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", AccountManager.getInstance().getActiveUserId());
					params.put("resourceType", "1");//1代表文章点赞
					params.put("resourceId", String.valueOf(topic.id));

					Response.Listener<String> listener = new Listener<String>() {
						@Override
						public void onResponse(String response){
							handleResponse(response);
						}
						public void handleResponse(String response) {
							isPraising = false;
							// Any non-null response counts as success, and the count is raised
							// locally before the broadcast goes out.
							if(response != null){
								topic.zanNum++;
								topic.zanFlg = true;
								praiseSuccess(position, topic.zanNum);
								// When this broadcast comes back to onReceive, updatePraiseCount
								// sees zanFlg already set and skips, so the count rises only once.
								sendPraiseBroadcast(mContext, topic.id);
							}
						}

					};
					Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isPraising = false;
						}
					};
					StringRequest request = new StringRequest(Request.Method.POST, App.getInstance().getBaseUrl()+"/readcircle/zan/save", params, listener, errorListener);
					Volley.getInstance().request(request);
				}
			}else if(v.getId() == R.id.tv_from){
				// Compares the signed-in user id with the author id as strings, opening the user's
				// own profile or someone else's.
				if (getAccount().getUserId().equals(String.valueOf(topic.user.userId))) {
					UserInfoActivity.launch(mContext);
				}else {
					OtherUserInfoActivity.lanuch(mContext, String.valueOf(topic.user.userId));
				}
			}
		}
	}
	
	@Override
	protected String[] registerActions() {
		// Actions passed on to onReceive.
		return new String[] {
				"praise_readcircle", "comment_readcircle"
		};
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_menu:
			// Reachable only after the menu has been enabled by a loaded circle.
			ArticleReleaseActivity2.lanuch(mContext, readcircleBook, REQUEST_RELEASE);
			break;
		case R.id.rl_recommend:
			if (readcircleBook == null) {
				return;
			}
			if (readcircleBook.resourceType == 1) {
				EBookInfoActivity2.lanuch(mContext, String.valueOf(readcircleBook.resourceId));
			}else {
				SaleBookDetailActivity.lanuch(mContext, readcircleBook.resourceId);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onReceive(String action, Intent intent) {
		// Broadcasts that arrive before the circle is loaded, or while the activity is finishing,
		// are dropped.
		if (isFinishing() || readcircleId <= 0 || readcircleBook == null) {
			return;
		}
		if (action.equals("praise_readcircle")) {
			int topicId = intent.getIntExtra("topicId", 0);
			updatePraiseCount(topicId);
		}else if(action.equals("comment_readcircle")){
			int topicId = intent.getIntExtra("topicId", 0);
			updateCommentCount(topicId);
		}
	}
	
	
	private void updatePraiseCount(int topicId) {
		for (int i = 0; i < topics.size(); i++) {
			ReadCircleTopicDetail temp = topics.get(i);
			if (temp.id == topicId) {
				// A topic that is already praised, including one praised on this screen, is not
				// counted twice.
				if (temp.zanFlg) {
					break;
				}
				temp.zanNum++;
				temp.zanFlg = true;
				mAdapter.notifyItemChanged(mAdapter.toAdapterPosition(i));
				break;
			}
		}
	}

	private void updateCommentCount(int topicId) {
		for (int i = 0; i < topics.size(); i++) {
			ReadCircleTopicDetail temp = topics.get(i);
			if (temp.id == topicId) {
				// Comments carry no flag, so each broadcast adds one.
				temp.commentNum++;
				mAdapter.notifyItemChanged(mAdapter.toAdapterPosition(i));
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_RELEASE:
				// A result without "topicId" asks for topic 0.
				requestArticleById(data.getIntExtra("topicId", 0));
				break;
			}
		}
	}
	
	private void requestArticleById(int topicId){
		String url = App.getInstance().getBaseUrl() + "/readcircle/topic/query/" + topicId + "?userId=" + getAccount().getUserId();
		Listener<String> listener = new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
			public void handleResponse(String response) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(response)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						if (jsonObject.has("topic")) {
							ReadCircleTopicDetail detail = JsonModel.parseObject(jsonObject.getString("topic"), ReadCircleTopicDetail.class);
							// The new article is inserted only if it belongs to the circle on
							// screen; the header's article count goes up with it.
							if (detail != null && detail.readcircleId == ReadcircleListActivity.this.readcircleId) {
								topics.add(0, detail);
								mAdapter.notifyItemInserted(0);
								mRecyclerView.scrollToPosition(0);
								readcircleBook.topicNum++;
								tv_articles.setText(getString(R.string.readcircleCount, readcircleBook.topicNum));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		// Both listeners dismiss this dialog, on success and on error alike.
		showProgressDialog();
		Volley.getInstance().request(request);
	}

	private void praiseSuccess(int position, int count){
		// Returns null for a row that is not laid out, in which case nothing is animated and the
		// updated topic shows its count at the next bind.
		ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
		if (holder instanceof TopicViewHolder) {
			final TopicViewHolder viewHolder = (TopicViewHolder) holder;
			viewHolder.zanCount.setSelected(true);
			viewHolder.zanCount.setText(String.valueOf(count));
			
			viewHolder.addCount.setVisibility(View.GONE);
			// The "+1" view is visible only from the start to the end of the praise animation.
			Animation praise = AnimationUtils.loadAnimation(mContext, R.anim.praise_readcircle);
			praise.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					viewHolder.addCount.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					viewHolder.addCount.setVisibility(View.GONE);
				}
			});
			viewHolder.addCount.startAnimation(praise);
		}
	}
}
