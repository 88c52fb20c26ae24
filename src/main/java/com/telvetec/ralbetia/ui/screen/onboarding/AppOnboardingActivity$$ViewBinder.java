/*
 * Binds the onboarding activity's view fields from its layout and wires the done button to the
 * activity's click handler. The pager, indicator and done button are looked up as required views.
 * The horizontal scroll view and background image are looked up as optional, and the activity
 * checks the scroll view for null before using it. unbind clears every field set here.
 */
package com.telvetec.ralbetia.ui.screen.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AppOnboardingActivity$$ViewBinder<T extends AppOnboardingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.viewpager_onboarding, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.viewpager_onboarding, "field 'mViewPager'");

    view = (View) finder.findRequiredView(source, R.id.indicator, "field 'mCirclePageIndicator'");
    target.mCirclePageIndicator = (CirclePageIndicator) finder.castView(view, R.id.indicator, "field 'mCirclePageIndicator'");

    view = (View) finder.findOptionalView(source, R.id.scrollView, null);
    target.mHorizontalScrollView = (HorizontalScrollView) finder.castView(view, R.id.scrollView, "field 'mHorizontalScrollView'");

    view = (View) finder.findOptionalView(source, R.id.imageView_background, null);
    target.mImageViewBackground = (ImageView) finder.castView(view, R.id.imageView_background, "field 'mImageViewBackground'");

    view = (View) finder.findRequiredView(source, R.id.button_done, "field 'mButtonDone' and method 'onClickDone'");
    target.mButtonDone = (Button) finder.castView(view, R.id.button_done, "field 'mButtonDone'");
    // The listener goes on the view found for button_done and forwards each accepted click to
    // onClickDone, which is package-private so this binder can reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDone();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the button.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mCirclePageIndicator = null;
    target.mHorizontalScrollView = null;
    target.mImageViewBackground = null;
    target.mButtonDone = null;
  }
}
