/*
 * Shows the account's bean balance, loads recharge packages into a two-column grid, and pays for a
 * chosen package through WeChat, Alipay or UnionPay. Tapping a grid cell opens a bottom dialog,
 * and confirming a payment method calls chargeMoney. chargeMoney asks the server for an order and
 * hands it to the matching SDK through AliPayTask. Alipay results return through a callback into
 * payAliOver, and UnionPay results through onActivityResult. A successful payment reloads the user
 * and broadcasts a top-up action, which TopUpReceiver turns into a refreshed balance label; the
 * receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.apply.AlipayResult;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.PayOrder;
import com.quavivex.android.LYReader.model.PriceQuote;
import com.quavivex.android.LYReader.model.RechargeOrderResponse;
import com.quavivex.android.LYReader.model.RecyclerViewItemClickListener;
import com.quavivex.android.LYReader.util.AliPayTask;
import com.quavivex.android.LYReader.util.JsonModel;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户余额
 */
public class MyBalanceActivity extends BaseActivity implements View.OnClickListener, RecyclerViewItemClickListener {

	/**
	 * Passed unchanged to AliPayTask.payWithUnionPay for every UnionPay order.
	 */
	private static final String mMode = "00"; // 银联支付的接入模式
	/**
	 * Created once and reused. onDestroy unregisters it without a check, so it must be registered
	 * for the whole life of the view.
	 */
	private TopUpReceiver mBroadcastReciver;
	/**
	 * Handed to AliPayTask.sendWxPay when the server returns a WeChat order.
	 */
	private IWXAPI api;
	/**
	 * Checked before a WeChat payment is allowed to start.
	 */
	private com.umeng.socialize.weixin.a.a_2 wxHandler;
	private RecyclerView recyclerView;
	/**
	 * Filled only by parseCombos. Grid positions index into this list, so it is rebuilt together
	 * with the adapter.
	 */
	private ArrayList<PriceQuote> combos;
	private TextView tv_balance;

	public static void open(Context context) {
		context.startActivity(new Intent(context, MyBalanceActivity.class));
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("乐豆充值");
		((ImageView) view.findViewById(R.id.iv_return)).setOnClickListener(this);
		return view;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		// 微信支付
		wxHandler = new com.umeng.socialize.weixin.a.a_2(this.mContext, "WX_APP_ID_PLACEHOLDER", "WX_APP_SECRET_PLACEHOLDER");
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		View view = mInflater.inflate(R.layout.activity_balance, container, false);
		IntentFilter filter = new IntentFilter();
		filter.addAction(TopUpReceiver.ACTION_TOP_UP);
		filter.addAction(TopUpReceiver.ACTION_UPDATE_INFO);
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new TopUpReceiver();
		}
		// The receiver only ever writes tv_balance. It runs on the main thread, so it cannot fire
		// before tv_balance is assigned below.
		this.registerReceiver(mBroadcastReciver, filter);
		((TextView) view.findViewById(R.id.tv_userName)).setText(getAccount().getUserName());
		tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		// Starts from the cached account; later updates arrive only through TopUpReceiver.
		tv_balance.setText(getString(R.string.ledouYuE, getAccount().getBalance()));
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		// The grid stays empty until this reply arrives, and stays empty on failure because the
		// error listener does nothing.
		requestLedouCombo();
		return view;
	}

	/**
	 * @Description: 获取乐豆套餐
	 */
	private void requestLedouCombo() {
		String url = mApp.getBaseUrl() + "/pay/recharge/code/24";
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				parseCombos(response);
			}

			// Expects a JSON array of objects with name, productId and price. Any JSONException
			// leaves the grid as it was.
			void parseCombos(String response) {
				try {
					JSONArray array = new JSONArray(response);
					combos = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						PriceQuote quote = new PriceQuote();
						String name = obj.getString("name");
						// A name such as "100+20" becomes subtitle "100" and quoteCode "+20". A
						// name without "+" gets an empty quoteCode.
						if (name.contains("+")) {
							String[] words = name.split("\\+");
							quote.subtitle = words[0]; // 乐豆
							quote.quoteCode = "+" + words[1]; // 赠豆
						} else {
							quote.subtitle = name;
							quote.quoteCode = "";
						}
						// productId is kept in title, but clicks use only subtitle and amount.
						quote.title = obj.getString("productId"); // id
						quote.amount = obj.getDouble("price"); // 售价
						combos.add(quote);
					}
					RechargeAdapter adapter = new RechargeAdapter(MyBalanceActivity.this, combos);
					// Routes cell taps back to onRecyclerViewItemClick on this activity.
					adapter.itemClickListener = MyBalanceActivity.this;
					recyclerView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	public void onRecyclerViewItemClick(View itemView, int position) {
		// The position comes from the adapter, which was built from this same list. The package's
		// subtitle is shown as the dialog's bean line.
		PriceQuote quote = combos.get(position);
		new ChargeDialog(mContext, quote.subtitle, quote.amount).show();
	}

	/**
	 * A payment dialog at the bottom of the screen for a single package. The amount is fixed when
	 * the dialog is built and is passed to chargeMoney.
	 */
	private class ChargeDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

		private double amount;
		private TextView balanceText;
		private TextView priceText;
		private TextView confirmButton;
		private RadioGroup payGroup;

		public ChargeDialog(Context context, String balance, double amount) {
			super(context, R.style.bottomDialogStyle);
			setContentView(R.layout.dialog_activity_balance);
			this.amount = amount;
			View closeImage = findViewById(R.id.iv_close);
			closeImage.setOnClickListener(this);
			balanceText = (TextView) findViewById(R.id.tv_balance);
			balanceText.setText(balance);
			priceText = (TextView) findViewById(R.id.tv_price);
			payGroup = (RadioGroup) findViewById(R.id.rg_pay);
			priceText.setText(getString(R.string.priceMoney2, amount));
			// Any check in the group enables the confirm button, so the first choice of method is
			// what makes confirming possible.
			payGroup.setOnCheckedChangeListener(this);
			confirmButton = (TextView) findViewById(R.id.tv_confirm);
			confirmButton.setOnClickListener(this);
			// Makes the window full width, content high and pinned to the bottom of the screen.
			WindowManager.LayoutParams window = getWindow().getAttributes();
			window.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.gravity = Gravity.BOTTOM;
			getWindow().setAttributes(window);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_confirm:
					// If no option is checked, no case matches and the dialog stays open.
					switch (payGroup.getCheckedRadioButtonId()) {
						case R.id.rb_wechat:
							// If the wxHandler check fails, a toast is shown and the dialog stays
							// open so that another method can be chosen.
							if (!wxHandler.e()) {
								showToast(getString(2131099657));
								return;
							}
							// The channel codes follow chargeMoney. The dialog closes as soon as
							// the order request is sent.
							chargeMoney("11", amount);
							dismiss();
							break;
						case R.id.rb_alipay:
							chargeMoney("2", amount);
							dismiss();
							break;
						case R.id.rb_unionpay:
							chargeMoney("19", amount);
							dismiss();
							break;
					}
					break;
				case R.id.iv_close:
					dismiss();
					break;
			}
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			confirmButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_return:
				finish();
				break;

			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(mBroadcastReciver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		/**************************** 银联支付部分 ****************************/
		if (resultCode == RESULT_OK && requestCode == 10 && intent != null) {
			// str stays empty if pay_result matches none of the three values, and the toast below
			// is shown either way.
			String str = "";
			String msg = intent.getExtras().getString("pay_result");
			if (msg.equalsIgnoreCase("success")) {
				// The codes 1, 2 and 3 report success, failure and cancel to whoever started this
				// activity.
				setResult(1);
				str = "支付成功";
				sendBroadCast();
			} else if (msg.equalsIgnoreCase("fail")) {
				setResult(2);
				str = "支付失败";
			} else if (msg.equalsIgnoreCase("cancel")) {
				setResult(3);
				str = "取消支付";
			}
			showToast(str);
		}
	}

	/**
	 * 充值
	 * @param channel "11":微信充值，"19":银联充值，"2":支付宝充值
	 */
	private void chargeMoney(final String channel, final double money) {
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			void handleResponse(String response) {
				// This runs first so that the progress dialog from chargeMoney closes on every
				// reply, including an empty one.
				dismissProgressDialog();
				if (TextUtils.isEmpty(response)) {
					return;
				}
				if ("11".equals(channel)) {
					// 微信充值
					RechargeOrderResponse data = JsonModel.parseObject(response, RechargeOrderResponse.class);
					// Code 0 means the server created the WeChat order. Any other code shows the
					// server's msg.
					if (data.code == 0) {
						// 调起微信SDK支付
						AliPayTask.sendWxPay(data.data, api);
					} else {
						showToast(data.msg);
					}
				} else if ("2".equals(channel)) {
					// 支付宝充值
					PayOrder payOrder = JsonModel.parseObject(response, PayOrder.class);
					// If the order fails to parse, nothing happens. The Alipay result is sent on
					// to payAliOver.
					if (payOrder != null) {
						AliPayTask.payWithAlipay(mContext, "乐豆充值", String.valueOf(money), payOrder.notifyURL, payOrder.rechargeRecordId, new AliPayTask.PayCallback() {

							@Override
							public void onResult(String response) {
								payAliOver(response);
							}
						});
					}
				} else if ("19".equals(channel)) {
					// 银联充值
					PayOrder payOrder = JsonModel.parseObject(response, PayOrder.class);
					if (payOrder != null) {
						// UnionPay is started only when the order carries a tn.
						if (payOrder.tn != null) {
							AliPayTask.payWithUnionPay(mContext, payOrder.tn, mMode);
						}
					}
				}
			}

		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissProgressDialog();
			}
		};

		// The progress dialog is shown before the request, and both listeners dismiss it. The
		// amount is sent as String.valueOf(money), so 6.0 is sent as "6.0".
		showProgressDialog();
		AliPayTask.requestRecharge(channel, String.valueOf(money), getAccount(), listener, errorListener);
	}

	/**
	 * Reads the Alipay status code. Only "9000" counts as paid, broadcasts the top-up and closes
	 * the activity. "8000" means the result is still pending, and every other code is reported as
	 * a failure.
	 */
	private void payAliOver(String result) {
		AlipayResult payResult = new AlipayResult(result);
		String resultStatus = payResult.getResultStatus();
		// resultStatus 为“9000”代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			// 发送通知
			sendBroadCast();
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			// “8000”代表支付结果还在确认中
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			}
			// 其他值判断为支付失败
			else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * 刷新用户信息并发送充值广播
     */
    private void sendBroadCast() {
    	// The user is reloaded before the broadcast. TopUpReceiver reads the balance from
    	// getAccount() at the moment the broadcast is received.
    	AccountManager.getInstance().reloadUser(getAccount().getUserId(), null, null, null);
        Intent intent = new Intent();
        intent.setAction(TopUpReceiver.ACTION_TOP_UP);
        sendBroadcast(intent);
	}

	/**
	 * Listens for both actions and shows the current account balance for either one.
	 */
	private class TopUpReceiver extends BroadcastReceiver {
		public static final String ACTION_TOP_UP = "top_up";
		public static final String ACTION_UPDATE_INFO = "update_info";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_TOP_UP) || action.equals(ACTION_UPDATE_INFO)) {
				tv_balance.setText(getString(R.string.ledouYuE, getAccount().getBalance()));
			}
		}
	}

	/**
	 * Holds the three text views of one grid cell.
	 */
	private static final class RechargeViewHolder extends RecyclerView.ViewHolder {
		TextView ledouText;
		TextView giftText;
		TextView priceText;

		private RechargeViewHolder(View root) {
			super(root);
			ledouText = (TextView) root.findViewById(R.id.tv_ledou);
			giftText = (TextView) root.findViewById(R.id.tv_ledou_gift);
			priceText = (TextView) root.findViewById(R.id.tv_price);
		}
	}

	private static final class RechargeAdapter extends RecyclerView.Adapter<RechargeViewHolder> implements View.OnClickListener {

		public RecyclerViewItemClickListener itemClickListener;
		private Context context;
		private ArrayList<PriceQuote> items;

		private RechargeAdapter(Context context, ArrayList<PriceQuote> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RechargeViewHolder holder, int position) {
			bindItem(holder, position);
		}

		public RechargeViewHolder inflateHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(context).inflate(R.layout.item_recharge, parent, false);
			RechargeViewHolder holder = new RechargeViewHolder(v);
			// One listener, the adapter itself, serves every cell. The holder is stored as the
			// cell's tag so that onClick can find its position.
			holder.itemView.setOnClickListener(this);
			holder.itemView.setTag(holder);
			return holder;
		}

		public void bindItem(RechargeViewHolder holder, int position) {
			PriceQuote quote = items.get(position);
			holder.ledouText.setText(quote.subtitle);
			holder.giftText.setText(quote.quoteCode);
			// The price is formatted to two decimals, so 6 becomes "售价：6.00元".
			holder.priceText.setText(String.format(Locale.getDefault(), "售价：%.2f元", quote.amount));
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero items.
			return items != null ? items.size() : 0;
		}

		@Override
		public void onClick(View v) {
			RechargeViewHolder holder = (RechargeViewHolder) v.getTag();
			if (itemClickListener != null) {
				// The layout position is used as the index into combos in onRecyclerViewItemClick.
				itemClickListener.onRecyclerViewItemClick(v, holder.getLayoutPosition());
			}
		}
	}
}
