/*
 * Shows one user's opinion comments on a book: a header with cover, author, intro and rating, then
 * a paged list of comments with liking, a reply box for posting, and sharing. getBookInfo fetches
 * a page; a page at start 0 replaces bookInfo and clears datas, and later pages append to datas,
 * which the adapter reads. Posting a comment reloads the first page and sends an
 * "add_book_comment" broadcast. The receiver registered in onViewCreated answers that broadcast
 * with another reload, and onDestroy unregisters it. isRefresh and the inherited isLoading and
 * hasNextPage flags tie paging to the base class.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.AddWantResult;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.BookComment;
import com.quavivex.android.LYReader.model.BookInfo4;
import com.quavivex.android.LYReader.model.OperationResult;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @类描述 TA的看法 || 我的看法
 */
public class BookOpinionActivity extends SimpleActivity implements
		View.OnClickListener {
	
	/**
	 * Values of the "type" extra; mType picks the header's label with them.
	 */
	public static final int OPEN_OTHER_OPINION = 0;
	public static final int OPEN_MY_OPINION = 1;

	private TextView mTitle;

	private int mType;
	private String mBookId;
	private String mUserId;
	private String mBookName;
	/**
	 * Last bottom edge of the visible window frame seen by the layout listener; the content is
	 * resized only when this changes.
	 */
	private int mLastHeight;
	/**
	 * "want" selects the want share text and type; any other value, null included, shares as
	 * "release".
	 */
	private String shareType;

	private BookInfo4 bookInfo;
	/**
	 * Comment rows for the adapter: cleared and refilled for start 0, appended for later pages.
	 */
	private List<BookComment> datas = new ArrayList<BookComment>();

	/**
	 * Set before a reload so the next non-empty response calls notifyDataSetChanged; cleared after
	 * such a response.
	 */
	private boolean isRefresh = false;

	private CommentRefreshReceiver mBroadcastReciver;

	/**
	 * @param context
	 * @param bookId
	 *            书籍id
	 * @param bookName
	 *            书名
	 * @param type
	 *            0:TA的看法 1:我的看法
	 * @param userId
	 *            用户id
	 * @param shareType
	 */
	public static void open(Context context, String bookId, String bookName,
			int type, String userId, String shareType) {
		// These extra keys must match the ones read in onViewCreated.
		Intent intent = new Intent(context, BookOpinionActivity.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("bookName", bookName);
		intent.putExtra("type", type);
		intent.putExtra("userId", userId);
		intent.putExtra("shareType", shareType);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View contentView = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		mTitle = (TextView) contentView.findViewById(R.id.tv_title);

		contentView.findViewById(R.id.iv_return).setOnClickListener(this);
		ImageView ivMenu = (ImageView) contentView.findViewById(R.id.iv_menu);
		// The menu icon is reused as the share button and is handled by onClick.
		ivMenu.setImageResource(R.drawable.btn_share_selector);
		ivMenu.setOnClickListener(this);
		return contentView;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_book_info;
	}

	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);

		// 注册广播
		IntentFilter intent = new IntentFilter();
		intent.addAction("add_book_comment");
		if (null == mBroadcastReciver) {
			mBroadcastReciver = new CommentRefreshReceiver();
		}
		registerReceiver(mBroadcastReciver, intent);

		mBookId = getIntent().getStringExtra("bookId");
		// Defaults to 0, which is OPEN_OTHER_OPINION.
		mType = getIntent().getIntExtra("type", 0);
		mBookName = getIntent().getStringExtra("bookName");
		mUserId = getIntent().getStringExtra("userId");
		shareType = getIntent().getStringExtra("shareType");
		// Relies on onCreateActionBar having already set mTitle.
		mTitle.setText(mBookName);
		// First page: start 0, 10 items, with the loadTime parameter.
		getBookInfo("0", "10", true);
	}

	private LinearLayout ll_addWant, ll_reply;
	private EditText et_input;
	private ImageView iv_send;
	private View rl_content;

	private void init(View view) {
		showBgLoad();
		ll_addWant = (LinearLayout) view.findViewById(R.id.ll_addWant);
		ll_addWant.setVisibility(View.GONE);
		ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
		ll_reply.setVisibility(View.VISIBLE);
		et_input = (EditText) view.findViewById(R.id.et_input);
		iv_send = (ImageView) view.findViewById(R.id.iv_send);
		// The send button starts disabled; the watcher below enables it once the input holds
		// visible text.
		iv_send.setEnabled(false);
		iv_send.setOnClickListener(this);
		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so input of only spaces, such as "   ", keeps send
				// disabled.
				iv_send.setEnabled(!TextUtils.isEmpty(s.toString().trim()));

			}
		});
		rl_content = view.findViewById(R.id.rl_content);
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						decorView.getWindowVisibleDisplayFrame(rect);
						// setLayoutParams requests a new layout, which fires this listener again;
						// comparing against the stored bottom stops an endless resize loop.
						if (mLastHeight != rect.bottom) {
							mLastHeight = rect.bottom;
							ViewGroup.LayoutParams params = rl_content
									.getLayoutParams();
							// Fits the content between its own top and the visible bottom, minus
							// the toolbar, so the reply box stays above the soft keyboard.
							// Example: bottom 1800, top 200 and toolbar 150 give a height of 1450.
							params.height = rect.bottom - rl_content.getTop()
									- mToolbar.getHeight();
							rl_content.setLayoutParams(params);
						}
					}
				});
		mLoadingView = (LoadingView) view.findViewById(R.id.lv_loading);
		// Used by the adapter's header to load the book cover.
		displayer1 = new RoundedDisplayer(0, 0,
				R.drawable.bg_book_default_large,
				R.drawable.bg_book_default_large);
	}

	/**
	 * Binds one header holding book info, then one row per entry of datas.
	 */
	private class OpinionAdapter extends HeaderFooterAdapter {

		public OpinionAdapter() {
			super();
			setHeaderEnabled(true);
		}

		@Override
		public int getDataCount() {
			// Reports no rows until the first response has set bookInfo.
			return bookInfo != null ? datas.size() : 0;
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder viewHolder, int postion) {
			HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
			// A header bound before any data arrives keeps the layout's defaults.
			if (bookInfo == null) {
				return;
			}
			Book2 book = bookInfo.getBook();
			Volley.getInstance().loadImage(book.getCoverUrl(), holder.bookCoverIv, displayer1);
			holder.authorNameTv.setText(book.getAuthor());
			holder.bookAboutTv.setText(book.getIntroduction());
			holder.bookAboutTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BookInfoDetailsActivity.open(mContext, bookInfo.getBook());
				}
			});
			holder.bookNameTv.setText(book.getBookName());
			// The grade is halved for the rating bar; for example, 8 shows 4 stars, while the text
			// shows the raw 8.
			holder.gradeRb.setRating(book.getGrade() / 2);
			holder.gradeNumTv.setText(String.valueOf(book.getGrade()));
			// mType comes from the launching Intent and picks which opinion label the header
			// shows.
			if (mType == OPEN_OTHER_OPINION) {
				holder.opinionTv.setText("TA的看法");
			} else {
				holder.opinionTv.setText("我的看法");
			}
		}

		private class HeaderViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener {
			private ImageView bookCoverIv;
			private TextView bookNameTv;
			private TextView authorNameTv;
			private RatingBar gradeRb;
			private TextView gradeNumTv;
			private TextView bookAboutTv;
			private TextView opinionTv;

			public HeaderViewHolder(View v) {
				super(v);
				opinionTv = (TextView) v.findViewById(R.id.opinion_tv);
				bookCoverIv = (ImageView) v.findViewById(R.id.book_cover_iv);
				bookNameTv = (TextView) v.findViewById(R.id.book_name_tv);
				authorNameTv = (TextView) v.findViewById(R.id.author_name_tv);
				gradeRb = (RatingBar) v.findViewById(R.id.dou_ban_grade_rb);
				gradeNumTv = (TextView) v.findViewById(R.id.dou_ban_grade_num_tv);
				bookAboutTv = (TextView) v.findViewById(R.id.book_about_tv);

			}

			@Override
			public void onClick(View v) {

			}

		}

		@SuppressLint("NewApi")
		@Override
		public void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
			final CommentViewHolder holder = (CommentViewHolder) viewHolder;
			// position is used directly as an index into datas.
			BookComment comment = datas.get(position);
			holder.commentTv.setText(comment.getContent());
			holder.commentTimeTv.setText(DateUtils.formatRecentTime(comment.getCreateTime()));
			holder.commentNumTv.setText(String.valueOf(comment.getReplyNum()));
			// Both the selected state and the drawable follow the comment's like flag.
			holder.likeIv.setSelected(comment.isLikeFlg());
			holder.likeNumTv.setText(String.valueOf(comment.getLikeNum()));
			if (comment.isLikeFlg()) {
				holder.likeIv.setImageResource(R.drawable.icon_zan_comment_s);
			} else {
				holder.likeIv.setImageResource(R.drawable.icon_zan_comment);
			}
			holder.likeIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Liking is optimistic: the count, icon and flag are updated locally before
					// addZan returns and are not rolled back. Once the flag is set, a second tap
					// does nothing. The tap is also ignored when the current user id equals the
					// userId of the first comment in bookInfo.
					if (!datas.get(position).isLikeFlg()
							&& !currentUserId().equals(
									String.valueOf(bookInfo.getComments().get(0).userId))) {
						holder.likeNumTv.setText(String.valueOf(datas.get(position)
								.getLikeNum() + 1));
						datas.get(position).setLikeNum(
								datas.get(position).getLikeNum() + 1);
						holder.likeIv
								.setImageResource(R.drawable.icon_zan_comment_s);
						addZan(String.valueOf(datas.get(position)
								.getId()));
						datas.get(position).setLikeFlg(true);
					}

				}
			});
			// Opens the comment thread using this comment's id, its author's id and the loaded
			// bookInfo.
			holder.bookComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BookCommentActivity.open(mContext,
							String.valueOf(datas.get(position).id),
							String.valueOf(datas.get(position).userId),
							bookInfo, shareType);

				}
			});

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			RecyclerView.ViewHolder holder = null;
			View convertView = null;
			switch (viewType) {
			// 32767 is the view type that builds the header here, and 0 builds a comment row; any
			// other type returns null.
			case 32767:
				convertView = mInflater.inflate(
						R.layout.book_opinion_head_layout, parent, false);
				holder = new HeaderViewHolder(convertView);
				break;
			case 0:
				convertView = mInflater.inflate(R.layout.item_comment_layout,
						parent, false);
				holder = new CommentViewHolder(convertView);
				break;
			}
			return holder;
		}

		private class CommentViewHolder extends RecyclerView.ViewHolder {
			private RelativeLayout bookComment;
			private TextView commentTv;
			private TextView commentTimeTv;
			private TextView commentNumTv;
			private ImageView commentIv;
			private TextView likeNumTv;
			private ImageView likeIv;

			public CommentViewHolder(View v) {
				super(v);
				bookComment = (RelativeLayout) v.findViewById(R.id.book_comment);
				commentTv = (TextView) v.findViewById(R.id.comment_tv);
				commentTimeTv = (TextView) v.findViewById(R.id.comment_time_tv);
				commentNumTv = (TextView) v.findViewById(R.id.comment_num_tv);
				commentIv = (ImageView) v.findViewById(R.id.comment_iv);
				likeNumTv = (TextView) v.findViewById(R.id.like_num_tv);
				likeIv = (ImageView) v.findViewById(R.id.like_iv);

			}
		}

	}

	private BitmapDisplayer displayer1;

	@Override
	protected HeaderFooterAdapter initAdapter() {

		return new OpinionAdapter();
	}

	@Override
	protected void requestDatas(int start, int count) {
		// The page size is fixed at "10"; the count passed in is ignored.
		getBookInfo(String.valueOf(start), "10", true);
	}

	private void getBookInfo(final String start, final String count,
			final boolean loadTime) {
		// Both branches build the same URL, but the loadTime branch also appends the current time,
		// URL-encoded. Reloads after posting a comment pass false and leave it out.
		String url = loadTime ? (BookInfo4.BOOK_OPINION_URL
				+ mBookId
				+ "/"
				+ mUserId + "?start=" + start + "&count=" + count
				+ "&fromUserId=" + currentUserId() + "&loadTime=" + URLEncoder
					.encode(DateUtils.formatNow(null)))
				: (BookInfo4.BOOK_OPINION_URL
				+ mBookId
				+ "/"
				+ mUserId + "?start=" + start + "&count=" + count
				+ "&fromUserId=" + currentUserId());
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				handleBookInfo(response);

			}

			public void handleBookInfo(String content) {
				hideBgLoad();
				Debugs.d("cqy", content);
				if (content != null) {
					List<BookComment> list = null;
					// For start 0 the parsed result replaces bookInfo, which also feeds the
					// header. Later pages parse into a local variable, so the header data stays
					// unchanged.
					if (Integer.parseInt(start) == 0) {
						bookInfo = JsonModel.parseObject(content,
								BookInfo4.class);
						datas.clear();
						list = bookInfo.getComments();
					} else {
						BookInfo4 bookInfo = JsonModel.parseObject(content,
								BookInfo4.class);
						list = bookInfo.getComments();
					}

					if (list != null && list.size() > 0) {
						// Measured before addAll, so the inserted range starts at the old item
						// count. For example, an old count of 11 plus 10 new comments gives
						// notifyItemRangeInserted(11, 10).
						int oldSize = mAdapter.getItemCount() - 1;
						datas.addAll(list);
						// A reload or a first page replaces earlier rows, so the whole list is
						// redrawn instead of a range being inserted.
						if (isRefresh || Integer.parseInt(start) == 0) {
							mAdapter.notifyDataSetChanged();
						} else {
							mAdapter.notifyItemRangeInserted(oldSize + 1, list.size());
						}
						isRefresh = false;
						isLoading = false;
						// 判断是否还有下一页
						if (list.size() == Integer
								.parseInt(count)) {
							hasNextPage = true;
						} else {
							// A page shorter than the requested count means no more pages; for
							// example, 7 of 10 ends paging, while 10 of 10 keeps it open.
							hasNextPage = false;
						}
					} else {
						// On an empty page only the last item is redrawn, and the "end reached"
						// toast appears only when paging past the first page.
						mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
						if (Integer.parseInt(start) != 0) {
							showToast("已经到底了");
						}
					}
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("cqy", error.toString());
				mLoadingView.hide();
				// After a failure, hasNextPage is set back to true so that paging can be retried.
				hasNextPage = true;
				isLoading = false;
				mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
				showToast("加载失败，请稍后重试!");

			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		// No extra broadcast actions; this screen registers its receiver on its own in
		// onViewCreated.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_menu:
			// 分享
			if ("want".equals(shareType)) {
				shareContent(R.string.share_content_want, "want");
			} else {
				shareContent(R.string.share_content_publlish, "release");
			}
			break;
		case R.id.iv_send:
			// 文本信息
			String text = et_input.getText().toString().trim();
			// The trimmed text is posted, so leading and trailing spaces are dropped.
			if (!TextUtils.isEmpty(text)) {
				addComment(text);
			}
			break;
		}
	}

	/**
	 * 分享
	 *
	 * @param id
	 *            分享文案的字符串资源id
	 * @param type
	 *            want,发布的想看 release,发布的看法
	 */
	private void shareContent(int id, String type) {
		// Sharing does nothing until a first page has set bookInfo and it holds a book.
		if (bookInfo != null) {
			Book2 book = bookInfo.getBook();
			if (book != null) {
				// The target URL carries the book id, the current user id and the share type as
				// query parameters.
				ThirdShareActivity
						.builderShare()
						.setContent(String.format(getString(id), book.getBookName()))
						.setImageUrl(book.getCoverUrl())
						.setTitle(book.getBookName())
						.setTargetUrl(mApp.getBaseUrl()
								+ "/views/app/exchangebook/find_book.html?bookId="
								+ String.valueOf(book.getBookId())
								+ "&userId="
								+ currentUserId()
								+ "&type="
								+ type)
						.setListener(new ShareContentListener())
						.setShareId(String.valueOf(book.getBookId()))
						.share(mContext);
			}
		}
	}

	/**
	 * Posts a like for one comment. The response is only logged, because the adapter has already
	 * updated the row before this call.
	 */
	public void addZan(final String commentId) {
		String url = mApp.getBaseUrl() + "/exchangebook/infoCommentZan/save";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("commentId", commentId);
		mParams.put("userId", currentUserId());
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				handleZanResult(response);
			}

			public void handleZanResult(String content) {
				Debugs.d("cqy", content);
				if (content != null) {
					OperationResult result = JsonModel.parseObject(content,
							OperationResult.class);
					if (result.getResult()) {
						Debugs.d("cqy", "点赞");
					}
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("cqy", error.toString());

			}
		};
		StringRequest request = new StringRequest(Request.Method.POST, url, mParams,
				listener, errorListener);
		Volley.getInstance().request(request);

	}

	/**
	 * The active account's id is used as fromUserId in page URLs and as userId in POST parameters.
	 */
	private String currentUserId() {
		return AccountManager.getInstance().getActiveUserId();
	}

	private AppCompatDialog builder;

	/**
	 * Builds a new dialog on each call and stores it in builder so the close button can dismiss
	 * it.
	 */
	private void showCommentEdit() {
		builder = new AppCompatDialog(mContext);
		builder.getWindow().setBackgroundDrawableResource(
				R.drawable.dialog_location_shape);
		builder.setContentView(R.layout.dialog_input_layout);
		builder.findViewById(R.id.btn_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
		final TextView changeNumTv = (TextView) builder
				.findViewById(R.id.tv_change_num);
		final EditText text = (EditText) builder
				.findViewById(R.id.idea_et);
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current character count of the dialog input.
				changeNumTv.setText(String.valueOf(s.length()));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		builder.findViewById(R.id.btn_confirm)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This check is untrimmed, so text of only spaces passes and is posted as
						// typed.
						if (TextUtils.isEmpty(text.getText().toString())) {
							showToast("评论不能为空");
						} else {
							Debugs.d("cqy", "发表评论");
							addComment(text.getText().toString());
						}
					}
				});
		builder.show();

	}

	/**
	 * Posts a new comment for mBookId. The progress dialog is shown before the request is queued,
	 * and both listeners dismiss it.
	 */
	private void addComment(String content) {
		String url = mApp.getBaseUrl() + "/exchangebook/infoComment/save";
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("bookId", String.valueOf(mBookId));
		mParams.put("userId", currentUserId());
		mParams.put("content", content);
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				handleCommentResult(response);
			}

			public void handleCommentResult(String content) {
				dismissProgressDialog();
				if (content != null) {
					Debugs.d("cqy", content);
					AddWantResult result = JsonModel.parseObject(content,
							AddWantResult.class);
					// A code of 0 counts as success and triggers a first-page reload without
					// loadTime. It also broadcasts the change, clears the input and toggles the
					// keyboard; other codes only close the progress dialog.
					if (result.getCode() == 0) {
						isRefresh = true;
						getBookInfo("0", "10", false);
						showToast("评论成功");
						// This activity's own receiver also catches the broadcast, so it starts a
						// second first-page reload.
						sendCommentBroad();
						et_input.setText("");
						CommonUtils.toggleKeyboard(mContext);
					}
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("评论失败");

			}
		};
		StringRequest request = new StringRequest(Request.Method.POST, url, mParams,
				listener, errorListener);
		// Shown before the request is queued, so a fast response still finds a dialog to dismiss.
		showProgressDialog();
		Volley.getInstance().request(request);
	}

	public void sendCommentBroad() {
		Intent intent = new Intent();
		intent.setAction("add_book_comment");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Handles "add_book_comment" by marking a refresh and reloading the first page without
	 * loadTime.
	 */
	private class CommentRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("add_book_comment")) {
				isRefresh = true;
				getBookInfo("0", "10", false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onViewCreated.
		unregisterReceiver(mBroadcastReciver);
		super.onDestroy();
	}
}
