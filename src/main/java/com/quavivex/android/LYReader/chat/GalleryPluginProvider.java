/*
 * Adds a photo button to the chat extension panel that opens the system picker for external
 * images. The picked image is resolved to a file path, downscaled, saved again under a random name
 * and sent as an image message to the current conversation. Sending is posted to a HandlerThread
 * started in the constructor, so it runs off the thread that delivers the activity result.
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

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.util.ImageUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.IOException;
import java.util.UUID;

public class GalleryPluginProvider extends InputProvider.ExtendProvider {
    Handler handler;
    HandlerThread handlerThread;
    /**
     * onActivityResult matches this code and ignores pick results that carry any other code.
     */
    private static final int REQUEST_CODE_PICK = 0x56;
    private RongContext rongContext;
    public GalleryPluginProvider(RongContext context) {
        super(context);
        this.rongContext = context;
        handlerThread = new HandlerThread("RongDemo");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.btn_photo_selector);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return null;
    }

    @Override
    public void onPluginClick(View view) {
    	// 获取图片的Intent
    	Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
		photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_PICK);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// data must be non-null because the picked URI comes from the result intent.
    	// super.onActivityResult runs for every result.
    	if (REQUEST_CODE_PICK == requestCode && data != null && resultCode == Activity.RESULT_OK) {
	    	// Resolves the returned URI to a file path. A null path means nothing is sent.
	    	String filePath = ImageUtils.getPathFromUri(rongContext, data.getData());
	    	// 输出文件地址不为空时
	    	if (filePath != null) {
	    		// 获取原始的图片像素
				byte[] src = ImageUtils.readScaledBytes(480*480, filePath);
				// The picked file's path is the fallback. It is what gets sent if the bytes or the
				// bitmap are null, if saving throws IOException, or if the save returns a null or
				// empty path.
				String uriPath = filePath;
				// 图片生成文件地址
				if (src != null) {
					// 压缩图片
					Bitmap bitmap = ImageUtils.decodeBitmap(src);
					if (bitmap != null) {
						// 保存压缩之后的图片并获取保存地址
						try {
							// Each save uses a random UUID name, so repeated sends get distinct
							// files.
							uriPath = ImageUtils.saveBitmap(bitmap, UUID.randomUUID() + ".jpeg");
							// 回收资源
							if (bitmap != null) {
								bitmap.recycle();
							}
							if(uriPath == null || "".equals(uriPath)){
								uriPath = filePath;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				Uri uri = Uri.parse("file://" + uriPath);
				// The URI is sent later on the handler thread.
				handler.post(new GalleryImageSender(uri));
	    	}
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Reads getCurrentConversation() when it runs, not when it is posted.
     */
    class GalleryImageSender implements Runnable {
    	Uri uri;
    	public GalleryImageSender(Uri uri) {
    		this.uri = uri;
    	}

		@Override
		public void run() {
			ImageMessage content = ImageMessage.obtain(uri, uri);
	        // If RongIM or its client is null, nothing is sent.
	        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {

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
