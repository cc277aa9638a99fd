/*
 * Pages chapter text for an online reader view. Each chapter is a ChapterTask that fetches its
 * text through ITxtCallback on a TaskExecutor thread and splits it into pages of lines. Each page
 * is indexed by a key of the form chapter_byteStart_byteEnd_textStart_textEnd. init must run
 * first: it creates one task per chapter, queues the starting chapter's neighbours and loads that
 * chapter. runTask then loads a chapter, re-lays it out or reports it ready, and keeps only that
 * chapter and its two neighbours loaded. onDraw paints one page at a time, records each
 * character's box for touch lookup and starts the next queued preload when no load is in flight.
 */
package com.quavivex.android.LYReader.activity.reader.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.SparseArray;

import com.quavivex.lereader.core.executor.TaskExecutor;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.lereader.core.text.ListDeque;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Only runTask and each ChapterTask.layout are synchronized; the deques, currentTask and the task
 * flags are read and written both from the calling thread and from Runnables on the executor, and
 * onFinish can start the next load from the executor thread.
 */
public class NetTxtPlugin {
	//章节任务
	private ArrayList<ChapterTask> chapterTasks; // 章节
	//任务执行
	private TaskExecutor taskExecutor;
	//等待集合，任务加载
	private ListDeque<Integer> pendingChapters;
	//加载集合，任务加载
	private ListDeque<Integer> loadedChapters;
	//预加载队列
	private ListDeque<Integer> preloadQueue;
	//当前任务
	private ChapterTask currentTask;
	//初始化标识
	private boolean initialized = false;
	//当前块Index
	private int currentSpanIndex = -1;
	//字符块
	private CharacterStyle currentStyle = null;
	//文本编码格式
	protected String charset = "UTF-8";
	//字符块矩阵,Integer都是文本的位置
	private HashMap<Integer, RectF> pageRects = new HashMap<Integer, RectF>();
	//监听
	private ITxtCallback callback;

	/**
	 * 构造函数,初始化加载类库
	 * @param callback
	 */
	public NetTxtPlugin(ITxtCallback callback) {
		// callback must be non-null: loading, layout, line measuring and every repaint request
		// call it directly.
		this.callback = callback;
		// One executor runs both the fetch-and-layout Runnables from load and the re-layout
		// Runnables from refreshLayout.
		taskExecutor = new TaskExecutor();
		chapterTasks = new ArrayList<ChapterTask>();
		// preloadQueue holds chapter indices to load after the current one, pendingChapters holds
		// chapters not yet finished (onFinish removes them), and loadedChapters holds chapters
		// that have content or a load started, which releaseDistantChapters trims.
		this.preloadQueue = new ListDeque<Integer>();
		this.pendingChapters = new ListDeque<Integer>();
		this.loadedChapters = new ListDeque<Integer>();
	}

	/**
	 * 初始化标示
	 * @return boolean
	 */
	public boolean isInit() {
		return initialized;
	}

	/**
	 * 初始化章节信息
	 * @param chapterCount
	 * @param lastChapterIndex
	 */
	public void init(final int chapterCount, int lastChapterIndex) {
		// A chapterCount of zero or less leaves every field as it was, including initialized.
		if (chapterCount > 0) {
			chapterTasks.clear();
			this.preloadQueue.clear();
			this.pendingChapters.clear();
			this.loadedChapters.clear();

			// Task i is stored at list position i, so chapter indices double as list indices
			// everywhere below.
			for (int i = 0; i < chapterCount; i++) {
				chapterTasks.add(new ChapterTask(i));
				pendingChapters.add(i);
			}
			//预先初始化
			preloadAdjacent(lastChapterIndex);
			// lastChapterIndex must lie in 0..chapterCount-1, otherwise ArrayList.get throws
			// before initialized is set.
			chapterTasks.get(lastChapterIndex).load();
			initialized = true;
		}
	}

	/**
	 * 根据章节加载章节信息
	 * @param onlineChapterSize
	 */
	public void appendChapters(int onlineChapterSize) {
		// New tasks continue the numbering: 10 existing chapters plus 3 online ones add tasks 10,
		// 11 and 12. Nothing is preloaded and initialized is not changed.
		if (onlineChapterSize > 0) {
			int count = chapterTasks.size();
			int size = chapterTasks.size() + onlineChapterSize;
			for (int i = count; i < size; i++) {
				chapterTasks.add(new ChapterTask(i));
				pendingChapters.add(i);
			}
		}
	}

	/**
	 * 将相邻章节加入预加载队列
	 * @param chapterIndex
	 */
	private void preloadAdjacent(int chapterIndex) {
		int chapterCount = chapterTasks.size();
		// The loop queues preloadCount-1 chapters, so at most two neighbours; a one-chapter book
		// queues none and a two-chapter book queues the other chapter.
		int preloadCount = Math.min(3, chapterCount);
		int i = 0, checkIndex = chapterIndex + 1;

		// Candidates alternate around chapterIndex: +1, -1, +2, -2 and so on. Candidates outside
		// 0..chapterCount-1 are skipped without counting, so the loop still ends because every
		// index is eventually visited.
		while (i < preloadCount - 1) {
			if (checkIndex >= 0 && checkIndex < chapterCount) {
				preloadQueue.add(checkIndex);
				i++;
			}
			// Mirroring step: after a candidate before chapterIndex comes the next one further
			// after it; after one at or after comes the one equally far before. For chapter 0 of
			// 10: 1 is queued, -1 skipped, then 2 is queued.
			if (checkIndex < chapterIndex) {
				checkIndex = 2 * chapterIndex - checkIndex + 1;
			} else {
				checkIndex = 2 * chapterIndex - checkIndex;
			}
		}
	}

	/**
	 * 释放任务Task
	 * @param retainIndex
	 */
	private void releaseDistantChapters(int retainIndex) {
		// retainIndex is recorded as loaded first, and the filter below keeps it, so it is never
		// itself released.
		if (!loadedChapters.contains(retainIndex)) {
			loadedChapters.add(retainIndex);
		}
		try {
			// The loop walks a clone because it removes entries from loadedChapters while
			// iterating. A ConcurrentModificationException is printed and ends the pass early,
			// leaving the remaining far chapters loaded.
			ListDeque<Integer> selectedQueue = (ListDeque<Integer>) loadedChapters.clone();
			for (int i = 0; i < selectedQueue.size(); i++) {
				Integer integer = selectedQueue.get(i);
				if(integer == null){
					continue;
				}
				// 仅保留当前章节，以及当前章节的前后章节，其它释放
				if (integer != retainIndex && integer != retainIndex - 1 && integer != retainIndex + 1) {
					ChapterTask task = chapterTasks.get(selectedQueue.get(i));
					// pending false makes a queued fetch Runnable skip the fetch. reset then drops
					// content and pages and sets stopped, so a layout loop already running for
					// this chapter quits.
					task.setPending(false);
					task.reset();
					loadedChapters.remove(integer);
				}
			}
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将章节提到预加载队列的最前面
	 * @param chapterIndex
	 */
	private void prioritizeChapter(int chapterIndex) {
		// Out-of-range neighbours, such as -1 from runTask(0) or the last index + 1, are ignored.
		if (chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return;
		}
		ChapterTask task = chapterTasks.get(chapterIndex);
		// An empty queue is mapped to -1 so the comparison below does not unbox null.
		Integer priorityTask = preloadQueue.peekFirst();
		if (priorityTask == null) {
			priorityTask = -1;
		}
		// Only chapters without content, that are not the current load and not already at the head
		// are moved. The index is removed before addFirst so it is not queued twice.
		if(task.isContentEmpty() && !task.equals(currentTask) && priorityTask != chapterIndex){
			Logger.log("--->", "reprioritizeChapterTasks chapterIndex = "+chapterIndex);
			preloadQueue.remove(Integer.valueOf(chapterIndex));
			preloadQueue.addFirst(chapterIndex);
		}
	}

	/**
	 * 绘制
	 * @param canvas
	 * @param chapterIndex
	 * @param pageIndex
	 * @param x
	 * @param y
	 * @param paint
	 * @param textHeight
	 * @param lineSpace
	 * @param pageWidth	
	 * @return boolean 是否可以绘制
	 */
	public boolean onDraw(Canvas canvas, int chapterIndex, int pageIndex, float x,
			float y, Paint paint, float textHeight, float lineSpace,
			float pageWidth) {
		// chapterIndex is not bounds-checked here. The method returns false while the page has no
		// stored lines, for example before layout has produced it.
		ChapterTask task = chapterTasks.get(chapterIndex);
		Vector<String> lines = task.getLines(pageIndex);
		if (lines == null || lines.size() == 0) {
			return false;
		}
		// The span state and the character boxes are reset per painted page, so pageRects
		// describes only the last page onDraw actually drew. A failed draw leaves the previous
		// boxes in place.
		currentSpanIndex = -1;
		pageRects.clear();
		// The page starts at byte field 1 and character field 3 of its key. For key 2_0_511_0_170,
		// drawing starts at byte 0 and character 0, which is how pageRects and span keys line up
		// with chapter offsets.
		int byteIndex = findPageFirstIndex(chapterIndex, pageIndex);
		int textIndex = findPageFirstPosition(chapterIndex, pageIndex);
		float drawY = y;
		for (int i = 0; i < lines.size(); i++) {
			String string = lines.get(i);
			// drawTextLine returns the byte offset advanced by each character's encoded length,
			// while textIndex advances by the line's character count, keeping both offsets in step
			// for the next line.
			byteIndex = drawTextLine(canvas, task, x, drawY, (TextPaint) paint, string, pageWidth, textHeight, lineSpace, byteIndex, textIndex);
			textIndex += string.length();
			drawY += textHeight + lineSpace;
		}

		//异步装载预备ChapterTask
		if (currentTask == null) {
			Integer integer = preloadQueue.pollFirst();
			if (integer != null) {
				chapterTasks.get(integer).load();
			}
		}
		return true;
	}

	/**
	 * 绘制Line
	 * @param canvas
	 * @param task
	 * @param x
	 * @param y
	 * @param paint
	 * @param string
	 * @param pageWidth
	 * @param textHeight
	 * @param lineSpace
	 * @param byteIndex
	 * @param textIndex
	 * @return
	 */
	private int drawTextLine(Canvas canvas, ChapterTask task, float x, float y, TextPaint paint, String string, float pageWidth, float textHeight, float lineSpace, int byteIndex, int textIndex) {
		// When the slack is at most the width of "WW" (negative if the line overflows), it is
		// spread over the characters to justify the line. Slack of 12px over 40 characters adds
		// 0.3px after each; a line with more slack keeps natural spacing.
		float space = pageWidth - paint.measureText(string);
		float spaceSpan = 0;
		if (space <= paint.measureText("WW")) {
			spaceSpan = space / string.length();
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// textOffset sizes each character box. With textOffset 30, textHeight 40, lineSpace 10 and
		// baseline 100, the box spans y 80 to 115, from two thirds of textOffset above the
		// baseline to textHeight minus lineSpace minus half of textOffset below it.
		float textOffset = metrics.descent - metrics.top;
		for (int i = 0; i < string.length(); i++) {
			// Characters are drawn one at a time so each gets its own box and its share of the
			// justification gap.
			String key = string.substring(i, i + 1);
			int byteEndIndex = 1;
			try {
				// The encoded length in charset is the byte advance: 3 for a CJK character in
				// UTF-8, 1 for an ASCII letter. If the charset is unsupported, 1 is assumed.
				byteEndIndex = key.getBytes(charset).length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 字符矩阵
			RectF rectF = new RectF(x, y - 2 * textOffset / 3, x + paint.measureText(key) + spaceSpan, y - 1 * textOffset / 2
					- lineSpace + textHeight);
			//将当前填充矩阵放置pageRects队列
			pageRects.put(textIndex, rectF);

			// 判断文本的字符集合中是否存在着特殊Key，有背景，重置，指到是否有背景
			if (task.getSpans().containsKey(textIndex)) {
				currentSpanIndex = task.getSpanPositions().get(textIndex);
				currentStyle = task.getSpans().get(textIndex);
			} else if (textIndex >= currentSpanIndex) {
				currentSpanIndex = -1;
			}
			if (currentSpanIndex >= 0) {
				// updateDrawState writes the style into paint, which is how drawHighlight gets the
				// bgColor to fill before the glyph is drawn on top.
				currentStyle.updateDrawState(paint);
				drawHighlight(canvas, rectF, paint, textHeight + lineSpace);
			}

			canvas.drawText(key, x, y, paint);
			// The pen moves by the glyph width plus the justification share, matching the right
			// edge of the recorded box.
			x += paint.measureText(key) + spaceSpan;
			byteIndex += byteEndIndex;
			textIndex++;
		}
		return byteIndex;
	}

	/**
	 * 背景重写
	 * @param canvas
	 * @param rectF
	 * @param paint
	 * @param height
	 */
	private void drawHighlight(Canvas canvas, RectF rectF, TextPaint paint, float height) {
		// The paint colour is swapped to bgColor only for the fill and then restored, so the glyph
		// drawn next keeps the text colour.
		final int oldColor = paint.getColor();
		paint.setColor(paint.bgColor);
		final RectF bgRectF = new RectF();
		bgRectF.set(rectF.left, rectF.top, rectF.right, rectF.bottom);
		canvas.drawRect(bgRectF, paint);
		paint.setColor(oldColor);
	}

	/**
	 * 文本字符集合插入
	 * @param charIndex
	 * @param what
	 * @param start
	 * @param end
	 * @param flags
	 */
	public void setSpan(int charIndex, Object what, int start, int end, int flags) {
		// charIndex is a chapter index here. Calls before init or for a chapter out of range are
		// ignored. Only a repaint is requested because spans affect drawing in onDraw, not
		// pagination.
		if (!isInit() || charIndex < 0 || charIndex >= chapterTasks.size()) {
			return;
		}
		chapterTasks.get(charIndex).setChapterSpan(what, start, end, flags);
		invalidateCachePage();
	}

	/**
	 * 移除指定Span
	 * @param chapterIndex
	 * @param what
	 */
	public void removeSpan(int chapterIndex, Object what) {
		if (!isInit() || chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return;
		}
		chapterTasks.get(chapterIndex).removeChapterSpan(what);
		invalidateCachePage();
	}

	/**
	 * 返回当前页面开始位置以及结束位置byte
	 * @param chapterIndex
	 * @param pageIndex
	 * @return
	 */
	public int[] getPageStartEndIndex(int chapterIndex, int pageIndex) {
		// chapterIndex is not bounds-checked. Byte fields 1 and 2 are read, both inclusive: key
		// 3_512_1023_171_340 gives {512, 1023}. An empty key, a key that does not have five
		// fields, a non-numeric field or a key for another chapter gives null.
		ChapterTask task = chapterTasks.get(chapterIndex);
		String key = task.getPageKey(pageIndex);
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		String[] split = key.split("_");
		if (split == null || split.length != 5) {
			return null;
		}
		try {
			int start = Integer.valueOf(split[1]);
			int end = Integer.valueOf(split[2]);
			int index = Integer.valueOf(split[0]);
			if (index == chapterIndex) {
				return new int[] { start, end };
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}

	/**
	 * 返回当前页面的开始cap及结束cap
	 * @param chapterIndex
	 * @param pageIndex
	 * @return
	 */
	public int[] getPageStartEndPosition(int chapterIndex, int pageIndex) {
		// Same parsing as getPageStartEndIndex but with the character fields 3 and 4: key
		// 3_512_1023_171_340 gives {171, 340}.
		ChapterTask task = chapterTasks.get(chapterIndex);
		String key = task.getPageKey(pageIndex);
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		String[] split = key.split("_");
		if (split == null || split.length != 5) {
			return null;
		}
		try {
			int start = Integer.valueOf(split[3]);
			int end = Integer.valueOf(split[4]);
			int index = Integer.valueOf(split[0]);
			if (index == chapterIndex) {
				return new int[] { start, end };
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}	

	/**
	 * 取得当前页的开始byte位置
	 * @param chapterIndex
	 * @param pageIndex
	 * @return
	 */
	public int findPageFirstIndex(int chapterIndex, int pageIndex) {
		// Returns byte field 1, or -1 before init, for a chapter or page out of range, or for a
		// key that is empty or does not have five fields.
		if (!isInit() || chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return -1;
		}
		ChapterTask task = chapterTasks.get(chapterIndex);
		if (task.isPageOutOfRange(pageIndex)) {
			return -1;
		}
		String key = task.getPageKey(pageIndex);
		if (TextUtils.isEmpty(key)) {
			return -1;
		}
		String[] split = key.split("_");
		if (split == null || split.length != 5) {
			return -1;
		}
		return Integer.parseInt(split[1]);
	}

	/**
	 * 取得同一页文字中的开始cap，用于划线
	 * @param chapterIndex
	 * @param pageIndex
	 * @return
	 */
	public int findPageFirstPosition(int chapterIndex, int pageIndex) {
		// Returns character field 3, the chapter offset onDraw gives to the page's first
		// character. Invalid input returns -1, as in findPageFirstIndex.
		if (!isInit() || chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return -1;
		}
		ChapterTask task = chapterTasks.get(chapterIndex);
		if (task.isPageOutOfRange(pageIndex)) {
			return -1;
		}
		String key = task.getPageKey(pageIndex);
		if (TextUtils.isEmpty(key)) {
			return  -1;
		}
		String[] split = key.split("_");
		if (split == null || split.length != 5) {
			return  -1;
		}
		return Integer.parseInt(split[3]);
	}

	/**
	 * 在线阅读，手指按下的文字
	 * @param chapterIndex
	 * @param pageIndex
	 * @param downX
	 * @param downY
	 * @param bool
	 * @return
	 */
	public int findIndexByLocation(int chapterIndex, int pageIndex,int downX, int downY, boolean bool) {
		if (!isInit()) {
			return -1;
		}
		// Only pageRects is searched, so a hit is found only on the page most recently drawn.
		// Edges are inclusive and HashMap order is unspecified, so on a shared edge either
		// character may be returned.
		Iterator<Map.Entry<Integer, RectF>> iterator = pageRects.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, RectF> entry = iterator.next();
			RectF value = entry.getValue();
			//焦点只能在范围内
			if (value.left > downX || value.right < downX) {
				continue;
			}
			if (value.top > downY || value.bottom < downY) {
				continue;
			}

			return entry.getKey();
		}
		return -1;
	}

	/**
	 * 取得指定位置文字的矩阵
	 * @param chapterIndex
	 * @param pageIndex
	 * @param downIndex
	 * @return
	 */
	public RectF findRectByPosition(int chapterIndex, int pageIndex, int downIndex) {
		if (!isInit()) {
			return null;
		}
		// downIndex is a chapter character offset; the result is null if that character was not on
		// the last drawn page.
		return pageRects.get(downIndex);
	}    

	/**
	 *  返回指定的字符cap当前页的Index
	 * @param chapterIndex 当前章节的Index
	 * @param charIndex 文字的cap
	 * @return
	 */
	public int findPageIndex(int chapterIndex, int charIndex) {
		if (!isInit() || chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return -1;
		}
		ChapterTask task = chapterTasks.get(chapterIndex);
		return task.findPageByChar(charIndex);
	}

	/**
	 * 返回指定的字符byte当前页的Index
	 * @param chapterIndex 当前章节的Index
	 * @param charIndex 文字的cap
	 * @return
	 */
	public int findPositionPageIndex(int chapterIndex, int charIndex) {
		if (!isInit() || chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return -1;
		}
		ChapterTask task = chapterTasks.get(chapterIndex);
		return task.findPageByByte(charIndex);
	}

	/**
	 * 刷新视图
	 */
	public void invalidateCachePage() {
		// null text is passed to invalidateView and pagination is kept, unlike
		// invalidateLayoutPage.
		callback.invalidateView(null);
	}

	/**
	 * 重新排版
	 */
	public void invalidateLayoutPage() {
		// Clearing first makes the loaded chapters stopped and not laid out. On the next runTask
		// for one of them, isStartDraw is false and refreshLayout re-paginates it.
		clearPageCache();
		callback.invalidateView(null);
	}

	/**
	 * 清空页面缓存
	 */
	public void clearPageCache() {
		if (!isInit()) {
			return;
		}
		// Only chapters in loadedChapters are touched. Setting stopped also makes a layout loop
		// running on the executor for one of them exit early and leave laidOut false.
		for (int i = 0; i < loadedChapters.size(); i++) {
			Integer index = loadedChapters.get(i);
			if (index != null) {
				ChapterTask chapterTask = chapterTasks.get(index);
				chapterTask.setStopped(true);
				chapterTask.setLaidOut(false);
			}
		}
	}

	/**
	 * 取得当前Task数目的MAX
	 * @return
	 */
	public int getLayoutChapterMax() {
		return chapterTasks.size();
	}

	/**
	 * 取得不在排版中的章节数，没有章节在排版时等于getLayoutChapterMax
	 * @return
	 */
	public int getLayoutChapterProgress() {
		// Counts down from the total for each chapter that is loading, or that has content but is
		// neither stopped nor laid out. With 10 chapters, one loading and one mid-layout, the
		// result is 8; chapters without content that are not loading count as done.
		int progress = chapterTasks.size();
		for (ChapterTask task : chapterTasks) {
			// 正在加载，或有内容、未停止且尚未排完
			if (task.isLoading() || (!task.hasNoContent() && !task.isStopped() && !task.isLaidOut())) {
				progress--;
			}
		}
		return progress;
	}

	/** 
	 * 取得本章节的页数
	 * @param chapterIndex
	 * @return int，返回-1结束
	 */
	public int getChapterPageSize(int chapterIndex) {
		if (chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return -1;
		}
		ChapterTask task = chapterTasks.get(chapterIndex);
		// Returns -1 until layout completes, because the page count grows while layout is still
		// storing pages.
		if (task.isLaidOut()) {
			return task.getPageCount();
		}
		return -1;
	}

	/**
	 * 请求下一页
	 * @param chapterIndex
	 * @param pageIndex
	 * @return
	 */
	public int[] requestNextPage(int chapterIndex, int pageIndex) {
		if (chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return null;
		}
		return nextPageFrom(chapterTasks.get(chapterIndex), pageIndex);
	}

	/**
	 * 从当前页向下一页层层递归
	 * @param chapterTask
	 * @param pageIndex
	 * @return
	 */
	private int[] nextPageFrom(ChapterTask chapterTask, int pageIndex) {
		// The result is {chapter, page} for the next page. It is {-1, -1} when the answer depends
		// on a chapter not laid out yet, and null at the end of the book. Example: chapter 3 fully
		// laid out with 12 pages, nextPageFrom(task3, 11) returns {4, 0} once chapter 4 has a page
		// 0.
		int index = pageIndex + 1;
		int chapterIndex = chapterTask.getIndex();
		if (!chapterTask.isPageOutOfRange(index)) {
			return new int[] { chapterIndex, index };
		}

		if (chapterTask.isLaidOut()) {
			chapterIndex++;
			if (chapterIndex >= 0 && chapterIndex < chapterTasks.size()) {
				ChapterTask nextChapterTask = chapterTasks.get(chapterIndex);
				// The next chapter's first page may be returned while that chapter is still being
				// laid out, since only page 0 has to exist.
				if (!nextChapterTask.isPageOutOfRange(0)) {
					return new int[] { chapterIndex, 0 };
				}
				if (!nextChapterTask.isLaidOut()) {
					return new int[] { -1, -1 };
				} else if (nextChapterTask.hasNoContent()) {
					// A chapter without content is passed over by recursing from its page 0; index
					// 1 is out of range, so the walk continues to the chapter after it.
					return nextPageFrom(nextChapterTask, 0);
				}
			}
		} else {
			return new int[] { -1, -1 };
		}
		return null;
	}

	/**
	 * 请求上一页
	 * @param chapterIndex
	 * @param pageIndex
	 * @return
	 */
	public int[] requestPretPage(int chapterIndex, int pageIndex) {
		if (chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return null;
		}
		return previousPageFrom(chapterTasks.get(chapterIndex), pageIndex);
	}

	/**
	 * 请求最后一页
	 * @param chapterIndex
	 * @return
	 */
	public int getLastPagePosition(int chapterIndex) {
		if (chapterIndex < 0 || chapterIndex >= chapterTasks.size()) {
			return -1;
		}
		ChapterTask chapterTask = chapterTasks.get(chapterIndex);
		if (chapterTask.isLaidOut()) {
			// The last page index is the page count minus one, so 12 pages give 11; -1 is returned
			// until layout is complete.
			return chapterTask.getPageCount()-1;
		}
		return -1;
	}

	/**
	 * 从当前页向前一页层层递归
	 * @param chapterTask
	 * @param pageIndex
	 * @return
	 */
	private int[] previousPageFrom(ChapterTask chapterTask, int pageIndex) {
		// Only index -1 crosses into the previous chapter. A pageIndex beyond the page count, for
		// instance after a re-layout shrank the chapter, yields null.
		int index = pageIndex - 1;
		int chapterIndex = chapterTask.getIndex();
		if (!chapterTask.isPageOutOfRange(index)) {
			return new int[] { chapterIndex, index };
		}
		if (index == -1) {
			chapterIndex--;
			if (chapterIndex >= 0 && chapterIndex < chapterTasks.size()) {
				ChapterTask chapterTask2 = chapterTasks.get(chapterIndex);
				// Going back needs the previous chapter fully laid out, because its last page
				// index depends on the final page count; going forward needs only page 0.
				if (!chapterTask2.isLaidOut()) {
					return new int[] { -1, -1 };
				} else if (chapterTask2.hasNoContent()) {
					// Recursing from page 0 of a chapter without content gives index -1 again, so
					// the walk keeps stepping back. At chapter 0 page 0 the result is null.
					return previousPageFrom(chapterTask2, 0);
				} else {
					return new int[] { chapterIndex, chapterTask2.getPageCount() - 1 };
				}
			}
		}
		return null;
	}

	/**
	 * 返回指定章节中start到end之间的文字
	 * @param position
	 * @param start
	 * @param end
	 * @return
	 */
	public String subSequence(int position, int start, int end) {
		if (!isInit()) {
			return null;
		}
		if (position < 0 || position >= chapterTasks.size()) {
			return null;
		}
		ChapterTask task = chapterTasks.get(position);
		// Only start is validated (as the range start..start+1). end is clamped: on a chapter
		// whose getTextLength is 3200, (100, 5000) returns characters 100 to 3199.
		if (start >= end || task.isRangeInvalid(start, start + 1)) {
			return null;
		}
		if (task.getTextLength() < end) {
			end = task.getTextLength();
		}
		return task.subSequence(start, end).toString();
	}

	/**
	 * 返回指定章节中start到end字节之间的文字
	 * @param position
	 * @param start
	 * @param end
	 * @return
	 */
	public String subByteSequence(int position, int start, int end) {
		if (!isInit()) {
			return null;
		}
		if (position < 0 || position >= chapterTasks.size()) {
			return null;
		}
		ChapterTask task = chapterTasks.get(position);
		// The inner call treats end as inclusive, matching the inclusive byte ends returned by
		// getPageStartEndIndex; end is first clamped to byteLength.
		if (start >= end || task.isByteRangeInvalid(start, start + 1)) {
			return null;
		}
		if (task.getByteLength() < end) {
			end = task.getByteLength();
		}
		return task.subByteSequence(start, end).toString();
	}

	/**
	 * 取得指定页的第一行文字
	 */
	public String getPageFirstContent(int position, int startCursor) {
		if (!isInit()) {
			return null;
		}
		String firstLine = null;
		if (position >= 0 && position < chapterTasks.size()) {
			ChapterTask task = chapterTasks.get(position);
			// startCursor is a page index. An out-of-range page gives null and a page without
			// lines gives "".
			if (!task.isPageOutOfRange(startCursor)) {
				firstLine = task.getFirstLine(startCursor);
			}
		}
		return firstLine;
	}

	public boolean isStartDraw(int chapterIndex) {
		// A chapter is ready only with content, complete layout, no load running and not stopped.
		// chapterIndex is not bounds-checked.
		ChapterTask chapterTask = chapterTasks.get(chapterIndex);
		return !chapterTask.hasNoContent() && chapterTask.isLaidOut() && !chapterTask.isLoading() && !chapterTask.isStopped();
	}

	public boolean isEmpty(int chapterIndex) {
		ChapterTask chapterTask = chapterTasks.get(chapterIndex);
		return chapterTask.hasNoContent();
	}

	/**
	 * 执行任务链
	 */
	public synchronized boolean runTask(int chapterIndex) {
		// The return value is true while the chapter is not ready to draw (a load or re-layout was
		// started or is still running) and false when it is ready. Before init, chapterTasks may
		// be empty and get throws.
		boolean bluetEmpty = true;
		boolean currentMutate = false;
		if (!isInit() || !isStartDraw(chapterIndex)) {
			ChapterTask chapterTask = chapterTasks.get(chapterIndex);

			// Without content the chapter is loaded now unless it is already the current load. If
			// another chapter is loading, this one is started too and currentTask then points to
			// it; load itself returns at once if content arrived meanwhile.
			if (chapterTask.isContentEmpty()) {
				if (currentTask == null) {
					chapterTask.load(); // 立即执行
				} else if (!currentTask.equals(chapterTask)) {
					if (!chapterTask.isLoading()) {
						chapterTask.load(); // 插队加载当前章节
					}
				}
				currentMutate = true;
			} else if (chapterTask.isStopped()) {
				chapterTask.refreshLayout(); // 重新排版
				bluetEmpty = true;
			} else {
				bluetEmpty = true;
			}
		} else {
			bluetEmpty = false;
		}

		// Neighbours are reprioritized and far chapters released only when a fetch was requested.
		// addFirst runs twice, so runTask(7) leaves the queue starting [8, 6]. The release runs
		// last, so chapter 7, which load recorded, and both neighbours survive.
		if (currentMutate) {
			prioritizeChapter(chapterIndex - 1);
			prioritizeChapter(chapterIndex + 1);
			releaseDistantChapters(chapterIndex);
		}
		return bluetEmpty;
	}

	/**
	 * ChapterTask，执行体
	 */
	private class ChapterTask {
		//索引
		private int index;
		//停止标识
		private volatile boolean stopped;
		//加载标识
		private boolean pending;
		//排版标识
		private boolean laidOut;
		/**
		 * True from load until the fetch finishes, fails or is skipped, and cleared by reset.
		 * isStartDraw and getLayoutChapterProgress read it.
		 */
		private boolean loading;
		//引用，防止OOM
		private SoftReference<String> textCache;
		
		/**
		 * Raw chapter bytes, null until loaded and again after reset. Every byte offset in a page
		 * key indexes into this array.
		 */
		private byte[] content;
		
		/**
		 * pageKeys maps page number to key and pageLines maps key to the page's display lines;
		 * storePage uses the pageLines size as the next page number.
		 */
		private SparseArray<String> pageKeys; 				// 章节页面Key集合
		private HashMap<String, Vector<String> > pageLines; // 章节，当前页面文字Line
		/**
		 * textLength counts UTF-16 chars of the fetched text, line breaks included, while
		 * byteLength is content.length.
		 */
		private int textLength;								// 文本内容字符数量
		private int byteLength;								// 文本内容字节数量
		/**
		 * These cache the last source line readBytes scanned, so re-reading from inside that line,
		 * as layoutLines does when a page fills mid-line, reuses the known end instead of
		 * rescanning.
		 */
		private int byteCursor = -1;						// 上次读取的结束位置
		private int layoutStart = -1; 						// 上次读取的开始位置
		
		/**
		 * Both maps are keyed by the span's start character offset, and spanPositions holds its
		 * end offset. One span per start: a second span with the same start replaces the first.
		 */
		private HashMap<Integer, CharacterStyle> spans;	// 记录Index和相对应的SPAN
		private HashMap<Integer, Integer> spanPositions; // 记录Index和SPAN光标位置

		/**
		 * 构造函数，初始化指定cap的ChapterTask
		 * @param index
		 */
		private ChapterTask(int index) {
			this.index = index;
			// The text cache starts empty, so subSequence builds the text on first use.
			this.textCache = new SoftReference<String>(null);
			this.pageKeys = new SparseArray<String>();
			this.pageLines = new HashMap<String, Vector<String> >();
			this.spans = new HashMap<Integer, CharacterStyle>();
			this.spanPositions = new HashMap<Integer, Integer>();
		}

		/**
		 * 加载章节的文本内容
		 */
		private void load() {
			// A queued neighbour that runTask has meanwhile loaded directly keeps its pages.
			if (!isContentEmpty()) {
				// Returning here keeps the pages of a chapter that was already loaded, for example
				// by runTask, before its queue entry came up.
				return;
			}
			// These flags are set and the task registered as current before the Runnable is
			// submitted, so runTask and onDraw see the chapter as busy at once. Recording it in
			// loadedChapters now lets releaseDistantChapters reset it even before the fetch
			// completes.
			pending = true;
			loading = true;
			currentTask = this;
			pageKeys.clear();
			pageLines.clear();
			if (!loadedChapters.contains(getIndex())) {
				loadedChapters.add(getIndex());
			}
			taskExecutor.execute(new Runnable() {
				public void run() {
					// If reset cleared pending, or content is already present, the fetch is
					// skipped and only loading is cleared.
					if (pending && content == null) {
						// getChapterInputStream runs on the executor thread and returns the whole
						// chapter as a String. Empty or null text leaves content null, so a later
						// runTask calls load again. onFinish is not called, so the queue advances
						// from onDraw instead.
						String text = callback.getChapterInputStream(index);
						if (TextUtils.isEmpty(text)) {
							loading = false;
							currentTask = null;
							return;
						} else {
							textLength = text.length();
							content = text.getBytes();
							byteLength = content.length;
							// layout runs synchronously on this executor thread. onFinish then
							// starts the next queued chapter before the callback learns this one
							// is finished.
							layout(false);
							onFinish();
							callback.onLayoutFinish();
						}
					} else {
						loading = false;
					}
				}
			});
		}

		/**  
		 * 排版解析文本
		 * @param isForce
		 */
		private synchronized void layout(boolean isForce) {
			Logger.log("--->", "ChapterTask layout Index = "+getIndex());
			// An already laid-out chapter is skipped unless forced; refreshLayout forces.
			if (laidOut && !isForce) {
				return;
			}
			laidOut = false;
			// stopped here means an earlier pass was interrupted or the cache was cleared, so its
			// partial pages are dropped before starting over.
			if (stopped) {
				clearPages();
			}
			stopped = false;
			// The readBytes cache is reset because it refers to positions from the previous pass.
			byteCursor = -1;
			layoutStart = -1;
			int byteIndex = 0;
			int textIndex = 0;
			// Each layoutLines call stores one page and returns the next byte and character
			// offsets. The loop ends at byteLength or when another thread sets the volatile
			// stopped flag, through reset or clearPageCache.
			while (byteIndex < byteLength && !stopped) {
				Logger.log("--->", "ChapterTask layout Index = "+getIndex()+" startPosition = "+textIndex);
				int[] positions = layoutLines(getIndex(), byteIndex, textIndex);
				byteIndex = positions[0];	
				textIndex = positions[1];
			}
			// A pass ended by reset or clearPageCache is not laid out.
			laidOut = !stopped;
		}

		/**
		 * 重新排版
		 */
		private void refreshLayout() {
			Logger.log("--->", "ChapterTask refreshLayout Index = "+getIndex());
			// Pages are cleared on the caller's thread, so the chapter shows no pages until the
			// executor reruns layout. layout is synchronized on the task, so this pass waits for
			// any layout still running on the same chapter.
			clearPages();
			taskExecutor.execute(new Runnable() {
				public void run() {
					Logger.log("--->", "ChapterTask refreshLayout Runnable Index = "+getIndex());
					layout(true);
					callback.onLayoutFinish();
				}
			});
		}

		/**
		 * 清空页面
		 */
		private void clearPages() {
			pageKeys.clear();
			pageLines.clear();
		}

		/**
		 * 解析文本，排出一页
		 * @param chapterIndex
		 * @param byteIndex
		 * @param textIndex
		 * @return int[] 下一页的开始byte位置及文字位置
		 */
		private int[] layoutLines(int chapterIndex, int byteIndex, int textIndex) {
			Vector<String> vector = new Vector<String>();
			// The page size is read on every page, so a changed line count takes effect on the
			// next re-layout.
			int lineCount = callback.calculateLineCount();
			int linePosition = textIndex; // 该行开始索引
			int lineStart = byteIndex; // 该行开始索引

			// Each outer pass reads one source line, up to and including its line feed, until the
			// page holds lineCount lines or the chapter bytes run out.
			RTTL : while (vector.size() < lineCount && lineStart < byteLength) {
				final byte[] chars = readBytes(lineStart);
				// lineStart first moves past the whole source line; if the page fills mid-line it
				// is moved back below.
				lineStart += chars.length;
				String line;
				int caromByteLength = 0;
				try {
					line = new String(chars,charset);
					// The line break is stripped and its byte length kept for the rewind:
					// "abc\r\n" in UTF-8 becomes "abc" with caromByteLength 2. Only the first kind
					// of break found is handled.
					if (line.indexOf("\r\n") != -1) {
						caromByteLength = "\r\n".getBytes(charset).length;
						line = line.replaceAll("\r\n", "");
					}else if(line.indexOf("\n") != -1){
						caromByteLength = "\n".getBytes(charset).length;
						line = line.replaceAll("\n", "");
					}else if(line.indexOf("\r") != -1){
						caromByteLength = "\r".getBytes(charset).length;
						line = line.replaceAll("\r", "");
					}
				} catch (UnsupportedEncodingException e) {
					break;
				}
				
				// The text is cut into display lines of calculateLineSize characters each, and
				// linePosition counts the characters placed. calculateLineSize must return
				// 1..line.length(): 0 never shrinks line, and a larger value makes substring
				// throw.
				while (line.length() > 0) {
					int lineEndIndex = callback.calculateLineSize(line);
					linePosition += lineEndIndex;
					vector.add(line.substring(0, lineEndIndex));
					line = line.substring(lineEndIndex);
					if (vector.size() >= lineCount) {
						break;
					}
				}
				
				// lineStart is rewound to where the unplaced remainder begins. For a UTF-8 source
				// line read from byte 100 with lineStart 200, a "\n" break and 30 bytes unplaced,
				// the next page starts at 200 - 1 - 30 = 169. readBytes then finds 169 inside its
				// cached line.
				if(line.length()!=0){
					try {
						lineStart = lineStart - caromByteLength  - line.getBytes(charset).length;
					} catch (UnsupportedEncodingException e) {
						break RTTL;
					}
				}
			}
			// Page ends are stored inclusive, as the next start minus one: bytes 0..168 for a page
			// followed by one starting at 169.
			storePage(vector, chapterIndex, byteIndex, lineStart - 1, textIndex, linePosition - 1);
			return new int[] { lineStart, linePosition };
		}

		/**
		 * Recording ChapterTask, LINE, START, END, STOP Parameters
		 * @param vector
		 * @param chapterIndex
		 * @param byteStart
		 * @param byteEnd
		 * @param textStart
		 * @param textEnd
		 */
		private void storePage(Vector<String> vector, int chapterIndex, int byteStart, int byteEnd, int textStart, int textEnd) {
			// A page with no lines is not stored. Otherwise its number is the current page count,
			// so pages are numbered 0, 1, 2 in layout order.
			if (vector.size() > 0 && pageLines != null) {
				int size = pageLines.size();
				String key = buildPageKey(chapterIndex, byteStart, byteEnd, textStart, textEnd);
				pageKeys.put(size, key);
				pageLines.put(key, vector);
			}
		}

		/**
		 * 读取从byteIndex开始到换行符(含)为止的byte
		 * @param byteIndex
		 * @return
		 */
		protected byte[] readBytes(int byteIndex) {
			int byteStart = byteIndex;
			int byteEnd = -1;
			// The cached end is reused when byteIndex lies strictly between the start and end of
			// the last scanned line. Otherwise the scan runs forward to just past the next 0x0a
			// byte, which with UTF-8 never occurs inside a multibyte character.
			if (byteStart <= layoutStart || byteStart >= byteCursor) {
				for (int i = byteStart; i < byteLength;) {
					if (getContentByte(i++) == (byte) 0x0a) {
						byteEnd = i;
						break;
					}
				}
				// No line feed before byteLength means the rest of the chapter is one line.
				if (byteEnd <= 0) {
					byteEnd = byteLength;
				}
				layoutStart = byteStart;
			}else{
				byteEnd = byteCursor;
			}
			byteCursor = byteEnd;

			byte[] textBuffer = new byte[byteEnd - byteStart];
			for (int i = 0; i < textBuffer.length; i++) {
				textBuffer[i] = getContentByte(byteStart + i);
			}
			return textBuffer;
		}

		/**
		 *   返回byteIndex位置的byte，内容不存在或byteIndex不小于总byteLength时返回0x0a
		 */
		public byte getContentByte(int byteIndex) {
			byte result = (byte) 0x0a;
			// Reads at or past byteLength, or with no content, return the line-feed byte rather
			// than throwing.
			if (content != null && content.length > 0 && byteIndex < byteLength) {
				result = content[byteIndex];
			}
			return result;
		}

		/**
		 * Build the ChapterTask, LINE, START, END, STOP Parameters to KEY
		 * @param chapterIndex
		 * @param byteStart
		 * @param byteEnd
		 * @param textStart
		 * @param textEnd
		 * @return
		 */
		private String buildPageKey(int chapterIndex, int byteStart, int byteEnd, int textStart, int textEnd) {
			// Field order is fixed: 0 chapter, 1 byte start, 2 byte end, 3 char start, 4 char end.
			// Every parser here splits on "_" and expects exactly five fields.
			StringBuilder sb = new StringBuilder();
			sb.append(chapterIndex).append("_");
			sb.append(byteStart).append("_");
			sb.append(byteEnd).append("_");
			sb.append(textStart).append("_");
			sb.append(textEnd);
			return sb.toString();
		}

		/**
		 * 关闭ChapterTask，并执行预加载ChapterTask
		 */
		private void onFinish() {
			Logger.log("--->", "onTaskFinish index = "+index);
			// The chapter is no longer pending once its first layout pass has returned.
			if (pendingChapters.contains(index)) {
				pendingChapters.remove(Integer.valueOf(index));
			}
			// currentTask is cleared before the next queued chapter is loaded, because load sets
			// it again. This chains preloads on the executor thread without waiting for a draw.
			currentTask = null;
			Integer integer = preloadQueue.pollFirst();
			if (integer != null) {
				ChapterTask chapterTask = chapterTasks.get(integer);
				// The comparison unboxes, so a queue entry for this same chapter is dropped
				// instead of reloading it.
				if (chapterTask != null && (integer != getIndex())) {
					chapterTask.load();
				}
			}
			// loading is cleared last, after the next load has been submitted.
			loading = false;
		}

		/**
		 * 取得span集合
		 * @return
		 */
		private HashMap<Integer, CharacterStyle> getSpans() {
			return spans;
		}
		
		/**
		 * 取得跨度位置
		 */
		private HashMap<Integer, Integer> getSpanPositions() {
			return spanPositions;
		}

		/**
		 * 文字特殊字符集合
		 * @param span
		 * @param start
		 * @param end
		 * @param flags
		 */
		public void setChapterSpan(Object span, int start, int end, int flags) {
			// containsValue matches by equals, while the loop removes the entry that is the same
			// object, so moving a span leaves a single entry. The break right after the removal is
			// needed because advancing a HashMap key iterator after a direct remove throws
			// ConcurrentModificationException.
			if (spans.containsValue(span)) {
				int key = start;
				Iterator<Integer> iterator = spans.keySet().iterator();
				while (iterator.hasNext()) {
					key = iterator.next();
					if (spans.get(key) == span) {
						spans.remove(key);
						spanPositions.remove(key);
						break;
					}
				}
			}
			// span must be a CharacterStyle or the cast throws. Putting it at start also replaces
			// any other span that has the same start.
			spans.put(start, (CharacterStyle) span);
			spanPositions.put(start, end);		
		}

		/**
		 * 移除字符
		 * @param span
		 */
		public void removeChapterSpan(Object span) {
			// Only the entry holding this same object is removed; other spans are untouched.
			if (spans.containsValue(span)) {
				int key = -1;
				Iterator<Integer> iterator = spans.keySet().iterator();
				while (iterator.hasNext()) {
					key = iterator.next();
					if (spans.get(key) == span) {
						spans.remove(key);
						spanPositions.remove(key);
						break;
					}
				}
			}		
		}

		/**
		 * 返回page的大小
		 * @return
		 */
		private int getPageCount() {
			// The count grows while layout is storing pages, so it is final only once laidOut is
			// true.
			return pageLines != null ? pageLines.size() : 0;
		}

		/**
		 * 返回page记录集
		 * @return
		 */
		private HashMap<String, Vector<String> > getPageLines() {
			return pageLines != null ? pageLines : null;
		}

		/**
		 * 返回当前页的vector集合
		 * @param pageIndex
		 * @return
		 */
		private Vector<String> getLines(int pageIndex) {
			if (pageLines == null || pageLines.size() <= 0) {
				return null;
			}
			// A missing page number gives a null key from SparseArray, and HashMap.get(null) then
			// returns null.
			String key = pageKeys.get(pageIndex);
			return pageLines.get(key);
		}

		/**
		 *   取得指定页的PageKey
		 * @param pageIndex
		 * @return
		 */
		private String getPageKey(int pageIndex) {
			// The size bound assumes keys are dense 0..size-1, as storePage writes them; a
			// negative index reaches SparseArray.get and yields null.
			return pageIndex < pageKeys.size() ? pageKeys.get(pageIndex) : null;
		}

		/**
		 *  返回<code>start</code> and <code>end</code>文字之间的string (Unicode)
		 * @param start
		 * @param end
		 * @return
		 */
		public String subSequence(int start, int end) {
			if (content == null || content.length <= 0) {
				return "";
			}
			
			String text = null;
			// The full text is rebuilt from the laid-out lines when the soft reference has been
			// cleared by the GC or was never filled. Line breaks were stripped during layout, so
			// offsets match the textIndex values in page keys and pageRects.
			if (!TextUtils.isEmpty((text = textCache.get()))) {
				text = textCache.get();
			}else{
				text = buildText();
				textCache = new SoftReference<String>(text);
			}

			int length = text.length();
			// An end inside the text gives an exact slice; otherwise everything from start is
			// returned. For text of length 500, (10, 600) returns characters 10 to 499.
			if (length > 0 && end < length) {
				return text.subSequence(start, end).toString();
			} else {
				return text.substring(start).toString();
			}
		}

		/**
		 * 返回当前ChapterTask的所有文字
		 * @return
		 */
		private String buildText() {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < pageKeys.size(); i++) {
				Vector<String> vector = getLines(i);
				for (String string : vector) {
					stringBuffer.append(string);
				}
			}
			return stringBuffer.toString();
		}

		/**
		 *  返回<code>start</code> and <code>end</code>文字之间的string (byte)
		 */
		public String subByteSequence(int start, int end) {
			if (content == null || content.length <= 0) {
				return "";
			}
			
			try {
				// end is inclusive: (512, 1023) copies 512 bytes. A range that cuts a multibyte
				// character decodes the fragment as a replacement character, as String decoding
				// does for malformed input.
				byte[] bytes = new byte[end - start + 1];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = getContentByte(start + i);
				}
				return new String(bytes,charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return "";
		}

		/**
		 * 返回当前页面的第一行
		 * @param pageIndex
		 * @return
		 */
		private String getFirstLine(int pageIndex) {
			Vector<String> vector = getLines(pageIndex);
			return (vector != null && vector.size() > 0) ? vector.get(0) : "";
		}

		/**
		 * 返回指定index的文字那一页对应的index
		 * @param textIndex 文字对应的index
		 * @return
		 */
		private int findPageByChar(int textIndex) {
			if (textIndex >= 0) {
				String string;
				String[] split;
				int startIndex, endIndex;
				// This is a linear scan over the inclusive character ranges in fields 3 and 4. A
				// position past every page gives the last page once layout is complete, or -1
				// while it is still running; a negative position gives page 0 if any page exists.
				for (int i = 0; i < pageKeys.size(); i++) {
					string = pageKeys.get(i);
					if (TextUtils.isEmpty(string)) {
						continue;
					}
					split = string.split("_");
					startIndex = Integer.parseInt(split[3]);
					endIndex = Integer.parseInt(split[4]);
					if (startIndex <= textIndex && endIndex >= textIndex) {
						return i;
					}
				}
				return laidOut ? getPageCount() - 1 : -1;
			}
			return getPageCount() > 0 ? 0 : -1;
		}

		/**
		 * 返回指定index的文字那一页对应的index
		 * @param byteIndex 文字对应的index
		 * @return
		 */
		private int findPageByByte(int byteIndex) {
			if (byteIndex >= 0) {
				String string;
				String[] split;
				int startIndex, endIndex;
				for (int i = 0; i < pageKeys.size(); i++) {
					string = pageKeys.get(i);
					if (TextUtils.isEmpty(string)) {
						continue;
					}
					split = string.split("_");
					startIndex = Integer.parseInt(split[3]);
					endIndex = Integer.parseInt(split[4]);
					if (startIndex <= byteIndex && endIndex >= byteIndex) {
						return i;
					}
				}
				// Same fallbacks as findPageByChar when no page range contains the position.
				return laidOut ? getPageCount() - 1 : -1;
			}
			return getPageCount() > 0 ? 0 : -1;
		}

		/**
		 * 返回文本长度
		 * @return
		 */
		private int getTextLength() {
			// The length of the cached built text is preferred; it excludes stripped line breaks,
			// unlike textLength taken from the fetched text.
			return !TextUtils.isEmpty(textCache.get()) ? textCache.get().length() : textLength;
		}

		/**
		 *  返回字节长度
		 * @return
		 */
		private int getByteLength() {
			return byteLength;
		}

		/**
		 * 判断指定cap
		 * @param start
		 * @param end
		 * @return
		 */
		private boolean isRangeInvalid(int start, int end) {
			int length = !TextUtils.isEmpty(textCache.get()) ? textCache.get().length() : textLength;
			// start..end must be non-empty, non-negative and no longer than the text length, and
			// content must exist.
			return (content == null || start >= end || start < 0 || end <= 0 || length < end);
		}

		/**
		 * 判断byte
		 * @param start
		 * @param end
		 * @return
		 */
		private boolean isByteRangeInvalid(int start, int end) {
			return (content == null || start >= end || start < 0 || end <= 0 || byteLength < end);
		}

		/**
		 * 判断page
		 * @param pageIndex
		 * @return
		 */
		private boolean isPageOutOfRange(int pageIndex) {
			return pageIndex < 0 || pageIndex >= getPageCount();
		}

		/**
		 * 判断内容是否为空
		 * @return
		 */
		private boolean isContentEmpty() {
			return content == null || content.length == 0;
		}

		/**
		 * 判断当前是否有内容
		 * @return
		 */
		private boolean hasNoContent() {
			return content == null || content.length == 0;
		}

		/**
		 * 设置排版
		 * @param laidOut
		 */
		private void setLaidOut(boolean laidOut) {
			this.laidOut = laidOut;
		}

		private boolean isLoading() {
			return loading;
		}

		private boolean isLaidOut() {
			return laidOut;
		}

		private void setPending(boolean pending) {
			this.pending = pending;
		}

		private boolean isStopped() {
			return stopped;
		}

		private void setStopped(boolean stopped) {
			this.stopped = stopped;
		}

		private int getIndex() {
			return index;
		}

		/**
		 * Returns the task to its just-constructed state except for index and spans, so highlights
		 * reappear when the chapter loads again. stopped set to true interrupts any running
		 * layout, and the next layout pass clears its pages first.
		 */
		private void reset() {
			byteCursor = -1;
			layoutStart = -1;
			pending = false;
			stopped = true;
			laidOut = false;
			loading = false;
			content = null;
			pageLines.clear();
			pageKeys.clear();
			textCache = new SoftReference<String>(null);;
		}
	}

	/**
	 * ITxtCallback,于外层讯息交换
	 */
	public interface ITxtCallback {

		/**
		 * 通知Reader同步
		 */
		public void invalidateView(String text);

		/**
		 * 计算每行文本大小
		 * @param line
		 * @return
		 */
		public int calculateLineSize(String line);

		/**
		 * 返回每页的行数
		 * @return
		 */
		public int calculateLineCount();

		/**
		 * 取得1篇章节的文本信息
		 * @param chapterIndex
		 * @return
		 */
		public String getChapterInputStream(int chapterIndex);

		/**
		 * 一个章节排版完成 (在排版线程调用)
		 */
		public void onLayoutFinish();
	}

	/**
	 * 释放资源
	 */
	public void release() {}
}
