/*
 * Shows one exchange book's details and drives the publish and want-to-read workflow for it. The
 * page loads the book by server id, or otherwise by ISBN through DoubanBookApi. It then asks the
 * server whether the current user already publishes or wants that book, and the answer sets
 * mMatchType and the adapter mode. Publishing or adding to the want list first saves the book to
 * the server when it has no id, then posts the action, then loads matching users, and shows
 * recommended books when nobody matches. Every step is an asynchronous Volley callback that
 * updates the shared fields and BookInfoAdapter, so later steps depend on mBookInfoBean already
 * being set.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.BookInfoAdapter;
import com.quavivex.android.LYReader.model.AddWantResult;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.MatchUser;
import com.quavivex.android.LYReader.model.IdResult;
import com.quavivex.android.LYReader.model.BookStatusResponse;
import com.quavivex.android.LYReader.bean.PublishBookResponse;
import com.quavivex.android.LYReader.model.ScoreLimitInfo;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;
import com.quavivex.android.LYReader.util.DoubanBookApi;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.ToastHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 换书书籍详情页
 */
public class BookInfoActivity extends SimpleActivity implements View.OnClickListener {

	/**
	 * Values for the book_info_type extra. Once the book's status has loaded, mBookInfoType
	 * decides what happens next: SCAN publishes the book at once, while MATCH and OTHER_PUBLISH
	 * load matching users.
	 */
	public static final int BOOK_INFO_TYPE_NONE = 0;//0:点击从未选中
	public static final int BOOK_INFO_TYPE_MATCH = 1;//1:从书架点击选中的
	public static final int BOOK_INFO_TYPE_NOT_MATCH = 3;
	/**
	 * These values are stored in mMatchType and pick the request in requestDatas: WANT lists users
	 * who want the book, PROVIDER lists users who publish it.
	 */
	public static final int MATCH_DATA_TYPE_WANT = 1;//1:查看别人想要这本书的人和推荐的其他书籍
	public static final int MATCH_DATA_TYPE_PROVIDER = 2;//2:查看有这本书的人和推荐的其他书籍
	/**
	 * Rules passed to requestRecommendBook. WANT is used when nobody provides the book, and
	 * RELEASE is used when nobody wants it.
	 */
	public static final int RECOMMEND_TYPE_WANT = 0;

	public static final int RECOMMEND_TYPE_RELEASE = 1;

	public static final int BOOK_INFO_TYPE_SCAN = 4;//从扫描界面进来的
	
	public static final int BOOK_INFO_TYPE_OTHER_PUBLISH = 5;//从发布私信 ,进入我有 这本书
	
	/**
	 * The intent extra keys are private, so callers must build the intent through one of the open
	 * methods.
	 */
	private static final String BOOK_ISBN = "book_isbn";
	private static final String BOOK_INFO_TYPE = "book_info_type";
	
	private static final String BOOK_ID = "book_id";
	
	//数据来源
	private int mBookInfoType;
	//当前匹配其它用户的类型
	private int mMatchType;
	//当前书籍条形码信息
	private String mBookIsbn;
	//当前书籍服务器编号
	private int mBookId;
	//当前书籍信息
	private Book2 mBookInfoBean;
	//适配器
	private BookInfoAdapter mBookInfoAdapter;
	
	/**
	 * Puts only the ISBN in the extras, so the book id stays 0 and initPageData takes the ISBN
	 * lookup path.
	 */
	public static void open(Context context, String mIsbn, int type){
		Intent intent = new Intent(context, BookInfoActivity.class);
		intent.putExtra(BOOK_ISBN, mIsbn);
		intent.putExtra(BOOK_INFO_TYPE, type);
		context.startActivity(intent);
	}
	
	/**
	 * Puts only the server id in the extras; any id greater than 0 takes priority over an ISBN in
	 * initPageData.
	 */
	public static void open(Context context, int bookId, int type){
		Intent intent = new Intent(context, BookInfoActivity.class);
		intent.putExtra(BOOK_ID, bookId);
		intent.putExtra(BOOK_INFO_TYPE, type);
		context.startActivity(intent);
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View v = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		((TextView)v.findViewById(R.id.tv_title)).setText(R.string.book_info_title);
		// The return and share icons both go to this activity's onClick, which tells them apart by
		// view id.
		v.findViewById(R.id.iv_return).setOnClickListener(this);
		ImageView ivMenu = (ImageView) v.findViewById(R.id.iv_menu);
		ivMenu.setImageResource(R.drawable.btn_share_selector);
		ivMenu.setOnClickListener(this);
		return v;
	}

	@Override
	protected void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// initVar uses mBookInfoAdapter, which is only assigned in initAdapter, so the adapter
		// must already exist when this runs.
		initPageData();
	}
	
	@Override
	protected HeaderFooterAdapter initAdapter() {
		mBookInfoAdapter = new BookInfoAdapter(this);
		mBookInfoAdapter.setListener(mBookInfoListener);
		return mBookInfoAdapter;
	}

	@Override
	protected LinearLayoutManager initLayoutManager() {
		return super.initLayoutManager();
	}

	/**
	 * Picks the data source. A positive id queries the server, a non-empty ISBN queries the ISBN
	 * lookup, and with neither the page shows an error toast and closes.
	 */
	private void initPageData(){
		initParams(getIntent());
		initVar();
		if(mBookId > 0){
			requestServerBookInfoData(mBookId);
		}else if(!TextUtils.isEmpty(mBookIsbn)){
			requestDoubanBookInfoData(mBookIsbn);
		}else{
			ToastHelper.showShortToast(this, getString(R.string.error_data));
			this.finish();
		}
	}
	
	private void initParams(Intent intent){
		// A missing type extra defaults to BOOK_INFO_TYPE_NONE and a missing id defaults to 0.
		mBookInfoType = intent.getIntExtra(BOOK_INFO_TYPE, BOOK_INFO_TYPE_NONE);
		mBookIsbn = intent.getStringExtra(BOOK_ISBN);
		mBookId = intent.getIntExtra(BOOK_ID, 0);
	}
	
	/**
	 * Resets the per-book state so that a new intent does not show the previous book's users,
	 * books or status text; mMatchType 0 makes requestDatas a no-op until the status is known.
	 */
	private void initVar(){
		mMatchType = 0;
		mBookInfoAdapter.setType(mBookInfoType);
		mBookInfoAdapter.setMode(0);
		mBookInfoAdapter.clearPersons();
		mBookInfoAdapter.clearBooks();
		mBookInfoAdapter.setStatusText((String)null);
		mBookInfoAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because initPageData reads getIntent(); without it, the old extras
		// would be loaded again.
		this.setIntent(intent);
		initPageData();
	}
	
	private void requestDoubanBookInfoData(String isbn){
		showBgLoad();
		DoubanBookApi.getInstance().getBookByIsbn(isbn, new DoubanBookApi.ApiCallback<Book2>() {
			
			@Override
			public void onSuccess(Book2 response) {
				hideBgLoad();
				Debugs.d("nullbook", response.toString());
				mBookInfoBean = response;
				initBookInfoData();
			}
			
			@Override
			public void onError(VolleyError error) {
				hideBgLoad();
				Debugs.d("nullbook", error.toString());
				// A failed lookup leaves mBookInfoBean unchanged and only shows the empty-state
				// view.
				mBgLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
			}
		});
	}
	
	private void requestServerBookInfoData(int bookId){
		showBgLoad();
		// The id is appended to the path. The response is parsed into Book2 and passes through the
		// same initBookInfoData check as an ISBN lookup.
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/info/queryBookDetailsVo/"+bookId;
		GsonRequest<Book2> templeteListReq = new GsonRequest<Book2>(Request.Method.GET,
				requestUrl, Book2.class,
				new Response.Listener<Book2>() {
					@Override
					public void onResponse(Book2 response) {
						hideBgLoad();
						mBookInfoBean = response;
						initBookInfoData();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideBgLoad();
						mBgLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
					}
				});
		Volley.getInstance().request(templeteListReq);
	}
	
	/**
	 * Saves mBookInfoBean to the server to get an id. isRelease decides whether the follow-up call
	 * is publish (true) or want-to-read (false).
	 */
	private void requestUploadBookData(final boolean isRelease){
		showLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/info/save";
		
		GsonRequest<IdResult> templeteListReq = new GsonRequest<IdResult>(Request.Method.POST,
				requestUrl, IdResult.class,
				new Response.Listener<IdResult>() {
					@Override
					public void onResponse(IdResult response) {
						hideLoad();
						if(response != null && mBookInfoBean != null){
							// The returned id must be stored before the follow-up request, because
							// both follow-ups send mBookInfoBean.getBookId().
							mBookInfoBean.setBookId(response.getId());
							if(isRelease){
								requestPublishBook();
							}else{
								requestAddWantLook();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoad();
						ToastHelper.showShortToast(mContext, getString(R.string.error_data));
					}
				});
		
		templeteListReq.addParams(RequestParamsBuilder.build(mBookInfoBean));
		Volley.getInstance().request(templeteListReq);
	}
	
	/**
	 * Queries, by ISBN and current user, whether the book is known on the server and whether this
	 * user already publishes or wants it.
	 */
	private void requestBookIsUpload(String isbn){
		showBgLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/info/outBookId/"+isbn+"?userId="+getAccount().getUserId();
		GsonRequest<BookStatusResponse> templeteListReq = new GsonRequest<BookStatusResponse>(Request.Method.GET,
				requestUrl, BookStatusResponse.class,
				new Response.Listener<BookStatusResponse>() {
					@Override
					public void onResponse(BookStatusResponse response) {
						hideBgLoad();
						if(response != null){
							if(response.getId() != null && mBookInfoBean != null){
								// An id of 0 or less is ignored, so the bean keeps whatever id it
								// already had, including null, which later makes publish or want
								// upload the book first.
								if(response.getId() > 0){
									mBookInfoBean.setBookId(response.getId());
								}
							}
							//发布中
							if(response.getReleaseFlg()){
								mMatchType = MATCH_DATA_TYPE_PROVIDER;
								mBookInfoAdapter.setMode(2);
								mBookInfoAdapter.notifyDataSetChanged();
							}else if(response.getWantFlg()){
								//想读中
								mMatchType = MATCH_DATA_TYPE_WANT;
								mBookInfoAdapter.setMode(1);
								mBookInfoAdapter.setStatusText((String)null);
								mBookInfoAdapter.notifyDataSetChanged();
							}
						}
						// Runs even when the response is null. For a MATCH entry where neither
						// flag is set, mMatchType stays 0 and requestDatas loads nothing.
						if(mBookInfoType == BOOK_INFO_TYPE_SCAN){
							publishBook();
						}else if(mBookInfoType == BOOK_INFO_TYPE_MATCH){
							requestDatas(0, 10);
						}else if(mBookInfoType == BOOK_INFO_TYPE_OTHER_PUBLISH){
							// Entering from a published-book message always lists providers,
							// whatever the flags said.
							mMatchType = MATCH_DATA_TYPE_PROVIDER;
							requestDatas(0, 10);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideBgLoad();
					}
				});
		Volley.getInstance().request(templeteListReq);
	}
	
	private void requestPublishBook(){
		showLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/release/save";
		GsonRequest<PublishBookResponse> templeteListReq = new GsonRequest<PublishBookResponse>(Request.Method.POST,
				requestUrl, PublishBookResponse.class,
				new Response.Listener<PublishBookResponse>() {
					@Override
					public void onResponse(PublishBookResponse response) {
						hideLoad();
						if(response != null){
							if(response.getCode() == 0){
								// After publishing, the match list switches to users who want the
								// book.
								mMatchType = BookInfoActivity.MATCH_DATA_TYPE_WANT;
								//获取积分与红包
								if(response.hasAward() && response.getAwards() != null && response.getAwards().size() > 0){
									mBookInfoAdapter.setMode(1);
									mBookInfoAdapter.setStatusText(getScoreAward(response));
									mBookInfoAdapter.notifyDataSetChanged();
								}else{
									requestPostScore();
								}
								// requestMatchData skips loading for MATCH and OTHER_PUBLISH
								// entries.
								requestMatchData(0, 10);
								sendBroadcast(new Intent("book_shelf_publish_refresh"));
							}else{
								ToastHelper.showShortToast(mContext, response.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoad();
						ToastHelper.showShortToast(mContext, "发布失败,请重新发布");
					}
				});
		// Falls back to looking up the user by active id. If neither lookup finds a user, the
		// prepared request is dropped and the publish reports failure.
		User userInfo = AccountManager.getInstance().getCurrentUser();
		if(userInfo == null){
			userInfo = AccountManager.getInstance().getUserById(getCurrentUserId());
		}
		String headUrl = null;
		String nickName = null;
		if(userInfo == null){
			hideLoad();
			ToastHelper.showShortToast(mContext, "发布失败,请重新发布");
			return;
		}else{
			headUrl = userInfo.getHeadUrl();
			nickName = userInfo.getNickName();
		}
		templeteListReq.addParams(RequestParamsBuilder.build(mBookInfoBean.getBookId(), userInfo.getUserId(),
				nickName, headUrl, null));
		Volley.getInstance().request(templeteListReq);
	}
	
	private void requestAddWantLook(){
		showLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/want/save";
		GsonRequest<AddWantResult> templeteListReq = new GsonRequest<AddWantResult>(Request.Method.POST,
				requestUrl, AddWantResult.class,
				new Response.Listener<AddWantResult>() {
					@Override
					public void onResponse(AddWantResult response) {
						hideLoad();
						if(response != null){
							if(response.getCode() == 0){
								// After joining the want list, the match list switches to users
								// who publish the book.
								mMatchType = BookInfoActivity.MATCH_DATA_TYPE_PROVIDER;
								mBookInfoAdapter.setMode(2);
								mBookInfoAdapter.notifyDataSetChanged();
								requestMatchData(0, 10);
								sendBroadcast(new Intent("book_shelf_look_refresh"));
							}else{
								ToastHelper.showShortToast(mContext, response.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoad();
					}
				});
		templeteListReq.addParams(RequestParamsBuilder.build(getCurrentUserId(), mBookInfoBean.getBookId(), null));
		Volley.getInstance().request(templeteListReq);
	}
	
	/**
	 * Used after a publish or want action. MATCH and OTHER_PUBLISH pages already loaded their list
	 * in requestBookIsUpload, so it returns early for them.
	 */
	private void requestMatchData(int start, int count){
		if(mBookInfoType == BOOK_INFO_TYPE_MATCH || mBookInfoType == BOOK_INFO_TYPE_OTHER_PUBLISH){
			return;
		}
		requestDatas(start, count);
	}
	
	//rule=mMatchType
	@Override
	protected void requestDatas(int start, int count) {
		if(mMatchType == MATCH_DATA_TYPE_PROVIDER){
			requestReleasePersons(start, count);
		}else if(mMatchType == MATCH_DATA_TYPE_WANT){
			requestWantPersons(start, count);
		}
	}
	
	private void requestReleasePersons(final int start, int count){
		// Needs a server id greater than 0, otherwise no request is sent and the list stays as it
		// was.
		if(isBookUpload()){
			showLoad();
			String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/release/getReleaseUsersByBookId";
			GsonRequest<MatchUser[]> templeteListReq = new GsonRequest<MatchUser[]>(Request.Method.GET,
					requestUrl, MatchUser[].class,
					new Response.Listener<MatchUser[]>() {
						@Override
						public void onResponse(MatchUser[] response) {
							hideLoad();
							if(response != null && response.length > 0){
								// A first page (start 0) replaces the earlier persons and
								// recommended books, and later pages append. For example,
								// requestDatas(0, 10) clears the lists and then adds up to the
								// returned users.
								if(start == 0){
									mBookInfoAdapter.clearPersons();
									mBookInfoAdapter.clearBooks();
								}
								List<MatchUser> list = Arrays.asList(response);
								mBookInfoAdapter.setMode(4);
								mBookInfoAdapter.addPersons(list);
								mBookInfoAdapter.notifyDataSetChanged();
							}else{
								//没有拥有这本书的人，请求推荐书籍
								requestRecommendBook(RECOMMEND_TYPE_WANT);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideLoad();
						}
					});
			templeteListReq.addParams(RequestParamsBuilder.build(getCurrentUserId(), mBookInfoBean.getBookId(), start, count));
			Volley.getInstance().request(templeteListReq);
		}
	}
	
	private void requestWantPersons(final int start, int count){
		if(isBookUpload()){
			showLoad();
			String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/want/getWantUsersByBookId";
			GsonRequest<MatchUser[]> templeteListReq = new GsonRequest<MatchUser[]>(Request.Method.GET,
					requestUrl, MatchUser[].class,
					new Response.Listener<MatchUser[]>() {
						@Override
						public void onResponse(MatchUser[] response) {
							hideLoad();
							if(response != null && response.length > 0){
								// Unlike the provider list, a first page here clears only persons,
								// not recommended books.
								if(start == 0){
									mBookInfoAdapter.clearPersons();
								}
								List<MatchUser> list = Arrays.asList(response);
								mBookInfoAdapter.setMode(5);
								mBookInfoAdapter.addPersons(list);
								mBookInfoAdapter.notifyDataSetChanged();
							}else{
								// An empty or null response shows recommendations instead, using
								// the rule that matches the other side of the exchange.
								requestRecommendBook(RECOMMEND_TYPE_RELEASE);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideLoad();
						}
					});
			templeteListReq.addParams(RequestParamsBuilder.build(getCurrentUserId(), mBookInfoBean.getBookId(), start, count));
			Volley.getInstance().request(templeteListReq);
		}
	}
	
	/**
	 * Always asks for start 0 and count 3. Recommended books replace the current book list, and a
	 * rule other than the two constants leaves the adapter mode unchanged.
	 */
	private void requestRecommendBook(final int rule){
		showLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/release/queryBooksRecommend";
		GsonRequest<Book2[]> templeteListReq = new GsonRequest<Book2[]>(Request.Method.GET,
				requestUrl, Book2[].class,
				new Response.Listener<Book2[]>() {
					@Override
					public void onResponse(Book2[] response) {
						hideLoad();
						if(response != null){
							mBookInfoAdapter.clearBooks();
							List<Book2> list = Arrays.asList(response);
							if(rule == RECOMMEND_TYPE_WANT){
								mBookInfoAdapter.setMode(3);
							}else if(rule == RECOMMEND_TYPE_RELEASE){
								mBookInfoAdapter.setMode(8);
							}
							mBookInfoAdapter.addBooks(list);
							mBookInfoAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoad();
					}
				});
		templeteListReq.addParams(RequestParamsBuilder.build(getCurrentUserId(), mBookInfoBean.getBookId(), 0, 3));
		Volley.getInstance().request(templeteListReq);
	}
	
	private void requestPostScore(){
		showLoad();
		ScoreLimitInfo.postScore(getCurrentUserId(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideLoad();
				if(!TextUtils.isEmpty(response)){
					ScoreLimitInfo rets = JsonModel.parseObject(response, ScoreLimitInfo.class);
					if(rets != null){
						// Updates the cached user's total score before deciding what to show.
						AccountManager.getInstance().getCurrentUser().setTotalScore(rets.getAllLimitScore());
					}
					// Record status 0 shows the earned points as status text, for example
					// thisScore 5 gives "+5积分"; status 1 switches to mode 6 and a success toast;
					// any other status changes nothing.
					if(rets != null && rets.getRecordStatus() == 0){
						mBookInfoAdapter.setMode(1);
						mBookInfoAdapter.setStatusText("+"+String.valueOf(rets.getThisScore())+"积分");
						mBookInfoAdapter.notifyDataSetChanged();
					}else if(rets != null && rets.getRecordStatus() == 1){
						mBookInfoAdapter.setMode(6);
						mBookInfoAdapter.notifyDataSetChanged();
						showToast("发布成功");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoad();
			}
		}, 17, "RELEASE", String.valueOf(mBookInfoBean.getBookId()), 1);
	}

	private String getCurrentUserId(){
		return AccountManager.getInstance().getActiveUserId();
	}
	
	private BookInfoAdapter.BookActionListener mBookInfoListener = new BookInfoAdapter.BookActionListener() {
		@Override
		public void onBookAboutClick() {
			BookInfoDetailsActivity.open(mContext, mBookInfoBean);
		}
		
		@Override
		public void onPublishClick() {
			publishBook();
		}
		
		@Override
		public void onRecommendClick(String isbn) {
			// Opening a recommended book with the same ISBN as the current one is ignored.
			if(!TextUtils.isEmpty(isbn) && !isbn.equals(mBookIsbn)){
				open(mContext, isbn, BookInfoActivity.BOOK_INFO_TYPE_NOT_MATCH);
			}
		}
		
		@Override
		public void onPortraitClick(int position) {
			MatchUser person = mBookInfoAdapter.getPerson(position);
			if(person != null){
				OtherInfoActivity.lanuch(mContext,
						String.valueOf(person.userId), getAccount());
			}
		}
		
		@Override
		public void onAddWannaSeeClick() {
			addWantLookBook();
		}

		@Override
		public void onShareClick() {
			shareContent(R.string.share_content_publlish, "release");
		}
		
		@Override
		public void onMatchInfoClick(int position) {
			//跳转书架
			MatchUser info = mBookInfoAdapter.getPerson(position);
			if(info != null){
				OtherBookShelfActivity.open(mContext,
						String.valueOf(info.userId),OtherBookShelfActivity.OPEN_APPLY);
			}
		}
	};
	
	/**
	 * A book is shown only when name, author, cover URL and publisher are all non-empty;
	 * otherwise, or when the bean is null, mode 7 and the empty-state view are used.
	 */
	private void initBookInfoData(){
		if(mBookInfoBean != null){
			if(!TextUtils.isEmpty(mBookInfoBean.getBookName()) && !TextUtils.isEmpty(mBookInfoBean.getAuthor())
					&& !TextUtils.isEmpty(mBookInfoBean.getCoverUrl()) && !TextUtils.isEmpty(mBookInfoBean.getPublisher())){
				// The status request is asynchronous, so setBook and mode 0 below take effect
				// first and the response changes the mode later.
				requestBookIsUpload(mBookInfoBean.getOutBookId());
				mBookInfoAdapter.setMode(0);
				mBookInfoAdapter.setBook(mBookInfoBean);
				mBookInfoAdapter.notifyDataSetChanged();
			}else{
				mBookInfoAdapter.setMode(7);
				mBookInfoAdapter.notifyDataSetChanged();
				mBgLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
			}
		}else{
			mBookInfoAdapter.setMode(7);
			mBookInfoAdapter.notifyDataSetChanged();
			mBgLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
		}
	}
	
	private boolean isBookUpload(){
		// getBookId() is a nullable Integer, so null and values of 0 or less both count as not
		// uploaded.
		if(mBookInfoBean != null && mBookInfoBean.getBookId() != null && mBookInfoBean.getBookId() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Builds one line per award, joined by newlines with no trailing newline. For example, awards
	 * of type 2 with amount 5 and type 3 give "+5积分\n+ 一个红包". Types other than 2, 3 and 4 add
	 * nothing but still get a separator.
	 */
	private String getScoreAward(PublishBookResponse response){
		StringBuffer sf = new StringBuffer();
		for(int i = 0 ; i < response.getAwards().size(); i++){
			int type = response.getAwards().get(i).getType();
			int scoreNum = response.getAwards().get(i).getAmount();
			if(type == 2){
				sf.append("+"+scoreNum+"积分");
			}else if(type == 3){
				sf.append("+ 一个红包");
			}else if(type == 4){
				sf.append("+"+scoreNum+"话费");
			}
			if(i < response.getAwards().size() - 1){
				sf.append("\n");
			}
		}
		return sf.toString();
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
		case R.id.iv_menu:
			// The share template follows the current match side: the want template while providers
			// are listed, and the publish template otherwise.
			if(mMatchType == MATCH_DATA_TYPE_PROVIDER){
				shareContent(R.string.share_content_want, "want");
			}else{
				shareContent(R.string.share_content_publlish, "release");
			}
			break;
		}
	}
	
	private void publishBook(){
		if(mBookInfoBean != null){
			// Only a null id forces the upload first, and that upload then calls
			// requestPublishBook with the new id.
			if(mBookInfoBean.getBookId() == null){
				requestUploadBookData(true);
			}else{
				requestPublishBook();
			}
		}
	}
	
	private void addWantLookBook(){
		if(mBookInfoBean != null){
			// Same shape as publishBook, but the upload continues into requestAddWantLook.
			if(mBookInfoBean.getBookId() == null){
				requestUploadBookData(false);
			}else{
				requestAddWantLook();
			}
		}
	}
	
	/**
	 * Does nothing until the book has loaded. The template is formatted with the book name, and
	 * the target URL carries book id, current user id and the share type.
	 */
	private void shareContent(int templeteRes, String type){
		if(mBookInfoBean != null){
			ThirdShareActivity.builderShare()
			.setContent(String.format(getString(templeteRes), mBookInfoBean.getBookName()))
			.setImageUrl(mBookInfoBean.getCoverUrl())
			.setTitle(mBookInfoBean.getBookName())
			.setTargetUrl("http://api.bookapp.example:8081/bookapp/views/app/exchangebook/find_book.html?bookId="+mBookInfoBean.getBookId()+"&userId="+getCurrentUserId()+"&type="+type)
			.setShareListener(new ShareContentListener())
			.setShareId(String.valueOf(mBookInfoBean.getBookId()))
			.share(mContext);
		}
	}
	
}
