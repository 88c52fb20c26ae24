/*
 * Shows a wallet's credit balance with an icon, a formatted text and a buy control, on top of
 * WalletView's layout inflation and screen context. Once inflated, ButterKnife fills the view
 * fields. initWith(wallet) then picks visibility, icon and text for a null, zero or non-zero
 * balance. initWith(wallet, price) first stores the ride price so the text and background can flag
 * too little or missing credit. Screen context 0 uses the full-width buy button and context 1 uses
 * the corner purchase button, and getBuyButton returns the matching one.
 */
package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.Helper;

import io.ralbetia.models.backend.PWallet;

public class WalletCreditView
    extends WalletView {

    private static final String TAG = WalletCreditView.class.getSimpleName();

    // bound by WalletCreditView$$ViewBinder
    ProgressBar mProgressBar;
    ImageView mImageCredits;
    TextView mTextViewCredits;
    Button mButtonBuyCredits;
    ImageButton mImageButtonPurchaseCredit;
    View mSeplineBuy;

    /**
     * Ride price compared against the balance in isCreditTooLow; it stays 0 unless the
     * two-argument initWith is used.
     */
    private float mPriceRide;

    public WalletCreditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletCreditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout is inflated in WalletView's constructor, so the child views exist here, but
        // the fields stay null until this call.
        ButterKnife.bind(this, this);
    }

    @Override
    public void initWith(final PWallet wallet) {

        DLog.v(TAG, "initWith wallet");
        super.initWith(wallet);

        // A null wallet leaves the progress bar as it was, so a loading indicator set through
        // setLoading keeps showing.
        if (wallet == null) {
            mTextViewCredits.setVisibility(View.INVISIBLE);
            mSeplineBuy.setVisibility(GONE);
            showBuyButton(false);
        } else {
            mProgressBar.setVisibility(GONE);
            mTextViewCredits.setVisibility(View.VISIBLE);
            mSeplineBuy.setVisibility(VISIBLE);
            // Forced visible here, but showBuyButton right after overrides it by screen context;
            // in context 1 the button ends up GONE.
            mButtonBuyCredits.setVisibility(VISIBLE);
            showBuyButton(true);

            // Exact zero picks the empty-wallet icon and text; any other balance, even a tiny one,
            // goes through the formatted-price path.
            if (wallet.getCreditBalance() == 0) {
                mImageCredits.setImageResource(R.drawable.ic_payment_no_credit);
                mTextViewCredits.setText(R.string.wallet_no_credits_yet);
            } else {
                mImageCredits.setImageResource(R.drawable.ic_payment_credit_mode);
                initTextCredits(wallet.getCreditBalance());
            }
        }
    }

    // screen context 0: buy button, screen context 1: corner purchase button
    private void showBuyButton(boolean show) {
        // Context 0 with show shows the separator and button; context 1 shows only the corner
        // button; any other context value hides all three.
        mSeplineBuy.setVisibility(mScreenContext == 0 && show ? VISIBLE : GONE);
        mButtonBuyCredits.setVisibility(mScreenContext == 0 && show ? VISIBLE : GONE);
        mImageButtonPurchaseCredit.setVisibility(mScreenContext == 1 && show ? VISIBLE :
            GONE);
    }

    public void initWith(final PWallet wallet, float priceRide) {
        DLog.v(TAG, "initWith wallet and price");

        // Stored before initWith(wallet) because initTextCredits, reached from there, reads the
        // price through isCreditTooLow.
        mPriceRide = priceRide;
        initWith(wallet);
        if (wallet != null) {
            // Skipped for a null wallet because isInMissingCreditsState reads the balance from
            // mWallet.
            showMissingCreditsDisclaimer(isInMissingCreditsState());
        }
    }

    private void initTextCredits(Double creditBalance) {
        String price = Helper.formatPrice(creditBalance.floatValue());
        // For example, in context 1 with balance 3 and price 5, the not-enough string is used;
        // otherwise the normal credits string is used, both with the formatted price inserted.
        String textWithPrice = getContext().getString(
            isCreditTooLow() ? R.string.wallet_credit_text_when_not_enough : R.string.wallet_credits, price);

        // Colours the price substring inside the full text with the theme's primary colour.
        SpannableString spannable = Helper.getSpannable(getContext(), textWithPrice, R.color.appThemePrimary, price);

        mTextViewCredits.setText(spannable);
    }

    @Override
    public void initViews(int context) {
        super.initViews(context);

        // Shows the buy controls for the new context before any wallet is known; a later
        // initWith(null) hides them again.
        showBuyButton(true);
    }

    @Override
    public int getViewLayoutResId() {
        return R.layout.view_wallet_credits;
    }

    public void setLoading(boolean isLoading) {
        mProgressBar.setVisibility(isLoading ? VISIBLE : GONE);
    }

    boolean isInMissingCreditsState() {
        // mWallet must be non-null here; this is true only for screen context 1 with a zero
        // balance.
        return (mScreenContext == 1) && (mWallet.getCreditBalance() == 0);
    }

    boolean isCreditTooLow() {
        // For example, context 1, balance 3, price 5 gives true; balance 0 gives false because
        // that case is the missing-credits state, and context 0 always gives false.
        return (mScreenContext == 1) && (mWallet.getCreditBalance() != 0) && mWallet.getCreditBalance()
            < mPriceRide;
    }

    void showMissingCreditsDisclaimer(boolean show) {
        // Swaps the whole card background between the missing-credit selector and the normal white
        // box.
        setBackgroundResource(show ? R.drawable.selector_missing_credit : R.drawable.selector_white_box);
    }

    public View getBuyButton() {
        return mScreenContext == 0 ? mButtonBuyCredits : mImageButtonPurchaseCredit;
    }
}
