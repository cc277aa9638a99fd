/*
 * Lays out text chips in wrapping rows, left to right, for keywords, book tags or search history.
 * Each setter clears the children and inflates one chip per entry, giving it a hashCode id.
 * Keyword and tag chips also get their list index as tag. onClick finds the clicked chip and
 * reports an index to the OnItemClickListener. onMeasure and onLayout apply the same wrap rule: a
 * chip starts a new row when it plus horizontalSpacing would pass the width.
 */
package com.quavivex.android.LYReader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.work.Debugs;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.BookTag;
import com.quavivex.android.LYReader.model.SearchHistory;
import com.quavivex.android.LYReader.model.SearchKeyword;

import java.util.List;
import java.util.Random;

public class SearchLayout extends ViewGroup implements View.OnClickListener {
	/**
	 * These are pixel defaults, replaced by the SearchLayout styleable when the view is inflated
	 * with attributes.
	 */
	private int horizontalSpacing = 40;
	private int verticalSpacing = 30;
	private LayoutInflater inflater;
	private OnItemClickListener listener;
	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public SearchLayout(Context context) {
		super(context);
		readAttributes(context, null);
	}
	
	private void readAttributes(Context context,
			AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SearchLayout);
			// Index 0 of the styleable feeds verticalSpacing and index 1 feeds horizontalSpacing;
			// a missing attribute keeps the default.
			verticalSpacing = a.getDimensionPixelOffset(
					0, verticalSpacing);
			horizontalSpacing = a.getDimensionPixelOffset(
					1, horizontalSpacing);
			a.recycle();
		}
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Debugs.i("leyue", "SearchLayout---onmeasure...");
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Width is the spec size whatever its mode, and height sums the rows. Example: width 500,
		// spacing 40, chips 200, 200 and 150. The second chip fits (440), but the third would
		// reach 630, so it starts a row that adds 30 plus its height.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			height += child.getMeasuredHeight();
			// 内容占用的宽高
			int contentWidth = child.getMeasuredWidth();
			for (int i = 1; i < getChildCount(); i++) {
				child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				if (contentWidth + childWidth + horizontalSpacing > width) {
					// 换行
					contentWidth = childWidth;
					// Only a wrapped chip adds height, so each row's height is taken from its
					// first chip.
					height += verticalSpacing + child.getMeasuredHeight();
				} else {
					contentWidth += childWidth + horizontalSpacing;
				}
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int selfWidth = getMeasuredWidth();
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			int childHeight = child.getMeasuredHeight();
			child.layout(0, 0, child.getMeasuredWidth(), childHeight);
			// 布局子View的x坐标，y坐标
			int childX = child.getMeasuredWidth() + horizontalSpacing;
			int childY = 0;
			for (int i = 1; i < getChildCount(); i++) {
				child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();

				if (childX + childWidth > selfWidth) {
					childX = childWidth + horizontalSpacing;
					// Every row steps down by the first chip's height plus verticalSpacing.
					childY += childHeight + verticalSpacing;

					child.layout(0, childY, childWidth, childY + childHeight);
				} else {
					child.layout(childX, childY, childX + childWidth, childY
							+ childHeight);
					childX += childWidth + horizontalSpacing;
				}
			}
		}
	}

	public void setKeywords(List<SearchKeyword> lists) {
		// The children are cleared first, so a null or empty list leaves the layout empty.
		removeAllViews();
		if (lists == null || lists.size() == 0) {
			return;
		}
		for (SearchKeyword search : lists) {
			if (search.getKeyword() == null || search.getKeyword().length() == 0) {
				continue;
			}
			TextView txt = (TextView) inflater.inflate(
					R.layout.activity_search_item, this, false);
			// The hashCode id lets onClick match the clicked view among the children.
			int id = txt.hashCode();
			txt.setId(id);
			txt.setText(search.getKeyword());
			// indexOf returns the first equal element, so entries that compare equal all report
			// the first one's index.
			txt.setTag(lists.indexOf(search));
			txt.setOnClickListener(this);
			addView(txt);
		}
	}
	
	@SuppressLint("ResourceAsColor")
	public void setTags(List<BookTag> lists) {
		removeAllViews();
		if (lists == null || lists.size() == 0) {
			return;
		}
		for (BookTag search : lists) {
			if (search.getTagName() == null || search.getTagName().length() == 0) {
				continue;
			}
			TextView txt = (TextView) inflater.inflate(
					R.layout.activity_search_item, this, false);
			// nextInt(4) yields 0 to 3, each choosing one of four backgrounds, so colours change
			// on every setTags call.
			switch (new Random().nextInt(4)) {
			case 1:
				txt.setBackgroundResource(R.drawable.bg_tag_color_80e09c);
				break;
			case 2:
				txt.setBackgroundResource(R.drawable.bg_tag_color_8fcef5);
				break;
			case 3:
				txt.setBackgroundResource(R.drawable.bg_tag_color_f5c991);
				break;
			case 0:
			default:
				txt.setBackgroundResource(R.drawable.bg_tag_color_f9a5a5);
				break;
			}
			int id = txt.hashCode();
			txt.setId(id);
			txt.setText(search.getTagName());
			txt.setTag(lists.indexOf(search));
			txt.setTextColor(Color.WHITE);
			txt.setOnClickListener(this);
			addView(txt);
		}
	}
	
	public void setHistories(List<SearchHistory> lists) {
		removeAllViews();
		if (lists == null || lists.size() == 0) {
			return;
		}
		// History entries are never skipped and get no tag, so onClick falls back to the child
		// position, which equals the list index.
		for (SearchHistory search : lists) {
			TextView txt = (TextView) inflater.inflate(
					R.layout.activity_search_item, this, false);
			int id = txt.hashCode();
			txt.setId(id);
			txt.setText(search.getKeyword());
			txt.setOnClickListener(this);
			addView(txt);
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// The index passed on is the entry's position in the list given to the last setter; the
		// keyword and tag chips carry it as their tag, as empty entries get no chip.
		for (int i = 0;i<getChildCount();i++) {
			View child = getChildAt(i);
			// The listener fires for each child whose id equals the clicked view's id; with no
			// listener set, the click is ignored.
			if (child.getId() == v.getId() && 
					listener != null) {
				listener.onItemClick(v.getTag() == null ? i : (Integer) v.getTag());
			}
		}
	}

	public static interface OnItemClickListener {
		public void onItemClick(int position);
	}
}
