/*
 * Shows one subject: a header with its title and image, then a list of its books fetched over
 * Volley. onCreate reads the subject id from the launching Intent and requests the books. The
 * response listener parses the JSON into a SubjectInfo, replaces the shared info field and tells
 * the adapter to redraw. SubjectAdapter reads info on every bind, so the header and rows show the
 * last successfully parsed response. openActivity is the entry point; it packs the title and id
 * extras that onCreateActionBar and onCreate read back.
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
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.LoadingViewHolder;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.SubjectInfo;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.CircleProgressBar;

public class SubjectDetailActivity extends SimpleActivity implements View.OnClickListener {
	/**
	 * Extra key for the action bar title. The id extra uses the literal "subjectId" instead, which
	 * openActivity and onCreate must keep identical.
	 */
	private static final String SUBJECT_TITLE = "SUBJECT_TITLE";

	private BitmapDisplayer bookDisplayer;
	private BitmapDisplayer subjectDisplayer;
	/**
	 * Starts as an empty object, so the adapter can run before the first response arrives;
	 * getDataCount then reports zero rows while getBooks is null.
	 */
	private SubjectInfo info = new SubjectInfo();
	private String subjectId;

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionbar = mInflater.inflate(R.layout.base_actionbar_return, null);
		// A missing title extra shows as empty text rather than passing null to setText.
		String title = getIntent().getStringExtra(SUBJECT_TITLE) == null ? "" : getIntent().getStringExtra(SUBJECT_TITLE);
		((TextView) actionbar.findViewById(R.id.tv_title)).setText(title);
		actionbar.findViewById(R.id.iv_return).setOnClickListener(this);
		return actionbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		subjectDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_recommend_default, R.drawable.bg_recommend_default);
		subjectId = getIntent().getStringExtra("subjectId");
		// Fetches books 0 to 99 in a single request; nothing in this class asks for later pages.
		requestDatas(0, 100);
	}

	public static void openActivity(Context context, String title, String subjectId) {
		Intent intent = new Intent(context, SubjectDetailActivity.class);
		intent.putExtra(SUBJECT_TITLE, title);
		intent.putExtra("subjectId", subjectId);
		context.startActivity(intent);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new SubjectAdapter();
	}

	@Override
	protected void requestDatas(int start, int count) {
		// For example, subject id "42" with start 0 and count 100 appends
		// "42/books?start=0&count=100" to SubjectInfo.baseUrl.
		String url = SubjectInfo.baseUrl + subjectId + "/books?start=" + start + "&count=" + count;
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("SubjectDetail", response);
				// Each successful parse replaces info wholesale rather than appending. A null body
				// or a parse that yields null leaves the earlier data and the list unchanged.
				if (response != null) {
					SubjectInfo result = JsonModel.parseObject(response, SubjectInfo.class);
					if (result != null) {
						info = result;
						mAdapter.notifyDataSetChanged();
					}
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, so the screen keeps whatever it last showed.
				Debugs.d("SubjectDetail", error.toString());
			}
		};

		StringRequest request = new StringRequest(url, listener, errorListener);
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

		default:
			break;
		}

	}

	class SubjectAdapter extends HeaderFooterAdapter {

		public SubjectAdapter() {
			super();
			// With the header enabled, the subject header row comes before the book rows and is
			// filled by bindHeader.
			setHeaderEnabled(true);
		}

		@Override
		public int getDataCount() {
			return info.getBooks() != null ? info.getBooks().size() : 0;
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			BookViewHolder vh = (BookViewHolder) holder;
			BookInfo book = info.getBooks().get(position);
			vh.bookName.setText(book.getBookName());
			vh.author.setText(book.getAuthor());
			vh.description.setText(book.getIntroduce());
			// Only the exact string "1" counts as still serialising. Any other value, null
			// included, shows the finished label, and the selected state lets the layout style the
			// two labels differently.
			if ("1".equals(book.getSerialProp())) {
				vh.state.setSelected(false);
				vh.state.setText("连载中");
			} else {
				vh.state.setSelected(true);
				vh.state.setText("已完结");
			}

			// Only "0" shows the free label; every other fee flag, null included, falls through to
			// a coin price.
			if ("0".equals(book.getIsFee())) {
				vh.priceText.setText("免费");
			} else {
				// The first positive price wins, in the order limited, promotion, base. For
				// example, limit 0, promotion 30 and base 50 shows 30; if all three are 0, it
				// shows 0.
				int priceCoins = 0;
				if (book.getLimitPriceCoin() > 0) {
					priceCoins = book.getLimitPriceCoin();
				} else if (book.getPromotionPriceCoin() > 0) {
					priceCoins = book.getPromotionPriceCoin();
				} else {
					priceCoins = book.getPriceCoin();
				}
				vh.priceText.setText(priceCoins + "乐豆");
			}

			if (vh.imageContainer != null) {
				vh.imageContainer.cancelRequest();
			}
			// The cover is requested again on every bind, with the book placeholder displayer set
			// up in onCreate.
			Volley.getInstance().loadImage(book.getCoverPath(), vh.bookCover, bookDisplayer);
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int position) {
			SubjectHeaderViewHolder vh = (SubjectHeaderViewHolder) holder;
			vh.subjectTitle.setText(info.getTitle());
			// Runs on each header bind, so a new response also refreshes the title and image.
			Volley.getInstance().loadImage(info.getImageUrl(), vh.subjectImage, subjectDisplayer);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder = null;
			View view;
			// 32767 builds the subject header, 65534 the loading footer and 0 a book row; these
			// must match the view types that HeaderFooterAdapter reports.
			switch (viewType) {
			case 32767:
				view = mInflater.inflate(R.layout.activity_subjectdetail_head, parent, false);
				viewHolder = new SubjectHeaderViewHolder(view);
				break;
			case 65534:
				view = mInflater.inflate(R.layout.base_loading_footer, parent, false);
				viewHolder = new LoadingViewHolder(view);
				break;
			case 0:
				view = mInflater.inflate(R.layout.activity_subjectdetail_item, parent, false);
				viewHolder = new BookViewHolder(view);
				break;
			}
			return viewHolder;
		}

		class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView bookCover;
			TextView bookName;
			CircleProgressBar progressBar;
			TextView priceText;
			TextView exchangeButton;
			TextView description;
			TextView state;
			TextView author;
			TextView titleView;
			private ImageLoader.ImageContainer imageContainer;

			public BookViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				bookCover = (ImageView) itemView.findViewById(R.id.iv_bookCover);
				bookName = (TextView) itemView.findViewById(R.id.tv_bookName);
				author = (TextView) itemView.findViewById(R.id.tv_auther);
				priceText = (TextView) itemView.findViewById(R.id.tv_exchange);
				description = (TextView) itemView.findViewById(R.id.tv_book_des);
				exchangeButton = (TextView) itemView.findViewById(R.id.btn_exchange);
				state = (TextView) itemView.findViewById(R.id.tv_state);
			}

			@Override
			public void onClick(View v) {
				// The clicked row's adapter position is converted to an index into info's book
				// list before that book's id is passed on as a string.
				final int position = toDataPosition(getAdapterPosition());
				EBookInfoActivity2.lanuch(mContext, String.valueOf(info.getBooks().get(position).getBookId()));
			}

		}

		class SubjectHeaderViewHolder extends RecyclerView.ViewHolder {
			TextView subjectTitle;
			ImageView subjectImage;

			public SubjectHeaderViewHolder(View parent) {
				super(parent);
				// Looks up the title and image views once, so bindHeader can reuse them without
				// searching the layout.
				subjectTitle = (TextView) parent.findViewById(R.id.tv_subjectTitle);
				subjectImage = (ImageView) parent.findViewById(R.id.iv_subject);
			}
		}
	}
}
