package com.elmeno.app.musicplayer.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the main activity holding the dashboard fragments.
 */
public class DashboardPagerAdapter extends FragmentStatePagerAdapter {
  private final List<Fragment> fragments = new ArrayList<>();


  public DashboardPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * Returns the live list, not a copy, so changes made through it change the adapter's pages
   * directly.
   */
  public List<Fragment> getFragments() {
    return fragments;
  }

  /**
   * Add a fragment to adapter fragments list.
   *
   * @param instance {@link Fragment} instance which is added adapter.
   */

  public void addFragment(Fragment instance) {
    fragments.add(instance);
  }

  /**
   * Returns the fragment at the given position.
   */
  @Override
  public Fragment getItem(int position) {
    // position must be between 0 and getCount() - 1, or the list throws IndexOutOfBoundsException.
    return fragments.get(position);
  }

  /**
   * Returns the number of fragments.
   */
  @Override
  public int getCount() {
    return fragments.size();
  }
}
