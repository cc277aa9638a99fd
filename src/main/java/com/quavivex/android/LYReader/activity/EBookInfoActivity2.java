/*
 * Shows one e-book's detail screen and its read, comment and purchase actions. onBaseCreate takes
 * the book id from the launching intent and registers a receiver, onCreateView binds the views,
 * and onViewCreated fetches the book record. When that record arrives it fills the header, price
 * row and bottom button, then fires three independent requests for tags, the first three comments
 * and up to three related books. Taps go through onClick to sharing, reading, downloading,
 * commenting, whole-book purchase or chapter purchase. The shared ebookInfo field is set by the
 * first fetch, read by most click paths, and updated by purchase, comment and broadcast handlers
 * so that setBottomState can redraw the button.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.activity.reader.ReaderActivity;
import com.quavivex.android.LYReader.download.BookDownloader;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.model.AddCommentResult;
import com.quavivex.android.LYReader.model.BookCommentDetail;
import com.quavivex.android.LYReader.model.BookComment2;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.BookInfo2;
import com.quavivex.android.LYReader.model.BookPriceItem;
import com.quavivex.android.LYReader.model.BookTag;
import com.quavivex.android.LYReader.model.OrderPayResult;
import com.quavivex.android.LYReader.model.PayOrder2;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;
import com.quavivex.android.LYReader.widget.BuyDialog;
import com.quavivex.android.LYReader.widget.CatalogDialog;
import com.quavivex.android.LYReader.widget.EbookInfoCommentDialog;
import com.quavivex.android.LYReader.widget.ExpandableTextView;
import com.quavivex.android.LYReader.widget.GridLayout;
import com.quavivex.android.LYReader.widget.LabelLayout;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EBookInfoActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which lanuch stores the book id and onBaseCreate reads it back.
	 */
	public static final String EBOOK_ID = "ebookId";

	private View rl_root;
	private LoadingView lv_root;

	/**
	 * Replaced in onBaseCreate by the intent extra, then used to build every per-book request URL
	 * and the comment and like parameters.
	 */
	private String ebookId = "";
	private TextView tv_menuTitle;
	private ImageView iv_menu;

	private ImageView iv_bookCover;
	private TextView tv_bookName;
	private TextView tv_author;
	private TextView tv_bookState;
	private TextView tv_bookSize;
	private TextView tv_bookScore;
	private RatingBar rb_bookScore;
	private LinearLayout ll_outBook;
	private LinearLayout ll_labels;
	private GridLayout gl_moreBook;
	private ExpandableTextView etv_descriptinfo;
	private LinearLayout ll_comment;
	private LinearLayout ll_moreComment;

	/**
	 * Book record from the first request, null until it arrives; rendering, click handling, the
	 * receiver and the purchase callbacks all read it, and purchases set its isOrder flag in
	 * place.
	 */
	private BookInfo ebookInfo;
	private LinearLayout ll_buyOrDownload;
	private TextView tv_readTry;
	private ProgressBar pb_loading;

	private LinearLayout ll_recommend;
	private LinearLayout ll_commentAll;
	private LabelLayout ll_bookLabel;
	/**
	 * True while a like or unlike request is in flight, so taps on any comment's like counter are
	 * ignored until that request's response or error clears it.
	 */
	private boolean isPraising;
	private BookInfoReceiver receiver;

	/**
	 * Both are created in onBaseCreate: round heads for comment avatars, and rounded covers with a
	 * default drawable for the main and recommended covers.
	 */
	private BitmapDisplayer userDisplayer;
	private BitmapDisplayer bookDisplayer;

	/**
	 * Starts this screen for the given book id; a null or empty id starts nothing.
	 */
	public static void lanuch(Context ctx, String id) {
		if (!TextUtils.isEmpty(id)) {
			Intent intent = new Intent(ctx, EBookInfoActivity2.class);
			intent.putExtra(EBOOK_ID, id);
			ctx.startActivity(intent);
		}
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null, false);
		tv_menuTitle = (TextView) view.findViewById(R.id.tv_title);
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
		// The share icon stays hidden until initBookInfo has a book, because the share handler
		// reads the book's name, cover and id.
		iv_menu.setVisibility(View.GONE);
		iv_menu.setImageResource(R.drawable.btn_share_selector);
		iv_menu.setOnClickListener(this);
		return view;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View v = mInflater.inflate(R.layout.activity_ebook_info2, container, false);
		initView(v);
		return v;
	}

	@Override
	protected void onViewCreated(View contentView, Bundle savedInstanceState) {
		// The book fetch starts only after the content views exist, because its callback writes
		// straight into them.
		getBookInfo();
	}

	/**
	 * Looks up every view the class writes to later and makes this activity the click listener for
	 * the cover, buy/download bar, comment, try-read, catalog and more-comments views; comment
	 * rows get their own listener in addBookComments.
	 */
	private void initView(final View v) {
		rl_root = v.findViewById(R.id.rl_root);
		lv_root = (LoadingView) v.findViewById(R.id.lv_root);
		pb_loading = (ProgressBar) v.findViewById(R.id.pb_loading);

		iv_bookCover = (ImageView) v.findViewById(R.id.iv_bookCover);
		iv_bookCover.setOnClickListener(this);
		ll_buyOrDownload = ((LinearLayout) v.findViewById(R.id.ll_buyOrDownload));
		ll_buyOrDownload.setOnClickListener(this);
		v.findViewById(R.id.tv_comment).setOnClickListener(this);
		tv_readTry = ((TextView) v.findViewById(R.id.tv_readTry));
		tv_readTry.setOnClickListener(this);

		tv_bookName = (TextView) v.findViewById(R.id.tv_bookName);
		tv_author = (TextView) v.findViewById(R.id.tv_author);
		tv_bookState = (TextView) v.findViewById(R.id.tv_bookState);
		tv_bookSize = (TextView) v.findViewById(R.id.tv_bookSize);
		tv_bookScore = (TextView) v.findViewById(R.id.tv_bookScore);
		rb_bookScore = (RatingBar) v.findViewById(R.id.rb_bookScore);

		ll_outBook = ((LinearLayout) v.findViewById(R.id.ll_outBook));
		etv_descriptinfo = ((ExpandableTextView) v.findViewById(R.id.etv_descriptinfo));
		v.findViewById(R.id.tv_catalog).setOnClickListener(this);

		ll_labels = (LinearLayout) v.findViewById(R.id.ll_labels);
		ll_bookLabel = (LabelLayout) v.findViewById(R.id.ll_bookLabel);
		ll_commentAll = ((LinearLayout) v.findViewById(R.id.ll_commentAll));
		ll_recommend = ((LinearLayout) v.findViewById(R.id.ll_recommend));
		ll_comment = ((LinearLayout) v.findViewById(R.id.ll_comment));
		ll_moreComment = ((LinearLayout) v.findViewById(R.id.ll_moreComment));
		ll_moreComment.setOnClickListener(this);
		gl_moreBook = (GridLayout) v.findViewById(R.id.gl_moreBook);

	}

	/**
	 * 请求书籍信息
	 */
	private void getBookInfo() {
		// refreshOrderState reuses this URL; the userId query lets the response carry this user's
		// isOrder state.
		String url = BookInfo.bookUrl + ebookId + "?userId=" + getAccount().getUserId();
		final GsonRequest<BookInfo> request = new GsonRequest<BookInfo>(url, BookInfo.class, new Response.Listener<BookInfo>() {

			@Override
			public void onResponse(BookInfo response) {
				// A null parsed body counts as no result and shows the empty-state image instead
				// of the content.
				if (response != null) {
					lv_root.hide();
					rl_root.setVisibility(View.VISIBLE);
					ebookInfo = response;
					initBookInfo();
				} else {
					lv_root.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				lv_root.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
			}
		});
		Volley.getInstance().request(request);

	}

	/**
	 * 设置书籍信息
	 */
	private void initBookInfo() {
		// With no book the screen is left untouched, and none of the follow-up requests start.
		if (ebookInfo != null) {
			tv_menuTitle.setText(ebookInfo.getBookName());
			iv_menu.setVisibility(View.VISIBLE);

			tv_bookName.setText(ebookInfo.getBookName());
			tv_author.setText(ebookInfo.getAuthor());
			Volley.getInstance().loadImage(ebookInfo.getCoverPath(), iv_bookCover, bookDisplayer);

			// For books that isUnicomBook accepts, the whole state, rating and price row is
			// hidden.
			if (isUnicomBook(ebookInfo)) {
				ll_outBook.setVisibility(View.GONE);
			} else {
				ll_outBook.setVisibility(View.VISIBLE);
				// Only update status "0" shows as finished; any other value, including null, shows
				// as ongoing.
				tv_bookState.setText("0".equals(ebookInfo.getUpdateStatus()) ? "已完结" : "连载中");
				// The bar gets half the star level, so a level of 7 shows 3.5 stars.
				rb_bookScore.setRating((float) (ebookInfo.getStarLevel() / 2.0));
				tv_bookScore.setText(String.valueOf(ebookInfo.getStarLevel()));

				// isFee "0" means free. Otherwise the price is the promotion price if positive,
				// else the limit price if positive, else the list price; with promotion 0, limit
				// 50 and list 80 the price shown is 50.
				if ("0".equals(ebookInfo.getIsFee())) {
					tv_bookSize.setText("免费");
				} else {
					String temp = getString(R.string.priceLedou, ebookInfo.getPromotionPriceCoin() > 0 ? ebookInfo.getPromotionPriceCoin()
							: ebookInfo.getLimitPriceCoin() > 0 ? ebookInfo.getLimitPriceCoin() : ebookInfo.getPriceCoin());

					// Only the formatted price is colored: the span covers the original text
					// length and is exclusive at both ends, so the unit suffix appended afterwards
					// keeps the default color.
					SpannableStringBuilder builder = new SpannableStringBuilder(temp);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ff3b6f));
					builder.setSpan(redSpan, 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// feeType "0" gives a per-book suffix and "1" a per-chapter one; any other
					// value, including null, is shown as a price per thousand characters.
					if ("0".equals(ebookInfo.getFeeType())) {
						builder.append("/本");
					} else if ("1".equals(ebookInfo.getFeeType())) {
						builder.append("/章");
					} else {
						builder.append("/千字");
					}

					tv_bookSize.setText(builder);
				}
			}

			setBottomState(ebookInfo);
			etv_descriptinfo.setText(ebookInfo.getIntroduce());

			// The three requests are independent, and each one makes its section visible only for
			// a non-empty list. They pass no error listener, so a failure changes nothing on
			// screen.
			getBookTags(ebookId);
			getBookComments(ebookId);
			getRecommendBook(ebookId);
		}
	}

	/**
	 * 是否是联通图书
	 */
	private boolean isUnicomBook(BookInfo bookInfo) {
		// True only when the book is non-null, has a non-empty outBookId and has sourceType 6.
		// Rendering, setBottomState and the buy/download tap all branch on it.
		return bookInfo != null && !TextUtils.isEmpty(bookInfo.getOutBookId()) && bookInfo.getSourceType() == 6;
	}

	/**
	 * 获取标签
	 */
	private void getBookTags(String bookId) {
		String url = mApp.getBaseUrl() + "/bookTag/" + bookId + "/tags";
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				// Tags are parsed from the raw string; a null or empty list leaves the label row
				// as it was.
				if (json != null) {
					List<BookTag> bookTagList = JsonModel.parseList(json, BookTag.class);
					if (bookTagList != null && !bookTagList.isEmpty()) {
						ll_labels.setVisibility(View.VISIBLE);
						ll_bookLabel.setLabelItems(bookTagList, mInflater);
					}
				}
			}
		}, null);
		Volley.getInstance().request(stringRequest);
	}

	/**
	 * 请求评论
	 */
	private void getBookComments(String bookId) {
		// start=0&count=3
		String url = App.getInstance().getBaseUrl() + "/book/comment/newList/" + bookId + "?start=0&count=3&userId=" + getAccount().getUserId();
		// Always asks for the first three comments. addBookComments shows the more-comments link
		// from the book's total count, not from this page.
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				if (json != null) {
					List<BookCommentDetail> mComments = JsonModel.parseList(json, BookCommentDetail.class);
					// An empty or failed refresh does not clear the rows already shown, so the
					// previous comments stay on screen.
					if (mComments != null && !mComments.isEmpty()) {
						addBookComments(mComments);
					}
				}
			}
		}, null);
		Volley.getInstance().request(stringRequest);
	}

	/**
	 * 请求推荐书籍
	 */
	private void getRecommendBook(String bookId) {
		// Asks for at most three related books, starting from the first.
		String url = mApp.getBaseUrl() + "/bookTag/relactionBooks?bookId=" + bookId + "&start=0&count=3";
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				if (json != null) {
					List<BookInfo2> bookInfo2List = JsonModel.parseList(json, BookInfo2.class);
					if (bookInfo2List != null && !bookInfo2List.isEmpty()) {
						addBookRecommends(bookInfo2List);
					}
				}
			}
		}, null);
		Volley.getInstance().request(stringRequest);
	}

	/**
	 * 设置底部按钮文字状态
	 */
	private void setBottomState(BookInfo bookInfo) {
		// Sets whether the buy/download bar is enabled and what the read button says. isUnicomBook
		// books and free or already-bought books disable the bar and show "read now"; every other
		// book keeps the bar enabled and offers a free trial. The purchase callbacks and
		// refreshOrderState call this again after setting isOrder.
		if (isUnicomBook(bookInfo)) {
			ll_buyOrDownload.setEnabled(false);
			tv_readTry.setText("立即阅读");
		} else if ("0".equals(bookInfo.getIsFee()) || bookInfo.isOrder()) {
			ll_buyOrDownload.setEnabled(false);
			tv_readTry.setText("立即阅读");
		} else {
			ll_buyOrDownload.setEnabled(true);
			tv_readTry.setText("免费试读");
		}
	}

	/**
	 * 添加推荐书籍
	 */
	private void addBookRecommends(final List<BookInfo2> books) {
		// Each grid cell inflates its own view with no parent, loads the cover with the same
		// displayer as the main cover, and on tap opens another instance of this screen for that
		// book's id.
		ll_recommend.setVisibility(View.VISIBLE);
		gl_moreBook.setAdapter(new GridLayout.GridAdapter() {

			@Override
			public int getCount() {
				return books.size();
			}

			@Override
			public View getView(int position) {
				final BookInfo2 book = books.get(position);
				View recommendView = mInflater.inflate(R.layout.activity_ebook_info_recommend, null);
				ImageView iv_bookCover = (ImageView) recommendView.findViewById(R.id.iv_bookCover);
				TextView tv_bookName = (TextView) recommendView.findViewById(R.id.tv_bookName);
				TextView tv_author = (TextView) recommendView.findViewById(R.id.tv_author);

				Volley.getInstance().loadImage(book.getCoverPath(), iv_bookCover, bookDisplayer);
				tv_bookName.setText(book.getBookName());
				tv_author.setText(book.getAuthor());

				recommendView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 进入书籍详情
						EBookInfoActivity2.lanuch(mContext, String.valueOf(book.getBookId()));
					}
				});
				return recommendView;
			}
		});
	}

	/**
	 * 添加评论
	 */
	private void addBookComments(List<BookCommentDetail> commentDetailList) {
		ll_commentAll.setVisibility(View.VISIBLE);
		// Old rows are removed first, so a refresh after posting a comment or after the
		// ebookInfo_Comment broadcast replaces the list instead of adding to it.
		ll_comment.removeAllViews();
		// The link depends on the book's stored comment count, not on the rows returned: a count
		// of 4 with three rows shows it, and a count of 3 hides it. comment() increments this
		// count locally after a successful post.
		ll_moreComment.setVisibility(ebookInfo.getCommentCount() > 3 ? View.VISIBLE : View.GONE);

		for (int i = 0; i < commentDetailList.size(); i++) {
			final BookCommentDetail comment = commentDetailList.get(i);

			// Inflated against ll_comment so the row gets its layout params, but attached only at
			// the end, after the listeners and tag are set.
			View commentView = mInflater.inflate(R.layout.activity_ebook_info_comment, ll_comment, false);

			ImageView iv_userHead = (ImageView) commentView.findViewById(R.id.iv_userHead);
			TextView tv_userName = (TextView) commentView.findViewById(R.id.tv_userName);
			RatingBar rb_score = (RatingBar) commentView.findViewById(R.id.rb_score);
			TextView tv_comment = (TextView) commentView.findViewById(R.id.tv_comment);
			TextView tv_time = (TextView) commentView.findViewById(R.id.tv_time);
			final TextView tv_msgCount = (TextView) commentView.findViewById(R.id.tv_msgCount);
			final TextView tv_zanCount = (TextView) commentView.findViewById(R.id.tv_zanCount);
			final TextView tv_addCount = (TextView) commentView.findViewById(R.id.tv_addCount);

			Volley.getInstance().loadImage(comment.getUserIcon(), iv_userHead, userDisplayer);
			// The avatar is selected only when userSex is exactly 2; a missing userVo or sex
			// leaves it unselected.
			iv_userHead.setSelected(comment.userVo != null && comment.userVo.userSex != null && comment.userVo.userSex == 2);
			tv_userName.setText(comment.getUsername());
			rb_score.setRating(comment.getStarsNum());
			tv_comment.setText(comment.getContent());
			tv_time.setText(comment.getCreateTime());

			tv_msgCount.setText(String.valueOf(comment.getCommentReplyNum()));
			tv_zanCount.setText(String.valueOf(comment.getSupportNum()));
			// isSupport 1 means the current user has liked this comment, and it is the value
			// supportComment checks to decide between liking and unliking.
			tv_zanCount.setSelected(comment.getIsSupport() == 1);

			// Each row gets one listener that captures that row's comment and views and dispatches
			// on the clicked view's id. Clicks on the row itself are handled under the rl_root
			// case, together with the reply counter.
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_userHead:// 点击头像进入用户中心
						// Ids are compared as strings: tapping your own avatar opens your profile,
						// and any other avatar opens that user's page.
						if (getAccount().getUserId().equals(String.valueOf(comment.getUserId()))) {
							UserInfoActivity.launch(mContext);
						} else {
							OtherUserInfoActivity.lanuch(mContext, String.valueOf(comment.getUserId()));
						}
						break;
					case R.id.rl_root:// 点击整条评论进入评论详情
					case R.id.tv_msgCount:
						CommentDetailActivity.lanuch(mContext, comment);
						break;
					case R.id.tv_zanCount:// 点击点赞
						// Liking is skipped while another like request is running and on the
						// user's own comment.
						if (!isPraising && !getAccount().getUserId().equals(String.valueOf(comment.getUserId()))) {
							supportComment(comment, tv_zanCount, tv_addCount);
						}
						break;
					}
				}
			};

			iv_userHead.setOnClickListener(onClickListener);
			tv_zanCount.setOnClickListener(onClickListener);
			tv_msgCount.setOnClickListener(onClickListener);
			commentView.setOnClickListener(onClickListener);

			View view_divider = commentView.findViewById(R.id.view_divider);
			// The last row hides its divider so the list does not end with a separator line.
			if (i == commentDetailList.size() - 1) {
				view_divider.setVisibility(View.GONE);
			}

			// The tag lets BookInfoReceiver find this row by comment id and update it in place.
			commentView.setTag(comment);
			ll_comment.addView(commentView);
		}
	}

	/**
	 * 点赞和取消点赞
	 */
	private void supportComment(final BookCommentDetail comment, final TextView tv_zanCount, final TextView tv_addCount) {
		// Set before the request and cleared in both callbacks, so it blocks like taps on every
		// row for the whole round trip.
		isPraising = true;

		String url = BookComment2.commentUrl + comment.getId() + "/user/" + getAccount().getUserId() + "/support";

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("commentId", String.valueOf(comment.getId())); // 评论id
		// Sends -1 to remove an existing like and 1 to add one, depending on the comment's current
		// isSupport.
		paramsMap.put("support", String.valueOf(comment.getIsSupport() == 1 ? -1 : 1)); // 1赞
		paramsMap.put("userId", getAccount().getUserId()); // 赞者id
		paramsMap.put("bookId", ebookId); // 书籍id
		paramsMap.put("commentSource", "0"); // 评论人来源

		final GsonRequest<BookComment2> request = new GsonRequest<BookComment2>(Request.Method.POST, url, BookComment2.class,
				new Response.Listener<BookComment2>() {

					@Override
					public void onResponse(BookComment2 bookComment) {
						isPraising = false;

						// The local count and flag change only when the server reports success; a
						// failure result or an error leaves the row as it was.
						if (bookComment != null && bookComment.getResult()) {
							// Liking adds one to the count and sets isSupport to 1, so 5 likes
							// become 6, and then plays the plus-one animation on tv_addCount.
							if (comment.getIsSupport() != 1) {// 赞
								comment.setSupportNum(comment.getSupportNum() + 1);
								comment.setIsSupport(1);

								// 刷新界面
								tv_zanCount.setSelected(true);
								tv_zanCount.setText(String.valueOf(comment.getSupportNum()));

								// Clearing any running animation and hiding the view first
								// restarts the effect on quick repeat likes instead of leaving an
								// earlier run visible.
								tv_addCount.clearAnimation();
								tv_addCount.setVisibility(View.INVISIBLE);
								Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.praise_readcircle);
								anim.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
										tv_addCount.setVisibility(View.VISIBLE);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										tv_addCount.setVisibility(View.INVISIBLE);
									}
								});
								tv_addCount.startAnimation(anim);
							} else {// 取消赞
								// Unliking subtracts one and sets isSupport to -1; only the value
								// 1 is treated as liked anywhere in this class, so -1 and 0 both
								// display as not liked.
								comment.setSupportNum(comment.getSupportNum() - 1);
								comment.setIsSupport(-1);

								// 刷新界面
								tv_zanCount.setSelected(false);
								tv_zanCount.setText(String.valueOf(comment.getSupportNum()));

								tv_addCount.clearAnimation();
								tv_addCount.setVisibility(View.INVISIBLE);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						isPraising = false;

					}
				});
		// The comment id and user id go both into the URL path and into this parameter map.
		request.addParams(paramsMap);
		Volley.getInstance().request(request);

	}

	/**
	 * Handles the three actions registered in onBaseCreate: a comment's like or reply state
	 * changed on another screen, a new comment was posted, or a book was bought elsewhere.
	 */
	private class BookInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignored once the activity is finishing, so a closing screen neither updates views
			// nor starts requests.
			if (isFinishing() || intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();

			if ("ebookInfo_praise".equals(action)) {
				BookCommentDetail retCommentBaen = (BookCommentDetail) intent.getSerializableExtra("EbookCommentBaen");
				if (retCommentBaen != null) {
					// Scans the shown rows for the one tagged with the same comment id. It copies
					// the reply count, like flag and like count into the tagged object, so later
					// like taps start from the new state, and redraws only those two counters.
					// Comments that are not on screen are ignored.
					for (int i = 0; i < ll_comment.getChildCount(); i++) {
						View commentView = ll_comment.getChildAt(i);
						if (commentView.getTag() instanceof BookCommentDetail) {
							BookCommentDetail oldCommentBaen = (BookCommentDetail) commentView.getTag();
							if (oldCommentBaen.getId() == retCommentBaen.getId()) {
								oldCommentBaen.setCommentReplyNum(retCommentBaen.getCommentReplyNum());
								oldCommentBaen.setIsSupport(retCommentBaen.getIsSupport());
								oldCommentBaen.setSupportNum(retCommentBaen.getSupportNum());

								TextView tv_msgCount = (TextView) commentView.findViewById(R.id.tv_msgCount);
								TextView tv_zanCount = (TextView) commentView.findViewById(R.id.tv_zanCount);

								tv_msgCount.setText(String.valueOf(retCommentBaen.getCommentReplyNum()));
								tv_zanCount.setText(String.valueOf(retCommentBaen.getSupportNum()));
								tv_zanCount.setSelected(retCommentBaen.getIsSupport() == 1);
								break;
							}
						}
					}
				}
			} else if ("ebookInfo_Comment".equals(action)) {
				// Refetches the first three comments; the stored comment count that controls the
				// more-comments link is not changed here.
				getBookComments(ebookId);
			} else if ("buy_book".equals(action) && ebookInfo != null) {
				String buyBookId = intent.getStringExtra("bookId");
				// Refreshes only when the broadcast's book id string equals this book's id, so
				// purchases of other books are ignored.
				if (String.valueOf(ebookInfo.getBookId()).equals(buyBookId)) {
					refreshOrderState();
				}
			}
		}

	}

	/**
	 * 从服务器刷新购买状态
	 */
	private void refreshOrderState() {
		// Refetches the same record but reads only isOrder. It can switch ownership on but never
		// off, and errors are ignored.
		String url = BookInfo.bookUrl + ebookId + "?userId=" + getAccount().getUserId();
		final GsonRequest<BookInfo> request = new GsonRequest<BookInfo>(url, BookInfo.class, new Response.Listener<BookInfo>() {

			@Override
			public void onResponse(BookInfo response) {
				if (response != null && ebookInfo != null && !isFinishing() && response.isOrder()) {
					ebookInfo.isOrder = true;
					setBottomState(ebookInfo);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		Volley.getInstance().request(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_menu:
			// Every share field comes from ebookInfo, which is why the share icon stays hidden
			// until the book has loaded.
			ThirdShareActivity
					.builderShare()
					.setContent(String.format(getString(R.string.share_content_ebook), ebookInfo.getBookName()))
					.setImageUrl(ebookInfo.getCoverPath())
					.setTitle(ebookInfo.getBookName())
					.setTargetUrl(mApp.getBaseUrl() + "/views/app/exchangebook/bookDetail.html?bookId=" + String.valueOf(ebookInfo.getBookId()))
					.setShareListener(new ShareContentListener()).setBookId(String.valueOf(ebookInfo.getBookId())).share(mContext);
			break;
		// The cover and the read button share this path. Books with an outBookId open the reader
		// with type "2" and one of three argument sets: sourceType 6, free or bought, or neither.
		// Books without an outBookId open the local file if free or bought and it exists, download
		// it first if it does not, and otherwise open with type "1".
		case R.id.iv_bookCover:// 试读
		case R.id.tv_readTry:
			// 免费试读
			if (!TextUtils.isEmpty(ebookInfo.getOutBookId())) {
				if (ebookInfo.getSourceType() == 6) {
					// 直接阅读联通内容
					ReaderActivity.open(this, Book.getReadBook(ebookInfo, "2", true, false, 0));
				} else if ("0".equals(ebookInfo.getIsFee()) || ebookInfo.isOrder()) {
					// 直接阅读联通内容
					ReaderActivity.open(this, Book.getReadBook(ebookInfo, "2", true, false, 1));
				} else {
					// 获取离线包试读
					ReaderActivity.open(this, Book.getReadBook(ebookInfo, "2", true, true, 1));
				}
			} else {
				// 离线包在线试读
				if ("0".equals(ebookInfo.getIsFee()) || ebookInfo.isOrder()) {
					// If the check passes, readBook opens the book at once; otherwise downLoadTry
					// fetches it and opens the reader when its listener reports -2.
					if (BookDownloader.hasEpubFileOrFree(String.valueOf(ebookInfo.getBookId()), true)) {
						// 在线阅读或是离线阅读
						readBook();
					} else {
						downLoadTry();
					}
				} else {
					// 直接阅读免费内容
					ReaderActivity.open(this, Book.getReadBook(ebookInfo, "1", true, true, 0));
				}
			}
			break;
		case R.id.tv_comment: {// 写评论
			EbookInfoCommentDialog dialog = new EbookInfoCommentDialog(mContext);
			dialog.setOnCommentListener(new EbookInfoCommentDialog.OnCommentListener() {

				@Override
				public void submit(float score, String commentText) {
					// The dialog's float score is truncated, so 4.5 stars is posted as "4".
					comment(String.valueOf((int) score), commentText);
				}
			});
			dialog.show();
			break;
		}
		case R.id.ll_buyOrDownload:// 购买或下载
			// Checked in this order: isUnicomBook books open directly, an existing local epub
			// opens, an owned book downloads, a per-book fee buys the whole book, and any other
			// fee type goes to chapter selection.
			if (isUnicomBook(ebookInfo)) {
				// 直接阅读联通内容
				readBookUnicom();
			} else if (BookDownloader.hasEpubFile(String.valueOf(ebookInfo.getBookId()))) {
				readBook();
			} else if (ebookInfo.isOrder()) {// 已购买直接下载
				// The per-user preference stored under ACTION_WIFI is read as an int; any non-zero
				// value while wifi is unavailable asks for confirmation before downloading.
				if (AppPreferences.getInstance().getSetupInt(ACTION_WIFI, getAccount().getUserId()) != 0 && !CommonUtils.isWifiAvailable(mContext)) {
					showBooleanDown();
				} else {
					downLoadTry();
				}
			} else {
				if ("0".equals(ebookInfo.getFeeType())) {// 购买
					// Uses the same promotion, limit, list priority as the header. A balance below
					// the price opens the recharge screen instead, for example a balance of 30
					// against a price of 50.
					int price = ebookInfo.getPromotionPriceCoin() > 0 ? ebookInfo.getPromotionPriceCoin() : (ebookInfo.getLimitPriceCoin() > 0 ? ebookInfo.getLimitPriceCoin() : ebookInfo.getPriceCoin());
					if (getAccount().getBalance() < price) {
						MyBalanceActivity.open(mContext);
					} else {
						BuyDialog buyDialog = new BuyDialog(mContext, price);
						buyDialog.setBuyListener(new BuyDialog.BuyListener() {

									@Override
									public void onBuy(BuyDialog dialog, int buyPrice) {
										buyBook(dialog, buyPrice);

									}
								});
						buyDialog.show();
					}
				} else {// 选择章节购买

					// Pricing other than per book is bought by chapter: getUnBuyCatalogs lists the
					// chapters not yet bought, and buyCatalog charges for the selection.
					getUnBuyCatalogs();
				}
			}
			break;

		case R.id.tv_catalog:// 目录
			BookCatalogActivity.open(mContext, ebookInfo);
			break;
		case R.id.ll_moreComment:// 更多评论
			CommentListActivity.lanuch(mContext, ebookId);
			break;
		}
	}

	/**
	 * 试读
	 */
	private void tryRead() {
		// Opens the reader from Book.getBookStruct with the current user id, type "1" and a final
		// true.
		ReaderActivity.open(this, Book.getBookStruct(ebookInfo, getAccount().getUserId(), "1", true));
	}

	/**
	 * 阅读联通
	 */
	private void readBookUnicom() {
		// Opens the reader with type "2", built from the book record and the current user id.
		ReaderActivity.open(this, Book.getBookStruct(ebookInfo, getAccount().getUserId(), "2"));

	}

	/**
	 * 非WiFi
	 */
	private static final String ACTION_WIFI = "wifi";

	/**
	 * Asks for confirmation before a download off wifi: cancel only closes the dialog, and
	 * download starts downLoadTry and then closes it.
	 */
	private void showBooleanDown() {
		final AppCompatDialog dialog = new AppCompatDialog(mContext);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
		dialog.setContentView(R.layout.dialog_wifi_download);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.down_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoadTry();
				dialog.cancel();
			}

		});
		dialog.show();
	}

	/**
	 * 下载试读
	 */
	private void downLoadTry() {
		// Shows the progress bar, and the downloader reports through onProgress. Values of 0 and
		// above are progress percentages, -2 hides the bar and opens the reader on the UI thread
		// through post, and any other negative value is only logged.
		pb_loading.setVisibility(View.VISIBLE);
		final BookDownloader downloader = new BookDownloader(mContext, (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE));
		downloader.setListener(new BookDownloader.DownloadListener2() {
			@Override
			public void onProgress(final int progress) {
				if (progress >= 0) {
					pb_loading.setProgress(progress);
					if (progress == 100) {
						Debugs.d("EBookInfo", "下载完成，开始阅读");
					}
				} else if (progress == -2) {
					pb_loading.post(new Runnable() {
						@Override
						public void run() {
							pb_loading.setVisibility(View.GONE);
							readBook();
						}
					});
				} else {
					Debugs.d("EBookInfo", "文件存在------------------------------------");
				}
			}
		});
		try {
			String lruContent = ebookInfo.getFilePath();
			// When mApp.status is non-zero and wifi is unavailable, the segment after the first
			// "8088" in the file path is appended to a different fixed host. A path without that
			// text is used unchanged.
			if (mApp.status != 0) {
				String[] splitData = lruContent.split("8088");
				if (splitData != null && splitData.length > 1) {
					if (!CommonUtils.isWifiAvailable(mContext)){
						lruContent = "http://readproxy.example"+ splitData[1];
					}
				}
			}
			
			// Any exception while starting the download shows a toast asking the user to enable
			// the system download manager, and the progress bar stays visible.
			downloader.startDownload(lruContent, String.valueOf(ebookInfo.getBookId()), true);
		} catch (Exception e) {
			showToast("需要进入应用程序管理器，找到已关闭界面，将在“下载管理器”启动");
			e.printStackTrace();
		}
	}

	/**
	 * 阅读书籍
	 */
	private void readBook() {
		// Opens the reader with type "1" from the book record; this runs when the file already
		// exists locally or when a download has finished.
		ReaderActivity.open(this, Book.getReadBook(ebookInfo, "1", false, false, 0));
	}

	/**
	 * 评论
	 */
	private void comment(String score, String commentContent) {
		// Posts the new comment with the truncated score. On success it increments the local
		// comment count, which can reveal the more-comments link, and refetches the first three
		// comments. A null, unparsable or unsuccessful result shows the failure toast.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("bookId", ebookId);
		paramsMap.put("content", commentContent);
		paramsMap.put("userId", getAccount().getUserId());
		paramsMap.put("username", getAccount().getUserName());
		paramsMap.put("commentSource", "0");
		paramsMap.put("starsNum", score);

		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				// The progress dialog shown before the request is dismissed on every outcome,
				// including errors.
				dismissProgressDialog();
				if (json != null) {
					AddCommentResult retApiBase = JsonModel.parseObject(json, AddCommentResult.class);
					if (retApiBase != null && retApiBase.isResult()) {
						showToast("评论成功");
						ebookInfo.setCommentCount(ebookInfo.getCommentCount() + 1);
						getBookComments(ebookId);
					} else {
						showToast("评论失败");
					}
				} else {
					showToast("评论失败");
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("评论失败");
				dismissProgressDialog();

			}
		};

		final StringRequest request = new StringRequest(Request.Method.POST, AddCommentResult.addCommentUrl, paramsMap, listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The override returns only this map, so the request carries a single fixed
				// authorization header.
				Map<String, String> headerMap = new HashMap<String, String>();
				headerMap.put("authorization", "default");
				return headerMap;
			}
		};
		showProgressDialog();
		Volley.getInstance().request(request);

	}

	/**
	 * 购买
	 */
	private void buyBook(final Dialog dialog, final int price) {
		// Builds a whole-book order with calType 1 at the given price and marks the book owned on
		// success.
		Map<String, String> paramsMap = new HashMap<String, String>();
		String bookId = String.valueOf(ebookInfo.getBookId());
		String ebookCpId = String.valueOf(ebookInfo.getCpid());
		String ebookName = ebookInfo.getBookName();
		paramsMap.put("userId", getAccount().getUserId());// 用户id
		paramsMap.put("bookId", bookId);// 书籍
		paramsMap.put("calType", "1");// 计费类型
		paramsMap.put("calObj", bookId);// 计费对象
		paramsMap.put("lecoins", String.valueOf(price));// lecoins
		paramsMap.put("purchaser", getAccount().getUserId());// 购买人
		paramsMap.put("purchaseType", "1");// 购买类型
		paramsMap.put("sourceType", "0");// 图书type
		paramsMap.put("orderType", "1");// 支付类型
		paramsMap.put("version", String.valueOf(AppConfig.appVersionName));// 版本号
		// The authenticator joins, in order, the values of userId, bookId, calType, calObj,
		// purchaser, lecoins, purchaseType with sourceType (hence "10"), version, account,
		// orderType, cpid, calObjName and salesChannel, followed by the key. Changing any
		// parameter above therefore also changes this string.
		String authenticator = getAccount().getUserId() + bookId + "1" + bookId + getAccount().getUserId() + price + "10" + AppConfig.appVersionName
				+ getAccount().getUserId() + "1" + ebookCpId + ebookName + AppConfig.deviceModel + "YOUR_SECRET_KEY";
		paramsMap.put("authorcator", CryptoUtils.encrypt(authenticator, "YOUR_SECRET_KEY"));// 认证
		paramsMap.put("account", getAccount().getUserId());// 账户
		paramsMap.put("cpid", ebookCpId);// cpid
		paramsMap.put("calObjName", ebookName);// 计费对象名称
		paramsMap.put("salesChannel", AppConfig.deviceModel);// 销售渠道
		paramsMap.put("releaseChannel", AppConfig.channelName);// 发行渠道

		Response.Listener<OrderPayResult> listener = new Response.Listener<OrderPayResult>() {

			@Override
			public void onResponse(OrderPayResult result) {
				dismissProgressDialog();

				if (result != null) {
					// Codes 0 and 1 update the stored balance from deductionCoins. Codes 0 and 2
					// mark the book owned and redraw the bottom bar. Code 3 leaves the buy dialog
					// open, and any other code or a null result only dismisses the progress
					// dialog.
					switch (result.code) {
					case 0:// 成功
						dialog.dismiss();
						getAccount().updateBalance(result.deductionCoins);
						ebookInfo.isOrder=true;
						showToast("购买成功");
						setBottomState(ebookInfo);
						break;
					case 1:// 阅币不足
						dialog.dismiss();
						getAccount().updateBalance(result.deductionCoins);
						showToast("阅币不足,请充值");
						break;
					case 2:// 已经订过
						dialog.dismiss();
						ebookInfo.isOrder = true;
						setBottomState(ebookInfo);
						showToast("已购买过");
						break;
					case 3:// 失败
						showToast("购买失败");
						break;
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("购买失败");

			}
		};

		final GsonRequest<OrderPayResult> request = new GsonRequest<OrderPayResult>(Request.Method.POST, PayOrder2.payBuyUrl, OrderPayResult.class,
				listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headerMap = new HashMap<String, String>();
				headerMap.put("authorization", "default");
				return headerMap;
			}
		};
		request.addParams(paramsMap);
		showProgressDialog();
		Volley.getInstance().request(request);
	}

	/**
	 * 购买目录
	 */
	private void buyCatalog(String squences, int price) {
		// Works like buyBook but uses calType 3, also in the authenticator's third slot, and sends
		// the selected chapter sequences. Success does not set isOrder, so the bottom bar stays in
		// buy mode.
		if (getAccount().getBalance() < price) {
			MyBalanceActivity.open(mContext);
		} else {

			Map<String, String> paramsMap = new HashMap<String, String>();
			String bookId = String.valueOf(ebookInfo.getBookId());
			String ebookCpId = String.valueOf(ebookInfo.getCpid());
			String ebookName = ebookInfo.getBookName();
			paramsMap.put("userId", getAccount().getUserId());// 用户id
			paramsMap.put("bookId", bookId);// 书籍
			paramsMap.put("sequences", squences);
			paramsMap.put("calType", "3");// 计费类型
			paramsMap.put("calObj", bookId);// 计费对象
			paramsMap.put("lecoins", String.valueOf(price));// lecoins
			paramsMap.put("purchaser", getAccount().getUserId());// 购买人
			paramsMap.put("purchaseType", "1");// 购买类型
			paramsMap.put("sourceType", "0");// 图书type
			paramsMap.put("orderType", "1");// 支付类型
			paramsMap.put("version", String.valueOf(AppConfig.appVersionName));// 版本号
			String authenticator = getAccount().getUserId() + bookId + "3" + bookId + getAccount().getUserId() + price + "10" + AppConfig.appVersionName
					+ getAccount().getUserId() + "1" + ebookCpId + ebookName + AppConfig.deviceModel + "YOUR_SECRET_KEY";
			paramsMap.put("authorcator", CryptoUtils.encrypt(authenticator, "YOUR_SECRET_KEY"));// 认证
			paramsMap.put("account", getAccount().getUserId());// 账户
			paramsMap.put("cpid", ebookCpId);// cpid
			paramsMap.put("calObjName", ebookName);// 计费对象名称
			paramsMap.put("salesChannel", AppConfig.deviceModel);// 销售渠道
			paramsMap.put("releaseChannel", AppConfig.channelName);// 发行渠道

			Response.Listener<OrderPayResult> listener = new Response.Listener<OrderPayResult>() {

				@Override
				public void onResponse(OrderPayResult result) {
					dismissProgressDialog();

					if (result != null) {
						// Only the balance and a toast change here; the chapter list is not
						// refetched after a purchase.
						switch (result.code) {
						case 0:// 成功
							getAccount().updateBalance(result.deductionCoins);
							showToast("购买成功");
							break;
						case 1:// 阅币不足
							getAccount().updateBalance(result.deductionCoins);
							showToast("阅币不足,请充值");
							break;
						case 2:// 已经订过
							showToast("所选章节都已购买过");
							break;
						case 3:// 失败
							showToast("购买失败");
							break;
						}
					}
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissProgressDialog();
					showToast("购买失败");

				}
			};

			// Unlike buyBook, this endpoint is built from the app's base URL.
			String url = App.getInstance().getBaseUrl() + "/pay/leCoin/buyChapters";
			final GsonRequest<OrderPayResult> request = new GsonRequest<OrderPayResult>(Request.Method.POST, url, OrderPayResult.class, listener,
					errorListener) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headerMap = new HashMap<String, String>();
					headerMap.put("authorization", "default");
					return headerMap;
				}
			};
			request.addParams(paramsMap);
			showProgressDialog();
			Volley.getInstance().request(request);
		}
	}

	/**
	 * 获取未购章节
	 */
	private void getUnBuyCatalogs() {
		// Requests up to 10000 unbought chapters with their prices in a single page, with the book
		// id formatted into the path.
		String url = String.format(App.getInstance().getBaseUrl() + "/book/%s/catalogueListBuy", ebookInfo.getBookId()) + "?userId=" + getAccount().getUserId() + "&start=0&count=10000";

		final GsonRequest<BookPriceItem[]> request = new GsonRequest<BookPriceItem[]>(url, BookPriceItem[].class, new Response.Listener<BookPriceItem[]>() {

			@Override
			public void onResponse(BookPriceItem[] response) {
				dismissProgressDialog();
				// A null response and an empty array both show the no-chapters toast. Otherwise
				// the dialog lists the chapters with the current balance, and its selection goes
				// to buyCatalog, which checks the balance again.
				if (response == null) {
					showToast("暂无需要购买的章节");
					return;
				}
				List<BookPriceItem> bookPriceItems = Arrays.asList(response);
				if (bookPriceItems != null && !bookPriceItems.isEmpty()) {
					CatalogDialog catalogDialog = new CatalogDialog(mContext, bookPriceItems, getAccount().getBalance());
					catalogDialog.setSelectListener(new CatalogDialog.CatalogSelectListener() {

						@Override
						public void onSelect(String squences, int coins) {
							buyCatalog(squences, coins);
						}
					});
                    catalogDialog.showDialog();
				} else {
					showToast("暂无需要购买的章节");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// An error only closes the progress dialog, with no message shown.
				dismissProgressDialog();

			}
		});
		showProgressDialog();
		Volley.getInstance().request(request);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// Reads the id under EBOOK_ID; lanuch puts it there only when it is non-empty.
		ebookId = getIntent().getStringExtra(EBOOK_ID);
		userDisplayer = new RoundHeadDisplayer();
		bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);

		// Listens for the three actions BookInfoReceiver handles, and the registration lasts until
		// onDestroy.
		receiver = new BookInfoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ebookInfo_Comment");
		filter.addAction("ebookInfo_praise");
		filter.addAction("buy_book");
		registerReceiver(receiver, filter);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created in onBaseCreate, so broadcasts no longer reach this
        // destroyed screen.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }
}
