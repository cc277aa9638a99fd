/*
 * Hosts a third-party recharge page in the base web-view screen, picking the page and title from
 * the "url" intent extra. getContentUrl stores that extra in whichUrl, and getContentTitle reads
 * the field, so an unset or unmatched value falls back to the default title. A JavaScript bridge
 * is registered on creation. Back closes the screen instead of walking web history. A result
 * dialog still open at destroy time is dismissed.
 */
package com.quavivex.android.sfreader.ui.pay;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.account.AccountManager;
import com.quavivex.android.sfreader.comm.Constant;
import com.quavivex.android.sfreader.ui.common.BaseWebViewActivity;
import com.quavivex.android.sfreader.util.ButtonPositionUtil;
import com.quavivex.android.sfreader.util.DialogFactory;

public class RechargeThirdPartyActivity extends BaseWebViewActivity {
	Dialog mDialog;
	String whichUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("onCreate", "onCreate");
		// Registered under the name "android", so page scripts reach the bridge as window.android;
		// the bridge is given this activity.
		getWebView().addJavascriptInterface(new JavascriptBridge(this),"android");
		setBackTOWebView(true);
	}

	@Override
	protected String getContentUrl() {
		Log.e("getContentUrl", "getContentUrl");
		// Kept in a field because getContentTitle picks its title from the same value.
		whichUrl = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(whichUrl)) {
			// The extra only selects one of two known endpoints. The opened URL is a constant plus
			// the current account id, and any other value returns null.
			if (whichUrl.equals(ReadPointRechargeActivity.YI_PAY_URL)) {
				return Constant.URL_YI_PAY_RECHARGE
						+ AccountManager.getInstance().getAccountId();
			} else if (whichUrl.equals(ReadPointRechargeActivity.ZHI_FU_PAY_URL)) {
				return Constant.URL_ZHI_FU_PAY_RECHARGE
						+ AccountManager.getInstance().getAccountId();
			}
		}
		return null;
	}

	@Override
	protected String getContentTitle() {
		// Default title, used when whichUrl is empty or matches neither payment type.
		int titleResId = 2131296685;
		if (!TextUtils.isEmpty(whichUrl)) {
			if (whichUrl.equals(ReadPointRechargeActivity.YI_PAY_URL)){
				titleResId = R.string.recharge_type_yi;
			}else if (whichUrl.equals(ReadPointRechargeActivity.ZHI_FU_PAY_URL)){
				titleResId = R.string.recharge_type_zhifubao;
			}
		}
		return getString(titleResId);
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the web view load every link itself, so the payment flow stays
		// inside this screen.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key by returning true; every other
		// key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * On success the message is formatted with the account id and pointNum; on failure a fixed
	 * message is used. The two buttons get continue and close listeners bound to this activity.
	 */
	void showResultDialog(boolean isSucess, int pointNum) {
		mDialog = DialogFactory.create(this, R.layout.alert_dialog_small,
				isSucess ? R.string.recharge_result_title_success
						: R.string.recharge_result_title_fail);
		TextView msgTV = (TextView) mDialog.findViewById(2131362019);
		Button btn1 = (Button) mDialog.findViewById(2131362018);
		Button btn2 = (Button) mDialog.findViewById(2131362020);
		if (isSucess) {
			msgTV.setText(getString(R.string.recharge_result_msg, AccountManager
					.getInstance().getAccountId(), pointNum));
		} else {
			msgTV.setText(R.string.recharge_result_msg_fail);
		}
		ButtonPositionUtil.setButtonPosition(btn1, R.string.recharge_result_btn_continue,
				new ConfirmListener(this), btn2,
				R.string.recharge_result_btn_close, new CancelListener(this));

		// Showing a dialog on a finishing activity fails with a window error, so it is skipped
		// then; the isShowing check prevents a second show.
		if (!isFinishing() && mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog window from leaking with the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
