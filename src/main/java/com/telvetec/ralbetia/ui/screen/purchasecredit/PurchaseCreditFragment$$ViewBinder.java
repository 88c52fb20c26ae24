/*
 * Connects the purchase credit screen's view fields to the views of an inflated layout, and later
 * clears them. bind looks up each required view by id in the source through the ButterKnife
 * Finder, casts it to the field's widget type and stores it on the target. The pay button also
 * gets a debouncing click listener that calls onClickButtonBuy. unbind sets the same eighteen
 * fields back to null. bind must run before any of these fields is read, and unbind only once the
 * views are no longer used.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.ralbetia.android_customer_WdwNow.R;

/**
 * Works for any subclass of PurchaseCreditFragment, because every field it writes is declared on
 * that class and is visible from this package.
 */
public class PurchaseCreditFragment$$ViewBinder<T extends PurchaseCreditFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is not found under the source, and castView throws when
   * the view is not of the expected type. Each call passes a description naming the field, so a
   * failing layout points straight at the broken binding.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This id comes from the R class imported here; the other bindings use com.telvetec.ralbetia.R
    // explicitly.
    target.mTextViewTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView_title, "field 'mTextViewTitle'"), R.id.textView_title, "field 'mTextViewTitle'");
    target.mTextViewTopupExample = (TextView) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_topup_example, "field 'mTextViewTopupExample'"), com.telvetec.ralbetia.R.id.textView_topup_example, "field 'mTextViewTopupExample'");
    target.mTextViewCredits = (TextView) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_credits, "field 'mTextViewCredits'"), com.telvetec.ralbetia.R.id.textView_credits, "field 'mTextViewCredits'");
    target.mTextViewSavingAmount = (TextView) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_saving_amount, "field 'mTextViewSavingAmount'"), com.telvetec.ralbetia.R.id.textView_saving_amount, "field 'mTextViewSavingAmount'");
    target.mTextViewMin = (TextView) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_min, "field 'mTextViewMin'"), com.telvetec.ralbetia.R.id.textView_min, "field 'mTextViewMin'");
    target.mSeekBar = (SeekBar) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.seekBar, "field 'mSeekBar'"), com.telvetec.ralbetia.R.id.seekBar, "field 'mSeekBar'");
    target.mTextViewTravelEstimatedNumber = (TextView) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_travel_estimated_number, "field 'mTextViewTravelEstimatedNumber'"), com.telvetec.ralbetia.R.id.textView_travel_estimated_number, "field 'mTextViewTravelEstimatedNumber'");
    target.mTextViewMax = (TextView) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_max, "field 'mTextViewMax'"), com.telvetec.ralbetia.R.id.textView_max, "field 'mTextViewMax'");
    target.mSpinnerCreditCard = (Spinner) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.spinner_credit_card, "field 'mSpinnerCreditCard'"), com.telvetec.ralbetia.R.id.spinner_credit_card, "field 'mSpinnerCreditCard'");
    target.mTextViewPriceToPay = (TextView) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_price_to_pay, "field 'mTextViewPriceToPay'"), com.telvetec.ralbetia.R.id.textView_price_to_pay, "field 'mTextViewPriceToPay'");
    target.mProgressBarPurchaseConditions = (ProgressBar) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.progressBar_purchase_conditions, "field 'mProgressBarPurchaseConditions'"), com.telvetec.ralbetia.R.id.progressBar_purchase_conditions, "field 'mProgressBarPurchaseConditions'");
    target.mBlockContent = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.block_content, "field 'mBlockContent'"), com.telvetec.ralbetia.R.id.block_content, "field 'mBlockContent'");
    target.mBlockPayWith = (LinearLayout) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.block_pay_with, "field 'mBlockPayWith'"), com.telvetec.ralbetia.R.id.block_pay_with, "field 'mBlockPayWith'");
    target.mProgressBarFetchWallet = (ProgressBar) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.progressBar_fetch_wallet, "field 'mProgressBarFetchWallet'"), com.telvetec.ralbetia.R.id.progressBar_fetch_wallet, "field 'mProgressBarFetchWallet'");
    // The mBlockPay field is bound to the block_button_buy id, not to an id named after the field.
    target.mBlockPay = (LinearLayout) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.block_button_buy, "field 'mBlockPay'"), com.telvetec.ralbetia.R.id.block_button_buy, "field 'mBlockPay'");
    View view;
    // The pay button is looked up once and used twice: as the mTextViewPay field and as the click
    // target, which is why its description names both the field and the method.
    view = (View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.button_pay, "field 'mTextViewPay' and method 'onClickButtonBuy'");
    target.mTextViewPay = (TextView) finder.castView(view, com.telvetec.ralbetia.R.id.button_pay, "field 'mTextViewPay'");
    // ButterKnife's debouncing listener ignores further clicks on bound views until the current
    // click has been posted through, so a fast double tap calls onClickButtonBuy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickButtonBuy();
      }
    });
    // The target field is a plain View, so the found view is stored without a cast.
    target.mBlockChooseAmount = (View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.block_choose_amount, "field 'mBlockChooseAmount'");
    target.mTextViewFixedAmount = (TextView) finder.castView((View) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_fixed_amount_explanation, "field 'mTextViewFixedAmount'"), com.telvetec.ralbetia.R.id.textView_fixed_amount_explanation, "field 'mTextViewFixedAmount'");
  }

  /**
   * Nulls every field that bind set, so the target holds no views after its layout is gone;
   * reading any of them afterwards yields null.
   */
  @Override
  public void unbind(T target) {
    target.mTextViewTitle = null;
    target.mTextViewTopupExample = null;
    target.mTextViewCredits = null;
    target.mTextViewSavingAmount = null;
    target.mTextViewMin = null;
    target.mSeekBar = null;
    target.mTextViewTravelEstimatedNumber = null;
    target.mTextViewMax = null;
    target.mSpinnerCreditCard = null;
    target.mTextViewPriceToPay = null;
    target.mProgressBarPurchaseConditions = null;
    target.mBlockContent = null;
    target.mBlockPayWith = null;
    target.mProgressBarFetchWallet = null;
    target.mBlockPay = null;
    target.mTextViewPay = null;
    target.mBlockChooseAmount = null;
    target.mTextViewFixedAmount = null;
  }
}
