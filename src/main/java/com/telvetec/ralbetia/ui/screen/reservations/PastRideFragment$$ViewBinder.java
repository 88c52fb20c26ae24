/*
 * Fills and clears the two rating-block fields of a PastRideFragment: bind finds each id in the
 * source as a required view, casts it to LinearLayout and stores it on the target, and unbind sets
 * both fields back to null.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class PastRideFragment$$ViewBinder<T extends PastRideFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mBlockRateDriver = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.block_rate_driver, "field 'mBlockRateDriver'"), R.id.block_rate_driver, "field 'mBlockRateDriver'");

    target.mBlockRateRide = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.block_rate_ride, "field 'mBlockRateRide'"), R.id.block_rate_ride, "field 'mBlockRateRide'");

  }

  @Override public void unbind(final T target) {
    target.mBlockRateDriver = null;
    target.mBlockRateRide = null;
  }
}
