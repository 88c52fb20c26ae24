/*
 * Looks up the email field by id in the activity's layout and assigns it to mEditTextEmail, then
 * clears that reference on unbind so the activity no longer holds the view.
 */
package com.telvetec.ralbetia.ui.activity.authentification;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class LostPasswordActivity$$ViewBinder<T extends com.telvetec.ralbetia.ui.activity.authentification.LostPasswordActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when no view has this id.
    view = finder.findRequiredView(source, R.id.activity_lostPassword_editText_email, "field 'mEditTextEmail'");
    target.mEditTextEmail = (EditText) finder.castView(view, R.id.activity_lostPassword_editText_email, "field 'mEditTextEmail'");
  }

  @Override public void unbind(T target) {
    target.mEditTextEmail = null;
  }
}
