package com.quavivex.android.sfreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.sfreader.model.BaseLoadDataModel;
import com.quavivex.android.sfreader.ui.UiHost;
import com.quavivex.android.sfreader.ui.login.LoginResultActivity;
import com.quavivex.android.sfreader.ui.login.UserLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the other version's tests share: its login screen as the program opens it, signing in there. */
public abstract class OtherVersionTestCase extends BackendTestCase {

	/** A host for view models that no screen binds: it shows nothing while loading. */
	protected static final UiHost HOST = new UiHost() {
		@Override
		public void showLoadView() {
		}

		@Override
		public void hideLoadView() {
		}
	};

	/** The login screen as LoginResultActivity's manual login opens it (from the Application). */
	protected static UserLoginActivity openLogin() throws Exception {
		Intent state = new Intent(RuntimeEnvironment.getApplication(), LoginResultActivity.class)
				.putExtra(LoginResultActivity.EXTRA_STATE, LoginResultActivity.STATE_FAIL);
		Robolectric.buildActivity(LoginResultActivity.class, state).setup().get().findViewById(R.id.manual_login).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
	}

	/** Types an account and password on the login screen, keeping the password, and taps login. */
	protected static UserLoginActivity typeOtherLogin(String account, String password) throws Exception {
		UserLoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.login_input_user_name)).setText(account);
		((EditText) login.findViewById(R.id.login_input_password)).setText(password);
		((CheckBox) login.findViewById(R.id.login_save_psw)).setChecked(true);
		login.findViewById(R.id.login_by_user_commit_but).performClick();
		return login;
	}

	/** Signs seed user 1 in on the other version's login screen. */
	protected static void loginOther() throws Exception {
		Activity login = typeOtherLogin("13800000001", "reader01");
		waitFor(login::isFinishing);
	}

	/** Runs a load model as its view models do and waits for what it delivers (a result or its exception). */
	protected static Object load(BaseLoadDataModel<?> model, Object... args) throws Exception {
		final Object[] out = new Object[1];
		final boolean[] done = new boolean[1];
		model.addCallBack(new BaseLoadDataModel.ILoadDataCallBack() {
			@Override
			public boolean onPreLoad(String tag, Object... a) {
				return false;
			}

			@Override
			public boolean onPostLoad(Object result, String tag, boolean cachedData, boolean needRetry, Object... a) {
				out[0] = result;
				done[0] = true;
				return false;
			}

			@Override
			public boolean onFail(Exception e, String tag, Object... a) {
				out[0] = e;
				done[0] = true;
				return false;
			}

			@Override
			public boolean onStartFail(String reason, String message, Object... a) {
				return false;
			}
		});
		model.start(args);
		waitFor(() -> done[0]);
		return out[0];
	}

	/** The first view under root that shows this text. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the latest toast, waiting for one. */
	protected static String toast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
