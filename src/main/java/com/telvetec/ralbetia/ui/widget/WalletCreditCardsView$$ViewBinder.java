/*
 * Binds the nine view fields of WalletCreditCardsView from the inflated layout and releases them
 * again. bind looks each id up with findRequiredView, which fails with the given field description
 * when the id is absent, and then casts the view to the field's type. unbind sets every field back
 * to null.
 */
package com.telvetec.ralbetia.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class WalletCreditCardsView$$ViewBinder<T extends WalletCreditCardsView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description names the target field, so a missing id can be traced to the field that
    // needed it.
    view = finder.findRequiredView(source, R.id.textView_no_card, "field 'mTextViewNoCard'");
    target.mTextViewNoCard = finder.castView(view, R.id.textView_no_card, "field 'mTextViewNoCard'");
    view = finder.findRequiredView(source, R.id.button_add_card, "field 'mButtonAddCard'");
    target.mButtonAddCard = finder.castView(view, R.id.button_add_card, "field 'mButtonAddCard'");
    view = finder.findRequiredView(source, R.id.imageButton_corner_add_card, "field 'mImageButtonAddCard'");
    target.mImageButtonAddCard = finder.castView(view, R.id.imageButton_corner_add_card, "field 'mImageButtonAddCard'");
    view = finder.findRequiredView(source, R.id.sepline_credit_card, "field 'mCardSepline'");
    // The separator fields are typed View, so they are assigned without a cast.
    target.mCardSepline = view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBarCards'");
    target.mProgressBarCards = finder.castView(view, R.id.progressBar, "field 'mProgressBarCards'");
    view = finder.findRequiredView(source, R.id.block_save_first_card, "field 'mBlockSaveFirstCard'");
    target.mBlockSaveFirstCard = finder.castView(view, R.id.block_save_first_card, "field 'mBlockSaveFirstCard'");
    view = finder.findRequiredView(source, R.id.addCreditCardView, "field 'mAddCreditCardView'");
    target.mAddCreditCardView = finder.castView(view, R.id.addCreditCardView, "field 'mAddCreditCardView'");
    view = finder.findRequiredView(source, R.id.sepline_button_add, "field 'mButtonAddSepline'");
    target.mButtonAddSepline = view;
    view = finder.findRequiredView(source, R.id.sepline_no_card, "field 'mSeplineNoCard'");
    target.mSeplineNoCard = view;
  }

  @Override
  public void unbind(T target) {
    target.mTextViewNoCard = null;
    target.mButtonAddCard = null;
    target.mImageButtonAddCard = null;
    target.mCardSepline = null;
    target.mProgressBarCards = null;
    target.mBlockSaveFirstCard = null;
    target.mAddCreditCardView = null;
    target.mButtonAddSepline = null;
    target.mSeplineNoCard = null;
  }
}
