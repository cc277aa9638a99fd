/*
 * Shows one reading circle: a header with the circle's icon, description, member and article
 * counts and an optional recommended book, and below it a paged list of topics. The circle arrives
 * as a PopularItem extra, and its position field serves as the join flag (0 not joined, 1 joined).
 * requestDatas fetches the header and the first topics together, and later pages only while
 * joined. Join, quit and praise actions post to the server and then send broadcasts, which open
 * instances receive in onReceive to keep their counters in step. The footer row shows either a
 * join prompt or a publish entry, depending on that flag.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.BookItem;
import com.quavivex.android.LYReader.model.PopularItem;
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
 * @ClassName: ReadingCircleActivity
 * @Description: 阅吧
 * 
 */
@SuppressLint("InflateParams")
public class ReadingCircleActivity extends SimpleActivity implements View.OnClickListener{
	
	/**
	 * Intent extra keys for the circle, its id, the join state and a published topic.
	 * READCIRCLE_ID and JOIN_STATE travel in the join broadcast.
	 */
	public static final String READCIRCLE = "Readcircle";
	public static final String READCIRCLE_ID = "readcircleId";
	public static final String JOIN_STATE = "joinState";
	public static final String TOPICDETAIL = "TopicDetail";
	//图片顶部布局显示样式
	public static final float IMG_SCALE = 0.512f;
	//开始刷新，请求的当前未加入阅吧的数据条数
	static final int UNJOIN_COUNT = 5;
	/**
	 * Circle passed in by lanuch. Its position field is rewritten here as the join state: 0 means
	 * not joined and 1 means joined. Every join-dependent branch in this class reads it.
	 */
	private PopularItem readcircle;
	private ImageView iv_menu;
	private ScrollerLayout sl_root;
	private TextView tv_title;
	private ImageView iv_type;
	private TextView tv_type;
	private TextView tv_descript;
	private TextView tv_join;
	private TextView tv_circleCount;
	private TextView tv_articleCount;
	private RelativeLayout rl_recom;
	private ImageView iv_bookCover;
	private TextView tv_bookName, tv_bookType, tv_bookPrice;
	
	/**
	 * Circle details parsed from the first page response. It stays null until that arrives, which
	 * is why onReceive ignores broadcasts before the first load.
	 */
	private BookItem readcircleBook;
	private BitmapDisplayer coverDisplayer;
	private BitmapDisplayer readCircleDisplayer;
	/**
	 * Size suffix appended to each topic image URL, built in onViewCreated from the screen width.
	 */
	String urlImgWidth = "";
	public static final String URL_WIDTH = "_400_204";
	
	private List<ReadCircleTopicDetail> topics = new ArrayList<ReadCircleTopicDetail>();
	
	/**
	 * Guards against a second praise request while one is in flight. It is shared by all rows, so
	 * only one praise can be pending at a time.
	 */
	private boolean isPraising;
	
	public static final int REQUEST_RELEASE = 1;
	
	/**
	 * Starts this screen for the given circle, which is passed as a Serializable extra.
	 */
	public static void lanuch(Context context, PopularItem circle){
		Intent intent = new Intent(context, ReadingCircleActivity.class);
		intent.putExtra(READCIRCLE, circle);
		context.startActivity(intent);
	}
	/**
	 * Announces a join or quit so other open screens, including this one, can update. joinState
	 * carries the new position value, 0 or 1.
	 */
	public static void sendJoinBroadcast(Context context, int circleId, int joinState){
		Intent intent = new Intent("join_quit_readcircle");
		intent.putExtra(READCIRCLE_ID, circleId);
		intent.putExtra(JOIN_STATE, joinState);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Announces a praise on a topic. Receivers raise that topic's count once, unless it is already
	 * marked as praised.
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
		// The circle is read before super.onCreate, so it is already set if the base class calls
		// the view hooks from there.
		readcircle = (PopularItem) getIntent().getSerializableExtra(READCIRCLE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		View iv_return = view.findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
		iv_menu.setImageResource(R.drawable.tabbar_ic_add);
		// The publish button stays disabled until setReadcircleData has filled the header from the
		// server.
		iv_menu.setEnabled(false);
		iv_menu.setOnClickListener(this);
		iv_menu.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showLongClickToast(v, "发布文章");
				return true;
			}
		});
		return view;
	}
	
	@Override
	protected int getLayoutRes() {
		return R.layout.activity_readingcircle;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		sl_root = (ScrollerLayout) view.findViewById(R.id.sl_root);
		iv_type = (ImageView) view.findViewById(R.id.iv_type);
		
		tv_join = (TextView) view.findViewById(R.id.tv_join);
		tv_join.setOnClickListener(this);
		rl_recom = (RelativeLayout) view.findViewById(R.id.rl_recom);
		rl_recom.setOnClickListener(this);
		tv_type = (TextView) view.findViewById(R.id.tv_type);
		tv_descript = (TextView) view.findViewById(R.id.tv_descript);
		iv_bookCover = (ImageView) view.findViewById(R.id.iv_bookCover);
		tv_circleCount = (TextView) view.findViewById(R.id.tv_circleCount);
		tv_articleCount = (TextView) view.findViewById(R.id.tv_articleCount);
		tv_bookName = (TextView) view.findViewById(R.id.tv_bookName);
		tv_bookType = (TextView) view.findViewById(R.id.tv_bookType);
		tv_bookPrice = (TextView) view.findViewById(R.id.tv_bookPrice);
	}
	
	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new TopicAdapter();
	}
	
	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		tv_title.setText(readcircle.name);
		int cornerRadius = getResources().getDimensionPixelOffset(R.dimen.size_6dip);
		coverDisplayer = new DefaultDisplayer(R.drawable.bg_readcircle_default_large, R.drawable.bg_readcircle_default_large);
		readCircleDisplayer = new RoundedDisplayer(cornerRadius, 0, R.drawable.bg_book_default_small_lest, R.drawable.bg_book_default_small_lest);
		
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
		int width = wm.getDefaultDisplay().getWidth(); 
		// For a 1080 px wide screen, the height is (int)(1080 * 0.512) = 552, giving the suffix
		// "_1080_552".
		int height = (int)(width * IMG_SCALE); 
		urlImgWidth = "_"+width+"_"+height;
		
		// The content is hidden behind the loading view until the first response arrives. Joined
		// users get a full page, and others get only UNJOIN_COUNT (5) topics.
		showLoad();
		sl_root.setVisibility(View.GONE);
		if(readcircle.position != 0){
			requestDatas(0, pageCount);
		}else{
			requestDatas(0, UNJOIN_COUNT);
		}
	}
	
	@Override
	protected void requestDatas(final int start, int count) {
		// Users who have not joined see only the first page, so later pages are never requested
		// for them.
		if(start > 0 && readcircle.position == 0){
			return;
		}
		String url = App.getInstance().getBaseUrl()+"/readcircle/readcircle/query/"+readcircle.id;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountManager.getInstance().getActiveUserId());
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		Response.Listener<String> listener = new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				isLoading = false;
				hideLoad();
				try {
					JSONObject jsonObj = new JSONObject(response);
					// Only the first page carries the circle header. Parsing it also resets the
					// join flag from the server's addFlg.
					if(start == 0){
						String bookJson = jsonObj.getString("readcircle");
						readcircleBook = JsonModel.parseObject(bookJson, BookItem.class);
						readcircle.position = readcircleBook.addFlg ? 1 : 0;
						sl_root.setVisibility(View.VISIBLE);
						setReadcircleData();
					}
					if(jsonObj.has("datas")){
						String json = jsonObj.getString("datas");
						List<ReadCircleTopicDetail> list = JsonModel.parseList(json, ReadCircleTopicDetail.class);
						int total = jsonObj.getInt("total");
						int size = jsonObj.getInt("size");
						// Example: total 23, size 10, start 10 gives 23 > 20, so another page
						// exists. With start 20 the check is 23 > 30, which is false.
						hasNextPage = total > size + start;
						if(list != null && !list.isEmpty()){
							// The item count is taken before adding, so the range insert below
							// covers exactly the new rows.
							int position = mLayoutManager.getItemCount();
							topics.addAll(list);
							// Joined users see the footer, which offers publishing, only once
							// paging has ended. Users who have not joined always see the footer,
							// which offers joining.
							if(readcircleBook.addFlg){
								if(!hasNextPage){
									mAdapter.setFooterEnabled(true);
								}
							}else{
								mAdapter.setFooterEnabled(true);
							}
							if(start == 0){
								mAdapter.notifyDataSetChanged();
							}else{
								// The count of new rows is the adapter's total minus the old
								// total, so any footer change is included.
								mAdapter.notifyItemRangeInserted(position, mAdapter.getItemCount() - position);
							}
						}
					}else{
						// A response without "datas" ends paging and shows the footer at the last
						// position.
						hasNextPage = false;
						mAdapter.setFooterEnabledAt(true, mLayoutManager.getItemCount()-1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON is shown as a network error only for the first page. Later
					// pages fail silently.
					if(start == 0){
						showLoad();
						mLoadingView.showNetworkError();
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures on later pages leave the list as it is.
				if(start == 0){
					mLoadingView.showNetworkError();
				}
			}
		};
		StringRequest req = new StringRequest(url + CommonUtils.buildQueryString(params, null),
				listener, errorListener);
		Volley.getInstance().request(req);
	}
	
	@Override
	protected String[] registerActions() {
		return new String[]{"join_quit_readcircle",
				"praise_readcircle",
				"comment_readcircle"};
	}
	
	@Override
	protected void onReceive(String action, Intent intent) {
		// Broadcasts are ignored while finishing, and also before the header has loaded, because
		// readcircleBook is still null then.
		if(isFinishing()){
			return;
		}
		if(readcircle == null || readcircleBook == null){
			return;
		}
		if(action.equals("join_quit_readcircle")){
			int readcircleId = intent.getIntExtra(READCIRCLE_ID, 0);
			int joinState = intent.getIntExtra(JOIN_STATE, -1);
			// This screen applies only changes for this circle that differ from the current state.
			// The broadcast this screen sends after its own join request therefore finds the state
			// already equal and is skipped, so the count is not changed twice.
			if((readcircle.id == readcircleId) && (joinState >= 0) && (readcircle.position != joinState)){
				if(readcircle.position == 0){
					readcircle.position = 1;
					readcircleBook.addFlg = true;
					readcircleBook.popularityNum += 1;
					// After joining, the footer is hidden while more pages remain, since it then
					// offers publishing and belongs after the last page.
					if(hasNextPage){
						mAdapter.setFooterEnabledAt(false, mLayoutManager.getItemCount()-1);
					}else{
						mAdapter.setFooterEnabledAt(true, mLayoutManager.getItemCount()-1);
					}
				}else{
					readcircle.position = 0;
					readcircleBook.addFlg = false;
					// The member count is clamped at zero so a quit can never show a negative
					// count.
					readcircleBook.popularityNum -= 1;
					if(readcircleBook.popularityNum < 0){
						readcircleBook.popularityNum = 0;
					}
					mAdapter.setFooterEnabledAt(true, mLayoutManager.getItemCount()-1);
				}
				tv_join.setText(readcircleBook.addFlg ? "退出" : "加入");
				tv_join.setSelected(readcircleBook.addFlg);
				tv_circleCount.setText(String.valueOf(readcircleBook.popularityNum));
			}
		} else if(action.equals("praise_readcircle")){
			int topicId = intent.getIntExtra("topicId", 0);
			updatePraiseCount(topicId);
		} else if(action.equals("comment_readcircle")){
			int topicId = intent.getIntExtra("topicId", 0);
			updateCommentCount(topicId);
		}
	}
	
	private void updatePraiseCount(int topicId){
		for (int i = 0; i < topics.size(); i++) {
			ReadCircleTopicDetail topic = topics.get(i);
			if(topic.id == topicId){
				// A topic already marked as praised is left alone. This covers the broadcast from
				// this screen's own praise, which has already updated the topic.
				if(topic.zanFlg){
					break;
				}
				topic.zanNum ++;
				topic.zanFlg = true;
				int position = mAdapter.toAdapterPosition(i);
				mAdapter.notifyItemChanged(position);
				break;
			}
		}
	}
	
	private void updateCommentCount(int topicId){
		for (int i = 0; i < topics.size(); i++) {
			ReadCircleTopicDetail topic = topics.get(i);
			if(topic.id == topicId){
				// Comments are counted on every broadcast, with no duplicate check. Each broadcast
				// adds one.
				topic.commentNum ++;
				int position = mAdapter.toAdapterPosition(i);
				mAdapter.notifyItemChanged(position);
				break;
			}
		}
	}
	
	private void setReadcircleData(){
		if(readcircleBook == null){
			return;
		}
		// Re-derives the join flag from the server data before any label is chosen, so the header
		// always matches addFlg.
		readcircle.position = readcircleBook.addFlg ? 1 : 0;
		tv_title.setText(readcircleBook.name);
		iv_menu.setEnabled(true);
		Volley.getInstance().loadImage(readcircleBook.icon, iv_type, readCircleDisplayer);
		tv_type.setText(readcircleBook.name);
		tv_descript.setText(readcircleBook.introduction);
		tv_join.setText(readcircleBook.addFlg ? "退出" : "加入");
		tv_join.setSelected(readcircleBook.addFlg);
		tv_circleCount.setText(String.valueOf(readcircleBook.popularityNum));
		tv_articleCount.setText(String.valueOf(readcircleBook.topicNum));
		// A resourceId of 0 means there is no recommended book, and the block is hidden.
		if(readcircleBook.resourceId == 0){
			rl_recom.setVisibility(View.GONE);
		}else{
			rl_recom.setVisibility(View.VISIBLE);
			tv_bookName.setText(readcircleBook.bookName);
			Volley.getInstance().loadImage(readcircleBook.coverPath, iv_bookCover);
			// Resource type 1 gets the e-book label and a coin price. Any other type gets the
			// paper label and a money price. The same split chooses the detail screen in onClick.
			if(readcircleBook.resourceType == 1){
				tv_bookType.setText("电子书");
				tv_bookPrice.setText(getString(R.string.priceLedou, readcircleBook.priceCoin));
			}else{
				tv_bookType.setText("纸书");
				tv_bookPrice.setText(getString(R.string.priceMoney, readcircleBook.price));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_return:
				finish();
				break;
			case R.id.iv_menu:
				releaseArticle();
				break;
			case R.id.tv_join:
				joinOrQuitReadcircle(false);
				break;
			case R.id.rl_recom:
				// The recommendation can be tapped before the header has loaded, so this null
				// check prevents acting without book data.
				if(readcircleBook != null){
					if(readcircleBook.resourceType == 1){
						EBookInfoActivity2.lanuch(mContext, String.valueOf(readcircleBook.resourceId));
					}else{
						SaleBookDetailActivity.lanuch(mContext, readcircleBook.resourceId);
					}
				}
				break;
		}
	}
	
	private void releaseArticle(){
		// The publish menu opens the join prompt while not joined, and the publish screen otherwise.
		if(readcircle.position == 0){
			new ReleaseDialog(mContext).show();
		}else{
			ArticleReleaseActivity.lanuch(mContext, readcircle, 1);
		}
	}
	
	/**
	 * 加入或退出阅吧
	 */
	private void joinOrQuitReadcircle(final boolean openReleaseAfterJoin){
		// The request is chosen from the current flag: save when not joined and delete when
		// joined. On success the flag flips. When openReleaseAfterJoin is true, the publish screen
		// opens once the user has joined.
		showProgressDialog();
		Response.Listener<String> linstener = new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				dismissProgressDialog();
				// Any non-null response counts as success. The body is not inspected.
				if (result != null) {
					if(readcircle.position == 0){
						readcircle.position = 1;
						readcircleBook.addFlg = true;
						readcircleBook.popularityNum += 1;
						if(hasNextPage){
							// isLoading is cleared so that paging, blocked while not joined, can
							// resume now that the user has joined.
							isLoading = false;
							mAdapter.setFooterEnabledAt(false, mLayoutManager.getItemCount()-1);
						}else{
							mAdapter.setFooterEnabledAt(true, mLayoutManager.getItemCount()-1);
						}
					}else{
						readcircle.position = 0;
						readcircleBook.addFlg = false;
						readcircleBook.popularityNum -= 1;
						if(readcircleBook.popularityNum < 0){
							readcircleBook.popularityNum = 0;
						}
						mAdapter.setFooterEnabledAt(true, mLayoutManager.getItemCount()-1);
					}
					tv_join.setText(readcircleBook.addFlg ? "退出" : "加入");
					tv_join.setSelected(readcircleBook.addFlg);
					tv_circleCount.setText(String.valueOf(readcircleBook.popularityNum));
					// Sent after the local state has changed, so this screen's own receiver sees
					// no difference and skips it.
					sendJoinBroadcast(mContext, readcircle.id, readcircle.position);
					if(openReleaseAfterJoin && readcircleBook.addFlg){
						ArticleReleaseActivity.lanuch(mContext, readcircle, 1);
					}
				}
			}
		};
		Response.ErrorListener linstenerError = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				dismissProgressDialog();
				// The flag is unchanged on failure, so it still tells which action was attempted.
				if(readcircle.position == 0){
					showToast("加入失败");
				}else{
					showToast("退出失败");
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountManager.getInstance().getActiveUserId());
		params.put("readcircleId", String.valueOf(readcircle.id));
		String url = readcircle.position == 0 ? App.getInstance().getBaseUrl()+"/readcircle/add/save"
				: App.getInstance().getBaseUrl()+"/readcircle/add/delete";
		StringRequest request = new StringRequest(Request.Method.POST, url, params,
				linstener, linstenerError);
		Volley.getInstance().request(request);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result of the publish screen carries the new topic's id, which is fetched and shown
		// at the top of the list.
		if (resultCode == RESULT_OK && null != data) {
			switch (requestCode) {
			case REQUEST_RELEASE:
				int topicId = data.getIntExtra("topicId", 0);
				requestArticleById(topicId);
				break;
			}
		}
	}
	
	private void requestArticleById(int topicId){
		String url = App.getInstance().getBaseUrl()+"/readcircle/topic/query/"+topicId+"?userId="+getAccount().getUserId();
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject jsonObj = new JSONObject(response);
						if(jsonObj.has("topic")){
							String json = jsonObj.getString("topic");
							ReadCircleTopicDetail topic = JsonModel.parseObject(json, ReadCircleTopicDetail.class);
							if(topic != null){
								// The topic is added to this list only if it belongs to this
								// circle. The broadcast below is sent in either case.
								if(topic.readcircleId == readcircle.id){
									// Inserting at index 0 and scrolling to the top shows the new
									// topic first. The header's article count is raised to match.
									topics.add(0, topic);
									int start = mAdapter.toAdapterPosition(0);
									mAdapter.notifyItemInserted(start);
									mRecyclerView.scrollToPosition(0);
									readcircleBook.topicNum += 1;
									tv_articleCount.setText(String.valueOf(readcircleBook.topicNum));
								}
								Intent intent = new Intent("add_topic_readcircle");
								intent.putExtra(TOPICDETAIL, topic);
								sendBroadcast(intent);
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
				dismissProgressDialog();
			}
		};
		StringRequest req = new StringRequest(url,
				listener, errorListener);
		// The progress dialog is shown before the request is sent. Both callbacks dismiss it.
		showProgressDialog();
		Volley.getInstance().request(req);
	}
	
	/**
	 * Adapter for the topic rows plus the footer. It takes its data from the activity's topics
	 * list and reads the join flag when binding the footer.
	 */
	private class TopicAdapter extends HeaderFooterAdapter {
		
		@Override
		public int getDataCount() {
			return topics.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			RecyclerView.ViewHolder holder;
			switch (viewType) {
				// footer view type
				case 65534:
					View footView = mInflater.inflate(R.layout.activity_readingcircle_foot, parent, false);
					holder = new FootViewHolder(footView);
					break;
				default:
					View bodyView = mInflater.inflate(R.layout.activity_readingcircle_body, parent, false);
					holder = new TopicViewHolder(bodyView);
					break;
			}
			return holder;
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder _holder, int position) {
			TopicViewHolder holder = (TopicViewHolder) _holder;
			final ReadCircleTopicDetail topic = topics.get(position);
			// Recycled holders may still be loading an image for an earlier topic. Cancelling that
			// load keeps an old cover from landing on this row.
			if (holder.coverRequest != null) {
				holder.coverRequest.cancelRequest();
			}
			if (holder.avatarRequest != null) {
				holder.avatarRequest.cancelRequest();
			}
			holder.coverRequest = Volley.getInstance().loadImage(topic.topicPic+urlImgWidth, holder.cover, coverDisplayer);
			holder.title.setText(topic.title);
			holder.description.setText(topic.content);
			holder.userName.setText(topic.user.userName);
			holder.time.setText(getString(R.string.releaseTime, topic.createTimeStr));
			
			holder.praise.setSelected(topic.zanFlg);
			// The "+1" praise overlay is hidden on every bind, so a recycled row never shows a
			// leftover animation.
			holder.addCount.setVisibility(View.GONE);
			holder.praiseCount.setText(String.valueOf(topic.zanNum));
			holder.praiseCount.setSelected(topic.zanFlg);
			holder.replyCount.setText(String.valueOf(topic.commentNum));
			holder.addCount.clearAnimation();
		}
		
		@Override
		public void bindFooter(RecyclerView.ViewHolder _holder, int position) {
			FootViewHolder holder = (FootViewHolder) _holder;
			// The footer shows the join prompt to users who have not joined and the publish entry
			// to joined users.
			if(readcircle.position == 0){
				holder.joinLayout.setVisibility(View.VISIBLE);
				holder.releaseLayout.setVisibility(View.GONE);
			}else{
				holder.joinLayout.setVisibility(View.GONE);
				holder.releaseLayout.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
			// The praise animation is stopped when a row leaves the screen, so it cannot finish on
			// a row that has been reused.
			if(holder instanceof TopicViewHolder){
				TopicViewHolder h = (TopicViewHolder) holder;
				h.addCount.clearAnimation();
				h.addCount.setVisibility(View.GONE);
			}
		}
		
		class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			ImageLoader.ImageContainer coverRequest;
			ImageLoader.ImageContainer avatarRequest;
			ImageView cover;
			TextView title;
			TextView description;
			TextView userName;
			TextView time;
			TextView praiseCount;
			TextView replyCount;
			ImageView praise;
			TextView addCount;

			public TopicViewHolder(View itemView) {
				super(itemView);
				cover = (ImageView) itemView.findViewById(R.id.iv_cover);
				title = (TextView) itemView.findViewById(R.id.tv_title);
				description = (TextView) itemView.findViewById(R.id.tv_descript);
				userName = (TextView) itemView.findViewById(R.id.tv_userName);
				time = (TextView) itemView.findViewById(R.id.tv_time);
				praiseCount = (TextView) itemView.findViewById(R.id.tv_praiseCount);
				replyCount = (TextView) itemView.findViewById(R.id.tv_replyCount);
				praise = (ImageView) itemView.findViewById(R.id.iv_praise);
				addCount = (TextView) itemView.findViewById(R.id.tv_addCount);
				itemView.findViewById(R.id.ll_root).setOnClickListener(this);
				itemView.findViewById(R.id.iv_praise).setOnClickListener(this);
				itemView.findViewById(R.id.iv_reply).setOnClickListener(this);
				userName.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// The adapter position is converted to an index in topics, which allows for any
				// rows before the data.
				final int position = toDataPosition(getAdapterPosition());
				final ReadCircleTopicDetail topic = topics.get(position);
				switch(v.getId()){
					case R.id.ll_root:
					case R.id.iv_reply:
						ArticleDetailActivity.lanuch(mContext, topic.id);
						break;
					case R.id.tv_userName:
						OtherInfoActivity.lanuch(mContext, "" + topic.user.userId, getAccount());
						break;
					case R.id.iv_praise:
						if(isPraising){
							break;
						}
						// A first tap on praise posts the praise. Once the topic is praised, the
						// same button opens the article instead.
						if(!topic.zanFlg){
							isPraising = true;
							//文章点赞
							Map<String, String> params = new HashMap<String, String>();
							params.put("userId", AccountManager.getInstance().getActiveUserId());
							params.put("resourceType", "1");
							params.put("resourceId", String.valueOf(topic.id));
							Response.Listener<String> listener = new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									isPraising = false;
									if(response != null){
										topic.zanNum ++;
										topic.zanFlg = true;
										// The row is updated in place with an animation rather
										// than rebound. The broadcast then brings other screens up
										// to date.
										showPraiseAnimation(position, topic.zanNum);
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
							StringRequest req = new StringRequest(Request.Method.POST, 
									App.getInstance().getBaseUrl()+"/readcircle/zan/save", params,
									listener, errorListener);
							Volley.getInstance().request(req);
						}else{
							ArticleDetailActivity.lanuch(mContext, topic.id);
						}
						break;
				}
			}
		}
		
		class FootViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			LinearLayout joinLayout;
			LinearLayout releaseLayout;

			public FootViewHolder(View itemView) {
				super(itemView);
				joinLayout = (LinearLayout) itemView.findViewById(R.id.ll_join);
				releaseLayout = (LinearLayout) itemView.findViewById(R.id.ll_release);
				itemView.findViewById(R.id.tv_join).setOnClickListener(this);
				releaseLayout.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.tv_join:
						// The footer join button acts only when the user has not joined. It never
						// triggers a quit.
						if(readcircle.position != 1){
							joinOrQuitReadcircle(false);
						}
						break;
					case R.id.ll_release:
						releaseArticle();
						break;
				}
			}
		}
		
		/**
		 * Updates the row only if a holder is currently bound at that position. Off-screen rows
		 * pick up the new counts from topics when they are next bound.
		 */
		private void showPraiseAnimation(int position, int zanCount){
			RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
			if(holder instanceof TopicViewHolder){
				final TopicViewHolder h = (TopicViewHolder) holder;
				h.praise.setSelected(true);
				h.praiseCount.setText(String.valueOf(zanCount));
				h.praiseCount.setSelected(true);
				h.addCount.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.praise_readcircle);
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						h.addCount.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						h.addCount.setVisibility(View.GONE);
					}
				});
				h.addCount.startAnimation(anim);
			}
		}
	}
	
	/**
	 * Prompt shown when someone who has not joined tries to publish. Its join button joins the
	 * circle and then opens the publish screen.
	 */
	private class ReleaseDialog extends AppCompatDialog implements View.OnClickListener{

		private ReleaseDialog(Context context){
			super(context);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_readingcircle);
			findViewById(R.id.iv_close).setOnClickListener(this);
            findViewById(R.id.tv_join).setOnClickListener(this);
            int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The dialog takes four fifths of the screen width; for 1080 px that is 864 px.
            lp.width = (4 * width / 5);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(R.drawable.bg_public_dialog);
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.tv_join:
					// The dialog is dismissed before the join request starts, so the activity's
					// progress dialog is shown on its own.
					ReleaseDialog.this.dismiss();
					ReadingCircleActivity.this.joinOrQuitReadcircle(true);
					break;
				case R.id.iv_close:
					ReleaseDialog.this.dismiss();
					break;
			}
		}
	}
}
