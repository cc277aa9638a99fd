/*
 * Handles text selection. Once enabled, a touch inside the screen starts a selection on down, and
 * on up the callback shows the menu. The reader view supplies the selected text. saveSelectDigest
 * stores it as a digest of the current chapter, and clearSelect resets everything. Call
 * setTextSelectCallback before init, because init takes the context from the callback, and without
 * a context nothing is saved.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.view.MotionEvent;

import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Bookmark;

/**
 * 文字选择：允许选择后，手指按下到抬起之间选中一段文字，抬起时显示选择菜单 (复制、存为书摘)
 */
public class TextSelectHandler extends TextSelectBase {

	/** 选择菜单与选中文字的操作 */
	public interface TextSelectCallback {
		Context getContext();

		/** 显示选择菜单 */
		void showMenu(TextSelectHandler handler);

		/** 关闭选择菜单 */
		void dismissMenu();
	}

	/** 选择的开始与结束 */
	public interface OnTextSelectListener {
		void onSelectStart();

		void onSelectEnd();
	}

	private final int screenWidth;
	private final int screenHeight;
	private TextSelectCallback callback;
	private OnTextSelectListener listener;
	private boolean selectEnabled;
	private boolean selecting;
	private boolean menuShowing;
	private Bookmark currentBookDigest;
	private String selectedText;

	public TextSelectHandler(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setTextSelectCallback(TextSelectCallback callback) {
		this.callback = callback;
	}

	public void setOnTextSelectListener(OnTextSelectListener listener) {
		this.listener = listener;
	}

	/** 取得保存书摘用的 Context */
	public void init() {
		if (callback != null) {
			context = callback.getContext();
		}
	}

	public void setSelectEnabled(boolean enabled) {
		selectEnabled = enabled;
	}

	public boolean isSelecting() {
		return selecting;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public Bookmark getCurrentBookDigest() {
		return currentBookDigest;
	}

	public void setCurrentBookDigest(Bookmark digest) {
		currentBookDigest = digest;
	}

	/** 选中的文字 (由阅读视图给出) */
	public void setSelectedText(String text) {
		selectedText = text;
	}

	public String getSelectedText() {
		return selectedText;
	}

	/** 取消选择并关闭菜单 */
	public void clearSelect() {
		selecting = false;
		selectedText = null;
		// dismissMenu is called only when the menu was shown, and menuShowing is cleared
		// afterwards in every case.
		if (menuShowing && callback != null) {
			callback.dismissMenu();
		}
		menuShowing = false;
	}

	/** 把选中的文字存为这一章的书摘 */
	public void saveSelectDigest() {
		// With no context (init not yet run) or no selected text, the call returns without saving.
		if (context == null || selectedText == null) {
			return;
		}
		// The chapter index is stored as text, and the whole selection becomes the digest.
		Bookmark digest = BookmarkDao.createUserBookmarkByIndex(contentId, selectedText, String.valueOf(chapterIndex), chapterName, 0,
				null, bookName, author);
		digest.type = Bookmark.TYPE_DIGEST;
		BookmarkDao.addBookmark(context, digest);
		clearSelect();
	}

	/**
	 * 允许选择时处理触摸：按下开始选择，抬起结束并显示菜单
	 * @return 是否处理了
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!selectEnabled) {
			return false;
		}
		// Touches outside 0..screenWidth by 0..screenHeight are left for other handlers. Edges
		// equal to the size still count.
		if (event.getX() < 0 || event.getX() > screenWidth || event.getY() < 0 || event.getY() > screenHeight) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// selecting stays true after the finger lifts, until clearSelect runs.
			selecting = true;
			if (listener != null) {
				listener.onSelectStart();
			}
			break;
		case MotionEvent.ACTION_UP:
			// The menu opens only after a down started the selection. onSelectEnd still fires on
			// every up.
			if (selecting && callback != null) {
				menuShowing = true;
				callback.showMenu(this);
			}
			if (listener != null) {
				listener.onSelectEnd();
			}
			break;
		default:
			break;
		}
		// Every in-bounds event is consumed, moves included, so page turning gets no touches while
		// selection is enabled.
		return true;
	}
}
