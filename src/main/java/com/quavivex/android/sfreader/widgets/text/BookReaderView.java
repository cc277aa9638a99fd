/*
 * Lays out a loaded chapter into pages of line spans and draws one page at a time: background,
 * header title, page counter, text lines and scaled images. layoutPages walks the chapter's
 * elements and breaks text with the text paint at contentWidth. It stacks lines and images until
 * contentHeight would be exceeded, and records each line as a span of offsets into the chapter
 * text. drawPage replays the same vertical steps to paint one page. The current page is held by
 * the base view through setCurrentPage and getPendingPage, which count from 1, while the pages
 * list counts from 0; font-size and margin changes re-lay out and keep the page holding the
 * previous first character.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quavivex.android.device.BitmapLoader;
import com.quavivex.android.sfreader.util.BackgroundUtil;
import com.quavivex.android.LYReader.util.DensityUtil;
import com.quavivex.android.sfreader.util.ImageUtil;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.util.ReaderStyle;
import com.quavivex.android.sfreader.util.ThemeUtil;
import com.quavivex.book.ImageElement;
import com.quavivex.book.LineSpan;
import com.quavivex.book.Element;
import com.quavivex.book.Page;
import com.quavivex.book.TextElement;
import com.quavivex.book.parser.model.BookContent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Passes itself as the LayoutCallback in PageDrawer.drawText; its layoutText and drawHighlight
 * delegate to TextLayoutHelper.
 */
public class BookReaderView extends BaseReadView implements LayoutCallback {
    /**
     * Pages of the current layout, index 0 for page 1; replaced as a whole by layoutPages and
     * emptied by releaseCache.
     */
    private ArrayList<Page> pages;
    private Canvas cacheCanvas;
    /**
     * Offscreen RGB_565 bitmap the size of the page, reused across onDraw calls; cacheCanvas draws
     * into it.
     */
    private Bitmap cacheBitmap;
    private PageDrawer pageDrawer;
    /**
     * Chapter title drawn in the header of every page except page 1, where it is drawn centred in
     * the reserved title lines instead.
     */
    private String title2;
    /**
     * Chapter being shown; layout, drawing and the offset getters read its elements and text, and
     * onSizeReady does nothing while it is null.
     */
    BookContent content;
    /**
     * Directory passed with each image element's path to ImageUtil.loadBitmap.
     */
    private String imageBasePath;
    /**
     * Extra space above and below each text line, read from ReaderStyle; each line takes
     * lineHeight plus twice this value.
     */
    private int margin;
    /**
     * Height of one text line in layout, lineHeight + 2 * margin; drawPage advances by the same
     * sum, so both agree on where lines fall.
     */
    private int paragraphHeight;
    /**
     * Horizontal centre of the page, used as the x position of the first-page title.
     */
    private int halfWidth2;
    private boolean isPaginating = false;
    private boolean isLayoutDirty = false;

    public BookReaderView(Context context) {
        super(context);
    }

    public BookReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only forwards to the base view; it does not set title2.
     */
    @Override
    public final void setTitle(String title, String summary) {
        super.setTitle(title, summary);
    }

    @Override
    protected final void onLayoutUpdate() {
        this.halfWidth2 = this.pageWidth / 2;
        // Textured backgrounds need a decoded bitmap; plain colours leave pageBitmap null, so
        // drawPage fills with backgroundResId instead.
        if (!BackgroundUtil.isPlainColor(this.backgroundIndex)) {
            // The previous bitmap is recycled before the new one is loaded, so two full-page
            // bitmaps are not held at once.
            if ((this.pageBitmap != null) && (!this.pageBitmap.isRecycled())) {
                this.pageBitmap.recycle();
                this.pageBitmap = null;
                System.gc();
            }
            int resid = BackgroundUtil.getBackgroundRes(this.backgroundIndex);
            this.pageBitmap = loadBackground(resid);
            return;
        }
        this.pageBitmap = null;
    }

    @Override
    protected final ReaderConfig createConfig() {
        ReaderConfig config = new ReaderConfig(this);
        config.fontSize = ReaderStyle.getFontSize(this.context);
        config.fontColor = this.className.getFontColor();
        config.backgroundResId = this.className.getBackgroundKey();
        String str = PreferenceHelper.getInstance(this.context).getTypefaceName();
        config.typeface = ThemeUtil.getTypeface(str);
        // Side effect: margin is refreshed here as well, so the next layoutPages uses the current
        // line margin.
        this.margin = ReaderStyle.getLineMargin(getContext());
        return config;
    }

    public final void setImageBasePath(String basePath) {
        this.imageBasePath = basePath;
    }

    /**
     * Sets the title that drawPage draws, separately from the two-argument setTitle.
     */
    public final void setTitle(String title) {
        this.title2 = title;
    }

    public final void loadChapter(BookContent content, boolean forceNewline, int targetPage) {
        // The load is handed to LoadChapterTask through runOnMainThread rather than done on the
        // caller's thread.
        runOnMainThread(new LoadChapterTask(this, content, targetPage,
                forceNewline));
    }

    @Override
    protected final void onSizeReady() {
        // Re-layout keeps the first character of the current page, and turnPage then shows the
        // page that isTargetPage selected for it.
        if (this.content != null) {
            relayout();
            turnPage(false, getPendingPage(), false);
        }
    }

    public final void requestLayoutPage() {
        // backgroundIndexes maps the style's background key to the index compared against
        // backgroundIndex.
        int resourceId = BackgroundUtil.backgroundIndexes.get(this.className.getBackgroundKey()).intValue();
        int fontSize = ReaderStyle.getFontSize(this.context);
        int fontColor = this.className.getFontColor();
        // The background colour is stored in backgroundResId, which drawPage uses as the fill
        // colour when no background bitmap is loaded.
        int backgroundResId = this.className.getBackgroundColor();
        boolean configChanged = false;

        // Nothing is redrawn unless the background, font size, font colour or background colour
        // differs from the current value.
        if (resourceId != this.backgroundIndex) {
            configChanged = true;
        } else if (fontSize != this.fontSize) {
            configChanged = true;
        } else if (fontColor != this.fontColor) {
            configChanged = true;
        } else if (backgroundResId != this.backgroundResId) {
            configChanged = true;
        }
        if (!configChanged)
            return;

        // Only a font size change alters line breaks, so only it triggers relayout; colour and
        // background changes repaint the same pages.
        if (fontSize != this.fontSize) {
            changeBackground(resourceId);
            this.fontColor = fontColor;
            this.fontSize = fontSize;
            this.backgroundResId = backgroundResId;
            relayout();
            // If the pending page is still past the new page count after relayout, it is clamped
            // to the last page.
            if (getPendingPage() > this.pageCount) {
                setCurrentPage(this.pageCount);
            }
        } else {
            this.fontColor = fontColor;
            this.backgroundResId = backgroundResId;
            changeBackground(resourceId);
        }
        turnPage(false, getPendingPage(), false);
    }

    public final void setFontSize2(int fontSize) {
        // The same size is a no-op; otherwise the margin is re-read and onSizeReady re-lays out
        // the chapter.
        if (fontSize != this.fontSize) {
            this.fontSize = fontSize;
            this.margin = ReaderStyle.getLineMargin(getContext());
            onSizeReady();
        }
    }

    public final void refreshMargin() {
        int newMargin = ReaderStyle.getLineMargin(getContext());
        // Relayout happens only when the configured margin has changed.
        if (newMargin != this.margin) {
            this.margin = newMargin;
            onSizeReady();
        }
    }

    /**
     * Tests whether the text offset lies on this page, from the first span's start inclusive to
     * the last span's end exclusive; on a match it makes pageCount, the 1-based number of the page
     * just added, current. For example, spans covering 120..480 match offset 300 but not 480. Page
     * 1 begins with title placeholders whose start is -1, so any offset below its last end matches
     * it.
     */
    private boolean isTargetPage(Integer targetPageOffset, Page page,
            int pageCount) {
        // Negative offsets never match, so no page is selected.
        if (targetPageOffset.intValue() < 0)
            return false;
        if ((page.spans == null) || (page.spans.isEmpty()))
            return false;
        LineSpan firstSpan = page.spans.get(0);
        int start1 = firstSpan.start;
        int end1 = page.spans.get(page.spans.size() - 1).end;
        int end2 = targetPageOffset.intValue();
        if ((start1 > end2) || (end1 <= end2))
            return false;
        setCurrentPage(pageCount);
        return true;
    }

    private void relayout() {
        // The start offset is read from the old pages before layoutPages replaces them.
        int pageStartOffset = getPageStartOffset();
        layoutPages(pageStartOffset);
    }

    /**
     * Builds a new page list from content.elements for the current fontSize, margin, contentWidth
     * and contentHeight, and while doing so selects the page containing startOffset. content must
     * be set. The offsets in each LineSpan come from elementCursor, a running count that grows by
     * the characters of each text line and by one per placed image.
     */
    final void layoutPages(int startOffset) {
        ArrayList<Page> pages = new ArrayList<Page>();
        this.textPaint.setTextSize(this.fontSize);
        // lineHeight is measured again because the text size may have changed since the last
        // layout.
        this.lineHeight = measureLineHeight(this.textPaint);
        paragraphHeight = lineHeight + margin * 2;
        Page page = new Page();
        ArrayList<Element> elements = this.content.elements;
        ArrayList<Element> elements2 = new ArrayList<Element>(elements);
        // Once a page has been selected, isTargetPage is not called again.
        boolean bFindTarget = false;
        // Set after a text element while another line still fits; the next text element then
        // starts lineHeight / 3 lower.
        int bParagraphPadding = 0;
        int elementTotal = elements2.size();
        // An empty chapter yields zero pages.
        if (elementTotal > 0) {
            int elementCursor = 0;
            int verticalAdvance = 0;
            for (int elementIndex = 0; elementIndex < elementTotal; elementIndex++) {
                // The first page reserves four empty lines for the chapter title.
                if ((pages.size() == 0) && (page.spans.size() < 4)) {
                    // The check runs for each element but only fires for the first, because the
                    // page then already holds four spans.
                    for (int j = 0; j < 4; j++) {
                        // Placeholder spans use -1 for element index and offsets; drawPage and the
                        // offset getters skip them.
                        page.spans.add(new LineSpan(-1, -1, -1));
                        verticalAdvance += lineHeight;
                    }
                }
                Element element = elements2.get(elementIndex);
                String elementType = element.getType();

                if (elementType.equals("text")) {
                    String textContent = ((TextElement) element).getText();
                    // Empty text elements add no lines and do not move elementCursor.
                    if (!TextUtils.isEmpty(textContent)) {
                        if (bParagraphPadding != 0) {
                            verticalAdvance += (lineHeight / 3);
                            bParagraphPadding = 0;
                        }
                        int textLength = textContent.length();
                        int measureStart = 0;
                        while (measureStart < textLength) {
                            // breakText returns how many characters from measureStart fit in
                            // contentWidth, and that run becomes one line.
                            int count = this.textPaint.breakText(textContent.substring(measureStart), true, this.contentWidth, null);
                            measureStart += count;
                            LineSpan lineSpan = new LineSpan(elementIndex, elementCursor, elementCursor + count);
                            verticalAdvance += this.paragraphHeight;
                            // A line that would overflow closes the page and opens the next one
                            // with this line already counted. For example, with contentHeight
                            // 1000, paragraphHeight 60 and 960 used, the next line reaches 1020,
                            // so it moves to a new page at 60.
                            if (verticalAdvance > this.contentHeight) {
                                verticalAdvance = this.paragraphHeight;
                                pages.add(page);
                                if (!bFindTarget)
                                    bFindTarget = isTargetPage(Integer.valueOf(startOffset), page, pages.size());
                                page = new Page();
                            }
                            page.spans.add(lineSpan);
                            elementCursor += count;
                        }
                        // Padding is requested only while another full line would still fit on
                        // this page.
                        if (paragraphHeight + verticalAdvance <= contentHeight) {
                            bParagraphPadding = 1;
                        }
                    }
                } else if (elementType.equals("image")) {
                    // An image cancels any pending paragraph padding.
                    if (bParagraphPadding != 0)
                        bParagraphPadding = 0;

                    ImageElement imageElement = (ImageElement) element;
                    int imageHeight = imageElement.getHeight();
                    // imageBottom is where the image would end if it were placed at the current
                    // height.
                    int imageBottom = verticalAdvance + imageHeight;

                    if (imageBottom > this.contentHeight) {
                        // At height 0 an oversized image is put on a page by itself, which is
                        // closed at once, and the next element starts a new page at height 0.
                        if (verticalAdvance == 0) {
                            LineSpan lineSpan = new LineSpan(elementIndex, elementCursor, 1 + elementCursor);
                            page.spans.add(lineSpan);
                            pages.add(page);
                            if (!bFindTarget)
                                bFindTarget = isTargetPage(Integer.valueOf(startOffset), page, pages.size());
                            page = new Page();
                            verticalAdvance = 0;
                            continue;
                        }
                        // Otherwise the image moves to a new page, with its height capped at
                        // contentHeight before it is counted there.
                        if (imageHeight > contentHeight)
                            imageHeight = contentHeight;
                        pages.add(page);
                        if (!bFindTarget)
                            bFindTarget = isTargetPage(Integer.valueOf(startOffset), page, pages.size());
                        page = new Page();
                        imageBottom = imageHeight;
                    }
                    LineSpan lineSpan = new LineSpan(elementIndex, elementCursor, 1 + elementCursor);
                    page.spans.add(lineSpan);
                    // Counts the image plus one line of space below it; on a new page this is
                    // lineHeight + imageHeight, for example 40 + 300 = 340.
                    verticalAdvance = lineHeight + imageBottom;
                    elementCursor++;
                }
            }
            // The trailing page is added unless the last element already closed it and reset the
            // height to 0.
            if (verticalAdvance != 0) {
                pages.add(page);
                if (!bFindTarget)
                    bFindTarget = isTargetPage(Integer.valueOf(startOffset), page, pages.size());
            }
        }
        this.pageCount = pages.size();
        // The old list is cleared before it is replaced, so any other holder of it sees it empty.
        if (this.pages != null) {
            this.pages.clear();
        }
        this.pages = pages;
    }

    /**
     * Draws without an overlay bitmap.
     */
    @Override
    protected final void drawPageContent(Canvas canvas, int fitPageIndex) {
        drawPage(canvas, fitPageIndex, null);
    }

    /**
     * Paints page number pageIndex, counted from 1 as shown in the footer, and repeats
     * layoutPages's vertical steps so lines land where the layout placed them. overlay is passed
     * to pageDrawer.drawOverlay after the content. pageDrawer must be set whenever there is a page
     * to draw.
     */
    private void drawPage(Canvas canvas, int pageIndex, Bitmap overlay) {
        Paint localPaint = new Paint();
        Bitmap background = this.pageBitmap;
        if ((background != null) && (!background.isRecycled())) {
            BitmapLoader.drawBackground(canvas, background, pageWidth, pageHeight, this.bgPaint);
        } else {
            localPaint.reset();
            localPaint.setColor(this.backgroundResId);
            canvas.drawRect(0.0F, 0.0F, pageWidth, pageHeight, localPaint);
        }
        this.textPaint.setAntiAlias(true);
        // The header uses headerHeight as its text size, and its font metrics also place the first
        // body line and the footer.
        this.textPaint.setTextSize(this.headerHeight);
        this.textPaint.setColor(this.fontColor);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetricsInt fontMetrics = this.textPaint.getFontMetricsInt();
        int boldHeight = fontMetrics.bottom - fontMetrics.top;
        // Body lines start one header line below topBarHeight.
        int currentY = this.topBarHeight + boldHeight;
        int topBarTop = this.topBarHeight - this.horizontalPadding;
        // Page 1 gets its title in the body instead of the header.
        if (pageIndex != 1) {
            canvas.drawText(ellipsize(this.textPaint, this.title2), pagePadding, topBarTop, this.textPaint);
        }
        // footerOffset is computed from header-size metrics, before the text size switches to
        // 14dip.
        int footerOffset = pageHeight - pagePadding - fontMetrics.bottom;
        int pageTotal = this.pageCount;
        this.textPaint.setTextSize(DensityUtil.dip2px(14.0F));
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        String footerTotal = pageIndex + "/" + pageTotal;
        canvas.drawText(footerTotal, pagePadding, footerOffset, this.textPaint);
        // Body text is drawn at fontSize, the size layoutPages measured with.
        this.textPaint.setTextSize(this.fontSize);
        // Converts the 1-based number to a list index; 0 stays 0 and so shows the first page.
        if (pageIndex > 0) {
            pageIndex--;
        }
        // A page past the end draws only background, header and footer.
        if (this.pages != null && pageIndex <= this.pageCount - 1) {
            ArrayList<Element> elements = this.content.elements;
            Page currentPage = this.pages.get(pageIndex);
            String pageText = this.content.text.toString();
            pageDrawer.prepare(textPaint, pageIndex);
            int paragraphPadding = 0;
            for (int lineIndex = 0; lineIndex < currentPage.spans.size(); lineIndex++) {
                LineSpan currentSpan = currentPage.spans.get(lineIndex);
                if (currentSpan.elementIndex == -1) {
                    // On the first page the title is drawn at the third of the four reserved
                    // lines, centred at halfWidth2.
                    if ((pageIndex == 0) && (2 == lineIndex)) {
                        float titleTop = currentY - lineHeight;
                        int titleWidth = pageWidth - pagePadding - textMargin;
                        TextLayoutHelper.drawTitle(canvas, title2, halfWidth2, titleTop, textPaint, titleWidth);
                    }
                    currentY += lineHeight;
                } else {
                    Element currentElement = elements.get(currentSpan.elementIndex);
                    String currentType = currentElement.getType();

                    if (currentType.equals("text") && !TextUtils.isEmpty(((TextElement) currentElement).getText())) {
                        // Mirrors layoutPages's paragraph padding, so text lines stay aligned with
                        // the layout.
                        if (paragraphPadding != 0) {
                            currentY += lineHeight / 3;
                            paragraphPadding = 0;
                        }
                        int charLeft = pagePadding;
                        int elementLineWidth = this.contentWidth;
                        int lineTop = currentY + this.margin;
                        // The span's end is exclusive, so end - 1 is passed as the last character;
                        // this view is also passed as the callback used for measuring and
                        // highlighting.
                        pageDrawer.drawText(canvas, pageText, currentSpan.start, currentSpan.end - 1, charLeft, lineTop, textPaint, elementLineWidth, this);
                        currentY += lineHeight + this.margin * 2;
                        // The next text element gets the lineHeight / 3 gap when this span reached
                        // the element's end offset.
                        paragraphPadding = currentElement.getEndOffset() == currentSpan.end ? 1 : paragraphPadding;
                    } else if (currentType.equals("image")) {
                        if (paragraphPadding != 0) {
                            paragraphPadding = 0;
                        }
                        ImageElement imageNode = (ImageElement) currentElement;
                        int imageHeight;
                        drawImage:
                        {
                            // A missing node, or one without a path, takes no height; only
                            // lineHeight is added below it.
                            if (imageNode == null) {
                                imageHeight = 0;
                            } else {
                                Bitmap imageBitmap = imageNode.getBitmap();
                                if ((imageBitmap == null) || (imageBitmap.isRecycled())) {
                                    if (TextUtils.isEmpty(imageNode.getPath())) {
                                        imageHeight = 0;
                                        break drawImage;
                                    }
                                    // A loaded bitmap is cached on the node for later draws; if
                                    // loading fails, a bundled resource is decoded and used for
                                    // this draw only.
                                    imageBitmap = ImageUtil.loadBitmap(imageBasePath, imageNode.getPath());
                                    if (imageBitmap == null) {
                                        imageBitmap = BitmapFactory.decodeResource(getResources(), 2130837884);
                                    } else {
                                        imageNode.setBitmap(imageBitmap);
                                    }
                                }
                                int fitWidth = imageNode.getWidth();
                                int intrinsicHeight = imageNode.getHeight();
                                int bitmapWidth = imageBitmap.getWidth();
                                int bitmapHeight = imageBitmap.getHeight();
                                int displayWidth = pageWidth;
                                // The available height runs from currentY to the bottom of the
                                // content area, which lies topBarHeight below the top.
                                imageHeight = contentHeight + topBarHeight - currentY;
                                RectF destRect = new RectF();
                                // Fit the declared image size into the remaining page space.
                                if (fitWidth <= displayWidth && intrinsicHeight <= imageHeight) {
                                    imageHeight = intrinsicHeight;
                                } else if (fitWidth - displayWidth > intrinsicHeight - imageHeight) {
                                    imageHeight = intrinsicHeight * displayWidth / fitWidth;
                                    fitWidth = displayWidth;
                                } else {
                                    // Otherwise height is the limit, and the width scales by the
                                    // available height over the declared height.
                                    fitWidth = fitWidth * imageHeight / intrinsicHeight;
                                }
                                // Fit the bitmap into that area; bitmapHeight becomes the drawn height.
                                if (bitmapWidth <= fitWidth && bitmapHeight <= imageHeight) {
                                    // Continuing the example, a 400x300 bitmap fits inside 480x360
                                    // and is drawn at its own size.
                                    fitWidth = bitmapWidth;
                                } else if (bitmapWidth - fitWidth > bitmapHeight - imageHeight) {
                                    // When width overflows more, the drawn height scales to
                                    // fitWidth and fitWidth is kept.
                                    bitmapHeight = bitmapHeight * fitWidth / bitmapWidth;
                                } else {
                                    fitWidth = bitmapWidth * imageHeight / bitmapHeight;
                                    bitmapHeight = imageHeight;
                                }
                                // Subtraction binds tighter than >>, so this is (imageHeight -
                                // bitmapHeight) / 2: it centres the drawn height inside the
                                // fitted height, e.g. (600 - 300) >> 1 = 150, clamped at 0.
                                int top = imageHeight - bitmapHeight >> 1;
                                if (top < 0)
                                    top = 0;
                                canvas.save();
                                // leftX centres the drawn width on the page the same way, e.g.
                                // (480 - 400) >> 1 = 40; with top (360 - 300) >> 1 = 30, the
                                // bitmap covers 40..440 across and currentY + 30..currentY + 330
                                // down.
                                int leftX = pageWidth - fitWidth >> 1;
                                if (leftX < 0)
                                    leftX = 0;
                                int topBase = top + currentY;
                                Rect sourceRect = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                                destRect.set(leftX, topBase, leftX + fitWidth, topBase + bitmapHeight);
                                canvas.drawBitmap(imageBitmap, sourceRect, destRect, this.bitmapPaint);
                                canvas.restore();
                            }
                        }
                        // The cursor moves down by the fitted area height plus one line.
                        currentY += imageHeight + lineHeight;
                    }
                }
            }
            PageDrawer localPageDrawer = this.pageDrawer;
            // The overlay is drawn last, on top of the page content.
            localPageDrawer.drawOverlay(canvas, overlay);
        }
    }

    /**
     * With a ready pageDrawer, the pending page is rendered into the cached bitmap and copied to
     * the screen; otherwise the cache is dropped and the base view draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        boolean hasPageDrawer = pageDrawer != null;
        if (hasPageDrawer)
            hasPageDrawer = pageDrawer.isReady();
        if (hasPageDrawer) {
            releaseRenderer();
            // The cache is created only when it is missing or the page size has changed.
            if (this.cacheBitmap == null || this.cacheBitmap.getWidth() != this.pageWidth
                    || this.cacheBitmap.getHeight() != this.pageHeight) {
                this.cacheBitmap = Bitmap.createBitmap(this.pageWidth,
                        this.pageHeight, Bitmap.Config.RGB_565);
                this.cacheCanvas = new Canvas(this.cacheBitmap);
            }
            // Clearing removes the previous page's pixels before redrawing.
            this.cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            int pendingPage = getPendingPage();
            Bitmap cacheBitmap = this.cacheBitmap;
            // The cache bitmap is also handed to drawPage as its overlay argument.
            drawPage(cacheCanvas, pendingPage, cacheBitmap);
            canvas.drawBitmap(cacheBitmap, 0.0F, 0.0F, null);
        } else {
            this.cacheCanvas = null;
            this.cacheBitmap = null;
            super.onDraw(canvas);
        }
    }

    /**
     * Releases the chapter's resources and empties the page list.
     */
    @Override
    protected final void releaseCache() {
        if (this.content != null) {
            this.content.release();
        }
        if (this.pages != null) {
            this.pages.clear();
        }
    }

    /**
     * Returns the chapter-text offset of the first real line on the pending page, skipping title
     * placeholders with start -1. Falls back to 1 when there are no pages, when the page is out of
     * range, or when it holds only placeholders.
     */
    public final int getPageStartOffset() {
        if ((this.pages == null) || (this.pages.isEmpty()))
            return 1;
        // getPendingPage counts from 1, while pages counts from 0.
        int pageIndex = getPendingPage() - 1;
        if ((pageIndex < 0) || (pageIndex >= this.pages.size()))
            return 1;
        Page page = this.pages.get(pageIndex);
        if (page.spans != null)
            for (int i = 0; i < page.spans.size(); i++) {
                LineSpan lineSpan = page.spans.get(i);
                if (lineSpan.start >= 0)
                    return lineSpan.start;

            }
        return 1;
    }

    /**
     * Returns the chapter's own StringBuilder rather than a copy, or null when no chapter is
     * loaded.
     */
    public final StringBuilder getTextBuffer() {
        if (this.content != null)
            return this.content.text;
        return null;
    }

    /**
     * Like getPageStartOffset, but scans back from the last span for the first end that is not -1,
     * giving the exclusive end offset of the page's text.
     */
    public final int getPageEndOffset() {
        if ((this.pages == null) || (this.pages.isEmpty()))
            return 1;
        int pageIndex = getPendingPage() - 1;
        if ((pageIndex < 0) || (pageIndex >= this.pages.size()))
            return 1;
        Page page = this.pages.get(pageIndex);
        if (page.spans != null)
            for (int i = page.spans.size() - 1; i >= 0; i--) {
                LineSpan lineSpan = page.spans.get(i);
                if (lineSpan.end >= 0)
                    return lineSpan.end;
            }
        return 1;
    }

    /**
     * Returns the text of only the first real line on the pending page, or an empty string when
     * there is none.
     */
    public final String getPageText() {
        if ((this.pages == null) || (this.pages.isEmpty()))
            return "";
        int pageIndex = getPendingPage() - 1;
        if ((pageIndex < 0) || (pageIndex >= this.pages.size()))
            return "";
        Page page = this.pages.get(pageIndex);
        LineSpan firstLine = null;
        if (page.spans != null) {
            int i = 0;
            while (true) {
                if (i >= page.spans.size())
                    break;
                firstLine = page.spans.get(i);
                if (firstLine.start >= 0)
                    break;
                i++;
            }
        }
        // The null and sign checks cover a page whose spans are all placeholders.
        if (firstLine != null && firstLine.start >= 0) {
            StringBuilder sb = this.content.text;
            int start = firstLine.start;
            int end = firstLine.end;
            return sb.substring(start, end);
        }
        return "";
    }

    /**
     * Must be called before any page is drawn; it also gives the drawer a TitleViewHandler built
     * on this view.
     */
    public final void setPageDrawer(PageDrawer handler) {
        this.pageDrawer = handler;
        TitleViewHandler handler2 = new TitleViewHandler(this);
        this.pageDrawer.setTitleHandler(handler2);
    }

    /**
     * Passes highlight drawing unchanged to TextLayoutHelper.
     */
    @Override
    public final void drawHighlight(Canvas canvas, String text, int paraStart, int paraEnd, int p4, Paint paint, HashMap<Integer, RectF> map) {
        TextLayoutHelper.drawHighlight(canvas, text, paraStart, paraEnd, p4, paint, map);
    }

    /**
     * Measures the range with TextLayoutHelper, then fits the result to screenWidth.
     */
    @Override
    public final LayoutResult layoutText(String text, int start, int end, int padding, int pageHeight, Paint paint, int screenWidth) {
        LayoutResult result = TextLayoutHelper.measure(text, start, end, padding, pageHeight, paint);
        TextLayoutHelper.fit(text, end, padding, screenWidth, result);
        return result;
    }
}
