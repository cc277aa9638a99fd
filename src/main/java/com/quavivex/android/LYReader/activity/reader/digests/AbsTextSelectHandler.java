/*
 * Tracks a text selection on a reading page and draws it, using IViewInformer to map touch points
 * to character positions and positions to on-screen rectangles. Touches arrive through
 * handlerTouch. Without a selection, a long press posted on the main looper starts one, and the
 * same drag extends its end. With a selection, a touch near either end drags that end, and any
 * other touch clears it. Drawing has two phases: handlerDrawPre clears the cached rectangles and
 * handlerDrawPost rebuilds them, and those rectangles serve for hit testing and popup placement.
 * When a press or drag ends, SelectorControlView is shown over the selection; subclasses supply
 * copy text and digest saving.
 */
package com.quavivex.android.LYReader.activity.reader.digests;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.quavivex.android.LYReader.model.BookDigest;
import com.quavivex.android.LYReader.model.DigestSpan;

/**
 * 选字：长按正文选中一个字，按住拖动或拖动两端扩展选区，松开后显示操作框。
 * Positions are character indexes in the current chapter's text; the selection is
 * [selectStart, selectEnd], both ends included.
 */
public abstract class AbsTextSelectHandler {

	/** 接收选字不处理的触摸事件 */
	public interface ITouchEventDispatcher {
		void dispatchTouchEventCallBack(MotionEvent event);
	}

	/** 选字时向阅读控件取文字和位置 */
	public interface IViewInformer {

		int getCurrentPage();

		/** 当前章 [start, end) 的文字 */
		String getData(int start, int end);

		/** 重画当前页 */
		void onInvalidate();

		/** 页面坐标处的字的位置，没有字时为 -1 */
		int findIndexByLocation(int x, int y, int tolerance);

		/** 位置 end 的字在页面上的矩形；该字不在当前页时为 null */
		Rect findRectByPosition(int start, int end);

		/** 给当前章 [start, end) 加上摘抄背景 */
		void setBookDigestsSpan(DigestSpan span, int start, int end);

		void deleteBookDigestsSpan(DigestSpan span);

		/** 停止翻页动画 */
		void stopAinm();

		/** 新摘抄交给阅读控件补全后返回 */
		BookDigest newBookDigest(BookDigest digest);
	}

	/** 选区颜色 */
	private static final int SELECT_COLOR = 0x5533B5E5;
	/** 选区两端把手的颜色 */
	private static final int HANDLE_COLOR = 0xFF33B5E5;

	protected IViewInformer viewInformer;
	protected SelectorControlView selectorView;

	private final int width;
	private final int height;
	/**
	 * Offset from touch coordinates to page coordinates, set by setRectOffset; popup bounds
	 * subtract it again.
	 */
	private int offsetX;
	private int offsetY;

	private boolean select;
	/**
	 * -1 in both ends means no selection; otherwise selectStart never exceeds selectEnd.
	 */
	protected int selectStart = -1;
	protected int selectEnd = -1;
	/** 选区在页面上的外接矩形 */
	private final Rect selectBounds = new Rect();
	/**
	 * Rectangles of the first and last visible selected characters from the latest draw; null
	 * before a draw or when none are on the page.
	 */
	private Rect startRect;
	private Rect endRect;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Uses the static, unscaled default touch slop in pixels.
	 */
	private final int touchSlop = ViewConfiguration.getTouchSlop();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY;
	/** 本次按下后长按开始了选字 */
	private boolean selectingByPress;
	/** 正在拖动的一端：1 开始，2 结束，0 没有 */
	private int draggingHandle;

	/**
	 * Runs after the long-press timeout unless the finger moved past the slop or lifted, and
	 * starts the selection at the down point.
	 */
	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			startSelect((int) downX, (int) downY);
		}
	};

	public AbsTextSelectHandler(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/* ====================== 设置 ====================== */

	/** 阅读控件尺寸变了，需要新建选字模块 */
	public boolean isChangeSize(int width, int height) {
		// Width and height are fixed at construction, so a size change needs a new handler.
		return this.width != width || this.height != height;
	}

	public void setViewInformer(IViewInformer viewInformer) {
		this.viewInformer = viewInformer;
	}

	public void setSelectorLocationListener(SelectorControlView selectorView) {
		this.selectorView = selectorView;
	}

	/** 触摸坐标加上这个偏移为页面坐标 */
	public void setRectOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/** 可以开始选字 (已连接阅读控件) */
	public boolean isInit() {
		return viewInformer != null;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * 设为 false 时取消选字：关闭操作框并重画
	 */
	public void setSelect(boolean select) {
		this.select = select;
		if (!select) {
			// Clearing also resets both ends and any drag, so the next touch starts from the
			// unselected state.
			selectStart = -1;
			selectEnd = -1;
			draggingHandle = 0;
			if (selectorView != null) {
				selectorView.dismiss();
			}
			if (viewInformer != null) {
				viewInformer.onInvalidate();
			}
		}
	}

	public void onDestroy() {
		handler.removeCallbacks(longPressRunnable);
		if (selectorView != null) {
			selectorView.dismiss();
		}
	}

	/* ====================== 触摸 ====================== */

	/**
	 * @return true 表示事件由选字处理
	 */
	public boolean handlerTouch(MotionEvent event, ITouchEventDispatcher dispatcher) {
		if (viewInformer == null) {
			return false;
		}
		int x = (int) event.getX() + offsetX;
		int y = (int) event.getY() + offsetY;
		// An established selection takes every touch; while the long press is still being dragged,
		// the normal branch keeps extending the end instead.
		if (select && !selectingByPress) {
			return handleSelectedTouch(event, x, y);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			selectingByPress = false;
			// Down is not consumed, so page turning still receives it until the long press fires.
			handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			return false;
		case MotionEvent.ACTION_MOVE:
			if (selectingByPress) {
				// After the long press, the drag moves the end only; dragging before the start
				// leaves the end at the start.
				extendSelection(x, y, false);
				return true;
			}
			// Movement past the slop on either axis cancels the pending long press; e.g. slop 8
			// and a 10 px swipe.
			if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
				handler.removeCallbacks(longPressRunnable);
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressRunnable);
			if (selectingByPress) {
				selectingByPress = false;
				// Release after a press selection shows the action popup; select stays true, so
				// later touches go to handleSelectedTouch.
				showSelector();
				return true;
			}
			return false;
		default:
			// Other actions, such as extra pointers, are consumed only while selecting by press.
			return selectingByPress;
		}
	}

	/** 已有选区时：拖动两端调整，点别处取消 */
	private boolean handleSelectedTouch(MotionEvent event, int x, int y) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The ends get a larger hit area, extending three slops beyond each side of their
			// rectangle.
			int slop = touchSlop * 3;
			if (startRect != null && near(startRect, x, y, slop)) {
				draggingHandle = 1;
			} else if (endRect != null && near(endRect, x, y, slop)) {
				draggingHandle = 2;
			} else {
				draggingHandle = 0;
				// A tap away from both ends cancels the selection and still consumes the touch.
				setSelect(false);
			}
			if (draggingHandle != 0 && selectorView != null) {
				// The popup is hidden during the drag and shown again on release.
				selectorView.dismiss();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (draggingHandle != 0) {
				extendSelection(x, y, draggingHandle == 1);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (draggingHandle != 0) {
				draggingHandle = 0;
				showSelector();
			}
			return true;
		default:
			// Every event is consumed while a selection exists, so the page does not turn.
			return true;
		}
	}

	private void startSelect(int x, int y) {
		int index = viewInformer.findIndexByLocation(x, y, touchSlop);
		// With no character under the finger, the long press does nothing and no selection starts.
		if (index < 0) {
			return;
		}
		viewInformer.stopAinm();
		selectStart = index;
		selectEnd = index;
		select = true;
		selectingByPress = true;
		viewInformer.onInvalidate();
	}

	/** 把选区的一端移到 (x, y) 处的字 */
	private void extendSelection(int x, int y, boolean moveStart) {
		int index = viewInformer.findIndexByLocation(x, y, touchSlop);
		if (index < 0) {
			return;
		}
		if (moveStart) {
			// The ends never cross: e.g. with end 40, dragging the start to 55 sets it to 40,
			// leaving one character.
			selectStart = Math.min(index, selectEnd);
		} else {
			selectEnd = Math.max(index, selectStart);
		}
		viewInformer.onInvalidate();
	}

	private void showSelector() {
		// Bounds come from the last draw, so showing before any draw, or with no selected
		// character on screen, does nothing.
		if (selectorView != null && select && !selectBounds.isEmpty()) {
			Rect bounds = new Rect(selectBounds);
			// Bounds are converted back to view coordinates for the popup.
			bounds.offset(-offsetX, -offsetY);
			selectorView.show(this, bounds);
		}
	}

	private static boolean near(Rect rect, int x, int y, int slop) {
		return x >= rect.left - slop && x <= rect.right + slop && y >= rect.top - slop && y <= rect.bottom + slop;
	}

	/* ====================== 绘制 ====================== */

	/** 画页面之前：选区位置要在页面画好后重新计算 */
	public void handlerDrawPre() {
		// Cleared each frame so rectangles from a previous page are not reused.
		selectBounds.setEmpty();
		startRect = null;
		endRect = null;
	}

	/**
	 * 页面画好之后画选区和两端把手；mask 画在每个选中的字上
	 */
	public void handlerDrawPost(Canvas canvas, Bitmap mask) {
		if (!select || selectStart < 0) {
			return;
		}
		paint.setColor(SELECT_COLOR);
		// Characters are looked up one at a time; those off the page return null and are skipped,
		// so the end rectangles are the first and last visible ones.
		for (int i = selectStart; i <= selectEnd; i++) {
			Rect rect = viewInformer.findRectByPosition(i, i);
			if (rect == null) {
				continue;
			}
			if (startRect == null) {
				startRect = rect;
			}
			endRect = rect;
			selectBounds.union(rect);
			canvas.drawRect(rect, paint);
			if (mask != null && !mask.isRecycled()) {
				canvas.drawBitmap(mask, null, rect, null);
			}
		}
		paint.setColor(HANDLE_COLOR);
		// The end circles sit just below the text, the start at its left edge and the end at its
		// right; e.g. slop 8 gives radius 8/2 + 4 = 8.
		float radius = touchSlop / 2f + 4;
		if (startRect != null) {
			canvas.drawCircle(startRect.left, startRect.bottom + radius, radius, paint);
		}
		if (endRect != null) {
			canvas.drawCircle(endRect.right, endRect.bottom + radius, radius, paint);
		}
	}

	/* ====================== 选区操作 ====================== */

	/** 选中的文字 */
	public String getSelectText() {
		if (!select || selectStart < 0 || viewInformer == null) {
			return null;
		}
		// The selection is inclusive while getData takes an exclusive end, hence +1; e.g. 10 to 14
		// reads five characters.
		return viewInformer.getData(selectStart, selectEnd + 1);
	}

	/** 复制时的文字 */
	public abstract String getCopyText();

	/** 把选中的文字存为摘抄 */
	public abstract void saveSelectDigest();

	/** 选中的文字做成的摘抄 (未保存) */
	public abstract BookDigest newSelectDigest();
}
