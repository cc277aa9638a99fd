package com.quavivex.android.LYReader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.MinePagerAdapter;
import com.quavivex.android.LYReader.base.BaseFragment;
import com.quavivex.android.LYReader.widget.PagerSlidingTab;

/***
 * 书架: the main screen's second tab. Three pages under a tab strip: the books I want
 * (MineLookBookFragment), the books I have released (MinePublishBookFragment), and my e-books
 * (MineBookFragment). The page under edit takes the back key first.
 */
public class BookShelfFragment extends BaseFragment {

	private static final String[] TITLES = { "想看", "发布", "电子书" };

	private ViewPager vp_book_shelf;
	private ShelfPagerAdapter pagerAdapter;

	public static BookShelfFragment newInstance() {
		return new BookShelfFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_shelf, container, false);
		// The host draws its toolbar over the content, so the tabs start below it.
		view.setPadding(view.getPaddingLeft(), getResources().getDimensionPixelOffset(R.dimen.toolbarHeight) + getStatusBarHeight(),
				view.getPaddingRight(), view.getPaddingBottom());
		PagerSlidingTab tab_book_shelf = (PagerSlidingTab) view.findViewById(R.id.tab_book_shelf);
		vp_book_shelf = (ViewPager) view.findViewById(R.id.vp_book_shelf);
		pagerAdapter = new ShelfPagerAdapter(getChildFragmentManager());
		vp_book_shelf.setOffscreenPageLimit(TITLES.length - 1);
		vp_book_shelf.setAdapter(pagerAdapter);
		tab_book_shelf.setViewPager(vp_book_shelf);
		return view;
	}

	/**
	 * True when the page on screen used the back key itself (e.g. to leave its edit mode).
	 */
	@Override
	public boolean isBackEnabled() {
		Fragment current = pagerAdapter == null ? null : pagerAdapter.getCurrentFragment();
		if (current instanceof BaseFragment && current.isAdded()) {
			return ((BaseFragment) current).isBackEnabled();
		}
		return super.isBackEnabled();
	}

	private int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * The two swap shelves of MinePagerAdapter, then the e-book shelf.
	 */
	static class ShelfPagerAdapter extends MinePagerAdapter {

		ShelfPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getFragmentCount() {
			return super.getFragmentCount() + 1;
		}

		@Override
		public Fragment getFragment(int position) {
			if (position == super.getFragmentCount()) {
				return MineBookFragment.newInstance();
			}
			return super.getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}
}
