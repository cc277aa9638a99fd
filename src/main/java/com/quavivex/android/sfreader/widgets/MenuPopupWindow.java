/*
 * Builds the reader menu in code as a vertical layout inside a focusable, full-width PopupWindow
 * shown at the bottom of parent. The menu has a title, a page line, a row of reading actions
 * routed to Callback and a row of book actions routed to the optional ItemCallback. Every button
 * dismisses the menu before running its action. showBookmark separately shows a small tip in the
 * top-right corner and removes it after 1.5 seconds.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.Book;

/**
 * 阅读菜单：书名与页码，目录、加书签、夜间、字号、自动阅读，以及购买、赠送、书籍信息、评论；
 * 另有加书签后短暂显示的书签标记
 */
public class MenuPopupWindow {

	/** 菜单操作 */
	public interface Callback {
		void onShowCatalog();

		void onAddBookmark();

		void onSwitchReadStyle();

		void onZoomIn();

		void onZoomOut();

		void onAutoRead();
	}

	/** 与书有关的菜单项 */
	public interface ItemCallback {
		void onBuy();

		void onGift();

		void onBookInfo();

		void onComment();
	}

	private static final int BOOKMARK_TIP_MS = 1500;

	private final View parent;
	private final Activity activity;
	private final Callback callback;
	/**
	 * Optional and can be set after construction; the book-item buttons do nothing while it is
	 * null.
	 */
	private ItemCallback itemCallback;
	private final PopupWindow menu;
	private final TextView pageView;
	/**
	 * Holds the tip from the latest showBookmark call.
	 */
	private PopupWindow bookmarkTip;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MenuPopupWindow(View parent, Activity activity, Book book, Callback callback) {
		this.parent = parent;
		this.activity = activity;
		this.callback = callback;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xEE222222);
		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		// A null book leaves the title empty.
		title.setText(book != null ? book.bookName : null);
		root.addView(title);
		pageView = new TextView(activity);
		pageView.setTextColor(Color.LTGRAY);
		root.addView(pageView);
		LinearLayout row1 = new LinearLayout(activity);
		addItem(row1, R.string.reader_menu_catalog, new Runnable() {
			public void run() {
				MenuPopupWindow.this.callback.onShowCatalog();
			}
		});
		addItem(row1, R.string.reader_menu_bookmark, new Runnable() {
			public void run() {
				MenuPopupWindow.this.callback.onAddBookmark();
			}
		});
		addItem(row1, R.string.reader_menu_night, new Runnable() {
			public void run() {
				MenuPopupWindow.this.callback.onSwitchReadStyle();
			}
		});
		addItem(row1, R.string.reader_menu_font_larger, new Runnable() {
			public void run() {
				MenuPopupWindow.this.callback.onZoomIn();
			}
		});
		addItem(row1, R.string.reader_menu_font_smaller, new Runnable() {
			public void run() {
				MenuPopupWindow.this.callback.onZoomOut();
			}
		});
		addItem(row1, R.string.reader_menu_auto, new Runnable() {
			public void run() {
				MenuPopupWindow.this.callback.onAutoRead();
			}
		});
		root.addView(row1);
		LinearLayout row2 = new LinearLayout(activity);
		addItem(row2, R.string.reader_menu_buy, new Runnable() {
			public void run() {
				// Checked at click time, so a callback set after the menu was built is still used.
				if (itemCallback != null) {
					itemCallback.onBuy();
				}
			}
		});
		addItem(row2, R.string.reader_menu_gift, new Runnable() {
			public void run() {
				if (itemCallback != null) {
					itemCallback.onGift();
				}
			}
		});
		addItem(row2, R.string.reader_menu_info, new Runnable() {
			public void run() {
				if (itemCallback != null) {
					itemCallback.onBookInfo();
				}
			}
		});
		addItem(row2, R.string.reader_menu_comment, new Runnable() {
			public void run() {
				if (itemCallback != null) {
					itemCallback.onComment();
				}
			}
		});
		root.addView(row2);
		// Focusable, so it takes key and touch input; the transparent background drawable and
		// outside-touchable setting let a touch outside the menu close it.
		menu = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menu.setOutsideTouchable(true);
	}

	private void addItem(LinearLayout row, int text, final Runnable action) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the menu first, so the action runs with the menu already closed.
				dismissMenu();
				action.run();
			}
		});
		// Zero width with weight 1 gives each button an equal share of the row.
		row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public void setMenuItemCallback(ItemCallback itemCallback) {
		this.itemCallback = itemCallback;
	}

	/** 页码：当前页/总页数 */
	public void setPageInfo(int curPage, int pages) {
		// Shows an empty line when the page count is 0 or less; otherwise page 3 of 20 shows as
		// 3/20.
		pageView.setText(pages > 0 ? curPage + "/" + pages : "");
	}

	public void showMenu() {
		// Skips showing when the menu is already open or the activity is finishing.
		if (!menu.isShowing() && !activity.isFinishing()) {
			menu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	public void dismissMenu() {
		if (menu.isShowing()) {
			menu.dismiss();
		}
	}

	/**
	 * 在右上角短暂显示书签标记
	 * @param saved true：已加书签；false：提示可加书签
	 */
	public void showBookmark(boolean saved) {
		if (activity.isFinishing()) {
			return;
		}
		TextView tip = new TextView(activity);
		tip.setBackgroundColor(0xCC333333);
		tip.setTextColor(Color.WHITE);
		tip.setText(saved ? R.string.reader_bookmark_saved : R.string.reader_menu_bookmark);
		// Closes an earlier tip that is still on screen, so only one tip shows at a time.
		if (bookmarkTip != null && bookmarkTip.isShowing()) {
			bookmarkTip.dismiss();
		}
		bookmarkTip = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bookmarkTip.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, 0);
		// Captures this tip, so the delayed dismissal closes this one even after a later call
		// replaces bookmarkTip. A tip that is already gone is skipped by the isShowing check.
		final PopupWindow shown = bookmarkTip;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (shown.isShowing()) {
					shown.dismiss();
				}
			}
		}, BOOKMARK_TIP_MS);
	}
}
