/*
 * Connects the add-card layout to AddCardFragment: it stores the card form view and the validate
 * button in the fragment's fields and routes clicks on the validate button and the scan block to
 * the fragment's handlers.
 */
package com.telvetec.ralbetia.ui.screen.addcard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

public class AddCardFragment$$ViewBinder<T extends AddCardFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, quoting the given description, when the id is absent from the
        // inflated layout, and castView throws when the view does not match the field's type.
        view = finder.findRequiredView(source, R.id.addCreditCardView, "field 'mAddCreditCardView'");
        target.mAddCreditCardView = finder.castView(view, R.id.addCreditCardView, "field 'mAddCreditCardView'");
        view = finder.findRequiredView(source, io.ralbetia.android_customer_WdwNow.R.id.button_validate, "field 'mButtonValidate' and method 'onClickValidate'");
        target.mButtonValidate = finder.castView(view, io.ralbetia.android_customer_WdwNow.R.id.button_validate, "field 'mButtonValidate'");
        // The debouncing listener drops a repeat tap that arrives before the previous one is
        // handled, so one tap starts one validation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClickValidate();
            }
        });
        // The scan block is looked up only to attach its listener and is kept in no field.
        view = finder.findRequiredView(source, R.id.block_scan, "method 'onClickScan'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClickScan();
            }
        });
    }

    /**
     * Only the two fields are cleared; the click listeners stay on their views.
     */
    @Override public void unbind(T target) {
        target.mAddCreditCardView = null;
        target.mButtonValidate = null;
    }
}
