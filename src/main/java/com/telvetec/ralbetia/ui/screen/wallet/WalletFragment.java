/*
 * Shows the wallet and refreshes it from the server each time the fragment resumes. onViewCreated
 * sets each block's visibility from the current territory's payment features, prepares both views,
 * and wires the buttons. loadWallet puts both views into loading and asks the wallet tool, through
 * the app's payment provider, for the customer's wallet. On success it fills both views; on
 * failure it stops loading and shows the error. Card actions coming from the rows go to the
 * payment provider, and every outcome reloads the wallet. Returning from the purchase or add-card
 * screen resumes the fragment, so those changes appear through the same reload.
 */
package com.telvetec.ralbetia.ui.screen.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.screen.addcard.AddCardActivity;
import com.telvetec.ralbetia.ui.screen.purchasecredit.PurchaseCreditActivity;
import com.telvetec.ralbetia.ui.widget.CreditCardViewHolder;
import com.telvetec.ralbetia.ui.widget.WalletCreditCardsView;
import com.telvetec.ralbetia.ui.widget.WalletCreditView;
import com.telvetec.ralbetia.utility.PAnalytics;

import io.ralbetia.Ralbetia;
import io.ralbetia.models.backend.PCreditCard;
import io.ralbetia.managers.parameters.ParametersManager;
import io.ralbetia.models.backend.parameters.PTerritoryParameters;
import kotlin.Unit;

/**
 * The customer's wallet: credit balance and saved cards, reloaded on every resume, with the ways
 * to buy credit and to add a card. Each block shows only when its payment feature is on. A card's
 * radio button makes it the default card, its delete button deletes it, both through the payment
 * provider.
 */
public class WalletFragment extends BaseFragment implements CreditCardViewHolder.Callback {

    /**
     * Set in onViewCreated and used by every later callback, so callbacks must not run before the
     * view exists.
     */
    private WalletCreditView mWalletCreditView;
    private WalletCreditCardsView mWalletCreditCardsView;

    public static WalletFragment newInstance() {
        return new WalletFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWalletCreditView = view.findViewById(R.id.walletCreditView);
        mWalletCreditCardsView = view.findViewById(R.id.walletCreditCardsView);

        // Visibility is set here from the territory current at view creation.
        PTerritoryParameters.PaymentFeatures paymentFeatures = ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures();
        mWalletCreditView.setVisibility(paymentFeatures.getCredit().isEnable() ? View.VISIBLE : View.GONE);
        mWalletCreditCardsView.setVisibility(paymentFeatures.getCreditCard().isEnable() ? View.VISIBLE : View.GONE);

        // Prepares both views before the first loadWallet call in onResume fills them.
        mWalletCreditView.initViews(0);
        mWalletCreditCardsView.initViews(0);
        // Routes the check and delete actions of every card row to onCardChecked and onDeleteCard.
        mWalletCreditCardsView.setCreditCardItemCallback(this);

        // No result is read back: onResume runs when the user returns and reloads the balance.
        mWalletCreditView.getBuyButton().setOnClickListener(v -> {
            PAnalytics.WalletScreen.logEvent(PAnalytics.WalletScreen.PropertyClick.PURCHASE_CREDIT);
            startActivity(PurchaseCreditActivity.createIntent(getContext()));
        });
        mWalletCreditCardsView.getButtonAdd().setOnClickListener(v -> {
            PAnalytics.WalletScreen.logEvent(PAnalytics.WalletScreen.PropertyClick.ADD_CREDIT_CARD);
            startActivity(AddCardActivity.createIntent(getContext()));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWallet();
    }

    @Override
    public void onCardChecked(CreditCardViewHolder holder, PCreditCard card) {
        PAnalytics.WalletScreen.logEvent(PAnalytics.WalletScreen.PropertyClick.DEFAULT_CREDIT_CARD);
        // The radio button moves at once, before the provider answers. The reload in onCardChanged
        // then redraws the list from the wallet the server returns.
        mWalletCreditCardsView.changeCheckedItem(holder);
        // The success message is ignored; success and failure both reload, and only a failure
        // passes its error on to be shown.
        RalbetiaApp.appPaymentProvider.setDefaultCard(card.getId(), msg -> onCardChanged(null), (error, action) -> onCardChanged(error));
    }

    @Override
    public void onDeleteCard(CreditCardViewHolder holder, PCreditCard card) {
        PAnalytics.WalletScreen.logEvent(PAnalytics.WalletScreen.PropertyClick.DELETE_CREDIT_CARD);
        // The row is not removed here; it disappears when the reload returns a wallet without the
        // card.
        RalbetiaApp.appPaymentProvider.deleteCard(card.getId(), msg -> onCardChanged(null), (error, action) -> onCardChanged(error));
    }

    /**
     * Reloads the wallet after a card change, or shows why it failed.
     */
    private Unit onCardChanged(String error) {
        // The provider may answer after the fragment was detached; then getActivity may be null
        // and the views are stale, so nothing is done.
        if (isAdded()) {
            if (error != null) {
                AlertUtils.showAlertDialog(getActivity(), error);
            }
            loadWallet();
        }
        // The lambdas implement Kotlin function types that return Unit, so Java code must return
        // Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    private void loadWallet() {
        // Loading is shown on both views even if one of them is hidden by its payment feature.
        mWalletCreditView.setLoading(true);
        mWalletCreditCardsView.setLoading(true);
        Ralbetia.INSTANCE.getWalletTool().getCustomerWallet(RalbetiaApp.appPaymentProvider,
                (wallet) -> {
                    // Same detach check as in onCardChanged; a late answer is dropped.
                    if (isAdded()) {
                        mWalletCreditView.initWith(wallet);
                        mWalletCreditCardsView.initWith(wallet);
                    }
                    return Unit.INSTANCE;
                },
                (error, errorCode) -> {
                    // On failure both views leave loading before the alert. Nothing retries until
                    // the next resume or card change.
                    if (isAdded()) {
                        mWalletCreditView.setLoading(false);
                        mWalletCreditCardsView.setLoading(false);
                        AlertUtils.showAlertDialog(getActivity(), error);
                    }
                    return Unit.INSTANCE;
                });
    }
}
