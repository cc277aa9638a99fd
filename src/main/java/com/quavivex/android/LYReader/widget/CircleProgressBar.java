/*
 * Draws a square progress badge made of three parts: a translucent dark disc, a coloured ring arc
 * starting at the top, and the percentage as centred text. setProgress clamps the value, builds
 * the label, computes the sweep angle and requests a redraw. onLayout works out the text baseline,
 * and onDraw only paints these cached values.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private int progress;
    /**
     * Degrees of arc per progress unit. With max 100 this is 3.6, so a progress of 25 sweeps 90
     * degrees.
     */
    private float degreesPerPercent;

    private final int ringColor = Color.parseColor("#fe6553");
    private final int foregroundColor = Color.WHITE;
    private final int backgroundColor = Color.parseColor("#99000000");

    private RectF arcBounds;
    private Paint ringPaint;
    private TextPaint textPaint;

    private int max = 100;
    /**
     * These start as sp and dp values; init overwrites them with pixel values.
     */
    private float textSize = 9;
    private float ringInset = 20;
    private float textBaseline;

    private String text = "0%";
    private float sweepAngle = 0;

    public CircleProgressBar(Context context) {
        super(context);
        degreesPerPercent = 360f / max;
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        degreesPerPercent = 360f / max;
        init(context);
    }

    private void init(Context context) {
        this.ringInset = dpToPx(this.ringInset);
        this.textSize = spToPx(this.textSize);
        ringPaint = new Paint();
        ringPaint.setStrokeWidth(dpToPx(1));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        arcBounds = new RectF();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height is forced to match the given width so the view is always square. onDraw
        // relies on this when it uses the width for both centre coordinates.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Centres the text box vertically. Example: a 100 px tall view with fm.top -10 and
        // fm.bottom 2 has a 12 px box, so the baseline is 100 - 44 - 2 = 54 and the text spans 44
        // to 56.
        textBaseline = bottom - top - ((bottom - top) - textHeight) / 2f - fm.bottom;
        float radius = (bottom - top) / 2f - ringInset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float r = getWidth() / 2f;

        textPaint.setColor(backgroundColor);
        // The background disc is painted with the text paint, set to the translucent colour here
        // and switched to white before the label is drawn.
        canvas.drawCircle(cx, cx, r, textPaint);

        // The ring uses three quarters of the half-width. On a 200 px view it has radius 75 around
        // (100,100).
        r = r * 3 / 4;
        arcBounds.set(cx - r, cx - r, cx + r, cx + r);
        // -90 degrees starts the sweep at the top, and positive angles run clockwise.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, ringPaint);

        textPaint.setColor(foregroundColor);
        canvas.drawText(this.text, getWidth() / 2, textBaseline, textPaint);
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            // Values are clamped to 0..max, so an input of 150 is stored and shown as 100%.
            if (progress < 0) {
                progress = 0;
            } else if (progress > max) {
                progress = max;
            }
            this.progress = progress;
            text = new StringBuilder().append(progress).append("%").toString();
            sweepAngle = this.progress * degreesPerPercent;
            // postInvalidate lets this setter be called from a thread other than the UI thread.
            postInvalidate();
        }
    }
    
    private float dpToPx(float dp) {
        // Adds 0.5 as a rounding bias but keeps the float, so 20 dp at density 2 gives 40.5 px.
        return (dp * this.getContext().getResources().getDisplayMetrics().density) + 0.5f;
    }
    
    public float spToPx(float sp){
        return  (sp * this.getContext().getResources().getDisplayMetrics().scaledDensity) + 0.5f;
    }
}
