/*
 * Shows one e-book's details and carries the user from reading about it to buying, downloading and
 * opening it in ReaderActivity. onCreateView reads the book id from the intent and starts three
 * independent GET requests: book info, tags and recommended books. The book-info response fills
 * the shared info field and only then asks for the first comments, because the comment handler
 * reads info. The button handlers depend on info being set, then buy through a signed POST,
 * download through BookDownloader and open the reader. A receiver for the "comment" and "buy_book"
 * broadcasts reloads comments or book info, including after this activity's own purchase.
 */
package com.quavivex.android.LYReader.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.activity.reader.ReaderActivity;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.download.BookDownloader;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.BookComment2;
import com.quavivex.android.LYReader.model.BookCommentDetail;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.BookInfo2;
import com.quavivex.android.LYReader.model.BookTag;
import com.quavivex.android.LYReader.model.DeductionResult;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.model.PayOrder2;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.BuyLedouDialog;
import com.quavivex.android.LYReader.widget.CircleProgressBar;
import com.quavivex.android.LYReader.widget.LoadingView;
import com.quavivex.android.LYReader.widget.SearchLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍详细信息的界面
 */
public class EBookInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Preference key passed to AppPreferences.getSetupInt with the user value. A stored 0 lets
	 * downloads start at once; any other value starts them at once only when CommonUtils reports
	 * Wi-Fi, and otherwise asks first through showBooleanDown.
	 */
	private static final String ACTION_WIFI = "wifi";
	
	/**
	 * Values for the "type" intent extra. They pick which rules getBookInfo uses to choose between
	 * the read button and the exchange/download button.
	 */
	public static int OPEN_WITH_DEFAULT = 0;
	public static int OPEN_WITH_MINE = 1;

	/**
	 * Book id taken from the "EBookId" extra. It is reused for every request on this screen, for
	 * supportComment and when opening the comment list.
	 */
	private String mEBookId;

	/**
	 * Recommended books in the first, second and third slots, stored by addBook, addBook2 and
	 * addBook3.
	 */
	private BookInfo2 mBook;
	private BookInfo2 mBook2;
	private BookInfo2 mBook3;
	private TextView mBookName;
	private TextView mBookAuthor;
	private TextView mBookSize;
	private TextView mBookPrice;
	private TextView mBookScore;
	private BitmapDisplayer bookDisplayer;
	RoundedDisplayer displayer;

	private TextView mBookContent;
	private TextView mExchangeBtn;
	private TextView mShareBtn;
	private TextView mReadBtn;
	private ImageView mBookCover;
	private LinearLayout ly_book3,ly_book2,ly_book;
	private RatingBar mStarLevel,comment_grade_rb,comment_grade_rb2,comment_grade_rb3;
	private TextView tv_book_author3, tv_book_author2, tv_book_author;
	private ImageView iv_bg_book3,iv_bg_book2,iv_bg_book;
	private ImageView iv_bg_head,iv_bg_head2,iv_bg_head3;
	private TextView tv_comment_name3,tv_comment_name2;
	private TextView tv_comment_time3,tv_comment_time2;
	private TextView tv_comment3,tv_comment2;
	private TextView tv_zan_num3,tv_zan_num2,tv_zan_num;
	private TextView tv_comment_num3,tv_comment_num2,tv_comment_num,tv_comment_name;
	private TextView tv_comment_time,tv_copyright,tv_copyright_time, tv_book_isbn, tv_words_num,tv_user_comment,tv_check_comment;
	private RelativeLayout rl_book_list,check_comment;
	private TextView tv_recommand_book;
	private ImageView iv_icon_zan3;
	private ImageView iv_icon_zan;
	private ImageView iv_icon_zan2;
	private ImageView iv_icon_comment3;
	private ImageView iv_icon_comment;
	private ImageView iv_icon_comment2;
	private RelativeLayout rl_comment3;
	private RelativeLayout rl_comment2;
	private RelativeLayout rl_comment;
	private TextView tv_comment;
	private View line_recommand;
	private View line_comment;
	private View line_user_comment;
	private SearchLayout sl_keywords;
	private CircleProgressBar mCircle;
	protected LoadingView mLoadingView;
	/**
	 * Holds the comments currently shown, in slot order. The like handlers read and update entries
	 * 0 to 2 by index, so the order must match the rl_comment, rl_comment2 and rl_comment3 rows.
	 */
	List<BookCommentDetail> commentList = new ArrayList();
	/**
	 * Parsed book details, null until the first book-info response parses. Most click branches,
	 * buyBook, the download methods and the comment handler all read it.
	 */
	private BookInfo info;
	/**
	 * One of OPEN_WITH_DEFAULT or OPEN_WITH_MINE, taken from the intent and defaulting to 0.
	 */
	private int type = 0;
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		// Action bar with a back icon and a menu icon shown as a share button. Both route to
		// onClick through this activity.
		View view = mInflater.inflate(
				R.layout.base_actionbar_return_menu, null, false);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("书籍详情");
		ImageView return_action = (ImageView) view.findViewById(R.id.iv_return);
		return_action.setOnClickListener(this);
		ImageView option_menu = (ImageView) view.findViewById(R.id.iv_menu);
		option_menu.setImageResource(R.drawable.btn_share_selector);
		option_menu.setOnClickListener(this);
		return view;
	}

	@Override
	protected View onCreateView(ViewGroup root, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_ebook_info, root, false);
		// The receiver is registered here and unregistered in onDestroy. It is created only if
		// absent, so only one instance exists per activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("comment");
		filter.addAction("buy_book");
		if(mBroadcastReciver == null){
			mBroadcastReciver = new BookActionReceiver();
		}
		registerReceiver(mBroadcastReciver, filter);
		// Avatar displayer used by the comment rows. Book covers use bookDisplayer, created below.
		displayer = new RoundedDisplayer(200, 0, R.drawable.bg_head_default, R.drawable.bg_head_default);
		
		rl_book_list = (RelativeLayout) view.findViewById(R.id.rl_book_list);
		rl_book_list.setOnClickListener(this);
		tv_copyright = (TextView) view.findViewById(R.id.tv_copyright);
		line_recommand = view.findViewById(R.id.line_recommand);
		line_comment = view.findViewById(R.id.line_comment);
		line_user_comment = view.findViewById(R.id.line_user_comment);
		tv_copyright_time = (TextView) view.findViewById(R.id.tv_copyright_time);
		tv_book_isbn = (TextView) view.findViewById(R.id.tv_book_isbn);
		tv_words_num = (TextView) view.findViewById(R.id.tv_words_num);
		tv_user_comment = (TextView) view.findViewById(R.id.tv_user_comment);
		sl_keywords = (SearchLayout) view.findViewById(R.id.sl_keywords);
		tv_check_comment = (TextView) view.findViewById(R.id.tv_check_comment);
		check_comment = (RelativeLayout) view.findViewById(R.id.check_comment);
		check_comment.setOnClickListener(this);
		rl_comment3 = (RelativeLayout) view.findViewById(R.id.rl_comment3);
		rl_comment2 = (RelativeLayout) view.findViewById(R.id.rl_comment2);
		rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
		mLoadingView = (LoadingView) view.findViewById(R.id.bg_loading);
		mBookName = (TextView) view.findViewById(R.id.book_name_tv);
		mBookAuthor = (TextView) view.findViewById(R.id.book_author_tv);
		mBookSize = (TextView) view.findViewById(R.id.book_size_tv);
		mBookPrice = (TextView) view.findViewById(R.id.book_price_tv);
		mBookScore = (TextView) view.findViewById(R.id.book_score_tv);
		mBookContent = (TextView) view.findViewById(R.id.book_content_tv);
		mBookContent.setOnClickListener(this);
		mExchangeBtn = (TextView) view.findViewById(R.id.exchange_book_btn);
		mShareBtn = (TextView) view.findViewById(R.id.share_book_btn);
		mCircle = (CircleProgressBar) view.findViewById(R.id.circle_pro);
		mBookCover = (ImageView) view.findViewById(R.id.book_cover_iv);		
		mStarLevel = (RatingBar) view.findViewById(R.id.dou_ban_grade_rb);
		mReadBtn = (TextView) view.findViewById(R.id.read_book_btn);
		mReadBtn.setOnClickListener(this);
		mExchangeBtn = (TextView) view.findViewById(R.id.exchange_book_btn);
		mExchangeBtn.setOnClickListener(this);
		mShareBtn = (TextView) view.findViewById(R.id.share_book_btn);
		mShareBtn.setOnClickListener(this);
		bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		
		// Both extras must be read before the requests below, since every request is built from
		// mEBookId.
		mEBookId = getIntent().getStringExtra("EBookId");
		type = getIntent().getIntExtra("type", 0);
		// The loading overlay stays up until getBookInfo's success or error listener hides it.
		mLoadingView.setVisibility(View.VISIBLE);
		initCommentView(view);
		initRemommendView(view);
		// The three requests run independently. Comments are not requested here; getBookInfo asks
		// for them once info exists.
		getBookInfo(mEBookId);
		getBookTags(mEBookId);
		getRecommendBook(mEBookId);
		return view;
	}
	/**
	 * Binds the widgets of the three fixed comment rows. Each row set uses its own suffix, with no
	 * suffix, 2 or 3.
	 */
	public void initCommentView(View view){
		
		comment_grade_rb = (RatingBar) view.findViewById(R.id.comment_grade_rb);
		comment_grade_rb2 = (RatingBar) view.findViewById(R.id.comment_grade_rb2);
		comment_grade_rb3 = (RatingBar) view.findViewById(R.id.comment_grade_rb3);
		iv_bg_head = (ImageView) view.findViewById(R.id.iv_bg_head);
		iv_bg_head2 = (ImageView) view.findViewById(R.id.iv_bg_head2);
		iv_bg_head3 = (ImageView) view.findViewById(R.id.iv_bg_head3);
		tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
		tv_comment_name2 = (TextView) view.findViewById(R.id.tv_comment_name2);
		tv_comment_name3 = (TextView) view.findViewById(R.id.tv_comment_name3);
		tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
		tv_comment_time2 = (TextView) view.findViewById(R.id.tv_comment_time2);
		tv_comment_time3 = (TextView) view.findViewById(R.id.tv_comment_time3);
		tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		tv_comment2 = (TextView) view.findViewById(R.id.tv_comment2);
		tv_comment3 = (TextView) view.findViewById(R.id.tv_comment3);
		tv_zan_num = (TextView) view.findViewById(R.id.tv_zan_num);
		tv_zan_num2 = (TextView) view.findViewById(R.id.tv_zan_num2);
		tv_zan_num3 = (TextView) view.findViewById(R.id.tv_zan_num3);
		tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
		tv_comment_num2 = (TextView) view.findViewById(R.id.tv_comment_num2);
		tv_comment_num3 = (TextView) view.findViewById(R.id.tv_comment_num3);
		iv_icon_zan = (ImageView) view.findViewById(R.id.iv_icon_zan);
		iv_icon_zan2 = (ImageView) view.findViewById(R.id.iv_icon_zan2);
		iv_icon_zan3 = (ImageView) view.findViewById(R.id.iv_icon_zan3);
		iv_icon_comment = (ImageView) view.findViewById(R.id.iv_icon_comment);
		iv_icon_comment2 = (ImageView) view.findViewById(R.id.iv_icon_comment2);
		iv_icon_comment3 = (ImageView) view.findViewById(R.id.iv_icon_comment3);
	}
	/**
	 * Binds the three recommended-book slots and makes each slot report its clicks to onClick.
	 */
	public void initRemommendView(View view){
		tv_recommand_book = (TextView) view.findViewById(R.id.tv_recommand_book);
		ly_book3 = (LinearLayout) view.findViewById(R.id.ly_book3);
		ly_book3.setOnClickListener(this);
		ly_book2 = (LinearLayout) view.findViewById(R.id.ly_book2);
		ly_book2.setOnClickListener(this);
		ly_book = (LinearLayout) view.findViewById(R.id.ly_book);
		ly_book.setOnClickListener(this);
		
		tv_book_author3 = (TextView) view.findViewById(R.id.tv_book_author3);
		tv_book_author2 = (TextView) view.findViewById(R.id.tv_book_author2);
		tv_book_author = (TextView) view.findViewById(R.id.tv_book_author);
		
		iv_bg_book3 = (ImageView) view.findViewById(R.id.iv_bg_book3);
		iv_bg_book2 = (ImageView) view.findViewById(R.id.iv_bg_book2);
		iv_bg_book = (ImageView) view.findViewById(R.id.iv_bg_book);
	}
	/**
	 * Loads book details and sets the screen and button state from them. On success it also starts
	 * the comment request. The same method runs again when a "buy_book" broadcast arrives, so it
	 * must be safe to repeat on a filled screen.
	 */
	public void getBookInfo(String id){
		// The user value is the one returned by getAccount().logout(). It is sent as the userId
		// query parameter here and as userId in the other requests.
		String strUrl = BookInfo.bookUrl + id + "?userId=" + getAccount().logout();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleBookInfo(response);
			}

			public void handleBookInfo(String data) {
				Debugs.d("cqy", data);
				if (data != null) {
						// If parsing returns null, nothing on screen changes, but the loading
						// overlay is still hidden below.
						info = JsonModel.parseObject(data,BookInfo.class);
					if (info != null) {
						// Started first so that handleComments, which reads
						// info.getCommentCount(), only runs after info is set.
						getEBookComment(mEBookId);
						if(!TextUtils.isEmpty(info.getPublisher())){
							tv_copyright.setVisibility(View.VISIBLE);
							tv_copyright.setText("版权："+info.getPublisher());
						}
						if(!TextUtils.isEmpty(info.getPublishDate())){
							tv_copyright_time.setVisibility(View.VISIBLE);
							tv_copyright_time.setText("出版时间："+info.getPublishDate());
						}
						if(!TextUtils.isEmpty(info.getIsbn())){
							tv_book_isbn.setVisibility(View.VISIBLE);
							tv_book_isbn.setText("书号："+info.getIsbn());
						}
						if(info.getWordNum()>0){
							tv_words_num.setVisibility(View.VISIBLE);
							tv_words_num.setText("字数："+String.valueOf(info.getWordNum()));
						}
						mBookName.setText(info.getBookName());
						mBookAuthor.setText(info.getAuthor());
						// The first positive field wins: limit price, then promotion price, then
						// list price. Example: limit 0, promotion 20 and list 50 gives 20; if all
						// three are 0 the price is 0.
						int bookPrice = 0;
						if (info.getLimitPriceCoin() > 0) {
							bookPrice = info.getLimitPriceCoin();
						} else if (info.getPromotionPriceCoin() > 0) {
							bookPrice = info.getPromotionPriceCoin();
						} else {
							bookPrice = info.getPriceCoin();
						}
						// An isFee of "0" shows as free whatever the coin fields hold.
						if("0".equals(info.getIsFee())){
							mBookPrice.setText("免费");
						}else{
							mBookPrice.setText(String.valueOf(bookPrice) + "乐豆");
						}
						// fileSize is in bytes. Example: 3145728 bytes gives 3.00M; 524288 bytes
						// gives 0.5, shown as 512.00KB because the KB branch multiplies by 1024.
						double size = (double) info.getFileSize() / 1024 / 1024;
						DecimalFormat df = new DecimalFormat("#.00");
						// A file of exactly 1048576 bytes gives size 1.0, which is not above 1, so
						// it shows as 1024.00KB. The pattern "#.00" drops a leading zero: 500
						// bytes gives 0.488 KB, shown as .49KB.
						if(size >1){
							mBookSize.setText(String.valueOf(df.format(size)) + "M");
						}else{
							mBookSize.setText(String.valueOf(df.format(size*1024)) + "KB");
						}
						mBookContent.setText(info.getIntroduce());
						// A non-empty outBookId hides price, size, rating and the trial button and
						// relabels the exchange button. In onClick such a book opens through
						// readBookUnicom instead of being bought or downloaded.
						if(!TextUtils.isEmpty(info.getOutBookId())){
							mBookPrice.setVisibility(View.GONE);
							mBookSize.setVisibility(View.GONE);
							mStarLevel.setVisibility(View.GONE);
							mBookScore.setVisibility(View.GONE);
							mShareBtn.setVisibility(View.GONE);
							mExchangeBtn.setText("开始阅读");
						}
						// The introduce text has just been set, so collapsing here shortens it to
						// about six lines plus an arrow icon.
						collapseDescriptionText((TextView) findViewById(R.id.book_content_tv));
						Volley.getInstance().loadImage(info.getCoverPath(), mBookCover, bookDisplayer);
						// The star level is halved for the five-star bar, while the raw value is
						// shown as text. Example: 7 gives 3.5 stars and the label "7".
						mStarLevel.setRating((float) (info.getStarLevel()/2.0));
						mBookScore.setText(String.valueOf(info.getStarLevel()));
						// Default opening: a free or already ordered book shows the read button if
						// its epub is present, and otherwise shows the exchange button labeled for
						// download.
						if(type == OPEN_WITH_DEFAULT){
							if("0".equals(info.getIsFee())){
								if (BookDownloader.hasEpubFile(String.valueOf(info.getBookId()))) {
									mReadBtn.setVisibility(View.VISIBLE);
									mExchangeBtn.setVisibility(View.GONE);
								} else {
									mReadBtn.setVisibility(View.GONE);
									mExchangeBtn.setVisibility(View.VISIBLE);
									mExchangeBtn.setText("下载");
								}
							}else{
								if(info.isOrder()){
									if (BookDownloader.hasEpubFile(String.valueOf(info.getBookId()))) {
										mReadBtn.setVisibility(View.VISIBLE);
										mExchangeBtn.setVisibility(View.GONE);
									} else {
										mReadBtn.setVisibility(View.GONE);
										mExchangeBtn.setVisibility(View.VISIBLE);
										mExchangeBtn.setText("下载");
									}
								}else{
									// A paid book that is not ordered keeps the exchange button as
									// the layout defines it, unless an epub already exists
									// locally.
									if (BookDownloader.hasEpubFile(String.valueOf(info.getBookId()))) {
										mReadBtn.setVisibility(View.VISIBLE);
										mExchangeBtn.setVisibility(View.GONE);
									}
								}
							}
						}else if(type == OPEN_WITH_MINE){
							// Opened from the user's own books: a missing epub only relabels the
							// exchange button and leaves its visibility as it is.
							if (!BookDownloader.hasEpubFile(String.valueOf(info.getBookId()))) {
								mExchangeBtn.setText("下载");
							}else{
								mReadBtn.setVisibility(View.VISIBLE);
								mExchangeBtn.setVisibility(View.GONE);
							}
							
						}
					}
				}
				// Runs whether or not the response parsed, so the overlay never stays up after a
				// reply.
				mLoadingView.setVisibility(View.GONE);
			}
		};
		// On a failed request only the overlay is hidden; info stays as it was, null on the first
		// load.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Debugs.d("cqy", arg0.toString());
				mLoadingView.setVisibility(View.GONE);
			}
		};
		StringRequest stringRequest = new StringRequest(strUrl, listener,
				errorListener);
		Volley.getInstance().request(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_menu:
			// Share needs the book name, cover and id, so it does nothing until book info has
			// loaded.
			if (info == null) break;
			
			ThirdShareActivity.builderShare()
			.setContent(String.format(getString(R.string.share_content_ebook), info.getBookName()))
			.setImageUrl(info.getCoverPath())
			.setTitle(info.getBookName())
			.setUrl(mApp.getBaseUrl() + "/views/web/bookDetail.html?bookId="+ String.valueOf(info.getBookId()))
			.setShareListener(new ShareContentListener()).setBookId(String.valueOf(info.getBookId()))
			.share(mContext);

			break;
		case R.id.exchange_book_btn:
			if (info == null) break;
			// Order of checks: external book, then local epub, then ordered (download), then not
			// ordered (buy). A paid book is never bought again once an epub exists.
			if(!TextUtils.isEmpty(info.getOutBookId())){
				readBookUnicom();
			}else{
				if (BookDownloader.hasEpubFile(String.valueOf(info.getBookId()))) {
					readBook();
				} else if(info.isOrder()){
					// The same Wi-Fi check appears in each buy-success branch below. A stored 0
					// skips it.
					int szPreferencesIntvalue = AppPreferences.getInstance().getSetupInt(ACTION_WIFI,getAccount().logout());
					if(szPreferencesIntvalue == 0 || CommonUtils.isWifiAvailable(mContext)){
						downLoad();
					}else{
						showBooleanDown();
					}
					
				}else {
					// Buying is skipped when the book has no file path. The price is chosen by the
					// same limit, promotion, list order used for display.
					if (!TextUtils.isEmpty(info.getFilePath())) {
						int bookPrice = 0;
						if (info.getLimitPriceCoin() > 0) {
							bookPrice = info.getLimitPriceCoin();
						} else if (info.getPromotionPriceCoin() > 0) {
							bookPrice = info.getPromotionPriceCoin();
						} else {
							bookPrice = info.getPriceCoin();
						}
						buyBook(String.valueOf(info.getBookId()), String.valueOf(bookPrice),String.valueOf(info.getCpid()),info.getBookName());
					}
				}
			}
			break;
		case R.id.read_book_btn:
			if (info == null) break;
			readBook();
			break;
		case R.id.share_book_btn:
			if (info == null) break;
			// The trial button opens the reader in trial mode if hasEpubFileOrFree reports a
			// usable file; otherwise it downloads the trial file, whose completion opens the
			// reader.
			if(BookDownloader.hasEpubFileOrFree(String.valueOf(info.getBookId()), true)) {
				tryRead();
			} else {
				downLoadTry();
			}
			break;
		case R.id.book_content_tv:
			// Toggles the description. If the shown text differs from the full introduce, it is
			// collapsed and gets expanded; if it equals the full text, it is collapsed again.
			if(info != null && info.getIntroduce()!=null){
				String strBookDesc = info.getIntroduce();
				CharSequence sq = mBookContent.getText();
				String strContent;
				if(sq instanceof SpannedString){
					strContent = ((SpannedString) sq).toString();
				}else {
					strContent = (String) sq;
				}
				// The length check decides most cases cheaply; equals only runs when the lengths
				// match.
				boolean bDesc = false;
				bDesc = info.getIntroduce().length() != strContent
						.length();
				if (!bDesc) {
					bDesc = !info.getIntroduce().equals(strContent);
				}

				// 当前显示的是折叠文本时展开全文，否则重新折叠
				if (bDesc) {
					mBookContent.setText(info.getIntroduce());
				} else {
					collapseDescriptionText((TextView) findViewById(R.id.book_content_tv));
				}
			}
			break;
		case R.id.rl_book_list:
			// Opens the catalog with info as it stands when tapped.
			BookCatalogActivity.open(mContext, info);
			break;
		case R.id.check_comment:
			CommentListActivity.lanuch(mContext, mEBookId);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The three reader openers differ only in the mode string passed to Book.getBookStruct ("1" or
	 * "2") and, for tryRead, the trial flag.
	 */
	private void readBook(){
		ReaderActivity.open(this, Book.getBookStruct(info,
				getAccount().logout(), "1"));
	}
	
	private void readBookUnicom(){
		ReaderActivity.open(this, Book.getBookStruct(info,
				getAccount().logout(), "2"));
	}
	
	private void tryRead(){
		ReaderActivity.open(this, Book.getBookStruct(info,
				getAccount().logout(), "1",true));
	}
	/**
	 * Reacts to broadcasts from the registered filter. "comment" reloads the comment rows;
	 * "buy_book", which buyBook sends after a successful order, reloads book info so the buttons
	 * reflect the new order state.
	 */
	private  class BookActionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("comment")){
				getEBookComment(mEBookId);
			}else if(action.equals("buy_book")){
				getBookInfo(mEBookId);
			}
		}
		
	}
	
	private BookActionReceiver mBroadcastReciver;
	/**
	 * Posts an order for the book and, on success, marks info ordered, broadcasts "buy_book" and
	 * starts or offers the download. The isFee test picks the parameter set, the signature layout,
	 * the endpoint and the response model, so all four must change together.
	 */
	public void buyBook(String EBookId,String EBookPrice,String cpid,String bookName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", getAccount().logout());
		params.put("bookId", EBookId);
		// isFee "0": the charge is sent as "charge" and the signature string joins user, book id,
		// "0", book id, user, "0", "0", the app version and the key, in that order. The server
		// presumably rebuilds the same order, so any reordering changes the value.
		if("0".equals(info.getIsFee())){
			params.put("calType", "0");
			params.put("charge", EBookPrice);
			String signature = new StringBuilder(String.valueOf(getAccount().logout())).append(EBookId).append("0")
					.append(EBookId).append(getAccount().logout()).append("0").append("0").append(
							AppConfig.appVersionName).append("YOUR_SECRET_KEY").toString();
			params.put("authorcator",CryptoUtils.encrypt(signature, "YOUR_SECRET_KEY"));
		}else{
			// Paid branch: coins go in "lecoins", and the signature additionally covers price,
			// account name, cpid, book name and device model. These values are also sent as plain
			// parameters below.
			params.put("calType", "1");
			params.put("lecoins", EBookPrice);
			params.put("orderType", "1");
			String signature = new StringBuilder(String.valueOf(getAccount().logout())).append(EBookId).append("1")
					.append(EBookId).append(getAccount().logout()).append(EBookPrice).append("1").append("0").append(
							AppConfig.appVersionName).append(getAccount().getAccountName()).append("1").append(cpid).append(bookName).append(AppConfig.deviceModel).append("YOUR_SECRET_KEY").toString();
			params.put("authorcator",CryptoUtils.encrypt(signature, "YOUR_SECRET_KEY"));
		}
		// These parameters are shared by both branches and are added after the branch-specific
		// ones.
		params.put("calObj", EBookId);
		params.put("purchaser", getAccount().logout());
		params.put("purchaseType", "1");
		params.put("sourceType", "0");
		params.put("version", String.valueOf(AppConfig.appVersionName));
		params.put("account", getAccount().getAccountName());
		params.put("cpid", cpid);
		params.put("calObjName", bookName);
		params.put("salesChannel", AppConfig.deviceModel);
		params.put("releaseChannel", AppConfig.channelName);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleBuyResult(response);
			}

			public void handleBuyResult(String response) {
				Debugs.d("cqy", response);
				if (response != null) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (obj == null) {
						return;
					}
					// Any non-null "error" key is shown as a toast and stops processing, so
					// nothing is marked ordered.
					if(!obj.isNull("error")){
						ErrorResponse errorResponse = JsonModel.parseObject(response, ErrorResponse.class);
						if(errorResponse != null){
							showToast(errorResponse.getError());
						}
					}else{
						// Free order: the returned orderId is passed to OrderDedution, then the
						// book is treated as ordered even if that parse returned null.
						if("0".equals(info.getIsFee())){
							DeductionResult deductionResult = JsonModel.parseObject(response, DeductionResult.class);
							if(deductionResult!=null){
								OrderDedution(deductionResult.getOrderId());
							}
							info.setOrder(true);
							sendBroadcast(new Intent().setAction("buy_book"));
							int szPreferencesIntvalue = AppPreferences.getInstance().getSetupInt(ACTION_WIFI,getAccount().logout());
							if(szPreferencesIntvalue == 0 || CommonUtils.isWifiAvailable(mContext)){
								downLoad();
							}else{
								showBooleanDown();
							}
						}else{
							// Paid order: the outcome depends on the code string. Codes other than
							// "0", "1" and "2" do nothing.
							PayOrder2 payOrder = JsonModel.parseObject(response, PayOrder2.class);
							if (payOrder != null) {
								// Code "0": the book is marked ordered and broadcast. The user
								// balance from the response is stored only on the path that
								// downloads at once.
								if(payOrder.getCode().equals("0")){
									info.setOrder(true);
									sendBroadcast(new Intent().setAction("buy_book"));
									int szPreferencesIntvalue = AppPreferences.getInstance().getSetupInt(ACTION_WIFI,getAccount().logout());
									if(szPreferencesIntvalue == 0 || CommonUtils.isWifiAvailable(mContext)){
										AccountManager.getInstance().getCurrentUser().setBalance(payOrder.getBalance());
										downLoad();
									}else{
										showBooleanDown();
									}
								}else if(payOrder.getCode().equals("2")){
									info.setOrder(true);
									sendBroadcast(new Intent().setAction("buy_book"));
									int szPreferencesIntvalue = AppPreferences.getInstance().getSetupInt(ACTION_WIFI,getAccount().logout());
									if(szPreferencesIntvalue == 0 || CommonUtils.isWifiAvailable(mContext)){
										downLoad();
									}else{
										showBooleanDown();
									}
								}else if(payOrder.getCode().equals("1")){
									new BuyLedouDialog(mContext).show();
								}
							}
						}
				
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Debugs.d("cqy", arg0.toString());
			}
		};
		// Free books post to orderAddUrl and paid books to payBuyUrl, chosen
		// by the same isFee test as the signature branch above.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"0".equals(info.getIsFee()) ? PayOrder2.orderAddUrl: PayOrder2.payBuyUrl, params,
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("authorization", "default");
				return headers;
			}
		};
		Volley.getInstance().request(stringRequest);
	}
	
	/**
	 * Asks before downloading when the Wi-Fi rule forbids an automatic start. Download starts the
	 * download and closes the dialog; cancel only closes it.
	 */
	public void showBooleanDown(){
		final AppCompatDialog  builder = new AppCompatDialog(mContext);
		builder.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
		builder.setContentView(R.layout.dialog_wifi_download);
		builder.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	builder.cancel();
            }
        });
		builder.findViewById(R.id.down_btn).setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	downLoad();
            	builder.cancel();
            }
        });
		builder.show();
	}
	/**
	 * Starts the full-book download through the system DownloadManager and shows the circular
	 * progress. The listener opens the reader itself when the download finishes.
	 */
	public void downLoad() {
		mCircle.setVisibility(View.VISIBLE);
		BookDownloader downloader = new BookDownloader(mContext,(DownloadManager) (getSystemService(DOWNLOAD_SERVICE)));
		downloader.setListener(new BookDownloader.DownloadListener2() {
			@Override
			public void onProgress(int progress) {
				Debugs.d("name", Thread.currentThread().toString());
				// Values from 0 upward update the circle directly. At 100 only a log is written;
				// the -2 signal is what opens the reader.
				if (progress >= 0) {
					mCircle.setProgress(progress);
					if (progress == 100) {
						Debugs.d("cqy", "下载完成，开始阅读");
					}
				} else if (progress == -2){
					mCircle.post(new Runnable() {
						
						@Override
						public void run() {
							mCircle.setVisibility(View.GONE);
							mReadBtn.setVisibility(View.VISIBLE);
							mExchangeBtn.setVisibility(View.GONE);
							Debugs.d("cqy", "开始读书");
			
							readBook();
						}
					});
				}else{
					Debugs.d("cqy", "文件存在------------------------------------");
				}
			}
		});
		// Uses the full file path with the trial flag false. downLoadTry differs only in path and
		// flag.
		downloader.startDownload(info.getFilePath(),String.valueOf(info.getBookId()),false);
	}
	/**
	 * Downloads the trial file with the same progress and completion handling as downLoad,
	 * including opening the reader through readBook.
	 */
	public void downLoadTry() {
		mCircle.setVisibility(View.VISIBLE);
		BookDownloader downloader = new BookDownloader(mContext,(DownloadManager) (getSystemService(DOWNLOAD_SERVICE)));
		downloader.setListener(new BookDownloader.DownloadListener2() {
			@Override
			public void onProgress(int progress) {
				Debugs.d("name", Thread.currentThread().toString());
				if (progress >= 0) {
					mCircle.setProgress(progress);
					if (progress == 100) {
						Debugs.d("cqy", "下载完成，开始阅读");
					}
				} else if (progress == -2){
					mCircle.post(new Runnable() {
						
						@Override
						public void run() {
							mCircle.setVisibility(View.GONE);
							mReadBtn.setVisibility(View.VISIBLE);
							mExchangeBtn.setVisibility(View.GONE);
							Debugs.d("cqy", "开始读书");
			
							readBook();
						}
					});
				}else{
					Debugs.d("cqy", "文件存在------------------------------------");
				}
			}
		});
		downloader.startDownload(info.getTryFilePath(),String.valueOf(info.getBookId()),true);
	}
	// 将简介截断为约六行，并在末尾追加展开箭头图标
	private void collapseDescriptionText(TextView view) {
		// An empty text is left untouched.
		CharSequence sq = view.getText();
		
		if (!TextUtils.isEmpty(sq)) {
			// Six times the usable line width, the view width minus both paddings and
			// padding_side_16, gives the width budget for ellipsize. Example: width 720, paddings
			// 16 each and a 32 dimen gives 656 × 6 = 3936 px.
			float maxWidth = (view.getWidth() - view.getPaddingLeft()
					- view.getPaddingRight() - getResources().getDimension(
					R.dimen.padding_side_16)) * 6;

			StringBuilder builder = new StringBuilder();

			// The tabs, full-width space and "[arrow]" marker make up the tail that will carry the
			// icon. It is measured as part of the text so its width is reserved inside the budget.
			builder.append("\t\t\t");
			builder.append("　").append(" [arrow]  ");

			// The tail is put in front for measuring so ellipsizing at END can never cut it off.
			CharSequence tempText = builder.toString() + sq;
			tempText = TextUtils.ellipsize(tempText, view.getPaint(), maxWidth,
					TextUtils.TruncateAt.END);

			// A shorter result means truncation happened. If the whole text fits, the view keeps
			// the full text with no arrow.
			if (tempText.length() < builder.length() + sq.length()
					&& tempText.length() > 0) {
				String str1 = builder.toString();
				CharSequence sq1 = tempText.subSequence(builder.length(),
						tempText.length());
				
				// The measured tail is removed from the front and appended after the truncated
				// text, which moves the arrow to the end of the visible text.
				str1 = sq1.toString() + str1;

				SpannableString ss = new SpannableString(str1);
				// Colors only the single full-width space before the marker; lastIndexOf finds the
				// tail's copy even if the text contains the same character.
				ss.setSpan(new ForegroundColorSpan(Color.BLACK),
						str1.lastIndexOf("　"), str1.lastIndexOf("　") + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				Drawable drawable = getResources().getDrawable(
						R.drawable.expanded_arrow_selector);
				// The icon height is the text size minus size_10dip, and its width keeps the
				// drawable's aspect ratio. Example: text size 42, dimen 30 and a 20×10 drawable
				// gives 24×12.
				float newSize = getResources().getDimension(R.dimen.size_10dip);
				float originSize = view.getTextSize() - newSize;
				drawable.setBounds(0, 0, (int) (originSize
						/ drawable.getIntrinsicHeight() * drawable
						.getIntrinsicWidth()), (int) originSize);
				// The image span covers from "[arrow]" to the end of the string, so the marker and
				// its trailing spaces are drawn as the icon.
				ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
						str1.indexOf("[arrow]"), str1.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				view.setText(ss);
			}
		}
	}
	
	/**
	 * Requests the book's tags and passes a non-empty list to addBookTag. Failures and empty lists
	 * leave the tag area as it is.
	 */
	public void getBookTags(String id){
		String url = mApp.getBaseUrl()+"/bookTag/"+id+"/tags";
		Response.Listener<String> mListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleTags(response);
			}
			public void handleTags(String response) {
				if(response!=null){
					List<BookTag> tags = JsonModel.parseList(response, BookTag.class);
					if(tags!=null&&tags.size()>0){
						addBookTag(tags);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		};
		StringRequest stringRequest = new StringRequest(url, mListener,errorListener);
		Volley.getInstance().request(stringRequest);
	}
	
	/**
	 * Waits 500 ms on a background thread and then sets the tags in onPostExecute, which runs on
	 * the main thread, so the view is only touched there.
	 */
	public void addBookTag(final List<BookTag> tags){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void arg) {
				sl_keywords.setTags(tags);
			}

		}.execute();
	}
	/**
	 * Requests at most three newest comments, matching the three fixed rows. Called after book
	 * info loads and on each "comment" broadcast.
	 */
	public void getEBookComment(String id){
		String url = mApp.getBaseUrl()+"/book/comment/newList/"+id+"?start=0&count=3&userId="+getAccount().logout();
		Response.Listener<String> mListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleComments(response);
			}
			public void handleComments(String response) {
				if(response!=null){
					List<BookCommentDetail> comments = JsonModel.parseList(response, BookCommentDetail.class);
					if(comments!=null&&comments.size()>0){
						line_comment.setVisibility(View.VISIBLE);
						check_comment.setVisibility(View.VISIBLE);
						line_user_comment.setVisibility(View.VISIBLE);
						// The link label includes the total count from info only when that count
						// is positive; otherwise it keeps the layout's text.
						if(info.getCommentCount()>0){
							tv_check_comment.setText("查看评论("+String.valueOf(info.getCommentCount())+")");
						}
						tv_user_comment.setVisibility(View.VISIBLE);
						// The list is replaced, not appended to, so indices 0 to 2 always match
						// the rows being filled.
						commentList.clear();
						commentList.addAll(comments);
						initComment(comments);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		};
		StringRequest stringRequest = new StringRequest(url, mListener,errorListener);
		Volley.getInstance().request(stringRequest);
	}
	/**
	 * Fills one row per comment for lists of one, two or three. Other sizes fill no rows. Rows
	 * filled by an earlier call stay visible.
	 */
	public void initComment(List<BookCommentDetail> comments) {
		if(comments.size() == 1){
			addComment(comments.get(0));
		}else if(comments.size() == 2){
			addComment(comments.get(0));
			addComment2(comments.get(1));
		}else if(comments.size() == 3){
			addComment(comments.get(0));
			addComment2(comments.get(1));
			addComment3(comments.get(2));
		}
	}
	
	/**
	 * Fills the first comment row and wires its like and reply icons. addComment2 and addComment3
	 * do the same for rows two and three using commentList entries 1 and 2.
	 */
	public void addComment(final BookCommentDetail comment) {
		rl_comment.setVisibility(View.VISIBLE);
		Volley.getInstance().loadImage(comment.getUserIcon(), iv_bg_head, displayer);
		comment_grade_rb.setRating(comment.getStarsNum());
		tv_comment_name.setText(comment.getUsername());
		tv_comment_time.setText(comment.getCreateTime());
		tv_comment.setText(comment.getContent());
		tv_zan_num.setText(String.valueOf(comment.getSupportNum()));
		tv_comment_num.setText(String.valueOf(comment.getCommentReplyNum()));
		// An isSupport value other than 0 or 1 keeps the layout's default icon, and the like
		// handler below then does nothing.
		if(comment.getIsSupport() == 1){
			iv_icon_zan.setImageResource(R.drawable.praiseicon_b);
		}else if(comment.getIsSupport() == 0){
			iv_icon_zan.setImageResource(R.drawable.praiseicon_a);
		}
		iv_icon_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen and the list entry change before the server replies. Example: count
				// 5, not liked: a tap shows 6, stores isSupport 1 and sends "1"; a second tap
				// shows 5 and sends "-1".
				if(commentList.get(0).getIsSupport() == 1){
					iv_icon_zan.setImageResource(R.drawable.praiseicon_a);
					tv_zan_num.setText(String.valueOf(commentList.get(0).getSupportNum()-1));
					commentList.get(0).setSupportNum(commentList.get(0).getSupportNum()-1);
					commentList.get(0).setIsSupport(0);
					// The request uses the comment bound when the row was filled, while the state
					// comes from commentList by index.
					supportComment(String.valueOf(comment.getId()),"-1");
				}else if(commentList.get(0).getIsSupport() == 0){
					iv_icon_zan.setImageResource(R.drawable.praiseicon_b);
					tv_zan_num.setText(String.valueOf(commentList.get(0).getSupportNum()+1));
					commentList.get(0).setSupportNum(commentList.get(0).getSupportNum()+1);
					commentList.get(0).setIsSupport(1);
					supportComment(String.valueOf(comment.getId()),"1");
				}
			}
		});
		iv_icon_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentDetailActivity.lanuch(mContext, comment);
			}
		});
	}
	/**
	 * Same as addComment for the second row, with like state read from commentList entry 1.
	 */
	public void addComment2(final BookCommentDetail comment) {
		rl_comment2.setVisibility(View.VISIBLE);
		Volley.getInstance().loadImage(comment.getUserIcon(), iv_bg_head2, displayer);
		comment_grade_rb2.setRating(comment.getStarsNum());
		tv_comment_name2.setText(comment.getUsername());
		tv_comment_time2.setText(comment.getCreateTime());
		tv_comment2.setText(comment.getContent());
		tv_zan_num2.setText(String.valueOf(comment.getSupportNum()));
		tv_comment_num2.setText(String.valueOf(comment.getCommentReplyNum()));
		if(comment.getIsSupport() == 1){
			iv_icon_zan2.setImageResource(R.drawable.praiseicon_b);
		}else if(comment.getIsSupport() == 0){
			iv_icon_zan2.setImageResource(R.drawable.praiseicon_a);
		}
		iv_icon_zan2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(commentList.get(1).getIsSupport() == 1){
					iv_icon_zan2.setImageResource(R.drawable.praiseicon_a);
					tv_zan_num2.setText(String.valueOf(commentList.get(1).getSupportNum()-1));
					commentList.get(1).setSupportNum(commentList.get(1).getSupportNum()-1);
					commentList.get(1).setIsSupport(0);
					supportComment(String.valueOf(comment.getId()),"-1");
				}else if(commentList.get(1).getIsSupport() == 0){
					iv_icon_zan2.setImageResource(R.drawable.praiseicon_b);
					tv_zan_num2.setText(String.valueOf(commentList.get(1).getSupportNum()+1));
					commentList.get(1).setSupportNum(commentList.get(1).getSupportNum()+1);
					commentList.get(1).setIsSupport(1);
					supportComment(String.valueOf(comment.getId()),"1");
				}
			}
		});
		iv_icon_comment2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentDetailActivity.lanuch(mContext, comment);
			}
		});
	}
	/**
	 * Same as addComment for the third row, with like state read from commentList entry 2.
	 */
	public void addComment3(final BookCommentDetail comment) {
		rl_comment3.setVisibility(View.VISIBLE);
		Volley.getInstance().loadImage(comment.getUserIcon(), iv_bg_head3, displayer);
		comment_grade_rb3.setRating(comment.getStarsNum());
		tv_comment_name3.setText(comment.getUsername());
		tv_comment_time3.setText(comment.getCreateTime());
		tv_comment3.setText(comment.getContent());
		tv_zan_num3.setText(String.valueOf(comment.getSupportNum()));
		tv_comment_num3.setText(String.valueOf(comment.getCommentReplyNum()));
		if(comment.getIsSupport() == 1){
			iv_icon_zan3.setImageResource(R.drawable.praiseicon_b);
		}else if(comment.getIsSupport() == 0){
			iv_icon_zan3.setImageResource(R.drawable.praiseicon_a);
		}
		iv_icon_zan3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(commentList.get(2).getIsSupport() == 1){
					iv_icon_zan3.setImageResource(R.drawable.praiseicon_a);
					tv_zan_num3.setText(String.valueOf(commentList.get(2).getSupportNum()-1));
					commentList.get(2).setSupportNum(commentList.get(2).getSupportNum()-1);
					commentList.get(2).setIsSupport(0);
					supportComment(String.valueOf(comment.getId()),"-1");
				}else if(commentList.get(2).getIsSupport() == 0){
					iv_icon_zan3.setImageResource(R.drawable.praiseicon_b);
					tv_zan_num3.setText(String.valueOf(commentList.get(2).getSupportNum()+1));
					commentList.get(2).setSupportNum(commentList.get(2).getSupportNum()+1);
					commentList.get(2).setIsSupport(1);
					supportComment(String.valueOf(comment.getId()),"1");
				}
			}
		});
		iv_icon_comment3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentDetailActivity.lanuch(mContext, comment);
			}
		});
	}
	/**
	 * Posts a like (+1) or an unlike (-1) for one comment. The comment id and user are in both the
	 * URL and the parameters. Errors are ignored, so a failed request leaves the optimistic count
	 * on screen.
	 */
	public void supportComment(String commentId,String isSupport) {
		String strUrl = BookComment2.commentUrl + commentId + "/user/" + getAccount().logout() + "/support";
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", commentId);
		params.put("support", isSupport);
		params.put("userId", getAccount().logout());
		params.put("bookId", mEBookId);
		params.put("commentSource", "0");
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleSupportResult(response);
			}
			public void handleSupportResult(String response) {
				Debugs.d("cqy", response);
				if (response != null) {
		       		 // The response is parsed but not used, so nothing on screen depends on the
		       		 // server's reply.
		       		 BookComment2 bookComment = JsonModel.parseObject(response, BookComment2.class);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		};
		StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl,params, listener,errorListener);
		Volley.getInstance().request(stringRequest);
	}
	/**
	 * Requests up to three related books for the slots. An empty or failed response keeps the
	 * section header and divider hidden.
	 */
	public void getRecommendBook(String id){
		String url = mApp.getBaseUrl()+"/bookTag/relactionBooks?bookId="+id+"&start=0&count=3";
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleRecommend(response);
			}
			public void handleRecommend(String response) {
				if (response != null) {
					List<BookInfo2> books = JsonModel.parseList(response, BookInfo2.class);
					if(books!=null&&books.size()>0){
						line_recommand.setVisibility(View.VISIBLE);
						tv_recommand_book.setVisibility(View.VISIBLE);
						initRecommand(books);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		};
		StringRequest stringRequest = new StringRequest(url,listener,errorListener);
		Volley.getInstance().request(stringRequest);
	}
	
	/**
	 * Fills one slot per book for lists of one, two or three; other sizes fill none.
	 */
	public void initRecommand(List<BookInfo2> books) {
		if(books.size() == 1){
			addBook(books.get(0));
		}else if(books.size() == 2){
			addBook(books.get(0));
			addBook2(books.get(1));
		}else if(books.size() == 3){
			addBook(books.get(0));
			addBook2(books.get(1));
			addBook3(books.get(2));
		}
	}
	

	/**
	 * Stores the book for its slot, shows the slot, sets the author and loads the cover with the
	 * cover displayer.
	 */
	public void addBook(BookInfo2 book) {
		mBook = book;
		ly_book.setVisibility(View.VISIBLE);
		tv_book_author.setText(book.getAuthor());
		Volley.getInstance().loadImage(book.getCoverPath(), iv_bg_book,
				bookDisplayer);
	}

	public void addBook2(BookInfo2 book) {
		mBook2 = book;
		ly_book2.setVisibility(View.VISIBLE);
		tv_book_author2.setText(book.getAuthor());
		Volley.getInstance().loadImage(book.getCoverPath(), iv_bg_book2,
				bookDisplayer);
	}

	public void addBook3(BookInfo2 book) {
		mBook3 = book;
		ly_book3.setVisibility(View.VISIBLE);
		tv_book_author3.setText(book.getAuthor());
		Volley.getInstance().loadImage(book.getCoverPath(), iv_bg_book3,
				bookDisplayer);
	}
	/**
	 * Called only after a successful free order, with the returned orderId. It posts the user and
	 * order with a signature made from user, orderId and the key, and only logs the reply.
	 */
	public void OrderDedution(String orderId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", getAccount().logout());
		params.put("orderId", orderId);
		String signature = new StringBuilder(String.valueOf(getAccount().logout())).append(orderId)
				.append("YOUR_SECRET_KEY").toString();
		params.put("authorcator",CryptoUtils.encrypt(signature, "YOUR_SECRET_KEY"));
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleDeduction(response);
			}
			public void handleDeduction(String response) {
				Debugs.d("cqy",response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Debugs.d("cqy", arg0.toString());
			}
		};
		StringRequest stringRequest = new StringRequest(Request.Method.POST,DeductionResult.deductionUrl, params,
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("authorization", "default");
				return headers;
			}
		};
		Volley.getInstance().request(stringRequest);
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreateView, so broadcasts stop reaching this
		// activity once it is destroyed.
		unregisterReceiver(mBroadcastReciver);
		super.onDestroy();
	}
}
