/*
 * Static helpers that build the app's dialogs, plus a path helper and a coordinate helper. The
 * three show methods return early when the activity is finishing. The login prompt is kept in a
 * static field, so that onRenrenLogin can close it when a social login completes.
 */
package com.quavivex.android.sfreader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.ui.login.UserLoginActivity;

import java.io.File;

/**
 * 应用的各种对话框
 */
public final class DialogFactory {

	/** 确认或取消 */
	public interface ConfirmCallback {
		void onConfirm();

		void onCancel();
	}

	/** 最近一个登录提示框 */
	private static Dialog sLoginDialog;

	private DialogFactory() {
	}

	/**
	 * 带标题 (dialog_title) 与内容容器 (dialog_content_container) 的对话框
	 */
	public static Dialog createContainerDialog(Context context) {
		// Returned without being shown. Callers fill the title and the content container
		// themselves.
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(R.layout.dialog_container);
		return dialog;
	}

	/**
	 * 带标题 (alert_title)、分隔线 (divide_line) 与内容区 (alert_content_layout) 的对话框
	 */
	public static Dialog createDialog(Activity activity) {
		Dialog dialog = new Dialog(activity, R.style.DialogStyle);
		dialog.setContentView(R.layout.dialog_alert);
		return dialog;
	}

	/**
	 * 内容为 layoutId 布局的对话框，标题为 titleRes
	 */
	public static Dialog create(Activity activity, int layoutId, int titleRes) {
		Dialog dialog = createDialog(activity);
		((TextView) dialog.findViewById(R.id.alert_title)).setText(titleRes);
		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.alert_content_layout);
		// attachToRoot is true, so the inflated layout becomes a child of alert_content_layout.
		// The dialog is returned without being shown.
		LayoutInflater.from(activity).inflate(layoutId, content, true);
		return dialog;
	}

	/**
	 * 网络不可用：设置网络或取消
	 */
	public static Dialog createNetSettingDialog(Context context, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		// Only created here. showNetworkSettingDialog is the helper that shows it.
		return new AlertDialog.Builder(context).setMessage(R.string.network_unavailable)
				.setPositiveButton(R.string.set_net, okListener).setNegativeButton(R.string.cancel, cancelListener).create();
	}

	/**
	 * 网络不可用，打开系统的网络设置或取消
	 */
	public static void showNetworkSettingDialog(final Activity activity, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		if (activity.isFinishing()) {
			return;
		}
		createNetSettingDialog(activity, okListener, cancelListener).show();
	}

	/** 打开系统的网络设置 */
	public static void openNetworkSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 请稍候 */
	public static Dialog createWaitingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.loading_str);
		layout.addView(text);
		dialog.setContentView(layout);
		// Back and outside touches cannot close it, so whoever shows it must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 提示先登录；选择登录时打开登录界面，登录成功后 callback.onConfirm，取消时 callback.onCancel
	 */
	public static void showLoginDialog(final Activity activity, final ConfirmCallback callback) {
		if (activity.isFinishing()) {
			return;
		}
		// Each call replaces the stored reference with the new prompt.
		sLoginDialog = new AlertDialog.Builder(activity).setMessage(R.string.login_first)
				.setPositiveButton(R.string.reading_00029, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserLoginActivity.openActivity(activity, new Runnable() {
							@Override
							public void run() {
								callback.onConfirm();
							}
						}, new Runnable() {
							@Override
							public void run() {
								callback.onCancel();
							}
						});
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining here also reports cancel, so callers get onCancel whether the
						// user declines this prompt or cancels at the login screen.
						callback.onCancel();
					}
				}).create();
		sLoginDialog.show();
	}

	/** 用社交帐号登录后关闭登录提示 */
	public static void onRenrenLogin() {
		// When no prompt exists or it has already closed, this only clears the field.
		if (sLoginDialog != null && sLoginDialog.isShowing()) {
			sLoginDialog.dismiss();
		}
		sLoginDialog = null;
	}

	/**
	 * 一键入网前的网络检查：提示将用本机号码发送短信
	 */
	public static void showNetworkCheck(Activity activity, View contentView, final ConfirmCallback callback) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(R.string.send_hint_text)
				.setPositiveButton(R.string.continue_play, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				}).show();
	}

	/**
	 * 书签截图的路径：相对路径放在阅读缓存目录下
	 */
	public static String formatImagePath(String path) {
		// Absolute paths and null pass through unchanged. "shot/1.png" becomes CACHE_PATH followed
		// by "shot/1.png".
		if (path == null || path.startsWith(File.separator)) {
			return path;
		}
		return AppPaths.CACHE_PATH + path;
	}

	/** 模拟点击翻到下一页时的横坐标：屏幕右侧八分之一处 */
	public static int getTurnPageX(Context context) {
		// A width of 1080 gives 1080 * 7 / 8 = 945. Integer division rounds down.
		return context.getResources().getDisplayMetrics().widthPixels * 7 / 8;
	}
}
