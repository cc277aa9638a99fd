/*
 * Lays out tag labels left to right, wrapping to a new row when the next label would pass the
 * right padding, and builds those labels from tag models or strings. readAttributes sets the
 * spacing and row limit once at construction. onMeasure and onLayout use the same width test, so
 * rows break at the same children in both passes.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.BookTag;

import java.util.List;

/**
 * 标签的布局
 *
 *
 */
public class LabelLayout extends ViewGroup {

    private int horizontalSpacing = 40;// 每个子控件的水平间隔
    private int verticalSpacing = 30;// 垂直间隔
    private int maxLines = Integer.MAX_VALUE;// 最大显示的行数,默认很大

    /**
     * 实例化一个自定义LabelLayout,代码中使用
     *
     */
    public LabelLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     *  在布局文件中使用时需要该构造方法
     */
    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Reads the styled attributes by index: 0 is vertical spacing, 1 is horizontal spacing, 2 is
     * the row limit. Spacing falls back to the current defaults (30 and 40 px) and the row limit
     * to Integer.MAX_VALUE. Without attrs, as from the code-only constructor, the defaults stay.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.SearchLayout);
            verticalSpacing = ta.getDimensionPixelOffset(
                    0,
                    verticalSpacing);
            horizontalSpacing = ta.getDimensionPixelOffset(
                    1,
                    horizontalSpacing);
            maxLines = ta.getInt(2, Integer.MAX_VALUE);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's own specs, so a label can be as wide as the
        // whole layout. The width result is always the spec size; only the height is computed.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int row = 1; // 行数
        // 支持android：padding
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = getPaddingTop() + getPaddingBottom();
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            heightSize += child.getMeasuredHeight();// 加第一个孩纸的高度
            // 累计值
            int totalWidth = getPaddingLeft() + getPaddingRight()
                    + child.getMeasuredWidth();
            for (int i = 1; i < getChildCount(); i++) {
                child = getChildAt(i);
                int temp = totalWidth + child.getMeasuredWidth()
                        + horizontalSpacing;// 累计有多宽
                // Example with widthSize 300, no padding, spacing 40 and three 100 px labels: the
                // first label sets totalWidth to 100, and the second gives 240, which fits. The
                // third gives 380, which opens a second row with totalWidth 100 and adds its
                // height plus verticalSpacing.
                if (temp > widthSize) {// 坐标超过尺寸
                    // Once maxLines rows are counted, the height stops growing. onLayout still
                    // places the remaining children, below the measured bottom.
                    if (row >= maxLines) { // 超过最大行数退出整个循环
                        break;
                    }
                    totalWidth = getPaddingLeft() + getPaddingRight()
                            + child.getMeasuredWidth();
                    heightSize += child.getMeasuredHeight() + verticalSpacing;
                    row++;
                    continue;
                }
                totalWidth = temp;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows start at the top-left padding, and every row step uses the first child's height, so labels are
        // expected to share one height.
        int viewWidth = getMeasuredWidth();// 获取控件的宽度
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int childHeight = child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top
                    + childHeight);
            left = left + child.getMeasuredWidth() + horizontalSpacing;
            for (int i = 1; i < getChildCount(); i++) {
                child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                // This is the same test as in onMeasure, written from the other side. left already
                // includes the left padding and the spacings, so comparing against viewWidth minus
                // the right padding matches totalWidth plus width > widthSize.
                if (left + childWidth > viewWidth - getPaddingRight()) {
                    // 大于，一行容不下了，到下一行显示
                    top = top + childHeight + verticalSpacing;
                    left = getPaddingLeft();
                    child.layout(left, top, left + childWidth, top + childHeight);
                } else {
                    child.layout(left, top, left + childWidth, top + childHeight);
                }
                left = left + childWidth + horizontalSpacing;
            }
        }
    }

    public void setLabelItems(List<BookTag> labels, LayoutInflater inflater) {
        // A null or empty list returns early and keeps the current children. Only a non-empty list
        // clears them, and tags with an empty name are skipped.
        if (labels != null && !labels.isEmpty()) {
            removeAllViews();
            for (BookTag item : labels) {
                if (!TextUtils.isEmpty(item.getTagName())) {
                    // Inflating with this as parent but attachToRoot false gives the view layout
                    // params from this layout before addView attaches it.
                    TextView mTextView = (TextView) inflater.inflate(
                            R.layout.activity_ebookinfo_tag_item, this, false);
                    mTextView.setText(item.getTagName());
                    addView(mTextView);
                }
            }
        }
    }

    public void setLabels(String[] labels, LayoutInflater inflater) {
        if (labels != null && labels.length > 0) {
            removeAllViews();
            for (String label : labels) {
                if (!TextUtils.isEmpty(label)) {
                    TextView mTextView = (TextView) inflater.inflate(
                            R.layout.activity_ebookinfo_tag_item, this, false);
                    // Unlike setLabelItems, these labels get the user-label background and a grey
                    // text color in place of the inflated defaults.
                    mTextView.setBackgroundResource(R.drawable.bg_user_label);
                    mTextView.setTextColor(getResources().getColor(R.color.color_bdbdbd));
                    mTextView.setText(label);
                    addView(mTextView);
                }
            }
        }
    }

    public void setSelectableLabels(String[] labels, LayoutInflater inflater) {
        if (labels != null && labels.length > 0) {
            removeAllViews();
            for (String label : labels) {
                if (!TextUtils.isEmpty(label)) {
                    TextView mTextView = (TextView) inflater.inflate(
                            R.layout.activity_ebookinfo_tag_item, this, false);
                    // Same as setLabels, except every label starts in the selected state.
                    mTextView.setSelected(true);
                    mTextView.setBackgroundResource(R.drawable.bg_user_label);
                    mTextView.setTextColor(getResources().getColor(R.color.color_bdbdbd));
                    mTextView.setText(label);
                    addView(mTextView);
                }
            }
        }
    }

    public void clearLabels() {
        // Unlike the set methods, this clears the children unconditionally.
        removeAllViews();
    }

}
