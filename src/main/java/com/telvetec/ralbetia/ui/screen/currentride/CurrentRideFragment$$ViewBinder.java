/*
 * Fills the fragment's ten view fields from the inflated layout and later clears them. bind looks
 * up each id under the source view with the finder, casts the result to the field's declared type
 * and assigns it on the target. unbind sets the same ten fields back to null. The fragment reaches
 * bind through ButterKnife.bind in onViewCreated, so its fields are usable only after that call.
 */
package com.telvetec.ralbetia.ui.screen.currentride;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.widget.RideDetailsView;

public class CurrentRideFragment$$ViewBinder<T extends CurrentRideFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id throws an error naming the field from its
   * description string instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every lookup. castView converts it to the field's type:
    // TextView, RideDetailsView or ConstraintLayout.
    view = finder.findRequiredView(source, R.id.textView_reservation_number, "field 'mTextViewReservationNumber'");
    target.mTextViewReservationNumber = finder.castView(view, R.id.textView_reservation_number, "field 'mTextViewReservationNumber'");
    view = finder.findRequiredView(source, R.id.textView_price, "field 'mTextViewPrice'");
    target.mTextViewPrice = finder.castView(view, R.id.textView_price, "field 'mTextViewPrice'");
    view = finder.findRequiredView(source, R.id.textView_promocode, "field 'mTextViewPromoCode'");
    target.mTextViewPromoCode = finder.castView(view, R.id.textView_promocode, "field 'mTextViewPromoCode'");
    view = finder.findRequiredView(source, R.id.textView_passenger_number, "field 'mTextViewPassengerNumber'");
    target.mTextViewPassengerNumber = finder.castView(view, R.id.textView_passenger_number, "field 'mTextViewPassengerNumber'");
    view = finder.findRequiredView(source, R.id.textView_payment_mode, "field 'mTextViewPaymentMode'");
    target.mTextViewPaymentMode = finder.castView(view, R.id.textView_payment_mode, "field 'mTextViewPaymentMode'");
    view = finder.findRequiredView(source, R.id.textView_card_number, "field 'mTextViewCreditCard'");
    target.mTextViewCreditCard = finder.castView(view, R.id.textView_card_number, "field 'mTextViewCreditCard'");
    // The ride details widget and the two seat blocks are bound the same way as the text views, so
    // layout ids must match these types.
    view = finder.findRequiredView(source, R.id.rideDetailsView, "field 'mRideDetailsView'");
    target.mRideDetailsView = finder.castView(view, R.id.rideDetailsView, "field 'mRideDetailsView'");
    view = finder.findRequiredView(source, R.id.block_passenger_number, "field 'mBlockPassengerNumber'");
    target.mBlockPassengerNumber = finder.castView(view, R.id.block_passenger_number, "field 'mBlockPassengerNumber'");
    view = finder.findRequiredView(source, R.id.block_access_passenger_number, "field 'mBlockAccessPassengerNumber'");
    target.mBlockAccessPassengerNumber = finder.castView(view, R.id.block_access_passenger_number, "field 'mBlockAccessPassengerNumber'");
    view = finder.findRequiredView(source, R.id.textView_access_passenger_number, "field 'mTextViewAccessPassengerNumber'");
    target.mTextViewAccessPassengerNumber = finder.castView(view, R.id.textView_access_passenger_number, "field 'mTextViewAccessPassengerNumber'");
  }

  /**
   * Clears exactly the fields bind assigned, so the target stops referencing the old views; any
   * use of a field afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.mTextViewReservationNumber = null;
    target.mTextViewPrice = null;
    target.mTextViewPromoCode = null;
    target.mTextViewPassengerNumber = null;
    target.mTextViewPaymentMode = null;
    target.mTextViewCreditCard = null;
    target.mRideDetailsView = null;
    target.mBlockPassengerNumber = null;
    target.mBlockAccessPassengerNumber = null;
    target.mTextViewAccessPassengerNumber = null;
  }
}
