/*
 * Shows a dialog where the user types a promo code, then checks it against the server for one
 * reservation and proposal time. Tapping Apply or the keyboard's Done action runs checkPromoCode,
 * which validates the text, shows a spinner and issues the REST call. The callback posts a success
 * or failure event on the default EventBus, and the matching onEvent handler hides the spinner. On
 * success the reduced price goes to the listener found in onAttach and the dialog closes; on
 * failure the server's message appears as an error on the field.
 */
package com.telvetec.ralbetia.ui.screen.promocode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseCheckPromoCode;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.screen.BaseDialogFragment;
import com.telvetec.ralbetia.ui.screen.payride.PayRideActivity;
import com.telvetec.ralbetia.ui.screen.promocode.event.EventCheckPromoCodeFailed;
import com.telvetec.ralbetia.ui.screen.promocode.event.EventCheckPromoCodeSuccess;
import com.telvetec.ralbetia.utility.PAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PromoCodeDialogFragment extends BaseDialogFragment implements DialogInterface.OnShowListener {

    private static final String TAG = PromoCodeDialogFragment.class.getSimpleName();

    /**
     * Bundle keys for the ids passed to newInstance; onShow reads them back each time the dialog
     * is shown.
     */
    private static final String ARGS_RESERVATION_ID = "args_resa_id";
    private static final String ARGS_PROPOSAL_TIME_ID = "args_proposal-time_id";

    EditText mEditText;
    ProgressBar mProgressBar;
    ImageButton mImageButtonErase;

    /**
     * Filled from the arguments in onShow and sent with every check request.
     */
    private int mReservationId;
    private int mProposalTimeId;
    /**
     * Set in onAttach to either the parent fragment or the host activity, whichever implements the
     * interface first.
     */
    private OnClickPromoCodeListener mListener;
    /**
     * Holds the text that was last submitted, because the success handler runs later and passes
     * this value to the listener.
     */
    private String mPromoCode;

    public interface OnClickPromoCodeListener {

        /**
         * Receives the dialog, the checked code and the price returned by the server; the fragment
         * dismisses itself right after this call.
         */
        void onApplyPromoCode(DialogInterface dialog, String code, float reducedPrice);
    }

    /**
     * The ids go into the arguments bundle, so they survive the framework recreating the fragment.
     */
    public static PromoCodeDialogFragment newInstance(int reservationId, int proposalTimeId) {
        PromoCodeDialogFragment fragment = new PromoCodeDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_RESERVATION_ID, reservationId);
        args.putInt(ARGS_PROPOSAL_TIME_ID, proposalTimeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The callback can come from parent fragment or container activity.
        // Test for parent fragment first.
        if (getParentFragment() instanceof OnClickPromoCodeListener) {
            mListener = (OnClickPromoCodeListener) getParentFragment();

        } else if (context instanceof OnClickPromoCodeListener) {
            mListener = (OnClickPromoCodeListener) context;

        } else {
            // A host that implements neither interface fails at attach time, so every attached
            // instance has a listener.
            throw new ClassCastException("Fragment or activity must implement " + OnClickPromoCodeListener.class.getName());
        }
    }

    @Override
    protected boolean isUsingEventBus() {
        // Returning true marks this fragment as an event bus user for the base class; the check
        // results reach the @Subscribe handlers only through EventBus.
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_dialog_promo_code, null);
        // Binding before the dialog exists fills the view fields that onShow and the listeners
        // use.
        ButterKnife.bind(this, dialogView);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton(R.string.button_apply, null)
                .create();

        // onShow runs once the dialog's buttons exist, which getButton needs.
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mReservationId = getArguments().getInt(ARGS_RESERVATION_ID);
        mProposalTimeId = getArguments().getInt(ARGS_PROPOSAL_TIME_ID);

        // Starts with no spinner and no erase button; onTextChanged shows the erase button once
        // the field has text.
        mProgressBar.setVisibility(View.GONE);
        mImageButtonErase.setVisibility(View.GONE);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done triggers a check; returning false leaves other actions to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkPromoCode();
                    return true;
                }
                return false;
            }
        });

        AlertDialog addCreditDialog = (AlertDialog) getDialog();
        // Replacing the button's click listener keeps the dialog open while the check runs, so it
        // closes only through dismiss on success or a user cancel.
        Button positiveButton = addCreditDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged only when the host is the pay-ride screen, and
                // only for the button; the keyboard Done path never logs it.
                if (getContext() instanceof PayRideActivity) {
                    PAnalytics.PaymentScreen.logEvent(PAnalytics.PaymentScreen.PropertyClick.APPLY_PROMO_CODE, null);
                }
                checkPromoCode();
            }
        });
    }

    /**
     * Switches between a waiting state, with the spinner on, the field disabled and the erase
     * button hidden, and the input state.
     */
    private void showLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mEditText.setEnabled(!loading);
        mImageButtonErase.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    private void checkPromoCode() {
        mPromoCode = mEditText.getText().toString();

        // handle error cases first
        if (TextUtils.isEmpty(mPromoCode)) {
            // An empty field only gets an inline error; no request is made and the spinner stays
            // hidden.
            mEditText.setError(mEditText.getContext().getString(R.string.message_error_emptyField));
            return;
        }

        // valid input - proceed
        showLoading(true);
        // The callback only logs and posts events; the onEvent handlers do all the UI work.
        RalbetiaRestClientRequest.checkPromoCode(mPromoCode, mReservationId, mProposalTimeId,
                new RalbetiaUserRestClientCallback(getActivity()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        PAnalytics.ApiCallback.logEvent(PAnalytics.ApiCallback.PropertyEvent.CHECK_PROMO_CODE, null, null, true);
                        // Wraps the raw JSON so the handler can read the message and the reduced
                        // price from it.
                        JSONResponseCheckPromoCode promoCode = new JSONResponseCheckPromoCode(response);
                        EventBus.getDefault().post(new EventCheckPromoCodeSuccess(promoCode));
                    }

                    @Override
                    public void onFailed(RalbetiaRestErrorCode errorCode, String message) {
                        PAnalytics.ApiCallback.logEvent(PAnalytics.ApiCallback.PropertyEvent.CHECK_PROMO_CODE, null, null, false);
                        EventBus.getDefault().post(new EventCheckPromoCodeFailed(errorCode, message));
                    }
                });
    }

    /**
     * Shows the server's message as a toast when it is non-empty, hands the code and price to the
     * listener, then closes. The listener runs before dismiss, so getDialog still returns the open
     * dialog.
     */
    @Subscribe
    public void onEvent(EventCheckPromoCodeSuccess event) {
        showLoading(false);

        String message = event.response.getMessage();
        float reductedPrice = event.response.getReducedPrice();

        if (!TextUtils.isEmpty(message)) {
            Utils.showToast(getActivity(), message);
        }

        mListener.onApplyPromoCode(getDialog(), mPromoCode, reductedPrice);

        dismiss();
    }

    @Subscribe
    public void onEvent(EventCheckPromoCodeFailed event) {
        showLoading(false);
        // The server's message becomes the field's error, and onTextChanged clears it on the next
        // edit; the error code itself is not used here.
        mEditText.setError(event.error);
    }

    // ******************************************************************
    // Listeners
    // ******************************************************************

    void onTextChanged(CharSequence text) {
        // For example, deleting the last character hides the erase button, and typing one shows it
        // again.
        mImageButtonErase.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
        mEditText.setError(null);
    }

    /**
     * Setting empty text fires the text watcher, which hides the erase button and clears any
     * error.
     */
    void onClickErase() {
        mEditText.setText("");
    }
}
