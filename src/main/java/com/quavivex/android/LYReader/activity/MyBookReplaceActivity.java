/*
 * Lists the user's book exchanges a page at a time on top of SimpleActivity. reload empties the
 * list and footer state and asks for offset 0; requestDatas fetches one page and appends it, and
 * its two listeners set the base class's hasNextPage and isLoading and this class's footState.
 * ExchangeAdapter reads the shared exchanges list and footState to draw the rows and the footer.
 * reload calls adapter.notifyDataSetChanged, so initAdapter must have created the adapter before
 * onViewCreated runs. A result from the apply screen patches one row's state in place, while a
 * "new_exchange" broadcast or a retry goes through reload again.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.LoadingViewHolder;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.model.BookExchange;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的换书
 * <p>
 * My book exchanges, newest first, ten a page: who the other reader is, who asked whom, and the
 * state. A row opens the exchange in ReplaceApplyActivity; the state it comes back with is shown
 * at once. A "new_exchange" broadcast reloads the list.
 */
public class MyBookReplaceActivity extends SimpleActivity implements View.OnClickListener {

	/** Request code of ReplaceApplyActivity.openFormMyApply. */
	private static final int REQUEST_APPLY = 100;
	/** Result code ReplaceApplyActivity answers with, carrying "position" and "state". */
	private static final int RESULT_APPLY_STATE = 101;

	/**
	 * Whose exchanges are listed: the "account" extra, or getAccount() when it is absent. Its user
	 * id both builds the request URL and decides which side of each exchange counts as "mine".
	 */
	private User account;
	private List<BookExchange> exchanges = new ArrayList<BookExchange>();
	private ExchangeAdapter adapter;
	/**
	 * One displayer shared by every row's head image.
	 */
	private BitmapDisplayer headDisplayer;
	/**
	 * Footer state read by bindFooter: 0 shows loading, 1 shows no more.
	 */
	private int footState = 0;

	/**
	 * The account travels as a serializable extra under "account", the key onBaseCreate reads
	 * back.
	 */
	public static void launcher(Context context, User account) {
		Intent intent = new Intent(context, MyBookReplaceActivity.class);
		intent.putExtra("account", account);
		context.startActivity(intent);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		account = (User) getIntent().getSerializableExtra("account");
		if (account == null) {
			account = getAccount();
		}
		headDisplayer = new RoundHeadDisplayer();
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("我的换书");
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mLoadingView.setRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				reload();
			}
		});
	}

	@Override
	protected void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		reload();
	}

	/**
	 * Clears the old rows and sets the footer back to loading before the request, so stale rows
	 * are not shown while the first page is fetched. isLoading is set here and cleared by both
	 * listeners of requestDatas.
	 */
	private void reload() {
		exchanges.clear();
		footState = 0;
		adapter.notifyDataSetChanged();
		mLoadingView.showLoading();
		showLoad();
		isLoading = true;
		// Offset 0 makes the listeners treat an empty answer or a failure as a whole-screen state
		// instead of a footer or toast.
		requestDatas(0, pageCount);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		adapter = new ExchangeAdapter();
		adapter.setFooterEnabled(true);
		return adapter;
	}

	@Override
	protected void requestDatas(final int start, final int count) {
		// For example, start 10 and count 10 give ".../list/<userId>?start=10&count=10".
		String url = BookExchange.exchangeUrl + "list/" + account.getUserId() + "?start=" + start + "&count=" + count;
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("jdoe", response);
				hideLoad();
				isLoading = false;
				List<BookExchange> list = JsonModel.parseList(response, BookExchange.class);
				if (list != null && !list.isEmpty()) {
					exchanges.addAll(list);
					// A full page means there may be more. With count 10, 10 rows keep paging on
					// and 7 rows end it; when the server has exactly 10, the next request comes
					// back empty and the else branch ends paging.
					hasNextPage = list.size() >= count;
					footState = hasNextPage ? 0 : 1;
					adapter.notifyDataSetChanged();
				} else {
					hasNextPage = false;
					footState = 1;
					adapter.notifyDataSetChanged();
					// Only an empty first page replaces the screen with the empty view; an empty
					// later page just switches the footer to no more.
					if (start == 0) {
						showLoad();
						mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "还没有换书记录，去找本想看的书吧！");
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("jdoe", String.valueOf(error));
				isLoading = false;
				// A failed first page shows the network error view, whose retry listener calls
				// reload.
				if (start == 0) {
					showLoad();
					mLoadingView.showNetworkError();
				} else {
					// Paging stays on, so scrolling to the end asks for the page again.
					hasNextPage = true;
					showToast("加载失败，请稍后重试!");
				}
			}
		};
		Volley.getInstance().request(new StringRequest(url, listener, errorListener));
	}

	@Override
	protected String[] registerActions() {
		// The only broadcast onReceive acts on.
		return new String[] { "new_exchange" };
	}

	@Override
	protected void onReceive(String action, Intent intent) {
		if ("new_exchange".equals(action)) {
			reload();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The position is the data index sent in ExchangeHolder.onClick. It is checked against the
		// current list because the list may have shrunk since, for example after a reload.
		if (requestCode == REQUEST_APPLY && resultCode == RESULT_APPLY_STATE && data != null) {
			int position = data.getIntExtra("position", -1);
			if (position >= 0 && position < exchanges.size()) {
				// When the "state" extra is missing, the row keeps the state it already has.
				exchanges.get(position).setState(data.getIntExtra("state", exchanges.get(position).getState()));
				// Converts the data index into the adapter position, which can differ from it
				// because of the adapter's header rows.
				adapter.notifyItemChanged(adapter.toAdapterPosition(position));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_return) {
			finish();
		}
	}

	/** 0 待确认, 1 and 2 one side has confirmed, 3 and 4 done, 5 refused. */
	private static String stateText(int state) {
		switch (state) {
		case 0:
			return "待确认";
		case 1:
		case 2:
			return "交换中";
		case 3:
		case 4:
			return "交换成功";
		case 5:
			return "已拒绝";
		default:
			return "";
		}
	}

	/**
	 * Data rows come from exchanges; the footer exists because initAdapter calls
	 * setFooterEnabled(true).
	 */
	class ExchangeAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			return exchanges.size();
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			ExchangeHolder exchangeHolder = (ExchangeHolder) holder;
			BookExchange exchange = exchanges.get(position);
			// The row is "mine" when the account sent the exchange, and then the other party is
			// the receiver. With a null user id every row shows the sender's side.
			boolean mine = account.getUserId() != null && account.getUserId().equals(exchange.getFromUserId());
			String otherName = mine ? exchange.getToUserName() : exchange.getFromUserName();
			String otherPhoto = mine ? exchange.getToUserPhotoUrl() : exchange.getFromUserPhotoUrl();
			int otherSex = mine ? exchange.getToUserSex() : exchange.getFromUserSex();
			exchangeHolder.userName.setText(otherName);
			// The head image is selected when the other party's sex value is 2.
			exchangeHolder.userHead.setSelected(otherSex == 2);
			Volley.getInstance().loadImage(otherPhoto, exchangeHolder.userHead, headDisplayer);
			exchangeHolder.descript.setText(mine ? "我向TA发起了换书申请" : "TA向我发起了换书申请");
			exchangeHolder.state.setText(stateText(exchange.getState()));
			// Falls back to the creation time when the exchange has no update time.
			exchangeHolder.time.setText(exchange.getUpdateTime() != null ? exchange.getUpdateTime() : exchange.getCreateTime());
		}

		@Override
		public void bindFooter(RecyclerView.ViewHolder holder, int position) {
			LoadingViewHolder footHolder = (LoadingViewHolder) holder;
			if (footState == 0) {
				footHolder.showLoading();
			} else {
				footHolder.showNoMore();
			}
			// The footer is hidden while there are no exchanges, so it does not show next to the
			// empty or loading view.
			holder.itemView.setVisibility(exchanges.isEmpty() ? View.GONE : View.VISIBLE);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// TYPE_FOOTER comes from HeaderFooterAdapter; every other view type gets an exchange
			// row.
			if (viewType == TYPE_FOOTER) {
				return new LoadingViewHolder(mInflater.inflate(R.layout.base_loading_footer, parent, false));
			}
			return new ExchangeHolder(mInflater.inflate(R.layout.activity_mybookreplace_item, parent, false));
		}
	}

	class ExchangeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView userHead;
		TextView userName;
		TextView descript;
		TextView state;
		TextView time;

		ExchangeHolder(View itemView) {
			super(itemView);
			userHead = (ImageView) itemView.findViewById(R.id.iv_userHead);
			userName = (TextView) itemView.findViewById(R.id.tv_userName);
			descript = (TextView) itemView.findViewById(R.id.tv_descript);
			state = (TextView) itemView.findViewById(R.id.tv_state);
			time = (TextView) itemView.findViewById(R.id.tv_time);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The adapter position is turned back into an index into exchanges. The bound check
			// drops clicks that do not map to a data row.
			int position = adapter.toDataPosition(getAdapterPosition());
			if (position >= 0 && position < exchanges.size()) {
				// The row's data index goes along, and it comes back as the "position" extra
				// handled in onActivityResult.
				ReplaceApplyActivity.openFormMyApply(mContext, 2, exchanges.get(position).getId(), position);
			}
		}
	}
}
