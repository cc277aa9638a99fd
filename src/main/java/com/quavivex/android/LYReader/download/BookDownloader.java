/*
 * Downloads book EPUB files through the system DownloadManager and reports progress to a single
 * DownloadListener2. startDownload looks up the download id stored for the book in AppPreferences
 * and checks the local file. It then either reports the file as present, enqueues a new request,
 * or queries the existing job. While a job runs, a DownloadObserver on the downloads content Uri
 * calls checkProgress on each change. checkProgress turns the job's byte counts into a percentage
 * and stops observing once the job succeeds or fails. bookId, the observer and completedCount are
 * shared by these methods, so one instance follows one book at a time.
 */
package com.quavivex.android.LYReader.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.android.volley.work.Debugs;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.util.AppConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class BookDownloader {

    Context context;
    private DownloadManager downloadManager;
    private long downloadId;
    public static final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");
    private DownloadObserver observer;
    private AppPreferences appPreferences;

    /**
     * The book whose stored download id checkProgress looks up; it is set by startDownload and
     * watchProgress.
     */
    private String bookId = null;
    // 监听接口
    private DownloadListener2 listener;
    /**
     * Counts SUCCESSFUL status reads since the last registerObserver or startDownload, so the -2
     * completion code goes out only on the first one.
     */
    private int completedCount = 0;

    /**
     * On a broadcast it logs the download id it carries, then unregisters itself and the content
     * observer.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Debugs.d("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
            context.unregisterReceiver(completeReceiver);
            unregisterObserver();
        }
    };

    public BookDownloader(Context context, DownloadManager downloadManager) {
        this.context = context;
        this.downloadManager = downloadManager;
        appPreferences = AppPreferences.getInstance();
    }



    /**
     * @param isFree false 表示购买
     */
    public void startDownload(String url, String bookId, boolean isFree) {
        this.bookId = bookId;
        completedCount = 0;
        // A value of -1 here means no download has been recorded for this book.
        downloadId = appPreferences.getDownloadValue(bookId);
        if (downloadId == -1) {
            // With no recorded task but the file already on disk, the listener gets -1 instead of
            // a percentage and nothing is enqueued.
            if (hasEpubFileOrFree(bookId, isFree)) {
                if (listener != null) {
                    listener.onProgress(-1);
                }
            } else {
                enqueueDownload(url, bookId, isFree);
            }
        } else {
            Debugs.d("cqy", "任务已存在，查询状态");
            if (hasEpubFileOrFree(bookId, isFree)) {
                // A recorded task whose file exists is queried once; no observer is registered on
                // this path, so only one progress report follows.
                checkProgress();
            } else {
                // When the file is missing, a new request is enqueued whatever id was recorded,
                // and its id replaces the stored one.
                enqueueDownload(url, bookId, isFree);
            }
        }
    }

    /**
     * 添加到下载队列
     */
    public void enqueueDownload(String url, String bookId, boolean isFree) {
        File file = new File(AppConfig.downloadDir);
        if (!file.exists()) {
            file.mkdir();
        }
        Uri uri = Uri.parse(url);
        Request request = new Request(uri);
        request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is looked up from the URL's extension, and it is null when the extension
        // is not known.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // Free and purchased copies get different names, e.g. book 42 becomes 42free.epub or
        // 42.epub. hasEpubFileOrFree must build the same names.
        // The file goes where hasEpubFileOrFree looks for it (a public directory that is not one
        // of the standard ones is refused since Android 10).
        if (isFree) {
            request.setDestinationUri(Uri.fromFile(new File(AppConfig.downloadDir + bookId + "free" + ".epub")));
        }else {
            request.setDestinationUri(Uri.fromFile(new File(AppConfig.downloadDir + bookId + ".epub")));
        }
        request.setTitle("电子书下载");
        downloadId = downloadManager.enqueue(request);
        // The id must be stored before the observer is registered, because checkProgress finds the
        // job through AppPreferences and not through the downloadId field.
        appPreferences.setDownloadValue(bookId, downloadId);
        registerObserver();

    }


    /**
     * 查询下载进度和现在下载的状态信息
     */
    public void watchProgress(String bookId) {
        // For a download that is already enqueued. Each call replaces the observer registered
        // earlier.
        this.bookId = bookId;
        registerObserver();
    }

    public String encodeUrl(String url) {
        String[] spStrs = url.split("/");
        for (int i = 1; i < spStrs.length; i++) {
            try {
                spStrs[i] = URLEncoder.encode(spStrs[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            spStrs[0] = spStrs[0] + "/" + spStrs[i];
        }
        // URLEncoder writes spaces as "+", which this turns into "%20"; a literal plus was already
        // encoded as "%2B", so it is left alone.
        spStrs[0] = spStrs[0].replaceAll("\\+", "%20");
        return spStrs[0];
    }

    /**
     * 数据库更新事件
     *
     */
    class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        // 当所监听的Uri发生改变时，就会回调此方法
        @Override
        public void onChange(boolean selfChange) {
            // This fires for a change to any download under the Uri, not only this book's, and
            // checkProgress narrows the query to the stored id.
            checkProgress();
        }
    }

    private void checkProgress() {
        Query query = new Query();
        // The id is read again from AppPreferences for the current bookId, so the query follows
        // whichever id was last stored for that book.
        query.setFilterById(appPreferences.getDownloadValue(bookId));
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            // 已经下载的字节数
            int bytesCurrent = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // 下载文件总字节数
            int bytesTotal = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            DecimalFormat df = new DecimalFormat("#.00");
            // The total stays unknown (-1) until the server reports a size, and d is 0 until then.
            // For example, 512 of 2048 bytes gives 0.25 and a current value of 25.
            double d = bytesTotal > 0 ? (double) bytesCurrent / bytesTotal : 0;
            int current = (int) (d * 100);
            Debugs.d("进度" + appPreferences.getDownloadValue(bookId), df.format(current));
            if (listener != null) {
                listener.onProgress(current);
            }
            // PAUSED and PENDING fall through to RUNNING, so all three only log.
            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_PAUSED:
                    Debugs.d("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Debugs.d("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    // 正在下载，不做任何事情
                    Debugs.d("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    completedCount++;
                    Debugs.d("down", "下载完成");
                    Debugs.d("cqy", "111111111111111111111111111111");
                    // Further change notifications can still read SUCCESSFUL before the observer
                    // is removed, and the count keeps the -2 code to a single call.
                    if (listener != null && completedCount == 1) {
                        listener.onProgress(-2);
                    }
                    unregisterObserver();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Debugs.d("down", "STATUS_FAILED");
                    // The failed job is removed from DownloadManager, but its id stays stored for
                    // the book and the listener receives no failure code.
                    downloadManager.remove(appPreferences.getDownloadValue(bookId));
                    unregisterObserver();
                    break;
            }
        }
        cursor.close();
    }

    /** Replaces any earlier observer and starts the completion count again. */
    private void registerObserver() {
        unregisterObserver();
        completedCount = 0;
        // With a null Handler, onChange runs on a binder thread, so listener callbacks that come
        // from the observer may arrive off the main thread.
        observer = new DownloadObserver(null);
        // Passing true makes each descendant Uri of my_downloads notify this observer as well.
        context.getContentResolver().registerContentObserver(downloadsUri, true, observer);
    }

    private void unregisterObserver() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /**
     * 给下载设置监听器
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Checks only the purchased file name, bookId followed by ".epub".
     */
    public static boolean hasEpubFile(String bookId) {
        File file = new File(AppConfig.downloadDir + bookId + ".epub");
        if (file.exists()) {
            return true;
        }
        return false;
    }


    /**
     * Builds the same names as enqueueDownload: for book 42 this is 42free.epub when isFree is set
     * and 42.epub otherwise.
     */
    public static boolean hasEpubFileOrFree(String bookId, boolean isFree) {
        File file = null;
        if (isFree) {
            file = new File(AppConfig.downloadDir + bookId + "free" + ".epub");
        }else {
            file = new File(AppConfig.downloadDir + bookId + ".epub");
        }
         return file.exists();
    }



    /**
     * 用于向外提供进度和状态信息
     *
     */
    public interface DownloadListener2 {
        /**
         * Receives 0 to 100 as a percentage, -1 when the file is already on disk with no recorded
         * task, and -2 once the download has completed.
         */
        public void onProgress(int progress);
    }

}
