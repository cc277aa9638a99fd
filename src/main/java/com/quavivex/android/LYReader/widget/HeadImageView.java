/*
 * An ImageView that can draw a circular ring over its image, blue normally and pink when selected.
 * The ring stays hidden until setBorderHidden(false) is called.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadImageView extends ImageView {

    private boolean borderHidden = true;

    private static final int normalColor = Color.parseColor("#38C5FF");
    private static final int selectedColor = Color.parseColor("#ff3b6f");

    private Paint borderPaint;

    public HeadImageView(Context context) {
        super(context);
        initPaint();
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderHidden)
            return;
        // The top padding also serves as the ring width, so the image sits inside the ring. With
        // zero padding nothing is drawn.
        int borderWidth = getPaddingTop();
        if (borderWidth > 0) {
            borderPaint.setColor(isSelected() ? selectedColor : normalColor);
            borderPaint.setStrokeWidth(borderWidth);
            float cx = getWidth() / 2f;
            // The radius is reduced by half the stroke so the ring's outer edge touches the view
            // edge. For example, width 100 and padding 4 give a radius of 48 centred at (50,50);
            // the width is used for both centre coordinates.
            canvas.drawCircle(cx, cx, cx - borderWidth / 2f, borderPaint);
        }
    }

    public void setBorderHidden(boolean borderHidden) {
        // Only the flag is stored, so the change appears at the next redraw.
        this.borderHidden = borderHidden;
    }
}
