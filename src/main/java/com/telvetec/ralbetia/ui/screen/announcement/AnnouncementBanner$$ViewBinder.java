/*
 * Binds the announcement banner's child views into its package-visible fields and wires up the
 * close button, so that ButterKnife can call it through bind and unbind. Each view is looked up as
 * required, cast to the field's type and assigned, and unbind clears the same four fields.
 */
package com.telvetec.ralbetia.ui.screen.announcement;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class AnnouncementBanner$$ViewBinder<T extends AnnouncementBanner> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textView, "field 'mTextViewAdvertising'");
        target.mTextViewAdvertising = finder.castView(view, R.id.textView, "field 'mTextViewAdvertising'");
        view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.imageView, "field 'mImageView'");
        view = finder.findRequiredView(source, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewAdvertisingTitle'");
        target.mTextViewAdvertisingTitle = finder.castView(view, io.ralbetia.android_customer_WdwNow.R.id.textView_title, "field 'mTextViewAdvertisingTitle'");
        // The close button view both fills a field and receives the click handler, so its
        // description names both the field and the method.
        view = finder.findRequiredView(source, R.id.button_close_banner, "field 'mImageButtonClose' and method 'onClickCloseBanner'");
        target.mImageButtonClose = finder.castView(view, R.id.button_close_banner, "field 'mImageButtonClose'");
        // ButterKnife's debouncing listener ignores clicks that follow too closely on an earlier
        // one, so a double tap calls onClickCloseBanner once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickCloseBanner();
            }
        });
    }

    /**
     * Nulls every bound field so the target no longer references the inflated views once it is
     * unbound.
     */
    @Override public void unbind(T target) {
        target.mTextViewAdvertising = null;
        target.mImageView = null;
        target.mTextViewAdvertisingTitle = null;
        target.mImageButtonClose = null;
    }
}
