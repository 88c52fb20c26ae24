/*
 * Binds the search activity's toolbar, text field and hint view from its layout, and routes editor
 * actions and taps on the erase button back to the activity. The bind method must run before the
 * activity touches these fields, and unbind clears the three view fields.
 */
package com.telvetec.ralbetia.ui.screen.searchaddress;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.ralbetia.android_customer_WdwNow.R;

public class SearchAddressActivity$$ViewBinder<T extends SearchAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.search_view, "field 'mEditText' and method 'onEditorAction'");
    target.mEditText = finder.castView(view, com.telvetec.ralbetia.R.id.search_view, "field 'mEditText'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onEditorAction(actionId, event);
      }
    });
    view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.hint, "field 'mTextViewHint'");
    target.mTextViewHint = finder.castView(view, com.telvetec.ralbetia.R.id.hint, "field 'mTextViewHint'");
    // The erase button is looked up only to attach its click handler, so no field is stored for
    // it.
    view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.search_clear, "method 'onClickErase'");
    // The debouncing listener ignores a repeated click that arrives right after one it already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickErase();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only view fields are cleared here; the listeners stay attached to the views.
    target.mToolbar = null;
    target.mEditText = null;
    target.mTextViewHint = null;
  }
}
