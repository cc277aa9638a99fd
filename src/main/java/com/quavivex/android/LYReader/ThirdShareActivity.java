/*
 * Shows a share board and sends the content of a SharedContentStruct to one platform through a
 * com.umeng.socialize controller. Callers start it with openShareboard, which stores the content
 * in the Intent. For a single target, openShareboard also stores the platform and a flag. onCreate
 * registers platform handlers and fills mSharePlatform with five entries keyed 0 to 4. It then
 * either shares at once through doSingleShare or inflates the board in initShareUi. Each choice
 * reaches setShare, which builds platform-specific content in setShareInfo and passes
 * mShareListener to the controller; that listener reports the result and finishes the Activity.
 */
package com.quavivex.android.LYReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

/**
 * 跳转到第三方分享页面
 * 
 */
public class ThirdShareActivity extends Activity {

	/**
	 * Intent extra keys: EXTRA_TYPE carries TYPE_SHARE, and EXTRA_SHARE_CONTENT carries the
	 * SharedContentStruct, which is read back with getParcelableExtra.
	 */
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final int TYPE_SHARE = 0x1;
	public static final String EXTRA_SHARE_CONTENT = "EXTRA_SHARE_CONTENT";

	/**
	 * Key of a boolean extra; when true, onCreate skips the board and shares directly to the value
	 * stored under SHARE_PLATFORM.
	 */
	public static final String SHARE_SINGLE = "isSingle";

	/**
	 * Key of the h value, which is read back with getSerializableExtra.
	 */
	public static final String SHARE_PLATFORM = "platform";

	/**
	 * Assigned to every PlatformItem.shareType by initPlatformMap.
	 */
	public static final String SHARE_TYPE = "share";

	/**
	 * Controller created from the key "com.umeng.share"; setShareInfo sets content on it, setShare
	 * passes the target to it, and onActivityResult looks up handlers through it.
	 */
	UMSocialService mController = com.umeng.socialize.controller.a_2.a("com.umeng.share");
	/**
	 * Set in onCreate from the SHARE_SINGLE extra, and false when that extra is absent.
	 */
	public boolean isSingleShare = false;

	/**
	 * Read from the Intent only on the single-share path; it stays null on the board path.
	 */
	public h platform;

	/**
	 * 第三方分享的类型
	 */
	public class PlatformItem {
		h platform;
		String shareType;
		int iconRes;
		String label;

		/**
		 * Only platform is set here; initPlatformMap fills shareType, iconRes and label
		 * afterwards.
		 */
		public PlatformItem(h p) {
			platform = p;
		}
	}

	/**
	 * Keys 0 to 4 are contiguous, so each key equals an adapter position and getCount returns 5
	 * after initPlatformMap; a gap would make SparseArray.get return null for that position and
	 * getView would fail on it.
	 */
	public SparseArray<PlatformItem> mSharePlatform = new SparseArray<PlatformItem>();

	public BaseAdapter mShareboardAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			View view = converView;
			// A recycled converView is reused, so the color, size and gravity are set only on new
			// TextViews, while text and icon are set for every position.
			if (view == null) {
				view = new TextView(ThirdShareActivity.this);
				((TextView) view).setTextColor(getResources().getColor(R.color.color_4b4b4b));
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.third_size_12dip));
				((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
			}

			PlatformItem pitem = (PlatformItem) getItem(position);
			((TextView) view).setText(pitem.label);

			Drawable drawable = getResources().getDrawable(pitem.iconRes);
			// Scales the icon to four fifths of its intrinsic size, so a 60 by 60 pixel drawable
			// gets bounds 0,0 to 48,48; setCompoundDrawables below uses these bounds, so they must
			// be set first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 4 / 5, drawable.getIntrinsicHeight() * 4 / 5);
			int dp_6 = (int) getResources().getDimension(R.dimen.third_size_6dip);
			((TextView) view).setCompoundDrawablePadding(dp_6);
			((TextView) view).setCompoundDrawables(null, drawable, null, null);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mSharePlatform.get(position);
		}

		@Override
		public int getCount() {
			return mSharePlatform.size();
		}
	};

	public OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Looks up the entry at the clicked position and shares to its platform.
			PlatformItem tmp = mSharePlatform.get(position);
			h media = tmp.platform;
			String type = tmp.shareType;
			setShare(media);
		};
	};
	public SharedContentStruct mSharedContent;

	/**
	 * Opens the board; with no SHARE_SINGLE extra, onCreate reads the flag as false.
	 */
	public static void openShareboard(Context context, SharedContentStruct sharedContent) {
		Intent intent = new Intent(context, ThirdShareActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_SHARE);
		intent.putExtra(EXTRA_SHARE_CONTENT, sharedContent);
		context.startActivity(intent);
	}

	/**
	 * Opens the Activity for a direct share to one platform, skipping the board.
	 */
	public static void openShareboard(Context context, h platform, SharedContentStruct sharedContent) {

		Intent intent = new Intent(context, ThirdShareActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_SHARE);
		intent.putExtra(EXTRA_SHARE_CONTENT, sharedContent);

		intent.putExtra(SHARE_PLATFORM, platform);
		intent.putExtra(SHARE_SINGLE, true);

		context.startActivity(intent);
	}

	/**
	 * Returns a new SharedContentStruct from its no-argument constructor, for the caller to fill
	 * before openShareboard.
	 */
	public static SharedContentStruct builderShare() {
		return new SharedContentStruct();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initSocialSDK();
		// mSharePlatform is filled before either path runs, because the board's click handlers
		// index into it.
		initPlatformMap();
		mController.c().p();
		isSingleShare = getIntent().getBooleanExtra(SHARE_SINGLE, false);
		if (isSingleShare) {
			platform = (h) getIntent().getSerializableExtra(SHARE_PLATFORM);
			doSingleShare();

		}else{
			// The default 0x1 equals TYPE_SHARE, so an Intent without EXTRA_TYPE still shows the
			// board.
			if (getIntent().getIntExtra(EXTRA_TYPE, 0x1) == TYPE_SHARE) {
				initShareUi();
			} 
		}

	}

	/**
	 * 初始化第三方分享
	 */
	public void initSocialSDK() {
		// 添加QQ相关平台
		com.umeng.socialize.sso.b_2 qqHandler = new com.umeng.socialize.sso.b_2(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqHandler.i();

		com.umeng.socialize.sso.a_2 qZoneHandler = new com.umeng.socialize.sso.a_2(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneHandler.i();

		// 添加微信平台
		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.i();

		com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.d(true);
		wxCircleHandler.i();
	}

	/**
	 * 初始化分享平台映射表
	 */
	public void initPlatformMap() {
		// Keys fix each entry's position: 0 h.WEIXIN_CIRCLE, 1 h.WEIXIN, 2 h.SINA, 3 h.QQ, 4
		// h.QZONE; initShareUi and the adapter rely on these keys.
		PlatformItem item0 = new PlatformItem(h.WEIXIN_CIRCLE);
		item0.iconRes = R.drawable.btn_circle_share_icon_selector;
		item0.label = getString(R.string.share_weixin_group);
		item0.shareType = SHARE_TYPE;
		mSharePlatform.put(0, item0);

		PlatformItem item1 = new PlatformItem(h.WEIXIN);
		item1.iconRes = R.drawable.btn_wechat_share_icon_selector;
		item1.label = getString(R.string.share_weixin_Friends);
		item1.shareType = SHARE_TYPE;
		mSharePlatform.put(1, item1);

		PlatformItem item3 = new PlatformItem(h.SINA);
		item3.iconRes = R.drawable.btn_sina_share_icon_selcetor;
		item3.label = getString(R.string.share_weibo);
		item3.shareType = SHARE_TYPE;
		mSharePlatform.put(2, item3);

		PlatformItem item4 = new PlatformItem(h.QQ);
		item4.iconRes = R.drawable.btn_qq_share_icon_selector;
		item4.label = getString(R.string.share_qq);
		item4.shareType = SHARE_TYPE;
		mSharePlatform.put(3, item4);

		PlatformItem item5 = new PlatformItem(h.QZONE);
		item5.iconRes = R.drawable.btn_qzone_share_icon_selector;
		item5.label = getString(R.string.share_qq_qzone);
		item5.shareType = SHARE_TYPE;
		mSharePlatform.put(4, item5);

	};

	private void initShareUi() {

		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);
		setContentView(view);
		// A click anywhere on the inflated root, outside the buttons below, finishes the Activity.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ThirdShareActivity.this.finish();
			}
		});

		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// Read before any button can fire; setShare passes it to setShareInfo, which throws when
		// it is null.
		mSharedContent = getIntent().getParcelableExtra(EXTRA_SHARE_CONTENT);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ThirdShareActivity.this.finish();
			}
		});
		view.findViewById(R.id.tv_shareWXCircle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three buttons use keys 0, 1 and 3, which select h.WEIXIN_CIRCLE, h.WEIXIN
				// and h.QQ; no listener here reaches keys 2 or 4.
				h media = mSharePlatform.get(0).platform;
				setShare(media);
			}
		});

		view.findViewById(R.id.tv_shareWXFriend).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				h media = mSharePlatform.get(1).platform;
				setShare(media);

			}
		});

		view.findViewById(R.id.tv_shareQQ).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				h media = mSharePlatform.get(3).platform;
				setShare(media);
			}
		});

	}

	/**
	 * Builds a grid board from share_popup_window_layout; setContentView must come before
	 * initAsShare, because its findViewById searches the content view.
	 */
	public void setShareUI() {

		View view = LayoutInflater.from(this).inflate(R.layout.share_popup_window_layout, null);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdShareActivity.this.finish();
			}
		});
		setContentView(view);
		Window dialogWindow = this.getWindow();
		dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		initAsShare();

	}

	/**
	 * Shares to the platform from the Intent without showing any UI; a missing content extra makes
	 * setShareInfo throw.
	 */
	public void doSingleShare() {

		mSharedContent = getIntent().getParcelableExtra(EXTRA_SHARE_CONTENT);
		setShare(platform);
	}

	public void initAsShare() {
		mSharedContent = getIntent().getParcelableExtra(EXTRA_SHARE_CONTENT);
		GridView gView = (GridView) findViewById(R.id.platform_gv);
		// The spacing value is in pixels.
		gView.setVerticalSpacing(32);
		gView.setAdapter(mShareboardAdapter);
		gView.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * 分享监听
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void a() {
		}

		@Override
		public void a(h platform, int eCode, n entity) {
			// Code 200 passes the target URL and platform to the content's listener, if any, and
			// then toasts success. Code 40000 shows nothing. Any other code toasts the code, for
			// example 500 gives "分享失败 : error code : 500". Every path ends by finishing the
			// Activity.
			if (eCode == 200) {

				if (mSharedContent != null && mSharedContent.getListener() != null) {
					mSharedContent.getListener().onShareSuccess(ThirdShareActivity.this, mSharedContent.getTargetUrl(), platform);
				}

				Toast.makeText(ThirdShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				if (eCode != 40000) {
					Toast.makeText(ThirdShareActivity.this, "分享失败 : error code : " + eCode, Toast.LENGTH_SHORT).show();
				}
			}
			ThirdShareActivity.this.finish();
		}
	};

	public void setShare(h target_platform) {
		// 处理qq分享是否安装了qq应用
		if (h.QQ == target_platform || h.QZONE == target_platform) {
			// For h.QQ and h.QZONE a fresh handler is built and registered, then e() is checked;
			// when it returns false, the download_qq toast is shown and the Activity finishes
			// without sharing.
			com.umeng.socialize.sso.b_2 qqSsoHandler = new com.umeng.socialize.sso.b_2(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqSsoHandler.i();
			if (!qqSsoHandler.e()) {
				Toast.makeText(this, R.string.download_qq, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		// Content must be set on mController before controller.a is called with the platform and
		// mShareListener.
		setShareInfo(target_platform, mSharedContent);

		mController.a(ThirdShareActivity.this, target_platform, mShareListener);
	}

	public void setShareInfo(h platform, SharedContentStruct sharedContentStruct) {
		// A null argument, or an h value outside the five handled below, throws
		// IllegalArgumentException; the text, summary and images are read from mSharedContent.
		if (sharedContentStruct == null) {
			throw new IllegalArgumentException("设置分享内容失败");
		}
		BaseShareContent shareContent = null;
		if (h.WEIXIN_CIRCLE == platform) {
			shareContent = new CircleShareContent();
		} else if (h.WEIXIN == platform) {
			shareContent = new WeiXinShareContent();
		} else if (h.QZONE == platform) {
			shareContent = new QZoneShareContent();
		} else if (h.SINA == platform) {
			shareContent = new SinaShareContent();
		} else if (h.QQ == platform) {
			shareContent = new QQShareContent();
		}
		if (shareContent == null) {
			throw new IllegalArgumentException("设置分享内容失败");
		}
		shareContent.d(mSharedContent.getText());
		shareContent.b(mSharedContent.getSummary());
		// A target URL that starts with File.separator, such as "/sdcard/a.jpg", is wrapped as a
		// local File; any other value, including null or empty, is passed to UMImage unchanged as
		// a String.
		if (!TextUtils.isEmpty(mSharedContent.getTargetUrl()) && mSharedContent.getTargetUrl().startsWith(File.separator)) {
			// 支持 传入本地文件路径 生成新浪分享图片
			shareContent.a(new UMImage(this, new File(mSharedContent.getTargetUrl())));
		} else {
			shareContent.a(new UMImage(this, mSharedContent.getTargetUrl()));
		}
		shareContent.a(mSharedContent.getImageUrl());
		if (h.SINA == platform) {
			// For h.SINA the text is replaced by the text followed directly by j(), with no
			// separator between them.
			shareContent.d(String.format("%s%s", mSharedContent.getText(), shareContent.j()));
		}
		mController.a(shareContent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code selects a UMSsoHandler, or null when none matches; only a matching
		// handler receives the result, and super runs after it.
		UMSsoHandler ssoHandler = mController.c().a(requestCode);
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
