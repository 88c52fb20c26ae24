/*
 * Supplies the pager with one fragment per onboarding item. Fragments are kept by position in a
 * sparse array, so repeated getItem calls, including the activity's own call from onPageSelected,
 * return the same instance. destroyItem drops the entry, so the next request for that position
 * builds a new fragment from the item.
 */
package com.telvetec.ralbetia.ui.screen.onboarding;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter that creates and caches one onboarding fragment per item.
 */
public class AppOnboardingAdapter extends FragmentStatePagerAdapter {
    private final OnboardingItem[] mItems;
    private SparseArray<AppOnboardingFragment> mFragments = new SparseArray<>();

    public AppOnboardingAdapter(FragmentManager fm, OnboardingItem... items) {
        super(fm);
        // The array is kept as passed; getCount is its length, and getItem indexes it directly by
        // position.
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Fragment getItem(int position) {
        AppOnboardingFragment fragment = mFragments.get(position);
        if (fragment == null) {
            fragment = AppOnboardingFragment.newInstance(position, mItems[position]);
            mFragments.append(position, fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The cache entry is removed after the base class has removed the fragment, so the cache
        // never returns a destroyed fragment.
        mFragments.delete(position);
    }
}
