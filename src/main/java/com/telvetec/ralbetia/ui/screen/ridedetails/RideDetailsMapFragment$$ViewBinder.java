/*
 * Binds the ride-details map fragment's views once its layout exists. It casts and stores the ride
 * view, stores the departure tap zone, and routes taps on three zones to the fragment's zoom
 * methods through debouncing listeners. unbind clears only the two stored fields.
 */
package com.telvetec.ralbetia.ui.screen.ridedetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class RideDetailsMapFragment$$ViewBinder<T extends RideDetailsMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
      // findRequiredView throws when the id is absent, and the quoted text names the field that
      // needed it in that error.
      target.mRideView = finder.castView(finder.findRequiredView(source, R.id.rideView, "field 'mRideView'"), R.id.rideView, "field 'mRideView'");
      View view;
      view = finder.findRequiredView(source, R.id.view_clickable_departure, "field 'mViewClickableZoneForDeparture' and method 'onClickZoomDeparture'");
      target.mViewClickableZoneForDeparture = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickZoomDeparture();
        }
      });
      // The bus and destination zones are not kept in fields, so the only link to them is their
      // click listener.
      view = finder.findRequiredView(source, R.id.view_clickable_bus, "method 'onClickZoomOut'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickZoomOut();
        }
      });
      view = finder.findRequiredView(source, R.id.view_clickable_destination, "method 'onClickZoomDestination'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickZoomDestination();
        }
      });
  }

  @Override public void unbind(T target) {
      target.mRideView = null;
      target.mViewClickableZoneForDeparture = null;
  }
}
