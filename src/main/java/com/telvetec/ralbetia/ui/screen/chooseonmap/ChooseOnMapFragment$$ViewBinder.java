/*
 * Wires three views of a ChooseOnMapFragment layout into the fragment's package-private fields,
 * and clears them again. bind looks up each required view by id in the source, casts it into its
 * field, and gives the button and the address text a click listener that calls back into the
 * fragment. unbind nulls the same three fields so the fragment stops holding its views.
 */
package com.telvetec.ralbetia.ui.screen.chooseonmap;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.ralbetia.android_customer_WdwNow.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class ChooseOnMapFragment$$ViewBinder<T extends com.telvetec.ralbetia.ui.screen.chooseonmap.ChooseOnMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_validate, "field 'mButtonValidate' and method 'onClickConfirm'");
    target.mButtonValidate = finder.castView(view, R.id.button_validate, "field 'mButtonValidate'");
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap does not reach
    // onClickConfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
    view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_address, "field 'mTextViewAddress' and method 'onClickAddressBar'");
    target.mTextViewAddress = finder.castView(view, com.telvetec.ralbetia.R.id.textView_address, "field 'mTextViewAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAddressBar();
      }
    });
    // The progress bar gets only a field and no listener.
    target.mProgressBarGeneral = finder.castView(finder.findRequiredView(source, com.telvetec.ralbetia.R.id.progressBarGeneral, "field 'mProgressBarGeneral'"), com.telvetec.ralbetia.R.id.progressBarGeneral, "field 'mProgressBarGeneral'");
  }

  @Override public void unbind(T target) {
    target.mButtonValidate = null;
    target.mTextViewAddress = null;
    target.mProgressBarGeneral = null;
  }
}
