/*
 * Builds a three-field password change form in code and, on confirm, checks the input and calls
 * the user-info update API on an AsyncTask. The background step returns either the API's result or
 * the caught ApiException, and the UI step branches on that object. TRUE saves the new password,
 * sets RESULT_MODIFIED and closes the screen; anything else shows an error message looked up by
 * code.
 */
package com.quavivex.android.sfreader.ui.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavivex.android.LYReader.util.DensityUtil;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.app.AppSession;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.net.news.ErrorMessageHelper;
import com.quavivex.android.sfreader.ui.common.BaseActivity;
import com.quavivex.android.sfreader.util.PreferenceHelper;

/**
 * 修改密码：原密码、新密码 (两次一致) 提交给修改用户信息接口，成功后保存新密码并以 RESULT_MODIFIED 关闭
 */
public class UserChangePwdActivity extends BaseActivity {

	/** 修改成功的结果码 */
	public static final int RESULT_MODIFIED = 65321;

	private EditText oldPswET;
	private EditText newPswET;
	private EditText confirmPswET;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 12 dp is converted to pixels so the margin keeps the same physical size on every screen
		// density.
		int padding = DensityUtil.dip2px(12f);
		layout.setPadding(padding, padding, padding, padding);
		oldPswET = newPasswordField(layout, R.string.modify_psw_old);
		newPswET = newPasswordField(layout, R.string.modify_psw_new);
		confirmPswET = newPasswordField(layout, R.string.modify_psw_confirm);
		Button commit = new Button(this);
		commit.setText(R.string.confirm);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		layout.addView(commit);
		return layout;
	}

	/**
	 * Adds a masked text field with the given hint to the layout and returns it, so the three
	 * fields differ only by hint.
	 */
	private EditText newPasswordField(LinearLayout layout, int hint) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(field);
		return field;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.modify_psw);
	}

	private void commit() {
		final String oldPsw = oldPswET.getText().toString().trim();
		final String newPsw = newPswET.getText().toString().trim();
		// Both values are trimmed first, so input of only spaces counts as empty. The confirm
		// field is not checked for emptiness here; the equality test below covers it.
		if (TextUtils.isEmpty(oldPsw) || TextUtils.isEmpty(newPsw)) {
			ToastHelper.showShortToastRes(this, R.string.user_name_and_password_cannot_be_empty);
			return;
		}
		// The comparison happens after trimming, so "abc" and "abc " match.
		if (!newPsw.equals(confirmPswET.getText().toString().trim())) {
			ToastHelper.showShortToastRes(this, R.string.modify_psw_not_same);
			return;
		}
		final PreferenceHelper helper = PreferenceHelper.getInstance(this);
		LeyueUserInfo userInfo = AppSession.getLeyueUserInfo();
		// Falls back to the saved account name when no session user info is loaded.
		final String nickName = userInfo != null ? userInfo.getNickName() : helper.getAccount();
		showLoadView();
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return ApiProcess4Leyue.getInstance(UserChangePwdActivity.this).updateUserInfo(helper.getUserId(), nickName,
							helper.getAccount(), oldPsw, newPsw);
				} catch (ApiException e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				hideLoadView();
				// Boolean.TRUE.equals also sends null or FALSE to the error branch, where the code
				// stays null because the result is not an ApiException.
				if (Boolean.TRUE.equals(result)) {
					// The stored password is replaced so later logins read the new value.
					helper.savePassword(newPsw);
					// The result is set before finish so the caller receives RESULT_MODIFIED.
					setResult(RESULT_MODIFIED);
					ToastHelper.showShortToastRes(UserChangePwdActivity.this, R.string.modify_psw_success);
					finish();
				} else {
					String code = result instanceof ApiException ? ((ApiException) result).getError().getErrorCode() : null;
					ToastHelper.showShortToast(UserChangePwdActivity.this, ErrorMessageHelper.getErrorMessage(UserChangePwdActivity.this, code));
				}
			}
		}.execute();
	}
}
