/*
 * Builds a catalogue panel in code, with a title, chapter list and loading line, and places it
 * inside a container supplied when shown, not in its own window. Chapters come from
 * setCatalogData, or else from the reader view, and the adapter is rebuilt only when the data is
 * replaced. When the reader view is a BaseReadView, this object registers for its online catalogue
 * callbacks. Reaching the end of the list calls fetchNextCatalogPage, onStartRequest blocks
 * further requests, and onComplete redraws the list and stops paging once a batch comes back
 * empty. Picking a chapter closes the panel before the reader is asked to jump.
 */
package com.quavivex.android.LYReader.activity.reader.catalog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivex.android.LYReader.activity.reader.ReadSetting;
import com.quavivex.android.LYReader.activity.reader.view.BaseReadView;
import com.quavivex.android.LYReader.activity.reader.view.IReaderView;
import com.quavivex.android.LYReader.adapter.CatalogAdapter;
import com.quavivex.android.LYReader.chapter.ChapterSource;

import java.util.ArrayList;

/**
 * 阅读器目录：显示在阅读界面的目录层上，当前章高亮，点一章跳过去。
 * Online catalogues come in pages: scrolling to the end asks the reader view for the next page.
 */
public class CatalogView implements BaseReadView.CatalogOnlineRequestListener {

	private final Activity activity;
	private final IReaderView readView;
	private final LinearLayout contentView;
	private final ListView listView;
	private final TextView loadingView;
	private CatalogAdapter adapter;
	private ArrayList<ChapterSource> chapters;
	private ViewGroup container;
	private PopupWindow.OnDismissListener dismissListener;
	/**
	 * True between onStartRequest and onComplete, so repeated scroll callbacks do not start
	 * parallel page requests.
	 */
	private boolean requesting;
	/** 上次请求没有取到新章节：目录已取完 */
	private boolean noMore;

	public CatalogView(Activity activity, IReaderView readView) {
		this.activity = activity;
		this.readView = readView;
		contentView = new LinearLayout(activity);
		contentView.setOrientation(LinearLayout.VERTICAL);
		// Clickable so taps on the panel are not passed to views beneath it in the container.
		contentView.setClickable(true);

		TextView title = new TextView(activity);
		title.setText("目录");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		int padding = dp(12);
		title.setPadding(padding, padding, padding, padding);
		contentView.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		listView = new ListView(activity);
		contentView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		loadingView = new TextView(activity);
		loadingView.setText("正在加载目录…");
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setPadding(padding, padding, padding, padding);
		loadingView.setVisibility(View.GONE);
		contentView.addView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entry is read before dismissing; the jump happens after the panel is removed
				// and the dismiss listener has run.
				ChapterSource chapter = adapter.getEntry(position);
				dismissCatalogView();
				readView.gotoChapter(chapter, false);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible; e.g. 20 rows with 8 visible from row 12
				// gives 12 + 8 = 20. onScroll repeats often, so requestNextPage guards against
				// duplicates.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					requestNextPage();
				}
			}
		});
		// Paged online catalogues are wired up only for BaseReadView; for other readers the list
		// never grows here.
		if (readView instanceof BaseReadView) {
			((BaseReadView) readView).registryCatalogOnlineRequestListener(this);
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	public void setCatalogData(ArrayList<ChapterSource> chapters) {
		this.chapters = chapters;
		// Dropping the adapter makes the next refresh build one over the new list.
		adapter = null;
	}

	/**
	 * 按当前章节重新显示目录
	 */
	public void refreshCatalog() {
		if (chapters == null) {
			chapters = readView.getChapterList();
		}
		if (adapter == null) {
			adapter = new CatalogAdapter(activity, chapters);
			listView.setAdapter(adapter);
		}
		int current = readView.getCurChapterIndex();
		// An index out of range, e.g. -1 before any chapter is loaded, clears the highlight and
		// skips scrolling.
		boolean inRange = chapters != null && current >= 0 && current < chapters.size();
		adapter.setSelectedIndex(inRange ? current : -1);
		adapter.notifyDataSetChanged();
		if (inRange) {
			// Scrolls so the current chapter is the first visible row.
			listView.setSelection(current);
		}
	}

	/**
	 * 在 container 中显示目录
	 */
	public void showReaderCatalogView(ViewGroup container) {
		// A second show is ignored, so the panel is not added to the container twice.
		if (isShown()) {
			return;
		}
		this.container = container;
		// A view can have only one parent, so the panel is detached from any earlier container
		// first.
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		// The background follows the day or night theme each time the panel is shown.
		contentView.setBackgroundColor(ReadSetting.getInstance(activity).getThemeBackgroundColor());
		container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.setVisibility(View.VISIBLE);
		refreshCatalog();
	}

	public boolean isShown() {
		// True only when attached to the remembered container and that container and its ancestors
		// are visible.
		return container != null && contentView.getParent() == container && container.isShown();
	}

	public void dismissCatalogView() {
		if (container != null) {
			container.removeView(contentView);
			container.setVisibility(View.GONE);
			container = null;
		}
		if (dismissListener != null) {
			// The listener runs on every call, even when nothing was shown.
			dismissListener.onDismiss();
		}
	}

	private void requestNextPage() {
		if (!requesting && !noMore && readView instanceof BaseReadView) {
			((BaseReadView) readView).fetchNextCatalogPage();
		}
	}

	@Override
	public void onStartRequest() {
		requesting = true;
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onComplete(ArrayList<ChapterSource> addChapters) {
		requesting = false;
		// A null or empty batch marks the end of the catalogue; after it, scrolling never requests
		// again.
		noMore = addChapters == null || addChapters.isEmpty();
		loadingView.setVisibility(View.GONE);
		if (adapter != null) {
			// Only a redraw is done, so added chapters appear only if they are already in the list
			// the adapter was built on.
			adapter.notifyDataSetChanged();
		}
	}

	private int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}

