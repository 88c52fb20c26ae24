/*
 * Runs a screen where the customer buys credit, either for an amount picked on a seek bar from
 * server-supplied credit conditions or for a fixed top-up amount passed in the arguments. On
 * resume it loads the wallet, which decides whether the card spinner or only the pay button is
 * shown, and in choose mode it also requests the credit conditions. The conditions result and
 * wallet errors come back as EventBus events handled by the onEvent methods. The seek bar snaps to
 * matrix rows and sets mCreditAmount and mPriceToPay, which updateUI renders. Tapping pay asks for
 * confirmation, charges the chosen card, then records the purchase and finishes the activity with
 * RESULT_OK.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONFavorite;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseGetPurchaseCreditConditions;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseInitializePayzone;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.screen.addcard.AddCardActivity;
import com.telvetec.ralbetia.ui.screen.purchasecredit.event.EventGetPurchaseCreditConditions;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;
import com.telvetec.ralbetia.utility.payment.providers.PayzonePaymentProvider;

import io.ralbetia.Ralbetia;
import io.ralbetia.interfaces.ExternalPaymentProvider;
import io.ralbetia.models.backend.PCreditCard;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PurchaseCreditFragment extends BaseFragment {

    //-----------------------------------------------------------------------------------------------------------------
    // Constants
    //-----------------------------------------------------------------------------------------------------------------

    private static final String TAG = PurchaseCreditFragment.class.getSimpleName();

    /**
     * Request code for the add card activity; onActivityResult handles this code itself and hands
     * every other code to the external payment provider.
     */
    private static final int RC_ADD_CARD = 1;
    private static final int RESULT_CODE_PAYZONE = 2;

    /**
     * The mere presence of this argument key switches the screen to fixed-amount mode, whatever
     * float it holds.
     */
    private static final String ARGS_TOP_UP_AMOUNT = "args_fixed_amount";
    private static final String EXTRA_CUSTOMER_TOKEN = "extra_customer_token";

    //-----------------------------------------------------------------------------------------------------------------
    // UI
    //-----------------------------------------------------------------------------------------------------------------

    TextView mTextViewTitle;
    /**
     * These view fields are written by PurchaseCreditFragment$$ViewBinder from the same package,
     * so they are not private. They are null until onViewCreated binds them.
     */
    TextView mTextViewTopupExample;
    TextView mTextViewCredits;
    TextView mTextViewSavingAmount;
    TextView mTextViewMin;
    SeekBar mSeekBar;
    TextView mTextViewTravelEstimatedNumber;
    TextView mTextViewMax;
    Spinner mSpinnerCreditCard;
    TextView mTextViewPriceToPay;
    ProgressBar mProgressBarPurchaseConditions;
    RelativeLayout mBlockContent;

    LinearLayout mBlockPayWith;
    ProgressBar mProgressBarFetchWallet;
    LinearLayout mBlockPay;
    TextView mTextViewPay;

    View mBlockChooseAmount;
    TextView mTextViewFixedAmount;

    //-----------------------------------------------------------------------------------------------------------------
    // Variables
    //-----------------------------------------------------------------------------------------------------------------

    private JSONResponseInitializePayzone mPayzone;
    /**
     * Zero means the favourite has no usable price; updateUI then skips the travel estimate, whose
     * calculation divides by this value.
     */
    private float mFavoriteTravelPrice = 0;

    private float mCreditAmount; // Amount of credit that we will give to customer (rounded amount)
    private float mPriceToPay; // Price that customer has to pay. (rounded price)
    /**
     * Each row is {credited amount, price to pay}. onEvent takes the first row as the minimum and
     * the last as the maximum, so rows are expected in ascending order of credited amount. The
     * matrix stays null until the conditions arrive, and onClickButtonBuy refuses to pay in choose
     * mode while it is null.
     */
    private List<int[]> mCreditMatrix; // Matrix of credits
    /**
     * The seek bar runs from 0 to mMaxCredited - mMinCredited, and a progress value p stands for
     * the credit amount mMinCredited + p.
     */
    private int mMinCredited, mMaxCredited;

    /**
     * Last spinner position that held a real card; it is restored when the add card screen returns
     * without adding one.
     */
    private int mPreviousChosenCardPosition;
    /**
     * Set only by OnItemCardSelected when a card row is chosen; purchaseCredit charges the card
     * with this id.
     */
    private PCreditCard mChosenCardToPay;

    private ExternalPaymentProvider externalPaymentProvider;// Payzone

    /**
     * True from the start of a charge until the payment provider answers; while set, onResume
     * skips reloading so the chosen amount and card are kept.
     */
    private Boolean isCallingAPI = false;

    //-----------------------------------------------------------------------------------------------------------------
    // Factory methods
    //-----------------------------------------------------------------------------------------------------------------

    public static PurchaseCreditFragment newInstance() {
        PurchaseCreditFragment fragment = new PurchaseCreditFragment();
        return fragment;
    }

    /**
     * Stores the amount under ARGS_TOP_UP_AMOUNT; onResume and onClickButtonBuy test for that key
     * to pick fixed mode, and manageSpinnerCreditCard uses the amount as both credit and price.
     */
    public static PurchaseCreditFragment newInstance(float fixedAmount) {
        PurchaseCreditFragment fragment = new PurchaseCreditFragment();
        Bundle args = new Bundle();
        args.putFloat(ARGS_TOP_UP_AMOUNT, fixedAmount);
        fragment.setArguments(args);
        return fragment;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Life
    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase_credit, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen here, before onResume, because every later step reads the bound view
        // fields.
        ButterKnife.bind(this, view);
        externalPaymentProvider = new PayzonePaymentProvider(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean fixedAmount = getArguments() != null && getArguments().containsKey(ARGS_TOP_UP_AMOUNT); // If has fixed amount

        // Skipped while a payment is in flight, so coming back to the screen mid-payment does not
        // reset the spinner, seek bar or amounts.
        if (!isCallingAPI) {
            //Fetch wallet
            fetchWallet();
            // Init credit text
            initCreditText();
            // Init credit seek bar
            manageSpinnerCreditCard(fixedAmount);
        }
    }

    /**
     * Sets the spinner listener and fills in the amount views. In fixed mode the credit equals the
     * price, so no conditions are fetched and no saving is shown. In choose mode the seek bar
     * listener is attached before fetchCreditConditions, so the initial setProgress in onEvent
     * already computes the amounts.
     */
    private void manageSpinnerCreditCard(boolean fixedAmount) {
        mSpinnerCreditCard.setOnItemSelectedListener(new OnItemCardSelected());
        // Init views
        if (fixedAmount) {
            float amount = getArguments().getFloat(ARGS_TOP_UP_AMOUNT);
            mCreditAmount = amount;
            mPriceToPay = amount;
            initViewsForFixedAmount(amount);
        } else {
            initViewsForChooseAmount();
            mSeekBar.setOnSeekBarChangeListener(new SeekBarCallback());
            // Fetch estimated number of travel
            JSONFavorite favorite = Customer.getCurrentUser().getFavorite();
            // The favourite price becomes the divisor in setEstimatedNumberOfTravel, so only a
            // non-zero price is kept; otherwise the estimate line is hidden.
            if (favorite != null && favorite.hasPrice() && favorite.getPrice() != 0f) {
                mFavoriteTravelPrice = favorite.getPrice();
            } else {
                mTextViewTravelEstimatedNumber.setVisibility(View.GONE);
            }
            // Fetch credit conditions
            fetchCreditConditions();
        }
    }

    /**
     * Asks the wallet tool for the customer's wallet. A non-null wallet picks the add card or card
     * list layout straight away. A null wallet shows the wallet loader and posts an event with no
     * error, whose handler then chooses the layout from the wallet tool's card list. A failure
     * posts its error message for the retry dialog.
     */
    private void fetchWallet() {
        Ralbetia.INSTANCE.getWalletTool().getCustomerWallet(RalbetiaApp.appPaymentProvider,
                (wallet) -> {
                    if (wallet == null) {
                        showLoadingFetchWallet();
                        EventBus.getDefault().post(new EventFetchWalletDone(null));
                    } else {
                        if (wallet.getCreditcards().isEmpty())
                            showAddCard();
                        else
                            showCreditCards();
                    }
                    return Unit.INSTANCE;
                },
                (error, code) -> {
                    EventBus.getDefault().post(new EventFetchWalletDone(error));
                    return Unit.INSTANCE;
                });
    }

    private void initViewsForChooseAmount() {
        // Update title
        getActivity().setTitle(R.string.label_buy_credits_title);
        // Update data on views
        mTextViewTitle.setText(R.string.wallet_credit_title);
        mTextViewPay.setText(R.string.credits_btn_buy_credit);
        // Display correct block
        mBlockChooseAmount.setVisibility(View.VISIBLE);
        mTextViewFixedAmount.setVisibility(View.GONE);
    }

    /**
     * Fills every view from the fixed amount directly; updateUI is never called in this mode
     * because the seek bar listener is not attached.
     */
    private void initViewsForFixedAmount(float amount) {
        // Update title
        getActivity().setTitle(R.string.buy_credit_top_up_screen_title);
        // Update data on views
        mTextViewTitle.setText(R.string.buy_credit_top_up_card_title);
        mTextViewPay.setText(R.string.buy_credit_top_up_button);
        mTextViewPriceToPay.setText(Helper.formatPrice(amount));
        // Fixed mode never requests credit conditions, so their loader is hidden here rather than
        // by showContent.
        mProgressBarPurchaseConditions.setVisibility(View.GONE);
        // Display correct block
        mBlockChooseAmount.setVisibility(View.GONE);
        mTextViewFixedAmount.setVisibility(View.VISIBLE);
        // Update credits
        mTextViewCredits.setText(Helper.formatPrice(amount));
        // Update fixed amount explanation
        mTextViewFixedAmount.setText(getString(R.string.buy_credit_top_up_text, Helper.formatPrice(amount)));
    }

    private void showLoadingFetchWallet() {
        mProgressBarFetchWallet.setVisibility(View.VISIBLE);
        mBlockPay.setVisibility(View.GONE);
        mBlockPayWith.setVisibility(View.GONE);
    }

    /**
     * The pay button is shown without a card chooser; with an empty card list, onClickButtonBuy
     * opens the add card dialog instead of paying.
     */
    private void showAddCard() {
        mProgressBarFetchWallet.setVisibility(View.GONE);
        mBlockPay.setVisibility(View.VISIBLE);
        mBlockPayWith.setVisibility(View.GONE);
    }

    private void showCreditCards() {
        mProgressBarFetchWallet.setVisibility(View.GONE);
        mBlockPay.setVisibility(View.VISIBLE);
        mBlockPayWith.setVisibility(View.VISIBLE);

        // Update spinner
        List<PCreditCard> list = Ralbetia.INSTANCE.getWalletTool().getCreditCards();
        // A new adapter is built from the wallet tool's current card list each time; the last
        // argument is true only when there is exactly one card.
        mSpinnerCreditCard.setAdapter(CreditCardsSpinnerAdapter.newInstance(getContext(), list, list.size() == 1));
    }

    private void showLoadingFetchCreditConditions() {
        mBlockContent.setVisibility(View.GONE);
        mProgressBarPurchaseConditions.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        mBlockContent.setVisibility(View.VISIBLE);
        mProgressBarPurchaseConditions.setVisibility(View.GONE);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Listener : Payzone
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Handles the add card result; any other result is passed to the external payment provider.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the spinner is rebuilt from the updated card list and the last entry is
        // selected. For example, going from two cards to three selects position 2. Otherwise the
        // previously chosen card position is restored, because choosing the add card row moved the
        // selection away from it.
        if (requestCode == RC_ADD_CARD) {
            if (resultCode == Activity.RESULT_OK) { // A new credit card was added
                showCreditCards();
                // Update spinner
                List<PCreditCard> list = Ralbetia.INSTANCE.getWalletTool().getCreditCards();
                CreditCardsSpinnerAdapter adapter = CreditCardsSpinnerAdapter.newInstance(getContext(), list, list.size() == 1);
                mSpinnerCreditCard.setAdapter(adapter);
                mSpinnerCreditCard.setSelection(list.size() - 1);
            } else { // The credit card wasn't added...
                mSpinnerCreditCard.setSelection(mPreviousChosenCardPosition);
            }
        } else {
            // Any other request code belongs to the external payment provider created in
            // onViewCreated.
            externalPaymentProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Action
    //-----------------------------------------------------------------------------------------------------------------

    public void onClickButtonBuy() {
        // Read before the confirmation dialog and passed into purchaseCredit, which records the
        // credit for this customer.
        Customer currentUser = Customer.getCurrentUser();

        // Check if the fixed amount flag is enabled
        boolean fixedAmount = getArguments() != null && getArguments().containsKey(ARGS_TOP_UP_AMOUNT);

        // Without a fixed amount the payment needs the credit conditions.
        // If they weren't retrieved, blink the title instead of paying.
        if (mCreditMatrix == null && !fixedAmount) {
            ViewUtils.blink(mTextViewTitle);
            return;
        }

        // Analytics source: TOP_UP for a fixed amount, CHOOSE for a seek bar amount.
        PAnalytics.PurchaseCreditScreen.PropertyFrom propertyFrom = fixedAmount
                ? PAnalytics.PurchaseCreditScreen.PropertyFrom.TOP_UP
                : PAnalytics.PurchaseCreditScreen.PropertyFrom.CHOOSE;

        // Check if the user has credit cards. If not, we prompt him to add one!
        if (Ralbetia.INSTANCE.getWalletTool().getCreditCards().isEmpty()) { // No credit cards
            PAnalytics.PurchaseCreditScreen.logEvent(PAnalytics.PurchaseCreditScreen.PropertyClick.VALIDATE,
                    PAnalytics.PurchaseCreditScreen.PropertyEvent.NO_CREDIT_CARD, propertyFrom, null, null);
            showAddCardDialog();
        } else {
            boolean finalFixedAmount = fixedAmount;
            // The confirmation shows the price that will be charged; confirming runs
            // purchaseCredit, and cancelling does nothing.
            AlertHelper.showAlertDialog(getActivity(),
                    getString(R.string.purchase_credit_confirm_title),
                    getString(R.string.purchase_credit_confirm_message, Helper.formatPrice(mPriceToPay)),
                    null,
                    getString(R.string.button_confirm),
                    getString(R.string.button_cancel), (dialog, which) -> purchaseCredit(currentUser, finalFixedAmount), (dialog, which) -> {
                    });
        }
    }

    /**
     * Charges mPriceToPay to the card chosen in the spinner, then records mCreditAmount for that
     * price with the customer.
     */
    private void purchaseCredit(Customer currentUser, Boolean fixedAmount) {

        PAnalytics.PurchaseCreditScreen.PropertyFrom propertyFrom = fixedAmount
                ? PAnalytics.PurchaseCreditScreen.PropertyFrom.TOP_UP
                : PAnalytics.PurchaseCreditScreen.PropertyFrom.CHOOSE;
        PAnalytics.PurchaseCreditScreen.logEvent(PAnalytics.PurchaseCreditScreen.PropertyClick.VALIDATE, null, propertyFrom, null, null);

        // The pay button is disabled and isCallingAPI is set before the asynchronous charge, so a
        // second tap cannot start another charge and onResume does not reset the screen. Every
        // failure path re-enables the button when its alert is dismissed.
        mTextViewPay.setEnabled(false);
        showLoading();
        isCallingAPI = true;

        // The card is charged first, and the credit is recorded only after the payment succeeds,
        // using the list returned by the payment. A failed charge hides the loader and shows an
        // alert that re-enables the pay button when dismissed.
        RalbetiaApp.appPaymentProvider.pay(Helper.formatPriceWithCents(mPriceToPay),
                mChosenCardToPay.getId(),
                (list) -> {
                    // Cleared as soon as the charge answers, before the credit is recorded.
                    isCallingAPI = false;
                    currentUser.purchaseCredit(mCreditAmount, mPriceToPay, list, (message, error) -> {
                        PAnalytics.ApiCallback.PropertyFrom propertyFrom1 = fixedAmount
                                ? PAnalytics.ApiCallback.PropertyFrom.TOP_UP
                                : PAnalytics.ApiCallback.PropertyFrom.CHOOSE;
                        PAnalytics.ApiCallback.logEvent(PAnalytics.ApiCallback.PropertyEvent.PURCHASE_CREDIT, propertyFrom1, null, error == null);

                        hideLoading();
                        if (error == null) {
                            // On success the revenue is logged, the server message is shown, and
                            // the activity finishes with RESULT_OK for its caller.
                            PAnalytics.Revenue.logCredit(mPriceToPay);
                            Utils.showToast(getActivity(), message);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            AlertHelper.showAlertDialog(getActivity(), error, (dialog, which) -> mTextViewPay.setEnabled(true));
                        }
                    });
                    return Unit.INSTANCE;
                },
                (errorMessage, errorCode) -> {
                    isCallingAPI = false;
                    hideLoading();
                    AlertHelper.showAlertDialog(getActivity(), errorMessage, (d, w) -> mTextViewPay.setEnabled(true));
                    return Unit.INSTANCE;
                });

    }


    private void manageExternalTopUp() {
        Dialog dialog = AlertHelper.showLoading(getActivity());
        externalPaymentProvider.pay(mPriceToPay,
                mCreditAmount,
                (params) -> {
                    Ralbetia.api.purchaseCredits(mCreditAmount, mPriceToPay, params,
                            (wallet, message) -> {
                                dialog.dismiss();
                                PAnalytics.ApiCallback.PropertyFrom propertyFrom = PAnalytics.ApiCallback.PropertyFrom.CHOOSE;
                                PAnalytics.ApiCallback.logEvent(PAnalytics.ApiCallback.PropertyEvent.PURCHASE_CREDIT, propertyFrom, null, true);
                                PAnalytics.Revenue.logCredit(mPriceToPay);
                                Utils.showToast(getActivity(), message);
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                                return Unit.INSTANCE;
                            },
                            (errorMessage, errorCode) -> {
                                dialog.dismiss();
                                AlertHelper.showAlertDialog(getActivity(), errorMessage, (d, w) -> mTextViewPay.setEnabled(true));
                                return Unit.INSTANCE;
                            });
                    return Unit.INSTANCE;
                },
                (message, code) -> {
                    dialog.dismiss();
                    // No alert for error code 0
                    if (code != 0) {
                        AlertHelper.showAlertDialog(getActivity(), message, (dialog_, which) -> mTextViewPay.setEnabled(true));
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * Tells the user that a credit card is needed to buy credit, then opens the add card screen.
     */
    private void showAddCardDialog() {
        AlertHelper.showAlertDialog(getActivity(), null,
                getString(R.string.wallet_warning_credit_card_needed_to_buy_credit_message),
                null,
                getString(R.string.wallet_warning_credit_card_needed_to_buy_credit_btn_ok),
                true,
                (dialog, which) -> {
                    // The add card result comes back to onActivityResult under RC_ADD_CARD.
                    Intent intent = AddCardActivity.createIntent(getActivity());
                    startActivityForResult(intent, RC_ADD_CARD);
                });
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Callback : Request
    //-----------------------------------------------------------------------------------------------------------------

    private void fetchCreditConditions() {
        // The content block stays hidden behind the loader until onEvent receives the conditions
        // or an error.
        showLoadingFetchCreditConditions();
        // The response is passed on as an event instead of updating views here;
        // onEvent(EventGetPurchaseCreditConditions) does the view work.
        RalbetiaRestClientRequest.getPurchaseCreditConditions(new RalbetiaUserRestClientCallback(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                JSONResponseGetPurchaseCreditConditions conditions = new JSONResponseGetPurchaseCreditConditions(response);
                EventBus.getDefault().post(new EventGetPurchaseCreditConditions(conditions, null));
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String errorMessage) {
                EventBus.getDefault().post(new EventGetPurchaseCreditConditions(null, errorMessage));
            }
        });
    }

    /**
     * On error, offers retry, which requests the conditions again, or cancel, which closes the
     * activity. On success it sets up the seek bar from the matrix. For rows 10, 20 and 50, min is
     * 10, max is 50, the bar gets max 40 and starts at progress 20. That is an amount of 30, which
     * snaps to the 20 row.
     */
    @Subscribe
    public void onEvent(EventGetPurchaseCreditConditions event) {
        DLog.v(TAG, "onEvent : " + event);

        if (event.getError() != null) {
            //  Show error pop-up
            AlertHelper.showAlertDialog(getContext(), null,
                    event.getError(),
                    null, getString(R.string.button_retry),
                    getString(R.string.button_cancel),
                    (dialog, which) -> fetchCreditConditions(),
                    (dialog, which) -> getActivity().finish());
        } else {
            showContent();
            // *** Min/Max credit details ***
            mCreditMatrix = event.getRes().getCreditMatrix();
            mMinCredited = mCreditMatrix.get(0)[0]; // Get minimum credited
            mMaxCredited = mCreditMatrix.get(mCreditMatrix.size() - 1)[0]; // Get maximum credited
            // Display min/max amount
            mTextViewMin.setText(Helper.formatPrice(mMinCredited));
            mTextViewMax.setText(Helper.formatPrice(mMaxCredited));
            // Calculate interval
            final int pas = mMaxCredited - mMinCredited;
            mSeekBar.setMax(pas); // Set maximum value for seek bar
            mSeekBar.setProgress(pas / 2); // Set current (default) value for seek bar
        }
    }

    /**
     * An empty or null error means the wallet is loaded, and the layout is picked from the wallet
     * tool's card list. Otherwise a retry dialog fetches the wallet again and reposts this event
     * on either outcome, so retries can repeat until one succeeds or the user cancels, which
     * closes the activity.
     */
    @Subscribe
    public void onEvent(EventFetchWalletDone event) {
        if (TextUtils.isEmpty(event.error)) {
            // Update our credit card view
            if (Ralbetia.INSTANCE.getWalletTool().getCreditCards().isEmpty())
                showAddCard();
            else
                showCreditCards();
        } else {
            AlertHelper.showAlertDialog(getActivity(), null,
                    event.error,
                    null,
                    getString(R.string.button_retry),
                    getString(android.R.string.cancel),
                    (dialog, which) -> {
                        Ralbetia.INSTANCE.getWalletTool().getCustomerWallet(RalbetiaApp.appPaymentProvider,
                                (wallet) -> {
                                    EventBus.getDefault().post(new EventFetchWalletDone(null));
                                    return Unit.INSTANCE;
                                },
                                (error, errorCode) -> {
                                    EventBus.getDefault().post(new EventFetchWalletDone(error));
                                    return Unit.INSTANCE;
                                });
                    },
                    (dialog, which) -> {
                        getActivity().finish();
                    });
        }

    }

    //-----------------------------------------------------------------------------------------------------------------
    // Credit business
    //-----------------------------------------------------------------------------------------------------------------

    public void updateUI() {
        // Renders the current mCreditAmount and mPriceToPay, which the seek bar callback sets just
        // before calling this.
        checkSavingAmount(mCreditAmount, mPriceToPay);
        setCreditText();
        mTextViewPriceToPay.setText(Helper.formatPrice(mPriceToPay));

        // Update estimation
        if (mFavoriteTravelPrice != 0f) {
            setEstimatedNumberOfTravel(mCreditAmount);
        }
    }

    private void setCreditText() {
        String creditAmount = Helper.formatPrice(mCreditAmount);
        String priceAmount = Helper.formatPrice(mPriceToPay);

        // Both amounts are formatted once and passed both into the sentence and as the parts to
        // colour, so the coloured parts match the text exactly.
        String purchaseCreditText = getString(R.string.purchase_credit_text, priceAmount, creditAmount);
        SpannableString spannable = Helper.getSpannable(getContext(),
                purchaseCreditText,
                R.color.appThemePrimary,
                creditAmount,
                priceAmount);
        mTextViewCredits.setText(spannable);
    }

    /**
     * Shows the difference only when the credit exceeds the price. For example, credit 50 and
     * price 45 give a saving of 5. INVISIBLE rather than GONE keeps the line's space, so the
     * layout does not shift as the seek bar moves.
     */
    private void checkSavingAmount(float creditAmount, float priceAmountRemoteValue) {
        if (creditAmount > priceAmountRemoteValue) {
            String savingAmount = Helper.formatPrice((creditAmount - priceAmountRemoteValue));
            mTextViewSavingAmount.setVisibility(View.VISIBLE);
            mTextViewSavingAmount.setText(getString(R.string.purchase_credit_saving_text, savingAmount));
        } else {
            mTextViewSavingAmount.setVisibility(View.INVISIBLE);
        }
    }

    public void setEstimatedNumberOfTravel(float seekbarValue) {
        // Adds 0.5 to the credit, divides by the favourite price and truncates toward zero. For
        // example, a credit of 20 at a price of 3 gives 20.5 / 3 = 6.83, which becomes 6.
        String travelEstimatedNumberString = "" + (int) (((seekbarValue + 0.5) / mFavoriteTravelPrice));
        String content = getString(R.string.credits_travel_estimated_number, travelEstimatedNumberString);
        // Make spannable
        int start = content.indexOf(travelEstimatedNumberString);
        int end = start + travelEstimatedNumberString.length();
        SpannableString spannableContent = new SpannableString(content);
        spannableContent.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewTravelEstimatedNumber.setText(spannableContent);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Other
    //-----------------------------------------------------------------------------------------------------------------

    private void initCreditText() {
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Other
    //-----------------------------------------------------------------------------------------------------------------

    @Override
    protected boolean isUsingEventBus() {
        return true;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // SeekBar progress tracker
    //-----------------------------------------------------------------------------------------------------------------

    private class SeekBarCallback implements SeekBar.OnSeekBarChangeListener {

        /**
         * Snaps the bar to the credit matrix. Each row owns the range from halfway back to the
         * previous row up to, but not including, halfway to the next row. The first row measures
         * back from 0, and the last row reaches up to Integer.MAX_VALUE. A value within a row's
         * range only moves the bar onto that row, which calls this method again with an exact
         * match. Only the exact match sets the amounts and refreshes the views.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Seek bar progress is an offset from the smallest credited amount.
            int amountToCredit = mMinCredited + progress;

            // Run through the list to find the nearest credit matrix value
            for (int i = 0; i < mCreditMatrix.size(); i++) {

                int previousCreditMatrixAmount = (i == 0) ? 0 : mCreditMatrix.get(i - 1)[0];
                int currentCreditMatrixAmount = mCreditMatrix.get(i)[0];
                int nextCreditMatrixAmount = (i == mCreditMatrix.size() - 1) ? Integer.MAX_VALUE : mCreditMatrix.get(i + 1)[0];

                // With rows 10, 20 and 50, the 20 row owns 15 up to but not including 35, so an
                // amount of 30 snaps to 20 and an amount of 35 snaps to 50.
                float minAntecedentCreditValue = (float) currentCreditMatrixAmount - (float) (currentCreditMatrixAmount - previousCreditMatrixAmount) / 2f;
                float maxAntecedentCreditValue = (float) currentCreditMatrixAmount + (float) (nextCreditMatrixAmount - currentCreditMatrixAmount) / 2;

                if (amountToCredit == currentCreditMatrixAmount) { // If user add exactly the exact amount
                    mCreditAmount = currentCreditMatrixAmount;
                    mPriceToPay = mCreditMatrix.get(i)[1];
                    updateUI();
                    break;
                } else if (minAntecedentCreditValue <= amountToCredit && amountToCredit < maxAntecedentCreditValue) { // If the added amount is in the range of current credit matrix parent
                    // Setting the progress fires this listener again with the exact row amount,
                    // and that second call goes through the exact-match branch.
                    mSeekBar.setProgress(currentCreditMatrixAmount - mMinCredited);
                    break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Logs the release position as a rounded percentage of the bar. For example, progress
            // 20 of 40 gives ratio 0.5 and logs 50.
            float ratio = (float) seekBar.getProgress() / seekBar.getMax();
            int percent = (int) (ratio * 100f + 0.5);
            PAnalytics.PurchaseCreditScreen.logEvent(null, null, null, PAnalytics.PurchaseCreditScreen.PropertyType.SLIDE, percent);
        }

    }

    private class FetchWalletCallback implements Customer.DoneCallback {

        @Override
        public void done(String errorMessage) {
            EventBus.getDefault().post(new EventFetchWalletDone(errorMessage));
        }

    }

    /**
     * Reacts to spinner choices. The position right after the last card, equal to the card count,
     * opens the add card screen. Any other position becomes the chosen card and is remembered so
     * it can be restored if adding a card is cancelled.
     */
    private class OnItemCardSelected implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            DLog.v(TAG, "onItemSelected : " + position);

            // The position is checked against the wallet tool's current list, so it must match the
            // list the adapter was built from.
            List<PCreditCard> list = Ralbetia.INSTANCE.getWalletTool().getCreditCards();

            if (list.size() == position) {
                // Add a new credit card
                Intent addCardIntent = AddCardActivity.createIntent(getContext());
                startActivityForResult(addCardIntent, RC_ADD_CARD);
            } else {
                // The card switch is tracked only when the position actually changes, not when the
                // same card is chosen again.
                if (mPreviousChosenCardPosition != position)
                    POldAnalytics.getInstance().trackAddCreditsSwitchCard();
                mPreviousChosenCardPosition = position;
                CreditCardsSpinnerAdapter adapter = (CreditCardsSpinnerAdapter) adapterView.getAdapter();
                // The card object comes from the spinner's own adapter at the chosen position.
                mChosenCardToPay = adapter.getCard(position);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

}
