/*
 * Renders a paginated book chapter as an Android View and handles page turns, span taps and a
 * status header and footer. setContent stores the text and its ReaderSpan objects; onLayout or
 * onSizeChanged builds a PageLayout for the current size and sets needsLayout. The next onDraw
 * then starts a LayoutTask and shows a loading screen until onLayoutFinished or
 * onLayoutInterrupted restores drawing. Page turns pass through requestPage and PageRenderer, and
 * onAnimationEnd copies requestPage into currentPage. The values -1 and Integer.MAX_VALUE in those
 * fields mean previous and next content, which the PageListener is asked to load. Attaching to a
 * window registers settings, audio and battery listeners and starts the clock; detaching undoes
 * all four.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.util.ReaderSettings;
import com.quavivex.android.LYReader.util.DensityUtil;
import com.quavivex.android.sfreader.widgets.text.PageRenderer;
import com.quavivex.android.sfreader.widgets.text.PageView;
import com.quavivex.lereader.core.text.LayoutHost;
import com.quavivex.lereader.core.text.PageLayout;
import com.quavivex.lereader.core.text.PageLayoutConfig;
import com.quavivex.lereader.core.text.SpanClickHandler;
import com.quavivex.lereader.core.text.style.ClickSpan;
import com.quavivex.lereader.core.text.style.ClickableImageSpan;
import com.quavivex.lereader.core.text.style.UrlSpan;

public class BaseReadView extends View implements AudioPlayListener, SettingChangeListener, PageView, LayoutHost, SpanClickHandler {
    private static final String TAG = BaseReadView.class.getSimpleName();
    /**
     * Each margin is 10 dp converted to pixels once, when the class loads; they inset the text
     * rectangle, the header title and the footer row.
     */
    private static final int paddingLeft = DensityUtil.dip2px(10.0F);
    private static final int paddingRight = DensityUtil.dip2px(10.0F);
    private static final int paddingTop = DensityUtil.dip2px(10.0F);
    private static final int paddingBottom = DensityUtil.dip2px(10.0F);
    /**
     * Added on top of the padding when contentTop and contentBottom reserve room for the header
     * and footer lines.
     */
    private static final int extraTop = DensityUtil.dip2px(10.0F);
    private static final int extraBottom = DensityUtil.dip2px(10.0F);

    /**
     * Offscreen frame used only while the callback reports an animation, so callback.drawOver can
     * paint over a finished page image; it is dropped when no animation runs.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    /**
     * While the state is 2, onDraw shows the loading screen and both touch entry points return
     * false.
     */
    private int drawState = 0;// 0正常 2计算布局中 无法使用

    private TextPaint textPaint;
    private TextPaint infoPaint;
    PageLayout layout;
    /**
     * Starts at Integer.MIN_VALUE, meaning no page has been shown yet; -1 and Integer.MAX_VALUE
     * stand for the previous and next content.
     */
    int currentPage;
    /**
     * Page being turned to; it becomes currentPage at once for unanimated jumps and in
     * onAnimationEnd for animated ones.
     */
    private int requestPage;
    /**
     * Position value as returned by layout.getPageStart; the next finished layout maps it back to
     * a page with findPage. -1 means no jump is pending.
     */
    private int targetPage;
    private String bookTitle;
    private String chapterTitle;
    private ReaderSettings settings;
    private ReaderClockDrawable clockDrawable;
    private Drawable background;
    private Drawable pageIndicator;
    /**
     * Inner rectangle of the battery drawable, computed on first footer draw and cleared by
     * applySettings so a new info text size is measured again.
     */
    private Rect indicatorBounds;
    // 页面动画
    private PageRenderer pageAnimator;

    /**
     * Battery percentage, 0 to 100, drawn as the battery fill; it starts full.
     */
    int progress;

    // 内容区域
    private int contentTop;
    private int contentBottom;

    private PageListener pageListener;
    private BroadcastReceiver batteryReceiver;

    /**
     * Cycles 1 to 3 and sets how many dots follow the loading text; lastDotTime throttles the
     * change to once per 200 ms.
     */
    private int loadingDots;
    private long lastDotTime;
    private ImgViewerPopWin imageViewer;

    /**
     * Set whenever pages must be recomputed; onDraw clears it and starts doLayout, so each request
     * starts one layout pass.
     */
    private boolean needsLayout;
    Spannable content;
    /**
     * Every ReaderSpan in the content, collected again on each setContent call.
     */
    ReaderSpan[] spans;
    ReaderSpan activeSpan;

    /**
     * 回调
     */
    private ReadViewCallback callback;

    /**
     * Created on the first tap on a PopupSpan and reused afterwards.
     */
    private SpanPopup pictureHandler;

    public BaseReadView(Context context) {
        super(context);
        initView();
    }

    public BaseReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        settings.addListener(this);
        AudioPlayer.getInstance().addListener(this);

        // The null check keeps the receiver from being registered twice; onDetachedFromWindow
        // unregisters it and sets it back to null.
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver(this);
            getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        clockDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        settings.removeListener(this);
        AudioPlayer.getInstance().removeListener(this);

        if (batteryReceiver != null) {
            getContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        clockDrawable.stop();
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        super.invalidateDrawable(dr);
        // The clock drawable's ticks arrive here; the whole view is invalidated so the footer time
        // is redrawn.
        if (dr.equals(clockDrawable)) {
            invalidate();
        }
    }

    @Override
    public final int getCurrentPage() {
        return getClampedPage();
    }

    private void initView() {
        this.progress = 100;
        this.currentPage = Integer.MIN_VALUE;
        this.requestPage = Integer.MIN_VALUE;
        this.targetPage = -1;
        // The paints must exist before applySettings, which styles textPaint and reads its font
        // spacing. No layout exists yet, so the reflow branch only sets needsLayout.
        textPaint = new TextPaint();
        infoPaint = new TextPaint();
        infoPaint.setAntiAlias(true);

        settings = ReaderSettings.getInstance(getContext());
        applySettings(true);
        PageRenderer anim = PageRenderer.create(getContext(), 1);

        if (anim != null) {
            this.pageAnimator = anim;
        }

        clockDrawable = new ReaderClockDrawable(getContext());
        // With this view as callback, the clock's invalidations reach invalidateDrawable.
        clockDrawable.setCallback(this);
    }

    /**
     * With reflow true, the current position is saved in targetPage and the old layout is
     * released, so the next onLayout paginates again and returns to that position. With reflow
     * false, only cached page images are dropped and the view is redrawn with the same pages.
     */
    private void applySettings(boolean reflow) {
        indicatorBounds = null;
        int res = settings.getBackgroundResource();
        // -1 means the settings name no background resource, so a plain color is used.
        if (res == -1) {
            background = new ColorDrawable(settings.getBackgroundColor());
        } else {
            background = getResources().getDrawable(res);
        }
        textPaint.setColor(settings.getTextColor());
        textPaint.setTextSize(settings.getTextSize());
        textPaint.setAntiAlias(true);

        // Header height is 1.2 times the truncated font spacing plus two margins. Example: spacing
        // 30.6 becomes 30, giving 36, plus 20 + 20 px at density 2, so contentTop is 76.
        contentTop = (int) ((int) textPaint.getFontSpacing() * 1.2 + paddingTop + extraTop);
        contentBottom = (int) ((int) textPaint.getFontSpacing() * 1.2 + paddingBottom + extraBottom);
        if (reflow) {
            if (layout != null) {
                int page = layout.getPageStart(currentPage);
                // A negative start means the current page has no position, so any earlier
                // targetPage is kept.
                if (page >= 0) {
                    targetPage = page;
                }
                layout.resetState();
                layout.release();
                layout = null;
            }
            needsLayout = true;
            requestLayout();
        } else {
            if (layout != null) {
                layout.invalidateCache();
            }
            invalidate();
        }

        Logger.debug(TAG, " loadStyleSetting");
    }

    /**
     * Returns the layout's start position for the current page, which setContent can take back as
     * its page argument; it is 0 when there is no layout or no valid start.
     */
    public final int getPageIndex() {
        if (layout != null) {
            int page = layout.getPageStart(currentPage);
            if (page >= 0) {
                return page;
            }
        }
        return 0;
    }

    /**
     * Example: currentPage -1 becomes 0, and 15 with 10 pages becomes 9.
     */
    public final int getClampedPage() {
        int page = currentPage;
        if (page < 0)
            page = 0;
        return page > getPageCount() - 1 ? getPageCount() - 1 : page;
    }

    public final int getPageCount() {
        return layout == null ? 0 : layout.getPageCount();
    }

    /**
     * Shows the loading screen and blocks touch until resumeDrawing.
     */
    public final void pauseDrawing() {
        this.setDrawState(2);
    }

    public final void resumeDrawing() {
        this.setDrawState(0);
    }

    /**
     * content must be non-null because its spans are read at once. The page argument is a start
     * position, used when the next layout finishes. With an existing layout the pages are rebuilt
     * now; otherwise the first onLayout builds them.
     */
    public final void setContent(Spannable content, String title, String chapterTitle, int page) {
        this.bookTitle = title;
        this.chapterTitle = chapterTitle;
        this.targetPage = page;
        this.content = content;
        activeSpan = null;
        spans = this.content.getSpans(0, this.content.length(), ReaderSpan.class);
        if(layout != null)
        {
        	this.rebuildLayout();
        }
        else
        {
        	this.needsLayout = true;
        }
    }

    public final void notifyState(String state, int extra, String progress, String message, String imgPath) {
        if (callback != null) {
            callback.onStateChanged(state, extra, progress, message, imgPath);
        }
    }

    public final boolean isAnimating() {
        return callback != null ? callback.isAnimating() : false;
    }

    public final void stopAnimation() {
        if (callback != null) {
            callback.setAnimating(false);
        }
    }

    public final void requestPage(int page, boolean animation) {
        // Ignored when this page is already requested or shown, or while the layout is still
        // paginating.
        if (requestPage == page || currentPage == page || (layout != null && layout.isLayouting())) {
            return;
        }
        if (layout != null) {
            // Clamps into the page range. Example: 12 with 10 pages becomes 9.
            if (page < 0)
                page = 0;
            if (page > layout.getPageCount() - 1)
                page = layout.getPageCount() - 1;
        }
        requestPage = page;

        if (!animation) {
            // An unanimated jump changes currentPage at once and does not notify PageListener; an
            // animated turn is committed in onAnimationEnd.
            currentPage = requestPage;
            invalidate();
        } else if (animation) {
            // The turn direction comes only from comparing the target with the current page.
            boolean next = page > currentPage;
            pageAnimator.startTurn(currentPage, requestPage, next, this);
        }
    }

    public final void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    private void doLayout() {
        Logger.debug(TAG, " doLayout");
        // Drawing is paused before the task starts, so the loading screen and the touch guards
        // cover the whole pass until onLayoutFinished or onLayoutInterrupted.
        setDrawState(2);
        new LayoutTask(this).startLayout();
    }

    private void setDrawState(int state) {
        this.drawState = state;
        // invalidate() may only be called on the UI thread, so other threads use postInvalidate()
        // instead.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public final boolean handleTouch(MotionEvent event) {
        if (layout == null || layout.getPageCount() == 0 || drawState == 2) {
            return false;
        }
        // Sentinel pages such as -1 and Integer.MAX_VALUE fail this range check, so no turn starts
        // while adjacent content is being loaded.
        if (currentPage < 0 || currentPage >= layout.getPageCount()) {
            return false;
        }
        pageAnimator.onTouchEvent(event, this);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (layout == null) {
            this.drawLoading(canvas);
        } else {
            // Layout starts from here, on the UI thread and after a size is known, and clearing
            // the flag first keeps it from starting again on the next frame.
            if (needsLayout) {
                needsLayout = false;
                doLayout();
            }
            if (drawState == 2 || layout.getPageCount() == 0) {
            	this.drawLoading(canvas);
            } else {
                if (callback != null && callback.isAnimating()) {
                    if (cacheBitmap == null) {
                        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
                        cacheCanvas = new Canvas(cacheBitmap);
                    }
                    // The bitmap is reused between frames, so it is cleared before each one.
                    cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    callback.prepareDraw();
                    // The animator returns false when it has nothing to draw, so the current page
                    // is painted directly.
                    if (!pageAnimator.draw(cacheCanvas, this)) {
                        this.drawPage(cacheCanvas, this.currentPage);
                    }

                    canvas.drawBitmap(cacheBitmap, 0, 0, null);
                    callback.drawOver(canvas, cacheBitmap);
                } else {
                    cacheBitmap = null;
                    cacheCanvas = null;

                    if (!pageAnimator.draw(canvas, this)) {
                        this.drawPage(canvas, this.currentPage);
                    }
                }
            }
        }
    }
    @Override
    public final void requestInvalidate(Rect rc) {
        // A null rectangle means the whole view must be redrawn.
        if (rc == null) {
            invalidate();
        }
        else
        {
        	invalidate(rc);
        }
    }
    
    @Override
    public final void onLayoutFinished() {
        // The animator and draw state are reset before the jump below, so the new pages start from
        // a clean turn state.
        pageAnimator.reset(this);
        setDrawState(0);
        if (callback != null) {
            callback.onLayoutFinished();
        }
        // Jumps without animation to the page holding the remembered position. targetPage is
        // cleared once used, so later layouts keep the current page.
        if (targetPage != -1) {
            requestPage(layout.findPage(targetPage), false);
            targetPage = -1;
        }
        // Runs after the jump, so the listener sees the page that will be shown.
        if (pageListener != null) {
            pageListener.onContentPrepared();
        }
        Logger.debug(TAG, "onLayoutFinish " + targetPage);
    }

    @Override
    public final void onLayoutInterrupted() {
        // When the view is waiting for next content (Integer.MAX_VALUE), it keeps showing the
        // loading screen.
        if (currentPage != Integer.MAX_VALUE) {
            setDrawState(0);
            Logger.debug(TAG, "onInterruptLayout");
        }
    }

    private void drawLoading(Canvas canvas) {
        long curr = System.currentTimeMillis();
        // A negative difference means the clock went backwards, which also advances the dots.
        // After 3 dots the count wraps to 1.
        if (curr - lastDotTime > 200 || curr - lastDotTime < 0) {
            lastDotTime = System.currentTimeMillis();
            loadingDots++;
            if (loadingDots > 3) {
                loadingDots = 1;
            }
        }
        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(canvas);

        TextPaint paint = new TextPaint(textPaint);
        paint.setTextAlign(Paint.Align.CENTER);
        String loading = getResources().getString(R.string.loading);

        int l = loadingDots;
        // Each dot also adds a leading space, so the centered text grows evenly on both sides: two
        // dots give two spaces, the text, then "..".
        for (int i = 0; i < l; i++) {
            loading = " " + loading + ".";
        }
        canvas.drawText(loading, getWidth() / 2, getHeight() / 2, paint);

        // Requests the next frame at once, so the dots keep moving while loading lasts.
        invalidate();
    }

	@Override
	public final boolean onSpanClick(ClickSpan clickSpan, RectF bounds, int x) {
		if(!clickSpan.isClickable())
        {
            return false;
        }
		try{
			if(clickSpan instanceof ClickableImageSpan && ((ClickableImageSpan)clickSpan).canPreview())
	        {
	            if(this.imageViewer == null)
	            {
	                this.imageViewer = new ImgViewerPopWin(getContext());
	            }
	            this.imageViewer.show(((ClickableImageSpan)clickSpan).getSource(), new Rect((int)bounds.left,(int)bounds.top,(int)bounds.right,(int)bounds.bottom), this);
	            return true;
	        }
	        else 
	        {
	            if(clickSpan instanceof PopupSpan)
	            {
	                if(this.pictureHandler == null)
	                {
	                    this.pictureHandler = new SpanPopup(this);
	                }
	                // The popup is placed against the span's bounds with a 10 dp margin.
	                this.pictureHandler.show(((PopupSpan)clickSpan).getContent(), bounds, DensityUtil.dip2px(10.0F));
	                return true;
	            }
	            else if(clickSpan instanceof UrlSpan)
	            {
	                String url = ((UrlSpan)clickSpan).getUrl();
	                if (!TextUtils.isEmpty(url)) {
	                    Uri uri = Uri.parse(url);
	                    Context context = getContext();
	                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                    // Passes this app's package name as the browser application id extra along
	                    // with the view intent.
	                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
	                    context.startActivity(intent);
	                    return true;
	                }
	            }
	            else if(clickSpan instanceof AudioSpan)
	            {
	                ((AudioSpan)clickSpan).toggle();
	                if(this.layout != null)
	                {
	                    // The current page is redrawn so the span shows its new play state before
	                    // playback starts or stops.
	                    this.layout.refreshPage(this.currentPage);
	                }
	                if(((AudioSpan)clickSpan).isPlaying())
	                {
	                	// Playback starts at a time derived from the tap's x coordinate within the
	                	// span.
	                	long time=((AudioSpan)clickSpan).getStartTime(x);
	                    AudioPlayer.getInstance().play((AudioSpan)clickSpan,time);
	                }
	                else
	                {
	                    AudioPlayer.getInstance().setPlaying(false);
	                }
	                return true;
	            }
	        }
		}catch (Exception e) {
		}
		return false;
	}

	/**
     * 处理点击事件回调
     *
     * @param event the event
     * @return the boolean
     */
    public final boolean handleTouchWithListener(MotionEvent event, TouchListener listener) {
        // Uses the same guards as handleTouch, then passes the event to the callback; without a
        // callback it returns false.
        return layout != null &&
                layout.getPageCount() != 0 &&
                drawState != 2 &&
                currentPage >= 0 &&
                currentPage < this.layout.getPageCount() &&
                callback != null && callback.onTouch(event, listener);
    }

    //根据坐标判断点击的span
    //返回true表示点击的span，false没有点击span
    public final boolean hitTestSpan(MotionEvent event)
    {
    	// This view is passed as the SpanClickHandler, so a hit reaches onSpanClick and its result
    	// decides the return value.
    	if(layout != null && layout.handleClick(this, (int)event.getX(), (int)event.getY(), this.currentPage))
    	{
    		return true;
    	}
    	return false;
    }

    @Override
    public final void drawPage(Canvas canvas, int page) {
        if (layout == null) {
        } else if (page == Integer.MIN_VALUE) {
            if (layout != null) {
                drawLoading(canvas);
            } else {
                background.setBounds(getLeft(), getTop(), getRight(), getBottom());
                background.draw(canvas);

                TextPaint paint = new TextPaint(textPaint);
                paint.setTextAlign(Paint.Align.CENTER);
                String loading = "初始化中,请稍后...";
                canvas.drawText(loading, getWidth() / 2, getHeight() / 2, paint);
            }
        } else if (page == -1) {
            drawLoading(canvas);
        } else if (page == Integer.MAX_VALUE) {
            drawLoading(canvas);
        } else {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);

            if (page == requestPage) {
                // Only the page being turned to is connected.
                Logger.debug(TAG, "drawPage connectPage");
                layout.connectPage(page);
            }

            boolean blank = layout.isFullScreenPage(page);
            // Full-screen pages are filled black and get no header or footer.
            if (blank) {
                canvas.drawColor(Color.BLACK);
            } else if (page == 0) {
                // The first page shows the book title right-aligned in a filled box at 1.2 times
                // the info size, with a 2 px rule from the left margin to the box. Example: width
                // 1080 and margin 20 give right 1060; a 300 px title gives a box from 760 to 1060
                // and a rule from 20 to 760.
                String book = bookTitle == null ? "" : bookTitle;
                book = " " + book + " ";
                infoPaint.setTextSize((float) (settings.getInfoTextSize() * 1.2));
                infoPaint.setTextAlign(Paint.Align.RIGHT);
                Paint.FontMetricsInt metrics = infoPaint.getFontMetricsInt();
                int h = metrics.bottom - metrics.top;
                int right = getWidth() - paddingRight;
                int top = paddingTop - metrics.top;

                int bw = (int) infoPaint.measureText(book);


                infoPaint.setColor(settings.getTitleBackgroundColor());
                Rect rc = new Rect(right - bw, paddingTop, right, paddingTop + h);
                canvas.drawRect(rc, infoPaint);
                canvas.drawRect(paddingLeft, rc.bottom - 2, rc.left, rc.bottom, infoPaint);

                // draw title
                infoPaint.setColor(settings.getTitleTextColor());
                canvas.drawText(book, right, top, infoPaint);
            } else {
                // Other pages show the chapter title at the top left.
                String title = chapterTitle == null ? "" : chapterTitle;

                infoPaint.setTextSize(settings.getInfoTextSize());
                infoPaint.setTextAlign(Paint.Align.LEFT);
                infoPaint.setColor(settings.getInfoTextColor());
                Paint.FontMetricsInt fm = infoPaint.getFontMetricsInt();
                canvas.drawText(title, paddingLeft, paddingTop - fm.top, infoPaint);
            }

            layout.drawPage(canvas, page);

            if (!blank) {
                int total = layout.getPageCount();

                infoPaint.setTextSize(settings.getInfoTextSize());
                infoPaint.setTextAlign(Paint.Align.RIGHT);
                infoPaint.setColor(settings.getInfoTextColor());
                Paint.FontMetricsInt fm = infoPaint.getFontMetricsInt();
                int right = getWidth() - paddingRight;
                int bottom = getHeight() - paddingBottom - fm.bottom;
                // Page numbers are 1-based, so page index 4 of 10 reads "5/10".
                canvas.drawText((page + 1) + "/" + total, right, bottom, infoPaint);


                if (pageIndicator == null) {
                    pageIndicator = getResources().getDrawable(R.drawable.reader_progress_bg);
                }

                if(indicatorBounds == null)
                {
                    // The battery outline is as wide as the text "9/9" and 0.8 times the font
                    // spacing high, then raised by 0.1 times the spacing. The inner rectangle
                    // leaves out the drawable's padding plus 1 px on the left.
                    int w = (int) infoPaint.measureText("9/9");
                    int h = (int) (infoPaint.getFontSpacing() * 0.8);
                    Rect bound = new Rect(paddingLeft, getHeight() - paddingBottom - h,
                            w + paddingLeft, getHeight() - paddingBottom);
                    bound.offset(0, - (int)(infoPaint.getFontSpacing() * 0.1));

                    pageIndicator.setBounds(bound);


                    Rect pading = new Rect();
                    pageIndicator.getPadding(pading);

                    indicatorBounds = new Rect(bound.left + pading.left + 1, bound.top + pading.top,
                            bound.right - pading.right, bound.bottom - pading.bottom);
                }

                // Tints the outline in the info text color so it follows the theme.
                pageIndicator.setColorFilter(settings.getInfoTextColor(), PorterDuff.Mode.SRC_ATOP);
                pageIndicator.draw(canvas);

                if (progress > 66) {
                    infoPaint.setColor(settings.getInfoTextColor());
                } else if (progress > 33) {
                    infoPaint.setColor(settings.getInfoTextColor());
                } else {
                    infoPaint.setColor(Color.RED);
                }

                // draw battery level
                float width = indicatorBounds.width() * (1 - (float) progress / 100);

                canvas.drawRect(indicatorBounds.left + width, indicatorBounds.top,
                        indicatorBounds.right, indicatorBounds.bottom, infoPaint);

                // draw time
                Rect bound = pageIndicator.getBounds();
                // The clock goes 5 dp right of the battery outline, with zero-width bounds that
                // share the outline's top and bottom.
                int l = bound.right + DensityUtil.dip2px(5.0F);

                clockDrawable.setTextSize(settings.getInfoTextSize());
                clockDrawable.setTextColor(settings.getInfoTextColor());
                clockDrawable.setBounds(l, bound.top, l, bound.bottom);
                clockDrawable.draw(canvas);

            }

            if (pageListener != null) {
                // Called on every real page draw.
                pageListener.hasBookMark();
            }
        }
    }

    @Override
    public final Integer requestPrePage() {
        if (layout != null) {
            Logger.info(TAG, "requestPrePage mCurrentPage=" + currentPage);
            if (currentPage > 0) {
                if (currentPage == Integer.MAX_VALUE) {
                    requestPage = layout.getPageCount() - 1;
                } else {
                    requestPage = currentPage - 1;
                }
                layout.resetState();
                return requestPage;
            } else if (requestPage != -1) {
                if (pageListener != null && pageListener.canRequestPreContent()) {
                    requestPage = -1;
                    layout.resetState();
                    return requestPage;
                }
            }
        }
        return null;
    }

    @Override
    public final Integer requestNextPage() {
        if (layout != null) {
            Logger.info(TAG, "requestNextPage mCurrentPage=" + currentPage);
            if (currentPage < layout.getPageCount() - 1) {
                if(currentPage == -1)
                {
                    requestPage = 0;
                }
                else
                {
                    requestPage = currentPage + 1;
                }
                layout.resetState();
                return requestPage;
            } else if (requestPage != Integer.MAX_VALUE) {
                if (pageListener != null && pageListener.canRequestNextContent()) {
                    requestPage = Integer.MAX_VALUE;
                    layout.resetState();
                    return requestPage;
                }
            }
        }
        return null;
    }

    @Override
    public final void invalidateView() {
        invalidate();
    }

    @Override
    public final void onSettingChanged(String section) {
        if (section == "SETTING_TYPE_THEME" ||
                section == "SETTING_TYPE_FONT_LINE_SPACE_TYPE" ||
                section == "SETTING_TYPE_FONT_SIZE") {
            // A theme change only redraws; a font size or line spacing change paginates again.
            applySettings(section != "SETTING_TYPE_THEME");
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Each layout pass builds a new PageLayout and sets needsLayout, so pages are recomputed
        // on the next draw.
        rebuildLayout();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        rebuildLayout();
    }
    
    /**
     * Clears the old layout's cache and builds the new one inside a text rectangle inset by the
     * margins and the header and footer heights. Example: 1080x1920 with 20 px margins and 76 px
     * header and footer gives (20, 76, 1060, 1844). The second spacing value is five times the
     * line spacing.
     */
    private void rebuildLayout() {

        if (this.layout != null) {
            this.layout.invalidateCache();
        }
        Rect contentSize = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        PageLayoutConfig info = new PageLayoutConfig(textPaint,
                new Rect(paddingLeft, contentTop, getMeasuredWidth() - paddingRight, getMeasuredHeight() - contentBottom),
                contentSize, settings.getLineSpacing(), settings.getLineSpacing() * 5, this);

        layout = new PageLayout(info, this);
        
        needsLayout = true;
        invalidate();
    }
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// An exact spec uses its size; at-most uses the smaller of the suggested minimum and the
		// spec; unspecified uses the suggested minimum.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            int width = getSuggestedMinimumWidth();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
            widthSize = width;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = getSuggestedMinimumHeight();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
            heightSize = height;
        }

        setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public final int getContentWidth() {
		// The content size is the full view size, the same values getViewWidth and getViewHeight
		// return.
		return this.getWidth();
	}

	@Override
	public final int getContentHeight() {
		return this.getHeight();
	}

	@Override
	public final int getViewWidth() {
		return getWidth();
	}

	@Override
	public final int getViewHeight() {
		return getHeight();
	}

	@Override
	public final int getBackgroundColor() {
		return settings.getBackgroundColor();
	}

	@Override
	public final void onAnimationStart(boolean state) {
	}

	@Override
	public final void onAnimationEnd(boolean prev) {
		// With the flag false the turn is committed. A sentinel then asks the listener for next or
		// previous content; a real page cancels any pending content request and reports the page
		// change. With the flag true the request is dropped and requestPage goes back to
		// currentPage.
		if (!prev) {
            if (currentPage != requestPage) {
                Logger.debug(TAG, "onAnimEnd mRequestPage=" + requestPage);
                currentPage = requestPage;
                Logger.trace("pagepage");
                if (pageListener != null) {
                    if (currentPage == Integer.MAX_VALUE) {
                        pageListener.onRequestNextContent();
                    } else if (currentPage == -1) {
                        pageListener.onRequestPreContent();
                    } else {
                        pageListener.cancelRequest();
                        pageListener.onPageChange(currentPage, layout.getPageCount());
                    }
                }
            }
        } else {
            requestPage = currentPage;
        }
	}

	@Override
	public void onPlayStateChange(int playState, String message) {
		// Player callbacks are posted to the view's message queue, so the runnables run on the UI
		// thread.
		post(new PlayStateUpdater(this));
	}

	@Override
	public void onProgressChange(long position, long duration, String dataSource) {
		post(new ProgressUpdater(this, position));
	}	
}
