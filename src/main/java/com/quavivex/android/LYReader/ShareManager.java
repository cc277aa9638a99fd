/*
 * Shares a title, text and bitmap through a com.umeng.socialize controller. The constructor first
 * registers per-platform handlers in initSocialSdk. It then pushes an image built from bitmap and
 * title, plus the text, into the controller. shareToSina, shareToQZone and shareToWeixinCircle
 * each rebuild content from the current fields and pass it to controller.a with an h value and the
 * listener field. shareToAll and shareTo pass arrays of h values with empty status callbacks
 * instead. The context must be an Activity, because several steps cast it.
 */
package com.quavivex.android.LYReader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.umeng.socialize.bean.f;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

public class ShareManager {
	
	/**
	 * Created once per ShareManager from the key "myshare"; every share method below goes through
	 * this instance.
	 */
	private final UMSocialService controller = com.umeng.socialize.controller.a_2.a("myshare");
	private Context context;
	private String title;
	private String text;
	private Bitmap bitmap;
	/**
	 * Passed as is to the single-platform share methods; it stays null until setListener is
	 * called.
	 */
	SocializeListeners.SnsPostListener listener;
	
	/**
	 * The fields are assigned before the two calls because setupShareContent reads bitmap, title
	 * and text.
	 */
	public ShareManager(Context context, String title, String text, Bitmap bitmap) {
		this.context = context;
		this.title = title;
		this.text = text;
		this.bitmap = bitmap;
		initSocialSdk();
		setupShareContent();
	}
	
	public void setListener(SocializeListeners.SnsPostListener listener) {
		this.listener = listener;
	}
	
	public String getTitle() {
		return title;
	}
	/**
	 * The setters only assign; content already pushed by setupShareContent is not rebuilt, but
	 * later shareToSina, shareToQZone and shareToWeixinCircle calls read the new values.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * All five h values go to controller.a in one array, with a status listener whose callbacks do
	 * nothing; the listener field is not passed here.
	 */
	public void shareToAll() {
		//设置分享平台
		h[] platforms = new h[]{
				h.SINA,
				h.QZONE,
				h.WEIXIN_CIRCLE,
				h.TENCENT,
				h.WEIXIN
		};
		
		controller.a(context, new SocializeListeners.MulStatusListener() {

			public void a() {}

			public void a(f status, int code, n postInfo) {}
			
		}, platforms);
	}
	
	/**
	 * Same as shareToAll, but with a one-element array holding the given value.
	 */
	public void shareTo(h platform) {
		h[] platforms = new h[1];
		platforms[0] = platform;
		controller.a(context, new SocializeListeners.MulStatusListener() {

			public void a() {}

			public void a(f status, int code, n postInfo) {}
			
		}, platforms);
	}
	
	
	//初始化第三方分享平台
	private void initSocialSdk() {
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here, inside the constructor.
		com.umeng.socialize.sso.b_2 qqHandler = new com.umeng.socialize.sso.b_2((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqHandler.i();
		com.umeng.socialize.sso.a_2 qZoneHandler = new com.umeng.socialize.sso.a_2((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneHandler.i();
		// 添加微信分享
		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.i();
		com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// Built like wxHandler except for the d(true) call before registration.
		wxCircleHandler.d(true);
		wxCircleHandler.i();
		
		controller.c().a(new SinaSsoHandler());
	}
	
	
	/**
	 * Sets image, text and a SinaShareContent carrying the title on controller, then passes h.SINA
	 * and listener to controller.a; unlike the next two methods it makes no e() check first.
	 */
	public void shareToSina() {
		UMImage umimage = new UMImage(context, bitmap);
		umimage.b(title);
		BaseShareContent smodel = new SinaShareContent();
		smodel.a(title);
		controller.a(umimage);
		controller.a(text);
		controller.a(smodel);
		controller.a(context, h.SINA, listener);
	}
	
	public void shareToQZone() {
		com.umeng.socialize.sso.b_2 qqSsoHandler = new com.umeng.socialize.sso.b_2((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.i();
		// When e() returns false, only the download_qq toast is shown and nothing reaches
		// controller.
		if (!qqSsoHandler.e()) {
			Toast.makeText(context, R.string.download_qq, Toast.LENGTH_SHORT).show();
		} else {
			QZoneShareContent qzone = new QZoneShareContent();
			UMImage umimage = new UMImage(context, bitmap);
			umimage.b(title);
			qzone.d(text);
			qzone.a(title);
			qzone.a((UMediaObject) umimage);
			controller.a(qzone);
			controller.a(context, h.QZONE, listener);
		}
	}
	
	//朋友圈
	public void shareToWeixinCircle(){
		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.d(true);
		wxHandler.i();
		// As in shareToQZone, a false e() result shows the download_weixin toast and skips the
		// share.
		if (!wxHandler.e()) {
			Toast.makeText(context, R.string.download_weixin, Toast.LENGTH_SHORT).show();
		} else {
			UMImage urlImage = new UMImage(context, bitmap);
			urlImage.b(title);
			urlImage.d("");
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.a(urlImage);
			circleMedia.d(text);
			circleMedia.a(title);
			circleMedia.b("");
			// 设置朋友圈分享的内容
			controller.a(circleMedia);
			controller.a(context, h.WEIXIN_CIRCLE, listener);
		}
	}
	
	
	/**
	 * 设置分享内容
	 */
	private void setupShareContent() {
		UMImage umimage = new UMImage(context, bitmap);
		umimage.b(title);
		controller.a(umimage);
		controller.a(text);
	}
	
	/**
	 * Code 200 shows a success toast, 40000 finishes the Activity held in context, and any other
	 * code shows a failure toast, for example 500 gives "分享失败 : error code : 500".
	 */
	SocializeListeners.SnsPostListener defaultListener = new SocializeListeners.SnsPostListener() {

		public void a() {
		}

		public void a(h plat, int eCode,n entity) {
			if (eCode == 200) {
				Toast.makeText(context, "分享成功",
						Toast.LENGTH_SHORT).show();
			}else if(eCode == 40000){
				((Activity) context).finish();
			} else {
				Toast.makeText(context, "分享失败 : error code : " + eCode,
						Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
}
