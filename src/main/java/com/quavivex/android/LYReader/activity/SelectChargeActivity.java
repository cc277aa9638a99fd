/*
 * Lets the user pick a recharge amount and pay it through WeChat Pay, Alipay or UnionPay, chosen
 * by the "type" extra given to open(). The charge button turns that type into a pay-type code, and
 * chargeMoney posts an order to the server for it. The response is then sent to weChatPay, aliPay
 * or the UnionPay plugin, depending on that code. The amount lives in the shared field money,
 * which the amount picker updates through onActivityResult. UnionPay results come back in
 * onActivityResult, and Alipay results arrive through mHandler from a worker thread; on success
 * both call sendBroadCast.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.EbankChargeActivity;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.apply.AlipayOrder;
import com.quavivex.android.LYReader.apply.AlipayResult;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.PayOrder;
import com.quavivex.android.LYReader.model.RechargeOrderResponse;
import com.quavivex.android.LYReader.model.WxPayParams;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SelectChargeActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitle;
	/**
	 * Request codes for startActivityForResult, 0 for the amount picker and 1 for the e-bank page;
	 * the UnionPay result is matched on the literal 10 instead.
	 */
	private static int REQUEST_CODE_CHOOSE_MONEY = 0;
	private static int REQUEST_CODE_EBANK_CHARGE = REQUEST_CODE_CHOOSE_MONEY+1;
	private double money;
	private TextView tv_money;
	/**
	 * Passed unchanged as the mode argument of UnionPay startPay.
	 */
	private final String mMode = "00";
	public String mTn = null;
	private int mType;//充值方式1微信充值 2支付宝充值 3银联充值
	private com.umeng.socialize.weixin.a.a_2 wxHandler;
	private IWXAPI api;
	/**
	 * Status codes compared against the value UPPayAssistEx.startPay returns.
	 */
	public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    
    /**
     * Values of Message.what that mHandler switches on.
     */
    private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * The type must be 1, 2 or 3 for the charge button to do anything; any other value is kept but
	 * ignored.
	 */
	public static void open(Context context, int type) {
		Intent intent = new Intent(context, SelectChargeActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	/**
	 * 传递Tn的启动银联控件手机支付方法
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Only the two codes below open the install prompt; any other return value shows nothing
		// here, and the payment outcome is handled in onActivityResult.
		int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			// 需要重新安装控件
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			// The negative button starts the plugin install; the positive one only closes the
			// dialog.
			builder.setNegativeButton("",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(
									SelectChargeActivity.this);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View contentView = mInflater.inflate(R.layout.base_actionbar_return, null);
		// Both WeChat helpers are built here, so onClick (wxHandler) and weChatPay (api) depend on
		// the action bar having been created.
		wxHandler = new com.umeng.socialize.weixin.a.a_2(this,"", "");
		api = WXAPIFactory.createWXAPI(this, "");
		// onCreateView calls setText on mTitle, so it would throw NullPointerException for types 1
		// to 3 if this had not run first.
		mTitle=(TextView) contentView.findViewById(R.id.tv_title);
		ImageView ivBack=(ImageView) contentView.findViewById(R.id.iv_return);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return contentView;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View currentView = mInflater.inflate(R.layout.activity_charge_layout, container, false);
		// Default amount, the same value picker result 1 sets.
		money=10.0;
		RelativeLayout rl_choose_money=(RelativeLayout) currentView.findViewById(R.id.rl_choose_money);
		rl_choose_money.setOnClickListener(this);
		tv_money=(TextView) currentView.findViewById(R.id.tv_money);
		/*
		 * 1微信充值 2支付宝充值 3银联充值
		 */
		mType = getIntent().getIntExtra("type", 0);
		// A missing extra gives type 0, which leaves the title untouched.
		switch (mType) {
		case 1:
			mTitle.setText("");
			break;
		case 2:
			mTitle.setText("");
			break;
		case 3:
			mTitle.setText("");
			break;
		}
		TextView tv_charge=(TextView) currentView.findViewById(R.id.btn_charge);
		tv_charge.setOnClickListener(this);
		return currentView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_choose_money:
			Intent intent = new Intent(this, ChooseMoneyActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_MONEY);
			break;
		case R.id.btn_charge:
			// Maps mType to the pay-type code sent to the server: 1 becomes "11" (only when
			// wxHandler.e() is true, otherwise a toast), 2 becomes "2", 3 becomes "19".
			switch (mType) {
			case 1:
				if (wxHandler.e()) {
					chargeMoney("11");
				}else {
					showToast(getString(R.string.wexin_not_install));
				}
				break;
			case 2:
				chargeMoney("2");
				break;
			case 3:
				chargeMoney("19");
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CHOOSE_MONEY) {
			// Picker result codes 1 to 4 set 10, 20, 50 or 100; any other code, such as
			// RESULT_CANCELED (0) when the user backs out, keeps the current amount.
			switch (resultCode) {
			case 1:
				tv_money.setText("");
				money=10.0;
				break;
			case 2:
				tv_money.setText("");
				money=20.0;
				break;
			case 3:
				tv_money.setText("");
				money=50.0;
				break;
			case 4:
				tv_money.setText("");
				money=100.0;
				break;
			default:
				break;
			}
		}else if (requestCode == REQUEST_CODE_EBANK_CHARGE) {
			// Every outcome of the e-bank page is ignored.
			switch (resultCode) {
			case Activity.RESULT_OK:

				break;

			case Activity.RESULT_FIRST_USER:

				break;

			case Activity.RESULT_CANCELED:

				break;
			}
	    } else if ( requestCode== 10 ) {
	        // 银联支付控件返回的支付结果
	        if (data == null) {
	            return;
	        }
	        String str="";
	        String msg = data.getExtras().getString("pay_result");
	        // success, fail and cancel each set a result code (1, 2, 3) and finish, and only
	        // success also reloads the user and broadcasts; any other value leaves the activity
	        // open.
	        if (msg.equalsIgnoreCase("success")) {
	            setResult(1);
	            str = "";
	            sendBroadCast();
	            this.finish();
	        }
	        else if(msg.equalsIgnoreCase("fail")) {
	            setResult(2);
	            str = "";
	            this.finish();
	        }
	        else if(msg.equalsIgnoreCase("cancel")){
	            setResult(3);
	            str = "";
	            this.finish();
	        }
	        // Runs in every branch, including after finish(), since finish() does not return
	        // early.
	        showToast(str);
	    }
	}
	/**
	 * The result of the page started here falls into the empty REQUEST_CODE_EBANK_CHARGE branch.
	 */
	public void getCharge(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(this, EbankChargeActivity.class);
		startActivityForResult(intent, REQUEST_CODE_EBANK_CHARGE);
	}
	/**
	 * 充值
	 */
	public void chargeMoney(final String payType) {
		// payType fills both payPlatform and type, the account is both payer and recharge target,
		// and money is sent twice as text, e.g. 20.0 becomes "20.0".
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("payPlatform", payType);
		mParams.put("userId", getAccount().getUserId());
		mParams.put("account", getAccount().getAccountName());
		mParams.put("type", payType);
		mParams.put("rechargeId", getAccount().getUserId());
		mParams.put("rechargeName", getAccount().getAccountName());
		mParams.put("money", String.valueOf(money));
		mParams.put("faceValue", String.valueOf(money));
		mParams.put("sourceType", "0");
		mParams.put("version", AppConfig.appVersionName);
		// Concatenates userId, payType, userId, money, sourceType "0" and version in that order
		// before encrypting, e.g. "42"+"2"+"42"+"20.0"+"0"+"1.0" = "4224220.001.0"; changing any
		// of those fields means changing this string too.
		mParams.put("authorcator",CryptoUtils.encrypt(getAccount().getUserId()+payType+getAccount().getUserId()+String.valueOf(money)+"0"+AppConfig.appVersionName+"", ""));
		mParams.put("releaseChannel", AppConfig.channelName);
		mParams.put("salesChannel", AppConfig.deviceModel);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	Debugs.d("", response);
        		// Routes on the same code that chose the URL: "19" needs a non-null tn, "2" needs
        		// a parsed order, and "11" needs code 0 before its data is used.
        		if(response!=null){
        				if (payType.equals("19")) {
							PayOrder data=JsonModel.parseObject(response,PayOrder.class);
							if(data!=null&&data.tn!=null){
	    						doStartUnionPayPlugin(mContext,data.tn,mMode);
							}
						}else if(payType.equals("2")){
							PayOrder data=JsonModel.parseObject(response,PayOrder.class);
							if (data!=null) {
								// Reads the field money when the response arrives, not the value
								// that was sent.
								aliPay("", "", String.valueOf(money), data.notifyURL, data.rechargeRecordId);
							}
						}else if (payType.equals("11")) {
							RechargeOrderResponse rechargeOrderResponse=JsonModel.parseObject(response,RechargeOrderResponse.class);
		    				if (rechargeOrderResponse.code==0) {
		    					weChatPay(rechargeOrderResponse.data);
							}else {
								showToast(rechargeOrderResponse.msg);
							}
						}
        		}
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
        		// Failures are only logged; the user gets no message.
        		Debugs.d("",volleyError.toString());
            }
        };
        // The pay-type code is appended to the order URL, so each channel posts to its own
        // endpoint.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,RechargeOrderResponse.rechargeOrderUrl+payType,mParams,listener,errorListener);
        Volley.getInstance().request(stringRequest);
	}
	/**
	 * Copies the server-signed fields into the request with the fixed package value; nothing in
	 * this class receives the payment result.
	 */
	public void weChatPay(WxPayParams wxPayParams) {
		PayReq request = new PayReq();
		request.appId = wxPayParams.appid;
		request.partnerId = wxPayParams.partnerid;
		request.prepayId= wxPayParams.prepayid;
		request.packageValue = "Sign=WXPay";
		request.nonceStr= wxPayParams.noncestr;
		request.timeStamp= wxPayParams.timestamp;
		request.sign= wxPayParams.sign;
		api.sendReq(request);
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can show
	 * toasts for results posted by the Alipay worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// 9000 reloads, broadcasts and closes; 8000 and any other status only show a toast
				// and keep the activity open.
				AlipayResult alipayResult = new AlipayResult((String)msg.obj);
				alipayResult.parseResult();
				String resultStatus = alipayResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					sendBroadCast();
					Toast.makeText(SelectChargeActivity.this, "", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(SelectChargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(SelectChargeActivity.this, "", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(SelectChargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}}}};

	public void aliPay(String productName,String productDetail,String price,String notifyUrl,String orderId) {
		if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("") && !TextUtils.isEmpty("")) {
			// The signature is computed over orderInfo, URL-encoded, then appended in quotes with
			// the sign type, so orderInfo must not change after signing.
			String orderInfo = AlipayOrder.buildOrderInfo(productName,productDetail,price,notifyUrl,orderId);
			String sign = AlipayOrder.getSign(orderInfo);
			try {
				// UTF-8 is always supported on Java, so the catch does not run in practice.
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayOrder.getSignType();

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(SelectChargeActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);

					// The blocking pay call returns its result string on this worker thread; it is
					// handed to mHandler as SDK_PAY_FLAG to reach the main thread.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else {
			// Confirming this dialog closes the whole activity.
			new AlertDialog.Builder(this).setTitle("")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}
	/**
	 * Called only on UnionPay or Alipay success; the WeChat path never calls it here.
	 */
	public void sendBroadCast(){
		// 刷新用户信息并广播充值完成
		AccountManager.getInstance().reloadUser(getAccount().getUserId(), null, null, null);
		Intent intent2= new Intent();
		// Receivers of the "top_up" action get no extras, only the notice that a recharge
		// finished.
		intent2.setAction("top_up");
		sendBroadcast(intent2);
	}
}
