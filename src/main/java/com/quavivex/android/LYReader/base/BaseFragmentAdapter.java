package com.quavivex.android.LYReader.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter for pages made of fragments. Subclasses name the fragment of each position; the
 * fragment of the page on screen is kept in getCurrentFragment().
 */
public abstract class BaseFragmentAdapter extends FragmentPagerAdapter {

    private Fragment currentFragment;

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract int getFragmentCount();

    public abstract Fragment getFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return getFragmentCount();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
