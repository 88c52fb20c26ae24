/*
 * Binds and unbinds the views of RateRideDialogFragment's layout through ButterKnife. bind looks
 * up each view by its resource id in the source, casts it to the type of the matching target field
 * and stores it there. unbind clears the same eight fields, so the fragment holds no view
 * references after unbinding. Field names and ids must match what the fragment declares and what
 * the inflated layout contains.
 */
package com.telvetec.ralbetia.ui.screen.rate;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.widget.MaxLengthEditText;

public class RateRideDialogFragment$$ViewBinder<T extends RateRideDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids fails here, and the
   * quoted field description names the field in the failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_time, "field 'mTextViewTime'");
    target.mTextViewTime = finder.castView(view, R.id.textView_time, "field 'mTextViewTime'");
    view = finder.findRequiredView(source, R.id.textView_date, "field 'mTextViewDate'");
    target.mTextViewDate = finder.castView(view, R.id.textView_date, "field 'mTextViewDate'");
    view = finder.findRequiredView(source, io.ralbetia.android_customer_WdwNow.R.id.textView_price, "field 'mTextViewPrice'");
    target.mTextViewPrice = finder.castView(view, io.ralbetia.android_customer_WdwNow.R.id.textView_price, "field 'mTextViewPrice'");
    view = finder.findRequiredView(source, R.id.textView_rate_driver, "field 'mTextViewRateDriver'");
    target.mTextViewRateDriver = finder.castView(view, R.id.textView_rate_driver, "field 'mTextViewRateDriver'");
    view = finder.findRequiredView(source, R.id.textView_rate_ride, "field 'mTextViewRateRide'");
    target.mTextViewRateRide = finder.castView(view, R.id.textView_rate_ride, "field 'mTextViewRateRide'");
    view = finder.findRequiredView(source, R.id.ratingBar_driver, "field 'mRatingBarDriver'");
    target.mRatingBarDriver = finder.castView(view, R.id.ratingBar_driver, "field 'mRatingBarDriver'");
    view = finder.findRequiredView(source, R.id.ratingBar_ride, "field 'mRatingBarRide'");
    target.mRatingBarRide = finder.castView(view, R.id.ratingBar_ride, "field 'mRatingBarRide'");
    view = finder.findRequiredView(source, R.id.maxLengthEditText, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.maxLengthEditText, "field 'mEditText'");
  }

  /**
   * Nulls exactly the fields set in bind; a field added to bind needs a matching line here, or its
   * view outlives the unbind.
   */
  @Override public void unbind(T target) {
    target.mTextViewTime = null;
    target.mTextViewDate = null;
    target.mTextViewPrice = null;
    target.mTextViewRateDriver = null;
    target.mTextViewRateRide = null;
    target.mRatingBarDriver = null;
    target.mRatingBarRide = null;
    target.mEditText = null;
  }
}
