/*
 * Binds the update-account screen's views to its activity. bind looks up the country code picker
 * and stores it in the activity's field. It then attaches an editor-action listener and a text
 * watcher to the phone number field, and both forward to the activity's handlers. unbind clears
 * only the picker field.
 */
package com.telvetec.ralbetia.ui.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class UpdateAccountActivity$$ViewBinder<T extends com.telvetec.ralbetia.ui.activity.account.UpdateAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.countryCodePicker, "field 'mCountryCodePicker'");
    target.mCountryCodePicker = finder.castView(view, R.id.countryCodePicker, "field 'mCountryCodePicker'");
    // The phone field is looked up only to attach listeners and is not stored on the target; the
    // activity fetches it again with findViewById.
    view = finder.findRequiredView(source, R.id.activity_updateAccount_editText_phoneNumber, "method 'onPhoneNumberEditorAction' and method 'onPhoneNumberTextChanged'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // Only the action id is forwarded, and the handler's boolean tells the field whether the
          // action was consumed.
          return target.onPhoneNumberEditorAction(p1);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          // Every change fires this, including the activity's own setText on the same field, so
          // the handler re-enters once after it reformats.
          target.onPhoneNumberTextChanged(p0);
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      }
        );
  }

  @Override
  public void unbind(T target) {
    target.mCountryCodePicker = null;
  }
}
