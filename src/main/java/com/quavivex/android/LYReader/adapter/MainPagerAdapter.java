/*
 * Supplies the four top-level pages of the main pager, building a new fragment for each index
 * through that fragment's newInstance factory.
 */
package com.quavivex.android.LYReader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quavivex.android.LYReader.base.BaseFragment;
import com.quavivex.android.LYReader.base.FrameAdapter;
import com.quavivex.android.LYReader.fragment.BookReplaceFragmentV425;
import com.quavivex.android.LYReader.fragment.BookShelfFragment;
import com.quavivex.android.LYReader.fragment.MineFragment2;
import com.quavivex.android.LYReader.fragment.ReadcircleFragment;

public class MainPagerAdapter extends FrameAdapter {

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem, because any index outside 0–3 returns null.
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment bookFragment = null;

		switch (position) {
			case 0:
				bookFragment = ReadcircleFragment.newInstance();
				break;
			case 1:
				bookFragment = BookShelfFragment.newInstance();
				break;
			case 2:
				bookFragment = BookReplaceFragmentV425.newInstance();
				break;
			case 3:
				bookFragment = MineFragment2.newInstance();
				break;	
		}

		return bookFragment;
	}
}
