/*
 * Wires a SearchAddressView to its three child views. bind looks up the label, the autocomplete
 * field and the image button by id, casts each one and stores it in the target's package-private
 * fields. It forwards every text change to target.onTextChanged and every click to
 * target.onClickImageButton. unbind clears the three field references.
 */
package com.telvetec.ralbetia.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class SearchAddressView$$ViewBinder<T extends com.telvetec.ralbetia.ui.widget.SearchAddressView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'mTextViewIndication'");
    target.mTextViewIndication = finder.castView(view, R.id.textView, "field 'mTextViewIndication'");
    // The description names both the field and the listener method, so a lookup failure points at
    // both uses of this view.
    view = finder.findRequiredView(source, R.id.editText, "field 'mAutoCompleteTextView' and method 'onTextChanged'");
    target.mAutoCompleteTextView = finder.castView(view, R.id.editText, "field 'mAutoCompleteTextView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.imageButton, "field 'mImageButtonIcon' and method 'onClickImageButton'");
    target.mImageButtonIcon = finder.castView(view, R.id.imageButton, "field 'mImageButtonIcon'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // clears the field only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImageButton();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the text watcher and click listener stay attached to
    // the views.
    target.mTextViewIndication = null;
    target.mAutoCompleteTextView = null;
    target.mImageButtonIcon = null;
  }
}
