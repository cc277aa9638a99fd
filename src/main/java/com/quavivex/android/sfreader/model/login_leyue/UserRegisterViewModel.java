/*
 * Backs the registration screen, where bound observables hold the email, nickname, password and
 * agreement checkbox and click commands drive the layout and register actions. It owns a
 * UserRegisterModel and registers itself as that model's callback, so the load lifecycle arrives
 * here as onPreLoad, onFail and onPostLoad. Results reach the screen through the
 * RegisterUserAction passed in, and a successful registration stores the user id, email and
 * password in preferences.
 */
package com.quavivex.android.sfreader.model.login_leyue;

import android.content.Context;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.model.BaseLoadNetDataViewModel;
import com.quavivex.android.sfreader.net.api.result.RegisterResult;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.net.news.ErrorMessageHelper;
import com.quavivex.android.sfreader.ui.UiCallback;
import com.quavivex.android.sfreader.ui.UiHost;
import com.quavivex.android.sfreader.util.PreferenceHelper;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class UserRegisterViewModel extends BaseLoadNetDataViewModel {
	/** 用户名 */
	public StringObservable bEmailContent = new StringObservable();
	/** 昵称 */
	public StringObservable bNickContent = new StringObservable();
	/** 密码 */
	public StringObservable bPswContent = new StringObservable();
	/** 阅读许可 */
	public BooleanObservable bCheckedBoolean = new BooleanObservable(false);
	/** 显示协议，可点击 */
	public OnClickCommand bLayoutCommand = new LayoutClickCommand(this);
	/** 注册 */
	public OnClickCommand bRegisterCommand = new RegisterClickCommand(this);

	RegisterUserAction mUserAction;
	UserRegisterModel mRegisterModel;
	/** 返回信息 */
	private RegisterResult mRegisterInfo;

	public UserRegisterViewModel(Context cx, UiHost uiHost, RegisterUserAction userAction) {
		super(cx, uiHost);
		mUserAction = userAction;
		// 初始化注册的model
		mRegisterModel = new UserRegisterModel();
		// Adding this view model as callback before any load is what routes the model's results to
		// the methods below.
		mRegisterModel.addCallBack(this);
	}

	@Override
	public boolean onPreLoad(String tag, Object... objs) {
		showLoadView();
		return false;
	}

	@Override
	public boolean onFail(Exception ex, String tag, Object... objs) {
		if (ex instanceof ApiException) {
			ApiException apiEx = (ApiException) ex;
			// Only ApiException failures produce a message, looked up from the error code; other
			// exceptions just hide the loading view.
			mUserAction.requestResultToast(false,ErrorMessageHelper.getErrorMessage(getContext(), apiEx.getError().getErrorCode()));
		}
		hideLoadView();
		return false;
	}

	@Override
	public boolean onPostLoad(Object content, String tag, boolean hasNext, boolean isLoadMore, Object... objs) {
		// Load-more results are ignored; a first load with content counts as a successful
		// registration.
		if (content != null && !isLoadMore) {
			// 注册成功
			mRegisterInfo = (RegisterResult) content;
			mUserAction.requestResultToast(true, null);
			PreferenceHelper.getInstance(getContext()).saveUserId(mRegisterInfo.getUserId());
			//保存用户邮箱
			PreferenceHelper.getInstance(getContext()).saveEmail(bEmailContent.get());
			//保存用户密码
			PreferenceHelper.getInstance(getContext()).savePassword(bPswContent.get());
		}
		hideLoadView();
		return false;
	}

	@Override
	protected boolean hasLoadedData() {
		// Reports data as loaded once a registration has succeeded.
		return mRegisterInfo != null;
	}

	public interface RegisterUserAction extends UiCallback {

		/**
		 * 更改密码显示的方式
		 */
		public void setPswShowWay();

		/**
		 * 注册按钮请求数据
		 */
		public boolean registerCheck(String userNmae, String psd);

		/**
		 * 请求结果(成功或失败者给出提示)
		 */
		public void requestResultToast(boolean issuccess, String msg);

	}

}
