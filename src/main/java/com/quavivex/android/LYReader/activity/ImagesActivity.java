/*
 * Full-screen image viewer. lanuch passes a non-empty URL array and a start index, and onCreate
 * clamps the index into range and builds a ViewPager in code as the content view.
 * ImagePagerAdapter inflates one page per URL, adds it to the container and starts a Volley load
 * that fills the PhotoView and its progress bar. Tapping a photo finishes the activity.
 * dispatchTouchEvent swallows any exception thrown while handling touches and reports the event as
 * unhandled.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.request.ImagesListener;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.photoview.PhotoView;
import com.quavivex.android.LYReader.photoview.PhotoViewListeners;

public class ImagesActivity extends Activity {

	public static final String IMAGEURLS = "imageUrls";
	public static final String POSITION = "position";

	int position;
	String[] imageUrls = {};
	Context mContext;
	ViewPager vp_images;
	LayoutInflater inflater;

	public static void lanuch(Context context, String[] imageUrls, int position) {
		// A null or empty array opens nothing, so onCreate can rely on at least one URL when
		// started through this method.
		if (imageUrls == null || imageUrls.length == 0) {
			return;
		}
		Intent intent = new Intent(context, ImagesActivity.class);
		intent.putExtra(IMAGEURLS, imageUrls);
		intent.putExtra(POSITION, position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageUrls = getIntent().getStringArrayExtra(IMAGEURLS);
		// The field's current value, 0, is the default when no index extra is present.
		position = getIntent().getIntExtra(POSITION, position);
		// Clamping example: with 3 URLs, position 5 becomes 2 and position -1 becomes 0.
		if (position >= imageUrls.length) {
			position = imageUrls.length - 1;
		} else if (position < 0) {
			position = 0;
		}

		mContext = this;
		inflater = LayoutInflater.from(mContext);
		vp_images = new ViewPager(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		vp_images.setLayoutParams(params);
		// The page margin leaves a gap between neighbouring images while swiping.
		vp_images.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.size_12dip));

		setContentView(vp_images);
		vp_images.setAdapter(new ImagePagerAdapter());
		vp_images.setCurrentItem(position);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// If super throws, result stays false, so the event counts as not consumed.
		boolean result = false;
		try {
			result = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return result;
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by the view itself, because instantiateItem returns the inflated
			// view as its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The URL is picked by the page index; this parameter hides the activity's position
			// field.
			final String imageUrl = imageUrls[position];
			View view = inflater.inflate(R.layout.activity_photo_detail_item, container, false);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_photoItem);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
			container.addView(view);

			// 加载图片
			Volley.getInstance().loadImage(imageUrl, 
					new ImagesListener(imageUrl, photoView, progressBar));

			// 点击图片时关闭页面
			photoView.a(new PhotoViewListeners.OnViewTapListener() {
			
				@Override
				public void a(View tappedView, float x, float y) {
					finish();
				}
			});
			return view;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView in instantiateItem when the pager discards a page.
			container.removeView((View) object);
		}
	}

}
