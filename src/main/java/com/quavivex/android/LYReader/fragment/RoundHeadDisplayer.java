/*
 * Shows head images as rounded drawables built with one fixed radius and margin. A loaded bitmap
 * shows the HeadImageView border, while the default and error placeholders hide it. Both
 * placeholders are decoded from the same bg_head_default resource, which the constructor passes
 * for both ids, and they are rounded the same way as a loaded image.
 */
package com.quavivex.android.LYReader.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.display.DefaultDisplayer;
import com.android.volley.toolbox.RoundedDrawable;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.widget.HeadImageView;

public class RoundHeadDisplayer extends DefaultDisplayer {

	/**
	 * 圆角度数,这里设置的所有四个角都为一样的
	 */
	private int cornerRadius = 400;
	/**
	 * 图片边距
	 */
	private int margin = 0;
	
	public RoundHeadDisplayer(){
		super(R.drawable.bg_head_default, R.drawable.bg_head_default);
	}

	@Override
	public void display(Bitmap bitmap, ImageView imageView) {
        // Only a HeadImageView has a border to toggle; any other ImageView just receives the
        // rounded drawable.
        if(imageView instanceof HeadImageView){
        	((HeadImageView)imageView).setBorderHidden(false);
		}
        RoundedDrawable drawable = new RoundedDrawable(bitmap, cornerRadius, margin);
        imageView.setImageDrawable(drawable);
    }

	@Override
	public void displayDefaultImg(ImageView imageView) {
		
		if(imageView instanceof HeadImageView){
        	((HeadImageView)imageView).setBorderHidden(true);
		}
		
        // defaultImageResId is the id DefaultDisplayer received in the constructor. A value of 0
        // means no resource, and the view is then left showing whatever it had before.
        if (defaultImageResId != 0) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(imageView.getResources(), defaultImageResId);
            RoundedDrawable drawable = new RoundedDrawable(defaultBitmap, cornerRadius, margin);
            imageView.setImageDrawable(drawable);
        }
	}

	@Override
	public void displayErrorImg(ImageView imageView) {

		if(imageView instanceof HeadImageView){
        	((HeadImageView)imageView).setBorderHidden(true);
		}
        // Same guard as the default image: with errorImageResId at 0 nothing is decoded and the
        // view keeps its current drawable.
        if (errorImageResId != 0) {
            Bitmap errorBitmap = BitmapFactory.decodeResource(imageView.getResources(), errorImageResId);
            RoundedDrawable drawable = new RoundedDrawable(errorBitmap, cornerRadius, margin);
            imageView.setImageDrawable(drawable);
        }
	}
	
}
