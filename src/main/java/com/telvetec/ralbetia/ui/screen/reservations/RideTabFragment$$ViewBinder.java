/*
 * Fills and clears the tab strip and pager fields of a RideTabFragment: bind looks up each id in
 * the source as a required view and casts it to TabLayout or ViewPager, and unbind sets both to
 * null.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.telvetec.ralbetia.R;

public class RideTabFragment$$ViewBinder<T extends RideTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTabLayout = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'"), R.id.tabs, "field 'mTabLayout'");

    target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");

  }

  @Override public void unbind(final T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
