/*
 * Emoji picker panel that inflates a layout holding a ViewPager and a RadioGroup page indicator.
 * Once setupPager is called, the pager shows three pages. Each page is an EmojiLayout filled with
 * 20 emoji from EmojiManager plus a delete key. Selecting a page checks the matching radio button.
 * A tap travels from EmojiLayout.onClick to the page's GridAdapter, which calls the EmojiListener
 * with the drawable id or with onDeleteClick.
 */
package com.quavivex.android.LYReader.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.quavivex.android.LYReader.R;

public class EmojiView extends RelativeLayout {
	
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private EmojiManager manager;
	private EmojiListener listener;

	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmojiView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		inflater = LayoutInflater.from(context);
		manager = EmojiManager.getInstance(context);
		// Inflating with this as the root attaches the layout directly to this view, so main is
		// this view itself.
		View main = inflate(context, R.layout.emoji, this);
		viewPager = (ViewPager)main.findViewById(R.id.vp_emoji);
		radioGroup = (RadioGroup)main.findViewById(R.id.rg_emoji);
	}

	
	public static interface EmojiListener{
		public void onEmojiClick(int resId);
		public void onDeleteClick();
	}
	
	/**
	 * Must be called before any pages appear; each call adds another page-change listener.
	 */
	public void setupPager(){
		viewPager.setAdapter(new EmojiPagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					radioGroup.check(R.id.rb_page1);
					break;
				case 1:
					radioGroup.check(R.id.rb_page2);
					break;
				case 2:
					radioGroup.check(R.id.rb_page3);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private class EmojiPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return 3;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its EmojiLayout view, so the identity check is sufficient.
			return arg0==arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int page) {
			// Inflated without a parent and added to the container by hand below; the layout root
			// must be an EmojiLayout or the cast fails.
			EmojiLayout layout = (EmojiLayout) inflater.inflate(R.layout.emoji_viewpager_item, null);
			EmojiLayout.GridAdapter adapter = new EmojiLayout.GridAdapter() {
				
				@Override
				public View getView(int position) {
					ImageView iv = new ImageView(getContext());
					iv.setId(iv.hashCode());
					iv.setScaleType(ImageView.ScaleType.CENTER);
					// Slot 20 is the 21st and last cell of the 7x3 grid, so the delete key sits at
					// the bottom right of every page.
					if( position == 20){
						iv.setImageResource(R.drawable.d_delete);
					}else{
						// Slots 0 to 19 map to resIds[page*20+position]; for example, page 2 slot
						// 19 reads index 59.
						iv.setImageResource(manager.getResource(page, position));
					}
					return iv;
				}
				
				@Override
				public int getCount() {
					return 21;
				}
				
				@Override
				public void onItemClick(int position) {
					// Taps are ignored until setListener has supplied a listener.
					if(listener!=null){
						if(position== 20){
							listener.onDeleteClick();
						}else{
							listener.onEmojiClick(manager.getResource(page, position));
						}
					}
				}
			};
			layout.setAdapter(adapter );
			container.addView(layout);
			return layout;
		}
	};
	
	public void setListener(EmojiListener listener){
		this.listener = listener;
	}

}
