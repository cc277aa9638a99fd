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
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.adapter.BaseRecyclerAdapter;
import com.quavivex.android.LYReader.adapter.BookInfoAdapter;
import com.quavivex.android.LYReader.bean.AddWantResponse;
import com.quavivex.android.LYReader.bean.Book;
import com.quavivex.android.LYReader.bean.BookPersonInfo;
import com.quavivex.android.LYReader.bean.BookSaveResponse;
import com.quavivex.android.LYReader.bean.BookUploadStatus;
import com.quavivex.android.LYReader.bean.PublishBookResponse;
import com.quavivex.android.LYReader.bean.ScoreResponse;
import com.quavivex.android.LYReader.bean.UserProfile;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;
import com.quavivex.android.LYReader.user.UserInfoManager;
import com.quavivex.android.LYReader.util.DoubanBookFetcher;
import com.quavivex.android.LYReader.util.JsonUtils;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.ToastUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 换书书籍详情页
 */
public class BookInfoActivity extends SimpleActivity implements View.OnClickListener {

	public static final int BOOK_INFO_TYPE_NONE = 0;//0:点击从未选中
	public static final int BOOK_INFO_TYPE_MATCH = 1;//1:从书架点击选中的
	public static final int BOOK_INFO_TYPE_NOT_MATCH = 3;
	public static final int MATCH_DATA_TYPE_WANT = 1;//1:查看别人想要这本书的人和推荐的其他书籍
	public static final int MATCH_DATA_TYPE_PROVIDER = 2;//2:查看有这本书的人和推荐的其他书籍
	public static final int RECOMMEND_TYPE_WANT = 0;

	public static final int RECOMMEND_TYPE_RELEASE = 1;

	public static final int BOOK_INFO_TYPE_SCAN = 4;//从扫描界面进来的
	
	public static final int BOOK_INFO_TYPE_OTHER_PUBLISH = 5;//从发布私信 ,进入我有 这本书
	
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
	private Book mBookInfoBean;
	//适配器
	private BookInfoAdapter mBookInfoAdapter;
	
	public static void open(Context context, String mIsbn, int type){
		Intent intent = new Intent(context, BookInfoActivity.class);
		intent.putExtra(BOOK_ISBN, mIsbn);
		intent.putExtra(BOOK_INFO_TYPE, type);
		context.startActivity(intent);
	}
	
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
		v.findViewById(R.id.iv_return).setOnClickListener(this);
		ImageView ivMenu = (ImageView) v.findViewById(R.id.iv_menu);
		ivMenu.setImageResource(R.drawable.btn_share_selector);
		ivMenu.setOnClickListener(this);
		return v;
	}

	@Override
	protected void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		initPageData();
	}
	
	@Override
	protected BaseRecyclerAdapter initAdapter() {
		mBookInfoAdapter = new BookInfoAdapter(this);
		mBookInfoAdapter.setListener(mBookInfoListener);
		return mBookInfoAdapter;
	}

	@Override
	protected LinearLayoutManager initLayoutManager() {
		return super.initLayoutManager();
	}

	private void initPageData(){
		initParams(getIntent());
		initVar();
		if(mBookId > 0){
			requestServerBookInfoData(mBookId);
		}else if(!TextUtils.isEmpty(mBookIsbn)){
			requestDoubanBookInfoData(mBookIsbn);
		}else{
			ToastUtils.showToast(this, getString(R.string.error_data));
			this.finish();
		}
	}
	
	private void initParams(Intent intent){
		mBookInfoType = intent.getIntExtra(BOOK_INFO_TYPE, BOOK_INFO_TYPE_NONE);
		mBookIsbn = intent.getStringExtra(BOOK_ISBN);
		mBookId = intent.getIntExtra(BOOK_ID, 0);
	}
	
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
		this.setIntent(intent);
		initPageData();
	}
	
	private void requestDoubanBookInfoData(String isbn){
		showBgLoad();
		DoubanBookFetcher.getInstance().requestBookInfo(isbn, new DoubanBookFetcher.DoubanBookCallback<Book>() {
			
			@Override
			public void onSuccess(Book response) {
				hideBgLoad();
				Debugs.d("nullbook", response.toString());
				mBookInfoBean = response;
				initBookInfoData();
			}
			
			@Override
			public void onError(VolleyError error) {
				hideBgLoad();
				Debugs.d("nullbook", error.toString());
				mBgLoadingView.showEmpty(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
			}
		});
	}
	
	private void requestServerBookInfoData(int bookId){
		showBgLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/info/queryBookDetailsVo/"+bookId;
		GsonRequest<Book> templeteListReq = new GsonRequest<Book>(0,
				requestUrl, Book.class,
				new Response.Listener<Book>() {
					@Override
					public void onResponse(Book response) {
						hideBgLoad();
						mBookInfoBean = response;
						initBookInfoData();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideBgLoad();
						mBgLoadingView.showEmpty(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
					}
				});
		Volley.getInstance().request(templeteListReq);
	}
	
	private void requestUploadBookData(final boolean isRelease){
		showLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/info/save";
		
		GsonRequest<BookSaveResponse> templeteListReq = new GsonRequest<BookSaveResponse>(1,
				requestUrl, BookSaveResponse.class,
				new Response.Listener<BookSaveResponse>() {
					@Override
					public void onResponse(BookSaveResponse response) {
						hideLoad();
						if(response != null && mBookInfoBean != null){
							mBookInfoBean.setBookId(response.getBookId());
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
					}
				});
		
		templeteListReq.addParams(RequestParamsBuilder.build(mBookInfoBean));
		Volley.getInstance().request(templeteListReq);
	}
	
	private void requestBookIsUpload(String isbn){
		showBgLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/info/outBookId/"+isbn+"?userId="+getAccount().getUserId();
		GsonRequest<BookUploadStatus> templeteListReq = new GsonRequest<BookUploadStatus>(0,
				requestUrl, BookUploadStatus.class,
				new Response.Listener<BookUploadStatus>() {
					@Override
					public void onResponse(BookUploadStatus response) {
						hideBgLoad();
						if(response != null){
							if(response.getBookId() != null && mBookInfoBean != null){
								if(response.getBookId() > 0){
									mBookInfoBean.setBookId(response.getBookId());
								}
							}
							//发布中
							if(response.isReleasing()){
								mMatchType = MATCH_DATA_TYPE_PROVIDER;
								mBookInfoAdapter.setMode(2);
								mBookInfoAdapter.notifyDataSetChanged();
							}else if(response.isWanting()){
								//想读中
								mMatchType = MATCH_DATA_TYPE_WANT;
								mBookInfoAdapter.setMode(1);
								mBookInfoAdapter.setStatusText((String)null);
								mBookInfoAdapter.notifyDataSetChanged();
							}
						}
						if(mBookInfoType == BOOK_INFO_TYPE_SCAN){
							publishBook();
						}else if(mBookInfoType == BOOK_INFO_TYPE_MATCH){
							requestDatas(0, 10);
						}else if(mBookInfoType == BOOK_INFO_TYPE_OTHER_PUBLISH){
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
		GsonRequest<PublishBookResponse> templeteListReq = new GsonRequest<PublishBookResponse>(1,
				requestUrl, PublishBookResponse.class,
				new Response.Listener<PublishBookResponse>() {
					@Override
					public void onResponse(PublishBookResponse response) {
						hideLoad();
						if(response != null){
							if(response.getCode() == 0){
								mMatchType = BookInfoActivity.MATCH_DATA_TYPE_WANT;
								//获取积分与红包
								if(response.hasAward() && response.getAwards() != null && response.getAwards().size() > 0){
									mBookInfoAdapter.setMode(1);
									mBookInfoAdapter.setStatusText(getScoreAward(response));
									mBookInfoAdapter.notifyDataSetChanged();
								}else{
									requestPostScore();
								}
								requestMatchData(0, 10);
								sendBroadcast(new Intent("book_shelf_publish_refresh"));
							}else{
								ToastUtils.showToast(mContext, response.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoad();
						ToastUtils.showToast(mContext, "发布失败,请重新发布");
					}
				});
		UserProfile userInfo = UserInfoManager.getInstance().getUserInfo();
		if(userInfo == null){
			userInfo = UserInfoManager.getInstance().getCachedUserInfo();
		}
		String headUrl = null;
		String nickName = null;
		if(userInfo == null){
			nickName = AccountManager.getInstance().getAccount().getNickName();
			headUrl = AccountManager.getInstance().getAccount().getHeadUrl();
		}else{
			headUrl = String.valueOf(userInfo.getHeadUrl());
			nickName = String.valueOf(userInfo.getNickName());
		}
		templeteListReq.addParams(RequestParamsBuilder.build(mBookInfoBean.getBookId(), AccountManager.getInstance().getAccount().getUserId(),
				nickName, headUrl, null));
		Volley.getInstance().request(templeteListReq);
	}
	
	private void requestAddWantLook(){
		showLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/want/save";
		GsonRequest<AddWantResponse> templeteListReq = new GsonRequest<AddWantResponse>(1,
				requestUrl, AddWantResponse.class,
				new Response.Listener<AddWantResponse>() {
					@Override
					public void onResponse(AddWantResponse response) {
						hideLoad();
						if(response != null){
							if(response.getCode() == 0){
								mMatchType = BookInfoActivity.MATCH_DATA_TYPE_PROVIDER;
								mBookInfoAdapter.setMode(2);
								mBookInfoAdapter.notifyDataSetChanged();
								requestMatchData(0, 10);
								sendBroadcast(new Intent("book_shelf_look_refresh"));
							}else{
								ToastUtils.showToast(mContext, response.getMessage());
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
		if(isBookUpload()){
			showLoad();
			String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/release/getReleaseUsersByBookId";
			GsonRequest<BookPersonInfo[]> templeteListReq = new GsonRequest<BookPersonInfo[]>(0,
					requestUrl, BookPersonInfo[].class,
					new Response.Listener<BookPersonInfo[]>() {
						@Override
						public void onResponse(BookPersonInfo[] response) {
							hideLoad();
							if(response != null && response.length > 0){
								if(start == 0){
									mBookInfoAdapter.clearPersons();
									mBookInfoAdapter.clearBooks();
								}
								List<BookPersonInfo> list = Arrays.asList(response);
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
			GsonRequest<BookPersonInfo[]> templeteListReq = new GsonRequest<BookPersonInfo[]>(0,
					requestUrl, BookPersonInfo[].class,
					new Response.Listener<BookPersonInfo[]>() {
						@Override
						public void onResponse(BookPersonInfo[] response) {
							hideLoad();
							if(response != null && response.length > 0){
								if(start == 0){
									mBookInfoAdapter.clearPersons();
								}
								List<BookPersonInfo> list = Arrays.asList(response);
								mBookInfoAdapter.setMode(5);
								mBookInfoAdapter.addPersons(list);
								mBookInfoAdapter.notifyDataSetChanged();
							}else{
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
	
	private void requestRecommendBook(final int rule){
		showLoad();
		String requestUrl = "http://api.bookapp.example:8081/bookapp/exchangebook/release/queryBooksRecommend";
		GsonRequest<Book[]> templeteListReq = new GsonRequest<Book[]>(0,
				requestUrl, Book[].class,
				new Response.Listener<Book[]>() {
					@Override
					public void onResponse(Book[] response) {
						hideLoad();
						if(response != null){
							mBookInfoAdapter.clearBooks();
							List<Book> list = Arrays.asList(response);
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
		ScoreResponse.requestAddScore(getCurrentUserId(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideLoad();
				if(!TextUtils.isEmpty(response)){
					ScoreResponse rets = JsonUtils.fromJson(response, ScoreResponse.class);
					if(rets != null){
						AccountManager.getInstance().getAccount().setTotalScore(rets.getTotalScore());
					}
					if(rets != null && rets.getStatus() == 0){
						mBookInfoAdapter.setMode(1);
						mBookInfoAdapter.setStatusText("+"+String.valueOf(rets.getScore())+"积分");
						mBookInfoAdapter.notifyDataSetChanged();
					}else if(rets != null && rets.getStatus() == 1){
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
		return AccountManager.getInstance().getUserId();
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
			if(!TextUtils.isEmpty(isbn) && !isbn.equals(mBookIsbn)){
				open(mContext, isbn, BookInfoActivity.BOOK_INFO_TYPE_NOT_MATCH);
			}
		}
		
		@Override
		public void onPortraitClick(int position) {
			BookPersonInfo person = mBookInfoAdapter.getPerson(position);
			if(person != null){
				OtherInfoActivity.lanuch(mContext,
						String.valueOf(person.getUserId()), getAccount());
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
			BookPersonInfo info = mBookInfoAdapter.getPerson(position);
			if(info != null){
				OtherBookShelfActivity.open(mContext,
						String.valueOf(info.getUserId()),OtherBookShelfActivity.OPEN_APPLY);
			}
		}
	};
	
	private void initBookInfoData(){
		if(mBookInfoBean != null){
			if(!TextUtils.isEmpty(mBookInfoBean.getBookName()) && !TextUtils.isEmpty(mBookInfoBean.getAuthor())
					&& !TextUtils.isEmpty(mBookInfoBean.getCoverUrl()) && !TextUtils.isEmpty(mBookInfoBean.getPublisher())){
				requestBookIsUpload(mBookInfoBean.getOutBookId());
				mBookInfoAdapter.setMode(0);
				mBookInfoAdapter.setBook(mBookInfoBean);
				mBookInfoAdapter.notifyDataSetChanged();
			}else{
				mBookInfoAdapter.setMode(7);
				mBookInfoAdapter.notifyDataSetChanged();
				mBgLoadingView.showEmpty(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
			}
		}else{
			mBookInfoAdapter.setMode(7);
			mBookInfoAdapter.notifyDataSetChanged();
			mBgLoadingView.showEmpty(R.drawable.bg_fruitless, "抱歉，暂无书籍信息");
		}
	}
	
	private boolean isBookUpload(){
		if(mBookInfoBean != null && mBookInfoBean.getBookId() != null && mBookInfoBean.getBookId() > 0){
			return true;
		}
		return false;
	}
	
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
			if(mBookInfoBean.getBookId() == null){
				requestUploadBookData(true);
			}else{
				requestPublishBook();
			}
		}
	}
	
	private void addWantLookBook(){
		if(mBookInfoBean != null){
			if(mBookInfoBean.getBookId() == null){
				requestUploadBookData(false);
			}else{
				requestAddWantLook();
			}
		}
	}
	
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
