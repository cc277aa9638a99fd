/*
 * Bottom-anchored popup menu built in code. It holds a title with the book name, a page-info line,
 * and one equal-width button for each ITEMS entry. A click dismisses the popup, then passes the
 * clicked button's id to MenuListener as the action.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivex.android.sfreader.R;

/**
 * 阅读菜单：书名、页码和目录/上一章/下一章/字号/夜间等操作，点一项后收起菜单
 */
public class ReaderMenuPopWin implements View.OnClickListener {

	/**
	 * Each row pairs a view id with its label string; the id is also the action code that
	 * MenuListener compares against, so the row order only sets the button order.
	 */
	private static final int[][] ITEMS = {
			{ R.id.reader_menu_catalog, R.string.reader_menu_catalog },
			{ R.id.reader_menu_pre_chapter, R.string.reader_menu_pre_chapter },
			{ R.id.reader_menu_next_chapter, R.string.reader_menu_next_chapter },
			{ R.id.reader_menu_font_larger, R.string.reader_menu_font_larger },
			{ R.id.reader_menu_font_smaller, R.string.reader_menu_font_smaller },
			{ R.id.reader_menu_night, R.string.reader_menu_night } };

	private final View anchor;
	private final MenuListener listener;
	private final PopupWindow popup;
	private final TextView pageInfo;

	public ReaderMenuPopWin(View anchor, Activity activity, Book book, MenuListener listener) {
		this.anchor = anchor;
		this.listener = listener;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xE0303030);
		TextView title = new TextView(activity);
		title.setTextColor(0xFFFFFFFF);
		title.setText(book.getBookName());
		root.addView(title);
		pageInfo = new TextView(activity);
		pageInfo.setTextColor(0xFFDDDDDD);
		root.addView(pageInfo);
		LinearLayout buttons = new LinearLayout(activity);
		for (int[] item : ITEMS) {
			Button button = new Button(activity);
			button.setId(item[0]);
			button.setText(item[1]);
			button.setOnClickListener(this);
			// Width 0 with weight 1 splits the row equally among the six buttons.
			buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(buttons);
		// Focusable, so the popup takes key events such as back.
		popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is needed for outside touches to dismiss the popup, so a fully
		// transparent one is set.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	public void show() {
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		popup.dismiss();
	}

	/** 第几页/共几页 (curPage 从 0 起) */
	public void setPageInfo(int curPage, int pages) {
		// Shows a 1-based page: curPage 0 of 12 reads 1/12.
		pageInfo.setText((curPage + 1) + "/" + pages);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the dispatch means an action such as opening the catalog shows without
		// the menu on top.
		dismiss();
		listener.onMenuItemClick(v.getId());
	}
}
