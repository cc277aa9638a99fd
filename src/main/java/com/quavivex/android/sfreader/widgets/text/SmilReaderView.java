/*
 * Full-screen view that shows a default background image until pageData is set, then fills with
 * backgroundColor and updates a page label in the optional PageInfoView. The screen size comes
 * from the default display. init picks the font size from the stored index into R.array.fontSize
 * and prepares the background scaled to that screen. Content offsets are recomputed in
 * onSizeChanged only when needsLayout is set, centering a bookData page of its own width and
 * height.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.quavivex.android.device.BitmapLoader;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.data.Magazine;
import com.quavivex.android.sfreader.data.PageData;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.util.ReaderStyle;
import com.quavivex.android.sfreader.widgets.PageInfoView;

public class SmilReaderView extends View {

    private Magazine bookData;

    private int offsetX, offsetY;

    private String title = "";

    private Paint paint;

    /**
     * 背景
     */
    private Bitmap backgroundBitmap;

    private int screenWidth, screenHeight;

    private int centerX, centerY;

    private boolean needsLayout;

    private PageData pageData;

    private int scrollOffset;

    private int contentWidth, contentHeight;

    private int backgroundColor;

    private int bottomMargin = 5;

    /**
     * 当前页码
     */
    private int currentPage;

    /**
     * 总页数
     */
    private int pageTotal;

    private PageInfoView infoView;

    public int fontSize;

    /**
     * 是否显示页头
     */
    private boolean showHeader = true;

    /**
     * 是否显示页尾
     */
    private boolean showFooter = true;

    private int maxTextSizeDefault = 60;

    public SmilReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SmilReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmilReaderView(Context context) {
        super(context);
        init();
    }

    protected int defaultFontSize = 18;

    private void init() {
        // The screen size must be known before the background is scaled below.
        updateScreenSize();

        this.defaultFontSize = ReaderStyle.getDefaultFontSize(getContext());
        paint = new Paint();

        scrollOffset = 0;
        String sizes[] = getContext().getResources().getStringArray(R.array.fontSize);
        int index = PreferenceHelper.getInstance(getContext()).getFontSizeIndex();
        // An out-of-range stored index falls back to the second entry: with 5 sizes and index 7,
        // sizes[1] is used.
        if (sizes.length - 1 >= index && index >= 0) {
            fontSize = Integer.valueOf(sizes[index]);
        } else {
            fontSize = Integer.valueOf(sizes[1]);
        }
        Bitmap bitmap = BitmapLoader.decodeResource(getContext(), R.drawable.bg_smil_default);
        if (bitmap != null) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // Only the height is compared: a bitmap of a different height is redrawn into a new
            // screen-sized RGB_565 bitmap and the decoded original is recycled.
            if (bh != screenHeight) {

                Rect srcRect = new Rect(0, 0, bw, bh);
                Rect dstRect = new Rect(0, 0, screenWidth, screenHeight);

                Bitmap newBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
                Canvas bitmapCanvas = new Canvas(newBitmap);
                if (newBitmap != null) {
                    bitmapCanvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                }

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
                bitmap = newBitmap;

            }
        }
        this.backgroundBitmap = bitmap;
        invalidate();

    }

    private void updateScreenSize() {
        Context context = getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Uses the default display's full size, not the view's measured size; the centers are half
        // of each, taken by shift.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
    }


    @Override
    public void postInvalidate() {
        // getHandler() is null while the view is detached, so invalidation requests are dropped
        // until it is attached.
        if (getHandler() != null) {
            super.postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageData != null) {
            //绘制背景
            paint.reset();
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, screenWidth, screenHeight, paint);
            // The translate and clip bracket the content area of contentWidth by contentHeight at
            // offsetX, offsetY; restore undoes both before the label is built.
            canvas.save();
            canvas.translate(offsetX, offsetY);
            //clip内容
            canvas.clipRect(0, 0, contentWidth, contentHeight);

            PageData item = pageData;

            canvas.translate(-offsetX, -offsetY);

            canvas.restore();
            canvas.save();

            //页码显示信息
            String pageNum;
            // Unlike the magazine view, currentPage is used directly as the label index: with
            // pageTotal 10, 0 shows PPI_increase, 9 shows PPI_reduce and 4 shows 4/8.
            int pageNumberIndex = currentPage;
            int lastPage = pageTotal - 2;
            //总页码
            if (pageNumberIndex == 0) {
                pageNum = getContext().getString(R.string.PPI_increase);
            } else {
                if (pageNumberIndex == lastPage + 1) {
                    pageNum = getContext().getString(R.string.PPI_reduce);
                } else {
                    //非首尾页的正常显示
                    pageNum = getContext().getString(R.string.PPI_pageNum, new StringBuilder(String.valueOf(pageNumberIndex))
                            .append("/").append(lastPage).toString());
                }
            }
            if (infoView != null) {
                infoView.setPageText(pageNum);
            }
        } else {
            // Without page data, only the prepared background is drawn at the origin.
            if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
                canvas.drawBitmap(this.backgroundBitmap, 0, 0, paint);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once per needsLayout request and needs bookData set. The page is centered: a
        // 1080-wide screen and an 800-wide page give offsetX 140, and a page larger than the
        // screen gets 0.
        if (needsLayout) {
            updateScreenSize();
            contentWidth = bookData.getPageWidth();
            contentHeight = bookData.getPageHeight();
            offsetX = Math.max(0, screenWidth - contentWidth) >> 1;
            offsetY = Math.max(0, screenHeight - contentHeight) >> 1;
            // Pages 640 px or taller are lifted by 15 px.
            if (contentHeight >= 640) {
                offsetY -= 15;
            }
            postInvalidate();
            needsLayout = false;
        }
    }
}
