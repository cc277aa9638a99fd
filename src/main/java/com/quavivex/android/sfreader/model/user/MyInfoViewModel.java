/*
 * Shows the signed-in account and nickname. onStart puts the stored account in place at once and
 * starts a user-info request with the stored account, account type and password. The nickname is
 * filled in when that request returns. The modify-password button is forwarded to a UserAction
 * that the screen sets.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Context;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.quavivex.android.sfreader.model.BaseLoadNetDataViewModel;
import com.quavivex.android.sfreader.ui.UiHost;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import gueei.binding.observables.StringObservable;

/**
 * 我的资料：帐号、昵称 (取自用户信息)，可修改密码
 */
public class MyInfoViewModel extends BaseLoadNetDataViewModel {

	/** 资料页上的操作 */
	public interface UserAction {
		void modifyPassword();
	}

	public final StringObservable bAccount = new StringObservable();
	public final StringObservable bNickName = new StringObservable();
	public final OnClickCommand bModifyPswClick = new OnClickCommand() {
		@Override
		public void onClick(View view) {
			// Clicks made before setUserAction is called, or after it is set to null, do nothing.
			if (mUserAction != null) {
				mUserAction.modifyPassword();
			}
		}
	};

	private final UserInfoModelLeyue mUserInfoModel;
	private LeyueUserInfo mDataSource;
	private UserAction mUserAction;

	public MyInfoViewModel(Context context, UiHost host) {
		super(context, host);
		mUserInfoModel = new UserInfoModelLeyue();
		mUserInfoModel.addCallBack(this);
	}

	public void setUserAction(UserAction userAction) {
		mUserAction = userAction;
	}

	@Override
	public void onStart() {
		super.onStart();
		PreferenceHelper helper = PreferenceHelper.getInstance(getContext());
		// Filled from preferences before the request is sent, so the account shows even if the
		// request fails.
		bAccount.set(helper.getAccount());
		mUserInfoModel.start(helper.getAccount(), helper.getAccountType(), helper.getPassword());
	}

	@Override
	public void onRelease() {
		super.onRelease();
		mUserInfoModel.cancel();
	}

	@Override
	public boolean onPreLoad(String tag, Object... args) {
		showLoadView();
		return false;
	}

	@Override
	public boolean onPostLoad(Object result, String tag, boolean cachedData, boolean needRetry, Object... args) {
		if (result != null) {
			mDataSource = (LeyueUserInfo) result;
			bNickName.set(mDataSource.getNickName());
		}
		// A null result still hides the loading view but leaves the nickname unchanged.
		hideLoadView();
		return false;
	}

	@Override
	public boolean onFail(Exception e, String tag, Object... args) {
		hideLoadView();
		return false;
	}

	@Override
	protected boolean hasLoadedData() {
		return mDataSource != null;
	}
}
