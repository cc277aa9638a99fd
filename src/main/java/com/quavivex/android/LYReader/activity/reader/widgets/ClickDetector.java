/*
 * Sorts one touch gesture into a click, a long press or dispatched events. ACTION_DOWN saves a
 * copy of the event and enters STATE_PENDING; if enabled, it also schedules the long-press check
 * on the main thread after the long-press timeout. A move beyond touchSlop switches to
 * STATE_DISPATCHING, which replays the saved down event and then forwards every later event. An up
 * while still pending is offered as a click, and an unhandled click replays both down and up.
 * reset cancels the long-press check and recycles the saved copy at the start and end of every
 * gesture.
 */
package com.quavivex.android.LYReader.activity.reader.widgets;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 点击识别：一次按下抬起之间没有移动出触摸范围即为点击，交给 onClickCallBack；点击未被处理、或手指移动
 * (如滑动翻页) 时，按下及之后的事件原样交给 dispatchTouchEventCallBack。
 */
public class ClickDetector {

	/** 点击识别的回调 */
	public interface OnClickCallBack {

		/** 长按；返回 true 表示已处理 */
		boolean onLongClickCallBack(MotionEvent e);

		/** 点击 (e 为抬起事件)；返回 false 时按下和抬起事件交给 dispatchTouchEventCallBack */
		boolean onClickCallBack(MotionEvent e);

		/** 不是点击的事件 */
		void dispatchTouchEventCallBack(MotionEvent e);
	}

	private static final int STATE_IDLE = 0;
	/** 按下了，还不知道是不是点击 */
	private static final int STATE_PENDING = 1;
	/** 手指移动了，事件都交出去 */
	private static final int STATE_DISPATCHING = 2;

	private final OnClickCallBack callBack;
	private final boolean longClickEnabled;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop = ViewConfiguration.getTouchSlop();

	private int state = STATE_IDLE;
	private MotionEvent downEvent;
	private boolean longPressed;

	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			// Fires only while the gesture is still undecided. A true result suppresses the click
			// on the following up.
			if (state == STATE_PENDING && downEvent != null) {
				longPressed = callBack.onLongClickCallBack(downEvent);
			}
		}
	};

	/**
	 * @param longClickEnabled 是否识别长按
	 */
	public ClickDetector(OnClickCallBack callBack, boolean longClickEnabled) {
		this.callBack = callBack;
		this.longClickEnabled = longClickEnabled;
	}

	/**
	 * @param dispatchOnly 为 true 时不识别点击，事件直接交给 dispatchTouchEventCallBack
	 * @return 事件是否已被接收 (始终为 true)
	 */
	public boolean onTouchEvent(MotionEvent event, boolean dispatchOnly) {
		// Bypasses the state machine entirely and leaves any pending state untouched.
		if (dispatchOnly) {
			callBack.dispatchTouchEventCallBack(event);
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			reset();
			// The incoming event is a copy, so it still holds the down coordinates at later moves;
			// reset recycles it.
			downEvent = MotionEvent.obtain(event);
			state = STATE_PENDING;
			if (longClickEnabled) {
				handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == STATE_PENDING && downEvent != null
					&& (Math.abs(event.getX() - downEvent.getX()) > touchSlop
					|| Math.abs(event.getY() - downEvent.getY()) > touchSlop)) {
				handler.removeCallbacks(longPressRunnable);
				state = STATE_DISPATCHING;
				// The saved down event is replayed first, so the receiver sees the gesture from
				// its start and not from mid-move.
				callBack.dispatchTouchEventCallBack(downEvent);
			}
			if (state == STATE_DISPATCHING) {
				callBack.dispatchTouchEventCallBack(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(longPressRunnable);
			// A long press that was handled swallows the up, so it is neither a click nor
			// dispatched.
			if (state == STATE_PENDING && !longPressed && downEvent != null) {
				if (!callBack.onClickCallBack(event)) {
					// An unhandled click is replayed as a plain down and up, so, for example, a
					// tap can still reach the page-turn handler.
					callBack.dispatchTouchEventCallBack(downEvent);
					callBack.dispatchTouchEventCallBack(event);
				}
			} else if (state == STATE_DISPATCHING) {
				callBack.dispatchTouchEventCallBack(event);
			}
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_DISPATCHING) {
				callBack.dispatchTouchEventCallBack(event);
			}
			reset();
			break;
		default:
			if (state == STATE_DISPATCHING) {
				callBack.dispatchTouchEventCallBack(event);
			}
			break;
		}
		return true;
	}

	private void reset() {
		handler.removeCallbacks(longPressRunnable);
		state = STATE_IDLE;
		longPressed = false;
		if (downEvent != null) {
			downEvent.recycle();
			downEvent = null;
		}
	}
}
