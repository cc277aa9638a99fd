/*
 * Paginates a chapter's text into fixed-height pages and draws one page at a time. splitLines cuts
 * the text into LineRange character ranges, using measured widths and paragraph separators.
 * mergeParagraphLines then adds four leading title rows and blank rows between paragraphs, and
 * drops blanks that would open a page. compose turns the rows into linesPerPage and pageCount and
 * picks the page holding a given character. text, lines, linesPerPage and currentLineIndex are
 * shared by all of these, so each refresh reads the page's first character before recomposing and
 * uses it to land on the same text afterwards.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quavivex.android.device.BitmapLoader;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.android.sfreader.util.BackgroundUtil;
import com.quavivex.android.LYReader.util.DensityUtil;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.util.ReaderStyle;
import com.quavivex.text.LineRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The view passes itself to pageListener2.drawLine, which gives the listener access to the
 * TextLayoutHandler methods at the bottom of the class.
 */
public class BookTextView extends BaseReadView implements TextLayoutHandler {

    private static final String TAG = BookTextView.class.getSimpleName();

    /**
     * Half the view width, refreshed in onLayoutUpdate and used to center the chapter title on
     * page 1.
     */
    private int centerX;

    /**
     * 每页行数
     */
    private int linesPerPage;

    /**
     * 行间距
     */
    private float linePadding;

    /**
     * Whole chapter text; every LineRange in lines indexes into it, so replacing it must be
     * followed by a relayout, as setContent does.
     */
    StringBuilder text = new StringBuilder();

    /**
     * Used only to draw the scaled background bitmap; textPaint is reset and reconfigured several
     * times per page instead.
     */
    private Paint textPaint2 = new Paint();

    /**
     * 分行列表
     */
    private ArrayList<LineRange> lines = new ArrayList<LineRange>();

    /**
     * 处理页内容时的当前行
     */
    private int currentLineIndex;

    /**
     * Chapter title drawn in the header of every page after the first and in the reserved title
     * row of page 1.
     */
    private String title3 = "";

    // 字类型缓存
    private byte[] charTypeCache = new byte[65535];

    private Context context2;

    public BookTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context2 = context;
    }

    public BookTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context2 = context;
    }

    public BookTextView(Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public final void setTitle(String groupTitle, String chapterTitle) {
        super.setTitle(groupTitle, chapterTitle);
    }

    /**
     * Sets only the title this view draws; the two-argument overload stores its titles in the base
     * class instead.
     */
    public final void setTitle(String chapterTitle) {
        this.title3 = chapterTitle;
    }

    /**
     * Returns the text of one non-blank row on or near the pending page. It starts at the page's
     * first row, or the last row if that lies outside lines, and walks forward past blank rows. If
     * it runs off the end it restarts at the row before the start and walks backward. Example:
     * with 10 lines per page, page 3 starts at row 20; if rows 20 and 21 are blank, row 22 is
     * returned.
     */
    public final String requestLayoutPage() {
        if (lines.isEmpty()) {
            return "";
        }
        int pendingPage = getPendingPage();
        int offsetLine = (pendingPage - 1) * linesPerPage;
        if ((offsetLine > lines.size() - 1) || (offsetLine < 0)) {
            offsetLine = lines.size() - 1;
        }
        int i = offsetLine;
        LineRange lineRange = null;
        while (i >= 0 && i < lines.size()) {
            lineRange = lines.get(i);
            if (lineRange.end != -1) {
                break;
            }
            // While i is at or past offsetLine the walk is still forward; once it is reset below
            // offsetLine every step goes backward.
            if (i >= offsetLine) {
                i++;
            } else {
                i--;
            }
            if (i == lines.size()) {
                i = offsetLine - 1;
            }
        }
        // LineRange ends are inclusive, hence the +1 for substring's exclusive end.
        int st = lineRange.start, ed = lineRange.end + 1;
        return text.substring(st, ed);
    }

    public final StringBuilder getText() {
        return text;
    }

    /**
     * 获取当前页面第一个字在文章中的位置
     */
    public final int getPageStartIndex() {
        // Falls back to 1 when nothing is laid out; compose treats a word index of 1 as the start
        // of the text and keeps the current page.
        if (lines.isEmpty()) {
            return 1;
        }
        // Row window of the pending page: page 2 at 20 lines per page covers rows 20..39, clipped
        // to the last row.
        int startLine = (getPendingPage() - 1) * linesPerPage;
        int endLine = startLine + linesPerPage - 1;
        if (endLine > lines.size() - 1) {
            endLine = lines.size() - 1;
        }
        LineRange lineRange = null;
        if (startLine < 0 || startLine >= lines.size()) {
            return 1;
        }
        // The first non-blank row wins; its start is the page's first character.
        for (int i = startLine; i <= endLine; i++) {
            lineRange = lines.get(i);
            if (lineRange.end != -1) {
                break;
            }
        }
        return (lineRange == null) ? 1 : lineRange.start;
    }

    /**
     * 获取当前页最后一个字在文章中的位置
     */
    public final int getPageEndIndex() {
        if (lines.isEmpty()) {
            return 1;
        }
        int startLine = (getPendingPage() - 1) * linesPerPage;
        int endLine = startLine + linesPerPage - 1;
        if (endLine > lines.size() - 1) {
            endLine = lines.size() - 1;
        }
        LineRange lineRange = null;
        // Scans backward, so the result is the inclusive end of the last non-blank row on the
        // page.
        for (int i = endLine; i >= startLine; i--) {
            lineRange = lines.get(i);
            if (lineRange.end != -1) {
                break;
            }
        }
        return (lineRange == null) ? 1 : lineRange.end;
    }

    /**
     * 空行处理
     */
    private void mergeParagraphLines() {
        if (lines.size() == 0 || lines.size() == 0) {
            return;
        }
        // Rows are rebuilt into emptyList and copied back at the end; rows marked -2 below are
        // left out because only -1 and non-negative ends are copied.
        LinkedList<LineRange> emptyList = new LinkedList<LineRange>();
        // The four leading blank rows reserve space for the chapter title, which drawPageContent
        // puts in row 2 of page 1; currentLineIndex moves down with them.
        if (lines.get(0).end != -1) {
            // 第一行不是空行则在首行前加上空行
            for (int i = 0; i < 4; i++) {
                emptyList.add(0, new LineRange(-1, -1));
            }
            currentLineIndex += 4;
        }
        for (int index = 0; index < lines.size(); index++) {
            LineRange line = lines.get(index);
            if (line.end == -1) {
                emptyList.add(line);
            }
            if (line.end >= 0) {
                emptyList.add(line);
                // 段落标记
                char paraLabel = text.charAt(line.end);
                // 是否是翻页边界字的标记
                boolean isPageEdge = (emptyList.size() % linesPerPage == 0);
                // The last row has no following row to inspect.
                if (index != lines.size() - 1) {
                    // 下一行是否空行
                    boolean nextImage = lines.get(index + 1).end == -1;
                    // Handles a row that fills a page exactly. With 20 lines per page, once
                    // emptyList reaches 20 or 40 rows, a following blank row is marked -2 so the
                    // next page doesn't open with a gap.
                    if (isPageEdge) {
                        // 如果是翻页边界，下一行的空行舍去
                        if (nextImage) {
                            lines.get(index + 1).end = -2;
                            // The dropped row lay before the remembered line, so that line moves
                            // up by one.
                            if (emptyList.size() < currentLineIndex) {
                                currentLineIndex--;
                            }
                        }
                    } else {
                        // A paragraph end followed directly by text gets a blank row after it; the
                        // remembered line shifts down if it is at or after that position.
                        if (!nextImage) {
                            if ((paraLabel == '\n')
                                    || (paraLabel == '\u2029')) {
                                // 不是边界且是换行符且下一行不是空行则加上空行
                                if (emptyList.size() - 1 <= currentLineIndex) {
                                    currentLineIndex++;
                                }
                                emptyList.add(new LineRange(-1, -1));
                            }
                        }
                    }
                }
            }
        }
        lines.clear();
        lines.addAll(emptyList);
    }

    private void relayoutAt(int wordIndex) {
        compose(wordIndex, true);
    }

    /**
     * 排版
     */
    private void compose(int wordIndex, boolean force) {
        long time = System.currentTimeMillis();
        Logger.debug(TAG, "composing");
        // currentLineIndex is rebuilt from scratch: either branch below may set it to the row
        // holding wordIndex, and mergeParagraphLines then shifts it.
        currentLineIndex = 0;
        // 计算行高
        float textHeight = measureLineHeight(textPaint);
        lineHeight = (int) textHeight;
        // Each row takes the text height plus padding above and below, the same step
        // drawPageContent advances by. Example: textHeight 40 and linePadding 5 give 50 px per
        // row, so a contentHeight of 1000 gives 20 lines per page.
        int lh = (int) (this.linePadding * 2 + textHeight);
        Logger.info(TAG, "text height " + textHeight + "; lineHeight "
                + lineHeight);
        linesPerPage = contentHeight / lh;
        // Without force, the existing rows are reused and only searched for the row containing
        // wordIndex; with force, the text is split again.
        if (!force) {
            int index = 0;
            // wordIndex comes from getPageStartIndex and is already a 0-based character index.
            int wi = wordIndex;
            for (; index < lines.size(); index++) {
                LineRange line = lines.get(index);
                if (wi <= line.end && wi >= line.start) {
                    currentLineIndex = index;
                    break;
                }
            }
        } else {
            splitLines(wordIndex);
        }
        // 合并段落边界空行
        mergeParagraphLines();
        // 获得总页数
        pageCount = lines.size() / linesPerPage;
        // Rounds up: 45 rows at 20 per page give 3 pages.
        if (lines.size() % linesPerPage != 0) {
            pageCount++;
        }
        // A word index of 1 leaves the caller's page alone. Otherwise the remembered row picks the
        // page: row 45 at 20 per page gives page 3, clamped to pageCount.
        if (wordIndex != 1) {
            // 除以行数算出当前行属于哪一页
            int targetPage = currentLineIndex / linesPerPage + 1;
            setCurrentPage(targetPage > pageCount ? pageCount : targetPage);
        }
        Logger.info(TAG, "current page: " + getPendingPage()
                + "; goto line: " + currentLineIndex + "; word index: "
                + wordIndex);
        time = System.currentTimeMillis() - time;
        Logger.debug(TAG, "composing time =" + time + " size=" + lines.size());
    }

    /**
     * 拆分句子的方法
     *
     * @param wordIndex 当前页在文章中的位置（字数位置）
     */
    private void splitLines(int wordIndex) {
        long time = System.currentTimeMillis();
        Logger.debug(TAG, "splitLineList, wordIndex: " + wordIndex);
        // Shifts a positive wordIndex down by one before comparing it with 0-based character
        // offsets.
        if (wordIndex > 0) {
            wordIndex--;
        }
        /** 当前行起始位置 */
        int lineStart = 0;
        // 内存中读取的文章内容
        String allText = text.toString();
        // Rows are rebuilt from scratch on every split.
        lines.clear();
        int len = allText.length();
        Logger.debug(TAG, "get Reader Style len: " + len);

        char c = 0;

        // 总宽度
        int w = contentWidth;

        // 每行已占字宽度
        int widthCounter = 0;

        // One width shared by every OTHER_LETTER character, measured from the first one met; -1
        // means not yet measured.
        int spaceWidth = -1;
        // 字与字宽度的缓存
        short[] mCharWidthCache = new short[65535];
        for (int i = 0; i < len; i++) {
            c = allText.charAt(i);
            // A separator closes the row including itself, so the row's end points at the
            // separator; drawPageContent and mergeParagraphLines both inspect that last character.
            if ((c == '\n')
                    || (c == '\u2029')) {
                // 如果当前字符为段落结尾
                lines.add(new LineRange(lineStart, i));
                if ((wordIndex >= lineStart) && (wordIndex <= i)) {
                    // Stores the row count after the add, which is one past the index of the row
                    // holding wordIndex.
                    currentLineIndex = lines.size();
                }
                // 重置消耗宽度
                widthCounter = 0;
                // 开始另起一行
                lineStart = i + 1;
                // 忽略此字
                continue;
            }
            // 取得当前字符所在类型
            byte type = charTypeCache[c];
            // charTypeCache lives on the view, so types stay cached across splits; a cached 0
            // counts as not cached and is recomputed.
            if (type == 0) {
                type = (byte) Character.getType(c);
                charTypeCache[c] = type;
            }
            // 其他字母类（如汉字）统一使用第一次测量的宽度
            if (type == Character.OTHER_LETTER) {
                if (spaceWidth == -1) {
                    spaceWidth = (int) textPaint.measureText(String.valueOf(c));
                }
                widthCounter += spaceWidth;
            } else {
                // 取得当前字符宽度
                int ww = mCharWidthCache[c];
                // Widths are cached only for this call; a zero entry is measured again.
                if (ww == 0) {
                    ww = (int) textPaint.measureText(String.valueOf(c));
                    mCharWidthCache[c] = (short) ww;
                }
                // 字数内容叠加
                widthCounter += ww;
            }
            // 当叠加后行宽大于设定的行宽
            if (widthCounter > w) {
                // 另起一行
                widthCounter = 0;
                // 当前行字数位置i-1，下一行第一个字指向i
                int lineEnd = i - 1;
                // When the very first character overflows, the row ends at that character itself,
                // so the loop still moves forward.
                if (lineEnd < 0) {
                    lineEnd = i;
                }
                // Overflow ends the row before the current character. With width 100 and 30 px
                // characters, the fourth character brings the count to 120, so the row ends at the
                // third, and resetting i to lineEnd makes the loop measure the fourth again in the
                // new row.
                lines.add(new LineRange(lineStart, lineEnd));
                // 如果当前传过来的字位置在此行范围内，把行数、页数重新标记
                if ((wordIndex >= lineStart) && (wordIndex <= lineEnd)) {
                    currentLineIndex = lines.size();
                }
                // 开始另一行
                lineStart = i;
                // 在新行中重新计算当前字的宽度
                i = lineEnd;
            }
        }
        // Text after the last separator or break still needs a row: a final row runs from
        // lineStart through the last character, or covers the whole text if no row was made.
        if (lineStart >= len) {
            lineStart = len - 1;
        }
        if ((lines.size() == 0) && (len > 0)) {
            LineRange lineRange = new LineRange(lineStart, len - 1);
            lines.add(lineRange);
        } else {
            if ((lines.size() > 0) && (lines.get(lines.size() - 1).end < len - 1)) {
                LineRange lineRange = new LineRange(lineStart, len - 1);
                lines.add(lineRange);
            }
            time = System.currentTimeMillis() - time;
            Logger.debug(TAG, "splitLineList time =" + time + " size=" + text.length());
        }
    }

    /**
     * 设置要阅读的文章内容
     *
     * @param source       文章内容
     * @param isPageChange 是否是翻页设置内容 或者章节切换
     * @param pageStart    当前页面第一个字在文章中的位置（字数位置，初始状态一般从1开始）
     */
    public final void setContent(String source, boolean isPageChange,
                                 int pageStart) {
        // New text makes every existing row stale, so the page is reset to 1 and the text is split
        // again with force before the page is turned.
        text = new StringBuilder(source);
        // 重置当前页为1
        setCurrentPage(1);
        // 重排文章信息
        relayoutAt(pageStart);
        // 重绘当前页码显示页
        turnPage(isPageChange, getPendingPage(), true);
    }

    /**
     * 设置字体大小
     */
    @Override
    public final void setFontSize(int fontSize) {
        // Only a real change triggers a new split; padding is re-read too because the row height
        // depends on both.
        if (fontSize != this.fontSize) {
            this.linePadding = ReaderStyle.getLinePadding(getContext());
            this.fontSize = fontSize;
            textPaint.setTextSize(this.fontSize);
            refresh(true);// recompose
        }
    }

    /**
     * 根据屏幕密度判断是否调整间距
     */
    public final void checkDisplayScale() {
        // Only the padding changed, so the existing rows are kept and compose only recomputes
        // lines per page and the page count.
        int padding = ReaderStyle.getLinePadding(getContext());
        if (padding != linePadding) {
            this.linePadding = padding;
            refresh(false);// recompose
        }
    }

    @Override
    protected final void onSizeReady() {
        // A new view size changes the usable width, so the text is split again.
        refresh(true);
    }

    /**
     * 判断整页分行标识
     */
    private void refresh(boolean isReLayout) {
        // The visible page's first character is captured before compose changes linesPerPage and
        // the rows, so the view lands on the page that still shows it.
        int currentPageStart = getPageStartIndex();

        compose(currentPageStart, isReLayout);
        turnPage(false, getPendingPage(), false);
    }

    /**
     * 页面配置更新
     */
    @Override
    protected final ReaderConfig createConfig() {
        ReaderConfig config = new ReaderConfig(this);
        config.textStyle = className.getTextStyle();
        config.fontColor = className.getFontColor();
        config.themeName =  className.getThemeName();
        config.background = BackgroundUtil.resolveBackground(PreferenceHelper.getInstance(context2).getReadBackground());
        // Side effect: linePadding is reloaded here so the row height matches the current style.
        linePadding = ReaderStyle.getLinePadding(getContext());
        return config;
    }

    @Override
    protected final void onLayoutUpdate() {
        centerX = viewWidth / 2;
        // Image backgrounds replace pageBitmap, recycling the old one first; plain-color
        // backgrounds clear it, so drawPageContent fills with backgroundResId instead.
        if (!BackgroundUtil.isPlainColor(backgroundIndex)) {
            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                pageBitmap.recycle();
                pageBitmap = null;
                System.gc();
            }
            pageBitmap = loadBackground(BackgroundUtil.getBackgroundRes(backgroundIndex));
        } else {
            pageBitmap = null;
        }

        // Lets the render listener react after the sizes and background are updated.
        if (pageListener2 != null) {
            pageListener2.onLayoutChanged();
        }
    }

    /**
     * 根据当前设置更新阅读样式
     */
    public final void onSettingsChanged() {
        // Each value is read from the current settings and compared with the applied one; nothing
        // is redrawn if all of them match.
        int freshBackgroundIndex = BackgroundUtil.backgroundIndexes.get(className.getThemeName());
        int freshFontSize = ReaderStyle.getFontSize(context2);
        int freshFontColor = className.getFontColor();
        int freshBackgroundResId = className.getBackgroundColor();
        boolean changed = (freshBackgroundIndex != backgroundIndex)
                || (freshFontSize != fontSize)
                || (freshFontColor != fontColor)
                || (freshBackgroundResId != backgroundResId);
        if (changed) {
            // A font size change splits the text again at the current page's first character and
            // clamps the page if the text got shorter; color or background changes need only a
            // redraw.
            if (freshFontSize != fontSize) {
                changeBackground(freshBackgroundIndex);
                fontColor = freshFontColor;
                backgroundResId = freshBackgroundResId;
                fontSize = freshFontSize;
                textPaint.setTextSize(fontSize);
                compose(getPageStartIndex(), true);
                int currentPage = getPendingPage();
                if (currentPage > pageCount) {
                    setCurrentPage(pageCount);
                }
            } else {
                fontColor = freshFontColor;
                backgroundResId = freshBackgroundResId;
                changeBackground(freshBackgroundIndex);
            }
            turnPage(false, getPendingPage(), false);
        }
    }

    @Override
    protected final void releaseCache() {
        // With no rows, the page index methods return their fallbacks until the next compose.
        lines.clear();
    }

    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;

    @Override
    protected void onDraw(Canvas canvas) {
        // In texture mode the page is rendered into an offscreen RGB_565 bitmap that the
        // listener's onPageEnd also receives, then copied to the window; otherwise the base class
        // draws and the cache is dropped.
        boolean useTextureForDrawing = pageListener2 != null ? pageListener2.isTextureMode() : false;
        if (useTextureForDrawing) {
            releaseRenderer();
            //创建缓存
            if (cacheBitmap == null || cacheBitmap.getWidth() != pageWidth
                    || cacheBitmap.getHeight() != pageHeight) {
                // Created at pageWidth by pageHeight and reused until the page size changes.
                cacheBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
                cacheCanvas = new Canvas(cacheBitmap);
            }

            //绘制页内容到纹理上
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawPageContent(cacheCanvas, getPendingPage(), cacheBitmap);

            //绘制缓存到窗口上
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        } else {
            cacheBitmap = null;
            cacheCanvas = null;
            super.onDraw(canvas);
        }
    }

    /**
     * 渲染监听器
     */
    private TextRenderListener pageListener2;

    /**
     * A callback wrapping this view is installed on the listener right away, so the listener must
     * not be null.
     */
    public final void setPageListener(TextRenderListener pageListener) {
        this.pageListener2 = pageListener;
        this.pageListener2.setCallback(new TextRenderCallback(this));
    }

    /**
     * 绘制页内容
     */
    @Override
    protected final void drawPageContent(Canvas canvas, int pendingPage) {
        // The base-class path has no texture target, so onPageEnd receives null.
        drawPageContent(canvas, pendingPage, null);
    }

    private void drawPageContent(Canvas canvas, int currentPage,
                                 Bitmap textureBitmap) {
        // These locals shadow the content-size fields with the full view size for the background
        // and header; the body loop passes the field contentWidth to drawLine.
        int contentWidth = viewWidth;
        int contentHeight = viewHeight;
        canvas.save();
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            Logger.info(TAG, "get page bitmap bgBitmap is not null");
            BitmapLoader.drawScaled(canvas, pageBitmap, contentWidth, contentHeight, textPaint2);
        } else {
            // textPaint is shared by the background fill, the header and footer, and the body
            // text, so it is reset before each use.
            textPaint.reset();
            textPaint.setColor(backgroundResId);
            canvas.drawRect(0, 0, contentWidth, contentHeight, textPaint);
        }

        // 画页面头部（页面标题名称）和尾部（页码）
        Logger.info(TAG, "draw page header and footer");

        int headerDrawY = topBarHeight;
        textPaint.reset();
        textPaint.setColor(fontColor);
        // 页头字体大小
        textPaint.setTextSize(DensityUtil.dip2px(14.0F));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);

        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        int headerY = headerDrawY - horizontalPadding;
        // Page 1 shows the title in its reserved blank row instead of the header.
        if (currentPage != 1) {
            //避免当前页为第一页时显示标题
            String tt = ellipsize(textPaint, title3);
            canvas.drawText(tt, pagePadding, headerY,
                    textPaint);
        }
        // 计算页面尾部的Y坐标
        int footerY = (viewHeight - textMargin) - fmi.bottom;
        // The footer reads current/total, for example 3/12, drawn at the left margin and raised
        // from the bottom by the font's descent.
        int totalPage = pageCount;
        // 页码靠左显示
        textPaint.setTextAlign(Paint.Align.LEFT);
        String page = currentPage + "/" + totalPage;
        canvas.drawText(page, textMargin, footerY, textPaint);
        canvas.restore();

        Logger.info(TAG, "draw page content");
        String pageText = text.toString();
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(fontColor);
        fmi = textPaint.getFontMetricsInt();
        // top is negative and bottom positive, so textHeight is minus the full font height and
        // drawY starts one font height below the top bar. Example: top -30 and bottom 8 give
        // textHeight -38, so the first drawY is topBarHeight + 38.
        final int textHeight = fmi.top - fmi.bottom;
        int drawX = pagePadding;
        float drawY = topBarHeight - textHeight;
        // Rows of this page: page 2 at 20 per page covers rows 20..39, clipped to the row count.
        int startLine = (currentPage - 1) * linesPerPage;
        int endLine = (startLine + linesPerPage);
        if (endLine > lines.size()) {
            endLine = lines.size();
        }

        if (pageListener2 != null) {
            pageListener2.onPageStart(textPaint, currentPage - 1);
        }

        canvas.save();
        for (int index = startLine; index < endLine; index++) {
            LineRange line = lines.get(index);
            // Each row is drawn at drawY plus padding, and the next row starts lineHeight plus
            // another padding later, the same step compose divides by.
            float lineDrawY = drawY + linePadding;

            if (line.end != -1) {
                int lineStart = line.start;
                int lineEnd = line.end;
                if (pageListener2 != null) {
                    pageListener2.drawLine(canvas, pageText, lineStart, lineEnd, drawX,
                            (int) lineDrawY, textPaint, this.contentWidth, this);
                } else {
                    //绘制文本
                    char lastChar = pageText.charAt(lineEnd);
                    // drawText's end is exclusive: a trailing separator is left out, otherwise the
                    // last character is included.
                    int drawEnd = ((lastChar == '\n') || (lastChar == '\u2029')) ? lineEnd : lineEnd + 1;
                    canvas.drawText(pageText, lineStart, drawEnd, drawX,
                            lineDrawY, textPaint);
                }
            } else {
                // 空行：首页的第三行绘制章节题目
                if ((currentPage == 1) && (index <= 4)) {
                    if (2 == index) {
                        float titleY = lineDrawY - lineHeight - linePadding;
                        TextMarkUtil.drawTitle(canvas, title3, centerX, titleY, textPaint, this.viewWidth - pagePadding - textMargin);
                    }
                }
            }
            drawY = lineDrawY + lineHeight + linePadding;
        }
        canvas.restore();
        if (pageListener2 != null) {
            pageListener2.onPageEnd(canvas, textureBitmap);
        }
    }

    @Override
    public final void drawTextMarks(Canvas canvas, String text, int offset, int flag, int bh, Paint paint, HashMap<Integer, RectF> points) {
        TextMarkUtil.drawMarks(canvas, text, offset, flag, bh, paint, points);
    }

    @Override
    public final TextSegment layoutSegment(String text, int offset, int flag, int startX, int lineEndY, Paint paint, int bottomPadding) {
        // Measures the segment, then aligns it in place before returning it.
        TextSegment segment = TextMarkUtil.measureSegment(text, offset, flag, startX, lineEndY, paint);
        TextMarkUtil.alignSegment(text, flag, startX, bottomPadding, segment);
        return segment;
    }

}
