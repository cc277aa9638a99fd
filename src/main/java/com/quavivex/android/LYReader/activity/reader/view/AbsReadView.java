package com.quavivex.android.LYReader.activity.reader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quavivex.android.LYReader.activity.reader.ReadSetting;

/**
 * 分页阅读控件的基类：记录当前章节和页，画当前页，左右滑动或点击两侧翻页 (平移动画)。
 * 子类负责排版和画一页的内容。
 *
 * A page is (chapter index, page index). Integer.MAX_VALUE as page means "not positioned yet";
 * the subclass resolves it when the chapter is laid out. pendingPageMark holds -(page + 1) of a
 * page that was positioned that way and is not yet reported; Integer.MIN_VALUE means none.
 */
public abstract class AbsReadView extends View {

	/** drawPage 的页：当前页 */
	protected static final int PAGE_CURRENT = 0;
	/** drawPage 的页：翻页动画中要翻到的页 */
	protected static final int PAGE_REQUEST = 1;

	private static final long FLIP_DURATION = 250;

	protected int currentChapter;
	protected int currentPage;
	/** 打开时的章节 */
	protected int startChapter;
	/** 当前章的页数，翻页后更新 */
	protected int pageCount;
	protected int pendingPageMark = Integer.MIN_VALUE;
	/** 当前页的内容还没准备好，画的是等待提示 */
	protected boolean drawWaiting;
	/** 翻到前一章时该章还没排版：排好后跳到它的最后一页 */
	protected boolean restoreLastPage;

	protected final ReadSetting readSetting;
	protected final TextPaint textPaint;

	/** 页眉的边距 */
	protected int marginLeft, marginRight, marginTop;
	/** 书签图标距右边 */
	protected int bookmarkMarginRight;
	/** 正文区的边距 */
	protected int paddingLeft, paddingRight, paddingTop, paddingBottom;

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final Paint backgroundPaint = new Paint();
	private final int touchSlop;

	/** 翻页动画 */
	private ValueAnimator flipAnimator;
	private float flipProgress;
	/** 1 向后翻，-1 向前翻 */
	private int flipDirection;
	private int requestChapter = -1;
	private int requestPage = -1;

	private float downX, downY;
	private boolean moved;

	public AbsReadView(Context context) {
		super(context);
		readSetting = ReadSetting.getInstance(context);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		resetTextPaint();
		float density = context.getResources().getDisplayMetrics().density;
		marginLeft = marginRight = (int) (16 * density);
		marginTop = (int) (8 * density);
		bookmarkMarginRight = (int) (8 * density);
		paddingLeft = paddingRight = (int) (16 * density);
		paddingTop = marginTop + (int) (readSetting.getMinFontSize() * 2);
		paddingBottom = (int) (24 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/* ========================== 子类实现 ========================== */

	/**
	 * 画一页
	 * @return false 表示内容还没准备好，什么也没画
	 */
	protected abstract boolean drawPageContent(Canvas canvas, boolean isCurrentPage, int chapterIndex, int page);

	/** 下一页 {章节, 页}；{-1, -1} 表示还不知道 (没排完)；null 表示没有下一页 */
	protected abstract int[] requestNextPageRange(int chapterIndex, int currentPage);

	/** 上一页，返回值同 requestNextPageRange */
	protected abstract int[] requestPrevPageRange(int chapterIndex, int currentPage);

	/** 章节数，未知时为 null */
	protected abstract Integer getChapterCount();

	/** 当前章的页数 */
	public abstract int getMaxReadProgress();

	/** 等待内容时的提示 */
	protected abstract void drawTransitionTip(Canvas canvas, boolean isScroll);

	/** 书签标记 */
	protected abstract void drawBookmark(Canvas canvas, int chapterIndex, int page);

	/* ========================== 可覆盖的通知 ========================== */

	/** 进入某章前检查是否要购买；返回 true 时不进入 */
	protected boolean isChapterNeedBuy(int chapterIndex, int targetPage) {
		return false;
	}

	/** 翻页动画结束；isRequestPage 为 true 表示翻页取消，仍停在原来的页 */
	public void onStopAnim(boolean isRequestPage) {
	}

	/** 停在了某页；isRequestPage 为 true 表示翻页取消 */
	protected void onPageSettled(int currIndex, int currPage, boolean isRequestPage) {
	}

	/** 页面尺寸或排版设置变了 (isResetPage 为 true，需要重新排版) */
	protected void onFlipStateChanged(boolean isResetPage) {
	}

	protected void notifyPageChange() {
		pageCount = getMaxReadProgress();
	}

	protected void notifyPageProgress(int index, int page) {
	}

	protected void notifyNoPreContent() {
	}

	protected void notifyNoNextContent() {
	}

	/* ========================== 绘制 ========================== */

	/**
	 * 页面背景
	 */
	protected void onDrawContent(Canvas canvas) {
		backgroundPaint.setColor(readSetting.getThemeBackgroundColor());
		canvas.drawRect(0, 0, getContentWidth(), getContentHeight(), backgroundPaint);
	}

	/**
	 * 画当前页 (PAGE_CURRENT) 或翻页动画中要翻到的页 (PAGE_REQUEST)
	 */
	public void drawPage(Canvas canvas, int index) {
		boolean current = index == PAGE_CURRENT;
		int chapter = current ? currentChapter : requestChapter;
		int page = current ? currentPage : requestPage;
		// Before the catalogue is known (or for a chapter outside it) there is nothing to lay out.
		Integer count = getChapterCount();
		boolean drawn = count != null && chapter >= 0 && chapter < count
				&& drawPageContent(canvas, current, chapter, page);
		if (!drawn) {
			onDrawContent(canvas);
			drawTransitionTip(canvas, false);
		} else {
			drawBookmark(canvas, chapter, page);
		}
		if (current) {
			drawWaiting = !drawn;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isFlipping()) {
			float offset = flipProgress * getWidth();
			canvas.save();
			canvas.translate(-flipDirection * offset, 0);
			drawPage(canvas, PAGE_CURRENT);
			canvas.restore();
			canvas.save();
			canvas.translate(flipDirection * (getWidth() - offset), 0);
			drawPage(canvas, PAGE_REQUEST);
			canvas.restore();
			return;
		}
		drawPage(canvas, PAGE_CURRENT);
		if (pendingPageMark != Integer.MIN_VALUE && !drawWaiting && currentPage != Integer.MAX_VALUE) {
			pendingPageMark = Integer.MIN_VALUE;
			notifySettled(false);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			onFlipStateChanged(true);
		}
	}

	/** 页面缓存的宽 */
	protected int getContentWidth() {
		return getWidth();
	}

	/** 页面缓存的高 */
	protected int getContentHeight() {
		return getHeight();
	}

	/**
	 * 正文区域。
	 * The header, page number and progress bar drawing change textPaint's size, colour and
	 * alignment, and both the text layout and the text drawing ask for the content area just
	 * before they use textPaint, so textPaint is set back to the body text settings here.
	 */
	protected Rect getContentRect() {
		resetTextPaint();
		return new Rect(paddingLeft, paddingTop, Math.max(paddingLeft, getWidth() - paddingRight),
				Math.max(paddingTop, getHeight() - paddingBottom));
	}

	private void resetTextPaint() {
		textPaint.setTextSize(readSetting.getFontSize());
		textPaint.setColor(readSetting.getThemeTextColor());
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	/** 在界面线程中执行 */
	protected void runOnUiThread(Runnable action) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			action.run();
		} else {
			uiHandler.post(action);
		}
	}

	/* ========================== 翻页 ========================== */

	/**
	 * 跳到某章某页
	 * @return false 表示没有跳 (章节不存在或需要购买)
	 */
	protected boolean gotoPage(int chapter, int page, boolean anim) {
		Integer count = getChapterCount();
		if (chapter < 0 || (count != null && chapter >= count)) {
			return false;
		}
		if (chapter != currentChapter && isChapterNeedBuy(chapter, page)) {
			return false;
		}
		stopAnimation();
		// A page that is not positioned yet (Integer.MAX_VALUE) is shown without animation.
		if (anim && getWidth() > 0 && page != Integer.MAX_VALUE
				&& (chapter != currentChapter || page != currentPage)) {
			boolean forward = chapter > currentChapter || (chapter == currentChapter && page > currentPage);
			startFlip(chapter, page, forward ? 1 : -1);
		} else {
			currentChapter = chapter;
			currentPage = page;
			notifySettled(false);
			invalidate();
		}
		return true;
	}

	public void gotoNextPage(boolean anim) {
		stopAnimation();
		if (drawWaiting) {
			return;
		}
		int[] next = requestNextPageRange(currentChapter, currentPage);
		if (next == null) {
			notifyNoNextContent();
			return;
		}
		if (next[0] < 0) {
			// The next chapter is not laid out yet: go to its first page and wait there.
			Integer count = getChapterCount();
			if (count != null && currentChapter + 1 >= count) {
				notifyNoNextContent();
				return;
			}
			gotoPage(currentChapter + 1, 0, anim);
			return;
		}
		gotoPage(next[0], next[1], anim);
	}

	public void gotoPrePage() {
		stopAnimation();
		if (drawWaiting) {
			return;
		}
		int[] pre = requestPrevPageRange(currentChapter, currentPage);
		if (pre == null) {
			notifyNoPreContent();
			return;
		}
		if (pre[0] < 0) {
			// The previous chapter is not laid out yet: its last page is shown once it is.
			if (currentChapter <= 0) {
				notifyNoPreContent();
				return;
			}
			if (gotoPage(currentChapter - 1, 0, false)) {
				restoreLastPage = true;
			}
			return;
		}
		gotoPage(pre[0], pre[1], true);
	}

	public boolean hasPreChapter() {
		return currentChapter > 0;
	}

	public boolean hasNextChapter() {
		Integer count = getChapterCount();
		return count != null && currentChapter + 1 < count;
	}

	public void gotoPreChapter() {
		if (hasPreChapter()) {
			gotoPage(currentChapter - 1, 0, false);
		}
	}

	public void gotoNextChapter() {
		if (hasNextChapter()) {
			gotoPage(currentChapter + 1, 0, false);
		}
	}

	/**
	 * 翻页手势：左滑下一页、右滑上一页；点击左侧三分之一上一页、右侧三分之一下一页
	 */
	public boolean handlerTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (moved) {
				if (dx < -touchSlop) {
					gotoNextPage(true);
				} else if (dx > touchSlop) {
					gotoPrePage();
				}
			} else if (event.getX() < getWidth() / 3f) {
				gotoPrePage();
			} else if (event.getX() > getWidth() * 2 / 3f) {
				gotoNextPage(true);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 结束正在进行的翻页动画 (直接翻到目标页)
	 */
	public void stopAnimation() {
		if (flipAnimator != null && flipAnimator.isRunning()) {
			flipAnimator.end();
		}
	}

	private boolean isFlipping() {
		return flipAnimator != null && requestChapter >= 0;
	}

	private void startFlip(int chapter, int page, int direction) {
		requestChapter = chapter;
		requestPage = page;
		flipDirection = direction;
		flipProgress = 0;
		flipAnimator = ValueAnimator.ofFloat(0f, 1f);
		flipAnimator.setDuration(FLIP_DURATION);
		flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				flipProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		flipAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				finishFlip();
			}
		});
		flipAnimator.start();
	}

	private void finishFlip() {
		if (requestChapter < 0) {
			return;
		}
		currentChapter = requestChapter;
		currentPage = requestPage;
		requestChapter = -1;
		requestPage = -1;
		flipAnimator = null;
		onStopAnim(false);
		notifySettled(false);
		invalidate();
	}

	private void notifySettled(boolean isRequestPage) {
		onPageSettled(currentChapter, currentPage, isRequestPage);
		if (currentPage != Integer.MAX_VALUE) {
			notifyPageProgress(currentChapter, currentPage);
			notifyPageChange();
		}
	}
}
