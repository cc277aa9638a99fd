/*
 * Binds the reader view to app settings. initView loads the preference and theme singletons, runs
 * the base setup, then takes text and font sizes from ReaderStyle, builds the antialiased text
 * paint and selects the page animation mode from preferences. The background and metrics hooks
 * delegate to BackgroundUtil, DensityUtil and BitmapLoader.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.quavivex.android.device.BitmapLoader;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.util.BackgroundUtil;
import com.quavivex.android.LYReader.util.DensityUtil;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.util.ReaderSettings;
import com.quavivex.android.sfreader.util.ReaderStyle;

public abstract class BaseReadView extends AbsBaseReadView {

	protected PreferenceHelper preferences;
	/** 阅读主题；与 preferences 一样须在 super.initView 之前取得 */
	protected ReaderSettings className;

	public BaseReadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseReadView(Context context) {
		super(context);
	}

	@Override
	protected final void initView() {
		preferences = PreferenceHelper.getInstance(getContext());
		className = ReaderSettings.getInstance(getContext());
		super.initView();
		// These replace the sizes from the config set by super.initView; fontColor stays as the
		// config gave it.
		textSize = ReaderStyle.getTextSize(context);
		fontSize = ReaderStyle.getFontSize(context);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(fontSize);
		textPaint.setColor(fontColor);
		lineHeight = measureLineHeight(textPaint);

		// 阅读界面
		selectReader(preferences.getPageAnimMode());
	}

	@Override
	protected final boolean isBackgroundCached(int id) {
		return BackgroundUtil.isBackgroundCached(id);
	}

	@Override
	protected final int getBackgroundBitmapId(int i) {
		return BackgroundUtil.getBackgroundBitmapId(i);
	}

	@Override
	protected final int getBackgroundPosition(int i) {
		return BackgroundUtil.getBackgroundPosition(i);
	}

	@Override
	protected final void setMetrics(int contentH) {
		headerHeight = DensityUtil.dip2px(14.0f);
		footerHeight = DensityUtil.dip2px(30.0f);
		// marginTop is 20% of the height passed in: 1280 gives 256.
		marginTop = (int) (contentH * 0.2f);
		// These are static fields of the base class, so the values apply to every reader view.
		horizontalPadding = DensityUtil.dip2px(15.0f);
		pagePadding = DensityUtil.dip2px(15.0f);
		textMargin = DensityUtil.dip2px(15.0f);
	}

	@Override
	protected final Bitmap loadBackground(int resId) {
		// BitmapLoader replaces the base class loader, so the base view-size scaling does not run
		// here.
		return BitmapLoader.loadBitmap(context, resId);
	}

	@Override
	protected final int getDefaultBackground() {
		return R.drawable.bg_text_reader;
	}
}
