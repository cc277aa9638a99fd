/*
 * Shows another user's published reading-circle topics in a paged list, under a header with that
 * user's avatar, nickname, introduction and a follow button. The viewed User comes from the
 * launching Intent. requestDatas fetches pages by start and count. Each response can also carry a
 * userVo profile, which sets the follow button. Praise and comment broadcasts bump the counts of
 * the matching cached topic in place. Tapping follow posts an add or sub request, then
 * rebroadcasts the new follow state.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.MyArticlesAdapter;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.model.UserAttentionResult;
import com.quavivex.android.LYReader.model.UserProfile;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 他人的文章
 */
public class OtherArticlesReleasedActivity extends SimpleActivity implements View.OnClickListener {

	/**
	 * Backing list handed to the adapter; pages are appended to it and never cleared, so adapter
	 * notifications must follow each change.
	 */
	private List<ReadCircleTopicDetail> topicDetails = new ArrayList<ReadCircleTopicDetail>();
	private LinearLayout ll_root;
	private ImageView iv_userHead;
	private TextView tv_userNick;
	private TextView tv_address;
	private TextView tv_attention;
	private TextView tv_title;
	private User account;
	/**
	 * Follow state of the viewed user, filled from the response's userVo; while it is null, follow
	 * taps are ignored.
	 */
	private UserProfile fans;

	private BitmapDisplayer displayer;

	public static void lanuch(Context context, User account) {
		Intent intent = new Intent(context, OtherArticlesReleasedActivity.class);
		// Read back with getSerializableExtra under the same key in onCreate.
		intent.putExtra("account", account);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null);
		tv_title = (TextView) actionBar.findViewById(R.id.tv_title);
		actionBar.findViewById(R.id.iv_return).setOnClickListener(this);
		return actionBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so account is already set if the base class's setup
		// calls into initView or onViewCreated, which dereference it.
		account = (User) getIntent().getSerializableExtra("account");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_articles_released_other;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		// The adapter gets this same list instance, which is why later addAll calls plus notify
		// calls are enough to show new rows.
		return new MyArticlesAdapter(topicDetails, mContext, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
		iv_userHead = (ImageView) view.findViewById(R.id.iv_userHead);
		tv_userNick = (TextView) view.findViewById(R.id.tv_userNick);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_attention = (TextView) view.findViewById(R.id.tv_attention);
		tv_attention.setOnClickListener(this);
	}

	@Override
	protected void onViewCreated(View view, Bundle saveInstanceState) {
		displayer = new RoundHeadDisplayer();
		Volley.getInstance().loadImage(account.getPhotoUrl(), iv_userHead, displayer);
		// Any sex value other than 1, including 0, marks the head view as selected.
		iv_userHead.setSelected(account.getSex() != 1);
		tv_title.setText(account.getNickname() + "发的文章");
		tv_userNick.setText(account.getNickname());
		tv_address.setText(account.getIntroduce() == null ? "" : account.getIntroduce());
		// First page starts at 0; later pages are presumably requested by the base class with a
		// higher start.
		requestDatas(0, pageCount);
	}

	@Override
	protected void requestDatas(final int start, int count) {
		String topicListUrl = App.getInstance().getBaseUrl() + "/readcircle/topic/list/";
		// The path carries the viewed user's id, while fromUserId below is the logged-in account's
		// id.
		topicListUrl = topicListUrl + account.getId();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("start", String.valueOf(start));
		paramsMap.put("count", String.valueOf(count));
		paramsMap.put("fromUserId", getAccount().getId());
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseTopicList(response);
			}

			private void parseTopicList(String response) {
				// isLoading is cleared before the finishing check, so it never stays stuck even if
				// the screen is closing.
				isLoading = false;
				if (!isFinishing()) {
					mLoadingView.hide();
					if (response != null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							List<ReadCircleTopicDetail> tmpList = null;
							int total = 0;
							int size = 0;
							if (jsonObject.has("datas")) {
								total = jsonObject.getInt("total");
								size = jsonObject.getInt("size");
								tmpList = JsonModel.parseList(jsonObject.getString("datas"), ReadCircleTopicDetail.class);
							}
							if (jsonObject.has("userVo")) {
								fans = JsonModel.parseObject(jsonObject.getString("userVo"), UserProfile.class);
								setUserFansState();
							}
							// Example: total 25, start 20, size 5 gives 25 > 25, false, so no
							// further page. A response without datas leaves total and size at 0,
							// which also gives false.
							hasNextPage = total > start + size;
							// Only the first page reveals the root layout and may show the empty
							// image; later pages just append.
							if (start == 0) {
								ll_root.setVisibility(View.VISIBLE);
								if (tmpList == null || tmpList.isEmpty()) {
									mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
								} else {
									topicDetails.addAll(tmpList);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// An empty later page leaves the list and adapter untouched.
								if (tmpList != null && !tmpList.isEmpty()) {
									// The insert position is taken before the new items are
									// added. The whole inserted range is notified afterwards.
									int pos = mAdapter.toAdapterPosition(topicDetails.size());
									topicDetails.addAll(tmpList);
									mAdapter.notifyItemRangeInserted(pos, tmpList.size());
								}
							}
						} catch (Exception e) {
							// A malformed response is only logged; the loading view is already
							// hidden by this point.
							e.printStackTrace();
						}
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading = false;
				// A failed later page leaves the rows already shown; only a failed first page
				// switches to the empty state.
				if(start == 0) {
					mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
				}
			}
		};
		// The parameters are sent as a query string appended to the URL.
		StringRequest request = 
				new StringRequest(topicListUrl+CommonUtils.buildQueryString(paramsMap, null),
				listener, errorListener);
		Volley.getInstance().request(request);
	}

	/**
	 * 设置关注与被关注状态
	 */
	private void setUserFansState() {
		if (fans != null) {
			// Only 0 counts as not followed; every other value shows the followed label and
			// selected style.
			if (fans.isAttended == 0) {
				tv_attention.setText("关注");
				tv_attention.setSelected(false);
			} else {
				tv_attention.setText("已关注");
				tv_attention.setSelected(true);
			}
		}
	}

	@Override
	protected String[] registerActions() {
		return new String[] { "praise_readcircle", "comment_readcircle" };
	}

	@Override
	protected void onReceive(String action, Intent intent) {
		if (!isFinishing()) {
			if (action.equals("praise_readcircle")) {
				// A missing topicId defaults to 0, which then matches only a topic whose id is 0.
				int topicId = intent.getIntExtra("topicId", 0);
				updatePraiseCount(topicId);
			} else if (action.equals("comment_readcircle")) {
				int topicId = intent.getIntExtra("topicId", 0);
				updateCommentCount(topicId);
			}
		}
	}

	private void updatePraiseCount(int topicId) {
		// Linear scan that updates just the first topic with a matching id and then stops.
		for (int i = 0; i < topicDetails.size(); i++) {
			ReadCircleTopicDetail tmp = topicDetails.get(i);
			if (tmp.id == topicId) {
				// The count is bumped locally from the broadcast, with no refetch, and the topic
				// is marked as praised.
				tmp.zanNum++;
				tmp.zanFlg = true;
				// The list index goes through toAdapterPosition before notifying, since the
				// adapter's positions can differ from list indexes.
				int pos = mAdapter.toAdapterPosition(i);
				mAdapter.notifyItemChanged(pos);
				break;
			}
		}
	}

	private void updateCommentCount(int topicId) {
		for (int i = 0; i < topicDetails.size(); i++) {
			ReadCircleTopicDetail tmp = topicDetails.get(i);
			if (tmp.id == topicId) {
				tmp.commentNum++;
				int pos = mAdapter.toAdapterPosition(i);
				mAdapter.notifyItemChanged(pos);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_attention:
			if (fans == null) {
				return;
			}
			// The current state decides the action: already following sends sub, otherwise add.
			final boolean cancel = fans.isAttended != 0;
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("attentionUserId", account.getId());
			reqParams.put("type", cancel?"sub":"add");

			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissProgressDialog();
					if (!isFinishing() && !TextUtils.isEmpty(response)) {
						UserAttentionResult result = JsonModel.parseObject(response, UserAttentionResult.class);
						if (result != null && result.getResult()) {
							// The local state is flipped only after the server reports success, so
							// a failed call leaves the button unchanged.
							fans.isAttended = cancel ? 0 : 1;
							setUserFansState();
							// Carries the updated profile so other screens listening for
							// USER_ATTENTION can sync their follow state.
							Intent intent = new Intent("USER_ATTENTION");
							intent.putExtra("UserFans", fans);
							sendBroadcast(intent);
						}
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissProgressDialog();
					if (!isFinishing()) {
						String msg = cancel ? "取消关注" : "关注";
						showToast(msg + "失败");
					}
				}
			};
			// POST to the attention URL keyed by the logged-in account; the target user and the
			// action go in the form body.
			StringRequest params = new StringRequest(Request.Method.POST, UserAttentionResult.userAttentionUrl + getAccount().getId(), reqParams,
					listener, errorListener);
			// The dialog is shown before the request is sent and dismissed in both the success and
			// error listeners.
			showProgressDialog();
			Volley.getInstance().request(params);

			break;
		}
	}
}
