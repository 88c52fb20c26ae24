/*
 * Shows reservations in three swipeable tabs, for coming, past and cancelled rides, each a
 * RidesFragment of that type. After the views are bound, the pager gets an adapter holding those
 * fragments and the tab strip follows the pager. Each tab's data is fetched lazily: select loads a
 * fragment only when it has none yet. select runs for the first tab after setup and on every later
 * page change, which also logs an analytics event for the tab's type.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;

import java.util.ArrayList;
import java.util.List;

public class RideTabFragment extends BaseFragment {

  private static final String TAG = RideTabFragment.class.getSimpleName();

  // Bound by RideTabFragment$$ViewBinder
  TabLayout mTabLayout;

  ViewPager mViewPager;

  private ReservationsViewPagerAdapter mAdapter;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    POldAnalytics.getInstance().trackMyReservations();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View contentView = inflater.inflate(R.layout.fragment_ride_tab, container, false);

    return contentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Binding fills mTabLayout and mViewPager, which initViews and the next line both use.
    ButterKnife.bind(this, view);

    initViews();
    // Runs after initViews has set the adapter, so the tabs take their titles from getPageTitle.
    mTabLayout.setupWithViewPager(mViewPager);
  }

  private void initViews() {
    // Uses the child fragment manager so the page fragments are owned by this fragment.
    mAdapter = new ReservationsViewPagerAdapter(getChildFragmentManager());

    // The order of these calls fixes the positions: 0 coming, 1 past, 2 cancelled.
    mAdapter.addFragment(RidesFragment.newInstance(ReservationType.NEXT),
        getString(R.string.label_activity_singleComingReservation));
    mAdapter.addFragment(RidesFragment.newInstance(ReservationType.PAST),
        getString(R.string.label_activity_singlePassedReservation));
    mAdapter.addFragment(RidesFragment.newInstance(ReservationType.CANCELLED),
        getString(R.string.label_activity_singleCanceledReservation));

    mViewPager.setAdapter(mAdapter);
    mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    // Posted to run after the current UI work, so the first tab loads its data even though no page
    // change happens for it.
    mViewPager.post(new Runnable() {
      @Override
      public void run() {
        select(0);
      }
    });
  }

  public void select(int position) {
    // getItem returns the instance stored in the adapter, which instantiateItem keeps in step
    // with the one the pager restored.
    final RidesFragment ridesFragment = (RidesFragment) mAdapter.getItem(position);
    // Skips fetching when the fragment already has data, so returning to a tab does not reload it.
    if (!ridesFragment.hasData()) {
      ridesFragment.fetchData();
    }
  }

  private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    public MyOnPageChangeListener() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      DLog.v(TAG, "onPageSelected position: " + position);
      RidesFragment ridesFragment = (RidesFragment) mAdapter.getItem(position);
      // A null type skips the analytics event, but the tab is still selected below.
      if (ridesFragment.getReservationType() != null) {
        switch (ridesFragment.getReservationType()) {
          case NEXT:
            PAnalytics.ReservationsScreen.logEvent(
                PAnalytics.ReservationsScreen.PropertyClick.TAB_COMING, null);
            break;
          case CANCELLED:
            PAnalytics.ReservationsScreen.logEvent(
                PAnalytics.ReservationsScreen.PropertyClick.TAB_CANCEL, null);
            break;
          case PAST:
            PAnalytics.ReservationsScreen
                .logEvent(PAnalytics.ReservationsScreen.PropertyClick.TAB_PAST, null);
            break;
          default:
            break;
        }
      } else {
        DLog.v(TAG, "This is a crash null ref");
      }

      select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
  }

  class ReservationsViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Parallel lists: index i holds the fragment and the title of page i, and getCount follows the
     * fragment list.
     */
    private final List<RidesFragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ReservationsViewPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return mFragmentList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // After a restore, the framework can return a fragment it recreated instead of the one added
      // here; storing it keeps getItem returning the fragment actually shown.
      RidesFragment fragment = (RidesFragment) super.instantiateItem(container, position);
      mFragmentList.set(position, fragment);
      return fragment;
    }

    @Override
    public int getCount() {
      return mFragmentList.size();
    }

    /**
     * Appends one page; titles stay aligned with fragments because both lists grow together.
     */
    public void addFragment(RidesFragment fragment, String title) {
      mFragmentList.add(fragment);
      mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return mFragmentTitleList.get(position);
    }

  }
}
