/*
 * An abstract paged text reader view. computeLayout derives page geometry from the view size, with
 * two half-width columns in landscape. Drawing goes first to the PageRenderer chosen by
 * applyReader and falls back to drawPage. drawPage records the current and the pending page into
 * PageSnapshot caches and replays them. currentPage and pendingPage, with their two snapshots,
 * track a turn in progress; prevPage and nextPage set the pending page, and switchPending commits
 * or rolls it back. Turns, refreshes and relayouts are wrapped in task objects and run on the main
 * thread through runOnMainThread. Subclasses supply the configuration, metrics, background lookup
 * and page content.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;

import com.quavivex.lereader.core.util.Logger;

public abstract class AbsBaseReadView extends View implements PageView{

	/** TAG */
	private static final String className = AbsBaseReadView.class.getSimpleName();

	/** 页面宽度 */
	protected int pageWidth;
	/** 页面高度 */
	protected int pageHeight;
	/** 上部间距 */
	protected int headerHeight;
	/** 底部间距 */
	protected int footerHeight;
	/** 每行间距 */
	protected int marginTop;
	/** 水平填充 */
	protected static int horizontalPadding = 10;
	/** 页面填充 */
	protected static int pagePadding = 20;
	/** 段落间距 */
	protected static int textMargin = 10;
	/** 文字大小 */
	protected int textSize = 18;
	/** 页面渲染器 */
	PageRenderer renderer;
	/** 页面背景 */
	protected Bitmap pageBitmap;
	/** 画笔 */
	protected Paint textPaint;
	/** 背景画笔 */
	protected Paint bgPaint = new Paint();
	/** 位图画笔 */
	protected Paint bitmapPaint;
	/** 布局宽度 */
	protected int viewWidth;
	/** 布局高度 */
	protected int viewHeight;
	/** 半宽 */
	private int halfWidth;
	/** 半高 */
	protected int halfHeight;
	/** 顶部栏高度 */
	protected int topBarHeight;
	/** 底部栏高度 */
	protected int bottomBarHeight;
	/** 内容高度 */
	protected int contentHeight;
	/** 像素密度 */
	private float density;
	/** 上文内容 */
	protected Context context;
	/** 标题 */
	protected String title;
	/** 副标题 */
	protected String subtitle;
	/** 阅读类型 */
	int readerType = 0;
	/** 行高 */
	protected int lineHeight;
	/** 内容宽度 */
	protected int contentWidth;
	/** 分栏模式 */
	private int columnMode;
	/** 页面监听器 */
	protected PageListener pageListener;
	/** 页面总数 */
	protected int pageCount;
	/** 当前页 */
	protected int currentPage;
	/** 是否在制页面 */
	boolean needsRelayout;
	/** 使用背景图 */
	protected boolean hasBackground;
	/** 背景图次序 */
	protected int backgroundIndex;
	/** 图片ID */
	protected int backgroundResId;
	/** 字体大小 */
	protected int fontSize;
	/** 字体颜色 */
	protected int fontColor;

	/**
	 * Page being brought in by a turn, or -1 before any page is set. After switchPending(true) it
	 * equals currentPage.
	 */
	int pendingPage;
	/**
	 * Bound to the looper of the thread that builds the view; runOnMainThread and postPendingTask
	 * post to it.
	 */
	Handler handler = new Handler();
	/** 阅读界面的文字选择 */
	protected TextSelectBase textSelectHandler;

	/** 尺寸是否已初始化 */
	private boolean sizeReady;
	/** 缓存 */
	PageCache currentSnapshot, requestPageSnapshot;

	/**
	 * 生成配置信息
	 * @return 配置信息
	 */
	protected abstract ReaderConfig createConfig();

	/**
	 * Taken from createConfig during initView, or a default ReaderConfig if that returns null.
	 */
	private ReaderConfig readerConfig;


	/**
	 * 计算排版
	 *
	 * @param width  宽度px
	 * @param height 高度px
	 */
	private void computeLayout(int width, int height) {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		viewWidth = width;
		viewHeight = height;
		// Subclass metrics are derived from the full view height, before contentHeight is
		// computed.
		setMetrics(viewHeight);
		density = metrics.density;

		// 按2分栏计算
		halfWidth = viewWidth >> 1;
		halfHeight = viewHeight >> 1;
		// Each bar is 44 dp: at density 2 that is 88 px, so a 1280 px-high view leaves
		// contentHeight 1104.
		topBarHeight = (int) (density * 44.0f);
		bottomBarHeight = (int) (density * 44.0f);
		contentHeight = viewHeight - topBarHeight - bottomBarHeight;

		// 横屏时进入双栏模式
		if (width > height) {
			// Landscape uses two columns, each half the view: 1920x1080 gives pageWidth 960.
			columnMode = 2;
			pageWidth = halfWidth;
		} else {
			columnMode = 1;
			pageWidth = viewWidth;
			// In portrait halfWidth is reset to the full width, so single-column code sees one
			// full page.
			halfWidth = viewWidth;
		}
		pageHeight = viewHeight;
		// With the default padding of 20, a pageWidth of 960 gives contentWidth 920.
		contentWidth = pageWidth - (pagePadding * 2);
	}

	/**
	 * @return 页面间距
	 */
	public static int getPagePadding() {
		// Static, so it shows the value from whichever instance last ran setMetrics.
		return pagePadding;
	}

	public AbsBaseReadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public AbsBaseReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AbsBaseReadView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 标记已开始排版
	 */
	void markRelayoutStarted() {
		needsRelayout = true;
	}

	/**
	 * 清除请求页缓存
	 */
	void clearRequestSnapshot() {
		requestPageSnapshot = null;
	}

	/**
	 * 配置界面元素
	 */
	protected void initView() {
		// Calls setLayerType through reflection, with 1 being View.LAYER_TYPE_SOFTWARE; any
		// failure is ignored.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				Method method = getClass().getMethod("setLayerType", int.class, Paint.class);
				method.invoke(this, 1, null);
			} catch (Exception e) {
				// api 11 >
			}
		}
		context = getContext();
		// createConfig runs inside the constructor, before subclass field initializers have run.
		readerConfig = createConfig();
		if (readerConfig == null) {
			readerConfig = new ReaderConfig(this);
		}
		// 阅读模式
		applyReader(readerConfig.readerMode, false);
		textSize = readerConfig.textSize;
		fontSize = readerConfig.fontSize;
		fontColor = readerConfig.fontColor;
		backgroundResId = readerConfig.backgroundResId;
		backgroundIndex = readerConfig.backgroundIndex;

		// 图片画笔设置
		bitmapPaint = new Paint();
		// -1 means no page yet; drawPage reads -1 as the current snapshot or current page.
		currentPage = -1;
		pendingPage = -1;
	}

	/**
	 * 设置布局大小
	 * @param width 宽
	 * @param height 高
	 */
	public final void setSize(int width, int height) {
		// Recomputes only on a real change; onSizeReady fires only after onSizeChanged has
		// finished its first setup.
		if (viewWidth != width || viewHeight != height) {
			computeLayout(width, height);
			if (sizeReady) {
				onSizeReady();
			}
		}
	}

	/**
	 * 尺寸初始化后再次改变时调用
	 */
	protected void onSizeReady() {
	}

	/**
	 * 设置当前页
	 * @param page 页码
	 */
	public final void setCurrentPage(int page) {
		// Sets current and pending together so drawPage treats the page as both, then runs
		// PageChangeTask on the main thread.
		this.currentPage = page;
		this.pendingPage = page;
		runOnMainThread(new PageChangeTask(this, page));
		postInvalidate();
	}

	public void setTitle(String t, String st) {
		// Only the first non-empty title is kept, but every call still requests a relayout.
		if (TextUtils.isEmpty(this.title)) {
			this.title = t;
			this.subtitle = st;
		}
		requestLayoutPage();
	}

	/**
	 * @param forward 是否跳至最后一页
	 * @param target 目标页
     * @param anim 是否需要动画
     */
	protected final void turnPage(boolean forward, int target, boolean anim) {
		// With forward set, target is ignored and the turn goes to pageCount. Otherwise target is
		// clamped: 0 becomes 1 and pageCount+5 becomes pageCount.
		if (forward) {
			scheduleTurn(false, pageCount, anim);
		} else {
			if(target <= 0) {
				target = 1;
			}
			if(target > pageCount) {
				target = pageCount;
			}
			scheduleTurn(true, target, anim);
		}
	}

	/**
	 * 主线程运行
	 * @param r 执行体
	 */
	protected final void runOnMainThread(Runnable r) {
		// Runs inline on the main thread; from any other thread it is posted to handler.
		Thread current = Thread.currentThread();
		if (current == Looper.getMainLooper().getThread()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	/**
	 * 设置渲染页面
	 * @param forward 是否上页
	 * @param target 目标页
     * @param anim 是否应用动画
     */
	private void scheduleTurn(boolean forward, int target, boolean anim) {
		TurnPageTask runnable = new TurnPageTask(this, target, anim, forward);
		runOnMainThread(runnable);
	}

	/**
	 * 回收渲染器资源
	 */
	public final void releaseRenderer() {
		renderer.release(this);
	}

	/**
	 * 页面跳转
	 */
	public final int goToPage(int targetPos) {
		int realPage = targetPos;
		// In two-column mode an even target above 1 moves back to the odd page before it: 6
		// becomes 5, and 2 becomes 1. Single-column targets stay as given.
		if (targetPos % 2 == 0) {
			if (columnMode == 2 && targetPos > 1) {
				realPage -= 1;
			}
		}
		releaseRenderer();
		// The renderer is released first; a target equal to currentPage schedules no turn but is
		// still returned.
		if (realPage > currentPage) {
			this.scheduleTurn(true, realPage, true);
		} else if (realPage < currentPage) {
			this.scheduleTurn(false, realPage, true);
		}
		return realPage;
	}

	/**
	 * @return 页面总数
	 */
	public final int getPageCount() {
		return pageCount;
	}

	/**
	 * 改变背景
	 * @param i 第几个
	 */
	protected final void changeBackground(int i) {
		// The old bitmap is recycled before loading. If the new index is cached, pageBitmap stays
		// null.
		if (i != backgroundIndex) {
			this.backgroundIndex = i;
			if (this.pageBitmap != null && !this.pageBitmap.isRecycled()) {
				pageBitmap.recycle();
			}
			pageBitmap = null;
			System.gc();
			if (!isBackgroundCached(backgroundIndex)) {
				pageBitmap = loadBackground(getBackgroundBitmapId(backgroundIndex));
			}
			backgroundResId = getBackgroundPosition(i);
		}
	}

	public void setFontSize(int size) {
		this.fontSize = size;
		// textPaint must already exist; BaseReadView creates it in initView.
		textPaint.setTextSize(fontSize);
		textPaint.setColor(fontColor);
		lineHeight = measureLineHeight(textPaint);
		postInvalidate();
	}

	/**
	 * 设置文字选择
	 */
	public final void setTextSelectHandler(TextSelectBase handler) {
		this.textSelectHandler = handler;
	}

	/**
	 * 设置页面监听器
	 * @param l 监听器
     */
	public final void setPageListener(PageListener l) {
		this.pageListener = l;
	}

	/**
	 * 是否使用背景图缓存
	 * @param id 背景图ID
     * @return 是否使用缓存
     */
	protected abstract boolean isBackgroundCached(int id);

	/**
	 * 获取背景图
	 * @param i 背景次序
     * @return 图片资源ID
     */
	protected abstract int getBackgroundBitmapId(int i);

	/**
	 * 获取背景位置
	 * @param i 背景次序
     * @return 位置ID
     */
	protected abstract int getBackgroundPosition(int i);

	/**
	 * 模型配置
	 * @param contentH 内容高度
     */
	protected abstract void setMetrics(int contentH);

	/**
	 * @return 默认背景
     */
	protected abstract int getDefaultBackground();

	/**
	 * 获取画笔行高
	 * @param p 画笔
     * @return 行高
     */
	protected static int measureLineHeight(Paint p) {
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		// Full glyph extent: top -20 and bottom 5 give 25.
		return fm.bottom - fm.top;
	}

	/**
	 * 清空缓存
	 */
	protected abstract void releaseCache();

	/**
	 * 刷新页面
	 */
	public final synchronized void refresh() {
		runOnMainThread(new RefreshTask(this));
	}

	/**
	 * @return 待刷新页面
	 */
	public final int getPendingPage() {
		return pendingPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The renderer draws first; with no renderer, or when draw returns false, the current
		// snapshot or page is drawn.
		if (renderer == null || !renderer.draw(canvas, this)) {
			if (currentSnapshot != null) {
				currentSnapshot.draw(canvas);
			} else {
				drawPage(canvas, currentPage);
			}
		}
	}

	/**
	 * 绘制内容
	 * @param canvas 画布
	 * @param position 要绘制的位置
     */
	@Override
	public final void drawPage(Canvas canvas, int position) {
		if (-1 == position) {
			if (currentSnapshot != null) {
				currentSnapshot.draw(canvas);
				return;
			} else {
				position = currentPage;
			}
		}
		// Only pages 1..pageCount are drawn, so nothing is drawn while pageCount is 0.
		if (position <= 0 || position > pageCount) {
			return;
		}
		// The pending page is recorded once into requestPageSnapshot and replayed after that, and
		// the current page is handled the same way through currentSnapshot. Any other page is
		// drawn directly on every call.
		if (pendingPage == position) {
			if (requestPageSnapshot == null || !requestPageSnapshot.isPage(position)) {
				Logger.d(className, "create mRequestPage=" + position);
				requestPageSnapshot = new PageSnapshot(position);
				final Canvas c = requestPageSnapshot.beginRecording(pageWidth, pageHeight);
				drawPageContent(c, position);
			}
			if (requestPageSnapshot != null) {
				requestPageSnapshot.draw(canvas);
			}

		} else if (currentPage == position) {
			if (currentSnapshot == null || !currentSnapshot.isPage(position)) {
				Logger.d(className, "create mCurrentPage=" + position);
				currentSnapshot = new PageSnapshot(position);
				final Canvas c = currentSnapshot.beginRecording(pageWidth, pageHeight);
				drawPageContent(c, position);
			}
			if (currentSnapshot != null) {
				currentSnapshot.draw(canvas);
			}
		} else {
			drawPageContent(canvas, position);
		}
	}

	/**
	 * 绘制内容
	 * @param canvas 画板
     * @param position 要绘制的内容
     */
	protected abstract void drawPageContent(Canvas canvas, int position);

	/**
	 * 渲染上页
	 * @return 目标页
     */
	@Override
	public final Integer prevPage() {
		int newPage = currentPage - 1;
		// At the first page this notifies the listener and returns null. Otherwise it sets
		// pendingPage and drops the old request snapshot so drawPage records the new page.
		if (newPage <= 0) {
			if (pageListener != null) {
				pageListener.onFirstPage();
			}
		} else {
			this.pendingPage = newPage;
			requestPageSnapshot = null;
			return pendingPage;
		}
		return null;
	}

	/**
	 * @return 渲染下页
     */
	@Override
	public final Integer nextPage() {
		int newPage = currentPage + 1;
		if (newPage > pageCount) {
			if (pageListener != null) {
				pageListener.onLastPage();
			}
			// Past the last page in scroll mode, the renderer is rebuilt by forcing applyReader
			// with the same mode.
			if (renderer instanceof ScrollRenderer) {
				applyReader(readerType, true);
			}
		} else {
			this.pendingPage = newPage;
			requestPageSnapshot = null;
			return pendingPage;
		}
		return null;
	}

	/**
	 * 刷新视图
	 */
	@Override
	public final void invalidateView() {
		invalidate();
	}

	/**
	 * @return 当前页
	 */
	@Override
	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @return 页宽
	 */
	@Override
	public final int getPageWidth() {
		return pageWidth;
	}

	/**
	 * @return 页高
     */
	@Override
	public final int getPageHeight() {
		return pageHeight;
	}

	/**
	 * @return 布局宽度
     */
	@Override
	public final int getViewWidth() {
		return viewWidth;
	}

	/**
	 * @return 布局高度
     */
	@Override
	public final int getViewHeight() {
		return viewHeight;
	}

	/**
	 * @return 当前背景布局位置
     */
	@Override
	public final int getBackgroundResId() {
		return backgroundResId;
	}

	/**
	 * 为false时通知页面监听器
	 * @param visible 状态
     */
	@Override
	public final void setPageVisible(boolean visible) {
		// Only a hidden state notifies onPageTurned.
		if (!visible) {
			if (pageListener != null) {
				pageListener.onPageTurned();
			}
		}
	}

	/**
	 * 重置页面刷新
	 * @param pend 是否待定
     */
	@Override
	public final void switchPending(boolean pend) {
		// false commits the pending page and its snapshot as current, and true rolls pending back
		// to current. Both clear the request snapshot.
		if (!pend) {
			currentPage = pendingPage;
			currentSnapshot = requestPageSnapshot;
		} else {
			pendingPage = currentPage;
		}
		requestPageSnapshot = null;
	}

	/**
	 * 切换阅读模式
	 * @param arg0 模式
     */
	public final void selectReader(int arg0) {
		applyReader(arg0, false);
	}

	/**
	 * 应用阅读模式
	 * @param arg0 模式
	 * @param arg1 强制刷新
     */
	public final void applyReader(int arg0, boolean arg1) {
		// A new renderer is made when none exists, the mode changed, or a rebuild is forced; the
		// old one is released first.
		if (renderer == null || readerType != arg0 || arg1) {
			readerType = arg0;
			if (renderer != null) {
				renderer.release(this);
			}
			renderer = PageRenderer.create(getContext(), arg0);
		}
	}

	public final void recycleResources() {
		releaseCache();
		if (pageBitmap != null && !pageBitmap.isRecycled()) {
			pageBitmap.recycle();
		}
		pageBitmap = null;
		hasBackground = false;
		System.gc();
		setKeepScreenOn(false);
	}

	/**
	 * 加载背景位图
	 */
	protected Bitmap loadBackground(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if(bitmap == null){
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Scales only when the height differs, so a bitmap with a different width but equal height
		// is returned as decoded. The copy is RGB_565 at view size.
		if (height != viewHeight) {
			Rect src = new Rect(0, 0, width, height);
			Rect dst = new Rect(0, 0, viewWidth, viewHeight);
			Paint paint = new Paint();
			Bitmap b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(b);
			if (b != null) {
				canvas.drawBitmap(bitmap, src, dst, paint);
			}
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			bitmap = b;
		}
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs once. The parent must carry RelativeLayout.LayoutParams; landscape sets 27 px side
		// margins. Geometry and layout follow, then sizeReady lets later setSize calls reach
		// onSizeReady.
		if (!sizeReady) {
			// 横屏时设置左右边距
			View parent = (View) this.getParent();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
			if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layoutParams.leftMargin = 27;
				layoutParams.rightMargin = 27;
			} else {
				layoutParams.leftMargin = 0;
				layoutParams.rightMargin = 0;
			}
			parent.setLayoutParams(layoutParams);
			computeLayout(this.getMeasuredWidth(), this.getMeasuredHeight());
			onLayoutUpdate();
			requestLayoutPage();
			postInvalidate();
			sizeReady = true;
		}
	}

	/**
	 * 布局更新
	 */
	protected abstract void onLayoutUpdate();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		int height;

		//Measure Width
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// AT_MOST and UNSPECIFIED fall back to the last computed viewWidth, which is 0 before
		// computeLayout runs; height works the same way.
		if (widthMode == MeasureSpec.EXACTLY) {
			//Must be this size
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			width = Math.min(viewWidth, widthSize);
		} else {
			//Be whatever you want
			width = viewWidth;
		}

		//Measure Height
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			//Must be this size
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			height = Math.min(viewHeight, heightSize);
		} else {
			//Be whatever you want
			height = viewHeight;
		}
		//MUST CALL THIS
		setMeasuredDimension(width, height);
	}

	/**
	 * 刷新页面
	 */
	public final void updatePage(boolean entryAnimation, boolean reset) {
		UpdatePageTask runnable = new UpdatePageTask(this, entryAnimation, reset);
		runOnMainThread(runnable);
	}

	/**
	 * 向主线程消息队列投递任务
	 */
	void postPendingTask() {
		// Always posted, even on the main thread, so the task runs after the current message.
		handler.post(new PendingTask(this));
	}

	/**
	 * @return 渲染器是否就绪
	 */
	public final boolean isRendererReady() {
		return renderer.isFinished();
	}

	public final boolean onTouch(MotionEvent evt) {
		renderer.onTouchEvent(evt, this);
		return true;
	}

	/**
	 * 再布局
	 */
	private void requestLayoutPage() {
		// Skipped once markRelayoutStarted has set needsRelayout.
		if (!needsRelayout) {
			LayoutTask runnable = new LayoutTask(this);
			runOnMainThread(runnable);
		}
	}

	/**
	 * 获取行内容
	 * @param p 画笔
	 * @param text 内容
     * @return 按行划分内容
     */
	protected final ArrayList<String> splitLines(Paint p, String text) {
		// Line width is the view width minus two widths of the glyph 中. A 25-char text fitting 10
		// chars per line splits into 10, 10 and 5.
		int width = (int)(viewWidth - p.measureText("中") * 2);
		int pos = 0;
		ArrayList<String> lines = new ArrayList<String>();
		final int textLen = text.length();
		while (pos < textLen) {
			int count = p.breakText(text, pos, textLen, true, width, null);
			if ((pos + count) > textLen) {
				count = textLen - pos;
			}
			String line = text.substring(pos, pos + count);
			lines.add(line);
			pos += count;
		}
		return lines;
	}

	@Override
    protected void onConfigurationChanged(Configuration newConfig) {
        View parent = (View) this.getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        // Same margin rule as the first onSizeChanged, reapplied on rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.leftMargin = 27;
            layoutParams.rightMargin = 27;
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
        parent.setLayoutParams(layoutParams);
        parent.postInvalidate();
        super.onConfigurationChanged(newConfig);
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 删节处理
	 * @param p 画笔
	 * @param text 文本
     * @return 删节后内容
     */
	protected final String ellipsize(Paint p, String text) {
		// Null or empty text becomes "". The cap is 2/3 of the view: viewWidth 900 allows 600 px,
		// cut to 600 minus the width of "..." before "..." is appended.
		String title = TextUtils.isEmpty(text) ? "" : text;
		int width = viewWidth * 2 / 3; // 2/3
		if (p.measureText(title) > width) {
			int strEnd = p.breakText(title, true, width - p.measureText("..."), null);
			title = title.substring(0, strEnd) + "...";
		}
		return title;
	}

	/**
	 * 生成位图
	 * @return 当前页位图
     */
	public final Bitmap renderToBitmap() {
		// Uses the snapshot only if it holds currentPage; otherwise the page is drawn fresh.
		Bitmap content = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(content);
		if (currentSnapshot != null && currentSnapshot.isPage(currentPage)) {
			currentSnapshot.draw(c);
		} else {
			drawPage(c, currentPage);
		}
		return content;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			this.invalidate();
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
}
