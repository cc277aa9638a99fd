/*
 * Drives the reading-points screen. On start it begins a PointManageModel load and shows a loading
 * view until the result arrives. It then formats the loaded user's read and convert points with
 * today's date into the bound bUserPoint text. Release cancels the load.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Context;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.reader.data.UserInfo;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.BaseLoadNetDataViewModel;
import com.quavivex.android.sfreader.ui.UiHost;

import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PointManageViewModel extends BaseLoadNetDataViewModel {
	public final StringObservable bUserPoint = new StringObservable();
	public final OnClickCommand bAlipayClick = new AlipayClickCommand(this);
	public final OnClickCommand bRechargeClick = new RechargeClickCommand(this);
	
	private PointManageModel mPointManageModel;
	private UserInfo mDataSource;
	/**
	 * Used only by onPostLoad to put today's date into the points text.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	
	public PointManageViewModel(Context context, UiHost host) {
		super(context, host);
		mPointManageModel = new PointManageModel();
		// Registers this view model to receive the model's load callbacks.
		mPointManageModel.addCallBack(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		mPointManageModel.start();
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
		mPointManageModel.cancel();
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
			// The string resource takes three arguments in this order: today's date, read points,
			// convert points.
			String userPointText = getContext().getString(R.string.user_point_content, sdf.format(new Date()), mDataSource.getReadPoint(), mDataSource.getConvertPoint());
			bUserPoint.set(userPointText);
		} 
		
		// The loading view is hidden whether or not a user was applied.
		hideLoadView();
		return false;
	}

	@Override
	public boolean onFail(Exception e, String niftyKey, Object... params) {
		return false;
	}
}
