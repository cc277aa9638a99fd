/*
 * Shows magazine pages as ready-made bitmaps inside the shared reader view. setMagazine posts a
 * MagazineLoadTask to the main thread to load the content. drawPageContent paints the first entry
 * of magazinePages.pages centered on white, enlarged to fit when it is much narrower than the
 * view, or a loading notice when its bitmap is missing; it also pushes a page label to the
 * optional PageInfoView. releaseCache recycles every page bitmap and releases the magazine, so
 * later draws fall back to the loading notice.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.data.Magazine;
import com.quavivex.android.sfreader.data.MagazineItem;
import com.quavivex.android.sfreader.data.MagazinePage;
import com.quavivex.android.sfreader.data.MagazinePages;
import com.quavivex.android.sfreader.util.BackgroundUtil;
import com.quavivex.android.sfreader.widgets.PageInfoView;

import java.util.ArrayList;

public class MagazineReadView extends BaseReadView {

    Magazine magazine;
    MagazinePages magazinePages;

    public MagazineReadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MagazineReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagazineReadView(Context context) {
        super(context);
    }


    private int flagLimit = 5;

    /**
     * 是否全屏
     */
    private boolean fullScreen = false;

    /**
     * 是否显示尾
     */
    private boolean showFooter = false;

    /**
     * 设置是否全屏
     */
    public final void setFullScreen(boolean fullScreen, boolean sizeReady) {
        // Layout is redone only on a real change, and only when sizeReady says the view is already
        // measured.
        if (fullScreen != this.fullScreen) {
            this.fullScreen = fullScreen;
            if (sizeReady) {
                onSizeReady();
            }
        }
    }

    /**
     * 设置是否显示尾注
     */
    public final void setShowFooter(boolean showFooter, boolean sizeReady) {
        if (showFooter != this.showFooter) {
            this.showFooter = showFooter;
            if (sizeReady) {
                onSizeReady();
            }
        }
    }

    private PageInfoView pageInfoView;

    public final void setPageInfoView(PageInfoView pageTipView) {
        this.pageInfoView = pageTipView;
    }


    @Override
    public final void setTitle(String groupTitle, String chapterTitle) {
        super.setTitle(groupTitle, chapterTitle);
    }

    /**
     * 1-based current page used for the page label; pageCount2 is the total it is compared
     * against.
     */
    int currentPage2;
    private int pageCount2;

    public final void setPageCount(int pageCount) {
        this.pageCount2 = pageCount;
    }

    public final String requestLayoutPage() {
        if (magazine == null) {
            return null;
        }

        // magazinePages has no null check of its own here, so it must be set whenever magazine is.
        if ((magazinePages.items == null) || (magazinePages.items.size() <= 0)) {
            return null;
        }
        MagazineItem data = null;
        // Always takes the first item's content; the result is null when there is none.
        if (magazinePages.items != null && magazinePages.items.size() != 0) {
            int index = 0;
            if (index < magazinePages.items.size()) {
                data = magazinePages.items.get(index);
            }
        }


        return data != null ? data.content : null;
    }

    public final void setMagazine(Magazine magazine, boolean sizeReady,
                                  int pageNum) {
        // Loading runs through MagazineLoadTask on the main thread rather than inline.
        runOnMainThread(new MagazineLoadTask(this, magazine, pageNum, sizeReady));
    }

    @Override
    protected final void drawPageContent(Canvas canvas, int offset) {
        if (magazinePages == null) {
            return;
        }

        ArrayList<MagazinePage> pages = magazinePages.pages;
        if ((pages == null) || (pages.size() == 0)) {
            return;
        }

        int pageIndex = 0;
        MagazinePage page = pages.get(pageIndex);
        if (page == null) {
            return;
        }

        Bitmap bitmap = page.bitmap;

        bitmapPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, viewWidth, viewHeight, bitmapPaint);

        int currentPage = currentPage2;
        // Label rule with pageCount2 = 10: page 1 (index 0) shows PPI_increase, page 10 (index 9,
        // which is lastPage + 1) shows PPI_reduce, and page 5 shows 4/8 formatted through
        // PPI_pageNum.
        int lastPage = pageCount2 - 2;

        String pageNum;
        int pageNumberIndex = currentPage - 1;
        if (pageNumberIndex == 0) {
            pageNum = getContext().getString(R.string.PPI_increase);
        } else {
            if (pageNumberIndex == lastPage + 1) {
                pageNum = getContext().getString(R.string.PPI_reduce);
            } else {
                pageNum = getContext().getString(R.string.PPI_pageNum,
                        new StringBuilder(String.valueOf(pageNumberIndex)).append("/").append(lastPage).toString());
            }
        }
        if (pageInfoView != null) {
            pageInfoView.setPageText(pageNum);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();

            int wDelta = viewWidth - bw;
            // The bitmap is enlarged only when it is narrower than the view by more than a quarter
            // of the view width. Example: a 1080x1920 view and a 600x800 bitmap give a delta of
            // 480, which exceeds 270; the ratios are 1.8 and 2.4, and the smaller, 1.8, gives
            // 1080x1440 drawn at (0, 240).
            if (wDelta > (viewWidth >> 2)) {
                //绘制等比例放大
                float wr = viewWidth * 1.0f / bw;
                float hr = viewHeight * 1.0f / bh;
                // The smaller ratio keeps the whole bitmap inside the view.
                float scale = wr > hr ? hr : wr;

                int s_w = (int) (bw * scale);
                int s_h = (int) (bh * scale);

                int startX = Math.max(0, viewWidth - s_w) >> 1;
                int startY = Math.max(0, viewHeight - s_h) >> 1;

                Rect srcRect = new Rect(0, 0, bw, bh);
                RectF dstRect = new RectF(startX, startY, startX + s_w, startY + s_h);
                canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            } else {
                //正常显示，不放大
                int startX = Math.max(0, viewWidth - bw) >> 1;
                int startY = Math.max(0, viewHeight - bh) >> 1;
                canvas.drawBitmap(bitmap, startX, startY, bitmapPaint);
            }
        } else {
            // For a missing or recycled bitmap, the page's own area is painted white and a
            // centered loading message is drawn on it.
            int color = Color.WHITE;
            Paint mPaint = new Paint();
            mPaint.setColor(color);
            canvas.drawRect(0, 0, page.width, page.height, mPaint);

            // 显示提示正在加载图片
            color = Color.BLACK;
            mPaint.setColor(color);

            mPaint.setAntiAlias(true);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(30);
            canvas.drawText(getResources().getString(R.string.loading), viewWidth >> 1, viewHeight >> 1, mPaint);
        }
    }

    @Override
    protected final void onLayoutUpdate() {
        // The old background bitmap is recycled in both branches before being replaced or cleared.
        if (!BackgroundUtil.isPlainColor(backgroundIndex)) {
            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                pageBitmap.recycle();
                pageBitmap = null;
                System.gc();
            }
            pageBitmap = loadBackground(BackgroundUtil.getBackgroundRes(backgroundIndex));
        } else {
            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                pageBitmap.recycle();
            }
            pageBitmap = null;
        }
    }

    @Override
    protected final void releaseCache() {
        if (magazinePages != null) {
            MagazinePages mp = magazinePages;
            if (mp.pages != null) {
                for (MagazinePage mpd : mp.pages) {
                    // Bitmaps are nulled after recycling, so drawPageContent shows the loading
                    // notice instead of drawing a recycled bitmap.
                    if ((mpd.bitmap != null) && (!mpd.bitmap.isRecycled())) {
                        mpd.bitmap.recycle();
                    }
                    mpd.bitmap = null;
                }
            }
        }

        if (magazine != null) {
            magazine.release();
        }
    }

    @Override
    protected final ReaderConfig createConfig() {
        return null;
    }
}
