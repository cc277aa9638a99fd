/*
 * Application subclass that keeps itself in a static field and sets up the app's libraries at
 * process start. It installs itself as the default uncaught-exception handler. On a crash it
 * writes a log through CrashLogger when one exists, then hands the crash to the handler it
 * replaced. It also clears the Volley bitmap cache on memory trims and lazily creates a shared
 * Handler for the main looper.
 */
package com.quavivex.android.LYReader.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.work.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.chat.LocationHelper;
import com.quavivex.android.LYReader.chat.RongChatManager;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.CrashLogger;
import com.quavivex.android.sfreader.application.MyAndroidApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

/**
 * 创建一个Application 并采用单例模式让他初始化有且只有一次
 */
public class App extends MyAndroidApplication implements Thread.UncaughtExceptionHandler {

    public int status;

    /**
     * Base URL used when Wi-Fi is not available; assigning this field changes only the non-Wi-Fi
     * result of getBaseUrl.
     */
    public String baseUrl = "http://www.reader.example/api";

    /**
     * Returns the fixed URL on Wi-Fi and the current baseUrl field otherwise.
     */
    public String getBaseUrl() {
        return CommonUtils.isWifiAvailable(this) ? "http://www.reader.example/api" : baseUrl;
    }

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private CrashLogger crashLogger;

    // 单例模式中获取唯一的App实例
    public static App getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    private static App instance;

    @Override
    public void onCreate() {
        // Set first, so code started by the initializers below can already call getInstance.
        instance = this;
        AppConfig.init(this);
        Volley.init(this, R.drawable.ic_launcher, R.drawable.ic_launcher);
        AppPreferences.initialize(this);
        SDKInitializer.initialize(this);
        RongIM.init(this);
        RongChatManager.init(this);
        LocationHelper.init(this);
        // The previous handler is kept before this app replaces it, so uncaughtException can still
        // pass crashes on to it.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Runs after AppConfig.init because it reads AppConfig.appDir; a crash before this point
        // is only forwarded.
        initCrashLogger();
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initUmengAnalytics();
        // The other version's start: login state, resident service, data binding, update
        // manager and the first-run shelf books.
        super.onCreate();
    }

    private void initUmengAnalytics() {
        com.umeng.a.b_2.d(false);
        com.umeng.a.b_2.c(false);
        com.umeng.a.b_2.e(this);
        com.umeng.a.b_2.a(false);
    }

    private void initCrashLogger() {
        String logDir = AppConfig.appDir;
        // With no directory, crashLogger stays null and crashes are only forwarded.
        if (!TextUtils.isEmpty(logDir)) {
            crashLogger = new CrashLogger(logDir);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Drops cached bitmaps at every trim level reported.
        Volley.getInstance().clearBitmapCache();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Writes the log before delegating, since the default handler may end the process.
        if (crashLogger != null) {
            crashLogger.writeCrashLog(ex);
        }
        if (defaultExceptionHandler != null) {
            defaultExceptionHandler.uncaughtException(thread, ex);
        }
    }

    private static Handler mainHandler;

    /**
     * synchronized so concurrent first calls create only one Handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

}
