/*
 * Shows a dialog asking why a reservation was cancelled, and sends the chosen reason and an
 * optional comment to the server. The reservation travels as a JSON string in the fragment
 * arguments and is parsed again when the dialog is built. The dialog fills in the trip details,
 * then fetches the list of reasons while a progress bar shows. Button listeners are replaced in
 * onShow, so sending keeps the dialog open until a reason is present and the server answers.
 * Skipping, or a successful send, dismisses the dialog and tells the host activity through its
 * Callback.
 */
package com.telvetec.ralbetia.ui.screen.cancelationreason;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.adapter.ListwithDefaultItemAdapter;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetCancelationReasons;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.screen.BaseDialogFragment;
import com.telvetec.ralbetia.ui.widget.MaxLengthEditText;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class CancelationReasonDialogFragment extends BaseDialogFragment implements DialogInterface.OnShowListener {

    private final static String TAG = CancelationReasonDialogFragment.class.getSimpleName();

    private static final String ARGS_JSON_RESERVATION = "args-json_reservation";

    public interface Callback {
        public void onCancelationReasonDone();
    }

    public static CancelationReasonDialogFragment newInstance(JSONReservation reservation) {
        CancelationReasonDialogFragment fragment = new CancelationReasonDialogFragment();
        Bundle args = new Bundle();
        // Stored as a string so the reservation survives fragment recreation through the arguments
        // bundle.
        args.putString(ARGS_JSON_RESERVATION, reservation.toString());
        fragment.setArguments(args);
        return fragment;
    }

    private Callback mCallback;
    private JSONReservation mReservation;
    /**
     * Null means no reason has been chosen, which blocks sending. It is set from the spinner, or
     * to a fixed text when loading the reasons fails.
     */
    private String mCancelationReason;
    private ProgressDialog mProgressDialog;
    /**
     * Filled from the server response; spinner positions index this list directly.
     */
    public List<String> mCancelationReasons;
    private int mCancelationReasonPosition;

    TextView mTextViewTitle;
    TextView mTextViewDate;
    TextView mTextViewNumberOfPassengers;
    TextView mTextViewDeparture;
    TextView mTextViewArrival;
    Spinner mSpinner;
    ProgressBar mProgressBar;
    MaxLengthEditText mEditText;
    TextView mTextViewReason;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callback, or this cast throws ClassCastException.
        mCallback = (Callback) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mReservation = new JSONReservation(getArguments().getString(ARGS_JSON_RESERVATION));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_custom_dialog_cancelation_reason, null);
        // The fields must be bound before any of the text views below are touched.
        ButterKnife.bind(this, view);

        mTextViewTitle.setTypeface(null, Typeface.BOLD);
        mTextViewReason.setTypeface(null, Typeface.BOLD);

        // Formats as a medium date with a short time, in the device locale.
        DateFormat formatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
        mTextViewDate.setText(formatter.format(mReservation.getPickupTime()));

        int number = mReservation.getPassengersNumber();
        // The count both picks the plural form and fills its placeholder, e.g. 1 gives the
        // singular string containing "1".
        String passengersStr = getResources().getQuantityString(R.plurals.numberOfPassengers,
                number, number);
        mTextViewNumberOfPassengers.setText(passengersStr);

        mTextViewDeparture.setText(getString(R.string.activity_singlePassedReservation_departure, mReservation.getDeparture().getAddress()));
        mTextViewArrival.setText(getString(R.string.activity_singlePassedReservation_arrival, mReservation.getDestination().getAddress()));

        // The request starts before the dialog exists; its result only toggles views that were
        // already bound above.
        loadCancelation();

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setNegativeButton(R.string.user_feedback_button_skip, null)
                .setPositiveButton(R.string.user_feedback_button_send, null)
                .create();
        // The buttons get null listeners above because a builder listener would dismiss the dialog
        // on every click. The real handlers are attached in onShow, once getButton can return the
        // buttons.
        dialog.setOnShowListener(this);

        return dialog;
    }

    public void loadCancelation() {
        showLoadingReasons();

        RalbetiaRestClientRequest.getCancellationReasons(new RalbetiaUserRestClientCallback(getActivity()) {
            @Override
            public void onSuccess(JSONObject responseBody) {
                JSONResponseGetCancelationReasons response = new JSONResponseGetCancelationReasons(responseBody);
                mCancelationReasons = response.getReasons();
                showReasons();
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String failureMessage) {
                Utils.showToast(getActivity(), failureMessage);
                // The fixed text is posted as the reason, so the user can still send a comment
                // after the failure.
                mCancelationReason = "get-cancellation-reasons request failed"; // to allow user to continue
                // Shows the free-text field instead of the spinner in this case.
                showLoadingReasonsFailed();
            }
        });
    }

    private void showLoadingReasons() {
        mProgressBar.setVisibility(View.VISIBLE);
        mSpinner.setVisibility(View.GONE);
        mEditText.setVisibility(View.GONE);
    }

    private void showReasons() {
        mProgressBar.setVisibility(View.GONE);
        ListwithDefaultItemAdapter adapter = new ListwithDefaultItemAdapter(mCancelationReasons, getActivity());
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new OnReasonSelected());
        mSpinner.setVisibility(View.VISIBLE);
    }

    private void showLoadingReasonsFailed() {
        mProgressBar.setVisibility(View.GONE);
        mSpinner.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        POldAnalytics.getInstance().trackCancelledRidePopup();

        final AlertDialog thisDialog = (AlertDialog) dialog;
        thisDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty choice shows an error and keeps the dialog open.
                if (mCancelationReason == null) {
                    AlertHelper.showAlertDialog(getActivity(), getString(R.string.message_error_emptyField));
                    return;
                }
                PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CONFIRM,
                        PAnalytics.CustomPopup.PropertyFrom.COMING_RIDE,
                        PAnalytics.CustomPopup.PropertyType.CANCELED_RIDE_FEEDBACK);
                mProgressDialog = AlertHelper.showLoading(getActivity());

                // The comment is read whether or not the field is visible, and whatever text it
                // holds is sent.
                String comment = mEditText.getComment();

                // Completion is handled in CommentCancelledCallback, which closes the progress
                // dialog.
                RalbetiaRestClientRequest.commentCancelledReservation(mReservation.getId(),
                        mCancelationReason, comment, new CommentCancelledCallback(getActivity()));
            }
        });

        thisDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CANCEL,
                        PAnalytics.CustomPopup.PropertyFrom.COMING_RIDE,
                        PAnalytics.CustomPopup.PropertyType.CANCELED_RIDE_FEEDBACK);
                POldAnalytics.getInstance().trackCancelledRideSkipBtn();
                // Dismisses first, then tells the host that the flow is done.
                dismiss();
                mCallback.onCancelationReasonDone();
            }
        });
    }

    private class OnReasonSelected implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View v, int position, long l) {
            // Position 0 counts as no choice and clears the reason. Any other position takes the
            // list entry at the same index.
            if (position == 0)
                mCancelationReason = null;
            else
                mCancelationReason = mCancelationReasons.get(position);
            // Only the last reason shows the comment field, e.g. position 4 when there are five
            // reasons.
            mEditText.setVisibility(
                    position == mCancelationReasons.size() - 1 ?
                            View.VISIBLE :
                            View.GONE);
        }

        /**
         * Leaves the previously chosen reason in place.
         */
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Runs on the server's answer to the comment request. The reference kept by the base callback
     * may no longer hold the activity, so each use checks it first.
     */
    private class CommentCancelledCallback extends RalbetiaUserRestClientCallback {

        public CommentCancelledCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(JSONObject responseBody) {
            mProgressDialog.dismiss();
            String message = JSONUtils.getString(responseBody, "message", null);
            // Shows a toast only when the response carries a non-empty message.
            if (!TextUtils.isEmpty(message) && mWeakReference.get() != null)
                Utils.showToast(mWeakReference.get(), message);
            dismiss();
            mCallback.onCancelationReasonDone();
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode errorCode, String failureMessage) {
            // On failure the dialog stays open, so the user can send again or skip.
            mProgressDialog.dismiss();
            if (mWeakReference.get() != null)
                AlertHelper.showAlertDialog(mWeakReference.get(), failureMessage);
        }
    }
}
