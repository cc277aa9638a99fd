/*
 * Lists the user's delivery addresses for a score-mall exchange, lets the user pick or manage one,
 * and submits the exchange for the goods passed in. open() puts the goods in as the serializable
 * "subject" extra, and onViewCreated reads it and loads the addresses. requestDatas refills the
 * shared info list on every resume and after each delete, and keeps the selected index mPosition
 * within range. Rows handle edit, select and delete. The footer row either adds an address or
 * starts exChange, which posts a signed request and, on code "0", takes the spent score off the
 * local account and closes the screen.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.ScoreMallSaveResult;
import com.quavivex.android.LYReader.model.ScoreMallGoods;
import com.quavivex.android.LYReader.model.ScoreMallAddress;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.slide.SlideMenuLayout;
import com.quavivex.android.LYReader.slide.SlideRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsigneeAddressActivity extends SimpleActivity implements View.OnClickListener{

	/**
	 * This is the goods being exchanged; exChange reads its id, object type, price and score.
	 */
	private ScoreMallGoods mSubject;
	/**
	 * The list is cleared and refilled in place on each load, so the adapter and the selection
	 * flags always refer to this one list object.
	 */
	private List<ScoreMallAddress> info = new ArrayList<ScoreMallAddress>();
	/**
	 * Index into info of the selected address; exChange sends that entry's id, and a load resets
	 * it to 0 when the list has become shorter.
	 */
	private int mPosition = 0;//记录Item的选择
	
	@Override
	protected int getLayoutRes(){
		return R.layout.base_slide_recyclerview;
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
 		((TextView)view.findViewById(R.id.tv_title)).setText("收件地址");
 		((ImageView)view.findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				finish();
 			}
 		});
		return view;
	}
	
	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The loading view is hidden at once, so the list fills in with no spinner.
		view.findViewById(R.id.lv_loading).setVisibility(View.GONE);
		mSubject = (ScoreMallGoods) getIntent().getSerializableExtra("subject");
		// onResume also calls requestDatas, so the list refreshes when the user comes back from
		// the add or edit screen.
		requestDatas(0, 10);
	}
	
	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new AddressAdapter();
	}

	/**
	 * offset and limit are ignored here; the full list for the user is fetched by userId.
	 */
	@Override
	protected void requestDatas(int offset, int limit) {
		Response.Listener<String> listener = new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				Debugs.d("cqy", response);
				if (response!=null) {
					info.clear();
					List<ScoreMallAddress> mDatas = JsonModel.parseList(response, ScoreMallAddress.class);
					info.addAll(mDatas);
					// Keeps the selection in range: if entry 3 was chosen and the new list has 3
					// entries, selection falls back to index 0.
					if (mPosition >= info.size()) {
						mPosition = 0;
					}
					setSelect(mPosition);
                    mAdapter.notifyDataSetChanged();
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Debugs.d("cqy", String.valueOf(arg0));
				showToast("地址加载失败，请稍后重试");
			}
		};
		
		StringRequest request = new StringRequest(ScoreMallAddress.queryAddressUrl + getAccount().getUserId(), listener, errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	/**
	 * Sets the selected flag on the entry at position and clears it on all others; if position is
	 * out of range, every entry ends up unselected.
	 */
	public void setSelect(int position){
		for(int i = 0; i < info.size(); i++){
			if(i == position){
				info.get(i).setSelect(true);
			}else{
				info.get(i).setSelect(false);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		requestDatas(0, 10);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	class AddressAdapter extends HeaderFooterAdapter{

		public AddressAdapter() {
			// The footer row is added after the data rows and is built as FooterViewHolder; it
			// holds the add and exchange controls.
			setFooterEnabled(true);
		}
		
		class AddressViewHolder extends SlideRecyclerView.SwipeViewHolder implements View.OnClickListener{

			private TextView locationView;
			private TextView nameView;
			private ImageView chooseButton;
			private ImageView editButton;
			private RelativeLayout rootLayout;
			private TextView deleteView;
			SlideMenuLayout slideLayout;
			
			public AddressViewHolder(View v) {
				super(v);
				chooseButton = (ImageView) v.findViewById(R.id.btn_choose);
				editButton = (ImageView) v.findViewById(R.id.btn_edit);
				editButton.setOnClickListener(this);
				locationView = (TextView) v.findViewById(R.id.tv_location);
				nameView = (TextView) v.findViewById(R.id.tv_name);
				chooseButton = (ImageView) v.findViewById(R.id.btn_choose);
				editButton = (ImageView) v.findViewById(R.id.btn_edit);
				deleteView = (TextView) v.findViewById(R.id.tv_delete);
				deleteView.setOnClickListener(this);
				slideLayout = (SlideMenuLayout) v.findViewById(R.id.sv);
				rootLayout = (RelativeLayout) v.findViewById(R.id.rl_root);
				rootLayout.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Turns the adapter position into an index into info, so a header row shift does
				// not pick the wrong address.
				int dataPosition = toDataPosition(getAdapterPosition());
				switch (v.getId()) {
					case R.id.btn_edit:
						// Opens the editor for this entry with flag 1, whereas the footer's add
						// path passes 0 and no entry.
						AddAddressActivity.open(mContext, info.get(dataPosition), 1);
						break;
					case R.id.rl_root:
						// Moving the selection redraws every row, so only the newly chosen row
						// shows its check icon.
						mPosition = dataPosition;
						setSelect(mPosition);
						mAdapter.notifyDataSetChanged();
						break;
					//删除地址
					case R.id.tv_delete:
						deleteAddress(info.get(dataPosition));
						break;
					default:
						break;
				}
			}
			
			@Override
			protected boolean isSwipeOpen() {
				return slideLayout.isMenuOpen();
			}

			@Override
			protected void closeSwipe() {
				slideLayout.smoothClose();
			}

		}

		@Override
		public int getDataCount() {
			return info.size();
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder vh, int position) {
			AddressViewHolder addressViewHolder = (AddressViewHolder) vh;
			ScoreMallAddress address = info.get(position);
			addressViewHolder.nameView.setText(address.getUserName());
			addressViewHolder.locationView.setText(address.getAddress());
			
			// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
			// not they are selected.
			if(address.isSelect()){
				addressViewHolder.chooseButton.setVisibility(View.VISIBLE);
			}else{
				addressViewHolder.chooseButton.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
			// 普通条目
			case 0:
				View v = mInflater.inflate(R.layout.address_item, parent, false);
				return new AddressViewHolder(v);
			// 底部条目
			case 65534:
				View vv = mInflater.inflate(R.layout.address_foot_item, parent, false);
				return new FooterViewHolder(vv);
			}
			// Any view type other than the two handled above yields null.
			return null;
		}
		
		class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

			private RelativeLayout rootLayout;
			private TextView exchangeButton;

			public FooterViewHolder(View v) {
				super(v);
				rootLayout = (RelativeLayout) v.findViewById(R.id.rl_root);
				rootLayout.setOnClickListener(this);
				exchangeButton = (TextView) v.findViewById(R.id.btn_exchange);
				exchangeButton.setOnClickListener(this);
			}

			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.btn_exchange:
					// An exchange needs at least one address, because exChange reads
					// info.get(mPosition).
					if(info.size() > 0 ){
						exChange();
					}else{
						showToast("请至少添加一个收件地址");
					}
					break;
				case R.id.rl_root:
					// Adding is blocked once five addresses exist; for example, with 4 the add
					// screen opens and with 5 only a toast is shown.
					if(info.size() >= 5){
						showToast("最多保存5条地址，如需添加请先删除");
					}else{
						AddAddressActivity.open(mContext, 0);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * 跳转
	 */
	public static void open(Context context, ScoreMallGoods subject){
		Intent intent = new Intent(context, ConsigneeAddressActivity.class);
		intent.putExtra("subject", subject);
		context.startActivity(intent);
	}
	
	/**
	 * Builds the exchange form from the account, the goods and the selected address. The signature
	 * covers only userId, account name, goods id, object type, address id and score, followed by
	 * the constant. Price, version and the channel fields are sent but are not signed.
	 */
	public void exChange(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", getAccount().getUserId());
		map.put("account", getAccount().getAccountName());
		map.put("objectId", String.valueOf(mSubject.getId()));
		map.put("objectType", String.valueOf(mSubject.getObjectType()));
		map.put("addressId", info.get(mPosition).getId());
		map.put("price", String.valueOf(mSubject.getPrice()));
		map.put("score", String.valueOf(mSubject.getScore()));
		//应用版本号
		map.put("version", AppConfig.appVersionName);
		map.put("authorcator",
				CryptoUtils.sign(getAccount().getUserId() 
						+ getAccount().getAccountName() 
						+ String.valueOf(mSubject.getId()) 
						+ String.valueOf(mSubject.getObjectType()) 
						+ info.get(mPosition).getId() 
						+ String.valueOf(mSubject.getScore())
						+ "YOUR_SECRET_KEY", "YOUR_SECRET_KEY"));
		//发布渠道
		map.put("releaseChannel", AppConfig.channelName);
		//销售渠道
		map.put("salesChannel", AppConfig.deviceModel);
		
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Debugs.d("cqy", response);
				if(response != null){
					ScoreMallSaveResult result = JsonModel.parseObject(response, ScoreMallSaveResult.class);
					// Only code "0" counts as success; any other code, or a reply that fails to
					// parse, is silently ignored.
					if (result != null && "0".equals(result.getCode())) {
						 showToast(result.getDesc());
						 //成功后需要改变积分
						 getAccount().setScore(getAccount().getScore()-mSubject.getScore());
						 finish();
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
		
		StringRequest request = new StringRequest(Request.Method.POST, ScoreMallSaveResult.saveUrl, map, listener, errorListener);
		Volley.getInstance().request(request);
	}
	
	/**
	 * The signed text is address id, then userId, then the constant. On code "0" the list is
	 * reloaded rather than edited locally, which also brings mPosition back into range.
	 */
	public void deleteAddress(ScoreMallAddress address){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", address.getId());
		map.put("userId", getAccount().getUserId());
		map.put("authorcator",
				CryptoUtils.sign(address.getId() 
						+ getAccount().getUserId() 
						+ "YOUR_SECRET_KEY", "YOUR_SECRET_KEY"));
		
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Debugs.d("cqy", response);
				if(response != null){
					ScoreMallSaveResult result = JsonModel.parseObject(response, ScoreMallSaveResult.class);
					if (result != null && "0".equals(result.getCode())) {
						 showToast(result.getDesc());
						 requestDatas(0, 10);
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
		
		StringRequest request = new StringRequest(Request.Method.POST, ScoreMallAddress.deleteAddressUrl, map, listener, errorListener);
		Volley.getInstance().request(request);
	}
}
