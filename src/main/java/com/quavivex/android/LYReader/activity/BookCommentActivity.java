/*
 * Shows one book comment with its paged replies, lets the user reply to the comment or to a single
 * reply, and lets them share the book. open() packs the launch extras, and onViewCreated reads
 * them back and requests the first page. getCommentReplyList keeps the first page's whole response
 * in replyBean and collects reply rows from every page in commentList. ReplyAdapter draws its
 * header from replyBean and its rows from commentList. SaveCommentReply and addZan post to the
 * server and, on success, reload page 0 so that the header and the rows match the server again.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.AddWantResult;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.BookInfo4;
import com.quavivex.android.LYReader.model.CommentReplyList;
import com.quavivex.android.LYReader.model.BookComment;
import com.quavivex.android.LYReader.model.ReplyComment;
import com.quavivex.android.LYReader.model.OperationResult;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.model.MatchUser;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.DistanceFormatter;
import com.quavivex.android.LYReader.util.InputMethodUtil;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图书评论主页
 */
public class BookCommentActivity extends SimpleActivity implements View.OnClickListener {
	/** 图片显示 */
	private RoundedDisplayer displayer;
	/**
	 * Reply-input area section that onViewCreated always hides on this screen.
	 */
	private LinearLayout ll_addWant;

	/**
	 * Bottom edge of the window's visible frame as last measured, so the layout listener resizes
	 * rl_content only when that edge moves, for example when the soft keyboard opens or closes.
	 */
	private int mLastHeight;

	/**
	 * Id of the comment being shown; it forms part of the reply-list URL and is sent as commentId
	 * with every new reply.
	 */
	private String mCommentId;
	/**
	 * Author of the comment, compared with the active user id to hide the bottom reply bar and to
	 * choose the header's fallback data.
	 */
	private String commentUser;
	/**
	 * "want" selects the want-style share text and type; any other value, null included, shares as
	 * "release".
	 */
	private String shareType;
	/**
	 * Book taken from the intent; it is read only when building the share content.
	 */
	private BookInfo4 bookInfo;

	private View rl_content;
	/**
	 * Reply rows collected across pages: later pages append, and only a start=0 response clears
	 * it.
	 */
	private List<ReplyComment> commentList = new ArrayList<ReplyComment>();
	/**
	 * Whole response of the latest start=0 request; header binding, the data count and the
	 * bottom-bar send all wait until it is non-null.
	 */
	private CommentReplyList replyBean;

	private LinearLayout ll_reply;

	private EditText et_input;
	private ImageView iv_send;
	/**
	 * Reply dialog last built by publishComment, kept so a successful save can dismiss it.
	 */
	private AppCompatDialog builder;

	/**
	 * Opens this screen; the four extra keys must match the ones onViewCreated reads.
	 */
	public static void open(Context context, String commentId, String commentUser, BookInfo4 book, String shareType) {
		Intent intent = new Intent(context, BookCommentActivity.class);
		intent.putExtra("commentId", commentId);
		intent.putExtra("commentUser", commentUser);
		intent.putExtra("bookInfo", book);
		intent.putExtra("shareType", shareType);
		context.startActivity(intent);
	}

	/**
	 * Both the return icon and the share icon send their clicks to this activity's onClick.
	 */
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View rootView = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		((TextView) rootView.findViewById(R.id.tv_title)).setText("详情");
		rootView.findViewById(R.id.iv_return).setOnClickListener(this);
		ImageView iv = (ImageView) rootView.findViewById(R.id.iv_menu);
		iv.setImageResource(R.drawable.btn_share_selector);
		iv.setOnClickListener(this);
		return rootView;
	}
	@Override
	protected int getLayoutRes() {
		return R.layout.activity_book_info;
	}

	@Override
	protected void onViewCreated(View contentView, final Bundle savedInstanceState) {
		showBgLoad();
		displayer = new RoundedDisplayer(90, 0, R.drawable.bg_head_default, R.drawable.bg_head_default);
		// Reads back the extras that open() stored under the same keys.
		mCommentId = getIntent().getStringExtra("commentId");
		commentUser = getIntent().getStringExtra("commentUser");
		shareType = getIntent().getStringExtra("shareType");
		bookInfo = (BookInfo4) getIntent().getSerializableExtra("bookInfo");
		rl_content = contentView.findViewById(R.id.rl_content);
		ll_addWant = (LinearLayout) contentView.findViewById(R.id.ll_addWant);
		ll_addWant.setVisibility(View.GONE);
		ll_reply = (LinearLayout) contentView.findViewById(R.id.ll_reply);
		// The comment's author gets no bottom reply bar on their own comment; every other user
		// sees it.
		if (commentUser.equals(getActiveUserId())) {
			ll_reply.setVisibility(View.GONE);
		} else {
			ll_reply.setVisibility(View.VISIBLE);
		}

		et_input = (EditText) contentView.findViewById(R.id.et_input);
		iv_send = (ImageView) contentView.findViewById(R.id.iv_send);
		// Send starts disabled, and the watcher enables it only when the trimmed text is
		// non-empty, so an input of only spaces keeps it disabled.
		iv_send.setEnabled(false);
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
				boolean isEmpty = TextUtils.isEmpty(s.toString().trim());
				iv_send.setEnabled(!isEmpty);
			}
		});
		// Resizes rl_content to fit above the keyboard: height = visible bottom - rl_content top -
		// toolbar height, e.g. 1200 - 100 - 150 = 950 px. The mLastHeight check stops the
		// requestLayout call here from starting an endless chain of layout passes.
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				if (mLastHeight != rect.bottom) {
					mLastHeight = rect.bottom;
					ViewGroup.LayoutParams params = rl_content.getLayoutParams();
					params.height = rect.bottom - rl_content.getTop() - mToolbar.getHeight();
					rl_content.setLayoutParams(params);
					rl_content.requestLayout();
				}
			}
		});
		// First load: offset 0, page size 10, sent without loadTime.
		getCommentReplyList("0", "10", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			// Uses the share text and type that match shareType; the type string ends up in the
			// shared link.
			case R.id.iv_menu://分享
				if ("want".equals(shareType)) {
					shareContent(R.string.share_content_want, "want");
				} else {
					shareContent(R.string.share_content_publlish, "release");
				}
				break;
			case R.id.iv_send:
				String content = et_input.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					// A bottom-bar send goes out only after the first page has loaded, and it
					// passes null parents so the reply goes to the comment itself.
					if (replyBean != null) {
						SaveCommentReply(content,null,null);
					}
				}
				break;
		}
	}


	/**
	 * 分享该书
	 */
	private void shareContent(int resId, String type) {
		// Does nothing if the book info or its inner book is missing. The resource string is
		// formatted with the book name, and the link carries the book id, the active user id and
		// the type.
		if (bookInfo != null) {
			Book2 book = bookInfo.getBook();
			if (book != null) {
				ThirdShareActivity.builderShare()
						.setContent(String.format(getString(resId), book.getBookName()))
						.setImageUrl(book.getCoverUrl())
						.setTitle(book.getBookName())
						.setTargetUrl(mApp.getBaseUrl() + "/views/app/exchangebook/find_book.html?bookId=" + book.getBookId() + "&userId=" + getActiveUserId() + "&type=" + type)
						.setListener(new ShareContentListener())
						.setBookId(String.valueOf(book.getBookId()))
						.share(mContext);
			}
		}
	}


	/**
	 * Builds and shows a dialog for replying to one reply. replyName sets the hint, and parentId
	 * and parentUserId are passed unchanged to SaveCommentReply. The dialog is stored in builder
	 * so that the success handler can close it.
	 */
	public void publishComment(final String replyName, final String parentId, final String parentUserId) {
		builder = new AppCompatDialog(mContext);
		builder.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
		builder.setContentView(R.layout.dialog_input_layout);
		builder.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		final TextView changeNumText = (TextView) builder.findViewById(R.id.tv_change_num);
		final EditText text = (EditText) builder.findViewById(R.id.idea_et);
		if (replyName != null) {
			text.setHint("回复:" + replyName + "");
		}
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the raw length, spaces included.
				changeNumText.setText(String.valueOf(s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		builder.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Debugs.d("jdoe", "发表评论");
				// Only a completely empty field is refused here; the text is sent untrimmed.
				if (TextUtils.isEmpty(text.getText().toString())) {
					showToast("评论不能为空");
				} else {
					SaveCommentReply(text.getText().toString(), parentId, parentUserId);
				}
			}
		});
		builder.show();
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		// Header rows and reply rows are both drawn by ReplyAdapter, using this activity's fields.
		return new ReplyAdapter();
	}

	@Override
	protected void requestDatas(int start, int count) {
		// Called for paging with the next start offset; page size stays 10, and loadTime is added
		// through the true flag.
		getCommentReplyList(String.valueOf(start), "10", true);
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	/**
	 * 获取评论回复列表
	 */
	private void getCommentReplyList(final String start, final String count, boolean isPullUpRefresh) {
		final String url;
		if (isPullUpRefresh) {
			url = CommentReplyList.commentListUrl + mCommentId + "?fromUserId=" + getActiveUserId() + "&start=" + start + "&count=" + count + "&loadTime=" + URLEncoder.encode(DateUtils.formatNow((String) null));
		} else {
			url = CommentReplyList.commentListUrl + mCommentId + "?fromUserId=" + getActiveUserId() + "&start=" + start + "&count=" + count;
		}

		Response.Listener<String> sucListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleListResult(response);
			}

			public void handleListResult(String response) {
				Debugs.d("jdoe", response);
				hideBgLoad();
				if (response != null) {
					List<ReplyComment> listBean;
					// A start of 0 replaces replyBean and clears the list. Later pages are parsed
					// into a local object and only their rows are used, so the header keeps the
					// first page's data.
					if (Integer.parseInt(start) == 0) {
						replyBean = JsonModel.parseObject(response, CommentReplyList.class);
						commentList.clear();
						listBean = replyBean.datas;
					} else {
						CommentReplyList result = JsonModel.parseObject(response, CommentReplyList.class);
						listBean = result.datas;
					}
					// 有新数据时追加到列表，否则说明已经到底了
					if (listBean != null && listBean.size() > 0) {
						commentList.addAll(listBean);
						mAdapter.notifyDataSetChanged();
						isLoading = false;
						// A full page means more may follow: with count "10", 10 rows give
						// hasNextPage true and 7 give false.
						if (listBean.size() == Integer.parseInt(count)) {
							hasNextPage = true;
						} else {
							hasNextPage = false;
						}
					} else {
						// No rows: only the adapter's last position is refreshed. The "reached the
						// end" toast is shown only for later pages, not for an empty first load.
						mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
						if (Integer.parseInt(start) != 0) {
							showToast("已经到底了");
						}
					}
				}
			}
		};
		Response.ErrorListener errLisenter = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("jdoe", error.toString());
				// On failure hasNextPage stays true and isLoading is cleared, so paging can ask
				// for the same page again.
				mLoadingView.showNetworkError();
				hasNextPage = true;
				isLoading = false;
				mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
				showToast("加载失败，请稍后重试!");
			}
		};
		StringRequest stringRequest = new StringRequest(url, sucListener, errLisenter);
		Volley.getInstance().request(stringRequest);
	}

	/**
	 * The header is enabled, so one header row comes before the rows from commentList.
	 */
	public class ReplyAdapter extends HeaderFooterAdapter {

		public ReplyAdapter() {
			super();
			setHeaderEnabled(true);
		}

		@Override
		public int getDataCount() {
			// Reports 0 until replyBean exists, even if commentList already has rows.
			if (replyBean != null && commentList != null) {
				return commentList.size();
			} else {
				return 0;
			}
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int position) {
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			if (replyBean != null) {
				MatchUser userVo = replyBean.userVo;
				if (userVo != null) {
					headerViewHolder.userNameText.setText(userVo.userName);
					headerViewHolder.distanceText.setText(DistanceFormatter.formatDistance(userVo.distance));
					Volley.getInstance().loadImage(userVo.userPhotoUrl, headerViewHolder.headView, displayer);
					if (userVo.userSex == 0) {
						headerViewHolder.headBgView.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_head_pink));
					} else {
						headerViewHolder.headBgView.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_head_blue));
					}
				} else if (commentUser.equals(getActiveUserId())) {
					User user = AccountManager.getInstance().getCurrentUser();
					headerViewHolder.userNameText.setText(user.getNickname());
					headerViewHolder.distanceText.setVisibility(View.GONE);
					Volley.getInstance().loadImage(user.getPhotoUrl(), headerViewHolder.headView, displayer);
					if (user.getSex() == 0) {
						headerViewHolder.headBgView.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_head_pink));
					} else {
						headerViewHolder.headBgView.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_head_blue));
					}
				}
				// The comment body, its time, reply count, like count and like icon come from
				// commentVo, and are left unset when it is absent.
				BookComment commentVo = replyBean.commentVo;
				if (commentVo != null) {
					headerViewHolder.commentText.setText(commentVo.content);
					headerViewHolder.timeText.setText(DateUtils.formatRecentTime(commentVo.createTime));
					headerViewHolder.commentNumText.setText(String.valueOf(commentVo.replyNum));
					headerViewHolder.likeNumText.setText(String.valueOf(commentVo.likeNum));
					if (commentVo.isLikeFlg()) {
						headerViewHolder.likeIcon.setImageResource(R.drawable.icon_zan_comment_s);
					} else {
						headerViewHolder.likeIcon.setImageResource(R.drawable.icon_zan_comment);
					}
				}
			}
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
			if (commentList != null && commentList.size() > 0) {
				commentViewHolder.contentText.setText(commentList.get(position).content);
				commentViewHolder.timeText.setText(DateUtils.formatRecentTime(commentList.get(position).createTime));
				commentViewHolder.fromNameText.setText(commentList.get(position).user.userName);
				Volley.getInstance().loadImage(commentList.get(position).user.userPhotoUrl, commentViewHolder.headImage, displayer);
				if (commentList.get(position).user.userSex.intValue() == 0) {
					commentViewHolder.headBgImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_head_pink));
				} else {
					commentViewHolder.headBgImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_head_blue));
				}
				// A reply to another reply shows "回复 name". The else branch clears both fields
				// because holders are recycled and may still show the previous row's text.
				if (commentList.get(position).parentUser != null) {
					commentViewHolder.toNameText.setText(commentList.get(position).parentUser.userName);
					commentViewHolder.replyLabel.setText("回复");
				} else {
					commentViewHolder.toNameText.setText("");
					commentViewHolder.replyLabel.setText("");
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder = null;
			// View type 32767 builds the header holder and 0 builds a reply row; any other type
			// gets a null holder here.
			switch (viewType) {
				// 头部
				case 32767:
					View headView = mInflater.inflate(R.layout.detail_head_layout, parent, false);
					viewHolder = new HeaderViewHolder(headView);
					break;
				// 回复条目
				case 0:
					View normarView = mInflater.inflate(R.layout.item_comment_detail_layout, parent, false);
					viewHolder = new CommentViewHolder(normarView);
					break;
				default:
					break;
			}
			return viewHolder;
		}

		/**
		 * The whole row is clickable and opens the reply dialog for that reply.
		 */
		private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			private RelativeLayout itemLayout;
			private TextView fromNameText;
			private TextView replyLabel;
			private TextView toNameText;
			private TextView contentText;
			private TextView timeText;
			private ImageView headImage;
			private ImageView headBgImage;

			public CommentViewHolder(View itemView) {
				super(itemView);
				itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_ly);
				itemLayout.setOnClickListener(this);
				fromNameText = (TextView) itemView.findViewById(R.id.from_name);
				replyLabel = (TextView) itemView.findViewById(R.id.reply_tv);
				toNameText = (TextView) itemView.findViewById(R.id.to_name);
				contentText = (TextView) itemView.findViewById(R.id.content_tv);
				timeText = (TextView) itemView.findViewById(R.id.time_tv);
				headImage = (ImageView) itemView.findViewById(R.id.bg_head);
				headBgImage = (ImageView) itemView.findViewById(R.id.iv_head_bg);
			}

			@Override
			public void onClick(View v) {
				// The adapter position goes through toDataPosition before it is used to index
				// commentList.
				int dataPosition = toDataPosition(getAdapterPosition());
				switch (v.getId()) {
					case R.id.item_ly:
						final ReplyComment replyComment = commentList.get(dataPosition);
						// Tapping your own reply does nothing, and the ids are compared as
						// strings. Other users' replies open the dialog with the reply's commentId
						// as parentId and its author's id as parentUserId.
						if (!getAccount().getUserId().equals(replyComment.user.userId + "")) {
							publishComment(replyComment.user.userName, replyComment.commentId + "", replyComment.user.userId + "");
						}
						break;
				}
			}
		}

		/**
		 * Holds the header views; commentIcon is looked up but never set in bindHeader.
		 */
		public class HeaderViewHolder extends RecyclerView.ViewHolder {
			private TextView userNameText;
			private TextView distanceText;
			private ImageView headView;
			private ImageView headBgView;
			private TextView commentText;
			private TextView timeText;
			private TextView commentNumText;
			private TextView likeNumText;
			private ImageView commentIcon;
			private ImageView likeIcon;

			public HeaderViewHolder(View itemView) {
				super(itemView);
				headBgView = (ImageView) itemView.findViewById(R.id.iv_head_bg);
				headView = (ImageView) itemView.findViewById(R.id.bg_head);
				commentIcon = (ImageView) itemView.findViewById(R.id.comment_iv);
				likeIcon = (ImageView) itemView.findViewById(R.id.like_iv);
				userNameText = (TextView) itemView.findViewById(R.id.user_name);
				distanceText = (TextView) itemView.findViewById(R.id.distance_tv);
				commentText = (TextView) itemView.findViewById(R.id.comment_tv);
				timeText = (TextView) itemView.findViewById(R.id.time_tv);
				commentNumText = (TextView) itemView.findViewById(R.id.comment_num_tv);
				likeNumText = (TextView) itemView.findViewById(R.id.like_num_tv);
			}

		}
	}

	/**
	 * Posts the comment id and the active user id to save a like. Errors are only logged, so the
	 * user gets no feedback when a like fails.
	 */
	public void addZan(final String id) {
		final String url = mApp.getBaseUrl() + "/exchangebook/infoCommentZan/save";
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("commentId", id);
		paramsMap.put("userId", getActiveUserId());
		Response.Listener<String> sucListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleZanResult(response);
			}

			public void handleZanResult(String response) {
				Debugs.d("jdoe", response);
				if (response != null) {
					OperationResult zanBean = JsonModel.parseObject(response, OperationResult.class);
					// A true result means the like was saved. The first page is then reloaded so
					// the header's like count and icon update.
					if (zanBean.getResult()) {
						//点赞成功并刷新数据
						getCommentReplyList("0", "10", false);
						Debugs.d("jdoe", "点赞");
					}
				}
			}
		};
		Response.ErrorListener errLisenter = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("jdoe", error.toString());
			}
		};
		// 1 为 POST 请求
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, paramsMap, sucListener, errLisenter);
		Volley.getInstance().request(stringRequest);
	}

	/**
	 * 新增评论回复
	 */
	private void SaveCommentReply(String content, String parentId, String parentUserId) {
		final String url = mApp.getBaseUrl() + "/exchangebook/infoCommentReply/save";
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("commentId", mCommentId);
		paramsMap.put("userId", getActiveUserId());
		//评论内容
		paramsMap.put("content", content);
		if (parentId != null) {
			//父id（可为空为空说明回复的是评论）
			paramsMap.put("parentId", parentId);
		}
		if (parentUserId != null) {
			//被回复人的ID（可为空为空说明回复的是评论）
			paramsMap.put("parentUserId", parentUserId);
		}
		Response.Listener<String> sucListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleReplyResult(response);
			}

			public void handleReplyResult(String response) {
				dismissProgressDialog();
				if (response != null) {
					Debugs.d("jdoe", response);
					AddWantResult addWantResult = JsonModel.parseObject(response, AddWantResult.class);
					if (addWantResult != null) {
						// Only code 0 counts as success: page 0 reloads, a broadcast goes out, the
						// bar input clears, the keyboard hides and the dialog closes. Any other
						// code dismisses the progress dialog and does nothing else.
						if (addWantResult.getCode().intValue() == 0) {
							Debugs.d("jdoe", addWantResult.getMessage());
							getCommentReplyList("0", "10", false);
							sendCommentBroad();
							et_input.setText("");
							InputMethodUtil.hideSoftInput(mContext);
							if(builder!= null  && builder.isShowing()){
								builder.dismiss();
							}
						}
					}
				}
			}
		};
		Response.ErrorListener errLisenter = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("评论失败");
			}
		};
		// 1 为 POST 请求
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, paramsMap, sucListener, errLisenter);
		// The progress dialog is shown before the request is queued, so it is already up when
		// either listener runs and dismisses it.
		showProgressDialog();
		Volley.getInstance().request(stringRequest);
	}
	private String getActiveUserId() {
		// Every server call here sends this id from AccountManager as the acting user.
		return AccountManager.getInstance().getActiveUserId();
	}

	/**
	 * Sends a broadcast with action "add_book_comment" and no extras, so any receiver registered
	 * for that action can refresh its comments.
	 */
	public void sendCommentBroad() {
		Intent it = new Intent();
		it.setAction("add_book_comment");
		mContext.sendBroadcast(it);
	}
}
