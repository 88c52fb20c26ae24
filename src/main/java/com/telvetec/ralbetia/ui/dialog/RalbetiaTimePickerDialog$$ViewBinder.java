/*
 * Connects RalbetiaTimePickerDialog's package-visible view fields to views found by id in the
 * layout passed as source. It also wires the arriving and leaving buttons to onClickArriving and
 * onClickLeaving. unbind clears all eight view references afterwards.
 */
package com.telvetec.ralbetia.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class RalbetiaTimePickerDialog$$ViewBinder<T extends com.telvetec.ralbetia.ui.dialog.RalbetiaTimePickerDialog> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_arriving, "field 'mButtonArriving' and method 'onClickArriving'");
    target.mButtonArriving = (Button) finder.castView(view, R.id.button_arriving, "field 'mButtonArriving'");
    // The debouncing listener drops clicks that come in quick succession, so a rapid double tap
    // calls onClickArriving once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickArriving();
        }
      });
    view = finder.findRequiredView(source, R.id.button_leaving, "field 'mButtonLeaving' and method 'onClickLeaving'");
    target.mButtonLeaving = (Button) finder.castView(view, R.id.button_leaving, "field 'mButtonLeaving'");
    // Same debouncing as the arriving button, routed to onClickLeaving.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickLeaving();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_date, "field 'mTextViewDate'");
    target.mTextViewDate = (TextView) finder.castView(view, R.id.textView_date, "field 'mTextViewDate'");
    view = finder.findRequiredView(source, R.id.textView_final_setup, "field 'mTextViewFinalSetup'");
    target.mTextViewFinalSetup = (TextView) finder.castView(view, R.id.textView_final_setup, "field 'mTextViewFinalSetup'");
    view = finder.findRequiredView(source, R.id.header_container, "field 'mContainerForNativeHeader'");
    target.mContainerForNativeHeader = (FrameLayout) finder.castView(view, R.id.header_container, "field 'mContainerForNativeHeader'");
    view = finder.findRequiredView(source, R.id.timePicker_container, "field 'mContainerTimePicker'");
    target.mContainerTimePicker = (FrameLayout) finder.castView(view, R.id.timePicker_container, "field 'mContainerTimePicker'");
    view = finder.findRequiredView(source, R.id.hack_to_center, "field 'mViewToCenter'");
    // Stored without a cast because mViewToCenter is a plain View.
    target.mViewToCenter = view;
    // The view with this id must sit inside a RelativeLayout, because reBuildPopup casts its
    // layout params to RelativeLayout.LayoutParams.
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'mBlockLeavingArriving'");
    target.mBlockLeavingArriving = (LinearLayout) finder.castView(view, R.id.linearLayout, "field 'mBlockLeavingArriving'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mButtonArriving = null;
    target.mButtonLeaving = null;
    target.mTextViewDate = null;
    target.mTextViewFinalSetup = null;
    target.mContainerForNativeHeader = null;
    target.mContainerTimePicker = null;
    target.mViewToCenter = null;
    target.mBlockLeavingArriving = null;
  }
}
