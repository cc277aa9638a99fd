/*
 * Static help screen: openUseSSOHelpActivity starts it from any context, and the base activity
 * shows the inflated help layout under the help title.
 */
package com.quavivex.android.sfreader.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.ui.common.BaseActivity;

public class UseSSOHelpActivity extends BaseActivity {

	public static void openUseSSOHelpActivity(Context context) {
		Intent intent = new Intent(context, UseSSOHelpActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters are not applied here.
		View contentView = getLayoutInflater().inflate(
				R.layout.use_sso_help_activity, null);
		return contentView;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.use_sso_help_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
