/*
 * Connects a PromoCodeDialogFragment to the views of an inflated layout. bind looks up the edit
 * text, progress bar and erase button by id and stores them in the target's fields. It also
 * forwards text edits to target.onTextChanged and erase-button clicks to target.onClickErase.
 * unbind clears the three view fields again, so the two calls bracket the time during which the
 * fragment may touch its views.
 */
package com.telvetec.ralbetia.ui.screen.promocode;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class PromoCodeDialogFragment$$ViewBinder<T extends PromoCodeDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editText, "field 'mEditText' and method 'onTextChanged'");
    target.mEditText = finder.castView(view, R.id.editText, "field 'mEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        // Only the new text is forwarded; the start and count arguments are dropped, and the other
        // two watcher callbacks do nothing.
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.imageButton_erase, "field 'mImageButtonErase' and method 'onClickErase'");
    target.mImageButtonErase = finder.castView(view, R.id.imageButton_erase, "field 'mImageButtonErase'");
    // DebouncingOnClickListener drops repeated clicks that fire in quick succession, so a double
    // tap runs onClickErase once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickErase();
        }
      }
    );
  }

  @Override public void unbind(T target) {
    // Only the fields are nulled; the text watcher and click listener stay attached to the views
    // themselves.
    target.mEditText = null;
    target.mProgressBar = null;
    target.mImageButtonErase = null;
  }
}
