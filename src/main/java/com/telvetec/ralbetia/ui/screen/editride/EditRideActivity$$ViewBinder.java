/*
 * Looks up each required view of an EditRideActivity layout by id, stores it in the matching
 * activity field, and attaches debounced click listeners that pass clicks on to the activity's
 * handlers. bind must run before the activity uses any of these fields, and unbind clears the
 * fields again so the activity no longer holds the views.
 */
package com.telvetec.ralbetia.ui.screen.editride;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.widget.PScrollView;

public class EditRideActivity$$ViewBinder<T extends EditRideActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing one of these ids fails here, with the quoted text
   * naming the field or method that needed it; castView then checks that the view has the field's
   * type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
    // Leaving and arriving share one handler; the clicked view is cast to Button and passed on so
    // the handler can tell which of the two fired.
    view = finder.findRequiredView(source, R.id.button_leaving, "field 'mButtonLeaving' and method 'onClickLeavingArriving'");
    target.mButtonLeaving = finder.castView(view, R.id.button_leaving, "field 'mButtonLeaving'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeavingArriving(finder.<Button>castParam(p0, "doClick", 0, "onClickLeavingArriving", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.button_arriving, "field 'mButtonArriving' and method 'onClickLeavingArriving'");
    target.mButtonArriving = finder.castView(view, R.id.button_arriving, "field 'mButtonArriving'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeavingArriving(finder.<Button>castParam(p0, "doClick", 0, "onClickLeavingArriving", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.singleDateAndTimePicker, "field 'mPicker'");
    target.mPicker = finder.castView(view, R.id.singleDateAndTimePicker, "field 'mPicker'");
    view = finder.findRequiredView(source, R.id.block_results, "field 'mBlockResult'");
    target.mBlockResult = finder.castView(view, R.id.block_results, "field 'mBlockResult'");
    view = finder.findRequiredView(source, R.id.button_date_time, "field 'mButtonDateTime' and method 'onClickDateTime'");
    target.mButtonDateTime = finder.castView(view, R.id.button_date_time, "field 'mButtonDateTime'");
    // The date/time button passes no argument; its handler only takes the screen from the results
    // back to the picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateTime();
      }
    });
    view = finder.findRequiredView(source, R.id.button_set, "field 'mButtonSet' and method 'onClickSet'");
    target.mButtonSet = finder.castView(view, R.id.button_set, "field 'mButtonSet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSet();
      }
    });
  }

  /**
   * Nulls the seven view fields filled by bind; the click listeners stay attached to the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.mScrollView = null;
    target.mButtonLeaving = null;
    target.mButtonArriving = null;
    target.mPicker = null;
    target.mBlockResult = null;
    target.mButtonDateTime = null;
    target.mButtonSet = null;
  }
}
