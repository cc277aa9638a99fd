package com.quavivex.android.LYReader.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container that shows one fragment of its Adapter at a time, like a ViewPager without paging.
 * The adapter decides how a page is shown (FrameAdapter hides the old page, FrameStateAdapter
 * removes it). The view needs an id so that the adapter state is saved and restored with it.
 */
public class FragmentFrameLayout extends FrameLayout {

    private Adapter adapter;
    /**
     * Adapter state restored before an adapter was set; handed over in setAdapter.
     */
    private Parcelable pendingState;

    public FragmentFrameLayout(Context context) {
        super(context);
    }

    public FragmentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null && pendingState != null) {
            adapter.restoreState(pendingState, getContext().getClassLoader());
            pendingState = null;
        }
    }

    /**
     * Shows the page at position. Positions outside 0 to getCount()-1 are ignored.
     */
    public void setCurrentItem(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        adapter.showItem(this, position);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        if (adapter != null) {
            bundle.putParcelable("adapterState", adapter.saveState());
        }
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(getContext().getClassLoader());
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        Parcelable adapterState = bundle.getParcelable("adapterState");
        if (adapter != null) {
            adapter.restoreState(adapterState, getContext().getClassLoader());
        } else {
            pendingState = adapterState;
        }
    }

    /**
     * Supplies the pages. currentPosition starts at -1, which is no page, so the first
     * setCurrentItem always shows a fragment.
     */
    public static abstract class Adapter {

        protected FragmentManager fragmentManager;
        protected int currentPosition = -1;
        protected Fragment currentFragment;

        public Adapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract int getCount();

        public abstract Fragment getItem(int position);

        public abstract void showItem(FrameLayout container, int position);

        public abstract Parcelable saveState();

        public abstract void restoreState(Parcelable state, ClassLoader loader);

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        /**
         * The id that, with the container id, names the fragment of a position. By default the
         * position itself.
         */
        public long getItemId(int position) {
            return position;
        }

        protected String makeFragmentTag(int containerId, long itemId) {
            return "android:frame:" + containerId + ":" + itemId;
        }

        protected Fragment createFragment(int position) {
            return getItem(position);
        }
    }
}
