/*
 * Shows one fragment at a time in a FrameLayout container and keeps each fragment it creates
 * attached, switching between them by hiding and showing. Fragments come from the superclass's
 * createFragment and are tagged by makeFragmentTag, so one still held by the FragmentManager under
 * that tag is reused instead of recreated. The local list indexes created fragments by position so
 * saveState and restoreState can pass them through the FragmentManager and re-hide all but the
 * current one.
 */
package com.quavivex.android.LYReader.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class FrameAdapter extends FragmentFrameLayout.Adapter {

  private static final String framePrefix = "FrameAdapter";

  /**
   * Indexed by position, with nulls for positions that have no fragment in the list.
   */
  private List<Fragment> fragments = new ArrayList<>();

  // 通过fragment管理器初始化adapter
  public FrameAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  @Override
  public void showItem(FrameLayout container, int position) {
    // Selecting the current position again does nothing.
    if (currentPosition != position) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      if (currentFragment != null) {
        transaction.hide(currentFragment);
        currentFragment.setMenuVisibility(false);
        currentFragment.setUserVisibleHint(false);
      }

      long itemId = getItemId(position);
      String oldTag = makeFragmentTag(container.getId(), itemId);
      // The tag depends on container id and item id, so a fragment the framework restored under
      // the same tag is shown here rather than duplicated.
      Fragment fragment = fragmentManager.findFragmentByTag(oldTag);
      if (fragment == null) {
        fragment = createFragment(position);
        // Pads with nulls so set works: showing position 3 with a list of size 1 adds three nulls,
        // giving size 4.
        while (fragments.size() <= position) {
          fragments.add(null);
        }
        fragments.set(position, fragment);
        String tag = makeFragmentTag(container.getId(), itemId);
        transaction.add(container.getId(), fragment, tag);
      } else {
        transaction.show(fragment);
      }
      if (fragment != null) {
        fragment.setMenuVisibility(true);
        fragment.setUserVisibleHint(true);
      }
      currentFragment = fragment;
      currentPosition = position;
      // The state-loss commit lets a switch happen after state was saved;
      // executePendingTransactions applies it at once, so the fragment is attached when showItem
      // returns.
      transaction.commitAllowingStateLoss();
      fragmentManager.executePendingTransactions();
    }
  }

  @Override
  public Parcelable saveState() {
    Bundle bundle = new Bundle();
    bundle.putInt("currentPosition", currentPosition);
    for (int i = 0; i < fragments.size(); i++) {
      Fragment fragment = fragments.get(i);
      if (fragment != null) {
        // Each fragment is stored by reference under the prefix plus its position, such as
        // "FrameAdapter2" for position 2.
        String key = framePrefix + i;
        fragmentManager.putFragment(bundle, key, fragment);
      }
    }
    return bundle;
  }

  @Override
  public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    if (parcelable != null) {
      Bundle bundle = (Bundle) parcelable;
      currentPosition = bundle.getInt("currentPosition");
      Set<String> keySet = bundle.keySet();
      for (String key : keySet) {
        // Only prefixed keys hold fragments; the suffix is parsed back into the index, so
        // "FrameAdapter2" restores to position 2.
        if (key.startsWith(framePrefix)) {
          int index = Integer.parseInt(key.substring(framePrefix.length()));
          Fragment fragment = fragmentManager.getFragment(bundle, key);
          if (fragment != null) {
            while (fragments.size() <= index) {
              fragments.add(null);
            }
            fragment.setMenuVisibility(false);
            fragments.set(index, fragment);
          }
        }
      }
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      for (int i = 0; i < fragments.size(); i++) {
        Fragment fragment = fragments.get(i);
        if (fragment != null) {
          // The fragment at the saved position becomes current and stays visible; every other one
          // is hidden with menu and hint off.
          if (i == currentPosition) {
            currentFragment = fragment;
          } else {
            transaction.hide(fragment);
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
          }
        }
      }
      transaction.commitAllowingStateLoss();
      fragmentManager.executePendingTransactions();
    }
  }

}
