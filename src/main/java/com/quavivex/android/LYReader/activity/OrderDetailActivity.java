/*
 * Shows one order passed in through the launching Intent. A header shows the order number, time,
 * payment method, buyer message and delivery address. There is one row per ordered item, and a
 * footer shows the money totals. An inner HeaderFooterAdapter draws all of this by reading the
 * shared orderDetail field. initData switches between the logistics bar and the confirm bar by
 * orderStatus. When the status is 2, tapping confirm posts a receipt request; a reply with status
 * 0 sets the order to 3 locally, redraws the header and switches the bars again.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.BaseResponse;
import com.quavivex.android.LYReader.model.Order;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends SimpleActivity implements View.OnClickListener {

	/**
	 * Read from the Intent in onBaseCreate, mutated by a successful confirm, and read by the
	 * adapter and click handling; none of these check it for null.
	 */
	private Order orderDetail;
	private TextView tv_orderState;
	private BitmapDisplayer displayer;
	private LinearLayout ll_confirm;
	private LinearLayout ll_logistics;

	/**
	 * Does nothing for a null order. Order travels as a Serializable extra under "orderDetail",
	 * and onBaseCreate reads it back under that same key.
	 */
	public static void lanuch(Context c, Order order) {
		if(order!=null){
			Intent intent = new Intent(c, OrderDetailActivity.class);
			intent.putExtra("orderDetail", order);
			c.startActivity(intent);
		}
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		orderDetail = (Order) getIntent().getSerializableExtra("orderDetail");
		// One displayer shared by every body row's cover load in bindItem.
		displayer = new DefaultDisplayer(R.drawable.bg_recommend_default, R.drawable.bg_recommend_default);
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionView = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView tvTitle = (TextView) actionView.findViewById(R.id.tv_title);
		tvTitle.setText("订单详情");
		actionView.findViewById(R.id.iv_return).setOnClickListener(this);
		return actionView;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		ll_logistics = (LinearLayout) contentView.findViewById(R.id.ll_logistics);
		ll_confirm = (LinearLayout) contentView.findViewById(R.id.ll_confirm);
		tv_orderState = (TextView) contentView.findViewById(R.id.tv_orderState);
		contentView.findViewById(R.id.tv_logistics).setOnClickListener(this);
		contentView.findViewById(R.id.tv_logistics2).setOnClickListener(this);
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new DetailAdapter();
	}

	@Override
	protected void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		// initData relies on ll_logistics, ll_confirm and tv_orderState, which initView assigns.
		initData();
	}

	private void initData() {
		// Status 1 shows the logistics bar with a "configuring" text. Status 2 shows the confirm
		// bar instead and leaves the state text untouched. Statuses 3 and 4 show the logistics bar
		// with a "signed" text. Any other status leaves both bars as they were.
		switch (orderDetail.orderStatus) {
		case 1:// 待发货
			ll_logistics.setVisibility(View.VISIBLE);
			ll_confirm.setVisibility(View.GONE);
			tv_orderState.setText("正在配置你的订单");
			break;
		case 2:// 已发货
			ll_logistics.setVisibility(View.GONE);
			ll_confirm.setVisibility(View.VISIBLE);
			break;
		case 3:// 已签收
		case 4:
			ll_logistics.setVisibility(View.VISIBLE);
			ll_confirm.setVisibility(View.GONE);
			tv_orderState.setText("订单已签收");
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestDatas(int page, int pageSize) {

	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	/**
	 * Header and footer are both enabled, so even an order with no items shows its summary and
	 * totals.
	 */
	private class DetailAdapter extends HeaderFooterAdapter {
		public DetailAdapter() {
			setFooterEnabled(true);
			setHeaderEnabled(true);
		}

		@Override
		public int getDataCount() {
			// A null item list counts as zero body rows rather than failing.
			return orderDetail.orderDetails == null ? 0 : orderDetail.orderDetails.size();
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int position) {
			HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
			headerHolder.orderNum.setText(createOrderNum(orderDetail.id, orderDetail.createTime));
			headerHolder.orderTime.setText(createSpannableString(getString(R.string.orderDetailTime),orderDetail.createTime));
			headerHolder.payWay.setText(createSpannableString(getString(R.string.orderDetailPayWay), getPayWay(orderDetail.payType)));
			String message = TextUtils.isEmpty(orderDetail.message) ?"无" : orderDetail.message;
			headerHolder.message.setText(createSpannableString(getString(R.string.orderDetailMessage), message));

			// The icon is selected only for statuses 1 and 2; after confirm sets status 3,
			// rebinding position 0 clears it.
			headerHolder.orderStateIcon.setSelected(orderDetail.orderStatus == 1 || orderDetail.orderStatus == 2);
			// Without an address, the name, phone and address views keep whatever the layout
			// inflated; otherwise every semicolon is removed from the address text.
			if(orderDetail.address != null){
				headerHolder.address.setText(orderDetail.address.address.replace(";", ""));
				headerHolder.name.setText(orderDetail.address.userName);
				headerHolder.phone.setText(orderDetail.address.phoneNum);
			}
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			BodyViewHolder bodyHolder = (BodyViewHolder) holder;
			Order.OrderDetail detail = orderDetail.orderDetails.get(position);
			// A recycled holder may still have a cover load running for its previous row;
			// cancelling it stops that image landing on this row, and the new container is kept
			// for the next rebind.
			if(bodyHolder.imageContainer!=null){
				bodyHolder.imageContainer.cancelRequest();
			}
			bodyHolder.imageContainer = Volley.getInstance().loadImage(detail.objectPic, bodyHolder.bookCover, displayer);
			bodyHolder.bookName.setText(detail.objectName);
			bodyHolder.author.setText(getString(R.string.orderTime, detail.createTime));
			bodyHolder.count.setText(getString(R.string.orderCount, detail.num));
			bodyHolder.price.setText(getString(R.string.priceMoney, detail.price));
		}

		@Override
		public void bindFooter(RecyclerView.ViewHolder holder, int position) {
			FooterViewHolder footerHolder = (FooterViewHolder) holder;
			// payMoney goes into the totalPrice view and totalMoney into orderPrice; all four
			// values are formatted by the same priceMoney string.
			footerHolder.totalPrice.setText(getString(R.string.priceMoney, orderDetail.payMoney));
			footerHolder.orderPrice.setText(getString(R.string.priceMoney, orderDetail.totalMoney));
			footerHolder.freight.setText(getString(R.string.priceMoney, orderDetail.freight));
			footerHolder.favourable.setText(getString(R.string.priceMoney, orderDetail.discountMoeny));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int holderType) {
			RecyclerView.ViewHolder holder;
			// The header and footer are told apart by these two view-type values; any other type
			// inflates an item row.
			switch (holderType) {
			case 32767:// header
				View headerView = mInflater.inflate(R.layout.order_detail_head_layout, viewGroup, false);
				holder = new HeaderViewHolder(headerView);
				break;
			case 65534:// footer
				View footerView = mInflater.inflate(R.layout.order_detail_foot_layout, viewGroup, false);
				holder = new FooterViewHolder(footerView);
				break;
			default:
				View bodyView = mInflater.inflate(R.layout.order_detail_body_layout, viewGroup, false);
				holder = new BodyViewHolder(bodyView);
				break;
			}
			return holder;
		}

		class BodyViewHolder extends RecyclerView.ViewHolder {
			ImageView bookCover;
			TextView bookName;
			TextView count;
			TextView author;
			TextView price;
			ImageLoader.ImageContainer imageContainer;

			public BodyViewHolder(View itemView) {
				super(itemView);
				bookCover = (ImageView) itemView.findViewById(R.id.iv_bookCover);
				bookName = (TextView) itemView.findViewById(R.id.tv_bookName);
				author = (TextView) itemView.findViewById(R.id.tv_author);
				price = (TextView) itemView.findViewById(R.id.tv_price);
				count = (TextView) itemView.findViewById(R.id.tv_count);
			}
		}

		class FooterViewHolder extends RecyclerView.ViewHolder {
			TextView totalPrice;
			TextView orderPrice;
			TextView freight;
			TextView favourable;

			public FooterViewHolder(View itemView) {
				super(itemView);
				orderPrice = (TextView) itemView.findViewById(R.id.tv_orderPrice);
				totalPrice = (TextView) itemView.findViewById(R.id.tv_totalPrice);
				freight = (TextView) itemView.findViewById(R.id.tv_freight);
				favourable = (TextView) itemView.findViewById(R.id.tv_favourable);
			}
		}

		class HeaderViewHolder extends RecyclerView.ViewHolder {
			TextView orderNum;
			TextView orderTime;
			TextView payWay;
			TextView message;

			ImageView orderStateIcon;
			TextView name;
			TextView phone;
			TextView address;
			TextView defaultTag;

			public HeaderViewHolder(View itemView) {
				super(itemView);
				// The header's iv_right view and its default tag are hidden.
				itemView.findViewById(R.id.iv_right).setVisibility(View.GONE);
				orderNum = (TextView) itemView.findViewById(R.id.tv_orderNum);
				orderTime = (TextView) itemView.findViewById(R.id.tv_orderTime);
				payWay = (TextView) itemView.findViewById(R.id.tv_payWay);
				message = (TextView) itemView.findViewById(R.id.tv_message);
				orderStateIcon = (ImageView) itemView.findViewById(R.id.iv_orderState);

				name = (TextView) itemView.findViewById(R.id.tv_name);
				phone = (TextView) itemView.findViewById(R.id.tv_phone);
				address = (TextView) itemView.findViewById(R.id.tv_address);
				defaultTag = (TextView) itemView.findViewById(R.id.tv_default);
				defaultTag.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_confirm:
			// After a successful confirm the status becomes 3, so a further tap does not post a
			// second receipt.
			if (orderDetail.orderStatus == 2) {
				confirm();
			}
			break;
		case R.id.tv_logistics:
		case R.id.tv_logistics2:
			// Only status 1 gets the toast; every other status, including unknown ones, opens
			// LogisticActivity with kuaidiUrl.
			if (orderDetail.orderStatus == 1) {
				showToast("正在配置您的订单");
			} else {
				 LogisticActivity.lanuch(mContext, orderDetail.kuaidiUrl);
			}
			break;
		}
	}

	/**
	 * Posts the user id and order id to the receipt endpoint, which answers with a BaseResponse.
	 * Both callbacks dismiss the progress dialog before anything else, so it closes on success,
	 * rejection and network error alike.
	 */
	private void confirm() {
		Response.Listener<BaseResponse> listener = new Response.Listener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response) {
				dismissProgressDialog();
				if (response != null) {
					// A status of 0 means success. The status is then set to 3 locally, position 0
					// (the header) is redrawn to update the state icon, and initData swaps the
					// confirm bar for the logistics bar. Any other status shows the server's
					// message; a null response shows the generic failure toast.
					if (response.status == 0) {
						orderDetail.orderStatus = 3;
						mAdapter.notifyItemChanged(0);
						initData();
					} else {
						showToast(response.message);
					}
				} else {
					showToast("确认失败");
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("确认失败");
			}
		};
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", getAccount().getUserId());
		param.put("id", String.valueOf(orderDetail.id));
		GsonRequest<BaseResponse> mRequest = new GsonRequest<BaseResponse>(Request.Method.POST, App.getInstance().getBaseUrl() + "/readcircle/order/receipt", BaseResponse.class, listener, errorListener);
		mRequest.addParams(param);
		// The dialog is shown before the request is queued, so it is already up when either
		// callback dismisses it.
		showProgressDialog();
		Volley.getInstance().request(mRequest);
	}

	/**
	 * Only 19 and 2 get their own labels; any other value, including 0, falls back to the WeChat
	 * label.
	 */
	private String getPayWay(int payType) {
		String payWayStr = null;
		switch (payType) {
		case 19:
			payWayStr = "银联支付";
			break;
		case 2:
			payWayStr = "支付宝支付";
			break;
		default:
			payWayStr = "微信支付";
			break;
		}
		return payWayStr;
	}

	/**
	 * The key keeps the TextView's own color, and only the value is colored. For a key of length 5
	 * and a value of length 4, the span covers indexes 5 to 9. Exclusive bounds mean text inserted
	 * at either edge later is not colored.
	 */
	private SpannableStringBuilder createSpannableString(String key, String value) {
		String str = key + value;
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		ForegroundColorSpan fgs = new ForegroundColorSpan(getResources().getColor(R.color.color_162636));
		ssb.setSpan(fgs, key.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**
	 * Takes the part of createTime before the first space and removes its hyphens, then puts the
	 * id in front. For example, id 1024 with "yyyy-MM-dd HH:mm:ss" gives "1024yyyyMMdd". A
	 * createTime without a space is used whole, and a null createTime throws.
	 */
	private String createOrderNum(int id, String createTime) {
		String[] strArr = createTime.split(" ");
		String dateStr = strArr[0].replace("-", "");
		return String.valueOf(id) + dateStr;
	}
}
