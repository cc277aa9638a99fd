package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 程序的配置信息：版本、渠道、机型和本地目录。
 * Filled once from the application context by init(Context); until then the version fields are
 * empty or 0 and the directories are empty.
 */
public class AppConfig {

	/** 接口路径，拼在 App.getBaseUrl() 之后 */
	public static class ApiPaths {
		/** 检查新版本 */
		public static String versionCheck = "/client/getVersion?clientName=" + CLIENT_NAME;
	}

	/** 客户端名称，与注册、第三方登录上传的 clientName 相同 */
	private static final String CLIENT_NAME = "leyuereader";

	/** manifest 中 application 的 meta-data 名，值为发布渠道 */
	private static final String META_CHANNEL = "CHANNEL";

	/** 版本名 (versionName)，作为 version 参数上传 */
	public static String appVersionName = "";

	/** 版本号 (versionCode)，获取书籍解密密钥时上传 */
	public static int appVersionCode;

	/** 版本号 (versionCode)，与服务端返回的 versionNum 比较判断是否需要更新 */
	public static int VERSION_CODE;

	/**
	 * Every reader of this value sends or shows it as the client version (the About screen's
	 * version label and the pay requests' "version" parameter), so it holds the version name.
	 * The device's own id is sent by the login headers through DeviceUtils2.getSubscriberId.
	 */
	public static String deviceId = "";

	/** 机型，作为 salesChannel 上传并参与签名 */
	public static String deviceModel = Build.MODEL;

	/** 发布渠道 (releaseChannel) */
	public static String channelName = AppConstants.CHANNEL_BRAND;

	/** 客户端版本代码 (cvId)：版本号的文本形式 */
	public static String channelType = "";

	/** 程序目录，崩溃日志写在这里；外部存储不可用时为空 */
	public static String appDir = "";

	/** 数据库文件目录 */
	public static String databasePath = "";

	/** 电子书下载目录在外部存储根下的名字，交给 DownloadManager */
	public static final String downloadDirName = FileUtils.APP_DIR_NAME + File.separator + "download";

	/** 电子书下载目录，以分隔符结尾 */
	public static String downloadDir = "";

	private AppConfig() {
	}

	/**
	 * 由 App.onCreate 调用一次
	 */
	public static void init(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			appVersionName = info.versionName != null ? info.versionName : "";
			appVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		VERSION_CODE = appVersionCode;
		deviceId = appVersionName;
		deviceModel = Build.MODEL;
		channelType = String.valueOf(appVersionCode);
		String channel = readChannel(appContext);
		if (!TextUtils.isEmpty(channel)) {
			channelName = channel;
		}
		ApiPaths.versionCheck = "/client/getVersion?clientName=" + CLIENT_NAME + "&versionCode=" + channelType
				+ "&versionNum=" + VERSION_CODE;

		File databaseDir = appContext.getDatabasePath("config").getParentFile();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File root = Environment.getExternalStorageDirectory();
			appDir = root.getAbsolutePath() + File.separator + FileUtils.APP_DIR_NAME + File.separator;
			downloadDir = root.getAbsolutePath() + File.separator + downloadDirName + File.separator;
			databasePath = appDir + "database";
		} else {
			// Without external storage no crash log is kept (appDir stays empty), and books and
			// databases stay in the app's own storage.
			appDir = "";
			downloadDir = appContext.getFilesDir().getAbsolutePath() + File.separator + "download" + File.separator;
			databasePath = databaseDir != null ? databaseDir.getAbsolutePath() : appContext.getFilesDir().getAbsolutePath();
		}
	}

	private static String readChannel(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				Object value = metaData.get(META_CHANNEL);
				return value != null ? String.valueOf(value) : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
