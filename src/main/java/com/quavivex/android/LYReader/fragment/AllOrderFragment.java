/*
 * Shows the signed-in user's orders as a paged list and lets each row start payment, confirm
 * receipt, open the logistics or detail page, or delete the order. Each page comes from a GET
 * request, and its results are appended to the shared orders list. The adapter reads that same
 * list by position, and every row action removes or updates entries by the position captured at
 * click time. onResume clears the list and reloads from offset zero, so the list is rebuilt each
 * time the fragment returns to the foreground. Payment first asks the server for prepay data, then
 * hands it to the payment SDK that matches the order's payType.
 */
package com.quavivex.android.LYReader.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quavivex.android.LYReader.activity.LogisticActivity;
import com.quavivex.android.LYReader.activity.OrderDetailActivity;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.AddWantResult;
import com.quavivex.android.LYReader.model.BaseResponse;
import com.quavivex.android.LYReader.model.Order;
import com.quavivex.android.LYReader.model.OrderPage;
import com.quavivex.android.LYReader.model.PayOrderResult;
import com.quavivex.android.LYReader.model.PayResult;
import com.quavivex.android.LYReader.apply.AlipayResult;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleFragment;
import com.quavivex.android.LYReader.util.AliPayTask;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.widget.LoadingView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部订单列表
 * 
 */
public class AllOrderFragment extends SimpleFragment{

	public static AllOrderFragment newInstance() {
		return new AllOrderFragment();
	}

	/**
	 * Backing list for the adapter, so adapter positions index straight into it; page responses
	 * append to it, onResume clears it, and deletions or expired-order responses shrink it.
	 */
	private List<Order> orders = new ArrayList<Order>();

	private static final String SUCCESS_CODE = "00";
	/** 微信支付接口 */
	private IWXAPI wxApi;
	/**
	 * Created in onViewCreated and reused for every cover image the adapter loads, both for the
	 * first book and for the extra book rows.
	 */
	private BitmapDisplayer imageDisplayer;

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new OrderListAdapter();
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		
		// Retry restarts from offset zero without clearing orders; the network-error view that
		// offers retry is only shown while orders is empty, so nothing is duplicated.
		loadingView.setRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading();
				requestDatas(0, pageCount);
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//初始化微信支付接口
		wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		imageDisplayer = new DefaultDisplayer(R.drawable.bg_recommend_default, R.drawable.bg_recommend_default);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first makes the offset-zero request rebuild the list instead of appending
		// copies of rows already shown, so status changes made on other screens appear on return.
		orders.clear();
		loadingView.showLoading();
		requestDatas(0, pageCount);
	}

	@Override
	protected void requestDatas(int start, int pageSize) {
		// The offset and page size travel as query parameters; the count sent is the fragment's
		// pageCount field.
		String url = App.getInstance().getBaseUrl()+"/readcircle/order/list/"+getAccount().getUserId()+"?start="+start+"&count="+pageCount;
		Response.Listener<OrderPage> listener = new Response.Listener<OrderPage>() {
			@Override
			public void onResponse(OrderPage page) {
				// Resetting isLoading re-enables next-page checks such as the one in deleteOrder.
				isLoading = false;
				if (page != null) {
					loadingView.hide();
					// More pages are assumed while the server's total exceeds the number of orders
					// held.
					hasNextPage = page.total>orders.size()?true:false;
					if (page.datas != null && !page.datas.isEmpty()) {
						orders.addAll(page.datas);
						adapter.notifyDataSetChanged();
					} else {
						// An empty page after earlier pages keeps the existing rows; the empty
						// view appears only when nothing has been loaded at all.
						if (orders.isEmpty()) {
							loadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
						}
					}
				} else {
					loadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				isLoading = false;
				// A failed later page leaves the loaded rows visible; only an empty list switches
				// to the network-error view with its retry.
				if (orders.isEmpty()) {
					loadingView.showNetworkError();
				}
			}
		};
		Volley.getInstance().request(new GsonRequest<OrderPage>(url, OrderPage.class, listener, errorListener));
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	private class OrderListAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			return orders.size();
		}

		class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			TextView tvOrderNum;
			TextView tvPayState;
			TextView tvBookName;
			TextView tvTime;
			TextView tvAccount;
			TextView tvPayPrice;
			TextView tvPayWay;
			TextView tvConfirm;
			TextView tvLogistics;

			LinearLayout llGoodses;
			ImageView ivBookCover;
			ImageView ivDelete;
			ImageView ivOrderState;

			ImageLoader.ImageContainer imageRequest;

			public OrderViewHolder(final View itemView) {
				super(itemView);

				tvOrderNum = (TextView) itemView.findViewById(R.id.tv_orderNum);
				tvPayState = (TextView) itemView.findViewById(R.id.tv_payState);
				tvBookName = (TextView) itemView.findViewById(R.id.tv_bookName);
				tvTime = (TextView) itemView.findViewById(R.id.tv_time);
				tvAccount = (TextView) itemView.findViewById(R.id.tv_account);
				tvPayPrice = (TextView) itemView.findViewById(R.id.tv_payPrice);
				tvPayWay = (TextView) itemView.findViewById(R.id.tv_payWay);
				tvConfirm = (TextView) itemView.findViewById(R.id.tv_confirm);
				tvLogistics = (TextView) itemView.findViewById(R.id.tv_logistics);

				ivBookCover = (ImageView) itemView.findViewById(R.id.iv_bookCover);
				llGoodses = (LinearLayout) itemView.findViewById(R.id.ll_goodses);
				ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
				ivOrderState = (ImageView) itemView.findViewById(R.id.iv_orderState);

				tvConfirm.setOnClickListener(this);
				tvLogistics.setOnClickListener(this);
				ivDelete.setOnClickListener(this);

				itemView.findViewById(R.id.ll_root).setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// The position is read at click time because rows shift after deletions;
				// NO_POSITION means the holder is being removed or rebound, so the click is
				// dropped.
				int pos = getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION) {
					return;
				}
				Order order = orders.get(pos);
				switch (v.getId()) {
				case R.id.tv_confirm:
					// bindItem labels statuses 0 and 5 as unpaid with a 去付款 button, so the same
					// button pays; for status 2 it reads 确认收货 and confirms receipt instead.
					if(order.orderStatus == 0 || order.orderStatus == 5) {
						requestPrePay(pos, order);
					} else {
						confirmReceipt(pos, order);
					}
					break;
				case R.id.tv_logistics:
					LogisticActivity.lanuch(activity, order.kuaidiUrl);
					break;
				case R.id.iv_delete:
					deleteOrder(pos);
					break;
				case R.id.ll_root: // 跳转到订单详情
					// Unpaid orders do not open the detail page, so tapping their row does
					// nothing.
					if(order.orderStatus != 0 && order.orderStatus != 5) {
						OrderDetailActivity.lanuch(activity, order);
					}
					break;
				}
			}
		}

		/**
		 * 删除订单
		 * 
		 * @param pos
		 */
		private void deleteOrder(final int pos) {
			// Sends userId, the order id and an authenticator built from both; the listener
			// captures pos, so the later removal targets the index the row had when it was
			// clicked.
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userId", getAccount().getUserId());
			String id = String.valueOf(orders.get(pos).id);
			paramsMap.put("id", id);
			paramsMap.put("authorcator", RequestParamsBuilder.buildAuthenticator(getAccount().getUserId(), id));
			Response.Listener<AddWantResult> listener = new Response.Listener<AddWantResult>() {
				@Override
				public void onResponse(AddWantResult response) {
					dismissProgressDialog();
					if (response != null) {
						if (response.getStatus().intValue() == 0) {
							orders.remove(pos);
							adapter.notifyItemRemoved(pos);
							// After a removal the list may no longer fill the screen. If the last
							// row is visible, more pages exist and no load is running, the next
							// page starts at the current data count. For example, 20 held minus 1
							// deleted gives start 19.
							if (!isLoading && hasNextPage && (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1)) {
								isLoading = true;
								int start = adapter.getDataCount();
								requestDatas(start, pageCount);
							}
						} else {
							showToast(response.getMessage());
						}
					} else {
						showToast("删除订单失败");
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					dismissProgressDialog();
					showToast("删除订单失败");
				}
			};
			GsonRequest<AddWantResult> request = new GsonRequest<AddWantResult>(Request.Method.POST,
					App.getInstance().getBaseUrl()+"/readcircle/order/delete", AddWantResult.class, listener, errorListener);
			request.addParams(paramsMap);
			showProgressDialog();
			Volley.getInstance().request(request);
		}

		/**
		 * 获取预支付信息
		 * 
		 * @param order
		 */
		private void requestPrePay(final int pos, final Order order) {
			// Posts the order id, user id and payType with a signature; the response arrives as a
			// raw string because its shape depends on payType and is parsed in the listener.
			String url = App.getInstance().getBaseUrl() + "/readcircle/order/prePay";
			final Map<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(order.id));
			params.put("userId", getAccount().getUserId());
			params.put("payType", String.valueOf(order.payType));
			String sign = buildSign(order.id, order.payType);
			params.put("authorcator", sign);
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissProgressDialog();
					// payType 2 and 19 parse PayResult, and 11 parses PayOrderResult. In each of
					// these branches, status 0 with preData launches payment, while status 3 or 4
					// means the order has expired and its row at pos is removed.
					switch (order.payType) {
					case 2:
						PayResult payResult = JsonModel.parseObject(response, PayResult.class);
						if(payResult != null) {
							if(payResult.status == 0 && payResult.preData != null) {
								// The amount passed is payMoney as text, and the SDK's raw result
								// string is interpreted by showAlipayResult.
								AliPayTask.payWithAlipay(activity, "书籍购买", String.valueOf(order.payMoney), payResult.preData.notifyURL, payResult.payOrderId, new AliPayTask.PayCallback() {
									@Override
									public void onResult(String result) {
										showAlipayResult(result);
									}
								});
							} else if(payResult.status == 3 || payResult.status == 4) {
								orders.remove(pos);
								adapter.notifyItemRemoved(pos);
								showToast("订单已过期");
							} else {
								showToast("预支付失败");
							}
						} else {
							showToast("预支付失败");
						}
						break;
					case 11:
						PayOrderResult payOrderResult = JsonModel.parseObject(response, PayOrderResult.class);
						if(payOrderResult != null) {
							if(payOrderResult.status == 0 && payOrderResult.preData != null) {
								AliPayTask.sendWxPay(payOrderResult.preData, wxApi);
							} else if(payOrderResult.status == 3 || payOrderResult.status == 4) {
								orders.remove(pos);
								adapter.notifyItemRemoved(pos);
								showToast("订单已过期");
							} else {
								showToast("预支付失败");
							}
						} else {
							showToast("预支付失败");
						}
						break;
					case 19:
						PayResult payResult1 = JsonModel.parseObject(response, PayResult.class);
						if(payResult1 != null) {
							if(payResult1.status == 0 && payResult1.preData != null) {
								if(payResult1.preData.tn != null) {
									AliPayTask.payWithUnionPay(activity, payResult1.preData.tn, SUCCESS_CODE);
								}
							} else if(payResult1.status == 3 || payResult1.status == 4) {
								orders.remove(pos);
								adapter.notifyItemRemoved(pos);
								showToast("订单已过期");
							} else {
								showToast("预支付失败");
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
				public void onErrorResponse(VolleyError volleyError) {
					dismissProgressDialog();
					showToast("预支付失败");
				}
			};
			StringRequest request = new StringRequest(Request.Method.POST, url, params, listener, errorListener);
			showProgressDialog();
			Volley.getInstance().request(request);
		}

		private String buildSign(int id, int payType) {
			// Joins id, userId, payType and the key, then signs the result. For example, id 7,
			// userId "u1" and payType 2 give "7u12" followed by the key. Because userId is a
			// String, the + operators concatenate from there on rather than add.
			return CryptoUtils.sign(id + getAccount().getUserId() + payType + "YOUR_SECRET_KEY", "YOUR_SECRET_KEY");
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.all_order_body_layout, parent, false);
			return new OrderViewHolder(view);
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			final OrderViewHolder viewHolder = (OrderViewHolder) holder;
			// Holders are reused, so every field is set again here, and the status switch sets the
			// visibility of each status-dependent view for the same reason.
			Order order = orders.get(position);
			viewHolder.tvOrderNum.setText(buildOrderNo(order.id, order.createTime));
			viewHolder.tvPayPrice.setText(getString(R.string.priceMoney, order.payMoney));
			viewHolder.tvPayWay.setText(getPayTypeName(order.payType));

			// Status 1 shows only the 待发货 label; status 2 adds the logistics and confirm buttons;
			// statuses 3 and 4 swap the label for the state icon and allow deletion.
			switch (order.orderStatus) {
			case 0:
			case 5:
				viewHolder.ivOrderState.setVisibility(View.GONE);
				viewHolder.tvPayState.setVisibility(View.VISIBLE);
				viewHolder.tvPayState.setText("待付款");
				viewHolder.ivDelete.setVisibility(View.GONE);
				viewHolder.tvLogistics.setVisibility(View.GONE);
				viewHolder.tvConfirm.setVisibility(View.VISIBLE);
				viewHolder.tvConfirm.setText("去付款");
				break;
			case 1:
				viewHolder.ivOrderState.setVisibility(View.GONE);
				viewHolder.tvPayState.setVisibility(View.VISIBLE);
				viewHolder.tvPayState.setText("待发货");
				viewHolder.ivDelete.setVisibility(View.GONE);
				viewHolder.tvLogistics.setVisibility(View.GONE);
				viewHolder.tvConfirm.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.ivOrderState.setVisibility(View.GONE);
				viewHolder.tvPayState.setVisibility(View.VISIBLE);
				viewHolder.tvPayState.setText("进行中");
				viewHolder.ivDelete.setVisibility(View.GONE);
				viewHolder.tvLogistics.setVisibility(View.VISIBLE);
				viewHolder.tvConfirm.setVisibility(View.VISIBLE);
				viewHolder.tvConfirm.setText("确认收货");
				break;
			case 3:
			case 4:
				viewHolder.ivOrderState.setVisibility(View.VISIBLE);
				viewHolder.tvPayState.setVisibility(View.GONE);
				viewHolder.ivDelete.setVisibility(View.VISIBLE);
				viewHolder.tvLogistics.setVisibility(View.GONE);
				viewHolder.tvConfirm.setVisibility(View.GONE);
			}

			// Extra book rows from a previous binding are removed before new ones are added, so a
			// recycled holder never accumulates rows.
			viewHolder.llGoodses.removeAllViews();
			if (order.orderDetails != null && !order.orderDetails.isEmpty()) {
				/** 显示第一本书籍 */
				Order.OrderDetail orderDetail = order.orderDetails.get(0);
				// Cancelling the holder's earlier cover request stops a slow image for a previous
				// order from landing on this row.
				if (viewHolder.imageRequest != null) {
					viewHolder.imageRequest.cancelRequest();
				}
				viewHolder.imageRequest = Volley.getInstance().loadImage(orderDetail.objectPic, viewHolder.ivBookCover, imageDisplayer);
				viewHolder.tvBookName.setText(orderDetail.objectName);
				viewHolder.tvTime.setText(getString(R.string.orderTime, orderDetail.createTime));
				viewHolder.tvAccount.setText(getString(R.string.orderCount, orderDetail.num));

				// Books after the first each get an inflated row with its divider shown, appended
				// below the first book.
				for (int i = 1; i < order.orderDetails.size(); i++) {
					Order.OrderDetail detail = order.orderDetails.get(i);
					View contentView = inflater.inflate(R.layout.fragment_allorder_item, viewHolder.llGoodses, false);
					contentView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
					ImageView ivBookCover = (ImageView) contentView.findViewById(R.id.iv_bookCover);
					Volley.getInstance().loadImage(detail.objectPic, ivBookCover, imageDisplayer);
					TextView tvBookName = (TextView) contentView.findViewById(R.id.tv_bookName);
					TextView tvTime = (TextView) contentView.findViewById(R.id.tv_time);
					TextView tvAccount = (TextView) contentView.findViewById(R.id.tv_account);
					tvBookName.setText(detail.objectName);
					tvTime.setText(getString(R.string.orderTime, detail.createTime));
					tvAccount.setText(getString(R.string.orderCount, detail.num));
					viewHolder.llGoodses.addView(contentView);
				}
			}
		}

	}

	private String getPayTypeName(int payType) {
		// Any payType other than 2 or 19 is labelled as WeChat payment, including 11.
		String payway = "(微信支付)";
		switch (payType) {
		case 2:
			payway = "(支付宝支付)";
			break;
		case 19:
			payway = "(银联支付)";
			break;
		}
		return payway;
	}

	/**
	 * 构建订单编号
	 * 
	 * @param orderId
	 * @param createTime
	 */
	private String buildOrderNo(int orderId, String createTime) {
		// Takes the text before the first space, drops its hyphens and appends it to the id. For
		// example, id 42 with createTime "12-34-56 7" gives "42123456". A createTime without a
		// space uses the whole string.
		String ct = createTime.split(" ")[0];
		ct = ct.replace("-", "");
		return orderId + ct;
	}

	/**
	 * 确认收货
	 */
	private void confirmReceipt(final int position, final Order order) {
		Response.Listener<BaseResponse> listener = new Response.Listener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response) {
				dismissProgressDialog();
				if (response != null) {
					if (response.status == 0) {
						// The local order is set to status 3 without reloading, so the rebound row
						// shows the state icon and the delete button.
						order.orderStatus = 3;
						adapter.notifyItemChanged(position);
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
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgressDialog();
				showToast("确认失败");
			}
		};
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", getAccount().getUserId());
		paramsMap.put("id", String.valueOf(order.id));
		GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(Request.Method.POST, App.getInstance().getBaseUrl()+"/readcircle/order/receipt", BaseResponse.class, listener, errorListener);
		request.addParams(paramsMap);
		showProgressDialog();
		Volley.getInstance().request(request);
	}

	/**
	 * 显示支付宝支付结果
	 * 
	 * @param rawResult
	 */
	private void showAlipayResult(String rawResult) {
		AlipayResult payResult = new AlipayResult(rawResult);
		String resultStatus = payResult.getResultStatus();
		// Result status 9000 reports success and 8000 means the outcome is still being confirmed;
		// every other value is shown as failure.
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
