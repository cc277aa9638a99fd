/*
 * Application entry point. onCreate sets up and restores LoginState, starts the resident service
 * with the default task, sets up data binding and the update manager, and on first launch copies
 * two bundled epub assets into the books directory. Each copied book gets a DownloadInfo record
 * that reports the whole file as present. getMainHandler lazily creates one Handler on the main
 * looper that the whole app shares.
 */
package com.quavivex.android.sfreader.application;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.quavivex.android.app.BaseApplication;
import com.quavivex.android.reader.update.UpdateManager;
import com.quavivex.android.sfreader.entity.DownloadInfo;
import com.quavivex.android.sfreader.presenter.DownloadPresenterLeyue;
import com.quavivex.android.sfreader.util.AppPaths;
import com.quavivex.android.sfreader.util.LoginState;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.util.CodecUtil;

import gueei.binding.kernel.DefaultKernel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyAndroidApplication extends BaseApplication {

	public static MyAndroidApplication getInstance(){
		return (MyAndroidApplication)BaseApplication.getAppInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Login state is set up and restored before init() starts the resident service tasks.
		LoginState.initialize(this);
		LoginState.restore(this);
		init();
		//拷贝书籍文件到sd卡
		if(PreferenceHelper.getInstance(getApplicationContext()).getPreferences().getBoolean("tag_is_First_enter_app", true)){
			SharedPreferences.Editor dual = PreferenceHelper.getInstance(getApplicationContext()).getEditor();
			dual.putBoolean("tag_is_First_enter_app", false);
			dual.commit();
			InputStream in = null;
			FileOutputStream out = null;
			try{
				//第一本电子书
				in = getAssets().open("cx2rZlJmVQ6Aan2GAAIwa5StqI892.epub");
				// The buffer is sized from available(), and the whole asset is read in one call
				// and held in memory.
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				File dir = new File(AppPaths.BOOKS_DIR);
				if(!dir.exists()){
					// mkdirs also creates any missing parent directories.
					dir.mkdirs();
				}
				File file = new File(AppPaths.BOOKS_DIR+"cx2rZlJmVQ6Aan2GAAIwa5StqI892.epub");
				out = new FileOutputStream(file);
				out.write(buffer);
				//生成数据
				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.bookName = "催眠师手记";
				downloadInfo.authorName = "高铭";
				downloadInfo.bookId = "1000000068";
				downloadInfo.downloadType = "VALUE_DOWNLOAD_TYPE_BOOK";
				downloadInfo.savePath = file.getAbsolutePath();
				downloadInfo.price = "36.0";
				downloadInfo.leyuePrice = "6.0";
				downloadInfo.isVip = false;
				downloadInfo.logoUrl = "http://203.0.113.10:8088/group1/M00/00/04/cx2rZlJmVXqAYKEBAAApT_8HayE037.jpg";
				downloadInfo.totalSize = 1421497L;
				downloadInfo.readingHistoryId = CodecUtil.convert("7d101fce870f8795");
				// currentSize equals totalSize, so the record reports the file as fully
				// downloaded.
				downloadInfo.currentSize = 1421497L;
				downloadInfo.readingPosition = "OEBPS/Text/chapter6.html";
				downloadInfo.downloadId = 1L;
				downloadInfo.downloadState = 3;
				downloadInfo.category = "悬疑科幻";
				downloadInfo.createTime = 1382426597869L;
				DownloadPresenterLeyue.insertDownloadIfAbsent(downloadInfo);
				in.close();
				in = null;
				//第二本电子书 奥威尔的 1984
				in = getAssets().open("cx2rZlJorv2AfIMMAAgMyVQv_uk60.epub");
				buffer = new byte[in.available()];
				in.read(buffer);
				File file1984 = new File(AppPaths.BOOKS_DIR+"cx2rZlJorv2AfIMMAAgMyVQv_uk60.epub");
				// The first book's output stream is closed here before the variable is reused for
				// the second file.
				out.close();
				out = new FileOutputStream(file1984);
				out.write(buffer);
				//生成数据
				DownloadInfo downloadInfo1984 = new DownloadInfo();
				downloadInfo1984.bookName = "1984";
				downloadInfo1984.authorName = "乔治·奥威尔 [英]";
				downloadInfo1984.bookId = "1000000126";
				downloadInfo1984.downloadType = "VALUE_DOWNLOAD_TYPE_BOOK";
				downloadInfo1984.savePath = file1984.getAbsolutePath();
				downloadInfo1984.category = "文学经典";
				downloadInfo1984.isVip = false;
				downloadInfo1984.logoUrl = "http://203.0.113.10:8088/group1/M00/00/07/cx2rZlJorx2AfXDhAAAQqppfDVE946.jpg";
				downloadInfo1984.totalSize = 527561L;
				downloadInfo1984.readingHistoryId = CodecUtil.convert("072ffc02d377d712");
				downloadInfo1984.currentSize = 527561L;
				downloadInfo1984.downloadId = 1L;
				downloadInfo1984.downloadState = 3;
				downloadInfo1984.createTime = 1382426597869L;
				DownloadPresenterLeyue.insertDownloadIfAbsent(downloadInfo1984);
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				// Closes whichever streams are still open after success or an IOException. in was
				// nulled after its first close, so it is never closed twice.
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static void exitApp() {
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	protected final String getAppDir() {
		return AppPaths.APP_DIR;
	}
	
	private static Handler mainHandler;
	
	/**
	 * Lazily created without synchronization. Runnables posted to it run on the UI thread.
	 */
	public static Handler getMainHandler(){
		if(mainHandler == null){
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
	
	private void init(){
		// ResidentService.start keeps this list in a static field and calls onRegister on each
		// task before starting the service.
		ArrayList<ServiceTask> tasks = new ArrayList<ServiceTask>();
        tasks.add(DefaultServiceTask.getInstance());
        ResidentService.start(this, tasks);//启动常驻服务
        gueei.binding.g.a(this, new DefaultKernel());
        UpdateManager.init(this);
	}

}
