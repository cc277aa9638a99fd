/*
 * Shows the user's profile page, bound to a MyInfoViewModel with a MyInfoUserAction, and reports
 * page start and end to Umeng analytics on resume and pause. When a child activity started with
 * request code 12345 returns result 65321, isModified is set, and finish passes 65321 back as this
 * activity's result.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivex.android.sfreader.model.user.MyInfoViewModel;
import com.quavivex.android.sfreader.ui.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity {

	/** 页面名称 */
	private final String PAGE_NAME = "我的资料界面";
	/** MyInfoViewModel */
	private MyInfoViewModel mMyInfoViewModel;
	/** 是否修改了用户信息 */
	private boolean isModified;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(getString(2131296281, ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		mMyInfoViewModel = new MyInfoViewModel(this, this);
		mMyInfoViewModel.onStart();
		mMyInfoViewModel.setUserAction(new MyInfoUserAction(this));
		return this.bindView(2130903128, mMyInfoViewModel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12345 && resultCode == 65321) {
			isModified = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		if (isModified) {
			// If nothing was modified, no result is set, so the caller receives the platform
			// default.
			setResult(65321);
		}
		super.finish();
	}
}
