/*
 * Binds the six child views of a WalletCreditView to its package-visible fields and clears them
 * again. bind looks each view up by id in the source and casts it to the field's type before
 * assigning it, and unbind nulls the same fields. WalletCreditView calls bind from
 * onFinishInflate, so the fields are only usable after its layout has been inflated.
 */
package com.telvetec.ralbetia.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

public class WalletCreditView$$ViewBinder<T extends com.telvetec.ralbetia.ui.widget.WalletCreditView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted field
    // name appears in that error; castView then converts the view to the declared field type.
    view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, com.telvetec.ralbetia.R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, io.ralbetia.android_customer_WdwNow.R.id.imageView_credit_payment, "field 'mImageCredits'");
    target.mImageCredits = finder.castView(view, io.ralbetia.android_customer_WdwNow.R.id.imageView_credit_payment, "field 'mImageCredits'");
    view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_credits, "field 'mTextViewCredits'");
    target.mTextViewCredits = finder.castView(view, com.telvetec.ralbetia.R.id.textView_credits, "field 'mTextViewCredits'");
    view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.button_buy_credits, "field 'mButtonBuyCredits'");
    target.mButtonBuyCredits = finder.castView(view, com.telvetec.ralbetia.R.id.button_buy_credits, "field 'mButtonBuyCredits'");
    view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.imageButton_corner_add_credits, "field 'mImageButtonPurchaseCredit'");
    target.mImageButtonPurchaseCredit = finder.castView(view, com.telvetec.ralbetia.R.id.imageButton_corner_add_credits, "field 'mImageButtonPurchaseCredit'");
    view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.sepline_button_buy, "field 'mSeplineBuy'");
    // The separator is only shown or hidden, so it is kept as a plain View and needs no cast.
    target.mSeplineBuy = view;
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields set in bind, so the target no longer holds references to its child
    // views.
    target.mProgressBar = null;
    target.mImageCredits = null;
    target.mTextViewCredits = null;
    target.mButtonBuyCredits = null;
    target.mImageButtonPurchaseCredit = null;
    target.mSeplineBuy = null;
  }
}
