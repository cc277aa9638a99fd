/*
 * Shows the user's book lists in two swipeable tabs, unpaid books and all orders. onCreateView
 * inflates the layout, and initView gives the ViewPager a CartPagerAdapter before attaching the
 * ViewPager to the PagerSlidingTab. The back arrow in the action bar finishes the activity.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.base.SimpleFragment;
import com.quavivex.android.LYReader.fragment.AllOrderFragment;
import com.quavivex.android.LYReader.fragment.UnPayBookCartFragment;
import com.quavivex.android.LYReader.widget.PagerSlidingTab;

public class MyBookCartActivity extends BaseActivity implements View.OnClickListener {

	private PagerSlidingTab tab_replace;
	private ViewPager vp_replace;

	public static void lanuch(Context context) {
		context.startActivity(new Intent(context, MyBookCartActivity.class));
	}


	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("我的购书单");
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater
				.inflate(R.layout.activity_book_cart, container, false);
		initView(view);
		return view;
	}

	private void initView(View v) {

		tab_replace = (PagerSlidingTab) v.findViewById(R.id.tab_book_shelf);
		vp_replace = (ViewPager) v.findViewById(R.id.vp_book_shelf);
		// The adapter uses the activity's support fragment manager, so the pages belong to this
		// activity.
		CartPagerAdapter adapter = new CartPagerAdapter(
				getSupportFragmentManager());
		vp_replace.setAdapter(adapter);

		// The pager already has its adapter at this point, so the tab strip is attached to a pager
		// with both pages.
		tab_replace.setViewPager(vp_replace);
	}

	class CartPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Its length sets the page count, and getPageTitle indexes it directly, so a new title
		 * also needs a matching page in getItem.
		 */
		String[] titles = { "未购买书单", "全部书单" };

		public CartPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the unpaid list, and every other position falls through to
			// AllOrderFragment.
			SimpleFragment f = null;
			switch (position) {
			case 0:
				f = UnPayBookCartFragment.newInstance();
				break;
			default:
				f = AllOrderFragment.newInstance();
				break;
			}

			return f;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
		
	}

}
