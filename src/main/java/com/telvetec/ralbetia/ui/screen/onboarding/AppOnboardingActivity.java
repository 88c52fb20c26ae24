/*
 * Shows three onboarding slides in a pager with a circle indicator, an optional wide background
 * that scrolls with swipe progress, and a done button that is shown only on the last slide.
 * onCreate binds the views, reads the background widths after layout and builds the items and
 * adapter. It then registers OnboardingPagerListener, which scrolls the background, starts the
 * current slide's GIF and toggles the done button. Tapping done stores a preference so onboarding
 * is not shown again, returns RESULT_OK and finishes.
 */
package com.telvetec.ralbetia.ui.screen.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.SharedPrefs;
import com.viewpagerindicator.CirclePageIndicator;

public class AppOnboardingActivity extends BaseActivity {

    private static final String TAG = AppOnboardingActivity.class.getSimpleName();

    ViewPager mViewPager;
    CirclePageIndicator mCirclePageIndicator;
    HorizontalScrollView mHorizontalScrollView;
    ImageView mImageViewBackground;
    Button mButtonDone;
    private AppOnboardingAdapter mAppOnboardingAdapter;
    private OnboardingPagerListener mOnboardingPagerListener;
    private int mScrollViewWidth;
    private int mBackgroundImageWidth;
    private String fileExtention;
    private OnboardingItem[] mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_app);
        ButterKnife.bind(this);

        // Both widths are read inside post() because they are 0 before layout. Until that runnable
        // runs, onPageScrolled computes a scroll area of 0 and keeps the background at 0.
        if (mHorizontalScrollView != null) {
            mHorizontalScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mBackgroundImageWidth = mHorizontalScrollView.getChildAt(0).getWidth();
                    mScrollViewWidth = mHorizontalScrollView.getWidth();
                    DLog.v(TAG, "background imageView width: " + mBackgroundImageWidth
                            + ", scrollView width: " + mScrollViewWidth);
                }
            });
        }

        // All three asset paths end in ".png", so each fragment takes its PNG branch rather than
        // the GIF one.
        fileExtention = "." + "png";
        mItems = new OnboardingItem[] {
                new OnboardingItem(R.string.app_onboarding_slide1_title, R.string.app_onboarding_slide1_text, "onboarding/onboarding10" + fileExtention),
                new OnboardingItem(R.string.app_onboarding_slide2_title, R.string.app_onboarding_slide2_text, "onboarding/onboarding20" + fileExtention),
                new OnboardingItem(R.string.app_onboarding_slide3_title, R.string.app_onboarding_slide3_text, "onboarding/onboarding30" + fileExtention),
        };
        mAppOnboardingAdapter = new AppOnboardingAdapter(getSupportFragmentManager(), mItems);
        mViewPager.setAdapter(mAppOnboardingAdapter);
        mOnboardingPagerListener = new OnboardingPagerListener();
        mViewPager.addOnPageChangeListener(mOnboardingPagerListener);
        mCirclePageIndicator.setViewPager(mViewPager);

        // Runs the page-selected logic by hand for page 0 once the pager is laid out, so the first
        // slide gets the same GIF start and done-button state as a slide reached by swiping.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mOnboardingPagerListener.onPageSelected(0);
            }
        });
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AppOnboardingActivity.class);
        return intent;
    }

    /* package */ void onClickDone() {
        // The preference is written before finish(), so the caller that gets RESULT_OK can rely on
        // the flag already being set.
        SharedPrefs.App.getInstance().doNotShowAppOnboardingAnymore();
        setResult(RESULT_OK);
        finish();
    }

    private class OnboardingPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Maps overall swipe progress from 0 to 1 across all pages onto the background's extra
            // width. For example, with 3 pages, position 1 and offset 0.5 give 1.5 / 2 = 0.75.
            // With an image 1600 px wide in a 400 px scroll view, the area is 1200, so the view
            // scrolls to 900.
            if (mHorizontalScrollView != null) {
                //scroll the background image
                float progress = (position + positionOffset) / (mAppOnboardingAdapter.getCount() - 1);
                float foregroundScrollArea = mBackgroundImageWidth - mScrollViewWidth;
                float scroll = progress * foregroundScrollArea;
                mHorizontalScrollView.scrollTo((int) scroll, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // getItem returns the adapter's cached fragment for this position, creating one if
            // none is cached, so the GIF request reaches that cached instance.
            DLog.v(TAG, "onPageSelected " + position);
            ((AppOnboardingFragment) mAppOnboardingAdapter.getItem(position)).startGifIfNotPlaying();

            // INVISIBLE hides the button but keeps its layout space, so the layout does not shift
            // between slides.
            mButtonDone.setVisibility((position == (mItems.length - 1) ? View.VISIBLE : View.INVISIBLE));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
