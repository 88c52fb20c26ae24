/*
 * Builds the card entry form in code, from init, which each constructor calls. newField creates
 * each text field and attaches a focus listener and a text listener; both forward to the single
 * Listener. Every text change in any field recomputes isCardInfoValid and reports the result. The
 * host receives the raw number, expiration and security code fields so it can attach its own
 * formatting and checks. The getters return normalized values. initWith fills the fields from a
 * scanned CreditCard, and the setText calls there report through the same text listeners.
 */
package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.telvetec.ralbetia.R;

import io.card.payment.CreditCard;

import java.util.Locale;

/**
 * Form for a new payment card: number, expiration ("MM/YY"), security code and a name for the
 * card, a scan button (id block_scan, whose click the host sets) and a "save the card" check box.
 * The host formats and checks the fields, for example with CreditCardFormManager.
 */
public class AddCreditCardView extends LinearLayout {

    /**
     * At most one listener is held. Until setListener is called, touches and changes are dropped.
     */
    public interface Listener {
        /**
         * The user touched one of the fields.
         */
        void onInteractionDetected();

        /**
         * A field changed; valid is true once number, expiration and security code are complete.
         */
        void onCardInfoChanged(boolean valid);
    }

    private EditText mEditTextCardNumber;
    private EditText mEditTextExpiration;
    private EditText mEditTextSecurityCode;
    private EditText mEditTextCardName;
    private Button mButtonScan;
    private CheckBox mCheckBoxSaveCard;
    private Listener mListener;

    /**
     * Every constructor runs init, so the fields exist whether the view is inflated from XML or
     * created in code.
     */
    public AddCreditCardView(Context context) {
        super(context);
        init(context);
    }

    public AddCreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddCreditCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Children are added top to bottom: card number, the expiration and code row, card name,
        // scan button, save check box.
        setOrientation(VERTICAL);

        mEditTextCardNumber = newField(R.string.creditCard_hint_cardNumber, InputType.TYPE_CLASS_NUMBER);
        mEditTextExpiration = newField(R.string.creditCard_hint_expiration_date,
                InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        // The password variation masks the security code digits as they are typed.
        mEditTextSecurityCode = newField(R.string.creditCard_hint_securityCode,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditTextCardName = newField(R.string.creditCard_hint_cardName,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // Expiration and security code share one line.
        final LinearLayout row = new LinearLayout(context);
        // A width of 0 with weight 1 gives each of the two fields half of the row.
        row.addView(mEditTextExpiration, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(mEditTextSecurityCode, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        addView(mEditTextCardNumber, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mEditTextCardName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mButtonScan = new Button(context);
        // This is the only id set here; it lets the host find the scan button and attach its click
        // listener.
        mButtonScan.setId(R.id.block_scan);
        mButtonScan.setText(R.string.creditCard_scan);
        addView(mButtonScan, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCheckBoxSaveCard = new CheckBox(context);
        mCheckBoxSaveCard.setText(R.string.payment_mode_credit_card_save_card);
        mCheckBoxSaveCard.setVisibility(GONE);
        addView(mCheckBoxSaveCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A field that reports touches and changes to the listener.
     */
    private EditText newField(@StringRes int hint, int inputType) {
        final EditText editText = new EditText(getContext());
        editText.setHint(hint);
        editText.setInputType(inputType);
        // Reports only on gaining focus, once for each field entered, so the listener can be
        // called many times per form.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mListener != null) {
                    mListener.onInteractionDetected();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for programmatic setText from initWith and
                // setDefaultCardNameEditText. A change to the card name reports too, although the
                // name does not affect validity.
                if (mListener != null) {
                    mListener.onCardInfoChanged(isCardInfoValid());
                }
            }
        });
        return editText;
    }

    private boolean isCardInfoValid() {
        // Only lengths are checked, not digits or dates. For example, "4111 1111" with "07/27" and
        // "123" passes. "7/27" (4 characters) fails, and so does the code "12". The card name is
        // ignored.
        return !getCardNumber().isEmpty()
                && mEditTextExpiration.getText().toString().trim().length() == 5
                && getSecurityCode().length() >= 3;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public EditText getCardNumberEditText() {
        return mEditTextCardNumber;
    }

    public EditText getExpirationEditText() {
        return mEditTextExpiration;
    }

    public EditText getSecurityCodeEditText() {
        return mEditTextSecurityCode;
    }

    /**
     * The card number without its grouping spaces.
     */
    public String getCardNumber() {
        // Only spaces are stripped, so "4111 1111" becomes "41111111"; other separators stay.
        return mEditTextCardNumber.getText().toString().replace(" ", "");
    }

    public String getSecurityCode() {
        return mEditTextSecurityCode.getText().toString().trim();
    }

    /**
     * The name given to the card, or null when none was typed.
     */
    public String getCardName() {
        // A name made only of spaces trims to empty and returns null.
        final String name = mEditTextCardName.getText().toString().trim();
        return TextUtils.isEmpty(name) ? null : name;
    }

    /**
     * Fills the fields with a scanned card; an expiration or code the scan did not read leaves its
     * field as it is.
     */
    public void initWith(CreditCard card) {
        mEditTextCardNumber.setText(card.cardNumber);
        // A month or year not above 0 counts as unread. For example, month 3 and year 2027 give
        // "03/27": five characters, which passes the length check. Locale.US keeps the digits
        // ASCII.
        if (card.expiryMonth > 0 && card.expiryYear > 0) {
            mEditTextExpiration.setText(String.format(Locale.US, "%02d/%02d", card.expiryMonth, card.expiryYear % 100));
        }
        // A null or empty code leaves whatever the user already typed.
        if (!TextUtils.isEmpty(card.cvv)) {
            mEditTextSecurityCode.setText(card.cvv);
        }
    }

    public void hideBlockCheckBoxSaveCard() {
        mCheckBoxSaveCard.setVisibility(GONE);
    }

    public void showBlockCheckBoxSaveCard() {
        mCheckBoxSaveCard.setVisibility(VISIBLE);
    }

    /**
     * No method shown makes the scan button visible again.
     */
    public void hideButtonCardIOScan() {
        mButtonScan.setVisibility(GONE);
    }

    public void setDefaultCardNameEditText() {
        // This setText triggers the text listener, which reports validity once more.
        mEditTextCardName.setText(R.string.creditCard_default_name);
    }
}
