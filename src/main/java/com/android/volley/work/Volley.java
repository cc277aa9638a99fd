/*
 * Builds one process-wide set of networking and image-loading objects and hands them out through
 * the static init and getInstance methods. The private constructor first picks a cache directory.
 * It then wires a disk cache and a started request queue, and puts an in-memory bitmap cache and
 * an image loader on top of that same queue. Every loadImage overload ends in loader.get, and the
 * clearing methods act on the shared disk and memory caches. openAddressDB reuses the cache
 * directory to hold a database copied from the app's assets.
 */
package com.android.volley.work;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.cache.DiskBasedCache;
import com.android.volley.cache.LruLimitedCache;
import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.request.ClearCacheRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.BitmapCahce;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.work.ImageLoader.ImageContainer;
import com.android.volley.work.ImageLoader.ImageListener;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络请求库 直接使用new RequestQueue将会每次都新建一个连接池 不推荐使用， 第一次调用请调用
 * {@link Volley#init(android.content.Context, int, int)}方法进行初始化 获取请求队列及图片加载器采用
 * {@link Volley#getInstance()}方法获取全局的单例
 * 
 */
public class Volley {
    /**
     * Null until init runs; getInstance returns it as is, so callers must call init first.
     */
    private static Volley instance;

    /**
     * Set once in the constructor and read by every directory helper, each of which creates the
     * folder on demand.
     */
    private String cacheDirectory;

    private DiskBasedCache diskCache;

    private RequestQueue queue;

    private ImageLoader loader;

    private BitmapDisplayer mDefDisplayer;

    private ImageLoader.ImageCache imgCache;

    // 128M
    public static final int MAX_DISK_CACHESIZE = 128 * 1024 * 1024;

    /**
     * Name of the subfolder used both by the disk cache and by getImageCacheDirectory, so the two
     * point at the same folder.
     */
    public static final String CACHE = "cache";

    /**
     * Guards init so that later calls, even with other display sizes, keep the first instance.
     */
    private static boolean hasInited = false;
    
	public static final int DEF_THREAD_POOLSIZE = 5;
	
	private static final String DB = "/address.db";
	
	/**
	 * The asset is written under this temporary name and renamed to DB only after the copy ends.
	 */
	private static final String TEMP_DB = "/address.tmp";

    public String getCacheDirectory() {
        return cacheDirectory;
    }

    /**
     * Creates the folder and its parents when missing; the File is returned whether or not
     * creation succeeded.
     */
    public File getCacheDirectoryFile() {
        File file = new File(getCacheDirectory());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public File getImageCacheDirectory() {
        File file = new File(getCacheDirectoryFile(), CACHE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /*
     * 最大的缓存，使用手机虚拟内存的1/12
     */
    private int getMaxMemorySize(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        int memoryClass = am.getMemoryClass();
        // Apps that request a large heap get the large memory class as the base instead.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
            memoryClass = am.getLargeMemoryClass();
        }
        // Multiplying before dividing keeps precision: a memory class of 192 gives
        // 1024*1024*192/12 = 16777216 bytes, or 16 MiB.
        int cacheSize = 1024 * 1024 * memoryClass / 12;
        Debugs.i("samplereader", "cachesize " + cacheSize);
        return cacheSize;
    }

    /**
     * Both methods lock the class, so a thread calling getInstance after init returns sees the
     * finished instance.
     */
    public static synchronized void init(Context context, int displayWidth, int displayHeight) {
        if (!hasInited) {
            hasInited = true;
            instance = new Volley(context, displayWidth, displayHeight);
        }
    };

    public static synchronized Volley getInstance() {
        return instance;
    }

    private Volley(Context context, int displayWidth, int displayHeight) {
        BasicNetwork network;
        HurlStack hs = new HurlStack();
        network = new BasicNetwork(hs);
        if (FileUtils.isSdCardMounted()) {
            cacheDirectory = FileUtils.getAppDirectory();
        } else {
            cacheDirectory = new File(context.getCacheDir(), "samplereaderapp").getAbsolutePath();
        }
        // Must come after cacheDirectory is assigned, because getCacheDirectoryFile builds its
        // File from that field.
        diskCache = new DiskBasedCache(new File(getCacheDirectoryFile(), CACHE), MAX_DISK_CACHESIZE);
        queue = new RequestQueue(diskCache, network, DEF_THREAD_POOLSIZE);
        // The queue is started here, before the image loader that sends requests through it is
        // created.
        queue.start();
        imgCache = new BitmapCahce(new LruLimitedCache(getMaxMemorySize(context)));
        mDefDisplayer = new DefaultDisplayer(displayWidth, displayHeight);
        loader = new ImageLoader(queue, imgCache, mDefDisplayer);
    }

    public Request<?> request(Request<?> r) {
        return queue.add(r);
    }

    /**
     * 异步获取图片,默认显示方式
     * 
     * @param url
     * @param imageView
     */
    public ImageContainer loadImage(String url, ImageView imageView) {
        return loadImage(url, imageView, null);
    }

    /**
     * 异步获取图片,自定义显示方式
     * 
     * @param url
     * @param imageView
     */
    public ImageContainer loadImage(String url, ImageView imageView, BitmapDisplayer displayer) {
        return loadImage(url, imageView, null, 0, 0, displayer);
    }

    /**
     * 异步获取图片
     * 
     * @param url
     * @param listener
     * @return
     */
    public ImageContainer loadImage(String url, ImageListener listener) {
        // A null URL becomes the empty string, so loader.get always receives a non-null key.
        if (url == null) {
            url = "";
        }
        return loader.get(url, listener, 0, 0);
    }

    /**
     * 异步获图片,自定义图片加载,未传监听器时使用默认监听器
     * 
     * @param url
     * @param imageView
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public ImageContainer loadImage(String url, ImageView imageView, ImageListener listener, int maxWidth,
            int maxHeight, BitmapDisplayer displayer) {
        if (url == null) {
            url = "";
        }
        if (App.getInstance().status != 0) {
            String[] urls = url.split("8088");
            if (urls != null && urls.length > 1) {
                if (!CommonUtils.isWifiAvailable(App.getInstance())) {
                    url = "http://imageproxy.example" + urls[1];
                }
            }

        }
        ImageListener imageListener = listener;
        if (imageListener == null) {
            // Only when the caller gave no listener is one built from the image view and
            // displayer.
            imageListener = loader.getImageListener(url, imageView, displayer);
        }
        return loader.get(url, imageListener, maxWidth, maxHeight);
    }

    /**
     * 清除硬盘缓存
     * 
     * @param task
     */
    public void clearDiskCache(Runnable task) {
        // The request only carries the disk cache and the task, so clearing happens when the queue
        // processes it rather than during this call.
        queue.add(new ClearCacheRequest(diskCache, task));
    }

    /**
     * 清除内存缓存
     */
    public void clearBitmapCache() {
        imgCache.clear();
    }

    /**
     * 释放资源
     */
    public void release() {

    }

    public BitmapDisplayer getBitmapDisplayer() {
        return mDefDisplayer;
    }
    
    /**
     * Reads only the in-memory cache held by imgCache, keyed by the string passed in.
     */
    public Bitmap getCacheBitmap(String requestUrl) {
		return imgCache.getBitmap(requestUrl);
	}
    
    public SQLiteDatabase openAddressDB(Context context){
    	// Goes through the singleton instead of this, so init must have run.
    	File path = Volley.getInstance().getCacheDirectoryFile();
		File file = new File(path, DB);
		SQLiteDatabase db1 = null;
		// When the database file already exists it is opened directly and no copy is made.
		if (!file.exists()) {
			FileOutputStream fos = null;
			InputStream in = null;
			File tempFile = new File(path, TEMP_DB);
			try {
				in = context.getAssets().open("address");
				byte[] buffer = new byte[1024];
				int length = -1;
				fos = new FileOutputStream(tempFile);
				// read returns -1 at end of stream, which ends the loop.
				while ((length = in.read(buffer)) > 0) {
					fos.write(buffer, 0, length);
				}

			} catch (IOException e) {
				e.printStackTrace();
				// copy failed: no database is opened
				return db1;
			} finally {
				// Both streams are closed in finally, whether or not the copy succeeded.
				FileUtils.closeQuietly(in);
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Renaming only after a complete copy means the final name never holds a partial file,
			// so the existence check above stays meaningful.
			tempFile.renameTo(file);
			db1 = SQLiteDatabase.openOrCreateDatabase(file, null);
		} else {
			db1 = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
    	return db1;
    }
}
