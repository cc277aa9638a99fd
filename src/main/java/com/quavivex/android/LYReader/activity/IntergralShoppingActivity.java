/*
 * Shows a points mall. It fetches goods grouped into subjects and lists the first two groups in
 * one RecyclerView, with a header row before each group. Tapping an item's exchange button fetches
 * the user's default address and opens ExchangePopup. If the user picks a different address, the
 * choice returns through onActivityResult into the popup while it is still showing. Confirming
 * posts a signed order; on success the returned balance replaces the account score and the list is
 * rebound. The fields data, info, info1, titleOne and titleSec are filled by requestDatas and read
 * by the adapter and holders.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.model.ApiResult;
import com.quavivex.android.LYReader.model.ScoreMallAddress;
import com.quavivex.android.LYReader.model.ScoreMallGoods;
import com.quavivex.android.LYReader.model.ScoreMallModule;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.LineTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntergralShoppingActivity extends SimpleActivity implements OnClickListener{
    /**
     * Request code passed to both address screens; onActivityResult handles only this code.
     */
    private static final int REQUEST_ADDRESS = 1;
    private List<ScoreMallModule> data = new ArrayList<ScoreMallModule>();
	private BitmapDisplayer bookDisplayer;
    private ExchangeAdapter adapter;
	private TextView tv_my_score;
	private String titleOne;
	private String titleSec;
	/**
	 * Goods of the first subject; adapter positions for both sections are derived from the sizes
	 * of info and info1.
	 */
	private List<ScoreMallGoods> info = new ArrayList<ScoreMallGoods>();
	private List<ScoreMallGoods> info1 = new ArrayList<ScoreMallGoods>();
	private int popupHeight;
	private int dialogWidth;
	/**
	 * Popup for the most recent exchange tap; null until the first address fetch succeeds.
	 */
	private ExchangePopup exchangePopup;
	public static void open(Context context){
		context.startActivity(new Intent(context, IntergralShoppingActivity.class));
	}
	@Override
	protected int getLayoutRes() {
		return R.layout.activity_integral_shopping_mall;
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBarView=mInflater.inflate(R.layout.base_actionbar_return,null);
		((TextView)actionBarView.findViewById(R.id.tv_title)).setText("积分商城");
		ImageView iv_return=(ImageView)actionBarView.findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		return actionBarView;
	}

	@Override
	protected void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// For example, a 1080 by 1920 display gives an 864 px wide score dialog and a 1344 px tall
		// popup.
		dialogWidth = windowManager.getDefaultDisplay().getWidth()*4/5;
		popupHeight = windowManager.getDefaultDisplay().getHeight()*7/10;
		
		rootView.findViewById(R.id.tv_history).setOnClickListener(this);
		rootView.findViewById(R.id.tv_moreScore).setOnClickListener(this);
		bookDisplayer = new RoundedDisplayer(0, 0,R.drawable.bg_book_default_middle, R.drawable.bg_book_default_middle);
		tv_my_score = (TextView)rootView.findViewById(R.id.tv_my_score);
		// Must come after tv_my_score is assigned, because requestDatas writes the cached score
		// into it.
		requestDatas(0, 100);
	}
	
	@Override
	protected HeaderFooterAdapter initAdapter() {
		adapter = new ExchangeAdapter();
		return adapter;
	}

	@Override
	protected void requestDatas(int appId, int categoryId) {
		// Shows the locally held account score at once, before the network reply arrives.
		tv_my_score.setText(getAccount().getScore()+"分");
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("jdoe", response);
				// A null body leaves the current list as it is; otherwise data is replaced with
				// every parsed module.
				if(response != null){
					List<ScoreMallModule> list = JsonModel.parseList(response,ScoreMallModule.class);
					data.clear();
					data.addAll(list);
					// Each section is refilled only when the reply has a module for it; modules
					// beyond the second stay in data but are not displayed.
					if(list.size()>=1){
						info.clear();
						info.addAll(list.get(0).getObjectinfos());
						titleOne = list.get(0).getSubject().getSubjectName();
					}
					if(list.size()>=2){
						info1.clear();
						info1.addAll(list.get(1).getObjectinfos());
						titleSec = list.get(1).getSubject().getSubjectName();
					}
					// Rebinds everything so counts, headers and exchange buttons follow the new
					// lists and titles.
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("加载失败");
			}
		};
		StringRequest stringRequest = new StringRequest( ScoreMallModule.subjectUrl,listener, errorListener);
		Volley.getInstance().request(stringRequest);
	}
	
	
	@Override
	protected String[] registerActions() {
		return null;
	}

	class ExchangeAdapter extends HeaderFooterAdapter{

		@Override
		public int getDataCount() {
			// A non-empty section adds one header row plus its goods. For example, 3 first-section
			// goods and 2 second-section goods give 4 + 3 = 7 rows; an empty section adds nothing.
			return (info.isEmpty() ? 0 : info.size()+1 )+ ((!info1.isEmpty()) ? info1.size()+1 : 0);
		}

		// 0 and 2: section headers; 1 and 3: goods of the first and second section
		@Override
		public int getDataViewType(int position) {
			// With 3 and 2 goods: position 0 is type 0, positions 1 to 3 are type 1, position 4 is
			// type 2, and positions 5 and 6 are type 3.
			if(!(info.isEmpty()) && position < info.size()+1){
				return position == 0 ? 0 : 1;
			}else if(!(info1.isEmpty())){
				// i is the position of the second section's header: 0 when the first section is
				// empty, otherwise info.size() + 1.
				int i = info.isEmpty() ? 0 : info.size()+1;
				return position == i ? 2 : 3; 
			}
			return 0;
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
			if (viewHolder.getItemViewType() == 1) {
				ItemHolder holder = (ItemHolder) viewHolder;
				// Subtracts 1 to skip the first header, so position 1 maps to info index 0.
				ScoreMallGoods book = info.get(position-1);
				holder.titleView.setText(book.getObjectName());
				holder.priceView.setText("￥"+book.getPrice()+"");
				Debugs.d("jdoe", holder.priceView.getWidth() + "");
				holder.authorView.setText(book.getObjectDescription());
				holder.integralView.setText(book.getScore()+"积分");
				// The button appears only when the balance covers the item's score. It is
				// re-checked on every bind, which is why a successful exchange rebinds the list.
				if(getAccount().getScore() >= book.getScore()){
					holder.exchangeButton.setVisibility(View.VISIBLE);
				}else{
					holder.exchangeButton.setVisibility(View.GONE);
				}
				if(holder.imageContainer != null){
					holder.imageContainer.cancelRequest();
				}
				Volley.getInstance().loadImage(book.getObjectPicture(), holder.coverView, bookDisplayer);
			}else if(viewHolder.getItemViewType() == 3){
				ItemHolder holder = (ItemHolder) viewHolder;
				// Subtracts the first section's rows plus this header. With 3 first-section goods,
				// position 5 maps to 5 - 3 - 2 = 0; with an empty first section, position 1 maps
				// to 0.
				ScoreMallGoods book = info1.get(info.size() == 0 ? position-1 : position - info.size()-2);
				holder.titleView.setText(book.getObjectName());
				holder.priceView.setText("￥"+book.getPrice()+"");
				Debugs.d("jdoe", holder.priceView.getWidth() + "");
				holder.authorView.setText(book.getObjectDescription());
				holder.integralView.setText(book.getScore()+"积分");
				if(getAccount().getScore() >= book.getScore()){
					holder.exchangeButton.setVisibility(View.VISIBLE);
				}else{
					holder.exchangeButton.setVisibility(View.GONE);
				}
				if(holder.imageContainer != null){
					holder.imageContainer.cancelRequest();
				}
				Volley.getInstance().loadImage(book.getObjectPicture(), holder.coverView, bookDisplayer);
			}else if(viewHolder.getItemViewType() == 0){
				HeadHolder holder = (HeadHolder) viewHolder;
				holder.titleView.setText(titleOne);
			}else{
				HeadHolder holder = (HeadHolder) viewHolder;
				holder.titleView.setText(titleSec);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// Both header types share one layout, and both goods types share the item layout;
			// bindItem tells them apart by view type.
			if(viewType == 0 || viewType == 2){
				View view = mInflater.inflate(R.layout.together_head_item, parent, false);
				return new HeadHolder(view);
			}else{
			    int r = R.layout.activity_intergral_item;
				View view = mInflater.inflate(r, parent, false);
				return new ItemHolder(view);
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_moreScore:
			// A new dialog is built on each tap; dialogWidth sets its width and its height wraps
			// the content.
			final AppCompatDialog dialog = new AppCompatDialog(mContext);
			View view = mInflater.inflate(R.layout.dialog_activity_myscore, null);
			TextView confirm = (TextView)view.findViewById(R.id.tv_confirm);
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			LayoutParams lp = dialog.getWindow().getAttributes();  
	        lp.width = dialogWidth;  
	        lp.height = LayoutParams.WRAP_CONTENT;  
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
			dialog.show();
			break;
		case R.id.tv_history:
			ExchangeHistoryActivity.open(mContext);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored. The picked address is applied
		// only to a popup that is still showing.
		if(resultCode == RESULT_OK && data!=null){
			switch (requestCode) {
			case REQUEST_ADDRESS:
				ScoreMallAddress address = (ScoreMallAddress) data.getSerializableExtra("address");
				if(exchangePopup != null && exchangePopup.isShowing()){
					exchangePopup.setAddress(address);
				}
				break;
			}
		}
	}

	class ItemHolder extends RecyclerView.ViewHolder implements OnClickListener{
		private TextView headTv;
		private ImageView coverView;
		private TextView titleView;
		private TextView authorView;
		private LineTextView priceView;
		private TextView integralView;
		private ImageLoader.ImageContainer imageContainer;
		private TextView exchangeButton;

		public ItemHolder(View itemView) {
			super(itemView);
			headTv = (TextView) itemView.findViewById(R.id.head_tv);
			coverView = (ImageView) itemView.findViewById(R.id.iv_bg_book);
			titleView = (TextView) itemView.findViewById(R.id.tv_book_title);
			authorView = (TextView) itemView.findViewById(R.id.tv_book_author);
            priceView = (LineTextView) itemView.findViewById(R.id.tv_book_price);
            integralView = (TextView) itemView.findViewById(R.id.tv_book_intergral);
			exchangeButton = (TextView) itemView.findViewById(R.id.btn_exchange_book);
			exchangeButton.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			// Uses the same position-to-index mapping as bindItem, based on the holder's current
			// adapter position.
			int type = getItemViewType();
			int position = getAdapterPosition();
			if(type == 1){
				ScoreMallGoods book = info.get(position-1);
				fetchDefaultAddress(book);
			}else if(type == 3){
				ScoreMallGoods book = info1.get(info.size() == 0 ? position-1 : position - info.size()-2);
				fetchDefaultAddress(book);
			}
		}
		
		/**
		 * Shows a progress dialog before the request and dismisses it in both callbacks. On
		 * success, a new ExchangePopup for this book and the parsed address replaces exchangePopup
		 * and is shown.
		 */
		private void fetchDefaultAddress(final ScoreMallGoods book){
			Response.Listener<ScoreMallAddress> listener = new Response.Listener<ScoreMallAddress>() {
				@Override
				public void onResponse(ScoreMallAddress response) {
					dismissProgressDialog();
					handleAddress(response);
				}
				private void handleAddress(ScoreMallAddress address){
					exchangePopup = new ExchangePopup(book, address);
					exchangePopup.show();
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissProgressDialog();
					showToast("获取默认地址失败");
				}
			};
            // The query URL is the default-address URL with the user id appended.
            GsonRequest<ScoreMallAddress> request = new GsonRequest<ScoreMallAddress>( 
            		ScoreMallAddress.queryDefaultAddressUrl+getAccount().getUserId(), 
                    ScoreMallAddress.class, 
                    listener, 
                    errorListener); 
			showProgressDialog();
            Volley.getInstance().request(request);
		}
	}
	
	class HeadHolder extends RecyclerView.ViewHolder{
		private TextView titleView;
		public HeadHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.head_tv);
		}
	}

	private class ExchangePopup implements OnClickListener{
		PopupWindow popupWindow;
		
		TextView bookNameView;
		TextView contactView;
		TextView addressView;
	    
		ScoreMallGoods book;
		private ScoreMallAddress address;

		TextView integralPayView;
		TextView integralLeftView;
		
		TextView confirmView;
		
		/**
		 * Builds and fills the whole view immediately; show() must be called separately to display
		 * it.
		 */
		public ExchangePopup(ScoreMallGoods book, ScoreMallAddress address){
			this.book = book;
			this.address = address;
			initView();
		}
		
		private void initView(){
			popupWindow = new PopupWindow(mContext);
			View view = mInflater.inflate(R.layout.popupwindow_activity_intergral, null);
			view.findViewById(R.id.iv_close).setOnClickListener(this);
			
			confirmView = (TextView)view.findViewById(R.id.tv_confirm);
			confirmView.setOnClickListener(this);
			
			bookNameView = (TextView)view.findViewById(R.id.tv_bookName);
			contactView = (TextView)view.findViewById(R.id.tv_contact);
			addressView = (TextView)view.findViewById(R.id.tv_address);
			
			integralPayView = (TextView)view.findViewById(R.id.tv_integralPay);
			integralLeftView = (TextView)view.findViewById(R.id.tv_integralLeft);
			
			view.findViewById(R.id.rl_address).setOnClickListener(this);
			
			bookNameView.setText(book.getObjectName());
			integralPayView.setText(getString(R.string.integralPay, book.getScore()));
			// For example, a balance of 500 and an item costing 300 shows 200 left.
			int leftScore = getAccount().getScore() - book.getScore();
			integralLeftView.setText(getString(R.string.integralLeft, leftScore));
			
			// Fills the contact lines and enables confirm only when an address is present.
			refreshAddress();
			
			popupWindow.setContentView(view);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(false);
	        popupWindow.setFocusable(true);
	        popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
	        popupWindow.setHeight(popupHeight);
	        popupWindow.setAnimationStyle(R.style.install_dialog_anim);
	        // Restores the full alpha that show() lowered, however the popup is closed.
	        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					LayoutParams lp = mContext.getWindow().getAttributes();  
			        lp.alpha = 1.0f;
					mContext.getWindow().setAttributes(lp);
				}
			});
		}
		
		public void show(){
			// Skips a second show while the popup is already visible.
			if(popupWindow != null && !popupWindow.isShowing()){
				LayoutParams lp = mContext.getWindow().getAttributes();  
		        // Dims the window behind the popup to half alpha while it is open.
		        lp.alpha = 0.5f;
				mContext.getWindow().setAttributes(lp);
				popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM , 0, 0);
			}
		}
		
		public void dismiss(){
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
		
		public boolean isShowing(){
			return popupWindow != null && popupWindow.isShowing();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_close:
				dismiss();
				break;
			case R.id.tv_confirm:
				submitExchange();
				break;
			case R.id.rl_address:
				// With no address, opens the add-address screen; otherwise it opens the address
				// list. Both report back through onActivityResult with REQUEST_ADDRESS.
				if(address == null){
					AddAddressEditActivity.lanuch(mContext,null, REQUEST_ADDRESS);
				}else{
					ReceiptAddressActivity.lanuch(mContext, REQUEST_ADDRESS);
				}
				break;
			}
		}
		
		private void submitExchange(){
			// Sends nothing without an address; refreshAddress also keeps confirm disabled in that
			// case.
			if(address!= null){
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", getAccount().getUserId());
				params.put("account", getAccount().getAccountName());
				params.put("objectId", String.valueOf(book.getId()));
				params.put("objectType", String.valueOf(book.getObjectType()));
				params.put("addressId",address.id);
				params.put("price", String.valueOf(book.getPrice()));
				params.put("score", String.valueOf(book.getScore()));
				params.put("version", AppConfig.deviceId);
				// signature over the order fields followed by the shared key
				StringBuilder sb = new StringBuilder();
				// The signed string concatenates user id, account name, goods id, object type,
				// address id and score in that order, then the key. Price and version are sent as
				// parameters but are not part of it.
				sb.append(getAccount().getUserId())
				.append(getAccount().getAccountName())
				.append(book.getId())
				.append(book.getObjectType())
				.append(address.id)
				.append(book.getScore())
				.append("YOUR_SIGN_KEY");
				// The result travels as the authorcator parameter alongside the order fields.
				String sign = CryptoUtils.sign(sb.toString(), "YOUR_SIGN_KEY");
				
				params.put("authorcator", sign);
				Response.Listener<ApiResult> listener = new Response.Listener<ApiResult>() {
					@Override
					public void onResponse(ApiResult response) {
						dismissProgressDialog();
						handleResult(response);
					}
					private void handleResult(ApiResult response){
						if(response != null){
							if(response.code == 0){
								// On success, desc carries the new balance; parseScore turns a
								// non-numeric desc into 0.
								int score = parseScore(response.desc);
								getAccount().setScore(score);
								tv_my_score.setText(getAccount().getScore()+"分");
								// Rebinding re-evaluates every exchange button against the new
								// balance.
								mAdapter.notifyDataSetChanged();
								showToast("兑换成功");
								// Closing here triggers the dismiss listener, which restores the
								// window alpha.
								dismiss();
							}else{
								// On a nonzero code, the server's desc text is shown as the
								// message.
								showToast(response.desc);
							}
						}else{
							showToast("兑换失败");
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						showToast("兑换失败");
					}
				};
	            GsonRequest<ApiResult> request = new GsonRequest<ApiResult>(Request.Method.POST,
	            		ScoreMallGoods.scoreOrderUrl, ApiResult.class, listener,errorListener); 
	            request.addParams(params);
				showProgressDialog();
	            Volley.getInstance().request(request);
			}
		}
		
		/**
		 * For example, "120" yields 120. Null or "abc" makes parseInt throw; the exception is
		 * caught and the method returns 0.
		 */
		private int parseScore(String score){
			int result = 0;
			try {
				result = Integer.parseInt(score);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		private void refreshAddress(){
			if(address!= null){
				contactView.setText(address.getUserName() + " " + address.getPhoneNum());
				// Semicolons are stripped from the stored address before it is shown.
				addressView.setText(address.getAddress().replace(";", ""));
			}else{
				contactView.setText("");
				addressView.setText("");				
			}
			confirmView.setEnabled(address != null);
		}
		
		/**
		 * Called from onActivityResult. It updates the shown contact and the confirm state without
		 * rebuilding the popup.
		 */
		public void setAddress(ScoreMallAddress address){
			this.address = address;
			refreshAddress();
		}
	}
	
}
