/*
 * Draws a drawable turned a quarter turn so it fills the view vertically. The default is the
 * bg_dash resource, and the first attribute of the dashView styleable replaces it when set. The
 * view is switched to a software layer while its attributes are loaded.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quavivex.android.LYReader.R;

public class DashView extends View {

    Drawable dashDrawable;

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public DashView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        dashDrawable = context.getResources().getDrawable(R.drawable.bg_dash);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dashView);
            Drawable d = a.getDrawable(0);
            if (d != null) {
                dashDrawable = d;
            }
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int leff, int top, int right, int bottom) {
        super.onLayout(changed, leff, top, right, bottom);
        // Width and height are swapped because onDraw rotates the canvas. The drawable's own x
        // axis then runs down the view, so its length has to be the view's height.
        dashDrawable.setBounds(0, 0, getHeight(), getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Translating by the width and then rotating 90 degrees clockwise maps a drawable point
        // (x, y) to the screen point (width - y, x). A height-by-width drawable therefore exactly
        // covers the view.
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);
        dashDrawable.draw(canvas);
        canvas.restore();
    }
}
