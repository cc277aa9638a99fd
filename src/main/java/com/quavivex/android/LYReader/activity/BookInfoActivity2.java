/*
 * Shows one book's details: a header with up to two comments, and a paged list of other users who
 * want or release the book. From here the user can comment, like comments, add the book to their
 * want list or share it. Opening with a positive book id goes straight to the server requests;
 * opening with only an ISBN first fetches the book by ISBN, then asks the server for its id, and
 * saves the book first when no positive id comes back. Once an id is known, getBookInfo fills
 * bookInfo for the header while getWantList or getReleaseList append pages to commentList, and
 * CommentAdapter renders both. mType, together with the server-reported wantFlg and releaseFlg,
 * decides which list is paged, which bottom bar shows, and whether opened screens are tagged
 * "want" or "release".
 */
package com.quavivex.android.LYReader.activity;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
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
import com.quavivex.android.LYReader.model.BookCommentUsers;
import com.quavivex.android.LYReader.model.BookInfo4;
import com.quavivex.android.LYReader.model.BookStatusResponse;
import com.quavivex.android.LYReader.model.IdResult;
import com.quavivex.android.LYReader.model.OperationResult;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.DistanceFormatter;
import com.quavivex.android.LYReader.util.DoubanBookApi;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我要读/互易图书
 */
public class BookInfoActivity2 extends SimpleActivity implements OnClickListener {

	/**
	 * Entry-source codes passed as the "type" extra. Only OPEN_WANT_BOOK and OPEN_RELEASE_BOOK are
	 * ever tested, so the other three codes behave alike and take the path that resolves the book
	 * through the server lookups.
	 */
	public static final int OPEN_FIND_BOOK = 0;
	public static final int OPEN_WANT_BOOK = 1;
	public static final int OPEN_RELEASE_BOOK = 2;
	public static final int OPEN_OTHER_SHELF = 3;
	public static final int OPEN_WITH_SEARCH = 4;

	/**
	 * Read from the "type" extra and 0 when the extra is absent. Besides choosing the first list
	 * at startup, it is checked again in requestDatas and in every click that opens a comment or
	 * opinion screen, alongside wantFlg.
	 */
	private int mType = OPEN_FIND_BOOK;// 0图书列表进来 1我想读进来 2释放进来
	/**
	 * Server id of the book. 0 means not yet known, which sends onViewCreated down the ISBN path.
	 * requestBookIsUpload or requestUploadBookData overwrite it, and every URL or parameter set
	 * built later reads it, so those requests must run only after it is set.
	 */
	private int mBookId;// 带来的参数
	private String mIsbn;
	/**
	 * Book returned by the first lookup (server detail or ISBN search). Its id is patched in once
	 * the server id is known, and requestUploadBookData posts its fields to save the book.
	 */
	private Book2 mBookInfoBean;
	/**
	 * Header data parsed by getBookInfo. It is null until the first successful load and is read by
	 * bindHeader, shareContent and the per-row opinion clicks; a failed reload leaves the previous
	 * value in place.
	 */
	private BookInfo4 bookInfo;

	private LinearLayout ll_addWant;// 底部写想法按钮
	private LinearLayout ll_reply;// 底部评价按钮
	private EditText et_input;
	private ImageView iv_send;

	private TextView tv_title;
	private ImageView mShare;
	private RoundedDisplayer displayer;
	private BitmapDisplayer displayer1;
	/**
	 * The most recent dialog built by showCommentEdit. requestAddWantLook dismisses it on success,
	 * so a want request must only be sent from that dialog.
	 */
	private AppCompatDialog builder;
	private CommentReceiver mBroadcastReciver;
	/**
	 * Bottom edge of the visible window frame at the last layout pass. It starts at 0, so the
	 * first pass that reports a nonzero frame resizes rl_content.
	 */
	private int mLastHeight;
	private View rl_content;
	/**
	 * Set from the server's answer in requestBookIsUpload; a successful want request also sets
	 * wantFlg. These flags let a screen not opened from a shelf act as the want or release view,
	 * and wantFlg is tested before releaseFlg in every branch, so it wins when both are true.
	 */
	private boolean releaseFlg = false;
	private boolean wantFlg = false;
	/**
	 * Rows for the list below the header. getWantList and getReleaseList only ever append pages to
	 * it, so each successful request adds to what is already there.
	 */
	private List<BookCommentUsers> commentList = new ArrayList<BookCommentUsers>();
	private boolean isAlreadyExit = false;

	/**
	 * 跳转入口
	 */
	public static void open(Context context, String isbn, int mFrom) {
		// Opens by ISBN without a bookId extra, so mBookId reads as 0 and onViewCreated resolves
		// the book by ISBN whatever mFrom is.
		Intent intent = new Intent(context, BookInfoActivity2.class);
		intent.putExtra("isbn", isbn);
		intent.putExtra("type", mFrom);
		context.startActivity(intent);
	}

	/**
	 * Opens by server id. A positive bookId with OPEN_RELEASE_BOOK or OPEN_WANT_BOOK loads the
	 * header and the matching list at once; any other mFrom first runs the server detail lookup to
	 * learn this user's flags.
	 */
	public static void open(Context context, int bookId, int mFrom) {
		Intent intent = new Intent(context, BookInfoActivity2.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("type", mFrom);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		// The return icon finishes the screen and the menu icon is reused as the share button.
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		mShare = (ImageView) view.findViewById(R.id.iv_menu);
		mShare.setImageResource(R.drawable.btn_share_selector);
		mShare.setOnClickListener(this);
		// Share stays disabled until setBottomMenu runs, which happens once the book's id and list
		// kind are settled; shareContent still does nothing while bookInfo is null.
		mShare.setEnabled(false);
		return view;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_book_info;
	}

	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must come first: it binds ll_addWant, ll_reply and the other views that
		// setBottomMenu and the request callbacks below touch.
		init(view);
		// 注册广播，刷新书评
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("add_book_comment");
		// The receiver is created once and reused, and onDestroy unregisters that same instance.
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new CommentReceiver();
		}
		registerReceiver(mBroadcastReciver, mFilter);
		// Extras are read after the receiver is registered, so a comment broadcast arriving in
		// between would reload the header with mBookId still 0.
		Intent intent = getIntent();
		mBookId = intent.getIntExtra("bookId", 0);
		mType = intent.getIntExtra("type", 0);
		mIsbn = intent.getStringExtra("isbn");
		// A positive id skips the book lookups. 0, the default when only an ISBN was passed, or a
		// negative id goes through requestDoubanBookInfoData.
		if (mBookId > 0) {
			// Header request with start 0 and count 2, matching the two comment slots bindHeader
			// can fill.
			getBookInfo("0", "2");
			if (mType == OPEN_RELEASE_BOOK) {// 通过我的释放书架进来
				// Bottom menu type 1 shows the reply bar; from the release shelf the list shows
				// users who want the book.
				setBottomMenu(1);
				getWantList("0", "10");
			} else if (mType == OPEN_WANT_BOOK) {// 通过我的想读书架进来
				// The trailing 2 goes out as the commentCount query parameter; from the want shelf
				// the list shows users releasing the book.
				getReleaseList("0", "10", 2);// 释放
				setBottomMenu(3);
			} else {
				// Other entry types know the id but not this user's flags.
				// requestServerBookInfoData fetches the ISBN, and requestBookIsUpload then sets
				// wantFlg and releaseFlg and picks the list and bottom bar.
				requestServerBookInfoData(mBookId);
			}
		} else {
			requestDoubanBookInfoData(mIsbn);
		}
	}

	private void init(View view) {
		// The background loader covers the screen until a header or lookup response hides it;
		// error paths replace it with the empty-state message.
		showBgLoad();
		ll_addWant = (LinearLayout) view.findViewById(R.id.ll_addWant);
		ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
		et_input = (EditText) view.findViewById(R.id.et_input);
		iv_send = (ImageView) view.findViewById(R.id.iv_send);
		// Send starts disabled, and the watcher below enables it only while the trimmed input is
		// non-empty, so text made only of spaces cannot be sent.
		iv_send.setEnabled(false);
		ll_addWant.setOnClickListener(this);
		iv_send.setOnClickListener(this);
		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString().trim())) {
					iv_send.setEnabled(false);
				} else {
					iv_send.setEnabled(true);
				}
			}
		});
		mLoadingView = (LoadingView) view.findViewById(R.id.lv_loading);
		rl_content = (View) view.findViewById(R.id.rl_content);
		// On every global layout the visible frame's bottom is read, and rl_content's height
		// becomes the distance from its own top to that bottom, minus the toolbar height, so the
		// input bar stays above the soft keyboard.
		final View decorView = getWindow().getDecorView();
		// 软键盘弹出或收起时调整内容区域高度
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);
				// Comparing against mLastHeight skips the resize when the frame has not moved.
				// setLayoutParams requests another layout, so resizing on every pass would keep
				// triggering this listener.
				if (mLastHeight != r.bottom) {
					mLastHeight = r.bottom;
					ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) rl_content.getLayoutParams();
					// Example: with frame bottom 1920, rl_content top 0 and toolbar height 168,
					// the height is 1752; when the keyboard lifts the bottom to 1100, it drops to
					// 932.
					lp.height = r.bottom - rl_content.getTop() - mToolbar.getHeight();
					rl_content.setLayoutParams(lp);
				}
			}
		});
		// displayer1 draws the header's book cover; displayer draws the avatars in list rows.
		displayer1 = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_large, R.drawable.bg_book_default_large);
		displayer = new RoundedDisplayer(90, 0, R.drawable.bg_head_default, R.drawable.bg_head_default);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		// The base class uses this adapter: a header filled by bindHeader plus one row per
		// commentList entry filled by bindItem.
		return new CommentAdapter();
	}

	@Override
	protected void requestDatas(int start, int count) {
		// Paging callback from the base class. The want kind (opened from the want shelf, or
		// wantFlg) is checked first. A book with neither kind requests nothing, so its list stays
		// empty.
		if ((mType == OPEN_WANT_BOOK) || wantFlg) {
			setBottomMenu(3);
			// pageCount is passed as count, so a page that returns fewer than pageCount rows ends
			// paging in the response handler.
			getReleaseList(String.valueOf(start), String.valueOf(pageCount), 2);
		} else if ((mType == OPEN_RELEASE_BOOK) || releaseFlg) {
			setBottomMenu(1);
			getWantList(String.valueOf(start), String.valueOf(pageCount));
		}
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	/**
	 * Only type 2 shows the write-idea bar that leads to a want request. Callers pass 1 for
	 * release and 3 for want, and both show the reply bar instead. Every call also enables
	 * sharing.
	 */
	private void setBottomMenu(int type) {
		mShare.setEnabled(true);
		boolean flag = (type == 2);
		ll_addWant.setVisibility(flag ? View.VISIBLE : View.GONE);
		ll_reply.setVisibility(flag ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_menu:
			// Always shares with the want text and the "want" type, whichever list is shown.
			shareContent(R.string.share_content_want, "want");
			break;
		case R.id.ll_addWant:
			// 弹出写想法对话框
			showCommentEdit(true);
			break;

		case R.id.iv_send:// 发送评论
			// Trimmed so surrounding spaces are not posted; the empty check is the same rule the
			// watcher uses to enable the button.
			String comment = et_input.getText().toString().trim();
			if (!TextUtils.isEmpty(comment)) {
				addComment(comment);
			}
			break;
		}
	}

	private void shareContent(int content, String mType) {
		// Needs both the header data and its book, so until getBookInfo succeeds a tap does
		// nothing.
		if (bookInfo != null) {
			Book2 book = bookInfo.getBook();
			if (book != null) {
				StringBuilder mBuilder = new StringBuilder();
				// The string resource is a format string whose single argument is the book title.
				mBuilder.append(String.format(getString(content), book.getTitle()));
				// The target link carries the book id, the active user id and the mType parameter,
				// which shadows the field of the same name.
				ThirdShareActivity.builderShare().setContent(mBuilder.toString()).setImageUrl(book.getCoverUrl())
						.setTitle(book.getTitle())
						.setTargetUrl(mApp.getBaseUrl() + "/views/app/exchangebook/find_book.html?bookId="
								+ String.valueOf(book.getId()) + "&userId=" + getActiveUserId() + "&type=" + mType)
						.setShareListener(new ShareContentListener()).setShareId(String.valueOf(book.getId()))
						.share(mContext);
			}
		}
	}

	// 弹出 写想法对话框
	private void showCommentEdit(final boolean isWant) {
		// Each call builds a new dialog and stores it in builder, replacing any earlier reference.
		builder = new AppCompatDialog(mContext);
		builder.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
		builder.setContentView(R.layout.dialog_bookinfo_want);
		builder.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		// The watcher below enables confirm only for trimmed non-empty text, while the click
		// handler checks the untrimmed text, so the empty-comment toast covers a box that is truly
		// empty.
		final EditText text = (EditText) builder.findViewById(R.id.idea_et);
		final TextView confirmText = (TextView) builder.findViewById(R.id.tv_confirm);
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString().trim();
				if (TextUtils.isEmpty(text)) {
					confirmText.setEnabled(false);
				} else {
					confirmText.setEnabled(true);
				}
			}
		});
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Debugs.d("dev", "发表评论");
				// The untrimmed text is sent: with isWant true it becomes a want entry with that
				// idea, otherwise a comment.
				String comment = text.getText().toString();
				if (TextUtils.isEmpty(comment)) {
					showToast("评论不能为空");
				} else {
					if (isWant) {
						requestAddWantLook(text.getText().toString());
					} else {
						addComment(text.getText().toString());
					}
				}
			}
		});
		// The dialog is four fifths of the display width in integer arithmetic (a 1080-pixel
		// display gives 864) and wraps its content in height.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
		lp.width = width * 4 / 5;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		builder.getWindow().setAttributes(lp);
		builder.show();
	}

	/**
	 * 发评论
	 *
	 * @param content
	 */
	private void addComment(String content) {
		// Posts a comment on the current book as the active user, so mBookId must already hold the
		// server id.
		String url = mApp.getBaseUrl() + "/exchangebook/infoComment/save";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bookId", String.valueOf(mBookId));
		params.put("userId", getActiveUserId());
		params.put("content", content);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The progress dialog shown before sending is closed on both outcomes.
				dismissProgressDialog();
				if (response != null) {
					Debugs.d("dev", response);
					AddWantResult mResult = JsonModel.parseObject(response, AddWantResult.class);
					// Only code 0 counts as success. Any other code leaves the input text in place
					// and shows nothing.
					if (mResult.getCode() == 0) {
						// Reloads the header with start 0 and count 2 to pick up the new comment
						// count and comments, then closes the keyboard via the toggle and clears
						// the input.
						getBookInfo("0", "2");
						showToast("评论成功");
						CommonUtils.toggleKeyboard(mContext);
						et_input.setText("");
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
		// The params map is sent as form fields.
		StringRequest request = new StringRequest(Request.Method.POST, url, params, listener, errorListener);
		// The progress dialog is shown before the request is queued, so each response's dismiss
		// has a dialog to close.
		showProgressDialog();
		Volley.getInstance().request(request);
	}

	private void getBookInfo(String start, String count) {
		// Built from BookInfo4.bookInfoUrl, the book id, a slash, the active user id, then start
		// and count. Every caller passes 0 and 2; for book 57 and user 9 the tail is
		// 57/9?start=0&count=2.
		String url = BookInfo4.bookInfoUrl + String.valueOf(mBookId) + "/" + getActiveUserId() + "?start=" + start + "&count=" + count;
		Response.Listener listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Hides the background loader before parsing, for any response that arrives.
				hideBgLoad();
				if (response != null) {
					bookInfo = JsonModel.parseObject(response, BookInfo4.class);
					// Clears the base class's loading flag and redraws the whole adapter, so
					// bindHeader runs again with the new bookInfo.
					isLoading = false;
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		// On failure a first load shows the book lookups' message in place of the loader; a later
		// reload keeps the header's previous data.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (bookInfo == null) {
					hideBgLoad();
					mBgLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
				}
				showToast("加载失败，请稍后重试!");
			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	private void getWantList(final String start, final String count) {
		// One page of users who want this book, addressed by book id, active user, start and
		// count.
		String url = BookCommentUsers.wantCommentUrl + "bookId=" + String.valueOf(mBookId) + "&userId=" + getActiveUserId() + "&start="
				+ start + "&count=" + count;
		Response.Listener listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Debugs.d("dev", response);
					List<BookCommentUsers> bookCommentUsers = JsonModel.parseList(response, BookCommentUsers.class);
					// A non-empty page is appended; a null or empty page leaves commentList
					// unchanged.
					if (bookCommentUsers != null && bookCommentUsers.size() > 0) {
						// The whole list, header included, is refreshed after appending.
						commentList.addAll(bookCommentUsers);
						mAdapter.notifyDataSetChanged();
						isLoading = false;
						// A full page means more may follow: with count "10", 10 rows sets
						// hasNextPage and 7 rows clears it.
						if (bookCommentUsers.size() == Integer.parseInt(count)) {
							hasNextPage = true;
						} else {
							hasNextPage = false;
						}
					} else {
						// On an empty page only the last adapter position is redrawn. A later page
						// that comes back empty shows the end-of-list toast; an empty first page
						// only logs.
						mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
						if (Integer.parseInt(start) != 0) {
							showToast("已经到底了");
						} else {
							Debugs.d("ccc", "22222222");
							int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
							mRecyclerView.findViewHolderForAdapterPosition(firstPosition);
						}
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("dev", error.toString());
				mLoadingView.hide();
				// On failure the list is left as having more pages and not loading, the same state
				// as after a full page, and the last position is redrawn.
				hasNextPage = true;
				isLoading = false;
				mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
				showToast("加载失败，请稍后重试!");
			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	private void getReleaseList(final String start, final String count, int type) {
		// Same flow as getWantList, for users releasing the book. type is sent as commentCount,
		// and every caller passes 2.
		String url = BookCommentUsers.releaseCommentUrl + "bookId=" + String.valueOf(mBookId) + "&userId=" + getActiveUserId() + "&start="
				+ start + "&count=" + count + "&commentCount=" + String.valueOf(type);
		Response.Listener listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Debugs.d("dev", response);
					List<BookCommentUsers> bookCommentUsers = JsonModel.parseList(response, BookCommentUsers.class);
					if (bookCommentUsers != null && bookCommentUsers.size() > 0) {
						commentList.addAll(bookCommentUsers);
						mAdapter.notifyDataSetChanged();
						isLoading = false;
						// Same full-page rule as the want list: the row count is compared with the
						// count string parsed back to an int.
						if (bookCommentUsers.size() == Integer.parseInt(count)) {
							hasNextPage = true;
						} else {
							hasNextPage = false;
						}
					} else {
						// As in getWantList, an empty first page only logs, and a later empty page
						// ends with the toast.
						mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
						if (Integer.parseInt(start) != 0) {
							showToast("已经到底了");
						} else {
							Debugs.d("ccc", "11111111");
							int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
							mRecyclerView.findViewHolderForAdapterPosition(firstPosition);
						}
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("dev", error.toString());
				mLoadingView.hide();
				hasNextPage = true;
				isLoading = false;
				mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
				showToast("加载失败，请稍后重试!");
			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	/**
	 * Header data comes from bookInfo and rows from commentList. Every click handler reads mType
	 * and wantFlg when it fires, so the "want"/"release" tag follows a want added after binding.
	 */
	public class CommentAdapter extends HeaderFooterAdapter {

		public CommentAdapter() {
			// Turns on the header slot that bindHeader fills and that onCreateViewHolder builds
			// for type 32767.
			setHeaderEnabled(true);
		}

		@Override
		public int getDataCount() {
			// Only commentList entries are counted here; the header slot is enabled separately in
			// the constructor.
			return commentList.size();
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int position) {
			final HeadViewHolder mHeadViewHolder = (HeadViewHolder) holder;
			// The other-opinions section shows only once at least one list row has loaded.
			mHeadViewHolder.otherOpinionLayout.setVisibility((commentList.size() == 0) ? View.GONE : View.VISIBLE);
			if (bookInfo != null) {
				Book2 book = bookInfo.getBook();
				if (book != null) {
					Debugs.d("ccc", "1");
					Volley.getInstance().loadImage(book.getCoverUrl(), mHeadViewHolder.bookCoverImage, displayer1);
					mHeadViewHolder.authorNameText.setText(book.getAuthor());
					mHeadViewHolder.bookAboutText.setText(book.getAbout());
					mHeadViewHolder.bookAboutText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							BookInfoDetailsActivity.open(mContext, bookInfo.getBook());
						}
					});
					mHeadViewHolder.bookNameText.setText(book.getTitle());
					// The rating is halved for the bar, so 8.6 shows as 4.3 stars while the text
					// keeps 8.6.
					mHeadViewHolder.doubanRatingBar.setRating(book.getRating().floatValue() / 2);
					mHeadViewHolder.doubanRatingText.setText(String.valueOf(book.getRating()));
					mHeadViewHolder.commentCountText.setText(getString(R.string.comment_num2, book.getCommentCount()));
					mHeadViewHolder.moreText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The header's more link passes 1 and the active user's id, where row
							// links pass 0 and that row's user id. The tag is "release" unless the
							// screen is in the want view.
							if (mType != OPEN_WANT_BOOK && !wantFlg) {
								BookOpinionActivity.open(mContext, String.valueOf(mBookId), bookInfo.getBook().getTitle(), 1,
										String.valueOf(getActiveUserId()), "release");
							} else {
								BookOpinionActivity.open(mContext, String.valueOf(mBookId), bookInfo.getBook().getTitle(), 1,
										String.valueOf(getActiveUserId()), "want");
							}
						}
					});
					// The comment slots depend on bookInfo's comment count first. A positive count
					// reads get(0), so getComments() must hold at least one item whenever the
					// count is above 0.
					if (bookInfo.getCommentCount() > 0) {
						mHeadViewHolder.myOpinionLayout.setVisibility(View.VISIBLE);
						mHeadViewHolder.bookCommentLayout.setVisibility(View.VISIBLE);
						BookComment commentItem = bookInfo.getComments().get(0);
						mHeadViewHolder.commentText.setText(commentItem.getContent());
						mHeadViewHolder.commentTimeText.setText(DateUtils.formatRecentTime(commentItem.getCreateTime()));
						mHeadViewHolder.commentNumText.setText(String.valueOf(commentItem.getReplyNum()));
						mHeadViewHolder.commentNumText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showToast(String.valueOf(bookInfo.getComments().get(0).getId()));
							}
						});
						mHeadViewHolder.likeNumText.setText(String.valueOf(commentItem.getLikeNum()));
						mHeadViewHolder.bookCommentLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mType != OPEN_WANT_BOOK && !wantFlg) {
									BookCommentActivity.open(mContext, String.valueOf(bookInfo.getComments().get(0).id),
											String.valueOf(bookInfo.getComments().get(0).userId), bookInfo, "release");
								} else {
									BookCommentActivity.open(mContext, String.valueOf(bookInfo.getComments().get(0).id),
											String.valueOf(bookInfo.getComments().get(0).userId), bookInfo, "want");
								}
							}
						});
						// 点赞判断
						if (bookInfo.getComments().get(0).isLikeFlg()) {
							mHeadViewHolder.likeImage.setImageResource(R.drawable.icon_zan_comment_s);
						} else {
							mHeadViewHolder.likeImage.setImageResource(R.drawable.icon_zan_comment);
						}
						mHeadViewHolder.likeImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A like applies only when the comment is not liked yet and was
								// not written by the active user. The count and flag change in
								// bookInfo too, so the liked state survives a header rebind;
								// addZan is sent afterwards.
								if (!bookInfo.getComments().get(0).isLikeFlg() && !getActiveUserId().equals(
										String.valueOf(bookInfo.getComments().get(0).userId))) {
									mHeadViewHolder.likeNumText.setText(String.valueOf(bookInfo.getComments().get(0).getLikeNum() + 1));
									bookInfo.getComments().get(0).setLikeNum(bookInfo.getComments().get(0).getLikeNum() + 1);
									bookInfo.getComments().get(0).setLikeFlg(true);
									mHeadViewHolder.likeImage.setImageResource(R.drawable.icon_zan_comment_s);
									addZan(String.valueOf(bookInfo.getComments().get(0).getId()));
								}
							}
						});
						// A second comment in the list fills slot two with the same view, click
						// and like handling, at index 1.
						if (bookInfo.getComments().size() > 1) {
							mHeadViewHolder.bookComment2Layout.setVisibility(View.VISIBLE);
							BookComment commentItem2 = bookInfo.getComments().get(1);
							mHeadViewHolder.commentText2.setText(commentItem2.getContent());
							mHeadViewHolder.commentTimeText2.setText(DateUtils.formatRecentTime(commentItem2.getCreateTime()));
							mHeadViewHolder.commentNumText2.setText(String.valueOf(commentItem2.getReplyNum()));
							mHeadViewHolder.commentNumText2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									showToast(String.valueOf(bookInfo.getComments().get(1).getId()));
								}
							});
							mHeadViewHolder.likeNumText2.setText(String.valueOf(commentItem2.getLikeNum()));
							if (bookInfo.getComments().get(1).isLikeFlg()) {
								mHeadViewHolder.likeImage2.setImageResource(R.drawable.icon_zan_comment_s);
							} else {
								mHeadViewHolder.likeImage2.setImageResource(R.drawable.icon_zan_comment);
							}
							mHeadViewHolder.bookComment2Layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mType != OPEN_WANT_BOOK && !wantFlg) {
										BookCommentActivity.open(mContext, String.valueOf(bookInfo.getComments().get(1).id),
												String.valueOf(bookInfo.getComments().get(1).userId), bookInfo, "release");
									} else {
										BookCommentActivity.open(mContext, String.valueOf(bookInfo.getComments().get(1).id),
												String.valueOf(bookInfo.getComments().get(1).userId), bookInfo, "want");
									}
								}
							});
							mHeadViewHolder.likeImage2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!bookInfo.getComments().get(1).isLikeFlg() && !getActiveUserId().equals(
											String.valueOf(bookInfo.getComments().get(1).userId))) {
										mHeadViewHolder.likeNumText2.setText(String.valueOf(bookInfo.getComments().get(1).getLikeNum()
												+ 1));
										bookInfo.getComments().get(1).setLikeNum(bookInfo.getComments().get(1).getLikeNum() + 1);
										mHeadViewHolder.likeImage2.setImageResource(R.drawable.icon_zan_comment_s);
										bookInfo.getComments().get(1).setLikeFlg(true);
										addZan(String.valueOf(bookInfo.getComments().get(1).getId()));
									}
								}
							});
							// The divider shows only when both slots are filled.
							mHeadViewHolder.bottomLine.setVisibility(View.VISIBLE);
						} else {
							mHeadViewHolder.bottomLine.setVisibility(View.GONE);
							mHeadViewHolder.bookComment2Layout.setVisibility(View.GONE);
						}
					} else {
						mHeadViewHolder.bottomLine.setVisibility(View.GONE);
						mHeadViewHolder.myOpinionLayout.setVisibility(View.GONE);
						mHeadViewHolder.bookCommentLayout.setVisibility(View.GONE);
						mHeadViewHolder.bookComment2Layout.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, final int position) {
			// Each row is one user from commentList, looked up by the position passed in. The
			// click handlers look the row up again by that position when they fire.
			final CommentViewHolder mCommentViewHolder = (CommentViewHolder) holder;
			Debugs.d("ccc", "3");
			// Rows are bound only when commentList has entries, so an empty list leaves the holder
			// untouched.
			if (commentList.size() > 0) {
				final BookCommentUsers item = commentList.get(position);
				mCommentViewHolder.userNameText.setText(item.getUserName());
				// For a match count of 3 the text reads "成功匹配  3本"; zero or below clears the text.
				if (item.getMatchNum() > 0) {
					mCommentViewHolder.rightText.setText("成功匹配  " + String.valueOf(item.getMatchNum()) + "本");
				} else {
					mCommentViewHolder.rightText.setText("");
				}
				// Sex code 1 selects the blue head background; every other value selects pink.
				if (item.getUserSex() == 1) {
					mCommentViewHolder.headBgImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_head_blue));
				} else {
					mCommentViewHolder.headBgImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_head_pink));
				}
				// Tapping the row's top area opens that user's shelf in OPEN_APPLY mode.
				mCommentViewHolder.topLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						OtherBookShelfActivity.open(mContext, String.valueOf(item.getUserId()), OtherBookShelfActivity.OPEN_APPLY);
					}
				});
				mCommentViewHolder.portraitImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The signed-in account's id is compared as a string with the row's user
						// id: a match opens the user's own profile, anything else opens the other
						// user's profile.
						if (getAccount().getUserId().equals(String.valueOf(item.getUserId()))) {
							UserInfoActivity.launch(mContext);
						} else {
							OtherUserInfoActivity.lanuch(mContext, String.valueOf(item.getUserId()));
						}
					}
				});
				// Distance text comes from DistanceFormatter, and the avatar loads with the avatar
				// displayer.
				mCommentViewHolder.distanceText.setText(DistanceFormatter.format(item.getDistance()));
				Volley.getInstance().loadImage(item.getUserPhotoUrl(), mCommentViewHolder.portraitImage, displayer);
				// The row's more link passes 0 and the row's user id, and is tagged like the other
				// links by mType and wantFlg.
				mCommentViewHolder.moreText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mType != OPEN_WANT_BOOK && !wantFlg) {
							BookOpinionActivity.open(mContext, String.valueOf(mBookId), bookInfo.getBook().getTitle(), 0,
									String.valueOf(item.getUserId()), "release");
						} else {
							BookOpinionActivity.open(mContext, String.valueOf(mBookId), bookInfo.getBook().getTitle(), 0,
									String.valueOf(item.getUserId()), "want");
						}
					}
				});
				// A row shows up to two of the user's comments. Two or more fill both slots and
				// show all three dividers and the more link. Exactly one hides slot two, line2 and
				// the more link. None, or a null list, hides every comment view.
				List<BookComment> bookCommentItems = item.getCommentVos();
				if (bookCommentItems != null) {
					if (bookCommentItems.size() > 0) {
						BookComment commentItem = bookCommentItems.get(0);
						if (bookCommentItems.size() > 1) {
							mCommentViewHolder.bookCommentLayout.setVisibility(View.VISIBLE);
							mCommentViewHolder.bookComment2Layout.setVisibility(View.VISIBLE);
							mCommentViewHolder.line1.setVisibility(View.VISIBLE);
							mCommentViewHolder.line2.setVisibility(View.VISIBLE);
							mCommentViewHolder.line3.setVisibility(View.VISIBLE);
							BookComment commentItem2 = bookCommentItems.get(1);
							mCommentViewHolder.commentText2.setText(commentItem2.getContent());
							mCommentViewHolder.commentTimeText2.setText(DateUtils.formatRecentTime(commentItem2.getCreateTime()));
							mCommentViewHolder.commentNumText2.setText(String.valueOf(commentItem2.getReplyNum()));
							mCommentViewHolder.commentNumText2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									showToast(String.valueOf(commentList.get(position).getCommentVos().get(1).getId()));
								}
							});
							mCommentViewHolder.likeNumText2.setText(String.valueOf(commentItem2.getLikeNum()));
							if (commentList.get(position).getCommentVos().get(1).isLikeFlg()) {
								mCommentViewHolder.likeImage2.setImageResource(R.drawable.icon_zan_comment_s);
							} else {
								mCommentViewHolder.likeImage2.setImageResource(R.drawable.icon_zan_comment);
							}
							mCommentViewHolder.bookComment2Layout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mType != OPEN_WANT_BOOK && !wantFlg) {
										BookCommentActivity.open(mContext, String.valueOf(commentList.get(position).getCommentVos()
												.get(1).id), String.valueOf(commentList.get(position).getCommentVos().get(1)
												.userId), bookInfo, "release");
									} else {
										BookCommentActivity.open(mContext, String.valueOf(commentList.get(position).getCommentVos()
												.get(1).id), String.valueOf(commentList.get(position).getCommentVos().get(1)
												.userId), bookInfo, "want");
									}
								}
							});
							mCommentViewHolder.likeImage2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// A row's like goes through whenever the comment is not liked
									// yet, and the count and flag are bumped in the model so
									// rebinding keeps them.
									if (!commentList.get(position).getCommentVos().get(1).isLikeFlg()) {
										mCommentViewHolder.likeNumText2.setText(String.valueOf(commentList.get(position).getCommentVos()
												.get(1).getLikeNum() + 1));
										commentList.get(position).getCommentVos().get(1)
												.setLikeNum(commentList.get(position).getCommentVos().get(1).getLikeNum() + 1);
										commentList.get(position).getCommentVos().get(1).setLikeFlg(true);
										mCommentViewHolder.likeImage2.setImageResource(R.drawable.icon_zan_comment_s);
										addZan(String.valueOf(commentList.get(position).getCommentVos().get(1).getId()));
									}
								}
							});
							mCommentViewHolder.moreText.setVisibility(View.VISIBLE);
						} else {
							mCommentViewHolder.moreText.setVisibility(View.GONE);
							mCommentViewHolder.line1.setVisibility(View.VISIBLE);
							mCommentViewHolder.line3.setVisibility(View.VISIBLE);
							mCommentViewHolder.line2.setVisibility(View.GONE);
							mCommentViewHolder.bookComment2Layout.setVisibility(View.GONE);
						}
						// The first-comment views and handlers are set whenever at least one
						// comment exists, after the one-or-two branch has set visibility.
						mCommentViewHolder.bookCommentLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mType != OPEN_WANT_BOOK && !wantFlg) {
									BookCommentActivity.open(mContext, String.valueOf(commentList.get(position).getCommentVos().get(0)
											.id), String.valueOf(commentList.get(position).getCommentVos().get(0).userId),
											bookInfo, "release");
								} else {
									BookCommentActivity.open(mContext, String.valueOf(commentList.get(position).getCommentVos().get(0)
											.id), String.valueOf(commentList.get(position).getCommentVos().get(0).userId),
											bookInfo, "want");
								}
							}
						});
						mCommentViewHolder.commentText.setText(commentItem.getContent());
						mCommentViewHolder.commentTimeText.setText(DateUtils.formatRecentTime(commentItem.getCreateTime()));
						mCommentViewHolder.commentNumText.setText(String.valueOf(commentItem.getReplyNum()));
						mCommentViewHolder.commentNumText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showToast(String.valueOf(commentList.get(position).getCommentVos().get(0).getId()));
							}
						});
						mCommentViewHolder.likeNumText.setText(String.valueOf(commentItem.getLikeNum()));
						if (commentList.get(position).getCommentVos().get(0).isLikeFlg()) {
							mCommentViewHolder.likeImage.setImageResource(R.drawable.icon_zan_comment_s);
						} else {
							mCommentViewHolder.likeImage.setImageResource(R.drawable.icon_zan_comment);
						}
						mCommentViewHolder.likeImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Same liked-flag rule as the second slot, applied to the comment
								// at index 0.
								if (!commentList.get(position).getCommentVos().get(0).isLikeFlg()) {
									mCommentViewHolder.likeNumText.setText(String.valueOf(commentList.get(position).getCommentVos()
											.get(0).getLikeNum() + 1));
									commentList.get(position).getCommentVos().get(0)
											.setLikeNum(commentList.get(position).getCommentVos().get(0).getLikeNum() + 1);
									commentList.get(position).getCommentVos().get(0).setLikeFlg(true);
									mCommentViewHolder.likeImage.setImageResource(R.drawable.icon_zan_comment_s);
									addZan(String.valueOf(commentList.get(position).getCommentVos().get(0).getId()));
								}
							}
						});
						mCommentViewHolder.bookCommentLayout.setVisibility(View.VISIBLE);
					} else {
						mCommentViewHolder.moreText.setVisibility(View.GONE);
						mCommentViewHolder.line1.setVisibility(View.GONE);
						mCommentViewHolder.line2.setVisibility(View.GONE);
						mCommentViewHolder.line3.setVisibility(View.GONE);
						mCommentViewHolder.bookComment2Layout.setVisibility(View.GONE);
						mCommentViewHolder.bookCommentLayout.setVisibility(View.GONE);
					}
				} else {
					mCommentViewHolder.moreText.setVisibility(View.GONE);
					mCommentViewHolder.line1.setVisibility(View.GONE);
					mCommentViewHolder.line2.setVisibility(View.GONE);
					mCommentViewHolder.line3.setVisibility(View.GONE);
					mCommentViewHolder.bookComment2Layout.setVisibility(View.GONE);
					mCommentViewHolder.bookCommentLayout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Maps each view type to a layout: the header layout for 32767 and the comment row for
			// 0. Any other type returns null.
			RecyclerView.ViewHolder viewHolder = null;
			View view;
			switch (viewType) {
			case 32767:// 头部
				view = mInflater.inflate(R.layout.book_info_head_layout, parent, false);
				viewHolder = new HeadViewHolder(view);
				break;
			case 0:// 评论项
				view = mInflater.inflate(R.layout.book_comment_item_layout, parent, false);
				viewHolder = new CommentViewHolder(view);
				break;
			}
			return viewHolder;
		}

		public class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			/**
			 * Views are looked up once per holder, so bindHeader only sets data, visibility and
			 * listeners on each rebind.
			 */
			RelativeLayout otherOpinionLayout;
			private TextView moreText;
			private ImageView bookCoverImage;
			private TextView bookNameText;
			private TextView authorNameText;
			private RatingBar doubanRatingBar;
			private TextView doubanRatingText;
			private TextView bookAboutText;
			private View bottomLine;
			private RelativeLayout myOpinionLayout;
			private TextView commentCountText;
			private RelativeLayout bookCommentLayout;
			private ImageView rightArrowImage;
			private TextView commentText;
			private RelativeLayout bottomLayout;
			private TextView commentTimeText;
			private TextView commentNumText;
			private ImageView commentImage;
			private TextView likeNumText;
			private ImageView likeImage;
			private RelativeLayout bookComment2Layout;
			private ImageView rightArrowImage2;
			private TextView commentText2;
			private RelativeLayout bottomLayout2;
			private TextView commentTimeText2;
			private TextView commentNumText2;
			private ImageView commentImage2;
			private TextView likeNumText2;
			private ImageView likeImage2;

			public HeadViewHolder(View itemView) {
				super(itemView);
				otherOpinionLayout = (RelativeLayout) itemView.findViewById(R.id.other_opinion_ly);
				moreText = (TextView) itemView.findViewById(R.id.tv_more);
				bookCoverImage = (ImageView) itemView.findViewById(R.id.book_cover_iv);
				bookNameText = (TextView) itemView.findViewById(R.id.book_name_tv);
				authorNameText = (TextView) itemView.findViewById(R.id.author_name_tv);
				doubanRatingBar = (RatingBar) itemView.findViewById(R.id.dou_ban_grade_rb);
				doubanRatingText = (TextView) itemView.findViewById(R.id.dou_ban_grade_num_tv);
				bookAboutText = (TextView) itemView.findViewById(R.id.book_about_tv);
				bottomLine = (View) itemView.findViewById(R.id.bottom_line);
				myOpinionLayout = (RelativeLayout) itemView.findViewById(R.id.my_opinion_ly);
				commentCountText = (TextView) itemView.findViewById(R.id.tv_commentCount);
				bookCommentLayout = (RelativeLayout) itemView.findViewById(R.id.book_comment);
				rightArrowImage = (ImageView) itemView.findViewById(R.id.iv_right);
				commentText = (TextView) itemView.findViewById(R.id.comment_tv);
				bottomLayout = (RelativeLayout) itemView.findViewById(R.id.bottom_ly);
				commentTimeText = (TextView) itemView.findViewById(R.id.comment_time_tv);
				commentNumText = (TextView) itemView.findViewById(R.id.comment_num_tv);
				commentImage = (ImageView) itemView.findViewById(R.id.comment_iv);
				likeNumText = (TextView) itemView.findViewById(R.id.like_num_tv);
				likeImage = (ImageView) itemView.findViewById(R.id.like_iv);
				bookComment2Layout = (RelativeLayout) itemView.findViewById(R.id.book_comment2);
				rightArrowImage2 = (ImageView) itemView.findViewById(R.id.iv_right2);
				commentText2 = (TextView) itemView.findViewById(R.id.comment_tv2);
				bottomLayout2 = (RelativeLayout) itemView.findViewById(R.id.bottom_ly2);
				commentTimeText2 = (TextView) itemView.findViewById(R.id.comment_time_tv2);
				commentNumText2 = (TextView) itemView.findViewById(R.id.comment_num_tv2);
				commentImage2 = (ImageView) itemView.findViewById(R.id.comment_iv2);
				likeNumText2 = (TextView) itemView.findViewById(R.id.like_num_tv2);
				likeImage2 = (ImageView) itemView.findViewById(R.id.like_iv2);
			}

			@Override
			public void onClick(View v) {
			}
		}

		private class CommentViewHolder extends RecyclerView.ViewHolder {

			/**
			 * Row views looked up once per holder. bindItem toggles line1 to line3, the more link
			 * and both comment blocks according to how many comments the row carries.
			 */
			private View line1;
			private View line2;
			private View line3;
			private View line4;
			private RelativeLayout topLayout;
			private TextView moreText;
			private ImageView headBgImage;
			private ImageView portraitImage;
			private TextView userNameText;
			private TextView distanceText;
			private TextView rightText;
			private RelativeLayout bookComment2Layout;
			private TextView commentText2;
			private TextView commentTimeText2;
			private TextView commentNumText2;
			private ImageView commentImage2;
			private TextView likeNumText2;
			private ImageView likeImage2;
			private RelativeLayout bookCommentLayout;
			private TextView commentText;
			private TextView commentTimeText;
			private TextView commentNumText;
			private ImageView commentImage;
			private TextView likeNumText;
			private ImageView likeImage;

			public CommentViewHolder(View itemView) {
				super(itemView);
				line1 = (View) itemView.findViewById(R.id.line1);
				line2 = (View) itemView.findViewById(R.id.line2);
				line3 = (View) itemView.findViewById(R.id.line3);
				line4 = (View) itemView.findViewById(R.id.line4);
				topLayout = (RelativeLayout) itemView.findViewById(R.id.top_ly);
				moreText = (TextView) itemView.findViewById(R.id.tv_more);
				headBgImage = (ImageView) itemView.findViewById(R.id.iv_head_bg);
				portraitImage = (ImageView) itemView.findViewById(R.id.person_portrait_iv);
				userNameText = (TextView) itemView.findViewById(R.id.user_name);
				distanceText = (TextView) itemView.findViewById(R.id.distance);
				rightText = (TextView) itemView.findViewById(R.id.tv_right);
				bookComment2Layout = (RelativeLayout) itemView.findViewById(R.id.book_comment2);
				commentText2 = (TextView) itemView.findViewById(R.id.comment_tv2);
				commentTimeText2 = (TextView) itemView.findViewById(R.id.comment_time_tv2);
				commentNumText2 = (TextView) itemView.findViewById(R.id.comment_num_tv2);
				commentImage2 = (ImageView) itemView.findViewById(R.id.comment_iv2);
				likeNumText2 = (TextView) itemView.findViewById(R.id.like_num_tv2);
				likeImage2 = (ImageView) itemView.findViewById(R.id.like_iv2);

				bookCommentLayout = (RelativeLayout) itemView.findViewById(R.id.book_comment);
				commentText = (TextView) itemView.findViewById(R.id.comment_tv);
				commentTimeText = (TextView) itemView.findViewById(R.id.comment_time_tv);
				commentNumText = (TextView) itemView.findViewById(R.id.comment_num_tv);
				commentImage = (ImageView) itemView.findViewById(R.id.comment_iv);
				likeNumText = (TextView) itemView.findViewById(R.id.like_num_tv);
				likeImage = (ImageView) itemView.findViewById(R.id.like_iv);
			}
		}
	}

	/**
	 * Posts a like for a comment as the active user. Callers have already updated the count and
	 * icon, so the response is only logged: an id above 0 logs a success line, and errors log the
	 * error.
	 */
	public void addZan(String id) {
		String url = mApp.getBaseUrl() + "/exchangebook/infoCommentZan/save";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentId", id);
		params.put("userId", getActiveUserId());
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("dev", response);
				if (response != null) {
					OperationResult mOperationResult = JsonModel.parseObject(response, OperationResult.class);
					if (mOperationResult.getId() > 0) {
						Debugs.d("dev", "点赞");
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("dev", error.toString());
			}
		};
		StringRequest request = new StringRequest(Request.Method.POST, url, params, listener, errorListener);
		Volley.getInstance().request(request);
	}

	/**
	 * Receives the "add_book_comment" broadcast while this screen is registered between
	 * onViewCreated and onDestroy.
	 */
	private class CommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Each comment added elsewhere reloads only the header, with start 0 and count 2, not
			// the list below.
			if (intent.getAction().equals("add_book_comment")) {
				getBookInfo("0", "2");
			}
		}
	}

	private void requestAddWantLook(String content) {
		// Shows the progress loader, which either outcome hides again.
		showLoad();// 弹出等待框
		String url = mApp.getBaseUrl() + "/exchangebook/want/save";
		GsonRequest<AddWantResult> mAddWantRequest = new GsonRequest<AddWantResult>(Request.Method.POST, url, AddWantResult.class,
				new Response.Listener<AddWantResult>() {
					@Override
					public void onResponse(AddWantResult response) {
						hideLoad();
						if (response != null) {
							// Code 0 means the book is now wanted. wantFlg switches paging, clicks
							// and the bottom bar to the want view; the header and the first
							// release page reload, the dialog closes, and shelf screens are told
							// by broadcast. Other codes toast the server's message and leave the
							// dialog open.
							if (response.getCode() == 0) {
								wantFlg = true;
								setBottomMenu(3);
								getBookInfo("0", "2");
								// This first release page is appended to whatever commentList
								// already holds.
								getReleaseList("0", "10", 2);
								builder.dismiss();
								sendBroadcast(new Intent("book_shelf_look_refresh"));
							} else {
								ToastHelper.showShortToast(mContext, response.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideLoad();
					}
				});
		// Parameters are the active user, the current book id and the idea text, so mBookId must
		// already be set.
		mAddWantRequest.addParams(RequestParamsBuilder.buildAddWantParams(getActiveUserId(), mBookId, content));
		Volley.getInstance().request(mAddWantRequest);
	}

	private String getActiveUserId() {
		return AccountManager.getInstance().getActiveUserId();
	}

	private void requestServerBookInfoData(int mBookId) {
		showBgLoad();
		// Detail lookup by server id, used when the entry type is not a shelf. Only a response
		// carrying an ISBN moves on to requestBookIsUpload; otherwise the loader hides and the
		// flow stops.
		String url = mApp.getBaseUrl() + "/exchangebook/info/queryBookDetailsVo/" + mBookId;
		GsonRequest<Book2> bookReq = new GsonRequest<Book2>(Request.Method.GET, url, Book2.class, new Response.Listener<Book2>() {
			@Override
			public void onResponse(Book2 response) {
				hideBgLoad();
				if (response != null && response.getIsbn() != null) {
					mBookInfoBean = response;
					if (mBookInfoBean != null) {
						tv_title.setText(mBookInfoBean.getTitle());
					}
					requestBookIsUpload(mBookInfoBean.getIsbn());// 检测图书在后台是否存在
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideBgLoad();
				mBgLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
			}
		});
		Volley.getInstance().request(bookReq);
	}

	private void requestDoubanBookInfoData(String isbn) {
		// Looks the book up by ISBN. A failure shows the no-book message in place of the loader.
		DoubanBookApi.getInstance().getBookByIsbn(isbn, new DoubanBookApi.ApiCallback<Book2>() {
			@Override
			public void onSuccess(Book2 book) {
				hideBgLoad();
				Debugs.d("nullbook", book.toString());
				mBookInfoBean = book;
				if (mBookInfoBean != null) {
					tv_title.setText(mBookInfoBean.getTitle());
				}
				// Both lookups end here: the ISBN is sent to the server to get its id and this
				// user's want and release flags.
				requestBookIsUpload(mBookInfoBean.getIsbn());// 检测图书在后台是否存在
			}

			@Override
			public void onError(VolleyError error) {
				hideBgLoad();
				Debugs.d("nullbook", error.toString());
				mBgLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
			}
		});
	}

	private void requestBookIsUpload(String iSbn) {
		// The loader shown here is hidden by getBookInfo once an id is known, or by this request's
		// error listener. A response with a null id changes nothing.
		showBgLoad();// 弹出等待框
		// Uses getAccount().getUserId() as the user, where the other requests use AccountManager's
		// active user id.
		String url = mApp.getBaseUrl() + "/exchangebook/info/outBookId/" + iSbn + "?userId=" + getAccount().getUserId();
		GsonRequest<BookStatusResponse> request = new GsonRequest<BookStatusResponse>(Request.Method.GET, url,
				BookStatusResponse.class, new Response.Listener<BookStatusResponse>() {
					@Override
					public void onResponse(BookStatusResponse response) {
						// A positive id means the book already exists on the server. The id goes
						// to the bean and to mBookId, the flags are stored, and the header plus
						// the matching list load. Zero or below means the book must be saved
						// first.
						if (response != null && response.getId() != null) {
							if (response.getId() > 0) {
								// 通过返回的id 去请求图书详情
								mBookInfoBean.setId(response.getId());
								wantFlg = response.getWantFlg();
								releaseFlg = response.getReleaseFlg();
								mBookId = response.getId();
								// getBookInfo and the list requests come after the mBookId update
								// because their URLs read that field.
								getBookInfo("0", "2");
								if (wantFlg) {
									setBottomMenu(3);
									getReleaseList("0", "10", 2);
								} else if (releaseFlg) {
									setBottomMenu(1);
									getWantList("0", "10");
								} else {
									// With neither flag set, the write-idea bar shows and no list
									// loads.
									setBottomMenu(2);
								}
							} else {
								requestUploadBookData();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideBgLoad();
					}
				});
		Volley.getInstance().request(request);
	}

	/**
	 * Saves mBookInfoBean on the server and adopts the id it returns. It is reached only when the
	 * status lookup reports no positive id.
	 */
	private void requestUploadBookData() {
		showLoad();
		String url = mApp.getBaseUrl() + "/exchangebook/info/save";
		GsonRequest<IdResult> request = new GsonRequest<IdResult>(Request.Method.POST, url, IdResult.class,
				new Response.Listener<IdResult>() {
					@Override
					public void onResponse(IdResult response) {
						hideLoad();
						// The saved id replaces mBookId before getBookInfo, whose URL reads it.
						if (response != null && mBookInfoBean != null) {
							mBookInfoBean.setId(response.getId());
							mBookId = response.getId();
							getBookInfo("0", "2");
							// wantFlg and releaseFlg are not read from this response; they keep
							// their earlier values, false unless something set them before.
							if (wantFlg) {
								setBottomMenu(3);
								getReleaseList("0", "10", 2);
							} else if (releaseFlg) {
								setBottomMenu(1);
								getWantList("0", "10");
							} else {
								setBottomMenu(2);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideLoad();
					}
				});
		// Parameters come from mBookInfoBean, so the lookup that filled it must have succeeded
		// first.
		request.addParams(RequestParamsBuilder.buildBookParams(mBookInfoBean));
		Volley.getInstance().request(request);
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onViewCreated, so no header reload can run after the
		// activity is gone.
		unregisterReceiver(mBroadcastReciver);
		super.onDestroy();
	}

}
