/*
 * Hosts the four-tab home screen. A RadioGroup drives checkMainFragment, which switches the
 * FragmentFrameLayout page through MainPagerAdapter and reconfigures the shared toolbar's title,
 * icons, visibility and transparency for each tab. On creation it registers or unregisters XG push
 * from a stored setting and sends a Volley version check, while initView starts fee queries whose
 * callbacks set mApp.status and mApp.baseUrl. A MessageReceiver registered in onCreateView and
 * unregistered in onDestroy recomputes the unread icon state through getTotalNum on message
 * broadcasts and finishes the activity on logout.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.MainPagerAdapter;
import com.quavivex.android.LYReader.model.ScoreBalance;
import com.quavivex.android.LYReader.model.ErrorInfo;
import com.quavivex.android.LYReader.model.AppVersionInfo;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.base.BaseFragment;
import com.quavivex.android.LYReader.base.FragmentFrameLayout;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.chat.RongChatManager;
import com.quavivex.android.LYReader.fragment.ReadcircleFragment;
import com.quavivex.android.LYReader.util.PhoneValidator;
import com.quavivex.android.LYReader.util.FeeApi;
import com.quavivex.android.LYReader.util.DeviceUtils;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.widget.WoFreeDialog;
import com.quavivex.android.LYReader.widget.MessageCountPopup;
import com.quavivex.android.LYReader.widget.AppUpdateDialog;
import com.quavivex.android.LYReader.widget.VisibilityAnimationListener;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	//actionBar
	TextView tv_title;
    private View ly_devider;
	ImageView iv_mainMsg;
	ImageView iv_menu;
    private View view_shadow;

	FragmentFrameLayout fl_base;
	RadioGroup rg_main;
	MainPagerAdapter adapter;
	
	/**
	 * Time in milliseconds of the last back press that did not exit; onBackPressed compares the
	 * next press against it for the two-second window.
	 */
	long lastPressTime;
	
	/**
	 * Created lazily in registerBroadCast and unregistered in onDestroy.
	 */
	private MessageReceiver broadcastReciver;
	private int msgTotal = 0;
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View v = mInflater.inflate(R.layout.base_actionbar_main, null);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);
		iv_mainMsg = (ImageView) v.findViewById(R.id.iv_mainMsg);
		iv_mainMsg.setOnClickListener(this);
		iv_menu = (ImageView) v.findViewById(R.id.iv_menu);
		// Starts hidden; checkMainFragment shows it only for the read-circle and bookshelf tabs.
		iv_menu.setVisibility(View.GONE);
		iv_menu.setOnClickListener(this);
		// A long press shows a hint anchored to the menu icon and consumes the event by returning
		// true.
		iv_menu.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickToast(arg0, "扫描");
				return true;
			}
		});
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored "receive" value of 1 for the current user turns push off; any other value
		// registers it.
		if(AppPreferences.getInstance().getSetupInt("receive", getAccount().getUserId()) == 1){
			XGPushManager.unregisterPush(mApp);
		}else{
			XGPushManager.registerPush(mApp);
		}
		XGPushConfig.enableDebug(this, Debugs.IS_DEBUG);
		// Parses the response into AppVersionInfo and shows the update dialog only when the server
		// version number is greater than AppConfig.VERSION_CODE, e.g. server 12 against local 11
		// shows it, 11 against 11 does not; a null parse result is ignored.
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				checkVersionUpdate(response);
			}
			private void checkVersionUpdate(String response) {
				AppVersionInfo versionInfo = JsonModel.parseObject(response, AppVersionInfo.class);
				if(versionInfo != null && versionInfo.versionNum > AppConfig.VERSION_CODE){
					new AppUpdateDialog(mContext, versionInfo).show();
				}

			}
		};

		// No error listener is passed, so the check only acts on a successful response.
		StringRequest stringRequest = new StringRequest(App.getInstance().getBaseUrl() + AppConfig.ApiPaths.versionCheck, listener, null);
		Volley.getInstance().request(stringRequest);
	}

	@Override
	protected boolean isContentBehindActionBar() {
		return true;
	}
	
	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		// The receiver is registered here, once per view creation, and this registration is paired
		// with the unregister in onDestroy.
		View v = mInflater.inflate(R.layout.activity_main, container, false);
		initView(v);
		registerBroadCast();
		return v;
	}

	private void initView(View v) {
		fl_base = (FragmentFrameLayout) v.findViewById(R.id.fl_base);
        ly_devider = v.findViewById(R.id.ly_devider);
		rg_main = (RadioGroup) v.findViewById(R.id.rg_base);
        view_shadow = v.findViewById(R.id.view_shadow);

        Debugs.v("xzy", DateUtils.formatNow(""));
		
		// User taps route through checkMainFragment; onNewIntent also calls it directly before
		// checking the button.
		rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				checkMainFragment(id);
			}
		});
		// The adapter must be set on fl_base before the first checkMainFragment call, because that
		// call selects a page and reads adapter.getCurrentFragment().
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		fl_base.setAdapter(adapter);
		// Called directly: the first tab is checked in the layout before the change listener is
		// set, so the listener has not fired.
		checkMainFragment(R.id.rb_readCircle);

		showWoFreeDialog();
	}

	/**
	 * Shows WoFreeDialog when PhoneValidator.isUnicomSim is true and the stored isWofreeOrdered
	 * flag is false, then starts the checkIsOrderWOFree query whether or not the dialog was shown.
	 */
	private void showWoFreeDialog() {
        if(PhoneValidator.isUnicomSim(mContext) && !AppPreferences.getInstance().isWofreeOrdered()){
            WoFreeDialog woFreeDialog = new WoFreeDialog(mContext);
            woFreeDialog.show();
        }
		checkIsOrderWOFree(PhoneValidator.getPhoneNumber(mContext), DeviceUtils.getChannelId(mContext));
	}

	/**
	 * Second-stage check used when the month record reports status 2. Code "0000" with message
	 * "true" (case-insensitive) sets status 2 and the proxy URL, while code "0000" with any other
	 * message calls updateMonthRecord with "0". Other codes, a null result and errors change
	 * nothing.
	 */
	private void checkInLianTong(final String mobileNo){
		FeeApi.queryPkgOrdered(mobileNo, new FeeApi.ResponseCallback<ErrorInfo>() {
			@Override
			public void onSuccess(ErrorInfo errorInfo) {
				if((errorInfo != null) && ("0000".equals(errorInfo.getCode()))){
					if("true".equalsIgnoreCase(errorInfo.getMessage())){
						mApp.status = 2;
						mApp.baseUrl = "http://proxy.books.example/api";
					}else{
						FeeApi.updateMonthRecord(mobileNo, "0", null);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		});
	}

	/**
	 * Maps the month-record response onto mApp.status and mApp.baseUrl. Code "1", or code "0" with
	 * data status 0, selects status 0 and the direct URL. Otherwise, data status 1 selects status
	 * 1 and the proxy URL, and data status 2 defers to checkInLianTong with the phone number from
	 * the response. Example: code "0" with status 1 skips the first branch and ends at status 1.
	 * Errors leave both values unchanged.
	 */
	private void checkIsOrderWOFree(String MobileNo, String ChannelID){
		FeeApi.queryMonthRecord(MobileNo, getAccount().getUserId(), ChannelID, new FeeApi.ResponseCallback<ScoreBalance>() {
			@Override
			public void onSuccess(ScoreBalance scoreBalance) {
				if(scoreBalance != null){
					if("1".equals(scoreBalance.getCode())
							|| ("0".equals(scoreBalance.getCode()) && scoreBalance.getDate().getStatus() == 0)){
						mApp.status = 0;
						mApp.baseUrl = "http://www.books.example/api";
					}else if(scoreBalance.getDate().getStatus() == 1){
						mApp.status = 1;
						mApp.baseUrl = "http://proxy.books.example/api";
					}else if(scoreBalance.getDate().getStatus() == 2){
						checkInLianTong(scoreBalance.getDate().getPhoneNum());
					}
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		});
	}
	
	/**
	 * Returns whatever page the adapter reports as current, which need not be a
	 * ReadcircleFragment; callers check its type.
	 */
	public Fragment getCurrent() {
		return adapter.getCurrentFragment();
	}
	
	/**
	 * Another launch can pick a tab through the int extra "checkId"; a missing extra yields -1,
	 * which hits the switch's default. rg_main.check then fires the change listener when the
	 * checked button differs, so checkMainFragment can run twice.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int id = intent.getIntExtra("checkId", -1);
		checkMainFragment(id);
		rg_main.check(id);
	}

	/**
	 * Sets page and toolbar for a tab id; unknown ids do nothing. The rb_mine tab switches page
	 * only when isLogined(true) passes; otherwise only the divider is made visible.
	 */
	public void checkMainFragment(int id) {
		switch (id) {
		case R.id.rb_readCircle:
			fl_base.setCurrentItem(0);
			iv_mainMsg.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.main_readcircle);
			iv_menu.setVisibility(View.VISIBLE);
            ly_devider.setVisibility(View.GONE);

            // Refreshes the unread icon state each time this tab is shown.
            getTotalNum();

			Fragment fragment = adapter.getCurrentFragment();

            mToolbar.setVisibility(View.VISIBLE);
            // The toolbar is white with fully opaque, enabled icons only when the current page is
            // an attached ReadcircleFragment at its top; otherwise it is transparent and
            // setTitleAlpha(0) hides and disables the icons.
            boolean isAtTop = (fragment instanceof ReadcircleFragment) && !fragment.isDetached() && ((ReadcircleFragment)fragment).isAtTop();
            setToolbarBackground(getResources().getColor(isAtTop ? R.color.white : R.color.transparent));
            setTitleAlpha(isAtTop ? 1 : 0);

			break;
		case R.id.rb_bookShelf:
			// Both bookshelf lists are told to refresh through broadcasts before the page is
			// switched.
			mContext.sendBroadcast(new Intent("book_shelf_look_refresh"));
			mContext.sendBroadcast(new Intent("book_shelf_publish_refresh"));
			fl_base.setCurrentItem(1);
			tv_title.setText(R.string.main_bookShelf);
			iv_menu.setVisibility(View.VISIBLE);
			iv_mainMsg.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
            setTitleAlpha(1);
			ly_devider.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_bookReplace:
			iv_mainMsg.setVisibility(View.GONE);
			iv_menu.setVisibility(View.GONE);
			ly_devider.setVisibility(View.GONE);
			fl_base.setCurrentItem(2);
            mToolbar.setVisibility(View.GONE);
			break;
		case R.id.rb_mine:
			ly_devider.setVisibility(View.VISIBLE);
			if(isLogined(true)){
				fl_base.setCurrentItem(3);
				tv_title.setText(R.string.main_mine);
				iv_menu.setVisibility(View.GONE);
				iv_mainMsg.setVisibility(View.GONE);
                mToolbar.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

    public void setToolbarBackground(int color) {
        mToolbar.setBackgroundColor(color);
    }

    /**
     * Alpha below 1 disables the message and menu icons, so a faded toolbar ignores taps on them;
     * e.g. 0.5 dims and disables them, while 1 enables them.
     */
    public void setTitleAlpha(float alpha) {
        iv_mainMsg.setAlpha(alpha);
        tv_title.setAlpha(alpha);
        iv_menu.setAlpha(alpha);
        iv_mainMsg.setEnabled(alpha >= 1);
        iv_menu.setEnabled(alpha >= 1);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_menu:
			// The menu icon's action depends on the checked tab: it opens the post editor on read
			// circle, opens the book popup on bookshelf, and does nothing on the other tabs.
			switch(rg_main.getCheckedRadioButtonId()){
			case R.id.rb_readCircle:
				Fragment readCircleFragment = getCurrent();
				if(readCircleFragment instanceof ReadcircleFragment){
					ReadcircleFragment fragment = (ReadcircleFragment) readCircleFragment;
					if(!fragment.isDetached()){
						fragment.openPostEditor();
					}
				}
				break;
			case R.id.rb_bookShelf:
				showMainPopupWindow();
				break;
			}
			break;
		case R.id.iv_mainMsg:
			// The popup receives three separate counts, each read for the current user, rather
			// than the sum that getTotalNum computes.
			RongChatManager.getInstance(mContext).syncContactList();
			//接收消息数量(融云)
			int unreadCount = getUnreadCount();
			//接收消息数量(老版)
			int oldMessages = AppPreferences.getInstance().getUnreadMsgCount(getAccount().getUserId());
			int quavivexMsg = AppPreferences.getInstance().getReminderMsgNum(getAccount().getUserId());
			MessageCountPopup msgCountPopup = new MessageCountPopup(mContext, mInflater, unreadCount, oldMessages, quavivexMsg, getAccount());
			msgCountPopup.showAsDropDown(mToolbar);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the current BaseFragment reports isBackEnabled, the press is swallowed here.
		// Otherwise the first press only records the time, and a second press within 2000 ms calls
		// super. E.g. presses at 10000 and 11500 exit, while presses at 10000 and 12500 just reset
		// the timer.
		if ((adapter.getCurrentFragment() instanceof BaseFragment)
				&& (((BaseFragment) adapter.getCurrentFragment()).isBackEnabled())) {
		} else {
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastPressTime > 2000) {
				lastPressTime = nowTime;
			} else {
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * 注册广播
	 */
	private void registerBroadCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("new_message");
		filter.addAction("new_exchange");
		filter.addAction("new_lectekmsg");
		filter.addAction("logout");
		if(broadcastReciver == null){
			broadcastReciver = new MessageReceiver();
		}
		registerReceiver(broadcastReciver, filter);
	}
	
	/**
	 * 消息广播接收器
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("new_message")){
				getTotalNum();
			}else if(action.equals("new_exchange")){
				getTotalNum();
			}else if(action.equals("new_lectekmsg")) {
				getTotalNum();
			}else if(action.equals("logout")){
				// A logout broadcast closes the home screen; onDestroy then unregisters this
				// receiver.
				finish();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReciver);
		super.onDestroy();
	}

	/**
	 * 未读消息总数，更新消息图标状态
	 */
    private void getTotalNum() {
        // Sums the three unread sources, e.g. 2 chat, 0 old-style and 1 reminder gives 3; any
        // total above 0 marks iv_mainMsg as selected.
        int unread = getUnreadCount();
        unread += AppPreferences.getInstance().getUnreadMsgCount(getAccount().getUserId());
        unread += AppPreferences.getInstance().getReminderMsgNum(getAccount().getUserId());
        iv_mainMsg.setSelected(unread > 0);
    }
	
	/**
	 * 获取融云未读消息数
	 */
	public int getUnreadCount(){
		// Only a CONNECTED client is asked for the private-conversation unread count; DISCONNECTED
		// and every other status return 0.
		if(RongIMClient.getInstance().getCurrentConnectionStatus() ==
				RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED){
			return 0;
		}else{
			if(RongIMClient.getInstance().getCurrentConnectionStatus() ==
					RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
				return RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE);
			}
		}
		return 0;
	}
	
	private void showMainPopupWindow(){
		// Each option launches its screen and then dismisses the popup. view_shadow fades in as
		// the popup opens and fades out in the dismiss listener, so every way of closing the popup
		// also hides the shadow.
		final PopupWindow popupWindow = new PopupWindow(mContext);
		final View popupView = mInflater.inflate(R.layout.popupwindow_main_book, null);
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch(arg0.getId()){
				case R.id.ll_find:
					FindBooksActivity.openActivity(mContext);
					break;
				case R.id.ll_scan:
					startActivity(new Intent(mContext, ScanBookActivity.class));
					break;
				case R.id.ll_ebook:
					ShoppingMallActivity.launcher(mContext);
					break;
				}
				popupWindow.dismiss();
			}
		};
		
		popupView.findViewById(R.id.ll_find).setOnClickListener(listener);
		popupView.findViewById(R.id.ll_scan).setOnClickListener(listener);
		popupView.findViewById(R.id.ll_ebook).setOnClickListener(listener);
		
		popupWindow.setContentView(popupView);
		// The background drawable is set together with setOutsideTouchable so that a touch outside
		// the popup dismisses it.
		popupWindow.setBackgroundDrawable(popupView.getResources().getDrawable(R.drawable.white));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.ReadcirclePopupAnimStyle);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation exitAnim = AnimationUtils.loadAnimation(mContext, R.anim.popupwindow_alpha_exit);
				exitAnim.setAnimationListener(new VisibilityAnimationListener(view_shadow, false));
				view_shadow.startAnimation(exitAnim);
			}
		});

        Animation enterAnim = AnimationUtils.loadAnimation(mContext, R.anim.popupwindow_alpha_enter);
        enterAnim.setAnimationListener(new VisibilityAnimationListener(view_shadow, true));
        view_shadow.startAnimation(enterAnim);
		popupWindow.showAsDropDown(mToolbar);
	}
	
	@Override
	protected void onResume() {
		// Recounts unread messages on every return to the foreground.
		getTotalNum();
		super.onResume();
	}
}
