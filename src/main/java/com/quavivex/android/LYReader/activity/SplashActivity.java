/*
 * Intro pager for the app. The "launch" extra defaults to true. When it is true and the
 * preferences say the intro was already shown, the activity goes straight to WelcomeLaucher and
 * finishes without setting a layout. Otherwise it pages through the intro images and ends on a
 * page with a start button and the app version. That button finishes the activity when it was
 * opened with launch false, and goes to WelcomeLaucher otherwise.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.widget.BannerIndicator;

/**
 * 欢迎界面
 *
 */
public class SplashActivity extends Activity {
	Context context;
	ViewPager vp_splash;
	BannerIndicator tip_banner;
	/**
	 * Drawables for the image pages. The pager count and the indicator both depend on this array's
	 * length.
	 */
	int[] splashRers = {R.drawable.splash1, R.drawable.splash2};
	LayoutInflater inflater;
	/**
	 * Copied from the intent in onCreate, where a missing extra counts as true. It is read again
	 * by the start button.
	 */
	boolean launch;
	
	public static void open(Context context, boolean launch){
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("launch", launch);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(context);
		launch = getIntent().getBooleanExtra("launch", true);
		//是否已经显示欢迎界面
		if(launch && AppPreferences.getInstance().isSplashShown()){
			if(AppPreferences.getInstance().isSplashShown()){
				lanuchWelcome();
			}
		}else{
			setContentView(R.layout.activity_splash);
			vp_splash = (ViewPager) findViewById(R.id.vp_splash);
			tip_banner = (BannerIndicator) findViewById(R.id.tip_banner);
			
			vp_splash.setAdapter(new SplashPagerAdapter());
			// The indicator has one dot per image; the final button page has no dot.
			tip_banner.setItemCount(splashRers.length);

			vp_splash.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// The button page's index equals the number of images, for example index 2
					// with two images, so the indicator is hidden there.
					if(position >= splashRers.length){
						tip_banner.setVisibility(View.INVISIBLE);
					}else{
						tip_banner.setVisibility(View.VISIBLE);
						tip_banner.selectItem(position);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}
	
	private void lanuchWelcome(){
		// finish() follows startActivity, so this screen is removed from the back stack.
		Intent intent = new Intent(context, WelcomeLaucher.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 
	 * viewPager适配器
	 */
	private class SplashPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// One page per image plus the closing button page. Two images give three pages, at
			// indices 0, 1 and 2.
			return splashRers.length + 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			// Indexes at or above the image count get the button layout; lower indexes use the
			// image drawable at that index.
			if(position >= splashRers.length){
				view = inflater.inflate(R.layout.activity_splash_item, container, false);
				TextView tv_splashButton = (TextView)view.findViewById(R.id.tv_splash);
				TextView tv_version = (TextView)view.findViewById(R.id.tv_version);
				tv_version.setText(AppConfig.appVersionName);
				tv_splashButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if(!launch){
								finish();
							}else{
								lanuchWelcome();
							}
					}
				});
			}else{
				view = inflater.inflate(R.layout.activity_splash_image, container, false);
				ImageView iv_splash = (ImageView)view.findViewById(R.id.iv_splash);
				iv_splash.setImageResource(splashRers[position]);
			}
			// The view is added to the container here and removed again in destroyItem, keeping
			// the pager's children matched to live pages.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
	}
}
