package com.quavivex.android.LYReader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.NearBookFriendsActivity;
import com.quavivex.android.LYReader.base.BaseFragment;
import com.quavivex.android.LYReader.base.BaseFragmentAdapter;
import com.quavivex.android.LYReader.widget.PagerSlidingTab;

/***
 * 换书: the main screen's third tab, which has no toolbar of its own. A tab strip over two pages:
 * books recommended for swapping (ReplaceRecommFragment) and swappers nearby
 * (ReplaceNearFragment). 附近书友 opens the nearby readers' cards; coming back reloads the nearby
 * page.
 */
public class BookReplaceFragmentV425 extends BaseFragment implements View.OnClickListener {

	private static final String[] TITLES = { "推荐", "附近" };

	private ViewPager vp_replace;
	private ReplacePagerAdapter pagerAdapter;

	public static BookReplaceFragmentV425 newInstance() {
		return new BookReplaceFragmentV425();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_replace, container, false);
		// The host hides its toolbar on this tab and lets the content run under the status bar.
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(),
				view.getPaddingRight(), view.getPaddingBottom());
		PagerSlidingTab tab_replace = (PagerSlidingTab) view.findViewById(R.id.tab_replace);
		vp_replace = (ViewPager) view.findViewById(R.id.vp_replace);
		view.findViewById(R.id.tv_nearFriends).setOnClickListener(this);
		pagerAdapter = new ReplacePagerAdapter(getChildFragmentManager());
		vp_replace.setAdapter(pagerAdapter);
		tab_replace.setViewPager(vp_replace);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_nearFriends) {
			NearBookFriendsActivity.openOnResult(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NearBookFriendsActivity.REQUEST_CODE_TAG && resultCode == Activity.RESULT_OK) {
			ReplaceNearFragment nearFragment = pagerAdapter == null ? null : pagerAdapter.nearFragment;
			if (nearFragment != null && nearFragment.isAdded()) {
				nearFragment.refresh();
			}
		}
	}

	private int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	static class ReplacePagerAdapter extends BaseFragmentAdapter {

		ReplaceNearFragment nearFragment;

		ReplacePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getFragmentCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getFragment(int position) {
			return position == 0 ? ReplaceRecommFragment.newInstance() : ReplaceNearFragment.newInstance();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			// Also a fragment the manager restored, not only one made by getFragment.
			if (fragment instanceof ReplaceNearFragment) {
				nearFragment = (ReplaceNearFragment) fragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}
}
