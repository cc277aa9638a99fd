/*
 * Backs the Leyue user account screen. On start, when the stored login flag is set, it reads
 * account, account type and password from preferences and passes them to UserInfoModelLeyue,
 * switching the bound layout to logged-in at once. The loaded LeyueUserInfo sets the display name,
 * falling back from user name to nick name to account. Its account type decides whether a
 * third-party source label is shown and the personal info entry hidden. No placeholder name is set
 * when no user is applied, and release cancels the load.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.quavivex.android.sfreader.model.BaseLoadNetDataViewModel;
import com.quavivex.android.sfreader.ui.UiHost;
import com.quavivex.android.sfreader.util.PreferenceHelper;

import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class UserInfoViewModelLeyue extends BaseLoadNetDataViewModel {
	public final static int REQUESTCODE = 54321;
	public final StringObservable bUserName = new StringObservable();
	public final StringObservable bFromThridParty = new StringObservable();
	public final IntegerObservable bLoginBtnVisibility = new IntegerObservable(View.VISIBLE);
	public final IntegerObservable bShowUserInfoVisibility = new IntegerObservable(View.GONE);
	public final IntegerObservable bLogoutBtnVisibility = new IntegerObservable(View.GONE);
	/**
	 * Starts INVISIBLE rather than GONE, so the third-party label keeps its layout space while
	 * hidden.
	 */
	public final IntegerObservable bThirdPartyVisibility = new IntegerObservable(View.INVISIBLE);
	public final IntegerObservable bMyPersonInfoClickVisibility = new IntegerObservable(View.VISIBLE);
	
	public final OnClickCommand bMyPersonInfoClick = new LeyueMyPersonInfoClickCommand(this);
	public final OnClickCommand bMyOrderClick = new LeyueMyOrderClickCommand(this);
	public final OnClickCommand bLoginClick = new LeyueLoginClickCommand(this);
	public final OnClickCommand bLogoutClick = new LeyueLogoutClickCommand(this);
	public final OnClickCommand bFeedbackClick = new LeyueFeedbackClickCommand(this);
	public final OnClickCommand bAboutClick = new LeyueAboutClickCommand(this);
	
	private UserInfoModelLeyue mUserInfoModel;
	/**
	 * Package-private and null until onPostLoad stores a user; hasLoadedData tests it.
	 */
	LeyueUserInfo mDataSource;
	
	public UserInfoViewModelLeyue(Context context, UiHost host) {
		super(context, host);
		mUserInfoModel = new UserInfoModelLeyue();
		mUserInfoModel.addCallBack(this);
	}

	private void changeLoginState(boolean login) {
		if(login) {
			bLoginBtnVisibility.set(View.GONE);
			bShowUserInfoVisibility.set(View.VISIBLE);
			bLogoutBtnVisibility.set(View.VISIBLE);
		} else {
			bLoginBtnVisibility.set(View.VISIBLE);
			bShowUserInfoVisibility.set(View.GONE);
			bLogoutBtnVisibility.set(View.GONE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(PreferenceHelper.getInstance(getContext()).isLoggedIn()) {
			String account = PreferenceHelper.getInstance(getContext()).getAccount();
			String accountType = PreferenceHelper.getInstance(getContext()).getAccountType();
			String psw = PreferenceHelper.getInstance(getContext()).getPassword();
			// The order must match the model's params: account at index 0, account type at 1,
			// password at 2.
			mUserInfoModel.start(account, accountType, psw);
			changeLoginState(true);
		} else {
			changeLoginState(false);
		}
	}
	
	@Override
	public boolean onPreLoad(String niftyKey, Object... params) {
		showLoadView();
		return false;
	}

	@Override
	public boolean onPostLoad(Object data, String niftyKey, boolean hasCacheData, boolean isOk, Object... params) {
		if(data != null && !isOk) {
			mDataSource = (LeyueUserInfo)data;
			if(!TextUtils.isEmpty(mDataSource.getUserName())) {
				bUserName.set(mDataSource.getUserName());
			} else if(!TextUtils.isEmpty(mDataSource.getNickName())) {
				bUserName.set(mDataSource.getNickName());
			} else {
				bUserName.set(mDataSource.getAccount());
			}
			// Each of the account type codes "22" and "21" shows its own source label and hides
			// the personal info entry.
			if(mDataSource.getAccountType().equals("22")) {
				bFromThridParty.set(getContext().getString(R.string.from_yunchina));
				bThirdPartyVisibility.set(View.VISIBLE);
				bMyPersonInfoClickVisibility.set(View.GONE);
			}else if(mDataSource.getAccountType().equals("21")) {
				bFromThridParty.set(getContext().getString(R.string.from_wandoujia));
				bThirdPartyVisibility.set(View.VISIBLE);
				bMyPersonInfoClickVisibility.set(View.GONE);
			} else {
				// Any other type restores the personal info entry and hides the label, so a later
				// load of a non-third-party user resets both.
				bMyPersonInfoClickVisibility.set(View.VISIBLE);
				bThirdPartyVisibility.set(View.INVISIBLE);
			}
		}
		
		// The loading view is hidden in every case.
		hideLoadView();
		return false;
	}

	@Override
	public boolean onFail(Exception e, String niftyKey, Object... params) {
		return false;
	}

	@Override
	protected boolean hasLoadedData() {
		return mDataSource != null;
	}

	@Override
	public void onRelease() {
		super.onRelease();
		mUserInfoModel.cancel();
	}
}
