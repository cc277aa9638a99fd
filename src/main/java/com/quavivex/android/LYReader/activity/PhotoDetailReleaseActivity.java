/*
 * Previews local image paths, such as photos picked before publishing, with no network access.
 * lanuch validates and clamps the input; each page decodes its file scaled to the screen size.
 * Delete removes the current path and broadcasts PHOTO_RELEASE_DELETE with that path so other
 * screens can drop it. The screen closes once no paths remain.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.ImageUtils;
import com.quavivex.android.LYReader.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 查看照片
 */
public class PhotoDetailReleaseActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vp_photo;
	/**
	 * Broadcast action sent on each deletion, with the removed file path in the "photo" extra.
	 */
	public static final String PHOTO_RELEASE_DELETE="PHOTO_RELEASE_DELETE";
	private TextView tv_index;
	private TextView tv_total;
	private int position;
	private ArrayList<String> photos = new ArrayList<String>();
	private ReleasePhotoPagerAdapter mAdapter;
	
	public static void lanuch(Context mContext, ArrayList<String> photos, int position){
		// A null or empty list starts nothing. The position is clamped into range: with 3 paths, 7
		// becomes 2 and -1 becomes 0.
		if(photos==null||photos.isEmpty()){
		return;
		}
		if(position>photos.size()-1){
			position=photos.size()-1;
		}else if(position<0){
			position=0;
		}
		Intent intent = new Intent(mContext, PhotoDetailReleaseActivity.class);
		intent.putExtra("photos", photos);
		intent.putExtra("position", position);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// Screen width and height are the size bounds passed to ImageUtils.decodeBitmap for every
		// page.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		  width = wm.getDefaultDisplay().getWidth();
		  height = wm.getDefaultDisplay().getHeight();
		ArrayList<String> list = getIntent().getStringArrayListExtra("photos");
		// Relies on lanuch having put a non-empty list; addAll on a missing (null) extra would
		// throw.
		photos.addAll(list);
		position = getIntent().getIntExtra("position", position);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View mainView = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView)mainView.findViewById(R.id.tv_title)).setText("查看照片");
		mainView.findViewById(R.id.iv_return).setOnClickListener(this);
		return mainView;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View mainView = mInflater.inflate(R.layout.activity_photo_detail, container, false);
		initView(mainView);
		return mainView;
	}

	private void initView(View mainView) {
		vp_photo = (ViewPager) mainView.findViewById(R.id.vp_photo);
		vp_photo.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.size_15dip));
		tv_index = (TextView) mainView.findViewById(R.id.tv_index);
		tv_total = (TextView) mainView.findViewById(R.id.tv_total);
		mainView.findViewById(R.id.iv_delete).setOnClickListener(this);
		mAdapter = new ReleasePhotoPagerAdapter();
		vp_photo.setAdapter(mAdapter);
		if(!photos.isEmpty()){
			if(position<photos.size()){
				vp_photo.setCurrentItem(position);
			}
		}
		// Keeps the "n/total" label in step with swipes.
		vp_photo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setIndexOfPosition(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		setIndexOfPosition(position);
	}
	private void setIndexOfPosition(int position){
		tv_index.setText(String.valueOf(position+1));
		tv_total.setText("/"+photos.size());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_delete:
			int currentItem=vp_photo.getCurrentItem();
			// remove returns the deleted path, which becomes the broadcast extra.
			sendRemoveBroadcast(photos.remove(currentItem));
			// finish does not return early, so the adapter and label below are still refreshed on
			// the emptied list, showing "/0".
			if(photos.isEmpty()){
				finish();
			}
			mAdapter.notifyDataSetChanged();
			setIndexOfPosition(vp_photo.getCurrentItem());
			break;
		default:
			break;
		}
	}
	private void sendRemoveBroadcast(String path){
		Intent intent=new Intent(PHOTO_RELEASE_DELETE);
		intent.putExtra("photo", path);
		sendBroadcast(intent);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean b=false;
		try {
			b= super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return b;
	}
	private int width;
	private int height;
	/**
	 * 加载照片的PagerAdapter(adapter上含有PhotoView)
	 */
	private class ReleasePhotoPagerAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return photos.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return view==arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String photoPath = photos.get(position);
			View mainView = mInflater.inflate(R.layout.activity_photo_detail_item, container, false);
			mainView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
			PhotoView pv_photoItem = (PhotoView) mainView.findViewById(R.id.pv_photoItem);
			// A null decode leaves the page blank instead of failing.
			Bitmap bitmap=ImageUtils.decodeBitmap(photoPath, width , height);
			if(bitmap!=null){
				pv_photoItem.setImageBitmap(bitmap);
			}
			container.addView(mainView);
			return mainView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			// Always POSITION_NONE, so after a deletion every page is rebuilt and its file decoded
			// again. Without this, pages after the removed index would keep showing the wrong
			// images.
			return POSITION_NONE;
		}
		
	}
}
