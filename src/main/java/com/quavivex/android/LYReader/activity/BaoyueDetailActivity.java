/*
 * Shows one monthly-subscription subject as a list: a header with the subject's details and its
 * subscribe or expiry state, then that subject's books, loaded page by page. The subject id and
 * name come from the launching intent. requestDatas fetches a page, parses it into
 * bookSubjectMonthlyDetail and appends its books to info. BookListAdapter reads both fields: the
 * header from the parsed subject, the rows from info. A "top_up" broadcast closes the screen; the
 * receiver is registered in onViewCreated and unregistered in onDestroy.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.model.MonthlyBookSubject;
import com.quavivex.android.LYReader.model.MonthlyBookSubject.MonthlyBook;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class BaoyueDetailActivity extends SimpleActivity {
	/**
	 * Backing list for the adapter's data rows. It only grows, since each page is appended.
	 * bindItem and the row click handler index into it.
	 */
	List<MonthlyBook> info = new ArrayList<MonthlyBook>();
	/**
	 * Most recent parsed response. The header is filled from it, and the subscribe click handler
	 * reads it, so it is replaced each time a page arrives.
	 */
	MonthlyBookSubject bookSubjectMonthlyDetail;
	String subjectId;
	String subjectName;
	RoundedDisplayer displayer;
	/**
	 * Created once and reused, so the instance registered in onViewCreated is the same one
	 * onDestroy unregisters.
	 */
	TopUpReceiver mBroadcastReciver;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		Intent intent = getIntent();
		// subjectName becomes the action bar title and subjectId becomes part of the request URL.
		subjectName = intent.getStringExtra("subjectName");
		subjectId = intent.getStringExtra("subjectId");
	}

	@Override
	protected void onViewCreated(View container, Bundle savedInstanceState) {
		super.onViewCreated(container, savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("top_up"); // 充值成功更新
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new TopUpReceiver();
		}
		registerReceiver(mBroadcastReciver, filter);

		// One displayer is shared by the header cover and every book cover.
		displayer = new RoundedDisplayer(0, 0, R.drawable.bg_head_default,
				R.drawable.bg_head_default);

		// Requests the first page: start 0 with 10 books. Page 0 also keeps an empty reply from
		// showing the "no more" toast.
		requestDatas(0, 10);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReciver); // 注销接受者
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		HeaderFooterAdapter adapter = new BookListAdapter();
		// With the header enabled, adapter positions are one ahead of indexes in info, which is
		// why the row click goes through toDataPosition.
		adapter.setHeaderEnabled(true);
		return adapter;
	}

	@Override
	protected void requestDatas(final int page, final int pageSize) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				handleResponse(s);
			}

			public void handleResponse(String response) {
				Debugs.d("dbg", response);
				// Hidden before the null check, so the loading view goes away even when the body
				// is null. A null body leaves isLoading and hasNextPage unchanged.
				hideLoad();
				if (response != null) {
					bookSubjectMonthlyDetail = JsonModel.parseObject(response,
							MonthlyBookSubject.class);
					// Books are appended to info without clearing it first. A full page sets
					// hasNextPage to true; a shorter or empty reply sets it to false, so no further
					// page is requested after it.
					if (bookSubjectMonthlyDetail != null
							&& bookSubjectMonthlyDetail.bookList != null
							&& bookSubjectMonthlyDetail.bookList.size() > 0) {
						info.addAll(bookSubjectMonthlyDetail.bookList);
						mAdapter.notifyDataSetChanged();
						isLoading = false;
						// For example, with pageSize 10, a reply of 10 books keeps paging on,
						// while a reply of 7 ends it.
						hasNextPage = bookSubjectMonthlyDetail.bookList.size() >= pageSize;
					} else {
						// An empty first page shows only the header and no toast; an empty later
						// page shows "没有更多了".
						if (page != 0) {
							showToast("没有更多了");
						}
						isLoading = false;
						hasNextPage = false;
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Debugs.d("dbg", arg0.toString());
				isLoading = false;
				hideLoad();
				// After a failure, hasNextPage is left true, unlike after an empty reply.
				hasNextPage = true;
			}
		};
		showLoad();
		// For example, subjectId "12", user id 5, pageSize 10 and page 0 give monthlyDetailUrl +
		// "12?userId=5&count=10&start=0".
		String url = MonthlyBookSubject.monthlyDetailUrl + subjectId
				+ "?userId=" + getAccount().getUserId() + "&count=" + pageSize
				+ "&start=" + page;
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
		titleTv.setText(subjectName);
		ImageView return_iv = (ImageView) view.findViewById(R.id.iv_return);
		return_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return view;
	}

	class HeadViewHolder extends RecyclerView.ViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
		TextView type;
		TextView price;
		TextView subscribeButton;
		TextView dateText;

		public HeadViewHolder(View itemView) {
			super(itemView);
			cover = (ImageView) itemView.findViewById(R.id.iv_pic);
			name = (TextView) itemView.findViewById(R.id.tv_name);
			count = (TextView) itemView.findViewById(R.id.tv_nums);
			type = (TextView) itemView.findViewById(R.id.tv_type);
			price = (TextView) itemView.findViewById(R.id.tv_price);
			subscribeButton = (TextView) itemView.findViewById(R.id.tv_dingyue);
			dateText = (TextView) itemView.findViewById(R.id.tv_data);
		}
	}

	class BookListAdapter extends HeaderFooterAdapter {
		@Override
		public int getDataCount() {
			return info != null ? info.size() : 0;
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int index) {
			super.bindHeader(holder, index);
			HeadViewHolder head = (HeadViewHolder) holder;
			// Until a response has been parsed, the header keeps its layout defaults and gets no
			// click listener.
			if (bookSubjectMonthlyDetail != null) {
				head.name.setText(bookSubjectMonthlyDetail.subjectName);
				Volley.getInstance()
						.loadImage(bookSubjectMonthlyDetail.subjectPic,
								head.cover, displayer);
				head.count.setText("(" + bookSubjectMonthlyDetail.bookNum
						+ "本)");
				head.type.setText(bookSubjectMonthlyDetail.subjectIntro);
				head.price.setText(bookSubjectMonthlyDetail.packagePrice);
				// isPayment 2 shows the expiry line and hides the subscribe button; any other
				// value does the reverse. With a blank endDate, the date line is shown but its
				// text is not set here.
				if (bookSubjectMonthlyDetail.isPayment == 2) {
					if (!TextHelper
							.isBlank(bookSubjectMonthlyDetail.endDate)) {
						// endDate is parsed as a date-time and then reformatted with a
						// year-month-day pattern before "到期" is appended.
						String formatDate = DateUtils
								.formatDate(
										"yyyy年MM月dd日",
										DateUtils
												.parseDateTime(bookSubjectMonthlyDetail.endDate));
						head.dateText.setText(formatDate + "到期");
					}
					head.subscribeButton.setVisibility(View.GONE);
					head.dateText.setVisibility(View.VISIBLE);
				} else {
					head.dateText.setVisibility(View.GONE);
					head.subscribeButton.setVisibility(View.VISIBLE);
				}
				// Attached in both branches, even while the button is hidden. It passes the
				// subject's id, name and package price to PayActivity.
				head.subscribeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BaoyueDetailActivity.this,
								PayActivity.class);
						intent.putExtra("subjectId",
								bookSubjectMonthlyDetail.subjectId);
						intent.putExtra("subjectName",
								bookSubjectMonthlyDetail.subjectName);
						intent.putExtra("price",
								bookSubjectMonthlyDetail.packagePrice);
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int index) {
			BookViewHolder book = (BookViewHolder) holder;
			// This local variable hides the field of the same name, so the outer list is reached
			// through BaoyueDetailActivity.this.info.
			MonthlyBook info = BaoyueDetailActivity.this.info.get(index);
			book.name.setText(info.bookName);
			book.author.setText(info.author);
			book.description.setText(info.introduce);
			// Only serialProp values 1 and 2 set the status. With any other value, a recycled view
			// keeps the text and colour from its previous book.
			if (info.serialProp == 1) {
				book.status.setText("已完结");
				book.status.setTextColor(getResources().getColor(
						R.color.color_989a9c));
			} else if (info.serialProp == 2) {
				book.status.setText("连载");
				book.status.setTextColor(getResources().getColor(
						R.color.color_7CD355));
			}

			Volley.getInstance().loadImage(info.coverPath, book.cover,
					displayer);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			View view;
			switch (viewType) {
			// Every view type other than 32767 inflates a book row.
			case 32767: // header view type
				view = mInflater.inflate(R.layout.view_baoyue_detail_head,
						parent, false);
				holder = new HeadViewHolder(view);
				break;
			default:
				view = mInflater.inflate(R.layout.itemlayout_baoyue_detail,
						parent, false);
				holder = new BookViewHolder(view);
				break;
			}
			return holder;
		}

		class BookViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			ImageView cover;
			TextView name;
			TextView author;
			TextView description;
			TextView status;

			public BookViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				cover = (ImageView) itemView.findViewById(R.id.iv_pic);
				name = (TextView) itemView.findViewById(R.id.tv_name);
				author = (TextView) itemView.findViewById(R.id.tv_author);
				description = (TextView) itemView.findViewById(R.id.tv_dessc);
				status = (TextView) itemView.findViewById(R.id.tv_status);
			}

			@Override
			public void onClick(View v) {
				// getAdapterPosition counts the header, so it is converted back to an index in
				// info before the lookup.
				int position = toDataPosition(getAdapterPosition());
				MonthlyBook book = info.get(position);
				EBookInfoActivity2.lanuch(mContext,
						String.valueOf(book.bookId));

			}
		}
	}

	private class TopUpReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The screen is closed whenever a "top_up" broadcast is received.
			if (intent.getAction().equals("top_up")) {
				BaoyueDetailActivity.this.finish();
			}
		}
	}

}
