/*
 * Wallet panel showing up to two stored credit cards together with add-card controls. Card data is
 * read from Ralbetia.INSTANCE.getWalletTool().getCreditCards(), and the layout varies with
 * mScreenContext. Context 0 uses the text add button; context 1 uses the corner image button and,
 * when there are no cards, an inline AddCreditCardView form. onFinishInflate must run before the
 * other methods, as it binds the views and builds the two CreditCardViewHolder instances they use.
 * initViews sets the holders' display mode, and initWith then picks the no-card, inline-form or
 * card layout.
 */
package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.utility.DLog;

import io.ralbetia.Ralbetia;
import io.ralbetia.models.backend.PCreditCard;
import io.ralbetia.models.backend.PWallet;

public class WalletCreditCardsView extends WalletView {

    private static final String TAG = WalletCreditCardsView.class.getSimpleName();

    @Bind(R.id.textView_no_card)
    TextView mTextViewNoCard;

    @Bind(R.id.button_add_card)
    Button mButtonAddCard;

    @Bind(R.id.imageButton_corner_add_card)
    ImageButton mImageButtonAddCard;

    @Bind(R.id.sepline_credit_card)
    View mCardSepline;

    @Bind(R.id.progressBar)
    ProgressBar mProgressBarCards;

    @Bind(R.id.block_save_first_card)
    LinearLayout mBlockSaveFirstCard;

    @Bind(R.id.addCreditCardView)
    AddCreditCardView mAddCreditCardView;

    @Bind(R.id.sepline_button_add)
    View mButtonAddSepline;

    @Bind(R.id.sepline_no_card)
    View mSeplineNoCard;

    private CreditCardViewHolder mCard1ViewHolder;
    private CreditCardViewHolder mCard2ViewHolder;

    /**
     * Mode 0 shows each card's set-default radio button, and mode 1 its pay-with radio button; the
     * mode is chosen in initViews.
     */
    private int mCardItemDisplayMode;

    public WalletCreditCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletCreditCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getViewLayoutResId() {
        return R.layout.view_wallet_credit_cards;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @Bind fields through the matching view binder before the holders below are
        // created.
        ButterKnife.bind(this, this);

        mCard1ViewHolder = new CreditCardViewHolder(findViewById(R.id.card_first));
        mCard2ViewHolder = new CreditCardViewHolder(findViewById(R.id.card_second));
    }

    public void setLoading(boolean loading) {
        // Shows or hides the card progress bar; initWith hides it again whenever a non-null wallet
        // is given.
        mProgressBarCards.setVisibility(loading ? VISIBLE : GONE);
    }

    @Override
    public void initWith(PWallet pWallet) {
        DLog.v(TAG, "initWith wallet");

        super.initWith(pWallet);

        // A null wallet shows the no-card layout and leaves the progress bar as it is.
        if (pWallet == null) {
            initNoCardView();
        } else {
            mProgressBarCards.setVisibility(GONE);

            // The card count comes from the wallet tool, not from pWallet.
            boolean noCardAvailable = Ralbetia.INSTANCE.getWalletTool().getCreditCards().size() == 0;
            if (noCardAvailable) {
                if (mScreenContext == 0) {
                    initNoCardView();
                } else if (mScreenContext == 1) {
                    mCard1ViewHolder.getView().setVisibility(GONE);
                    mCardSepline.setVisibility(GONE);
                    mCard2ViewHolder.getView().setVisibility(GONE);
                    mTextViewNoCard.setVisibility(GONE);
                    mSeplineNoCard.setVisibility(GONE);
                    mBlockSaveFirstCard.setVisibility(VISIBLE);
                    mAddCreditCardView.setListener(new AddCreditCardView.Listener() {
                        @Override
                        public void onInteractionDetected() {
                            // Any interaction with the form selects this panel through a click,
                            // unless it is already selected.
                            if (!isSelected()) {
                                performClick();
                            }
                        }

                        @Override
                        public void onCardInfoChanged(boolean valid) {
                        }
                    });
                    mAddCreditCardView.hideButtonCardIOScan();
                    mAddCreditCardView.showBlockCheckBoxSaveCard();
                    mAddCreditCardView.setDefaultCardNameEditText();
                    mButtonAddSepline.setVisibility(GONE);
                    mButtonAddCard.setVisibility(GONE);
                    mImageButtonAddCard.setVisibility(GONE);
                }

            } else {
                initCardView();
            }
        }
    }

    /**
     * Used for a null wallet and for context 0 without cards; the corner image button and the
     * progress bar are left as they are.
     */
    private void initNoCardView() {
        mCard1ViewHolder.getView().setVisibility(GONE);
        mCardSepline.setVisibility(GONE);
        mCard2ViewHolder.getView().setVisibility(GONE);
        mTextViewNoCard.setVisibility(VISIBLE);
        mSeplineNoCard.setVisibility(GONE);
        mBlockSaveFirstCard.setVisibility(GONE);
        mButtonAddSepline.setVisibility(VISIBLE);
        mButtonAddCard.setVisibility(VISIBLE);
    }

    private void initCardView() {

        // hasCard1 and hasCard2 mean exactly one or two cards, while showCard1 and showCard2 mean
        // at least one or two. With one card, card 1 is shown without its radio button and card 2
        // and the separator are hidden. With two cards, both are shown and the add buttons are
        // hidden.
        boolean hasCard1 = Ralbetia.INSTANCE.getWalletTool().getCreditCards().size() == 1;
        boolean hasCard2 = Ralbetia.INSTANCE.getWalletTool().getCreditCards().size() == 2;
        boolean showCard1 = Ralbetia.INSTANCE.getWalletTool().getCreditCards().size() >= 1;
        boolean showCard2 = Ralbetia.INSTANCE.getWalletTool().getCreditCards().size() >= 2;

        mTextViewNoCard.setVisibility(GONE);
        mSeplineNoCard.setVisibility(GONE);
        // Shown unconditionally, because initWith calls this method only when there is at least
        // one card.
        mCard1ViewHolder.getView().setVisibility(VISIBLE);
        mCardSepline.setVisibility(showCard2 ? VISIBLE : GONE);
        mCard2ViewHolder.getView().setVisibility(showCard2 ? VISIBLE : GONE);

        if (showCard1) {
            mCard1ViewHolder.init((PCreditCard) Ralbetia.INSTANCE.getWalletTool().getCreditCards().get(0));
        }
        if (showCard2) {
            mCard2ViewHolder.init((PCreditCard) Ralbetia.INSTANCE.getWalletTool().getCreditCards().get(1));
        }

        // A lone card needs no choice, so its radio button is hidden.
        mCard1ViewHolder.setVisibilityRadioButton(!hasCard1);

        mBlockSaveFirstCard.setVisibility(GONE);

        // the add card buttons are shown only when there is no second card

        if (mScreenContext == 0) {

            if (hasCard2) {
                mButtonAddSepline.setVisibility(GONE);
                mButtonAddCard.setVisibility(GONE);
            } else {
                mButtonAddSepline.setVisibility(VISIBLE);
                mButtonAddCard.setVisibility(VISIBLE);
            }

        } else if (mScreenContext == 1) {
            mButtonAddSepline.setVisibility(GONE);
            mButtonAddCard.setVisibility(GONE);

            mImageButtonAddCard.setVisibility(hasCard2 ? GONE : VISIBLE);
        }
    }

    /**
     * Keeps the two cards' radio buttons mutually exclusive: when one holder reports a check, the
     * other holder's button for the current display mode is unchecked. A holder that is neither
     * card changes nothing.
     */
    public void changeCheckedItem(CreditCardViewHolder cardViewHolder) {

        // pick the radio buttons matching the display mode
        RadioButton buttonCard1 = mCardItemDisplayMode == 0
                ? mCard1ViewHolder.mRadioButtonSetDefault : mCard1ViewHolder.mRadioButtonPayWith;

        RadioButton buttonCard2 = mCardItemDisplayMode == 0
                ? mCard2ViewHolder.mRadioButtonSetDefault : mCard2ViewHolder.mRadioButtonPayWith;

        if (mCard1ViewHolder == cardViewHolder) {
            buttonCard2.setChecked(false);
        } else if (mCard2ViewHolder == cardViewHolder) {
            buttonCard1.setChecked(false);
        }
    }


    @Override
    public void initViews(int screenContext) {
        super.initViews(screenContext);

        // Only screen context 1 gives display mode 1; any other value gives 0.
        mCardItemDisplayMode = screenContext == 1 ? 1 : 0;

        mCard1ViewHolder.setDisplayMode(mCardItemDisplayMode);
        mCard2ViewHolder.setDisplayMode(mCardItemDisplayMode);

        mButtonAddCard.setVisibility(mScreenContext == 0 ? VISIBLE : GONE);
        mImageButtonAddCard.setVisibility(mScreenContext == 1 ? VISIBLE : GONE);
    }

    public void setCreditCardItemCallback(CreditCardViewHolder.Callback callback) {
        mCard1ViewHolder.setCallback(callback);
        mCard2ViewHolder.setCallback(callback);
    }

    /**
     * Applies to the text button in context 0 and to the corner image button in context 1; other
     * contexts ignore the call.
     */
    public void setAddCardButtonVisibility(int visibility) {
        if (mScreenContext == 0) {
            mButtonAddCard.setVisibility(visibility);
        } else if (mScreenContext == 1) {
            mImageButtonAddCard.setVisibility(visibility);
        }
    }

    public View getButtonAdd() {
        // Any context other than 0 returns the corner image button.
        return mScreenContext == 0 ? mButtonAddCard : mImageButtonAddCard;
    }

    public AddCreditCardView getAddCreditCardView() {
        return mAddCreditCardView;
    }
}
