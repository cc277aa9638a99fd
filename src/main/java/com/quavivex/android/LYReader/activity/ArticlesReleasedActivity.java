/*
 * Shows the signed-in user's own read-circle topics as a paged list and lets them delete entries.
 * requestDatas fetches pages by start and count and appends them to topicDetails, the list the
 * adapter was built on, while the inherited flags isLoading and hasNextPage gate further loads. A
 * delete posts to the server, removes the row, may pull the next page if the list no longer
 * reaches past the screen, and broadcasts the topic id. Praise and comment broadcasts bump
 * counters on the matching row in place, and finish reports RESULT_OK when any deleted row was
 * among the first three.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.MyArticlesAdapter;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我发送过的文章
 */
public class ArticlesReleasedActivity extends SimpleActivity implements View.OnClickListener {

	/**
	 * The same list instance is given to MyArticlesAdapter, so appending here changes what the
	 * adapter shows once it is notified.
	 */
	private List<ReadCircleTopicDetail> topicDetails = new ArrayList<ReadCircleTopicDetail>();
	/**
	 * Becomes true after a successful delete at data position 0, 1 or 2 and is never reset, so
	 * finish then sets RESULT_OK for the caller.
	 */
	private boolean isFrontUpdate;

	public static void lanuch(Activity activity){
		Intent intent = new Intent(activity, ArticlesReleasedActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The code is stored as an extra and also passed to startActivityForResult; the caller only
	 * sees RESULT_OK if a front row was deleted.
	 */
	public static void lanuch(Activity activity, int requestCode){
		Intent intent = new Intent(activity, ArticlesReleasedActivity.class);
		intent.putExtra("requestCode", requestCode);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState){
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView titleText = (TextView) view.findViewById(R.id.tv_title);
		titleText.setText("我发的文章");
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected int getLayoutRes(){
		return R.layout.base_slide_recyclerview;
	}

	@Override
	protected HeaderFooterAdapter initAdapter(){
		final MyArticlesAdapter adapter = new MyArticlesAdapter(topicDetails, mContext, true);
		adapter.setOnDeleteListener(new MyArticlesAdapter.OnDeleteListener() {
			@Override
			public void onDelete(final int position, final ReadCircleTopicDetail topic){
				String url = App.getInstance().getBaseUrl() + "/readcircle/topic/delete";
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", String.valueOf(topic.id));
				params.put("userId", getAccount().getUserId());
				Response.Listener listener = new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						handleDeleteResult(response);
					}

					public void handleDeleteResult(String response){
						dismissProgressDialog();
						// Any non-null body counts as success; its content is not read.
						if (response != null) {
							adapter.removeItem(position);
							if (!isFrontUpdate) {
								// Deleting position 1 sets the flag; deleting position 5 leaves it
								// as it was, and an earlier true is kept.
								isFrontUpdate = position < 3;
							}
							// After a removal the list may end inside the screen; when the last
							// visible row is the last adapter row, the next page is requested from
							// the current data count, e.g. start 19 after deleting one of 20
							// loaded items.
							if (!isLoading && hasNextPage) {
								int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
								if (lastVisibleItem >= mAdapter.getItemCount() - 1) {
									isLoading = true;
									int start = ArticlesReleasedActivity.this.mAdapter
											.getDataCount();
									requestDatas(start, pageCount);
								}
							}
							// Tells other receivers which topic is gone.
							Intent intent = new Intent("delete_topic_readcircle");
							intent.putExtra("topicId", topic.id);
							sendBroadcast(intent);
						}
						// Runs whether or not the delete succeeded, showing the empty view once no
						// topics remain.
						if (topicDetails.isEmpty()) {
							mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error){
						// On failure the row stays and only the dialog is closed with a toast.
						dismissProgressDialog();
						showToast("删除失败");
					}
				};
				StringRequest request = new StringRequest(Request.Method.POST, url, params, listener, errorListener);
				// The dialog is shown before queuing and dismissed in both callbacks.
				showProgressDialog();
				Volley.getInstance().request(request);
			}
		});
		return adapter;
	}

	@Override
	protected void onViewCreated(View root, Bundle savedInstanceState){
		mLoadingView.showLoading();
		requestDatas(0, pageCount);
	}

	@Override
	protected void requestDatas(final int start, int count){
		// Sends a GET to the user's topic-list path with start and count appended as a query
		// string.
		String url = App.getInstance().getBaseUrl() + "/readcircle/topic/list/" + getAccount().getUserId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		Response.Listener listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response){
				handleListResult(response);
			}

			public void handleListResult(String response){
				// Cleared before the isFinishing check so a later scroll can request again even if
				// this result is dropped.
				isLoading = false;
				if (!isFinishing()) {
					mLoadingView.hide();
					if (response != null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int total = 0;
							int size = 0;
							List<ReadCircleTopicDetail> items = null;
							// Without a datas key, total, size and items stay 0, 0 and null, so
							// hasNextPage becomes false and a first page shows the empty view.
							if (jsonObject.has("datas")) {
								total = jsonObject.getInt("total");
								size = jsonObject.getInt("size");
								String data = jsonObject.getString("datas");
								items = JsonModel.parseList(data, ReadCircleTopicDetail.class);
							}
							// More pages exist while total exceeds what has been reached: start
							// 20, size 5, total 25 gives false; start 0, size 10, total 25 gives
							// true.
							hasNextPage = total > start + size;
							// The first page refreshes the whole adapter; later pages only
							// announce the inserted range.
							if (start == 0) {
								if (items == null || items.isEmpty()) {
									mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
								} else {
									topicDetails.addAll(items);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								if (items != null && !items.isEmpty()) {
									// Read before addAll, so this is the adapter row where the
									// first new item is placed.
									int positionStart = mAdapter.toAdapterPosition(topicDetails.size());
									topicDetails.addAll(items);
									mAdapter.notifyItemRangeInserted(positionStart, items.size());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error){
				isLoading = false;
				// A failed later page leaves the shown rows untouched.
				if (start == 0) {
					mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
				}
			}
		};
		StringRequest request = new StringRequest(url + CommonUtils.buildQueryString(params, null), listener, errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions(){
		// Action names whose broadcasts arrive in onReceive below.
		return new String[]{"praise_readcircle", "comment_readcircle"};
	}

	@Override
	protected void onReceive(String action, Intent intent){
		if (!isFinishing()) {
			if (action.equals("praise_readcircle")) {
				// A missing extra yields 0, which matches only a topic whose id is 0.
				updatePraiseCount(intent.getIntExtra("topicId", 0));
			} else if (action.equals("comment_readcircle")) {
				updateCommentCount(intent.getIntExtra("topicId", 0));
			}
		}
	}

	private void updatePraiseCount(int topicId){
		// Only the first topic with the id is changed, locally and without refetching;
		// toAdapterPosition maps the data index to the adapter row that is then redrawn.
		for (int i = 0; i < topicDetails.size(); i++) {
			ReadCircleTopicDetail readCircleTopicDetail = topicDetails.get(i);
			if (readCircleTopicDetail.id == topicId) {
				readCircleTopicDetail.zanNum++;
				readCircleTopicDetail.zanFlg = true;
				int adapterPosition = mAdapter.toAdapterPosition(i);
				mAdapter.notifyItemChanged(adapterPosition);
				break;
			}
		}
	}

	private void updateCommentCount(int topicId){
		for (int i = 0; i < topicDetails.size(); i++) {
			ReadCircleTopicDetail readCircleTopicDetail = topicDetails.get(i);
			if (readCircleTopicDetail.id == topicId) {
				readCircleTopicDetail.commentNum++;
				int adapterPosition = mAdapter.toAdapterPosition(i);
				mAdapter.notifyItemChanged(adapterPosition);
				break;
			}
		}
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
		}
	}

	@Override
	public void finish(){
		// Without a front delete the result is left as it is.
		if (isFrontUpdate) {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}
}
