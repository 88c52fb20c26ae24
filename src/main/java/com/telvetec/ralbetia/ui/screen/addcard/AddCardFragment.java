/*
 * Lets the user type or scan a credit card and adds it through the shared payment provider. When
 * the view is created, it binds the views, loads the customer's wallet behind a loading dialog,
 * closes the activity if that load fails, and attaches the form manager to the card fields.
 * Validation reports through the form manager's callback; valid input becomes a PaymentCard sent
 * to the provider, and success sets RESULT_OK and finishes the activity. A card.io scan fills the
 * form, and an EventBus handler covers add-card results that arrive as events.
 */
package com.telvetec.ralbetia.ui.screen.addcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.screen.addcard.event.EventAddCardRequest;
import com.telvetec.ralbetia.ui.widget.AddCreditCardView;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.POldAnalytics;
import com.telvetec.ralbetia.utility.payment.CreditCardFormManager;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.ralbetia.Ralbetia;
import io.ralbetia.models.frontend.payment.PaymentCard;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;

public class AddCardFragment extends BaseFragment {

    /**
     * Request code that identifies the card.io scan result in onActivityResult.
     */
    private static final int RC_SCAN = 1;

    public static AddCardFragment newInstance() {
        return new AddCardFragment();
    }

    /**
     * Created in initCardForm; onClickValidate depends on it, so validation works only after
     * onViewCreated has run.
     */
    private CreditCardFormManager mFormManager;

    AddCreditCardView mAddCreditCardView;
    Button mButtonValidate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_credit_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before initViews, which reads mAddCreditCardView.
        ButterKnife.bind(this, view);
        fetchWallet();
        initViews();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; only the presence of the card.io scan extra decides
        // whether the form is filled.
        if (requestCode == RC_SCAN) {
            if ((data != null) && data.hasExtra("io.card.payment.scanResult")) {
                CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
                mAddCreditCardView.initWith(scanResult);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void fetchWallet() {
        // The dialog stays up until one of the two wallet callbacks dismisses it.
        final ProgressDialog progressDialog = AlertUtils.showLoading(getActivity(),
                getString(R.string.loading_default_message));

        Ralbetia.INSTANCE.getWalletTool().getCustomerWallet(
                RalbetiaApp.appPaymentProvider,
                wallet -> {
                    progressDialog.dismiss();
                    // On success the wallet is not used further; the callback only checks that one
                    // exists.
                    if (wallet == null) {
                        // Activity should not have been started without having known user's wallet.
                        throw new IllegalStateException("Wallet cannot be unknown : use this context only if you know you can add card. So you must know about user's wallet to be here !");
                    }
                    return Unit.INSTANCE;
                },
                (message, responseCode) -> {
                    progressDialog.dismiss();
                    // Tapping the alert's button finishes the activity, so a failed wallet load
                    // closes the screen.
                    AlertUtils.showAlertDialog(getActivity(), message, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    return Unit.INSTANCE;
                });
    }

    private void initCardForm() {

        // The form manager gets these three fields; the card name is read only later, on
        // validation.
        final EditText cardNumberEditText = mAddCreditCardView.getCardNumberEditText();
        final EditText expirationEditText = mAddCreditCardView.getExpirationEditText();
        final EditText securityCodeEditText = mAddCreditCardView.getSecurityCodeEditText();

        mFormManager = new CreditCardFormManager(getActivity(),
                cardNumberEditText,
                expirationEditText,
                securityCodeEditText
        );
        mFormManager.manageFields();
    }

    public void initViews() {
        // The save-card checkbox is hidden and the name field gets its default before the form
        // manager is attached.
        mAddCreditCardView.hideBlockCheckBoxSaveCard();
        mAddCreditCardView.setDefaultCardNameEditText();
        initCardForm();
    }

    void onClickValidate() {
        // The loading dialog shown next is dismissed by whichever outcome arrives: provider
        // success, provider failure or invalid fields.
        Utils.hideSoftKeyboard(this);
        final ProgressDialog progressDialog = AlertHelper.showLoading(getActivity());

        mFormManager.checkFieldWithCallback(new CreditCardFormManager.CreditCardCallback() {
            @Override
            public void onValidFields(String cardNumber, String expirationMonth, String expirationYear, String securityCode) {
                // The two parts are joined with no separator; for example, month "04" and year
                // "27" give "0427".
                final String expiration = expirationMonth + expirationYear;

                // The number, security code and name are read from the view; only the expiration
                // is built from the callback's values.
                final PaymentCard card = new PaymentCard(mAddCreditCardView.getCardNumber(), expiration, mAddCreditCardView.getSecurityCode(), mAddCreditCardView.getCardName());

                RalbetiaApp.appPaymentProvider.add(card,
                        success -> {
                            progressDialog.dismiss();
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                            return Unit.INSTANCE;
                        },
                        (t, code) -> {
                            progressDialog.dismiss();
                            // On failure the dialog closes and the error is shown, leaving the
                            // form filled for another try.
                            AlertHelper.showAlertDialog(getContext(), t);
                            return Unit.INSTANCE;
                        });
            }

            @Override
            public void onIncorrectFields(String message, String developerMessage) {
                // The dialog is dismissed only while the fragment is attached; this code does not
                // display the messages it receives.
                if (isAdded()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    void onClickScan() {
        POldAnalytics.getInstance().trackScanCBFromMyCards();
        final Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
        // These extras make card.io ask for the expiry date and CVV as well as the number, so the
        // returned card can carry them.
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", true);
        startActivityForResult(scanIntent, RC_SCAN);
    }

    /**
     * A non-null success message takes priority: it is shown as a toast and the activity finishes
     * with RESULT_OK; otherwise the error is shown in an alert and the screen stays open.
     */
    @Subscribe public void onEvent(EventAddCardRequest event) {
        hideLoading();

        if (event.getSuccess() != null) {
            Utils.showToast(getContext(), event.getSuccess());
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else {
            AlertHelper.showAlertDialog(getContext(), event.getError());
        }
    }

    /**
     * Override this method and return TRUE if you want to receive EventBus messages on this
     * fragment.
     * <p/>
     * Remember that the methods annotated with @Subscribe are executed in event's thread. Remember
     * to do what's needed to handle those events in good thread (e.g. for UI updates, do nothing
     * from this method, but pass it back to UI.Thread)
     */
    @Override protected boolean isUsingEventBus() {
        return true;
    }
}
