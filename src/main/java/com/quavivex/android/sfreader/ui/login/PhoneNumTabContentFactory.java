package com.quavivex.android.sfreader.ui.login;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;

/**
 * 手机号码注册：短信验证码由运营商帐号服务发送，服务不可用，注册被拒绝
 */
class PhoneNumTabContentFactory implements TabHost.TabContentFactory {

	private final RegisterByCellActivity activity;

	PhoneNumTabContentFactory(RegisterByCellActivity activity) {
		this.activity = activity;
	}

	@Override
	public View createTabContent(String tag) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText phone = new EditText(activity);
		phone.setHint(R.string.register_phone_hint);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(phone);
		Button getCode = new Button(activity);
		getCode.setText(R.string.register_get_code);
		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastHelper.showShortToastRes(activity, R.string.login_refused);
			}
		});
		layout.addView(getCode);
		return layout;
	}
}
