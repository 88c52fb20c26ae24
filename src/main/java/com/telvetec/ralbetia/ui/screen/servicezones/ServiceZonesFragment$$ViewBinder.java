/*
 * Wires the service-zones screen's pager, page indicator, background image, bottom button and
 * progress bar onto the fragment, and attaches the button's click handler. Every view is required,
 * so a missing id or a view of the wrong type fails during bind with the quoted field name.
 */
package com.telvetec.ralbetia.ui.screen.servicezones;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class ServiceZonesFragment$$ViewBinder<T extends ServiceZonesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mCirclePageIndicator'");
    target.mCirclePageIndicator = finder.castView(view, R.id.indicator, "field 'mCirclePageIndicator'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageViewBackground'");
    target.mImageViewBackground = finder.castView(view, R.id.imageView, "field 'mImageViewBackground'");
    // The same button view supplies both the field and the click target, so the description names
    // both.
    view = finder.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClickBottomButton'");
    target.mButton = finder.castView(view, R.id.button, "field 'mButton'");
    // The debouncing listener ignores a second tap that arrives before clicks are re-enabled on
    // the main thread, so a double tap does not run onClickBottomButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickBottomButton();
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  /**
   * Only the field references are cleared; the click listener stays on the button view.
   */
  @Override
  public void unbind(T target) {
    target.mPager = null;
    target.mCirclePageIndicator = null;
    target.mImageViewBackground = null;
    target.mButton = null;
    target.mProgressBar = null;
  }
}
