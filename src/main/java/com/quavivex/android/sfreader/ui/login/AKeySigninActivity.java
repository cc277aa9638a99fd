/*
 * Runs a one-key network sign-in screen. newContentView inflates the panel, caches its views,
 * builds two endlessly repeating arrow animations and wires each button pair through
 * ButtonPositionUtil to listener objects that call back into this activity. A send starts in
 * doSendProgress, which plays the arrows, resets the flags and posts a SendProgressRunnable on the
 * handler. The result is shown by successSend or failSend, chosen by mIsSuccess and guarded by
 * mIsExec, so only the first result of each send changes the screen. trySendAgain restores the
 * send panel after a failure, and onCreate may open a network-check dialog.
 */
package com.quavivex.android.sfreader.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.LYReader.util.DeviceUtils;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.data.UserManager;
import com.quavivex.android.sfreader.presenter.ImplicitLoginPresenter;
import com.quavivex.android.sfreader.ui.common.BaseActivity;
import com.quavivex.android.sfreader.util.ButtonPositionUtil;
import com.quavivex.android.LYReader.util.DensityUtil;
import com.quavivex.android.sfreader.util.DialogFactory;

/**
 * @Description: 一键入网
 */
public class AKeySigninActivity extends BaseActivity {
	
	/**
	 * Root of the inflated panel; it is set only in newContentView and is later handed to the
	 * network-check dialog in onCreate.
	 */
	private View aKeySigninView;
	AKeySigninActivity self = this;
	int mobileType = -1;
	/**
	 * Created while the activity is built on the main thread, so the runnable posted in
	 * doSendProgress runs on the main looper, where it may touch views.
	 */
	Handler handler = new Handler();

	// 界面控件
	private RelativeLayout animationLayout;
	private ImageView arrowRight, arrowLeft;
	private ImageView animIV;
	private LinearLayout sendBlock;
	private FrameLayout bottomWords;
	private LinearLayout successBlock;
	private LinearLayout failBlock;
	Button continueBtn;
	Button cancelBtn;
	private Button confirmBtn;
	private Button modifyPwdBtn;
	private Button tryAgainBtn;
	private Button undoBtn;
	private Button manuallyRegiBtn;
	private TextView hintWordTV;
	private TextView hintTextTV;
	private Animation animationLeft;
	private Animation animationRight;
	
	// 标示符：运行标示、已执行标示、成功标示
	public boolean isStart = false;
	/**
	 * Cleared at the start of each send and set by whichever of successSend or failSend runs
	 * first, so the result screen is drawn at most once per send.
	 */
	public boolean mIsExec = false;
	/**
	 * Selects which result method acts: successSend only when true, failSend and trySendAgain only
	 * when false.
	 */
	boolean mIsSuccess;
	/**
	 * Restored to 60 by doSendProgress before every send.
	 */
	int count = 60;
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// 实例化A键入网view
		aKeySigninView = LayoutInflater.from(this).inflate(R.layout.panel_signin_a_key, null);
		
		
		// 获取发送界面控件
		animationLayout = (RelativeLayout) aKeySigninView.findViewById(R.id.animation_layout);
		arrowRight = (ImageView) aKeySigninView.findViewById(R.id.scan_arrow_right); 
		arrowLeft = (ImageView) aKeySigninView.findViewById(R.id.scan_arrow_left);
		
		// 动画效果
		animationLeft = new TranslateAnimation(0, DensityUtil.dip2px(65), 0, 0);
		// A repeat count of -1 restarts each 2000 ms slide endlessly, so the arrows keep moving
		// until stopAnimation clears them; animationLeft shifts its view by +dip2px(65)
		// horizontally and animationRight by -dip2px(65).
		animationLeft.setRepeatCount(-1);
		animationLeft.setDuration(2000);
		animationRight = new TranslateAnimation(0, DensityUtil.dip2px(-65), 0, 0);
		animationRight.setRepeatCount(-1);
		animationRight.setDuration(2000);
		
		sendBlock = (LinearLayout) aKeySigninView.findViewById(R.id.send_layout);
		bottomWords = (FrameLayout) aKeySigninView.findViewById(R.id.bottom_words);
		// 获取成功和失败的block层
		successBlock = (LinearLayout) aKeySigninView.findViewById(R.id.success_layout);
		failBlock = (LinearLayout) aKeySigninView.findViewById(R.id.fail_layout);
		// 获取提示图片和提示文字
		animIV = (ImageView) aKeySigninView.findViewById(R.id.animation_fail_iv);
		hintWordTV = (TextView) aKeySigninView.findViewById(R.id.hint_word_tv);
		hintTextTV = (TextView) aKeySigninView.findViewById(R.id.hint_text_tv);
		// 获取继续、取消、确认按钮
		continueBtn = (Button) aKeySigninView.findViewById(R.id.continue_btn);
		cancelBtn = (Button) aKeySigninView.findViewById(R.id.cancel_btn);
		confirmBtn = (Button) aKeySigninView.findViewById(R.id.confirm_btn);
		modifyPwdBtn = (Button) aKeySigninView.findViewById(R.id.modifypassword_btn);
		tryAgainBtn = (Button) aKeySigninView.findViewById(R.id.try_again_btn);
		undoBtn = (Button) aKeySigninView.findViewById(R.id.undo_btn);
		manuallyRegiBtn = (Button) aKeySigninView.findViewById(R.id.manually_register_btn);
		// 注册页面按钮
		manuallyRegiBtn.setOnClickListener(mannuallyRegBtnListener);
		
		// 对发送界面按钮进行位置处理
		dealBtnPosition(continueBtn, R.string.continue_play, continueBtnListener, cancelBtn, R.string.cancel, cancelBtnListener);
		// 对成功界面按钮进行位置处理
		dealBtnPosition(confirmBtn, R.string.confirm, confirmBtnListener, modifyPwdBtn, R.string.modify_psw, modifyPwdBtnListener);
		// 对失败界面按钮进行位置处理
		dealBtnPosition(tryAgainBtn, R.string.try_again, tryAgainBtnListener, undoBtn, R.string.cancel, cancelBtnListener);
		
		return aKeySigninView;
	}
	
	// 点击继续监听
	View.OnClickListener continueBtnListener = new ContinueBtnClickListener(this);
	
	/**
	 * @Description: 点击继续监听触发的事件
	 */
	final void doSendProgress() {
		// 初始化动画界面
		animationLayout.setVisibility(View.VISIBLE);
		// The result icon stays hidden while the arrows play; failSend and successSend show it
		// again.
		animIV.setVisibility(View.GONE);
		// 播放动画
		playAnimation();
		count = 60;
		// 发送过程中禁用按钮
		if (Build.VERSION.SDK_INT >= 14) {
			// On API 14 and above cancelBtn is the one disabled, which matches trySendAgain: on
			// those versions it puts the continue label on cancelBtn and re-enables it.
			cancelBtn.setEnabled(false);
		} else {
			continueBtn.setEnabled(false);
		}
		hintTextTV.setText(Html.fromHtml(""));
		// 运行线程标志位
		isStart = true;
		// isStart marks the send as running, and clearing mIsExec lets the coming result update
		// the screen exactly once.
		mIsExec = false;
		// 获取信息发送进度条并更新
		SendProgressRunnable sendProgressRunnable = new SendProgressRunnable(this);
		// The runnable is posted rather than run inline, so this method returns to the click
		// listener first.
		handler.post(sendProgressRunnable);
	}
	
	// 点击取消按钮监听
	View.OnClickListener cancelBtnListener = new CancelBtnClickListener(this);
	
	/**
	 * @Description: 点击取消按钮的监听触发的事件
	 */
	final void exitActivity() {
		// The running flag is cleared before the activity finishes.
		isStart = false;
		self.finish();
	}
	
	
	// 点击确认按钮监听
	View.OnClickListener confirmBtnListener = new ConfirmBtnClickListener(this);
	
	// 点击修改密码按钮监听
	View.OnClickListener modifyPwdBtnListener = new ModifyPwdBtnClickListener(this);
	
	/**
	 * @Description: 点击修改密码触发的事件
	 */
	final void modifyUserPsw() {
		Intent intent = new Intent();
		intent.setClass(self, UserChangePwdActivity.class);
		startActivity(intent);
	}
	
	// 点击重新发送按钮监听
	View.OnClickListener tryAgainBtnListener = new TryAgainBtnClickListener(this);
	
	/**
	 * @Description: 点击重新发送按钮触发的事件
	 */
	final void trySendAgain() {
		// This does something only after a failure; once mIsSuccess is true the call changes
		// nothing.
		if (!mIsSuccess) {
			// 初始化发送动画界面
			sendBlock.setVisibility(View.VISIBLE);
			bottomWords.setVisibility(View.VISIBLE);
			failBlock.setVisibility(View.GONE);
			hintWordTV.setVisibility(View.GONE);
			hintTextTV.setText(getResources().getString(R.string.send_hint_text));
			if (Build.VERSION.SDK_INT >= 14) {
				cancelBtn.setEnabled(true);
				cancelBtn.setText(getResources().getString(R.string.continue_play));
			} else {
				continueBtn.setEnabled(true);
				continueBtn.setText(getResources().getString(R.string.continue_play));
			}
			// The animation area is shown again, but the arrows stay hidden until the next
			// doSendProgress calls playAnimation.
			animationLayout.setVisibility(View.VISIBLE);
			animIV.setVisibility(View.GONE);
		}
	}
	
	// 点击手动注册按钮监听
	View.OnClickListener mannuallyRegBtnListener = new ManualRegBtnClickListener(this);
	
	/**
	 * @Description: 点击手动注册按钮触发的事件
	 */
	final void registerView() {
		Intent intent = new Intent();
		intent.setClass(self, RegisterByCellActivity.class);
		startActivity(intent);
	}
	
	/**
	 * @Description: 隐式登录
	 */
	final void loginImplicit() {
		// The callback object receives this activity, so the presenter's answer can reach it.
		ImplicitLoginPresenter.loginImplicit(new ImplicitLoginCallback(this));
	}
	
	/**
	 * @Description: 电信隐式登录
	 */
	final void loginTelecomImplicit() {
		ImplicitLoginPresenter.loginTelecomImplicit(new TelecomImplicitLoginCallback(this));
	}
	
	/**
	 * @Description: 对操作按钮进行位置处理
	 */
	private void dealBtnPosition(Button button1, int btn1_text, View.OnClickListener l1, Button button2, int btn2_text, View.OnClickListener l2) {
		ButtonPositionUtil.setButtonPosition(button1, btn1_text, l1, button2, btn2_text, l2);
	}
	
	/**
	 * @Description: 播放动画
	 */
	private void playAnimation() {
		arrowRight.setVisibility(View.VISIBLE);
		arrowLeft.setVisibility(View.VISIBLE);
		// arrowRight takes animationLeft, which moves right, and arrowLeft takes animationRight,
		// which moves left, so the two arrows travel in opposite directions.
		arrowRight.startAnimation(animationLeft);
		arrowLeft.startAnimation(animationRight);
	}
	
	/**
	 * @Description: 停止动画
	 */
	private void stopAnimation() {
		arrowRight.setVisibility(View.GONE);
		arrowLeft.setVisibility(View.GONE);
		// Clearing is needed because both animations repeat without end.
		arrowRight.clearAnimation();
		arrowLeft.clearAnimation();
	}
	
	/**
	 * @Description: 发送失败执行
	 */
	final void failSend() {
		// 运行标示置为false
		isStart = false;

		if (!mIsSuccess) {
			// A second result for the same send finds mIsExec already true and is ignored.
			if (!mIsExec) {
				mIsExec = true;
				stopAnimation();
				// 显示失败界面
				sendBlock.setVisibility(View.GONE);
				bottomWords.setVisibility(View.GONE);
				failBlock.setVisibility(View.VISIBLE);
				hintWordTV.setText(getResources().getString(R.string.login_fail));
				hintWordTV.setVisibility(View.VISIBLE);
				String sendInfoFail = self.getString(R.string.send_hint_info_fail);
				hintTextTV.setText(sendInfoFail);
				animationLayout.setVisibility(View.GONE);
				animIV.setVisibility(View.VISIBLE);
				animIV.setBackgroundResource(R.drawable.on_fialed);
			}
		}
	}
	
	/**
	 * @Description: 发送成功执行
	 */
	final void successSend() {
		// 运行标示置为false
		isStart = false;
		if (mIsSuccess) {
			if (!mIsExec) {
				mIsExec = true;
				stopAnimation();
				// 显示成功界面
				sendBlock.setVisibility(View.GONE);
				bottomWords.setVisibility(View.GONE);
				successBlock.setVisibility(View.VISIBLE);
				hintWordTV.setText(getResources().getString(R.string.login_success));
				hintWordTV.setVisibility(View.VISIBLE);
				// 用户的电话号码
				String phoneNum = UserManager.getInstance().getPhoneNumber();
				// The stored phone number is formatted into the success message.
				String sendInfoSuc = self.getString(R.string.send_hint_info_suc,phoneNum);
				hintTextTV.setText(sendInfoSuc);
				animationLayout.setVisibility(View.GONE);
				animIV.setVisibility(View.VISIBLE);
				animIV.setBackgroundResource(R.drawable.on_successful);
			}
		}
	}

	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// aKeySigninView, which is passed to the dialog below, is assigned only in newContentView,
		// so that method must have run by the end of super.onCreate.
		super.onCreate(savedInstanceState);
		
		// 判断网络连接状态
		if(checkNetWrok()) {
			// 获取移动的类别
			String imsi = DeviceUtils.getImsi(self);
			// Without a network this is skipped and mobileType stays -1; the dialog opens only
			// when getMobileType returns 3.
			mobileType = DeviceUtils.getMobileType(imsi);
			// 类别为3时弹出对话框
			if (mobileType == 3) {
				DialogFactory.showNetworkCheck(self, aKeySigninView, new NetworkCheckCallback(this));
			}
		}
	}

	/**
	 * @see com.quavivex.android.sfreader.ui.common.BaseActivity#getContentTitle()
	 */
	@Override
	protected String getContentTitle() {
		return this.getString(R.string.title_sign_a_key);
	}
	
	
}
