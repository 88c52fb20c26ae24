/*
 * Connects the announcement layout to AnnouncementActivity: it finds the image pager, its page
 * indicator and the title and message text views, casts them and stores them in the activity's
 * fields, and it routes the button's clicks to onClickButton.
 */
package com.telvetec.ralbetia.ui.screen.announcement;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class AnnouncementActivity$$ViewBinder<T extends AnnouncementActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup throws, quoting the field description, when the id is missing from the
        // layout, and castView throws when the view's type does not match the field.
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
        view = finder.findRequiredView(source, R.id.indicator, "field 'mCirclePageIndicator'");
        target.mCirclePageIndicator = finder.castView(view, R.id.indicator, "field 'mCirclePageIndicator'");
        view = finder.findRequiredView(source, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewTitle'");
        target.mTextViewTitle = finder.castView(view, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewTitle'");
        view = finder.findRequiredView(source, R.id.textView_message, "field 'mTextViewMessage'");
        target.mTextViewMessage = finder.castView(view, R.id.textView_message, "field 'mTextViewMessage'");
        // The button is not kept in a field; its debouncing listener ignores a repeat tap that
        // arrives before the first is handled.
        view = finder.findRequiredView(source, R.id.button, "method 'onClickButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClickButton();
            }
        });
    }

    /**
     * The listener on the button is left in place; only the four fields are nulled.
     */
    @Override public void unbind(T target) {
        target.mPager = null;
        target.mCirclePageIndicator = null;
        target.mTextViewTitle = null;
        target.mTextViewMessage = null;
    }
}
