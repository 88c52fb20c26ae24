/*
 * Dialog that collects a card number, expiry month and year, security code and a save choice, then
 * hands them to the host activity through CreditCardInputDialogFragmentListener. Optional preset
 * values travel in the arguments bundle, are read in onCreate and copied into the fields once the
 * view is bound in onViewCreated. While typing, onTextChanged moves focus from field to field as
 * each fills, and onFocuschanged puts the cursor at the end. OK rejects any blank field with an
 * alert; the scan row asks the host to scan instead and closes the dialog.
 */
package com.telvetec.ralbetia.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.utility.POldAnalytics;

public class CreditCardInputDialogFragment extends DialogFragment {
    private static final String ARGS_CREDIT_CARD_NUMBER = "ARGS_CREDIT_CARD_NUMBER";
    private static final String ARGS_EXPIRATION_MONTH = "ARGS_EXPIRATION_MONTH";
    private static final String ARGS_EXPIRATION_YEAR = "ARGS_EXPIRATION_YEAR";
    private static final String ARGS_SECURITY_CODE = "ARGS_SECURITY_CODE";

    /**
     * Assigned by ButterKnife.bind in onViewCreated and cleared by the binder's unbind; null while
     * no view exists.
     */
    @Bind(R.id.editText_cardNumber) EditText mEditTextCardNumber;
    @Bind(R.id.editText_month) EditText mEditTextExpirationMonth;
    @Bind(R.id.editText_year) EditText mEditTextExpirationYear;
    @Bind(R.id.editText_securityCode) EditText mEditTextSecurityCode;
    @Bind(R.id.checkbox_saveCreditCard) CheckBox mCheckBoxShouldSave;

    /**
     * Preset values from the arguments; all stay null with the no-argument newInstance, and a null
     * or empty value leaves its field untouched.
     */
    private String mPresetCardNumber;
    private String mPresetExpirationMonth;
    private String mPresetExpirationYear;
    private String mPresetSecurityCode;

    private CreditCardInputDialogFragmentListener mListener;

    public CreditCardInputDialogFragment() {}

    public static CreditCardInputDialogFragment newInstance() {
        return new CreditCardInputDialogFragment();
    }

    public static CreditCardInputDialogFragment newInstance(String cardNumber, String expirationMonth, String expirationYear, String securityCode) {
        CreditCardInputDialogFragment fragment = new CreditCardInputDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_CREDIT_CARD_NUMBER, cardNumber);
        args.putString(ARGS_EXPIRATION_MONTH, expirationMonth);
        args.putString(ARGS_EXPIRATION_YEAR, expirationYear);
        args.putString(ARGS_SECURITY_CODE, securityCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement the listener, otherwise this cast throws
        // ClassCastException while the dialog is being created.
        mListener = (CreditCardInputDialogFragmentListener) getActivity();
        setStyle(STYLE_NO_TITLE, 0);
        POldAnalytics.getInstance().trackPayment();

        // Arguments are absent when the no-argument newInstance is used, leaving every preset
        // null.
        Bundle args = getArguments();
        if (args != null) {
            mPresetCardNumber = args.getString(ARGS_CREDIT_CARD_NUMBER);
            mPresetExpirationMonth = args.getString(ARGS_EXPIRATION_MONTH);
            mPresetExpirationYear = args.getString(ARGS_EXPIRATION_YEAR);
            mPresetSecurityCode = args.getString(ARGS_SECURITY_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_creditcard_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding has to come before the presets are applied, because the EditText fields are null
        // until then.
        ButterKnife.bind(this, view);

        // setText fires the text watchers, so onTextChanged also runs for each preset value.
        if (!TextUtils.isEmpty(mPresetCardNumber)) {
            mEditTextCardNumber.setText(mPresetCardNumber);
        }

        if (!TextUtils.isEmpty(mPresetExpirationMonth)) {
            mEditTextExpirationMonth.setText(mPresetExpirationMonth);
        }

        if (!TextUtils.isEmpty(mPresetExpirationYear)) {
            mEditTextExpirationYear.setText(mPresetExpirationYear);
        }

        if (!TextUtils.isEmpty(mPresetSecurityCode)) {
            mEditTextSecurityCode.setText(mPresetSecurityCode);
        }
    }

    @OnClick(R.id.linearLayout_scanCard)
    void onClickScanCard() {
        POldAnalytics.getInstance().trackScanCBFromPayment();
        mListener.scanCreditCard();
        dismiss();
    }

    @OnClick(R.id.button_validate)
    void onClickOK() {
        // Values are trimmed, so a field holding only spaces counts as empty: "  " becomes "" and
        // brings up the alert.
        String cardNumber = mEditTextCardNumber.getText().toString().trim();
        String expirationMonth = mEditTextExpirationMonth.getText().toString().trim();
        String expirationYear = mEditTextExpirationYear.getText().toString().trim();
        String securityCode = mEditTextSecurityCode.getText().toString().trim();
        boolean shouldSave = mCheckBoxShouldSave.isChecked();

        // Only emptiness is checked here; no length or format rule applies, so a two-digit card
        // number passes.
        if (TextUtils.isEmpty(cardNumber) ||
                TextUtils.isEmpty(expirationMonth) ||
                TextUtils.isEmpty(expirationYear) ||
                TextUtils.isEmpty(securityCode)) {
            AlertUtils.showAlertDialog(getActivity(), getString(R.string.message_error_emptyField));
        } else {
            if (shouldSave) POldAnalytics.getInstance().trackSaveCB();
            // The dialog closes before the listener call; the values are already in locals, so
            // they stay valid once it is gone.
            dismiss();
            // The card number goes into the parameter named creditCardName, and shouldSave is
            // boxed into the Boolean saveCard.
            mListener.onCreditCardCompleted(cardNumber, expirationMonth, expirationYear, securityCode, shouldSave);
        }
    }

    /**
     * text is the content of whichever field changed, and focus picks the rule: 19 characters in
     * the card number moves to month, 2 in month to year, 2 in year to security code, and 3 in the
     * code hides the keyboard. For example, typing the second digit of "12" into the month moves
     * focus to the year. Lengths must match exactly, so a paste that overshoots does not advance.
     */
    @OnTextChanged({R.id.editText_cardNumber, R.id.editText_month, R.id.editText_year, R.id.editText_securityCode})
    void onTextChanged(CharSequence text) {
        if (mEditTextCardNumber.hasFocus() && text.length() == 19) {
            mEditTextExpirationMonth.requestFocus();

        } else if (mEditTextExpirationMonth.hasFocus() && text.length() == 2) {
            mEditTextExpirationYear.requestFocus();

        } else if (mEditTextExpirationYear.hasFocus() && text.length() == 2) {
            mEditTextSecurityCode.requestFocus();

        } else if (mEditTextSecurityCode.hasFocus() && text.length() == 3) {
            Utils.hideSoftKeyboard(this);

        }


    }

    @OnFocusChange({R.id.editText_cardNumber, R.id.editText_month, R.id.editText_year, R.id.editText_securityCode})
    void onFocuschanged(EditText view, boolean hasFocus) {
        if (hasFocus) {
            // Putting the cursor at the end makes text typed into a refocused field append rather
            // than land mid-value.
            view.setSelection(view.getText().length());
        }
    }

    /**
     * Implemented by the host activity, which onCreate casts to this type.
     */
    public interface CreditCardInputDialogFragmentListener {
        void scanCreditCard();
        void onCreditCardCompleted(String creditCardName, String expirationMonth, String expirationYear, String securityCode, Boolean saveCard);
    }
}
