/*
 * Backs the user account screen. On start it checks the stored login flag; when logged in, it
 * starts a UserInfoModel load and switches the bound visibilities to the logged-in layout. The
 * loaded user's display name goes to bUserName, falling back from user name to nick name to
 * account, or to an untitled string when no user is applied. Menu actions are bound as public
 * click command fields, and release cancels the load.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.reader.data.UserInfo;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.BaseLoadNetDataViewModel;
import com.quavivex.android.sfreader.ui.UiHost;
import com.quavivex.android.sfreader.util.PreferenceHelper;

import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class UserInfoViewModel extends BaseLoadNetDataViewModel {
	public final StringObservable bUserName = new StringObservable();
	
	public final IntegerObservable bLoginBtnVisibility = new IntegerObservable(View.VISIBLE);
	public final IntegerObservable bShowUserInfoVisibility = new IntegerObservable(View.GONE);
	public final IntegerObservable bLogoutBtnVisibility = new IntegerObservable(View.GONE);
	
	public final OnClickCommand bMyPersonInfoClick = new MyPersonInfoClickCommand(this);
	public final OnClickCommand bMyOrderClick = new MyOrderClickCommand(this);
	public final OnClickCommand bMyPackageClick = new MyPackageClickCommand(this);
	public final OnClickCommand bReadPointManageClick = new ReadPointManageClickCommand(this);
	public final OnClickCommand bLoginClick = new LoginClickCommand(this);
	public final OnClickCommand bLogoutClick = new LogoutClickCommand(this);
	public final OnClickCommand bFeedbackClick = new FeedbackClickCommand(this);
	public final OnClickCommand bAboutClick = new AboutClickCommand(this);
	
	private UserInfoModel mUserInfoModel;
	private UserInfo mDataSource;
	
	public UserInfoViewModel(Context context, UiHost host) {
		super(context, host);
		mUserInfoModel = new UserInfoModel();
		mUserInfoModel.addCallBack(this);
	}

	/**
	 * Switches the three bound visibilities together: logged in hides the login button and shows
	 * user info and logout, and logged out does the reverse.
	 */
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
			mUserInfoModel.start();
			// The layout switches to logged-in right away, before the load result arrives.
			changeLoginState(true);
		} else {
			changeLoginState(false);
		}
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
		mUserInfoModel.cancel();
	}
	
	@Override
	public boolean onPreLoad(String niftyKey, Object... params) {
		showLoadView();
		return false;
	}

	@Override
	protected boolean hasLoadedData() {
		// True once onPostLoad has stored a user.
		return mDataSource != null;
	}

	@Override
	public boolean onPostLoad(Object data, String niftyKey, boolean hasCacheData, boolean isOk, Object... params) {
		if(data != null && !isOk) {
			mDataSource = (UserInfo)data;
			// For example, an empty user name with nick name "reader" shows "reader", and with
			// both empty the account is shown.
			if(!TextUtils.isEmpty(mDataSource.getUserName())) {
				bUserName.set(mDataSource.getUserName());
			} else if(!TextUtils.isEmpty(mDataSource.getNickName())) {
				bUserName.set(mDataSource.getNickName());
			} else {
				bUserName.set(mDataSource.getAccount());
			}
		} else {
			// Every other case, such as a null result, shows the untitled placeholder string.
			bUserName.set(getContext().getString(R.string.untitled));
		}
		
		hideLoadView();
		return false;
	}

	@Override
	public boolean onFail(Exception e, String niftyKey, Object... params) {
		return false;
	}
}
