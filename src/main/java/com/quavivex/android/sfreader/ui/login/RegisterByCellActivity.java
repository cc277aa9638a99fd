/*
 * Shows phone-number and user-name registration as two tabs inside a dialog from DialogFactory,
 * not in the activity's own layout. onCreate builds and shows the dialog, whose dismiss listener
 * holds this activity, and finish closes the dialog before the activity goes. mDialog is static,
 * so every instance shares it. The static isShown flag, when true, stops registerView from
 * building a new dialog.
 */
package com.quavivex.android.sfreader.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.util.DialogFactory;

/**
 * @ClassName: RegisterByCellActivity
 * @Description: 手机号码注册页面
 */
public class RegisterByCellActivity extends BaseContextActivity {
	
	RegisterByCellActivity self = this;
	private static final String TAB_ID_PHONE_NUM = "phone_num";
	private static final String TAB_ID_USER_NAME = "user_name";
	
	private static final int VIEW_ID_PHONE_NUM_REGISTER = 0;
	private static final int VIEW_ID_USER_NAME_REGISTER = 1;

	
	private static Dialog mDialog;
	private View mRegisterView;
	FrameLayout mContentLayout;

	private LayoutInflater mInflater;
	TabHost tabHost;
	TextView mTitleTV;
	ImageView divideLine;
	static boolean isShown = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerView();
	}
	
	
	private void registerView() {
		// 创建对话框并获取布局控件
		if (isShown) {
			return;
		}
		mDialog = DialogFactory.createDialog(self);
		mDialog.setOnDismissListener(new DialogDismissListener(this));
		
		mTitleTV = (TextView) mDialog.findViewById(R.id.alert_title);
		divideLine = (ImageView) mDialog.findViewById(R.id.divide_line);
		mContentLayout = (FrameLayout) mDialog.findViewById(R.id.alert_content_layout);
		// The dialog's content area is emptied, so the tab host ends up as its only child.
		mContentLayout.removeAllViews();
		// mInflater must be set before addTab because newIndicator uses it.
		mInflater = LayoutInflater.from(self);
		mRegisterView = mInflater.inflate(R.layout.panel_register, null);
		
		//初始化tabHost
		tabHost = (TabHost) mRegisterView.findViewById(R.id.tabHost);
		// setup() is required before addTab when a TabHost is looked up by id.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(TAB_ID_PHONE_NUM)
						.setContent(new PhoneNumTabContentFactory(this))
						.setIndicator(newIndicator(R.string.phonenum_register)));
		tabHost.addTab(tabHost.newTabSpec(TAB_ID_USER_NAME)
						.setContent(new UserNameTabContentFactory(this))
						.setIndicator(newIndicator(R.string.username_register)));
		// The phone-number tab, at index 0, is selected first.
		tabHost.setCurrentTab(VIEW_ID_PHONE_NUM_REGISTER);
		tabHost.setOnTabChangedListener(new TabChangeListener(this));	//监听tab切换的监听器
		
		mContentLayout.addView(tabHost);
		mDialog.show();
	}
	
	//初始化标签栏
	private View newIndicator(int textViewId){
		TextView indicator = (TextView) mInflater.inflate(R.layout.register_tag, null);
		indicator.setText(textViewId);
		return indicator;
	}
	
	/**
	 * 关闭对话框
	 */
	private void dismiss() {
		// When finish calls this, the activity is not yet finishing, so the dialog is dismissed; a
		// repeat call only clears the reference.
		if (!self.isFinishing() && mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
	
	@Override
	protected void onDestroy() {
		// Only a recreation leaves the dialog open here; its listener is detached so that it does
		// not finish this instance and, through the static mDialog, close the new one's dialog.
		if (!isFinishing() && mDialog != null) {
			mDialog.setOnDismissListener(null);
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// The dialog is closed before super.finish, so dismiss still sees isFinishing() as false.
		dismiss();
		super.finish();
	}
	
	
	
}
