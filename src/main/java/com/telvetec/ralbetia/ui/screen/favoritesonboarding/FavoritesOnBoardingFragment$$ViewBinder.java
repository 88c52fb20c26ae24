/*
 * Wires the onboarding fragment's layout to its view fields and click handlers through
 * ButterKnife's ViewBinder contract. bind looks up each view by id in source, casts it into the
 * matching field of the target, and attaches click listeners for the address line, the next button
 * and the skip text; unbind clears the same six fields. bind must run before the fragment touches
 * any of those views, which the fragment ensures by calling ButterKnife.bind in onViewCreated.
 */
package com.telvetec.ralbetia.ui.screen.favoritesonboarding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.ralbetia.android_customer_WdwNow.R;

public class FavoritesOnBoardingFragment$$ViewBinder<T extends FavoritesOnBoardingFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails when the id is missing from the layout, and the quoted text
        // names the field and method in that error.
        view = finder.findRequiredView(source, R.id.textView_title, "field 'mTextViewTitle'");
        target.mTextViewTitle = finder.castView(view, R.id.textView_title, "field 'mTextViewTitle'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.imageView, "field 'mImageView'");
        target.mImageView = finder.castView(view, com.telvetec.ralbetia.R.id.imageView, "field 'mImageView'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_address, "field 'mTextViewAddress' and method 'onClickAddress'");
        target.mTextViewAddress = finder.castView(view, com.telvetec.ralbetia.R.id.textView_address, "field 'mTextViewAddress'");
        // DebouncingOnClickListener drops clicks that follow too quickly, so a fast double tap
        // does not fire the handler twice.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onClickAddress();
            }
        });
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_addressType, "field 'mTextViewAddressType'");
        target.mTextViewAddressType = finder.castView(view, com.telvetec.ralbetia.R.id.textView_addressType, "field 'mTextViewAddressType'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.button_nextstep, "field 'mButtonNext' and method 'onClickNext'");
        target.mButtonNext = finder.castView(view, com.telvetec.ralbetia.R.id.button_nextstep, "field 'mButtonNext'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onClickNext();
            }
        });
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_skip, "field 'mTextViewSkip' and method 'onClickSkip'");
        target.mTextViewSkip = finder.castView(view, com.telvetec.ralbetia.R.id.textView_skip, "field 'mTextViewSkip'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onClickSkip();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the listeners set in bind stay on the views.
        target.mTextViewTitle = null;
        target.mImageView = null;
        target.mTextViewAddress = null;
        target.mTextViewAddressType = null;
        target.mButtonNext = null;
        target.mTextViewSkip = null;
    }
}
