/*
 * Binds the slide fragment's image view and its two text views as required views, so a layout
 * lacking any of them fails at bind time. The title's id comes from the R class in the
 * io.ralbetia.android_customer_WdwNow package, while the other two ids come from the app's own R.
 * unbind clears all three fields.
 */
package com.telvetec.ralbetia.ui.screen.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class AppOnboardingFragment$$ViewBinder<T extends AppOnboardingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.asset, "field 'mImageView'");
    target.mImageView = (ImageView) finder.castView(view, R.id.asset, "field 'mImageView'");

    view = (View) finder.findRequiredView(source, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewTitle'");
    target.mTextViewTitle = (TextView) finder.castView(view, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewTitle'");

    view = (View) finder.findRequiredView(source, R.id.textView_text, "field 'mTextViewText'");
    target.mTextViewText = (TextView) finder.castView(view, R.id.textView_text, "field 'mTextViewText'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mTextViewTitle = null;
    target.mTextViewText = null;
  }
}
