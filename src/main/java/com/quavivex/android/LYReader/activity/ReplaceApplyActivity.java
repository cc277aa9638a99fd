package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.chat.RongChatManager;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.BookExchangeRecord;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.model.ExchangeBook;
import com.quavivex.android.LYReader.model.ExchangeInfo;
import com.quavivex.android.LYReader.model.OperationResult;
import com.quavivex.android.LYReader.model.ScoreLimitInfo;
import com.quavivex.android.LYReader.model.UserAttentionResult;
import com.quavivex.android.LYReader.model.UserInfo2;
import com.quavivex.android.LYReader.thirdParty.ShareRedBagListenter;
import com.quavivex.android.LYReader.util.AnalyticsHelper;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceApplyActivity extends BaseActivity implements OnClickListener{
	public static final int TYPE_FIRST = 1;
	public static final int TYPE_TWO = 2;
	ImageView iv_replaceHead;
	ImageView iv_mineHead;
	TextView tv_replace;
	LinearLayout ll_mines;
	LinearLayout ll_replaces;
	LinearLayout ll_apply;
	LinearLayout ll_state;
	TextView tv_refuse;
	TextView tv_accept;
	TextView tv_replaceName;
	TextView iv_mineName;
	UserInfo2 info = new UserInfo2();
	List<ExchangeBook> releaseBookList = new ArrayList<ExchangeBook>();
	List<ExchangeBook> wantBookList = new ArrayList<ExchangeBook>();
	
	BookExchangeRecord applayInfo;
	private LoadingView mLoadingView;
	private BitmapDisplayer headDisplayer;
	private BitmapDisplayer bookDisplayer;
	private int type;
	private Integer mPositon;
	private String mApplyId;
	private ReplaceReciver mReplaceReciver;
	
	public static void open(Context context, int type,List<ExchangeBook> wantBookList,List<ExchangeBook> releaseBookList,UserInfo2 info){
		Intent intent = new Intent(context, ReplaceApplyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("wantBookList", (Serializable)wantBookList);
		bundle.putSerializable("releaseBookList", (Serializable)releaseBookList);
		bundle.putSerializable("info", info);
		intent.putExtras(bundle);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	public static void openFormMyApply(BaseActivity activity, int type,String applyId,int position){
		Intent intent = new Intent(activity, ReplaceApplyActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("applyId", applyId);
		intent.putExtra("position", position);
		activity.startActivityForResult(intent, 100);
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		((TextView)actionBar.findViewById(R.id.tv_title)).setText(R.string.titleReplaceApply);
		actionBar.findViewById(R.id.iv_return).setOnClickListener(this);
		ImageView menu = (ImageView)actionBar.findViewById(R.id.iv_menu);
		menu.setImageResource(R.drawable.btn_map_selector);
		menu.setOnClickListener(this);
		return actionBar;
	}

	@Override
	protected View onCreateView(ViewGroup group, Bundle savedInstanceState) {
		View contentView = mInflater.inflate(R.layout.activity_replaceapply, group, false);
		mLoadingView = (LoadingView) contentView.findViewById(R.id.lv_loading);
		mLoadingView.setVisibility(View.VISIBLE);
		initView(contentView);
		return contentView;
	}
	
	private void initView(View view){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("REPLACESTATE");
		if (mReplaceReciver == null) {
			mReplaceReciver = new ReplaceReciver();
		}
		registerReceiver(mReplaceReciver,intentFilter);
		headDisplayer = new RoundHeadDisplayer();
		bookDisplayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		tv_replace = (TextView) view.findViewById(R.id.tv_replace);
		tv_replace.setOnClickListener(this);
		
		view.findViewById(R.id.tv_letter1).setOnClickListener(this);
		view.findViewById(R.id.tv_letter2).setOnClickListener(this);
		ll_apply = (LinearLayout) view.findViewById(R.id.ll_apply);
		ll_state = (LinearLayout) view.findViewById(R.id.ll_state);
		tv_accept = (TextView) view.findViewById(R.id.tv_accept);
		tv_accept.setOnClickListener(this);
		tv_refuse = (TextView) view.findViewById(R.id.tv_refuse);
		tv_refuse.setOnClickListener(this);
		iv_replaceHead = (ImageView) view.findViewById(R.id.iv_replaceHead);
		iv_replaceHead.setOnClickListener(this);
		iv_mineHead = (ImageView) view.findViewById(R.id.iv_mineHead);
		iv_mineHead.setOnClickListener(this);
		tv_replaceName = (TextView) view.findViewById(R.id.tv_replaceName);
		iv_mineName = (TextView) view.findViewById(R.id.iv_mineName);
		ll_replaces = (LinearLayout) view.findViewById(R.id.ll_replaces);
		ll_mines = (LinearLayout) view.findViewById(R.id.ll_mines);
		type = getIntent().getIntExtra("type", 1);
		init();
		
	}
	
	public void init() {
		if (type == TYPE_FIRST) {
			ll_apply.setVisibility(View.VISIBLE);
			ll_state.setVisibility(View.GONE);
			wantBookList = (List<ExchangeBook>) getIntent().getSerializableExtra("wantBookList");
			releaseBookList = (List<ExchangeBook>) getIntent().getSerializableExtra("releaseBookList");
			info = (UserInfo2) getIntent().getSerializableExtra("info");
			tv_replaceName.setText(info.getUserName());
			iv_mineName.setText(getAccount().getNickName());
			Volley.getInstance().loadImage(info.getUserPhotoUrl(), iv_replaceHead, headDisplayer);
			Volley.getInstance().loadImage(getAccount().getPhotoUrl(), iv_mineHead, headDisplayer);
			iv_mineHead.setSelected(getAccount().getSex()==2);
			iv_replaceHead.setSelected("2".equals(info.getUserSex()));
			for(int i = 0;i<wantBookList.size();i++){
				addItem(ll_mines, wantBookList.get(i));
			}
			for(int i = 0;i<releaseBookList.size();i++){
				addItem(ll_replaces, releaseBookList.get(i));
			}
			mLoadingView.setVisibility(View.GONE);
			return;
		}
		if (type == TYPE_TWO) {
			ll_apply.setVisibility(View.GONE);
			ll_state.setVisibility(View.VISIBLE);
			mApplyId = getIntent().getStringExtra("applyId");
			mPositon = getIntent().getIntExtra("position", -1);
			getApplyInfo(mApplyId);
			return;
		}
	}
	
	private void getApplyInfo(String applyId){
		GsonRequest<BookExchangeRecord> saveRequest = new GsonRequest<BookExchangeRecord>(Request.Method.GET, App.getInstance().getBaseUrl()+"/exchangebook/exchange/detail/"+applyId, BookExchangeRecord.class,new Response.Listener<BookExchangeRecord>() {

			@Override
			public void onResponse(BookExchangeRecord response) {
				applayInfo = response;
				InitApplyData(response);
				if (applayInfo != null) {
					Debugs.d("===========================", applayInfo.getFromUserBooks().getLatitude()+"==========="+applayInfo.getFromUserBooks().getLongitude());
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingView.setVisibility(View.GONE);
			}
		});
		Volley.getInstance().request(saveRequest);
	}
	
	private void InitApplyData(BookExchangeRecord data) {
		if (data!=null) {
			iv_mineName.setText(data.getFromUserBooks().getUserName());
			tv_replaceName.setText(data.getToUserBooks().getUserName());
			Volley.getInstance().loadImage(data.getFromUserBooks().getUserPhotoUrl(), iv_mineHead, headDisplayer);
			Volley.getInstance().loadImage(data.getToUserBooks().getUserPhotoUrl(), iv_replaceHead, headDisplayer);
			iv_mineHead.setSelected(2 == data.getFromUserBooks().getUserSex());
			iv_replaceHead.setSelected(2 == data.getToUserBooks().getUserSex());
			List<Book2> releaseBookList = data.getFromUserBooks().getBooks();
			List<Book2> wantBookList = data.getToUserBooks().getBooks();
			if (releaseBookList != null) {
				for (int i = 0; i < releaseBookList.size(); i++) {
					addItem(ll_mines, releaseBookList.get(i));
				}
			}
			if (wantBookList != null) {
				for (int i = 0; i < wantBookList.size(); i++) {
					addItem(ll_replaces, wantBookList.get(i));
				}
			}
			changeBottomButton(data);
		}else{
			mLoadingView.setVisibility(View.GONE);
		}
	}

	private void changeBottomButton(BookExchangeRecord data) {
		if (data.getFromUserBooks().getUserId().equals(getAccount().getUserId())) {
			switch (data.getState()) {
			case 0:
				tv_refuse.setVisibility(View.GONE);
				tv_accept.setText("等待对方确认完成");
				tv_accept.setEnabled(false);
				break;
			case 2:
				tv_refuse.setVisibility(View.GONE);
				tv_accept.setText("等待对方确认完成");
				tv_accept.setEnabled(false);
				break;
			case 1:
				tv_refuse.setVisibility(View.GONE);
				tv_accept.setText("交换完成");
				tv_accept.setBackgroundResource(R.drawable.btn_replace_over);
				break;
			case 3:
				if(data.getIsFromShare()==1){
					tv_refuse.setVisibility(View.GONE);
					tv_accept.setText("交换成功");
					tv_accept.setEnabled(false);
				}else{
					tv_refuse.setVisibility(View.GONE);
					tv_accept.setText("分享领红包");
					tv_accept.setBackgroundResource(R.drawable.btn_replace_confirm);
				}
				break;
			case 4:
				if(data.getIsFromShare()==1){
					tv_refuse.setVisibility(View.GONE);
					tv_accept.setText("交换成功");
					tv_accept.setEnabled(false);
				}else{
					tv_refuse.setVisibility(View.GONE);
					tv_accept.setText("分享领红包");
					tv_accept.setBackgroundResource(R.drawable.btn_replace_confirm);
				}
				break;
			case 5:
				tv_refuse.setVisibility(View.GONE);
				tv_accept.setText("对方已拒绝");
				tv_accept.setEnabled(false);
				break;
			default:
				break;
			}
		}else{
			switch (data.getState()) {
			case 0:
				tv_refuse.setVisibility(View.VISIBLE);
				tv_accept.setText("接受交换");
				tv_accept.setBackgroundResource(R.drawable.btn_replace_confirm);
				break;
			case 1:
				tv_refuse.setVisibility(View.GONE);
				tv_accept.setText("等待对方确认完成");
				tv_accept.setEnabled(false);
				break;
			case 2:
				tv_refuse.setVisibility(View.GONE);
				tv_accept.setText("交换完成");
				tv_accept.setBackgroundResource(R.drawable.btn_replace_over);
				break;
			case 3:
				if(data.getIsToShare()==1){
					tv_refuse.setVisibility(View.GONE);
					tv_accept.setText("交换成功");
					tv_accept.setEnabled(false);
				}else{
					tv_refuse.setVisibility(View.GONE);
					tv_accept.setText("分享领红包");
					tv_accept.setBackgroundResource(R.drawable.btn_replace_confirm);
				}
				break;
			case 4:
				if(data.getIsToShare()==1){
					tv_refuse.setVisibility(View.GONE);
					tv_accept.setText("交换成功");
					tv_accept.setEnabled(false);
				}else{
					tv_refuse.setVisibility(View.GONE);
					tv_accept.setText("分享领红包");
					tv_accept.setBackgroundResource(R.drawable.btn_replace_confirm);
				}
				break;
			case 5:
				tv_refuse.setVisibility(View.GONE);
				tv_accept.setText("已拒绝");
				tv_accept.setEnabled(false);
				break;
			default:
				break;
			}
		}
		mLoadingView.setVisibility(View.GONE);
	}

	private void addItem(LinearLayout view,Book2 book){
		View item = mInflater.inflate(R.layout.activity_replace_item, view, false);
		ImageView cover = (ImageView) item.findViewById(R.id.iv_cover);
		TextView title = (TextView) item.findViewById(R.id.tv_name);
		Volley.getInstance().loadImage(book.getCoverUrl(), cover, bookDisplayer);
		title.setText(book.getBookName());
		view.addView(item);
	}
	
	private void updateApplyState(String applyId){
		showProgressDialog();
		GsonRequest<ExchangeInfo> request = new GsonRequest<ExchangeInfo>(Request.Method.POST, App.getInstance().getBaseUrl()+"/exchangebook/exchange/update/"+applyId, ExchangeInfo.class,new Response.Listener<ExchangeInfo>() {

			@Override
			public void onResponse(ExchangeInfo response) {
				dismissProgressDialog();
				if(response!=null&&response.getStatus()==1){
					applayInfo.setState(response.getNowState());
					changeBottomButton(applayInfo);
					if(response.getIsFirstExchange()==1&&applayInfo.getState()==3){
						ToastHelper.showShortToast(mContext, "首次交换  +300积分");
					}else if(applayInfo.getState()==4){
						requestPostScore();
					}
				}else{
					ToastHelper.showShortToast(mContext, "请求失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				ToastHelper.showShortToast(mContext, "请求失败");
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", getAccount().getUserId());
		request.addParams(map );
		Volley.getInstance().request(request);
	};
	
	private void requestPostScore() {
		showProgressDialog();
		ScoreLimitInfo.postScore(getAccount().getUserId(), new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(result)) {
					ScoreLimitInfo scoreLimitInfo = JsonModel.parseObject(result, ScoreLimitInfo.class);
					if (scoreLimitInfo == null) {
						return;
					}
					AccountManager.getInstance().getCurrentUser()
							.setScore(scoreLimitInfo.getAllLimitScore());
					ToastHelper.showShortToast(mContext, "交换成功"+"  +"+scoreLimitInfo.getThisScore()+"积分");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
			}
		}, 18, "EXCHANGE", null, 1);
	}

	private void shareContent(int stringId){
		ThirdShareActivity.builderShare().setContent(String.format(getString(stringId),applayInfo.getToUserBooks().getUserName()) ).setImageUrl(applayInfo.getFromUserBooks().getUserPhotoUrl()).
		setTitle("乐阅，在最美的时光读见你！").setUrl(mApp.getBaseUrl()+"/views/app/exchangebook/exchangebook.html?id="+applayInfo.getId()).setShareListener(new ShareRedBagListenter()).share(mContext);
	}
	
	private void updateShareState(){
		showProgressDialog();
		GsonRequest<UserAttentionResult> request = new GsonRequest<UserAttentionResult>(Request.Method.POST, App.getInstance().getBaseUrl()+"/exchangebook/exchange/updateShare/"+mApplyId, UserAttentionResult.class,new Response.Listener<UserAttentionResult>() {

			@Override
			public void onResponse(UserAttentionResult response) {
				dismissProgressDialog();
				if(response.getResult()){
					if (applayInfo.getFromUserBooks().getUserId().equals(getAccount().getUserId())) {
						applayInfo.setIsFromShare(1);
					}else{
						applayInfo.setIsToShare(1);
					}
					changeBottomButton(applayInfo);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", getAccount().getUserId());
		request.addParams(map );
		Volley.getInstance().request(request);
	};
	
	private void showRefuseDialog(){
		final AppCompatDialog dialog = new AppCompatDialog(mContext);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
		dialog.setContentView(R.layout.apply_refuse_dialog);
		TextView textInfo = (TextView) dialog.findViewById(R.id.tv_textInfo);
		textInfo.setText(applayInfo.getFromUserBooks().getUserName()+"，申请与你交换书籍");
		dialog.findViewById(R.id.btn_refuse).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refuseApply();
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.btn_cheat).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getAccount().getUserId().equals(applayInfo.getToUserBooks().getUserId())) {
					RongChatManager.getInstance(mContext).startPrivateChat(mContext, applayInfo.getFromUserBooks().getUserId(), applayInfo.getFromUserBooks().getUserName(), applayInfo.getFromUserBooks().getUserPhotoUrl());
				}else{
					RongChatManager.getInstance(mContext).startPrivateChat(mContext, applayInfo.getToUserBooks().getUserId(), applayInfo.getToUserBooks().getUserName(), applayInfo.getToUserBooks().getUserPhotoUrl());
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void refuseApply(){
		showProgressDialog();
		GsonRequest<UserAttentionResult> request = new GsonRequest<UserAttentionResult>(Request.Method.POST, App.getInstance().getBaseUrl()+"/exchangebook/exchange/refuse/"+mApplyId, UserAttentionResult.class,new Response.Listener<UserAttentionResult>() {

			@Override
			public void onResponse(UserAttentionResult response) {
				dismissProgressDialog();
				if (response.getResult()) {
					applayInfo.setState(5);
					changeBottomButton(applayInfo);
				}else{
					ToastHelper.showShortToast(mContext, "拒绝失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				ToastHelper.showShortToast(mContext, "拒绝失败");
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", getAccount().getUserId());
		request.addParams(map );
		Volley.getInstance().request(request);
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			if (mPositon!=null&&applayInfo!=null) {
				Intent data = new Intent();
				data.putExtra("position", mPositon);
				data.putExtra("state", applayInfo.getState());
				setResult(101, data);
			}
			finish();
			break;
		case R.id.iv_menu:
			if (type==TYPE_FIRST) {
				DistanceActitity.open(mContext, info.getMyUserLocation().getCity(), info.getMyUserLocation().getLatitude(),info.getMyUserLocation().getLongitude(), info.getUserLocation().getLatitude(),info.getUserLocation().getLongitude(), getAccount().getPhotoUrl(), info.getUserPhotoUrl());
			}else if(type==TYPE_TWO){
				if (applayInfo!=null&&applayInfo.getFromUserBooks()!=null&&applayInfo.getToUserBooks()!=null) {
					DistanceActitity.open(mContext, applayInfo.getFromUserBooks().getLatitude(), applayInfo.getFromUserBooks().getLongitude(),applayInfo.getToUserBooks().getLatitude(), applayInfo.getToUserBooks().getLongitude(), applayInfo.getFromUserBooks().getUserPhotoUrl(), applayInfo.getToUserBooks().getUserPhotoUrl());
				}
			}

			break;
		case R.id.tv_replace:
			if (type==TYPE_FIRST) {
				exChangeBook(getAccount().getUserId(), info.getUserId(), getReleaseIds(), getWantIds());
			}
			break;
		case R.id.tv_refuse:
			if (applayInfo != null) {
				showRefuseDialog();
			}
			break;
			
		case R.id.iv_mineHead:
			if (type == TYPE_FIRST) {
				UserInfoActivity.launch(mContext);
			}else if (applayInfo != null) {
				if(!getAccount().getUserId().equals(applayInfo.getFromUserBooks().getUserId())){
					OtherUserInfoActivity.lanuch(mContext, applayInfo.getFromUserBooks().getUserId());
				}else{
					UserInfoActivity.launch(mContext);
				}
			}
			break;
			
		case R.id.tv_letter1:
			if (type==TYPE_FIRST) {
				RongChatManager.getInstance(mContext).startPrivateChat(mContext, info.getUserId(), info.getUserName(), info.getUserPhotoUrl());
			}
			break;
			
		case R.id.tv_letter2:
			if (applayInfo == null) {
				break;
			}
			if (applayInfo.getFromUserBooks().getUserId().equals(getAccount().getUserId())) {
				RongChatManager.getInstance(mContext).startPrivateChat(mContext, applayInfo.getToUserBooks().getUserId(), applayInfo.getToUserBooks().getUserName(), applayInfo.getToUserBooks().getUserPhotoUrl());
			}else{
				RongChatManager.getInstance(mContext).startPrivateChat(mContext, applayInfo.getFromUserBooks().getUserId(), applayInfo.getFromUserBooks().getUserName(), applayInfo.getFromUserBooks().getUserPhotoUrl());
			}
			break;
		case R.id.tv_accept:
			if (applayInfo == null) {
				break;
			}
			if (applayInfo.getState()==3||applayInfo.getState()==4) {
				shareContent(R.string.share_content_exchange);
			}else{
				updateApplyState(mApplyId);
				AnalyticsHelper.logEvent("accept_change_book");
			}
			break;
		case R.id.iv_replaceHead:
			if (type == TYPE_FIRST) {
				OtherBookShelfActivity.open(mContext, info.getUserId(),OtherBookShelfActivity.OPEN_APPLY);
			}else if(type==TYPE_TWO && applayInfo != null){
				if (!getAccount().getUserId().equals(applayInfo.getToUserBooks().getUserId())) {
					OtherUserInfoActivity.lanuch(mContext, applayInfo.getToUserBooks().getUserId());
				}else{
					UserInfoActivity.launch(mContext);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (mPositon!=null&&applayInfo!=null) {
			Intent data = new Intent();
			data.putExtra("position", mPositon);
			data.putExtra("state", applayInfo.getState());
			setResult(101, data);
		}
		super.onBackPressed();
	};


	
	private void addItem(LinearLayout view,ExchangeBook book){
		View item = mInflater.inflate(R.layout.activity_replace_item, view, false);
		ImageView cover = (ImageView) item.findViewById(R.id.iv_cover);
		TextView title = (TextView) item.findViewById(R.id.tv_name);
		Volley.getInstance().loadImage(book.getCoverPath(), cover, bookDisplayer);
		title.setText(book.getBookName());
		view.addView(item);
	}
	
	public String getReleaseIds() {
		StringBuffer sb = new StringBuffer();
		for (ExchangeBook book : releaseBookList) {
			sb.append(book.getBookId());
			sb.append(",");
		}
		String lastIds = sb.length()>0?sb.toString().substring(0, sb.lastIndexOf(",")):null;
		return lastIds;
	}
	
	public String getWantIds() {
		StringBuffer sb = new StringBuffer();
		for (ExchangeBook book : wantBookList) {
			sb.append(book.getBookId());
			sb.append(",");
		}
		String lastIds =sb.length()>0? sb.toString().substring(0, sb.lastIndexOf(",")):null;
		return lastIds;
	}
	
	public void exChangeBook(String fromUserId, String toUserId, String wantBookIds, String releaseBookIds) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fromUserId", fromUserId);
		map.put("toUserId", toUserId);
		map.put("wantBookIds", wantBookIds);
		map.put("releaseBookIds", releaseBookIds);
		final Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Debugs.d("cay", response);
				if (response != null) {
					try {
						JSONObject object = new JSONObject(response);
						if (object.isNull("error")) {
							OperationResult result = JsonModel.parseObject(
									response, OperationResult.class);
							if (result.getId() > 0) {
								sendBroadCast();
								tv_replace.setText("等待对方确认");
								tv_replace.setTextColor(getResources().getColor(R.color.color_999999));
								tv_replace.setBackgroundResource(R.drawable.btn_gray_shape);
								tv_replace.setClickable(false);
								final AppCompatDialog dialog = new AppCompatDialog(mContext);
								dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
								dialog.setContentView(R.layout.dialog_apply_book);
								dialog.show();
							}
						}else{
							ErrorResponse error = JsonModel.parseObject(response, ErrorResponse.class);
							if (error!=null) {
								showToast(error.getError());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("cqy", error.toString());
				ToastHelper.showShortToast(mContext, "请求失败");
			}
		};
		StringRequest stringRequest = new StringRequest(Request.Method.POST, App.getInstance().getBaseUrl()+"/exchangebook/exchange/save", map,
				listener, errorListener);
		Volley.getInstance().request(stringRequest);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReplaceReciver);
	}
	
	
	public class ReplaceReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("REPLACESTATE")){
				AnalyticsHelper.logEvent("book_sharing");
				updateShareState();
			}
		}
		
	}
	
	private void sendBroadCast() {
		Intent intent = new Intent();
		intent.setAction("exchange");
		sendBroadcast(intent);
	}
}
