/*
 * Provides an abstract reading view that draws the decorations around page content: a bookmark
 * icon, a header line, a top-right label, a footer line, a bottom progress strip and an animated
 * "loading" tip. All of these drawing helpers share the inherited textPaint and change its size,
 * alignment and colour each time, so each one sets all three before it draws. The view also
 * forwards page changes to the optional read callback. It keeps a de-duplicated list of
 * catalogue-request listeners that subclasses notify when an online catalogue fetch starts and
 * when it completes.
 */
package com.quavivex.android.LYReader.activity.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.chapter.ChapterSource;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 阅读View
 */
public abstract class BaseReadView extends AbsReadView implements IReaderView{
    
    protected Book book ;
    protected IReaderView.IReadCallback readCallback;
    /**
     * Time of the last dot step in the transition tip; with tipDotCount it drives the 1-to-3 dot
     * animation across redraws.
     */
    private long lastTipTime;
    private int tipDotCount;
    /**
     * Created lazily by whichever of drawBookmark or drawRightHeader runs first; its bounds are
     * fixed from the view width at that moment and then reused.
     */
    private Drawable bookmarkIcon;
    
    public BaseReadView(Context context, Book book, IReaderView.IReadCallback readCallback) {
        super(context);
        this.book = book;
        this.readCallback = readCallback;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    public void onDestroy() {
        // Detaches the drawable's callback and drops the icon, so any later draw builds a fresh
        // icon.
        if(bookmarkIcon != null){
            bookmarkIcon.setCallback(null);
            bookmarkIcon = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
    }
    
    @Override
    protected void onFlipStateChanged(boolean isFlipStart) {
    }
    
    @Override
    protected void notifyPageChange() {
        super.notifyPageChange();
        if(readCallback != null){
            // Passes the inherited currentPage and pageCount after the parent class has done its
            // own page-change work.
            readCallback.onPageChange(currentPage, pageCount);
        }
    }

    @Override
    public boolean isDrawWatting() {
        return drawWaiting ;
    }
    
    protected boolean isBookmarkVisible(int xOffset, int yOffset){
        // Always false here, so drawBookmark draws nothing unless a subclass overrides this check.
        return false;
    }
    
    @Override
    protected void drawBookmark(Canvas canvas, int xOffset, int yOffset) {
        if (isBookmarkVisible(xOffset, yOffset)) {
            if (bookmarkIcon == null) {
                bookmarkIcon = getResources().getDrawable(R.drawable.icon_shuqian_chang);
                int w = bookmarkIcon.getIntrinsicWidth();
                int h = bookmarkIcon.getIntrinsicHeight();
                // Anchors the icon to the top edge and right-aligns it bookmarkMarginRight pixels
                // in from the right edge, using the icon's intrinsic size.
                Rect rect = new Rect(getWidth() - bookmarkMarginRight - w, 0, getWidth() - bookmarkMarginRight, h);
                bookmarkIcon.setBounds(rect);
            }
            bookmarkIcon.draw(canvas);
        }
    }
    
    @Override
    protected void drawTransitionTip(Canvas canvas,boolean isScroll) {
        // Scroll mode uses the theme text colour; otherwise the tip is drawn in black. Both
        // branches use the reading font size.
        if(isScroll){
            textPaint.setTextSize(readSetting.getFontSize());
            textPaint.setColor(readSetting.getThemeTextColor());
        }else{
            textPaint.setTextSize(readSetting.getFontSize());
            textPaint.setColor(Color.BLACK);
        }
        long elapsed = System.currentTimeMillis() - lastTipTime;
        // Advances the dots at most once per 200 ms, and also when the clock has gone backwards.
        // The count cycles 1, 2, 3, 1, so redraws closer together than 200 ms keep the same frame.
        if (elapsed > 200 || elapsed < 0) {
            lastTipTime = System.currentTimeMillis();
            tipDotCount++;
            if (tipDotCount > 3) {
                tipDotCount = 1;
            }
        }
        textPaint.setTextAlign(Align.CENTER);
        String content = getResources().getString(R.string.reader_transition_tip);
        for (int i = 0; i < tipDotCount; i++) {
            // Each pass adds a leading space and a trailing dot, which keeps the centred text
            // balanced; with tipDotCount 2 the result is two spaces, the tip and "..".
            content = " " + content + ".";
        }
        canvas.drawText(content, getWidth() / 2, getHeight() / 2, textPaint);
        // Schedules another redraw in 500 ms. Because that is longer than 200 ms, every redraw
        // advances the dots and the animation keeps running while the tip is shown.
        postInvalidateDelayed(500);
    }
    
    /**
     * 画进度条
     * @param canvas
     * @param progress
     * @param total
     */
    protected void drawProgressBar(Canvas canvas, float progress, float total){
        // An 8-pixel strip on the bottom edge. Grey covers the full width and green covers the
        // fraction; for example, width 1080, progress 3 and total 12 gives green up to x = 270.
        int startY = getHeight() - 8;
        textPaint.setColor(0XFFA5A5A5);
        canvas.drawRect(0, startY, getWidth(), getHeight(), textPaint);
        textPaint.setColor(0XFF40AC7A);
        canvas.drawRect(0, startY, getWidth() * progress / total, getHeight(), textPaint);
    }
    
    /**
     * 画右上方
     * @param canvas
     * @param content
     */
    protected void drawRightHeader(Canvas canvas, String content){
        textPaint.setTextSize(readSetting.getMinFontSize());
        textPaint.setTextAlign(Align.RIGHT);
        textPaint.setColor(readSetting.getThemeDecorateTextColor());
        // Creates the shared icon if needed, because its width is used to reserve space even when
        // drawBookmark has not run.
        if (bookmarkIcon == null) {
            bookmarkIcon = getResources().getDrawable(R.drawable.icon_shuqian_chang);
            int w = bookmarkIcon.getIntrinsicWidth();
            int h = bookmarkIcon.getIntrinsicHeight();
            Rect rect = new Rect(getWidth() - bookmarkMarginRight - w, 0, getWidth() - bookmarkMarginRight, h);
            bookmarkIcon.setBounds(rect);
        }
        int bookMarkW = bookmarkIcon.getIntrinsicWidth();
        FontMetricsInt fi = textPaint.getFontMetricsInt();
        // Right-aligned text ends one icon-width plus marginLeft short of the right edge, so it
        // does not overlap the bookmark.
        int x = getWidth() - marginLeft - bookMarkW;
        // fi.top is negative, so the baseline sits below marginTop by the font's top extent and
        // the glyph tops start at marginTop.
        int y = marginTop - fi.top;
        // When the application's status is non-zero, a fixed label is prepended to the content.
        if(App.getInstance().status != 0){
        	content = "免流量  "+content;
        }
        canvas.drawText(content, x, y, textPaint);
    }
    
    /**
     * 画顶部文本
     * @param canvas
     * @param content
     */
    protected void drawHeaderText(Canvas canvas, String content){
        content = (content == null ? "" : content);;
        textPaint.setTextSize(readSetting.getMinFontSize());
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setColor(readSetting.getThemeDecorateTextColor());
        FontMetricsInt fi = textPaint.getFontMetricsInt();
        int x = marginLeft;
        int y = marginTop - fi.top;
        int textWidth = (int) textPaint.measureText(content);
        // Text may use 80% of the width between the margins; for example, width 1080 with 40-pixel
        // margins gives (1080 - 80) * 8 / 10 = 800 pixels.
        int maxWidth = (getWidth() - (marginLeft + marginRight)) * 8 /10;
        if(textWidth > maxWidth){
            // Overlong text is shortened and given "..." plus a trailing space; the recomputed
            // width is not used afterwards.
            content = ellipsizeText(textPaint, content, maxWidth) + " ";
            textWidth = (int) textPaint.measureText(content);
        }
        canvas.drawText(content, x, y, textPaint);
    }

    /**
     * 画底部文本
     * @param canvas
     * @param content
     */
    protected void drawFooterText(Canvas canvas, String content){
        content = (content == null ? "" : content);;
        textPaint.setTextSize(readSetting.getMinFontSize());
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setColor(readSetting.getThemeDecorateTextColor());
        FontMetricsInt fi = textPaint.getFontMetricsInt();
        int x = marginLeft;
        // Places the baseline so that the font's bottom extent ends marginTop pixels above the
        // bottom edge, mirroring the header spacing.
        int y = getHeight() - marginTop - fi.bottom;
        int textWidth = (int) textPaint.measureText(content);
        int maxWidth = (getWidth() - (marginLeft + marginRight)) * 8 /10;
        if(textWidth > maxWidth){
            content = ellipsizeText(textPaint, content, maxWidth) + " ";
            textWidth = (int) textPaint.measureText(content);
        }
        canvas.drawText(content, x, y, textPaint);
    }

    
    /**
     * Recursively removes two characters from the end until the measured width fits maxWidth, then
     * appends "..."; each level re-measures the shortened string.
     */
    private String ellipsizeText(TextPaint p, String text, int maxWidth){
        text = text.substring(0, text.length() - 2);
        int textWidth = (int) p.measureText(text);
        if (textWidth > maxWidth) {
            return ellipsizeText(p, text, maxWidth);
        }else{
            return text + "...";
        }
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        super.onDrawContent(canvas);
    }
    
    /**
     * Created on the first registration; until then both notify methods do nothing.
     */
    private ArrayList<CatalogOnlineRequestListener> catalogListeners;

    /** 目录在线异步请求监听器 */
    public interface CatalogOnlineRequestListener {
        /** 完成 */
        public void onComplete(ArrayList<ChapterSource> chapters);

        /** 开始 */
        public void onStartRequest();
    }
    
    /**
     * Subclasses load the next catalogue page and are expected to report progress through
     * notifyCatalogRequestStart and notifyCatalogComplete.
     */
    public abstract void fetchNextCatalogPage();

    /**
     * 通知请求目录处理
     */
    protected void notifyCatalogRequestStart() {
        // Listeners are called in registration order on the calling thread.
        if (catalogListeners != null && catalogListeners.size() > 0) {
            Iterator<CatalogOnlineRequestListener> iterator = catalogListeners
                    .iterator();
            while (iterator.hasNext()) {
                CatalogOnlineRequestListener listener = iterator.next();
                listener.onStartRequest();
            }
        }
    }

    /**
     * 通知完成目录处理
     */
    protected void notifyCatalogComplete(ArrayList<ChapterSource> list) {
        if (catalogListeners != null && catalogListeners.size() > 0) {
            Iterator<CatalogOnlineRequestListener> iterator = catalogListeners
                    .iterator();
            while (iterator.hasNext()) {
                CatalogOnlineRequestListener listener = iterator.next();
                // Every listener receives the same list instance.
                listener.onComplete(list);
            }
        }
    }

    /** 注册目录在线请求监听器 */
    public void registryCatalogOnlineRequestListener(CatalogOnlineRequestListener listener) {
        if (this.catalogListeners == null) {
            this.catalogListeners = new ArrayList<CatalogOnlineRequestListener>();
        }
        // The contains check prevents a listener from being registered twice, so each listener is
        // notified once per event.
        if (!this.catalogListeners.contains(listener)) {
            this.catalogListeners.add(listener);
        }
    }

    /** 注销目录在线请求监听器 */
    public void unRegistryCatalogOnlineRequestListener(CatalogOnlineRequestListener listener) {
        if (this.catalogListeners != null) {
            // Removing a listener that was never registered leaves the list unchanged.
            this.catalogListeners.remove(listener);
        }
    }
}
