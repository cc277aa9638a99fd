/*
 * Shows the signed-in user's red-bag records in a paged list, with a header count and a rules
 * dialog. onViewCreated fills the count from the account and calls requestDatas for the first ten
 * records. Each successful response appends parsed LuckyRecord rows to the shared infos list,
 * which RedBagAdapter reads for its size and bindings. When the screen is opened through lanuch
 * with a positive code, tapping a row returns that record to the caller and closes the screen;
 * openActivity passes no code, so rows only display.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.LuckyRecord;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 */
public class MyRedBagAcitvity extends SimpleActivity implements View.OnClickListener {

	private TextView tv_redbag_count;

	private List<LuckyRecord> infos = new ArrayList<LuckyRecord>();

	/**
	 * Stays -1 for openActivity launches, so row taps are ignored; only lanuch with a code above 0
	 * turns rows into a selection.
	 */
	private int requestCode = -1;

	public static void openActivity(Context context) {
		Intent intent = new Intent(context, MyRedBagAcitvity.class);
		context.startActivity(intent);
	}

	/**
	 * The code goes both into the extra that onBaseCreate reads back and into
	 * startActivityForResult, so the caller's onActivityResult can match it.
	 */
	public static void lanuch(Activity activity, int code) {
		Intent intent = new Intent(activity, MyRedBagAcitvity.class);
		intent.putExtra("requestCode", code);
		activity.startActivityForResult(intent, code);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		// Falls back to the current -1 when the extra is absent.
		requestCode = getIntent().getIntExtra("requestCode", requestCode);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View v = (View) mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) v.findViewById(R.id.tv_title))
				.setText(R.string.titleMyRedBag);
		v.findViewById(R.id.iv_return).setOnClickListener(this);
		return v;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_myredbag_head;
	}

	@Override
	protected void onViewCreated(View v, Bundle savedInstanceState) {
		tv_redbag_count = (TextView) findViewById(R.id.tv_redbag_count);
		findViewById(R.id.tv_rule).setOnClickListener(this);
		// The count comes from the cached account, not from the fetched records.
		tv_redbag_count.setText(String.valueOf(getAccount().getRedBagCount()));
		requestDatas(0, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_rule:
			new RedBagRuleDialog(mContext).show();
			break;
		}
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new RedBagAdapter();
	}

	@Override
	protected void requestDatas(int start, final int count) {
		String userId = getAccount().getUserId();
		StringBuilder mBuilder = new StringBuilder(
				String.valueOf(LuckyRecord.luckyRecordsUrl));
		// The query is appended directly to luckyRecordsUrl, so that URL must already accept
		// parameters; start 10, count 10 gives userId=<id>&prizeType=3&start=10&count=10.
		mBuilder.append("userId").append("=").append(userId).append("&");
		mBuilder.append("prizeType").append("=3&");
		mBuilder.append("start").append("=").append(start).append("&");
		mBuilder.append("count").append("=").append(count);

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Loading state ends before parsing, so a null or empty body still stops the
				// spinner.
				isLoading = false;
				mLoadingView.hide();
				if (response != null) {
					List<LuckyRecord> infos = (List<LuckyRecord>) JsonModel
							.parseList(response, LuckyRecord.class);
					if (infos != null && infos.size() > 0) {
						// A full page, such as 10 of 10, means more may follow; 7 of 10 marks the
						// end. An empty page leaves hasNextPage unchanged.
						hasNextPage = (infos.size() >= count);
						// The local infos shadows the field, so the qualified name is needed to
						// reach the adapter's list.
						MyRedBagAcitvity.this.infos.addAll(infos);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		};

		Response.ErrorListener listener_eror = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				// The network error view appears only when nothing is loaded yet; a failed later
				// page keeps the rows already shown.
				if (infos.isEmpty()) {
					mLoadingView.showNetworkError();
				}
			}
		};

		StringRequest request = new StringRequest(mBuilder.toString(),
				listener, listener_eror);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	// 列表
	private class RedBagAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			return infos.size();
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			RedBagViewHolder mHolder = (RedBagViewHolder) holder;
			LuckyRecord mData = infos.get(position);
			// Only provideStatus "0" counts as usable; any other value binds the row disabled so
			// its views render their disabled state.
			boolean isUse = "0".equals(mData.getProvideStatus());
			mHolder.yuanText.setEnabled(isUse);
			mHolder.moneyText.setEnabled(isUse);
			mHolder.moneyText.setText(String.valueOf(mData.getMoney()));
			mHolder.nameText.setEnabled(isUse);
			mHolder.nameText.setText(mData.getPrizeName());
			mHolder.timeText.setText(mData.getUpdateTime());
			mHolder.rootLayout.setEnabled(isUse);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RedBagViewHolder(mInflater.inflate(
					R.layout.activity_myredbag_item, parent, false));
		}

		class RedBagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			LinearLayout rootLayout;
			TextView moneyText;
			TextView yuanText;
			TextView nameText;
			TextView timeText;

			public RedBagViewHolder(View itemView) {
				super(itemView);
				rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
				moneyText = (TextView) itemView.findViewById(R.id.tv_money);
				yuanText = (TextView) itemView.findViewById(R.id.tv_yuan);
				nameText = (TextView) itemView.findViewById(R.id.tv_name);
				timeText = (TextView) itemView.findViewById(R.id.tv_time);
				rootLayout.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// The adapter position indexes infos directly.
				int index = getAdapterPosition();
				LuckyRecord mUserBag = infos.get(index);
				if (requestCode > 0) {
					Intent intent = new Intent();
					// putExtra compiles only because LuckyRecord is Serializable or Parcelable;
					// the caller reads it under the key "UserBagBean".
					intent.putExtra("UserBagBean", mUserBag);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	/**
	 * Rules dialog sized to the screen width; its confirm button dismisses it.
	 */
	private class RedBagRuleDialog extends AppCompatDialog {

		public RedBagRuleDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_redbag_activity);
			WindowManager mWindowManager = (WindowManager) MyRedBagAcitvity.this
					.getSystemService(Context.WINDOW_SERVICE);
			Display mDisplay = mWindowManager.getDefaultDisplay();
			int width = mDisplay.getWidth();
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			// Four fifths of the display width, e.g. 1080 px becomes 864 px; the height wraps the
			// content.
			attr.width = width * 4 / 5;
			attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(attr);
			getWindow().setBackgroundDrawableResource(
					R.drawable.dialog_location_shape);
			findViewById(R.id.tv_confirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
		}
	}
}
