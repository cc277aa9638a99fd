/*
 * Lists the user's score history under a header that shows the account's current score and links
 * to the score shop and a rules dialog. onViewCreated caches userId and then requests the first
 * ten entries, because requestDatas builds its URL from that field. Responses append ScoreDetail
 * rows to the info list that ScoreAdapter reads. The header is enabled in initAdapter, so adapter
 * positions include one header row ahead of the data.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.ScoreDetail;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class MyScoreActivity extends SimpleActivity implements View.OnClickListener {

	private List<ScoreDetail> info = new ArrayList<>();
	/**
	 * Must be set before requestDatas runs; onViewCreated assigns it first.
	 */
	private String userId;

	public static void openActivity(Context moContext) {
		Intent intent = new Intent(moContext, MyScoreActivity.class);
		moContext.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View v = (View) mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) v.findViewById(R.id.tv_title)).setText(R.string.titleMyScore);
		v.findViewById(R.id.iv_return).setOnClickListener(this);
		return v;
	}

	@Override
	protected void onViewCreated(View v, Bundle savedInstanceState) {
		userId = getAccount().getUserId();
		requestDatas(0, 10);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		ScoreAdapter adapter = new ScoreAdapter();
		// Enabling the header makes the adapter create a header row, which onCreateViewHolder
		// builds as ScoreHeadHolder and bindHeader fills.
		adapter.setHeaderEnabled(true);
		return adapter;
	}

	@Override
	protected void requestDatas(final int start, int count) {
		StringBuilder urlBuilder = new StringBuilder();
		// userId goes in the path and paging goes in the query, e.g. scoreDetailUrl +
		// "<id>?start=10&count=10".
		urlBuilder.append(String.valueOf(ScoreDetail.scoreDetailUrl)).append(userId).append("?");
		urlBuilder.append("start").append("=").append(start).append("&");
		urlBuilder.append("count").append("=").append(count);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Loading is hidden before parsing, so empty or null bodies also end it.
				hideLoad();
				Debugs.d("score", response);
				if (response != null) {
					List<ScoreDetail> data = (List<ScoreDetail>) JsonModel
							.parseList(response, ScoreDetail.class);
					if (data != null && !data.isEmpty()) {
						// Captured before appending: with a header plus 10 rows the layout manager
						// reports 11, so sIndex is 10, and a further 10 rows are reported as
						// inserted at positions 11 to 20.
						int sIndex = mLayoutManager.getItemCount() - 1;
						MyScoreActivity.this.info.addAll(data);
						// The first page refreshes everything. Later pages rebind the position
						// captured in sIndex and report the appended rows as inserted after it.
						if (start == 0) {
							mAdapter.notifyDataSetChanged();
						} else {
							mAdapter.notifyItemChanged(sIndex);
							mAdapter.notifyItemRangeInserted(sIndex + 1, data.size());
						}
					}
				}
			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Only a failed first page hides the loading state; errors on later pages leave it
				// as it is.
				if (start == 0) {
					hideLoad();
				}
			}
		};
		StringRequest request = new StringRequest(urlBuilder.toString(),
				listener, error);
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
		}
	}

	private class ScoreAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			return info.size();
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int position) {
			ScoreHeadHolder mHolder = (ScoreHeadHolder) holder;
			// The header score comes from the cached account, not from the fetched history.
			mHolder.myScoreText
					.setText(String.valueOf(getAccount().getScore()));
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			ScoreItemHolder mHolder = (ScoreItemHolder) holder;
			ScoreDetail item = info.get(position);
			mHolder.titleText.setText(item.getRuleDesc());
			mHolder.timeText.setText(item.getRecordTime());
			// The score value is formatted through the myScoreCount string resource.
			mHolder.scoreText.setText(getString(R.string.myScoreCount,
					item.getScoreValue()));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
			// header view type
			case 32767:
				View header = mInflater.inflate(
						R.layout.activity_myscore_head, parent, false);
				return new ScoreHeadHolder(header);
			// Every view type other than the header inflates a history row.
			default:
				View item = mInflater.inflate(R.layout.activity_myscore_item,
						parent, false);
				return new ScoreItemHolder(item);
			}
		}

		class ScoreHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			TextView myScoreText;

			public ScoreHeadHolder(View itemView) {
				super(itemView);
				myScoreText = (TextView) itemView.findViewById(R.id.tv_myScore);
				itemView.findViewById(R.id.tv_scoreMall).setOnClickListener(
						this);
				itemView.findViewById(R.id.tv_scoreRule).setOnClickListener(
						this);
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_scoreMall:
					IntergralShoppingActivity.open(mContext);
					break;
				case R.id.tv_scoreRule:
					// A new dialog is built on each tap; its confirm button dismisses that same
					// instance.
					final AppCompatDialog mDialog = new AppCompatDialog(mContext);
					View mView = mInflater.inflate(R.layout.dialog_activity_myscore, null);
					mView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
					mDialog.setContentView(mView);
					
					WindowManager mWindowManager = (WindowManager) getSystemService(
							Context.WINDOW_SERVICE);
					Display mDisplay = mWindowManager.getDefaultDisplay();
					int width = mDisplay.getWidth();
					android.view.WindowManager.LayoutParams attr = mDialog.getWindow().getAttributes();
					// Four fifths of the display width, e.g. 720 px becomes 576 px, with the
					// height wrapping the content.
					attr.width = width * 4 / 5;
					attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					mDialog.getWindow().setAttributes(attr);
					mDialog.getWindow().setBackgroundDrawableResource(
							R.drawable.dialog_location_shape);
					mDialog.show();
					break;
				}
			}
		}

		class ScoreItemHolder extends RecyclerView.ViewHolder {

			TextView scoreText;
			TextView titleText;
			TextView timeText;

			public ScoreItemHolder(View itemView) {
				super(itemView);
				scoreText = (TextView) itemView.findViewById(R.id.tv_score);
				titleText = (TextView) itemView.findViewById(R.id.tv_title);
				timeText = (TextView) itemView.findViewById(R.id.tv_time);
			}
		}
	}
}
