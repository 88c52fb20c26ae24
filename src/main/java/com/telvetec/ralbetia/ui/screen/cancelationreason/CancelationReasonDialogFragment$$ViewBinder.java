/*
 * Binds the cancellation-reason dialog's nine views into its package-visible fields for
 * ButterKnife. bind looks up each view as required in the given source, casts it to the field's
 * type and assigns it. unbind clears the same nine fields.
 */
package com.telvetec.ralbetia.ui.screen.cancelationreason;

import android.view.View;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class CancelationReasonDialogFragment$$ViewBinder<T extends CancelationReasonDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field description, and castView
    // reports the same description if the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.title, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.castView(view, R.id.title, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.textView_date, "field 'mTextViewDate'");
    target.mTextViewDate = finder.castView(view, R.id.textView_date, "field 'mTextViewDate'");
    view = finder.findRequiredView(source, R.id.textView_number_of_passengers, "field 'mTextViewNumberOfPassengers'");
    target.mTextViewNumberOfPassengers = finder.castView(view, R.id.textView_number_of_passengers, "field 'mTextViewNumberOfPassengers'");
    view = finder.findRequiredView(source, R.id.textView_departure, "field 'mTextViewDeparture'");
    target.mTextViewDeparture = finder.castView(view, R.id.textView_departure, "field 'mTextViewDeparture'");
    view = finder.findRequiredView(source, R.id.textView_arrival, "field 'mTextViewArrival'");
    target.mTextViewArrival = finder.castView(view, R.id.textView_arrival, "field 'mTextViewArrival'");
    // The spinner that later shows the list of reasons once they have loaded.
    view = finder.findRequiredView(source, R.id.spinner, "field 'mSpinner'");
    target.mSpinner = finder.castView(view, R.id.spinner, "field 'mSpinner'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    // The view with id maxLengthEditText fills mEditText, from which the dialog reads its
    // free-text comment.
    view = finder.findRequiredView(source, R.id.maxLengthEditText, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.maxLengthEditText, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.textView_reason, "field 'mTextViewReason'");
    target.mTextViewReason = finder.castView(view, R.id.textView_reason, "field 'mTextViewReason'");
  }

  /**
   * Clearing the fields lets the dialog drop its references to the inflated layout after unbind.
   */
  @Override
  public void unbind(T target) {
    target.mTextViewTitle = null;
    target.mTextViewDate = null;
    target.mTextViewNumberOfPassengers = null;
    target.mTextViewDeparture = null;
    target.mTextViewArrival = null;
    target.mSpinner = null;
    target.mProgressBar = null;
    target.mEditText = null;
    target.mTextViewReason = null;
  }
}
