/*
 * Connects a CreditCardInputDialogFragment to its inflated layout: bind looks up each view by id
 * in source, stores the four text fields and the save checkbox on the target, and routes focus
 * changes, text changes and two clicks to the target's handler methods. The four text fields share
 * one wiring pattern, so every field moves cursor and focus through the same onFocuschanged and
 * onTextChanged methods. unbind clears only the stored fields and leaves the listeners on the
 * views.
 */
package com.telvetec.ralbetia.ui.fragment;

import android.view.View;

import com.telvetec.ralbetia.R;

/**
 * Typed on the fragment or a subclass of it; the target's fields and handler methods are reached
 * directly, so they must be visible within the package.
 */
public class CreditCardInputDialogFragment$$ViewBinder<T extends com.telvetec.ralbetia.ui.fragment.CreditCardInputDialogFragment> implements butterknife.ButterKnife.ViewBinder<T> {

    /**
     * The local view is reused: each lookup result is cast, stored and wired before view is
     * reassigned to the next id.
     */
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source; the description string names
        // the field and methods that needed the view, for that failure message.
        view = finder.findRequiredView(source, R.id.editText_cardNumber, "field 'mEditTextCardNumber', method 'onFocuschanged', and method 'onTextChanged'");
        // castView checks that the found view is an EditText before it is stored, reporting the
        // field name if it is not.
        target.mEditTextCardNumber = (android.widget.EditText) finder.castView(view, R.id.editText_cardNumber, "field 'mEditTextCardNumber'");
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View p0, boolean p1) {
                // castParam narrows the plain View passed by the framework to the EditText type
                // that onFocuschanged declares; p1 is the new focus state.
                target.onFocuschanged(finder.<android.widget.EditText>castParam(p0, "onFocusChange", 0, "onFocuschanged", 0), p1);

            }
        });
        ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
            // Left empty because the fragment only handles the during-change callback.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // Only the new text is forwarded; the position and count arguments are dropped, so
                // the fragment must tell which field changed from focus alone.
                target.onTextChanged(p0);
            }

        });
        // Month field, with the same lookup, focus and text wiring as the card number, landing in
        // the same two handlers.
        view = finder.findRequiredView(source, R.id.editText_month, "field 'mEditTextExpirationMonth', method 'onFocuschanged', and method 'onTextChanged'");
        target.mEditTextExpirationMonth = (android.widget.EditText) finder.castView(view, R.id.editText_month, "field 'mEditTextExpirationMonth'");
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View p0, boolean p1) {
                target.onFocuschanged(finder.<android.widget.EditText>castParam(p0, "onFocusChange", 0, "onFocuschanged", 0), p1);

            }
        });
        ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0);
            }

        });
        // Year field, wired the same way.
        view = finder.findRequiredView(source, R.id.editText_year, "field 'mEditTextExpirationYear', method 'onFocuschanged', and method 'onTextChanged'");
        target.mEditTextExpirationYear = (android.widget.EditText) finder.castView(view, R.id.editText_year, "field 'mEditTextExpirationYear'");
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View p0, boolean p1) {
                target.onFocuschanged(finder.<android.widget.EditText>castParam(p0, "onFocusChange", 0, "onFocuschanged", 0), p1);

            }
        });
        ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0);
            }

        });
        // Security code field, wired the same way; its text reaching three characters is what
        // hides the keyboard in the fragment.
        view = finder.findRequiredView(source, R.id.editText_securityCode, "field 'mEditTextSecurityCode', method 'onFocuschanged', and method 'onTextChanged'");
        target.mEditTextSecurityCode = (android.widget.EditText) finder.castView(view, R.id.editText_securityCode, "field 'mEditTextSecurityCode'");
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View p0, boolean p1) {
                target.onFocuschanged(finder.<android.widget.EditText>castParam(p0, "onFocusChange", 0, "onFocuschanged", 0), p1);

            }
        });
        ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0);
            }

        });
        // The checkbox is only stored, with no listener; its state is read when the validate
        // button is clicked.
        target.mCheckBoxShouldSave = (android.widget.CheckBox) finder.castView(finder.findRequiredView(source, R.id.checkbox_saveCreditCard, "field 'mCheckBoxShouldSave'"), R.id.checkbox_saveCreditCard, "field 'mCheckBoxShouldSave'");
        // The scan row is never stored as a field, only given a click handler.
        view = finder.findRequiredView(source, R.id.linearLayout_scanCard, "method 'onClickScanCard'");
        // The debouncing listener drops repeat clicks that arrive before the main thread has
        // finished with the first, so a double tap calls the handler once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickScanCard();
                    }
				});
        // The validate button, like the scan row, is bound only for its click.
        view = finder.findRequiredView(source, R.id.button_validate, "method 'onClickOK'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickOK();
                    }
				});
    }

    /**
     * Nulls every field that bind stored, so the fragment holds no views once its view is gone.
     */
    @Override
    public void unbind(T target) {
        target.mEditTextCardNumber = null;
        target.mEditTextExpirationMonth = null;
        target.mEditTextExpirationYear = null;
        target.mEditTextSecurityCode = null;
        target.mCheckBoxShouldSave = null;
    }
}
