/*
 * Adds a camera button to the chat input's extension panel. A click starts the system camera,
 * which writes a photo to a timestamped JPEG in the Volley cache directory, and the result handler
 * then downscales that photo, saves it again and sends it as an image message to the current
 * conversation. The capture path is stored in AppPreferences between onPluginClick and
 * onActivityResult, because the result intent is never read for it. Sending is posted to a
 * HandlerThread started in the constructor.
 */
package com.quavivex.android.LYReader.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.View;

import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.ImageUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CameraPluginProvider extends InputProvider.ExtendProvider {
    Handler handler;
    HandlerThread handlerThread;
    
    private RongContext rongContext;
    /**
     * onActivityResult matches this code and ignores camera results that carry any other code.
     */
    private static final int REQUEST_CODE_CAMERA = 0x56;
    public CameraPluginProvider(RongContext context) {
        super(context);
        this.rongContext = context;
        // The thread starts here and the handler is bound to its looper, so each posted sender
        // runs on this thread and not on the caller's thread.
        handlerThread = new HandlerThread("RongDemo");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.btn_camera_selector);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return null;
    }

    @Override
    public void onPluginClick(View view) {
    	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = getCaptureFile();
        // onActivityResult reads this saved path back. With EXTRA_OUTPUT set, the camera writes to
        // the file and the returned data is not needed.
        AppPreferences.getInstance().setSavePath(file.getAbsolutePath());
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
    }

    private File getCaptureFile() {
        File file = Volley.getInstance().getCacheDirectoryFile();
        file = new File(file,FileUtils.getTimestampName() + ".jpg");
        return file;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a successful result for this request is processed, but super.onActivityResult still
    	// runs for every result.
    	if (REQUEST_CODE_CAMERA == requestCode && resultCode == Activity.RESULT_OK) {
    		String mFilePath = AppPreferences.getInstance().getSavePath();
	    	// 输出文件地址不为空时
	    	if (mFilePath != null) {
	    		// 获取原始的图片像素
				byte[] src = ImageUtils.readScaledBytes(480*480, mFilePath);
				// The original capture path is the fallback. It is what gets sent if the bytes or
				// the bitmap come back null, if saving throws IOException, or if the save returns
				// a null or empty path.
				String uriPath = mFilePath;
				// 图片生成文件地址
				if (src != null) {
					// 压缩图片
					Bitmap bitmap = ImageUtils.decodeBitmap(src);
					if (bitmap != null) {
						// 保存压缩之后的图片并获取保存地址
						try {
							// Each save uses a random UUID file name, so repeated sends get
							// distinct files.
							uriPath = ImageUtils.saveBitmap(bitmap, UUID.randomUUID() + ".jpeg");
							// 回收资源
							if (bitmap != null) {
								bitmap.recycle();
							}
							if(uriPath == null || "".equals(uriPath)){
								uriPath = mFilePath;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				Uri uri = Uri.parse("file://" + uriPath);
				handler.post(new CameraImageSender(uri));
	    	}
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Reads getCurrentConversation() when it runs, so the target is the conversation current at
     * send time.
     */
    class CameraImageSender implements Runnable {
    	
    	Uri uri;
    	
    	public CameraImageSender(Uri uri) {
    		this.uri = uri;
    	}

		@Override
		public void run() {
			// Passes the same URI for both arguments.
			ImageMessage content = ImageMessage.obtain(uri, uri);
			
	        // If RongIM or its client is null, nothing is sent and nothing is reported.
	        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {

                // All four callback bodies are empty, so attach, progress, success and error lead
                // to no further action here.
                RongIM.getInstance().getRongIMClient().sendImageMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), content, null, null, new RongIMClient.SendImageMessageCallback() {

                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                    }
                });
            }
		}
    	
    }
}
