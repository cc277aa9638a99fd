/*
 * Draws a square view holding a rotating indicator drawable and a stroked arc that grows clockwise
 * from the top as progress rises. setProgress clamps its input to 0..maxProgress, turns it into a
 * sweep angle and requests a redraw. scrollToEnd and scrollToStart start a Scroller that animates
 * currentX between 0 and maxLevel. computeScroll copies the Scroller's current value into currentX
 * on each frame, and onDraw applies it as the drawable level, which sets the indicator's rotation.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.quavivex.android.LYReader.R;

public class PullProgressBar extends View {

    private RotateDrawable indicator;
    private Scroller scroller;
    private Paint paint;
    private RectF arcBounds;
    private int maxProgress = 100;
    /**
     * Worked out once at field setup from the starting maxProgress: 360 / 100 = 3.6 degrees per
     * unit.
     */
    private float degreesPerUnit = 360f / maxProgress;
    private int progress;

    private int arcColor = Color.parseColor("#b6b6b6");
    private int padding = 10;
    private final int strokeWidth = 4;
    private int size;

    private static final int durationScale = 500;
    /**
     * Drawable levels run from 0 to 10000, so currentX spans the full rotation range of the
     * RotateDrawable.
     */
    private static final int maxLevel = 10000;
    private int currentX;

    private float sweepAngle = 0F;

    public PullProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullProgressBar(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        indicator = (RotateDrawable) context.getResources().getDrawable(R.drawable.bg_pullrefresh_loaction);
        indicator.setLevel(0);

        final int indicatorW = indicator.getIntrinsicWidth();
        final int indicatorH = indicator.getIntrinsicHeight();

        // The view is a square whose side is the indicator height plus padding above and below, so
        // a 40px-tall indicator gives 60; the width is centered by offsetX.
        size = indicatorH + 2 * padding;

        final int offsetX = (size - indicatorW) / 2;
        indicator.setBounds(offsetX, padding, offsetX + indicatorW, padding + indicatorH);

        // Insetting by half the stroke (4 / 2 = 2) keeps the whole stroke inside the view, e.g.
        // 2..58 for a 60px view.
        arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
        paint = new Paint();
        paint.setColor(arcColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the fixed square size.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.setLevel(currentX);
        indicator.draw(canvas);
        // Starting at -90 degrees puts the arc's start at twelve o'clock; a positive sweep draws
        // clockwise.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            if (progress < 0) {
                progress = 0;
            } else if (progress > maxProgress) {
                progress = maxProgress;
            }

            this.progress = progress;
            // For example, progress 25 gives 25 * 3.6 = 90 degrees, a quarter circle.
            this.sweepAngle = progress * degreesPerUnit;
            postInvalidate();
        }
    }

    public void scrollToEnd() {
        // Aborting first makes the new scroll start from the currentX last applied, not from a
        // running animation.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        final int offsetX = maxLevel - currentX;

        if (offsetX != 0) {
            scroller.startScroll(currentX, 0, offsetX, 0, computeDuration(offsetX));
            // The redraw makes the framework call computeScroll, which drives the animation frame
            // by frame.
            invalidate();
        }
    }

    public void scrollToStart() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        if (currentX != 0) {
            scroller.startScroll(currentX, 0, -currentX, 0, computeDuration(currentX));
            invalidate();
        }
    }

    private int computeDuration(int dx) {
        // The duration scales with distance: a full 10000-level move takes 500 ms, and 5000 takes
        // 250 ms.
        return Math.abs(dx) * durationScale / maxLevel;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // computeScrollOffset stays true while the animation runs; each postInvalidate schedules
        // the next frame until it finishes.
        if (scroller.computeScrollOffset()) {
            currentX = scroller.getCurrX();
            postInvalidate();
        }
    }
}
