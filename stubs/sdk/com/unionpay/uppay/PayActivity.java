/* Stand-in for the UnionPay plug-in's payment screen (com.unionpay.uppay.PayActivity). Billing: it
 * takes no payment; it closes at once, answering RESULT_OK with pay_result "cancel" (the user cancelled). */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "cancel");
		setResult(RESULT_OK, result);
		finish();
	}
}
