/*
 * Offers an app update in a dialog that can't be cancelled and installs it through the system
 * package installer. Confirm calls openOrDownload. If an APK is already in the Volley cache
 * directory, that launches the installer. Otherwise it hides the buttons, shows the progress bar
 * and runs downloadApk as a Volley AsyncRequest. downloadApk streams versionUrl into a .temp file,
 * renames it to the .apk name, checks it against the installed app's package name and signatures,
 * and posts MSG_DOWNLOAD_SUCCESS or MSG_DOWNLOAD_FAILED. The handler restores the buttons and
 * hint, and on success calls openOrDownload again, which now finds the APK.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.request.AsyncRequest;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.AppVersionInfo;
import com.quavivex.android.LYReader.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class AppUpdateDialog extends AppCompatDialog implements View.OnClickListener {

	private static final int MSG_DOWNLOAD_SUCCESS = 1;
	private static final int MSG_DOWNLOAD_FAILED = 2;
	TextView confirmView;
	TextView cancelView;
	TextView toastView;

	LinearLayout updateLayout;
	ProgressBar progressBar;

	long lastProgressTime = 0;

	/**
	 * A Handler built with the default constructor binds to the Looper of the thread that creates
	 * the dialog, so these view changes run there and not on the download thread. Both outcomes
	 * reset the progress bar to 0 and bring back the buttons and hint.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_SUCCESS:
				updateLayout.setVisibility(View.VISIBLE);
				toastView.setVisibility(View.VISIBLE);
				progressBar.setActiveProgress(0);
				progressBar.setVisibility(View.GONE);
				openOrDownload();
				break;
			case MSG_DOWNLOAD_FAILED:
				updateLayout.setVisibility(View.VISIBLE);
				toastView.setVisibility(View.VISIBLE);
				progressBar.setActiveProgress(0);
				progressBar.setVisibility(View.GONE);
				break;
			}
		}

	};

	Context context;

	AppVersionInfo data;

	/**
	 * Both file names embed versionNum, so openOrDownload and downloadApk ignore APKs cached for
	 * other versions. The download writes to the temp name so that the APK name appears only after
	 * a full transfer.
	 */
	String tempFileName;

	String apkFileName;

	public AppUpdateDialog(Context context, AppVersionInfo data) {
		super(context);
		this.context = context;
		this.data = data;

		// For example, a versionNum of 12 gives "leyue12.temp" and "leyue12.apk".
		this.tempFileName = "leyue" + data.versionNum + ".temp";
		this.apkFileName = "leyue" + data.versionNum + ".apk";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update);
		progressBar = (ProgressBar) findViewById(R.id.pb_update);
		toastView = (TextView) findViewById(R.id.tv_toast);
		cancelView = (TextView) findViewById(R.id.load_btn_cancel);
		confirmView = (TextView) findViewById(R.id.tv_confirm);

		updateLayout = (LinearLayout) findViewById(R.id.ll_update);

		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);

		setupWindow();
	}

	private void setupWindow() {
		// 设置对话框窗口大小
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window takes 4/5 of the display width, e.g. 1080 px gives 864, and its height wraps
		// the content.
		params.width = width * 4 / 5;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
		setCanceledOnTouchOutside(false);
		// With both cancel flags off, the back key and outside taps do nothing, so only the cancel
		// view closes the dialog.
		setCancelable(false);
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// 确认更新
			openOrDownload();
			break;
		case R.id.load_btn_cancel:
			// 取消更新
			dismiss();
			break;
		}
	}

	/**
	 * 如果当前有下载好的文件直接打开，否则开始下载
	 */
	private void openOrDownload() {
		// 判断是否已经下载完成
		File root = Volley.getInstance().getCacheDirectoryFile();
		File apkFile = new File(root, apkFileName);
		// downloadApk creates this name only by renaming a completed temp file, and deletes it
		// when the signature check fails, so its presence here is treated as ready to install.
		if (apkFile.exists()) {
			// 系统安装，覆盖安装
			Intent i = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK lets the installer start from a Context that may not be an
			// Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkFile.getPath()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		} else {
			startDownload();
		}
	}

	private void startDownload() {
		// The buttons and hint stay hidden while the request runs; the handler shows them again on
		// either outcome.
		updateLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		toastView.setVisibility(View.GONE);
		Volley.getInstance().request(new AsyncRequest() {

			@Override
			protected Object doInBackground() {
				return downloadInBackground();
			}

			protected Boolean downloadInBackground() {
				return downloadApk();
			}
		});
	}

	/**
	 * 下载apk
	 * 
	 * @return 下载结果
	 */
	private boolean downloadApk() {
		// 下载完成标记
		boolean finished = false;
		// 已下载的字节数
		int downloadSize = 0;
		File root = Volley.getInstance().getCacheDirectoryFile();
		File apkFile = new File(root, apkFileName);
		if (!apkFile.exists()) {// 未下载或下载中途出错，则进行下载
			File tempFile = new File(root, tempFileName);
			FileOutputStream fos = null;
			HttpURLConnection connection = null;
			InputStream is = null;
			try {
				URL url = new URL(data.versionUrl);
				connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				// 获取文件大小
				final int fileSize = connection.getContentLength();
				is = connection.getInputStream();
				// A new FileOutputStream truncates any temp file left by an earlier failed
				// attempt, so each download starts from byte 0.
				fos = new FileOutputStream(tempFile);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) > 0) {
					fos.write(buffer, 0, length);
					downloadSize += length;
					long currTime = System.currentTimeMillis();
					// getContentLength is -1 when the server sends no length, so the fileSize
					// check suppresses progress then. Otherwise progress is pushed at most once
					// per 300 ms.
					if (fileSize > 0 && currTime - lastProgressTime >= 300) {
						lastProgressTime = currTime;
						// The 100L widens the product to long so large byte counts can't overflow
						// int. For example, 500,000 of 2,000,000 bytes gives 50,000,000 /
						// 2,000,000 = 25.
						int progress = (int) (downloadSize * 100L / fileSize);
						progressBar.setActiveProgress(progress);
					}
				}
				finished = true;
			} catch (Exception e) {
				e.printStackTrace();
				// On failure, finished stays false, so after the finally block closes the streams
				// and connection the method returns false.
				handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_FAILED));
			} finally {
				FileUtils.closeQuietly(fos);
				FileUtils.closeQuietly(is);
				if (connection != null) {
					connection.disconnect();
				}
			}
			if (finished) {
				// The rename gives the completed temp file the name that openOrDownload looks for.
				tempFile.renameTo(apkFile);
				// A package that doesn't match is deleted, so it isn't offered again and the next
				// confirm downloads afresh.
				if (!isSignedLikeInstalledApp(apkFile)) {
					apkFile.delete();
					handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_FAILED));
					return false;
				}
				handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_SUCCESS));
				return true;
			} else {
				return false;
			}
		} else {
			// With the APK already present, no download happens and the handler goes straight to
			// openOrDownload and the installer.
			handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_SUCCESS));
			return false;
		}

	}

	/**
	 * 校验安装包与当前应用的包名及签名一致
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		// Returns false when the archive can't be parsed, carries no signatures or names another
		// package. Otherwise it compares the whole signature arrays, so count and order must match
		// the installed app's.
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException from getPackageInfo counts as a mismatch.
			return false;
		}
	}

}
