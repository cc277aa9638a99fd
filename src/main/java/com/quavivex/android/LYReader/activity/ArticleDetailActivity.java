/*
 * Shows one reading-circle topic as a web page and lets the page script drive native actions.
 * lanuch passes the topic id, and onCreate builds the page URL from the app's base URL with the
 * current user id and the topic id, then loads it. Page scripts call into JavaScriptInterface,
 * registered as "leyue", to preview images, open books, users or lists, send join, praise and
 * comment broadcasts, share, or close the activity. A global layout listener resizes the root
 * layout to the window's visible frame, so it follows changes in visible height such as a soft
 * keyboard appearing.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.IproguardFilter;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends Activity implements View.OnClickListener {

	public static final String LEYUE = "leyue";

	/**
	 * Loading this javascript: URL runs the page's getShare function instead of navigating away.
	 */
	public static final String TOPIC_SHARE = "javascript:getShare()";			//调用函数方式  web分享声明(js)

	public static final String TOPIC_ID = "topicId";
	private RelativeLayout rl_root;
	private ProgressBar pb_loading;
	private WebView wv;
	private Activity mContext;
	private String url = "";
	private int topicId;
	/**
	 * Last visible-frame bottom applied; setLayoutParams triggers another layout pass, so resizing
	 * only on change keeps the listener from looping.
	 */
	private int mLastHeight;

	/**
	 * 启动文章详情
	 * 
	 * @param context
	 * @param topicId
	 *            文章id
	 */
	public static void lanuch(Context context, int topicId) {
		Intent intent = new Intent(context, ArticleDetailActivity.class);
		intent.putExtra(TOPIC_ID, topicId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_article_detail);
		// With no extra, topicId keeps its default of 0.
		topicId = getIntent().getIntExtra(TOPIC_ID, topicId);
		initView();
		StringBuilder sb = new StringBuilder(String.valueOf(App.getInstance().getBaseUrl()));
		sb.append("/views/app/readcircle/topic.html");
		sb.append("?userId=").append(getAccount().getId());
		sb.append("&topicId=").append(topicId);
		url = sb.toString();
		wv.loadUrl(url);
	}

	private void initView() {
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		wv = (WebView) findViewById(R.id.wv);

		View rootView = getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						// r will be populated with the coordinates of your
						// view that area still visible.
						rootView.getWindowVisibleDisplayFrame(r);

						if (mLastHeight != r.bottom) {
							mLastHeight = r.bottom;
							ViewGroup.LayoutParams layoutparams = rl_root
									.getLayoutParams();
							// Root height is the visible bottom minus the root's top, e.g. a
							// bottom of 1200 and a top of 100 give 1100.
							layoutparams.height = r.bottom - rl_root.getTop();
							rl_root.setLayoutParams(layoutparams);
						}
					}
				});

		wv.getSettings().setDefaultTextEncodingName("utf-8");
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once loading reaches 100 and shown with the current progress
				// before that.
				if (newProgress == 100) {
					pb_loading.setVisibility(View.GONE);
				} else {
					pb_loading.setVisibility(View.VISIBLE);
					pb_loading.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				TextUtils.isEmpty(title);
			}
		});
		// Page script addresses this object as "leyue"; only the methods marked
		// @JavascriptInterface are callable from the page.
		wv.addJavascriptInterface(new JavaScriptInterface(), LEYUE);
	}

	/** 内部类对象 */
	private final class JavaScriptInterface implements IproguardFilter {

		@JavascriptInterface
		public void previewImage(int currentInex, String imageUrlLs) {
			if (imageUrlLs != null) {
				String urls[] = imageUrlLs.split(",");
				ImagesActivity.lanuch(mContext, urls, currentInex);
			}
		}

		@JavascriptInterface
		public void joinReadcircle(int readcircleId) {
			// Ids of 0 or less are ignored.
			if (readcircleId > 0) {
				ReadingCircleActivity.sendJoinBroadcast(mContext, readcircleId,
						1);
			}
		}

		@JavascriptInterface
		public void praiseSuccess() {
			ReadingCircleActivity.sendPraiseBroadcast(mContext, topicId);
		}

		@JavascriptInterface
		public void finish() {
			// Closes the activity, not the interface object.
			ArticleDetailActivity.this.finish();
		}

		@JavascriptInterface
		public void lanuchUserInfo(String userId) {
			if (!TextUtils.isEmpty(userId)) {
				// Picks the user's own profile screen when the id from the page matches the
				// current account, and the other-user screen for any other id.
				if (getAccount().getId().equals(userId)) {
					UserInfoActivity.launch(mContext);
				} else {
					OtherUserInfoActivity.lanuch(mContext, String.valueOf(userId));
				}
			}
		}
		
		@JavascriptInterface
		public void commentSuccess() {
			ReadingCircleActivity.sendCommentBroadcast(mContext, topicId);
		}

		@JavascriptInterface
		public void lanuchBookInfo(int type, int bookId) {
			// Only positive book ids open a book.
			if (bookId > 0) {
				BookInfoActivity2.open(mContext, bookId,0);
			}
		}
		
		@JavascriptInterface
		public void fnshareUrl(final String url, final String title, final String content,
				final String picture){
			// Bridge methods run off the UI thread, so the share call is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareContent(url,title, content, picture);
				}
			});
		}
		
		@JavascriptInterface
		public void lanuchReadcircleList(int topicId) {
			if (topicId > 0) {
				ReadcircleListActivity.lanuch(mContext, topicId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		case R.id.iv_menu:
			wv.loadUrl(TOPIC_SHARE);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 分享内容
	 */
	private  void  shareContent(String url, String title, String content, String picture){
		
		ShareContentListener listener = new ShareContentListener();
		String topicTitle = title;
		String topicContent = content;
		String picUrl = picture;
		String shareUrl = url;
		// The topic id serves as the share id; title, content, link and picture come from the
		// page.
		ThirdShareActivity.builderShare().setTitle(topicTitle).setContent(topicContent).setUrl(shareUrl).setImageUrl(picUrl).setListener(listener).setShareId(String.valueOf(topicId)).share(mContext);
	}
	
	/**
	 * 获取用户
	 */
	protected final User getAccount() {
		// Current account, used for the page URL and to tell the user's own profile from others.
		return AccountManager.getInstance().getCurrentUser();
	}
}
