/*
 * Supplies the home screen pager with a fixed set of tab fragments, built once in the constructor
 * and returned by position. With the score flag off there are three tabs (home, trips, more); with
 * it on, scores sits third of four.
 */
package app.home.cards;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.menu.MoreFragment;
import app.scores.ScoresFragment;
import app.trips.TripsFragment;
import com.selrator.garladex.base.TaggingFragment;

/**
 * Sets home screen ViewPager tab fragments.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

  /**
   * Must equal the length of fragments, or getItem reads past the array.
   */
  private int tabCount = 4;
  private TaggingFragment[] fragments;

  /**
   * Default Constructor with number of tabs based on score feature flag
   * @param fragmentManager FragmentManager
   */
  @SuppressLint("WrongConstant")
  public TabPagerAdapter(FragmentManager fragmentManager, boolean scoreFeature) {
    // 1 is FragmentStatePagerAdapter's resume-only-current-fragment behavior; the lint suppression
    // covers passing it as a raw int.
    super(fragmentManager, 1);
    if (!scoreFeature) {
    tabCount = 3;
      fragments = new TaggingFragment[]{
          HomeFragment.factory.newInstance(),
          TripsFragment.Factory.create(),
          MoreFragment.newInstance()};
    }
    else {
      fragments = new TaggingFragment[]{
          HomeFragment.factory.newInstance(),
          TripsFragment.Factory.create(),
          ScoresFragment.Factory.create(),
          MoreFragment.newInstance()};
    }
  }

  @Override public int getCount() {
    return tabCount;
  }
  @Override public int getItemPosition(Object object) {
    // -2 is POSITION_NONE, so notifyDataSetChanged makes the pager drop and re-add every page.
    return -2;
  }

  @Override public Fragment getItem(int position) {
    return fragments[position];
  }

  public Fragment getFragment(int position) {
    return fragments[position];
  }
}
