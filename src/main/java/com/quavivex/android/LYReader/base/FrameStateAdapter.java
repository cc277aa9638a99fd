/*
 * Shows one fragment at a time in a FrameLayout container, removing the outgoing fragment and
 * creating a fresh one on every switch. Before removal the outgoing fragment's instance state is
 * captured into savedStates at its position, and a new fragment for a position that has a stored
 * state is seeded with it. saveState persists the state list, the position and a reference to the
 * visible fragment, and restoreState reads them back.
 */
package com.quavivex.android.LYReader.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import java.util.ArrayList;

public abstract class FrameStateAdapter extends FragmentFrameLayout.Adapter {

    private static final String statePrefix = "FrameStateAdapter";

    /**
     * Per-position saved states, null where a position has none yet.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();

    //通过fragment管理器初始化adapter
    public FrameStateAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void showItem(FrameLayout container, int position) {
        // Also runs when nothing is shown, so a first call at the current position still creates a
        // fragment; otherwise it only re-marks the current fragment visible.
        if (position != currentPosition || currentFragment == null) {

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Grows the list so the outgoing position can be written with set.
            while (savedStates.size() <= currentPosition) {
                savedStates.add(null);
            }

            if (currentFragment != null) {
                Fragment.SavedState savedState = fragmentManager.saveFragmentInstanceState(currentFragment);
                savedStates.set(currentPosition, savedState);
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
                transaction.remove(currentFragment);
            }

            // A new instance is created on each switch; only its saved state carries over.
            Fragment fragment = createFragment(position);
            if (savedStates.size() > position) {
                Fragment.SavedState savedState = savedStates.get(position);
                if (savedState != null) {
                    fragment.setInitialSavedState(savedState);
                }
            }
            transaction.add(container.getId(), fragment);

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
            currentPosition = position;
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            currentFragment.setMenuVisibility(true);
            currentFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = null;
        if (savedStates.size() > 0) {
            bundle = new Bundle();
            Fragment.SavedState[] savedStateArray = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(savedStateArray);
            bundle.putParcelableArray("states", savedStateArray);
            bundle.putInt("currentPosition", currentPosition);
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (currentFragment != null) {
            String key = statePrefix + currentPosition;
            fragmentManager.putFragment(bundle, key, currentFragment);
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        if (parcelable != null) {
            Bundle bundle = (Bundle) parcelable;
            // Lets the Fragment.SavedState entries in the array be unmarshalled with the given
            // class loader.
            bundle.setClassLoader(classLoader);
            Parcelable[] savedStateArray = bundle.getParcelableArray("states");
            currentPosition = bundle.getInt("currentPosition");
            // Replaces the in-memory states entirely with the restored array.
            savedStates.clear();
            if (savedStateArray != null) {
                for (int i = 0; i < savedStateArray.length; i++) {
                    savedStates.add((Fragment.SavedState) savedStateArray[i]);
                }
            }
            String key = statePrefix + currentPosition;
            currentFragment = fragmentManager.getFragment(bundle, key);
        }
    }

}
