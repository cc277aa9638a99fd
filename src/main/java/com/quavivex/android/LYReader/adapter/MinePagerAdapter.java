/*
 * Supplies a two-page fragment pager: position 0 builds a new MineLookBookFragment and position 1
 * builds a new MinePublishBookFragment on each call.
 */
package com.quavivex.android.LYReader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quavivex.android.LYReader.base.BaseFragmentAdapter;
import com.quavivex.android.LYReader.base.SimpleFragment;
import com.quavivex.android.LYReader.fragment.MineLookBookFragment;
import com.quavivex.android.LYReader.fragment.MinePublishBookFragment;

public class MinePagerAdapter extends BaseFragmentAdapter{

	public MinePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getFragmentCount() {
		return 2;
	}

	@Override
	public Fragment getFragment(int position) {
		SimpleFragment sf = null;
		// getFragmentCount limits positions to 0 and 1. Any other position matches no case and
		// returns null.
		switch (position) {
		case 0:
			sf = MineLookBookFragment.newInstance();
			break;
		case 1:
			sf = MinePublishBookFragment.newInstance();
			break;
		}
		return sf;
	}

}
