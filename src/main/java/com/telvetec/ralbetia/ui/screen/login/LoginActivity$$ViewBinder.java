/*
 * Attaches LoginActivity's widget fields to the views under the given source and routes their
 * text, editor-action, click and checked-change events to the activity's handler methods. bind
 * looks up each view by id and casts it to the field's type before adding listeners, so bind must
 * run before the activity touches any of these fields. unbind sets the same eleven fields back to
 * null.
 */
package com.telvetec.ralbetia.ui.screen.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the id is absent, and the description string names the field
    // and handler that depend on it, so the error identifies what the layout is missing.
    view = finder.findRequiredView(source, R.id.editText_identifier, "field 'mEditTextIdentifier' and method 'onTextChangedEmail'");
    target.mEditTextIdentifier = finder.castView(view, R.id.editText_identifier, "field 'mEditTextIdentifier'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        target.onTextChangedEmail(sequence);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // The pager and its indicator are optional lookups, so the layout may leave them out;
    // LoginActivity checks mViewPager for null before it uses either field.
    view = finder.findOptionalView(source, R.id.viewpager, null);
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findOptionalView(source, R.id.indicator, null);
    target.mCirclePageIndicator = finder.castView(view, R.id.indicator, "field 'mCirclePageIndicator'");
    view = finder.findRequiredView(source, R.id.editText_password, "field 'mEditTextPassword', method 'onPasswordEditorAction', and method 'onTextChangedPassword'");
    target.mEditTextPassword = finder.castView(view, R.id.editText_password, "field 'mEditTextPassword'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onPasswordEditorAction(p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        target.onTextChangedPassword(sequence);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.button_signIn, "field 'mButtonSignIn' and method 'onClickSignIn'");
    target.mButtonSignIn = finder.castView(view, R.id.button_signIn, "field 'mButtonSignIn'");
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a quick double tap starts one sign-in, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSignIn();
        }
      });
    view = finder.findRequiredView(source, R.id.button_signUp, "field 'mButtonSignUp' and method 'onClickSignUp'");
    target.mButtonSignUp = finder.castView(view, R.id.button_signUp, "field 'mButtonSignUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSignUp();
        }
      });
    // The switch container is bound as a field only and gets no listener.
    view = finder.findRequiredView(source, R.id.block_switch, "field 'mBlockSwitch'");
    target.mBlockSwitch = finder.castView(view, R.id.block_switch, "field 'mBlockSwitch'");
    view = finder.findRequiredView(source, R.id.switch_sign_in_up, "field 'mSwitch' and method 'onCheckedChanged'");
    target.mSwitch = finder.castView(view, R.id.switch_sign_in_up, "field 'mSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.button_forgot_password, "field 'mButtonForgotPassword' and method 'onClickForgotPassword'");
    target.mButtonForgotPassword = finder.castView(view, R.id.button_forgot_password, "field 'mButtonForgotPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickForgotPassword();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_debug_server, "field 'mTextViewDebugServer' and method 'onClickDebugServer'");
    target.mTextViewDebugServer = finder.castView(view, R.id.textView_debug_server, "field 'mTextViewDebugServer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDebugServer();
        }
      });
    view = finder.findRequiredView(source, R.id.powered, "field 'mPoweredByRalbetia'");
    target.mPoweredByRalbetia = finder.castView(view, R.id.powered, "field 'mPoweredByRalbetia'");
  }

  /**
   * Only the field references are cleared. Listeners added in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mEditTextIdentifier = null;
    target.mViewPager = null;
    target.mCirclePageIndicator = null;
    target.mEditTextPassword = null;
    target.mButtonSignIn = null;
    target.mButtonSignUp = null;
    target.mBlockSwitch = null;
    target.mSwitch = null;
    target.mButtonForgotPassword = null;
    target.mTextViewDebugServer = null;
    target.mPoweredByRalbetia = null;
  }
}
