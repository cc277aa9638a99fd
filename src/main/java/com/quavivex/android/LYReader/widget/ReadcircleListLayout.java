/*
 * Variant of the collapsing read-circle layout that keeps a fixed 56dip header strip, plus the
 * status bar height where applicable, instead of the toolbar height.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivex.android.LYReader.R;

/**
 * Read circle多模块列表自定义ViewGroup
 */

public class ReadcircleListLayout extends ReadcircleLayout {

    public ReadcircleListLayout(Context context) {
        super(context);
    }

    public ReadcircleListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getHeaderOffset() {
        int offset = getResources().getDimensionPixelOffset(R.dimen.size_56dip);
        if(isAtLeastLollipop()) {
            offset += getStatusBarHeight();
        }
        return offset;
    }

}
