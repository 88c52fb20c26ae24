/*
 * Binds the referral screen's code, info, title and price-header text views onto the fragment, and
 * attaches debounced click handlers to the share and copy buttons. Each view is required, so a
 * missing id or a wrong view type fails at bind time, naming the field or method in the message.
 */
package com.telvetec.ralbetia.ui.screen.sponsorship;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class ReferralFragment$$ViewBinder<T extends ReferralFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_code, "field 'mTextViewCode'");
    target.mTextViewCode = finder.castView(view, R.id.textView_code, "field 'mTextViewCode'");
    view = finder.findRequiredView(source, R.id.textView_info, "field 'mTextViewInfo'");
    target.mTextViewInfo = finder.castView(view, R.id.textView_info, "field 'mTextViewInfo'");
    // The title id is taken from a different package's R class than the other views, and it has to
    // match the one used in the fragment's binding annotation.
    view = finder.findRequiredView(source, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.castView(view, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.textView_price_header, "field 'mTextViewHeader'");
    target.mTextViewHeader = finder.castView(view, R.id.textView_price_header, "field 'mTextViewHeader'");
    // The two buttons are looked up only to attach handlers. They have no fields, so unbind clears
    // only the four text views and leaves these listeners in place.
    view = finder.findRequiredView(source, R.id.button_share, "method 'onClickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickShare();
      }
    });
    view = finder.findRequiredView(source, R.id.button_copy, "method 'onClickCopyToClipboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickCopyToClipboard();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTextViewCode = null;
    target.mTextViewInfo = null;
    target.mTextViewTitle = null;
    target.mTextViewHeader = null;
  }
}
