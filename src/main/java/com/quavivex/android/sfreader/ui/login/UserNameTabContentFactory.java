/*
 * Builds the content of one registration tab in code and binds it to a fresh
 * UserRegisterViewModel, acting as both the view model's UI host and its register action. Field
 * text reaches the view model only when the register button is pressed; the view model then calls
 * back registerCheck, showLoadView, hideLoadView and requestResultToast. With byPhone set, the
 * account field takes a phone number, the nickname field is hidden, and the account must pass the
 * phone check.
 */
package com.quavivex.android.sfreader.ui.login;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.quavivex.android.LYReader.util.PhoneValidator;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.login_leyue.UserRegisterViewModel;
import com.quavivex.android.sfreader.ui.UiHost;

/**
 * 用户名 (邮箱) 注册：邮箱、昵称、密码与协议，提交给 UserRegisterViewModel；成功后关闭注册界面。
 * 手机号码注册时帐号是手机号码，没有昵称。
 */
class UserNameTabContentFactory implements TabHost.TabContentFactory, UiHost, UserRegisterViewModel.RegisterUserAction {

	private final RegisterByCellActivity activity;
	private final boolean byPhone;
	/**
	 * This field and progress are set in createTabContent, so the load view and password toggle
	 * methods need that call to have run first.
	 */
	private EditText pswET;
	private ProgressBar progress;

	/**
	 * The one-argument form builds the email tab.
	 */
	UserNameTabContentFactory(RegisterByCellActivity activity) {
		this(activity, false);
	}

	UserNameTabContentFactory(RegisterByCellActivity activity, boolean byPhone) {
		this.activity = activity;
		this.byPhone = byPhone;
	}

	@Override
	public View createTabContent(String tag) {
		// A new view model is made each time this tab content is created, so no state carries over
		// from an earlier view.
		final UserRegisterViewModel viewModel = new UserRegisterViewModel(activity, this, this);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText emailET = byPhone ? newField(layout, R.string.register_phone_hint, InputType.TYPE_CLASS_PHONE)
				: newField(layout, R.string.register_email_hint, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final EditText nickET = newField(layout, R.string.register_nick_hint, InputType.TYPE_CLASS_TEXT);
		nickET.setVisibility(byPhone ? View.GONE : View.VISIBLE);
		pswET = newField(layout, R.string.register_password_hint, InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final CheckBox protocol = new CheckBox(activity);
		protocol.setText(R.string.login_protocol_show_text);
		layout.addView(protocol);
		protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox state is pushed to the view model on every click rather than read
				// at register time.
				viewModel.bCheckedBoolean.set(protocol.isChecked());
			}
		});
		Button protocolLink = new Button(activity);
		protocolLink.setText(R.string.login_protocol_show_text);
		protocolLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewModel.bLayoutCommand.Invoke(v);
			}
		});
		layout.addView(protocolLink);
		Button register = new Button(activity);
		register.setText(R.string.username_register);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three values are trimmed and copied into the view model just before the
				// register command runs; the hidden nickname field still supplies its text.
				viewModel.bEmailContent.set(emailET.getText().toString().trim());
				viewModel.bNickContent.set(nickET.getText().toString().trim());
				viewModel.bPswContent.set(pswET.getText().toString().trim());
				viewModel.bRegisterCommand.Invoke(v);
			}
		});
		layout.addView(register);
		progress = new ProgressBar(activity);
		progress.setVisibility(View.GONE);
		layout.addView(progress);
		return layout;
	}

	private EditText newField(LinearLayout layout, int hint, int variation) {
		EditText field = new EditText(activity);
		field.setHint(hint);
		field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
		layout.addView(field);
		return field;
	}

	@Override
	public void showLoadView() {
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoadView() {
		progress.setVisibility(View.GONE);
	}

	@Override
	public void setPswShowWay() {
		// Masks out the variation bits to test for a hidden password. A hidden field switches to a
		// visible password, and any other variation switches back to hidden.
		boolean hidden = (pswET.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
		pswET.setInputType(InputType.TYPE_CLASS_TEXT | (hidden ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_TEXT_VARIATION_PASSWORD));
	}

	@Override
	public boolean registerCheck(String userName, String psd) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psd)) {
			ToastHelper.showShortToastRes(activity, R.string.user_name_and_password_cannot_be_empty);
			return false;
		}
		// Only the phone tab checks the number format; the email tab accepts any non-empty name.
		if (byPhone && !PhoneValidator.isPhoneNumber(userName)) {
			ToastHelper.showShortToastRes(activity, R.string.login_find_passwd_phone_invalid);
			return false;
		}
		return true;
	}

	@Override
	public void requestResultToast(boolean issuccess, String msg) {
		// Success closes the whole register activity, not just this tab.
		if (issuccess) {
			ToastHelper.showShortToastRes(activity, R.string.register_success);
			activity.finish();
		} else {
			ToastHelper.showShortToast(activity, msg);
		}
	}
}
