package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvetec.ralbetia.R;

import io.ralbetia.models.backend.PCreditCard;

/**
 * One saved card of the wallet, drawn into an empty LinearLayout: a radio button, the card's
 * name, hidden number and expiration, and a delete button. Display mode 0 (wallet screen) shows
 * the "set as default" radio button and the delete button; display mode 1 (payment) shows the
 * "pay with" radio button only.
 */
public class CreditCardViewHolder {

    public interface Callback {
        /**
         * The user checked the card's radio button: as the default card in display mode 0, as the
         * card to pay with in display mode 1.
         */
        void onCardChecked(CreditCardViewHolder holder, PCreditCard card);

        void onDeleteCard(CreditCardViewHolder holder, PCreditCard card);
    }

    public RadioButton mRadioButtonSetDefault;
    public RadioButton mRadioButtonPayWith;

    private final View mView;
    private final TextView mTextViewCard;
    private final ImageButton mImageButtonDelete;
    private PCreditCard mCard;
    private Callback mCallback;
    private int mDisplayMode;
    private boolean mRadioButtonVisible = true;

    /**
     * The view must be a LinearLayout, or the cast throws ClassCastException.
     */
    public CreditCardViewHolder(View view) {
        mView = view;
        final Context context = view.getContext();
        final LinearLayout layout = (LinearLayout) view;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        // Shared by both radio buttons; clicks before init() or without a callback are ignored.
        final View.OnClickListener onChecked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null && mCard != null) {
                    mCallback.onCardChecked(CreditCardViewHolder.this, mCard);
                }
            }
        };
        // The radio buttons are not in a RadioGroup, so checking one row never unchecks another.
        // The wallet does that through changeCheckedItem.
        mRadioButtonSetDefault = new RadioButton(context);
        mRadioButtonSetDefault.setOnClickListener(onChecked);
        mRadioButtonPayWith = new RadioButton(context);
        mRadioButtonPayWith.setOnClickListener(onChecked);
        mTextViewCard = new TextView(context);
        mImageButtonDelete = new ImageButton(context);
        mImageButtonDelete.setImageResource(android.R.drawable.ic_menu_delete);
        mImageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null && mCard != null) {
                    mCallback.onDeleteCard(CreditCardViewHolder.this, mCard);
                }
            }
        });

        layout.addView(mRadioButtonSetDefault);
        layout.addView(mRadioButtonPayWith);
        layout.addView(mTextViewCard, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(mImageButtonDelete);
        // Applies the starting state: display mode 0 with radio buttons visible, so the "set as
        // default" radio button and the delete button show.
        refreshButtons();
    }

    public View getView() {
        return mView;
    }

    /**
     * Shows the card; the default card starts checked in both modes.
     */
    public void init(PCreditCard card) {
        mCard = card;
        final Context context = mView.getContext();
        // Two lines: the name, then the hidden number and expiration, separated by two spaces.
        mTextViewCard.setText(card.getName() + "\n"
                + context.getString(R.string.creditCard_hint_cardNumberHidden, card.getLastFour())
                + "  " + card.getExpiratedDateFormatted());
        mRadioButtonSetDefault.setChecked(card.isDefault());
        mRadioButtonPayWith.setChecked(card.isDefault());
    }

    public void setVisibilityRadioButton(boolean visible) {
        mRadioButtonVisible = visible;
        refreshButtons();
    }

    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        refreshButtons();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void refreshButtons() {
        // Radio buttons need both the visible flag and their mode, while delete depends on the
        // mode only. Hiding the radio buttons keeps delete in mode 0, and any mode other than 0 or
        // 1 hides all three.
        mRadioButtonSetDefault.setVisibility(mRadioButtonVisible && mDisplayMode == 0 ? View.VISIBLE : View.GONE);
        mRadioButtonPayWith.setVisibility(mRadioButtonVisible && mDisplayMode == 1 ? View.VISIBLE : View.GONE);
        mImageButtonDelete.setVisibility(mDisplayMode == 0 ? View.VISIBLE : View.GONE);
    }
}
