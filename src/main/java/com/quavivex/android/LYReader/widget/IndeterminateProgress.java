/*
 * Builds a centered indeterminate spinner inside a FrameLayout and keeps its animation in step
 * with the window and with visibility. Every constructor calls initProgress, which inflates a
 * ProgressBar, sets a drawable resource as its indeterminate drawable and keeps a soft reference
 * to that drawable. The attach, detach and visibility callbacks then start or stop the drawable
 * only when it is still reachable and is an AnimationDrawable.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quavivex.android.LYReader.R;

import java.lang.ref.SoftReference;

public class IndeterminateProgress extends FrameLayout {
    public IndeterminateProgress(Context context) {
        super(context);
        initProgress();
    }
    public IndeterminateProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress();
    }

    public IndeterminateProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProgress();
    }
    private void initProgress() {
        addIndicatorViews(R.drawable.progress_medium_white, 0);
    }
    /**
     * Adds up to two centered WRAP_CONTENT children. A background ImageView is added first so it
     * sits underneath, then the ProgressBar. A resource id of 0 skips that child, so initProgress,
     * which passes 0 as backgroundRes, adds only the ProgressBar.
     */
    private void addIndicatorViews(int drawableRes, int backgroundRes){
        if(backgroundRes != 0){
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ImageView view = new ImageView(getContext());
            view.setBackgroundResource(backgroundRes);
            params.gravity = Gravity.CENTER;
            addView(view,params);
        }
        if(drawableRes != 0){
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            ProgressBar progressBar = (ProgressBar) LayoutInflater.from(getContext()).inflate(R.layout.indeterminate_progress_bar, null);
            Drawable drawable = getContext().getResources().getDrawable(
                    drawableRes);
            progressBar.setIndeterminateDrawable(drawable);
            addView(progressBar,params);
            // Because the reference is soft, the drawable can be cleared under memory pressure.
            // get() then returns null, the instanceof checks below fail, and the callbacks do
            // nothing.
            drawableRef = new SoftReference<Drawable>(drawable);
        }
    }
    private SoftReference<Drawable> drawableRef;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(drawableRef != null){
            if (drawableRef.get() instanceof AnimationDrawable) {
                ((AnimationDrawable) drawableRef.get()).setVisible(true, true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(drawableRef != null){
            if(drawableRef.get() instanceof AnimationDrawable){
                ((AnimationDrawable) drawableRef.get()).stop();
            }
        }
        super.onDetachedFromWindow();
    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(drawableRef != null){
            if(drawableRef.get() instanceof AnimationDrawable){
                // Any value other than VISIBLE (0), meaning INVISIBLE or GONE, stops the frames.
                // Becoming visible restarts them from the first frame through setVisible(true,
                // true).
                if(visibility != 0){
                    ((AnimationDrawable) drawableRef.get()).stop();
                }else{
                    ((AnimationDrawable) drawableRef.get()).setVisible(true, true);
                }
            }
        }
    }

}
