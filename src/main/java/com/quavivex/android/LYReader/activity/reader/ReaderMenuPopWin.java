/*
 * Full-screen popup menu laid over the reader: a top bar and two bottom bars built in code, with a
 * transparent middle strip between them that closes the menu. Every action and every value it
 * shows comes from IActionCallback; the popup keeps only view references. refreshState asks the
 * callback for page, chapter, layout progress and purchase state each time the menu is shown and
 * after each chapter jump. The seek bar works in zero-based page indexes and reports the chosen
 * page only when the finger lifts.
 */
package com.quavivex.android.LYReader.activity.reader;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 阅读器菜单：顶栏 (返回、书名、书签、分享) 和底栏 (上一章、页码进度条、下一章，目录、评论、购买)。
 * 点菜单以外的地方关闭菜单。
 */
public class ReaderMenuPopWin extends PopupWindow {

	/** 菜单操作交给阅读界面 */
	public interface IActionCallback {

		void shareClick(View view);

		void onShowReaderCatalog();

		void onGotoPrePage();

		/**
		 * pageIndex is the zero-based seek bar position within the current chapter.
		 */
		void onGotoPage(int pageIndex);

		void onGotoDetail();

		void onGotoCommend();

		boolean isNeedBuy();

		void onGotoBuyBook();

		/** 添加书签 */
		boolean onAddUserBookMark();

		/** 删除当前页的书签 */
		boolean onCancelUserBookMark();

		/** 当前页有书签 */
		boolean hasUserBookMark();

		boolean hasPreChapter();

		boolean hasNextChapter();

		void gotoPreChapter();

		void gotoNextChapter();

		/** 当前章页数 */
		int getPageNums();

		/**
		 * Chapters laid out so far; paired with getLayoutChapterMax and passed to
		 * setLayoutChapterProgress.
		 */
		int getLayoutChapterProgress();

		int getLayoutChapterMax();

		/** 当前页 (从 0 开始) */
		int getCurPage();
	}

	/**
	 * Semi-transparent dark background shared by every bar and by the layout progress line.
	 */
	private static final int BAR_COLOR = 0xEE222222;

	private final View parent;
	private final Activity activity;
	private final IActionCallback callback;

	/**
	 * These views are filled in by createContentView during construction; the other methods assume
	 * they are non-null.
	 */
	private TextView bookmarkView;
	private TextView preChapterView;
	private TextView nextChapterView;
	private TextView pageView;
	private TextView layoutProgressView;
	private TextView buyView;
	private SeekBar seekBar;

	public ReaderMenuPopWin(View parent, Activity activity, Book book, IActionCallback callback) {
		super(activity);
		this.parent = parent;
		this.activity = activity;
		this.callback = callback;
		setContentView(createContentView(book));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background together with focusable and outside-touchable lets the popup close
		// on outside touches and the back key.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * 在阅读界面上显示
	 */
	public void showAtLocation(int gravity, int x, int y) {
		// State is refreshed before showing so the menu reflects the current page and chapter.
		refreshState();
		showAtLocation(parent, gravity, x, y);
	}

	/**
	 * 当前页和当前章页数 (页从 0 开始)；书签按钮随当前页
	 */
	public void setJumpSeekBarProgress(int progress, int pageNum) {
		// The bookmark label is refreshed here too, because page changes are reported through this
		// method.
		bookmarkView.setText(callback.hasUserBookMark() ? "删除书签" : "书签");
		// No pages yet, e.g. the chapter is still being laid out: the bar collapses to zero and
		// the label shows placeholders.
		if (pageNum <= 0) {
			seekBar.setMax(0);
			seekBar.setProgress(0);
			pageView.setText("-/-");
			return;
		}
		// Max is the last zero-based index; e.g. 10 pages give max 9, and progress 4 shows 5/10.
		// Only the bar's position is clamped; the label uses progress as given.
		seekBar.setMax(Math.max(0, pageNum - 1));
		seekBar.setProgress(Math.max(0, Math.min(progress, pageNum - 1)));
		pageView.setText((progress + 1) + "/" + pageNum);
	}

	/**
	 * 已排版的章节数；排完后不再显示
	 */
	public void setLayoutChapterProgress(int progress, int max) {
		// Shown only while layout is unfinished; e.g. 3 of 8 shows "排版中 3/8", while 8/8 or a max
		// of 0 hides the line.
		if (max > 0 && progress < max) {
			layoutProgressView.setText("排版中 " + progress + "/" + max);
			layoutProgressView.setVisibility(View.VISIBLE);
		} else {
			layoutProgressView.setVisibility(View.GONE);
		}
	}

	private void refreshState() {
		setJumpSeekBarProgress(callback.getCurPage(), callback.getPageNums());
		setLayoutChapterProgress(callback.getLayoutChapterProgress(), callback.getLayoutChapterMax());
		// Disabled chapter buttons ignore clicks, so the callback is not asked to move past the
		// first or last chapter.
		preChapterView.setEnabled(callback.hasPreChapter());
		nextChapterView.setEnabled(callback.hasNextChapter());
		buyView.setVisibility(callback.isNeedBuy() ? View.VISIBLE : View.GONE);
	}

	private View createContentView(Book book) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);

		// 顶栏
		LinearLayout top = newBar();
		top.addView(newButton("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onGotoDetail();
			}
		}));
		// A null book leaves the title empty.
		TextView title = newText(book != null ? book.getBookName() : "");
		title.setSingleLine(true);
		// Zero width with weight 1 gives the title all space left between the buttons.
		top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bookmarkView = newButton("书签", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles according to the current state, then reads the state again, so the label
				// follows the callback's actual result rather than the returned booleans.
				if (callback.hasUserBookMark()) {
					callback.onCancelUserBookMark();
				} else {
					callback.onAddUserBookMark();
				}
				bookmarkView.setText(callback.hasUserBookMark() ? "删除书签" : "书签");
			}
		});
		top.addView(bookmarkView);
		top.addView(newButton("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.shareClick(v);
			}
		}));
		root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 中间空白处关闭菜单
		View middle = new View(activity);
		middle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Weight 1 with zero height makes this strip fill the space between the top and bottom
		// bars.
		root.addView(middle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// 底栏：翻章、进度
		LinearLayout progressBar = newBar();
		preChapterView = newButton("上一章", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.gotoPreChapter();
				// A chapter jump changes the page count, position and button states, so all of
				// them are reloaded.
				refreshState();
			}
		});
		progressBar.addView(preChapterView);
		seekBar = new SeekBar(activity);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags update the label live; max + 1 is the page count, e.g. max 9
				// shows n/10.
				if (fromUser) {
					pageView.setText((progress + 1) + "/" + (seekBar.getMax() + 1));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The page is requested once, when the drag ends, not at each intermediate
				// position.
				callback.onGotoPage(seekBar.getProgress());
			}
		});
		progressBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		pageView = newText("-/-");
		progressBar.addView(pageView);
		nextChapterView = newButton("下一章", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.gotoNextChapter();
				refreshState();
			}
		});
		progressBar.addView(nextChapterView);
		root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Stays hidden until setLayoutChapterProgress reports unfinished layout.
		layoutProgressView = newText("");
		layoutProgressView.setBackgroundColor(BAR_COLOR);
		layoutProgressView.setVisibility(View.GONE);
		root.addView(layoutProgressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 底栏：目录、评论、购买
		LinearLayout actions = newBar();
		actions.addView(newButton("目录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onShowReaderCatalog();
			}
		}), newWeight());
		actions.addView(newButton("评论", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Comments open without closing the menu, unlike the catalogue and buy actions.
				callback.onGotoCommend();
			}
		}), newWeight());
		buyView = newButton("购买", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onGotoBuyBook();
			}
		});
		// refreshState sets visibility from isNeedBuy; when gone, the other two weighted buttons
		// share the row.
		actions.addView(buyView, newWeight());
		root.addView(actions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private LinearLayout newBar() {
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(BAR_COLOR);
		// A clickable bar consumes taps on its empty areas.
		bar.setClickable(true);
		return bar;
	}

	private LinearLayout.LayoutParams newWeight() {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}

	private TextView newText(String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		view.setGravity(Gravity.CENTER);
		int padding = dp(12);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	private TextView newButton(String text, View.OnClickListener listener) {
		TextView view = newText(text);
		view.setOnClickListener(listener);
		return view;
	}

	private int dp(int value) {
		// Rounds dp to the nearest pixel; e.g. 12 dp at density 2.75 gives 33 + 0.5 = 33.5,
		// truncated to 33.
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
