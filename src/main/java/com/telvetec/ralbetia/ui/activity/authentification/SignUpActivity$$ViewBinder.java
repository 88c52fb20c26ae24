/*
 * Binds the sign-up screen's views to the activity with ButterKnife. bind looks up each view by
 * resource id in the source, casts it and stores it in the matching field of the target. It also
 * attaches listeners that forward clicks, the phone field's editor actions and its text changes to
 * the activity's handler methods. unbind clears the same fields afterwards. The activity calls
 * ButterKnife.bind right after setContentView, so every field is set before any of its own code
 * reads them.
 */
package com.telvetec.ralbetia.ui.activity.authentification;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

/**
 * The bound type is T extends SignUpActivity, so a subclass of the activity can be bound with this
 * same binder.
 */
@SuppressWarnings("ALL")
public class SignUpActivity$$ViewBinder<T extends SignUpActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails at once if the layout lacks the id; its description string names
   * the field or method, so the failure says which binding had no view.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener is attached to the view found just
    // before it and must be set before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.editText_firstName, "field 'mEditTextFirstName'");
    target.mEditTextFirstName = finder.castView(view, R.id.editText_firstName, "field 'mEditTextFirstName'");
    // The same view fills the field and receives the click handler, which is why the description
    // names both.
    view = finder.findRequiredView(source, R.id.button_aliasInfo, "field 'mAliasInfo' and method 'onClickAliasInfo'");
    target.mAliasInfo = finder.castView(view, R.id.button_aliasInfo, "field 'mAliasInfo'");
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a rapid
    // double tap reaches onClickAliasInfo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAliasInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.editText_lastName, "field 'mEditTextLastName'");
    target.mEditTextLastName = finder.castView(view, R.id.editText_lastName, "field 'mEditTextLastName'");
    view = finder.findRequiredView(source, R.id.editText_email, "field 'mEditTextEmail'");
    target.mEditTextEmail = finder.castView(view, R.id.editText_email, "field 'mEditTextEmail'");
    // The phone field gets three bindings at once: the field, an editor-action handler and a
    // text-change handler.
    view = finder.findRequiredView(source, R.id.editText_phoneNumber, "field 'mEditTextPhoneNumber', method 'onPhoneNumberEditorAction', and method 'onPhoneNumberTextChanged'");
    target.mEditTextPhoneNumber = finder.castView(view, R.id.editText_phoneNumber, "field 'mEditTextPhoneNumber'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // p1 is the IME action id; the returned boolean tells the TextView whether the action was
        // consumed.
        return target.onPhoneNumberEditorAction(p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged forwards anything, and it passes the field's full current text.
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The handler may call setText on this same field, which fires this watcher again; the
        // loop ends because the handler only sets text when it differs from what is shown.
        target.onPhoneNumberTextChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_phoneInfo, "field 'mPhoneInfo' and method 'onClickPhoneInfo'");
    target.mPhoneInfo = finder.castView(view, R.id.button_phoneInfo, "field 'mPhoneInfo'");
    // Debounced like the other buttons, so repeated taps on the phone info button open one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhoneInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.editText_password, "field 'mEditTextPassword'");
    target.mEditTextPassword = finder.castView(view, R.id.editText_password, "field 'mEditTextPassword'");
    view = finder.findRequiredView(source, R.id.button_signUp, "field 'mButtonSignUp' and method 'onClickSignUp'");
    target.mButtonSignUp = finder.castView(view, R.id.button_signUp, "field 'mButtonSignUp'");
    // The sign-up button's taps are debounced here, and onClickSignUp also ignores calls while its
    // own mSigningUp flag is set.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignUp();
      }
    });
    // The views from here on are only stored in fields; the activity attaches its own listeners to
    // several of them in onCreate.
    view = finder.findRequiredView(source, R.id.ccp, "field 'mCountryCodePicker'");
    target.mCountryCodePicker = finder.castView(view, R.id.ccp, "field 'mCountryCodePicker'");
    view = finder.findRequiredView(source, R.id.imageView_phoneNumber_ok, "field 'mImageViewPhoneNumberOk'");
    target.mImageViewPhoneNumberOk = finder.castView(view, R.id.imageView_phoneNumber_ok, "field 'mImageViewPhoneNumberOk'");
    view = finder.findRequiredView(source, R.id.block_marketing, "field 'mBlockMarketing'");
    target.mBlockMarketing = finder.castView(view, R.id.block_marketing, "field 'mBlockMarketing'");
    view = finder.findRequiredView(source, R.id.checkbox_marketing, "field 'mCheckboxMarketing'");
    target.mCheckboxMarketing = finder.castView(view, R.id.checkbox_marketing, "field 'mCheckboxMarketing'");
    view = finder.findRequiredView(source, R.id.textView_marketing, "field 'mTextViewMarketing'");
    target.mTextViewMarketing = finder.castView(view, R.id.textView_marketing, "field 'mTextViewMarketing'");
    view = finder.findRequiredView(source, R.id.block_gdpr, "field 'mBlockGdpr'");
    target.mBlockGdpr = finder.castView(view, R.id.block_gdpr, "field 'mBlockGdpr'");
    view = finder.findRequiredView(source, R.id.checkbox_gdpr, "field 'mCheckboxGdpr'");
    target.mCheckboxGdpr = finder.castView(view, R.id.checkbox_gdpr, "field 'mCheckboxGdpr'");
    view = finder.findRequiredView(source, R.id.textView_gdpr, "field 'mTextViewGdpr'");
    target.mTextViewGdpr = finder.castView(view, R.id.textView_gdpr, "field 'mTextViewGdpr'");
    view = finder.findRequiredView(source, R.id.block_age_restriction, "field 'mBlockAgeRestriction'");
    target.mBlockAgeRestriction = finder.castView(view, R.id.block_age_restriction, "field 'mBlockAgeRestriction'");
    view = finder.findRequiredView(source, R.id.checkbox_age_restriction, "field 'mCheckboxAgeRestriction'");
    target.mCheckboxAgeRestriction = finder.castView(view, R.id.checkbox_age_restriction, "field 'mCheckboxAgeRestriction'");
    view = finder.findRequiredView(source, R.id.textView_age_restriction, "field 'mTextViewAgeRestriction'");
    target.mTextViewAgeRestriction = finder.castView(view, R.id.textView_age_restriction, "field 'mTextViewAgeRestriction'");
    view = finder.findRequiredView(source, R.id.link_policy, "field 'mTextViewPolicy'");
    target.mTextViewPolicy = finder.castView(view, R.id.link_policy, "field 'mTextViewPolicy'");
    view = finder.findRequiredView(source, R.id.link_terms, "field 'mTextViewTerms'");
    target.mTextViewTerms = finder.castView(view, R.id.link_terms, "field 'mTextViewTerms'");
    view = finder.findRequiredView(source, R.id.editText_passport_id, "field 'mEditTextPassportID'");
    target.mEditTextPassportID = finder.castView(view, R.id.editText_passport_id, "field 'mEditTextPassportID'");
    // The show-password button has no field, only a handler. castParam casts the clicked view p0
    // to ImageButton, and the method names and indexes it is given feed its error message if the
    // cast fails.
    view = finder.findRequiredView(source, R.id.button_show_password, "method 'onClickShowPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowPassword(
          finder.<ImageButton>castParam(p0, "doClick", 0, "onClickShowPassword", 0)
        );
      }
    });
  }

  /**
   * Sets to null the 22 fields that bind assigned. Listeners attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mEditTextFirstName = null;
    target.mAliasInfo = null;
    target.mEditTextLastName = null;
    target.mEditTextEmail = null;
    target.mEditTextPhoneNumber = null;
    target.mPhoneInfo = null;
    target.mEditTextPassword = null;
    target.mButtonSignUp = null;
    target.mCountryCodePicker = null;
    target.mImageViewPhoneNumberOk = null;
    target.mBlockMarketing = null;
    target.mCheckboxMarketing = null;
    target.mTextViewMarketing = null;
    target.mBlockGdpr = null;
    target.mCheckboxGdpr = null;
    target.mTextViewGdpr = null;
    target.mBlockAgeRestriction = null;
    target.mCheckboxAgeRestriction = null;
    target.mTextViewAgeRestriction = null;
    target.mTextViewPolicy = null;
    target.mTextViewTerms = null;
    target.mEditTextPassportID = null;
  }
}
