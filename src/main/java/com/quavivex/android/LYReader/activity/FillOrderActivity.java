/*
 * Builds and pays an order for the cart items passed in through lanuch. Loading runs as a chain.
 * onViewCreated calls requestDatas for the shipping-fee config, and its success calls
 * requestDefAddress. Only that response reveals the page, turns on the adapter's header (address)
 * and footer (totals, red packet, pay method, message), and prices the order. The view holders
 * write shared fields such as defAddress, bag, yunFei, payWay and message, which setBottomState,
 * setSubmitState and submitOrder read. Submitting posts the order, then prePay uses the returned
 * id to fetch payment data and hand off to the method chosen in the footer.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.apply.AlipayResult;
import com.quavivex.android.LYReader.model.BaseResponse;
import com.quavivex.android.LYReader.model.CartItem;
import com.quavivex.android.LYReader.model.LuckyRecord;
import com.quavivex.android.LYReader.model.PayOrderResult;
import com.quavivex.android.LYReader.model.PayResult;
import com.quavivex.android.LYReader.model.ScoreMallAddress;
import com.quavivex.android.LYReader.model.ShippingFee;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.AliPayTask;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.widget.LoadingView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FillOrderActivity extends SimpleActivity implements View.OnClickListener {
	/** 地址管理 */
	private static final int REQUEST_ADDRESS_LIST = 1;
	/** 添加地址 */
	private static final int REQUEST_ADDRESS_ADD = 2;
	/** 红包选择 */
	private static final int REQUEST_ADDRESS_PACKET = 3;

	/**
	 * Quantity bounds for the plus and minus buttons in GoodsViewHolder keep a line item between 1
	 * and 99. MIN_COUNT is also the step size.
	 */
	private static final int MIN_COUNT = 1;
	private static final int MAX_COUNT = 99;

	private BitmapDisplayer displayer;

	private IWXAPI api;
	/**
	 * The chosen red packet, or null. Its money is subtracted from the subtotal when pricing and
	 * is sent as a discount on submit.
	 */
	private LuckyRecord bag;

	private View rl_content;
	private View rl_root;
	private TextView tv_price;
	private TextView tv_freight;
	private TextView tv_submit;

	/**
	 * A null or empty list returns without starting anything, so the screen never opens with no
	 * items. The list travels as a serializable extra that onBaseCreate reads back.
	 */
	public static void lanuch(Context context, ArrayList<CartItem> goodses) {
		if (goodses == null || goodses.isEmpty()) {
			return;
		}
		Intent intent = new Intent(context, FillOrderActivity.class);
		intent.putExtra("goodses", goodses);
		context.startActivity(intent);
	}

	/**
	 * Shipping config from requestDatas: baoyou is the payable amount at or above which freight is
	 * waived, and yunfei is the fee otherwise. It stays null until that request succeeds, and
	 * pricing is skipped while it is null.
	 */
	private ShippingFee yunFei;
	private ScoreMallAddress defAddress;

	private ArrayList<CartItem> goodses = new ArrayList<CartItem>();
	/**
	 * Built over the goodses list when the field is initialized, before onBaseCreate adds the
	 * intent's items. It supplies the subtotal, select-all and quantity changes.
	 */
	private AliPayTask cart = new AliPayTask(goodses);

	/**
	 * Set when the prepay response arrives. It disables submit and makes onResume close the screen
	 * when the user returns from the payment app.
	 */
	private boolean hasPayed;
	/**
	 * The amount shown at the bottom and sent as payMoney. Only setBottomState writes it, so it
	 * must run after any change to quantities or the red packet.
	 */
	private double totalPrice;
	/**
	 * Stays -1 until a pay option is checked in the footer. setSubmitState keeps submit disabled
	 * while it is negative.
	 */
	private int payWay = -1;
	private static final String mMode = "00";
	private String message = "";

	@SuppressWarnings("unchecked")
	@Override
	protected void onBaseCreate(Bundle save) {
		super.onBaseCreate(save);
		// A missing or empty extra leaves goodses empty instead of failing.
		ArrayList<CartItem> cartItems = (ArrayList<CartItem>) getIntent().getSerializableExtra("goodses");
		if (cartItems != null && !cartItems.isEmpty()) {
			goodses.addAll(cartItems);
		}
		displayer = new DefaultDisplayer(R.drawable.bg_recommend_default, R.drawable.bg_recommend_default);

		// prePay passes this WeChat API handle to sendWxPay.
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
	}

	@Override
	protected View onCreateActionBar(Bundle arg0) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("填写订单");
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_fill_order;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		rl_content = view.findViewById(R.id.rl_content);
		rl_root = view.findViewById(R.id.rl_root);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_freight = (TextView) view.findViewById(R.id.tv_freight);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

		// Retry restarts the whole load chain from the shipping config, because the address
		// request only runs after that one succeeds.
		mLoadingView.setRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				mLoadingView.showLoading();
				requestDatas(0, 0);
			}
		});

		// Keeps rl_content ending at the bottom of the visible window frame, which shrinks when,
		// for example, the soft keyboard opens. mLastHeight skips layout passes that report the
		// same bottom, so setting the layout params does not loop. Example: a visible bottom of
		// 1200 and an rl_content top of 150 give a height of 1050.
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				if (mLastHeight != rect.bottom) {
					mLastHeight = rect.bottom;
					ViewGroup.LayoutParams params = rl_content.getLayoutParams();
					params.height = rect.bottom - rl_content.getTop();
					rl_content.setLayoutParams(params);
				}
			}
		});
	}

	private int mLastHeight;

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new OrderAdapter();
	}

	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		requestDatas(0, 0);
	}

	@Override
	protected void requestDatas(int pageIndex, int type) {
		String url = new StringBuilder(String.valueOf(App.getInstance().getBaseUrl())).append("/readcircle/order/queryYunFeiConfigVo").toString();
		Response.Listener<ShippingFee> listener = new Response.Listener<ShippingFee>() {
			@Override
			public void onResponse(ShippingFee response) {
				// A null body is treated as no data, so the page stays hidden behind the empty
				// state.
				if (response != null) {
					yunFei = response;
					requestDefAddress();
				} else {
					mLoadingView.showDataEmpty();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingView.showNetworkErrorWithoutText();
			}
		};
		mLoadingView.showLoading();
		Volley.getInstance().request(new GsonRequest<ShippingFee>(url, ShippingFee.class, listener, errorListener));
	}

	private void requestDefAddress() {
		Response.Listener<ScoreMallAddress> listener = new Response.Listener<ScoreMallAddress>() {
			@Override
			public void onResponse(ScoreMallAddress response) {
				mLoadingView.hide();
				rl_root.setVisibility(View.VISIBLE);
				// A null default address leaves defAddress null, so the header shows the
				// add-address entry and submit stays disabled.
				if (response != null) {
					response.isChecked = true;
					defAddress = response;
				}
				// Every item is selected before the first price calculation, so the subtotal
				// covers everything that was passed in.
				cart.selectAll();
				mAdapter.setFooterEnabled(true);
				mAdapter.setHeaderEnabled(true);
				mAdapter.notifyDataSetChanged();
				setBottomState();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingView.showNetworkErrorWithoutText();
			}
		};
		GsonRequest<ScoreMallAddress> request = new GsonRequest<ScoreMallAddress>(
				ScoreMallAddress.queryDefaultAddressUrl + getAccount().getUserId(), ScoreMallAddress.class, listener, errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	private void setSubmitState() {
		// Submit needs an address, a chosen pay method and no payment already started.
		tv_submit.setEnabled(defAddress != null && payWay >= 0 && !hasPayed);
	}

	private void updatePrice() {
		// The footer is the adapter's last position, so only the totals and red packet row is
		// rebound.
		mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
		setBottomState();
	}

	/** The subtotal less the red packet, at least 0.01: what free shipping is decided on. */
	private double payableBeforeFreight() {
		double money = bag == null ? 0.0 : bag.getMoney();
		double temp = cart.getTotalPrice() - money;
		// Example: a subtotal of 30 with a red packet of 40 gives -10, which becomes 0.01.
		return temp <= 0 ? 0.01 : temp;
	}

	/**
	 * Example with baoyou 59 and yunfei 6. A subtotal of 50 less a 10 red packet gives 40, which
	 * is below 59, so totalPrice is 46 and the freight label shows 6. A subtotal of 70 less 10
	 * gives 60, so totalPrice is 60 and is marked as free shipping.
	 */
	private void setBottomState() {
		if (yunFei != null) {
			double temp = payableBeforeFreight();
			if (temp >= yunFei.baoyou) {
				totalPrice = temp;
				tv_freight.setText("(包邮)");
			} else {
				totalPrice = temp + yunFei.yunfei;
				tv_freight.setText(getString(R.string.priceFreight, yunFei.yunfei));
			}
			tv_price.setText(String.valueOf(totalPrice));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_submit:
			// Both checks matter because submitOrder dereferences defAddress and yunFei. The
			// keyboard is toggled before the request goes out.
			if (defAddress != null && yunFei != null) {
				CommonUtils.toggleKeyboard(mContext);
				submitOrder();
			}
			break;

		default:
			break;
		}
	}

	private void submitOrder() {
		String url = new StringBuilder(String.valueOf(App.getInstance().getBaseUrl())).append("/readcircle/order/save").toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", getAccount().getUserId());
		params.put("addressId", defAddress.id);
		// Uses the same free-shipping test as setBottomState. totalMoney is the subtotal plus any
		// freight before the red packet, while payMoney is the already computed totalPrice.
		// Example: a subtotal of 50, a red packet of 10, baoyou 59 and yunfei 6 send freight 6,
		// totalMoney 56.0, payMoney 46.0 and discountMoeny 10.0.
		if (payableBeforeFreight() >= yunFei.baoyou) {
			params.put("freight", "0");
			params.put("totalMoney", String.valueOf(cart.getTotalPrice()));
		} else {
			params.put("freight", String.valueOf(yunFei.yunfei));
			params.put("totalMoney", String.valueOf(cart.getTotalPrice() + yunFei.yunfei));
		}
		params.put("message", message);
		params.put("payMoney", String.valueOf(totalPrice));
		params.put("payType", String.valueOf(payWay));

		params.put("platformId", "1");
		params.put("version", AppConfig.appVersionName);
		params.put("sourceType", "0");
		params.put("detailJson", getDetailJson());
		if (bag != null) {
			params.put("discountMoeny", String.valueOf(bag.getMoney()));
			params.put("discountJson", getDiscountJson());
		}
		// The auth value is built from the same userId, address id and payWay as the params. Its
		// fixed 1 and 0 arguments line up with the platformId and sourceType values.
		String auth = RequestParamsBuilder.buildAuth(getAccount().getUserId(), defAddress.id, payWay, 1, AppConfig.appVersionName, 0);
		params.put("authorcator", auth);
		Response.Listener<BaseResponse> listener = new Response.Listener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response) {
				if (response != null) {
					// Status 0 carries the new order id, which goes straight to prePay. The
					// progress dialog stays up until prePay's response arrives.
					if (response.status == 0) {
						prePay(response.id);
					} else {
						dismissProgressDialog();
						showToast(response.message);
					}
				} else {
					dismissProgressDialog();
					showToast("提交订单失败");
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
			}
		};
		GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(Request.Method.POST, url, BaseResponse.class, listener, errorListener);
		request.addParams(params);
		showProgressDialog();
		Volley.getInstance().request(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a payment hand-off the user returns here, and the screen closes instead of
		// allowing a second submit.
		if (hasPayed) {
			finish();
		}
	}

	private void prePay(int payId) {
		String url = new StringBuilder(String.valueOf(App.getInstance().getBaseUrl())).append("/readcircle/order/prePay").toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(payId));
		params.put("userId", getAccount().getUserId());
		params.put("payType", String.valueOf(payWay));
		// payId, userId and payWay are signed, so they must match the values put in params.
		String auth = getPrepayAuth(payId);
		params.put("authorcator", auth);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				// hasPayed is set before the body is parsed, so even a failed prepay parse leaves
				// submit disabled and closes the screen on the next resume.
				dismissProgressDialog();
				hasPayed = true;
				tv_submit.setEnabled(false);
				PayResult result = null;
				PayOrderResult result2 = null;
				// payWay chooses both the response model and the payment call. 2 goes to Alipay
				// with totalPrice and the returned order id, 11 sends the prepay data through the
				// WeChat API, and 19 starts UnionPay with the returned tn. Any other value does
				// nothing.
				switch (payWay) {
				case 2:
					result = JsonModel.parseObject(arg0, PayResult.class);
					if (result != null && result.status == 0 && result.preData != null) {
						AliPayTask.payWithAlipay(mContext, "书籍购买", String.valueOf(totalPrice), result.preData.notifyURL, result.payOrderId, new AliPayTask.PayCallback() {

							@Override
							public void onResult(String resultCode) {
								payAliOver(resultCode);
							}
						});
					} else {
						showToast("预支付失败");
					}
					break;
				case 11:
					result2 = JsonModel.parseObject(arg0, PayOrderResult.class);
					if (result2 != null && result2.status == 0) {
						AliPayTask.sendWxPay(result2.preData, api);
					} else {
						showToast("预支付失败");
					}
					break;
				case 19:
					result = JsonModel.parseObject(arg0, PayResult.class);
					if (result != null && result.status == 0 && result.preData != null) {
						// With no tn, nothing is launched and no message is shown.
						if (result.preData.tn != null) {
							AliPayTask.payWithUnionPay(mContext, result.preData.tn, mMode);
						}
					} else {
						showToast("预支付失败");
					}
					break;
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("预支付失败");
			}
		};
		StringRequest request = new StringRequest(Request.Method.POST, url, params, listener, errorListener);
		Volley.getInstance().request(request);
	}

	private void payAliOver(String resultStr) {
		// Only "9000" counts as paid and closes the screen. "8000" is reported as still being
		// confirmed, and anything else as a failure, and in both cases the screen stays open.
		AlipayResult result = new AlipayResult(resultStr);
		String resultStatus = result.getResultStatus();
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(FillOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(FillOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(FillOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String getPrepayAuth(int payId) {
		// Signs payId, userId and payWay joined in that order and followed by a constant. Example:
		// payId 123, userId "u9" and payWay 2 produce "123u92" before the constant.
		StringBuilder sb = new StringBuilder(String.valueOf(payId));
		sb.append(getAccount().getUserId());
		sb.append(payWay);
		sb.append("SECRET_KEY_PLACEHOLDER");
		return CryptoUtils.sign(sb.toString(), "SECRET_KEY_PLACEHOLDER");
	}

	private String getDetailJson() {
		JSONArray jsonArray = new JSONArray();
		try {
			for (CartItem item : goodses) {
				JSONObject object = new JSONObject();
				// cartId is sent only for items with a positive cart id. Other items are
				// identified by objectType and objectId alone.
				if (item.id > 0) {
					object.put("cartId", item.id);
				}
				object.put("objectType", item.objectType);
				object.put("objectId", item.objectId);
				object.put("num", item.num);
				jsonArray.put(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	private String getDiscountJson() {
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			// Only submitOrder calls this, and only when bag is non-null.
			object.put("id", bag.getId());
			array.put(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, or results without data, keep the current address and red packet.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_ADDRESS_LIST:
				defAddress = (ScoreMallAddress) data.getSerializableExtra("address");
				// The header is adapter position 0, so only the address row is rebound.
				mAdapter.notifyItemChanged(0);
				setSubmitState();
				break;
			case REQUEST_ADDRESS_ADD:
				defAddress = (ScoreMallAddress) data.getSerializableExtra("address");
				// A newly added address is marked checked so that the header shows its default
				// tag.
				defAddress.isChecked = true;
				mAdapter.notifyItemChanged(0);
				setSubmitState();
				break;
			case REQUEST_ADDRESS_PACKET:
				bag = (LuckyRecord) data.getSerializableExtra("UserBagBean");
				// A new red packet changes both the footer and the bottom total.
				updatePrice();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lays out the header as the address, the goods rows from goodses and the footer as totals and
	 * pay options. getDataCount counts only the goods rows.
	 */
	private class OrderAdapter extends HeaderFooterAdapter {
		@Override
		public int getDataCount() {
			return goodses.size();
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
			CartItem item = goodses.get(position);
			// Cancels the image load left on a recycled holder so that an earlier cover cannot
			// land in this row.
			if (viewHolder.imageContainer != null) {
				viewHolder.imageContainer.cancelRequest();
			}
			viewHolder.imageContainer = Volley.getInstance().loadImage(item.objectPic, viewHolder.coverImage, displayer);

			viewHolder.authorText.setText(item.description);
			viewHolder.nameText.setText(item.objectName);
			viewHolder.priceText.setText(getString(R.string.priceMoney, item.price));
			viewHolder.countText.setText(String.valueOf(item.num));
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int position) {
			HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
			if (defAddress == null) {
				viewHolder.defaultAddressView.setVisibility(View.GONE);
				viewHolder.addAddressView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.defaultAddressView.setVisibility(View.VISIBLE);
				viewHolder.addAddressView.setVisibility(View.GONE);
				viewHolder.nameText.setText(defAddress.getUserName());
				viewHolder.phoneText.setText(defAddress.getPhoneNum());
				// Semicolons stored in the address are removed for display.
				viewHolder.addressText.setText(defAddress.getAddress().replace(";", ""));
				// The default tag shows for a server-side default (defaultFlg 1) or for an address
				// this screen marked as checked.
				boolean defaultText = defAddress.defaultFlg == 1 || defAddress.isChecked;
				viewHolder.defaultText.setVisibility(defaultText ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void bindFooter(RecyclerView.ViewHolder holder, int position) {
			FooterViewHolder viewHolder = (FooterViewHolder) holder;
			viewHolder.totalText.setText(String.valueOf(cart.getTotalPrice()));
			// With no red packet the favourable prompt shows. With one, its name and amount
			// replace the prompt.
			viewHolder.favourableText.setVisibility(bag == null ? View.VISIBLE : View.GONE);
			viewHolder.packetNameText.setVisibility(bag == null ? View.GONE : View.VISIBLE);
			viewHolder.packetMoneyText.setVisibility(bag == null ? View.GONE : View.VISIBLE);
			if (bag != null) {
				viewHolder.packetNameText.setText(bag.getPrizeName());
				viewHolder.packetMoneyText.setText(getString(R.string.priceMoney, bag.getMoney()));
			}
			if (yunFei != null) {
				viewHolder.freightText.setText(getString(R.string.priceMoneyBaoyou2, yunFei.baoyou));
				double money = bag == null ? 0.0 : bag.getMoney();
				// Example with baoyou 59: a subtotal of 70 less a 10 red packet is 60, so this row
				// reads 包邮. Below 59 it shows yunfei instead.
				if (cart.getTotalPrice() - money >= yunFei.baoyou) {
					viewHolder.freePriceText.setText("包邮");
				} else {
					viewHolder.freePriceText.setText(getString(R.string.priceMoney, yunFei.yunfei));
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			View view;
			// The header and footer view types are matched by their literal values. Every other
			// type inflates a goods row.
			switch (viewType) {
			case 32767: // header
				view = mInflater.inflate(R.layout.activity_fillorder_head_item, parent, false);
				holder = new HeaderViewHolder(view);
				break;
			case 65534: // footer
				view = mInflater.inflate(R.layout.activity_fill_order_foot_layout, parent, false);
				holder = new FooterViewHolder(view);
				break;
			default:
				view = mInflater.inflate(R.layout.activity_fill_order_item, parent, false);
				holder = new GoodsViewHolder(view);
				break;
			}
			return holder;
		}

	}

	class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView coverImage;
		TextView nameText;
		TextView authorText;
		TextView countText;
		TextView priceText;
		ImageLoader.ImageContainer imageContainer;

		public GoodsViewHolder(View itemView) {
			super(itemView);
			coverImage = (ImageView) itemView.findViewById(R.id.iv_bookCover);
			nameText = (TextView) itemView.findViewById(R.id.tv_bookName);
			authorText = (TextView) itemView.findViewById(R.id.tv_author);
			countText = (TextView) itemView.findViewById(R.id.tv_count);
			priceText = (TextView) itemView.findViewById(R.id.tv_price);

			itemView.findViewById(R.id.iv_sub).setOnClickListener(this);
			itemView.findViewById(R.id.iv_add).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Converts the adapter position, which counts the header, into an index in goodses.
			int position = mAdapter.toDataPosition(getAdapterPosition());
			CartItem item = goodses.get(position);
			switch (v.getId()) {
			case R.id.iv_sub:
				// Minus stops at 1 and plus at 99, and clicks at those bounds are ignored.
				if (item.num > MIN_COUNT) {
					updateQuantity(item.num - MIN_COUNT, item);
				}
				break;
			case R.id.iv_add:
				if (item.num < MAX_COUNT) {
					updateQuantity(item.num + MIN_COUNT, item);
				}
				break;
			default:
				break;
			}
		}

		private void updateQuantity(final int num, final CartItem item) {
			// Items with a cart id are updated on the server first, and the count, cart and price
			// change only when the server answers status 0. Items without a cart id change locally
			// at once.
			if (item.id > 0) {
				String url = new StringBuilder(String.valueOf(App.getInstance().getBaseUrl())).append("/readcircle/shoppingCart/update/").append(item.id)
						.toString();
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", getAccount().getUserId());
				map.put("num", String.valueOf(num));
				Response.Listener<String> listener = new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						BaseResponse data = JsonModel.parseObject(response, BaseResponse.class);
						if (data != null) {
							if (data.status == 0) {
								countText.setText(String.valueOf(num));
								cart.changeNum(item, num);
								updatePrice();
							} else {
								showToast(data.message);
							}
						} else {
							showToast("修改失败");
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						showToast("修改失败");
					}
				};
				StringRequest request = new StringRequest(Request.Method.POST, url, map, listener, errorListener);
				showProgressDialog();
				Volley.getInstance().request(request);
			} else {
				countText.setText(String.valueOf(num));
				cart.changeNum(item, num);
				updatePrice();
			}
		}
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		View addAddressView;
		View defaultAddressView;
		TextView nameText;
		TextView phoneText;
		TextView defaultText;
		TextView addressText;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			addAddressView = itemView.findViewById(R.id.tv_addAddress);
			defaultAddressView = itemView.findViewById(R.id.rl_default);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
			defaultText = (TextView) itemView.findViewById(R.id.tv_default);
			addressText = (TextView) itemView.findViewById(R.id.tv_address);
			// The whole header row is clickable.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View arg0) {
			// With no address, the add screen opens under REQUEST_ADDRESS_ADD. Otherwise the
			// address list opens under REQUEST_ADDRESS_LIST, and onActivityResult handles each
			// result.
			if (defAddress == null) {
				AddAddressEditActivity.lanuch(mContext, null, REQUEST_ADDRESS_ADD);
			} else {
				ReceiptAddressActivity.lanuch(mContext, REQUEST_ADDRESS_LIST);
			}
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
		TextView totalText;
		TextView freightText;
		TextView freePriceText;
		RadioGroup payGroup;
		EditText messageInput;
		TextView favourableText;
		TextView packetNameText;
		TextView packetMoneyText;

		public FooterViewHolder(View itemView) {
			super(itemView);

			totalText = (TextView) itemView.findViewById(R.id.tv_total);
			freightText = (TextView) itemView.findViewById(R.id.tv_freight);
			freePriceText = (TextView) itemView.findViewById(R.id.tv_freePrice);
			payGroup = (RadioGroup) itemView.findViewById(R.id.rg_pay);
			messageInput = (EditText) itemView.findViewById(R.id.et_input);
			favourableText = (TextView) itemView.findViewById(R.id.tv_favourable);
			packetNameText = (TextView) itemView.findViewById(R.id.tv_packetName);
			packetMoneyText = (TextView) itemView.findViewById(R.id.tv_packetMoney);

			messageInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The trimmed text is stored in message on every edit, ready for submitOrder.
					message = s.toString().trim();
				}
			});
			itemView.findViewById(R.id.rl_favourable).setOnClickListener(this);
			payGroup.setOnCheckedChangeListener(this);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_favourable:
				// The red packet picker's result comes back under REQUEST_ADDRESS_PACKET.
				MyRedBagAcitvity.lanuch(mContext, REQUEST_ADDRESS_PACKET);
				break;

			default:
				break;
			}
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// rb_alipay maps to 2, rb_unionpay to 19, and any other checked id to 11. These match
			// the branches in prePay.
			switch (checkedId) {
			case R.id.rb_alipay:
				payWay = 2;
				break;
			case R.id.rb_unionpay:
				payWay = 19;
				break;
			default:
				payWay = 11;
				break;
			}
			setSubmitState();
		}
	}
}
