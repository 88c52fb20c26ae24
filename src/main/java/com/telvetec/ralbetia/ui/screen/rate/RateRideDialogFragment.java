/*
 * Presents a non-cancelable dialog for rating the driver and the ride of one past reservation,
 * with an optional comment, and reports the end of the flow to a host callback. newInstance packs
 * the reservation as a JSON string and the analytics origin as an enum ordinal into the arguments.
 * onAttach resolves the host callback, onCreateDialog rebuilds state from the arguments and fills
 * the views, and onShow installs the button handlers. Those handlers log analytics and delegate to
 * LocalInternalRideCallback, which checks the ratings, sends them to the server and may chain into
 * a rate-the-app prompt.
 */
package com.telvetec.ralbetia.ui.screen.rate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseRatePastReservation;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.screen.BaseDialogFragment;
import com.telvetec.ralbetia.ui.widget.MaxLengthEditText;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;
import com.telvetec.ralbetia.utility.SharedPrefs;

import io.ralbetia.models.backend.parameters.PServerParameters;

import java.text.DateFormat;

import org.json.JSONObject;

public class RateRideDialogFragment extends BaseDialogFragment implements DialogInterface.OnShowListener {

    private static final String TAG = RateRideDialogFragment.class.getSimpleName();

    private static final String ARGS_RESERVATION = "args-resa";
    private static final String ARGS_ANALYTICS_FROM = "args_analytics_from";

    // bound by RateRideDialogFragment$$ViewBinder
    TextView mTextViewTime;
    TextView mTextViewDate;
    TextView mTextViewPrice;
    TextView mTextViewRateDriver;
    TextView mTextViewRateRide;
    RatingBar mRatingBarDriver;
    RatingBar mRatingBarRide;
    MaxLengthEditText mEditText;

    /**
     * Hold the last nonzero value of each rating bar; they stay 0 until the user moves a bar, and
     * onRate rejects a 0 for any rating the server enables.
     */
    public float mRatingDriver;
    public float mRatingRide;
    /**
     * Rebuilt in onCreateDialog from the JSON string stored by newInstance, not kept from the
     * object passed in.
     */
    private JSONReservation mReservation;
    /**
     * Restored by indexing PropertyFrom.values() with the stored ordinal, so the constant order
     * must match between storing and reading.
     */
    private PAnalytics.CustomPopup.PropertyFrom mAnalyticFrom;
    private RateRideCallback mCallback;
    private InternalRideCallback mListener;
    /**
     * Both formats use the default locale at construction; they render the same pickup time as a
     * short time and a medium date.
     */
    private DateFormat timeDateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private DateFormat dateFormatMedium = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * The reservation must be non-null because its toString() is stored as the argument string
     * that onCreateDialog parses back.
     */
    public static RateRideDialogFragment newInstance(final JSONReservation reservation, PAnalytics.CustomPopup.PropertyFrom from) {
        final RateRideDialogFragment dialogFragment = new RateRideDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_RESERVATION, reservation.toString());
        args.putInt(ARGS_ANALYTICS_FROM, from.ordinal());
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * The parent fragment wins over the hosting context when both implement RateRideCallback; if
     * neither does, attaching throws, so mCallback is never null once attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = new LocalInternalRideCallback();
        if (getParentFragment() instanceof RateRideCallback) {
            mCallback = (RateRideCallback) getParentFragment();
        } else if (context instanceof RateRideCallback) {
            mCallback = (RateRideCallback) context;
        } else {
            throw new ClassCastException("Fragment or activity must implement " + RateRideCallback.class.getName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must have been set by newInstance; without them getArguments() returns null
        // and this call fails.
        mReservation = new JSONReservation(getArguments().getString(ARGS_RESERVATION));
        mAnalyticFrom = PAnalytics.CustomPopup.PropertyFrom.values()[getArguments().getInt(ARGS_ANALYTICS_FROM)];
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_dialog_rate_current_ride, null);
        // Must precede initViews, which uses the bound fields.
        ButterKnife.bind(this, view);
        initViews(context);
        // Both buttons get null listeners here; onShow later replaces their click handlers, so
        // taps no longer close the dialog by themselves and closing is left to onRate and
        // onIgnore.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.user_feedback_button_send, null)
                .setNegativeButton(R.string.user_feedback_button_skip, null)
                .create();
        dialog.setOnShowListener(this);
        dialog.show();
        // Resize mode lets the window shrink when the keyboard opens for the comment field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    /**
     * The price is shown only when payments are enabled for the current territory. Each rating
     * label and bar is hidden when the server feedback parameters disable that rating, and the
     * date and time are inserted into their resource strings.
     */
    private void initViews(Context context) {
        boolean isPaymentEnable = ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures().isEnable();
        if (isPaymentEnable) {
            mTextViewPrice.setText(Helper.formatPrice(mReservation.getPayment().getAmount()));
        } else {
            mTextViewPrice.setVisibility(View.GONE);
        }
        PServerParameters.Feedback feedbackParams = ParametersManager.INSTANCE.getServerParameters().getFeedback();
        mTextViewRateDriver.setVisibility(feedbackParams.getRateDriver().isEnable() ? View.VISIBLE : View.GONE);
        mRatingBarDriver.setVisibility(feedbackParams.getRateDriver().isEnable() ? View.VISIBLE : View.GONE);
        mTextViewRateRide.setVisibility(feedbackParams.getRateRide().isEnable() ? View.VISIBLE : View.GONE);
        mRatingBarRide.setVisibility(feedbackParams.getRateRide().isEnable() ? View.VISIBLE : View.GONE);
        mTextViewDate.setText(context.getString(R.string.alert_dialog_rate_current_ride_date, dateFormatMedium.format(mReservation.getPickupTime())));
        mTextViewTime.setText(context.getString(R.string.alert_dialog_rate_current_ride_time, timeDateFormat.format(mReservation.getPickupTime())));
        mTextViewDate.setTypeface(null, Typeface.BOLD);
        mTextViewTime.setTypeface(null, Typeface.BOLD);
        mTextViewRateDriver.setTypeface(null, Typeface.BOLD);
        mTextViewRateRide.setTypeface(null, Typeface.BOLD);
        mTextViewPrice.setTypeface(null, Typeface.BOLD);

        // Setting 1 from inside the listener fires it again with 1, so a drag to 0 ends with the
        // bar at 1 and mRatingDriver at 1; 0 is never stored.
        mRatingBarDriver.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // when passing at 0 i want back to 1
                if (rating == 0f) {
                    ratingBar.setRating(1f);
                    return;
                }
                mRatingDriver = rating;
            }
        });
        mRatingBarRide.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // when passing at 0 i want back to 1
                if (rating == 0f) {
                    ratingBar.setRating(1f);
                    return;
                }
                mRatingRide = rating;
            }
        });
    }

    /**
     * getDialog() can be null if the dialog is already gone, in which case nothing is counted or
     * wired.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        // Counts each display; onSuccess compares this count with 3 before offering the rate-app
        // prompt.
        SharedPrefs.getInstance().incrementRateRideAppearance();
        POldAnalytics.getInstance().trackRideFeedback();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CONFIRM,
                        mAnalyticFrom, PAnalytics.CustomPopup.PropertyType.RIDE_FEEDBACK);
                POldAnalytics.getInstance().trackRideFeedbackClickSend();
                // Passes the current field values; the comment comes from the edit text at click
                // time.
                mListener.onRate(dialog, mReservation.getId(), mRatingDriver, mRatingRide, mEditText.getComment());
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAnalytics.CustomPopup.logEvent(PAnalytics.CustomPopup.PropertyClick.CANCEL,
                        mAnalyticFrom, PAnalytics.CustomPopup.PropertyType.RIDE_FEEDBACK);
                POldAnalytics.getInstance().trackRideFeedbackClickIgnore();
                mListener.onIgnore(dialog, mReservation.getId());
            }
        });
    }

    /**
     * Runs the two outcomes of the dialog. onRate sends the ratings to the server and reports back
     * once the request ends or the rate-app prompt is answered, while onIgnore reports back at
     * once.
     */
    private class LocalInternalRideCallback implements InternalRideCallback {

        private ProgressDialog mLoading;

        @Override
        public void onRate(final DialogInterface dialogInterface, final int reservationId,
                           float ratingDriver, float ratingRide, String comment) {
            // Blocks sending while any enabled rating is still 0; for example, with driver rating
            // enabled and only the ride bar moved, ratingDriver is 0, a toast appears and the
            // dialog stays open.
            if ((ParametersManager.INSTANCE.getServerParameters().getFeedback().getRateDriver().isEnable()
                    && ratingDriver == 0) ||
                    (ParametersManager.INSTANCE.getServerParameters().getFeedback().getRateRide().isEnable()
                    && ratingRide == 0)) {
                Utils.showToast(
                        getContext(),
                        getString(R.string.current_ride_rate_empty_field, RalbetiaApp.getWordingBus()));
                return;
            }

            // The fragment is dismissed before the request, so the later callbacks rely on the
            // loading dialog's context rather than the fragment's.
            dismiss();
            mLoading = AlertHelper.showLoading(getContext());

            PServerParameters.Feedback feedbackParams = ParametersManager.INSTANCE.getServerParameters().getFeedback();

            // Disabled ratings are sent as null; enabled ones are cast from float to int, which
            // truncates, so 3.5 becomes 3.
            RalbetiaRestClientRequest.ratePastReservation(
                    mReservation.getId(),
                    feedbackParams.getRateDriver().isEnable() ? (int) mRatingDriver : null,
                    feedbackParams.getRateRide().isEnable() ? (int) mRatingRide : null,
                    mEditText.getComment(),
                    new RalbetiaUserRestClientCallback(getActivity()) {

                        @Override
                        public void onSuccess(final JSONObject data) {
                            mLoading.dismiss();
                            JSONResponseRatePastReservation res = new JSONResponseRatePastReservation(data);

                            // ask to rate the app once the rating popup has been shown at least 3 times
                            if (res.isToRateApp() && !SharedPrefs.getInstance().doesUserHitRateAppLater() && SharedPrefs.getInstance().rateRideAppearance() >= 3) {
                                showRateAppPopup();
                            } else {
                                // Without a prompt, the server message is shown and the host is
                                // notified right away.
                                Utils.showToast(mLoading.getContext(), res.getMessage());
                                mCallback.onRatingDone();
                            }
                        }

                        // On failure the loading dialog is closed, the error text shown and the
                        // host still notified, so the caller moves on either way.
                        @Override
                        public void onFailed(final RalbetiaRestErrorCode code, final String errorMessage) {
                            mLoading.dismiss();
                            Utils.showToast(mLoading.getContext(), errorMessage);
                            mCallback.onRatingDone();
                        }

                        // Both listeners notify the host. The first also opens the store page for
                        // this app's package, and the second records the "later" choice that stops
                        // the check in onSuccess from prompting again.
                        private void showRateAppPopup() {
                            final Context context = mLoading.getContext();
                            AlertHelper.showAlertRateApp(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCallback.onRatingDone();
                                    String packageName = context.getPackageName();
                                    Utils.startIntentStore(context, packageName);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPrefs.getInstance().saveUserHitsRateAppLater();
                                    mCallback.onRatingDone();
                                }
                            });
                        }
                    }
            );
        }

        /**
         * Skipping records the ignore for this reservation through the current Customer, then
         * closes the dialog and notifies the host without sending a rating.
         */
        @Override
        public void onIgnore(final DialogInterface dialogInterface, final int reservationId) {
            Customer.getCurrentUser().ignoreRideRate(reservationId);
            dismiss();
            mCallback.onRatingDone();
        }
    }

    /**
     * Implemented by the parent fragment or activity; called once the rating flow ends, whether
     * the rating was sent, failed or skipped.
     */
    public interface RateRideCallback {
        void onRatingDone();
    }

    /**
     * Private contract between the button handlers in onShow and LocalInternalRideCallback.
     */
    private interface InternalRideCallback {
        void onRate(DialogInterface dialogInterface, int reservationId, float ratingDriver, float ratingRide, String comment);

        void onIgnore(DialogInterface dialogInterface, int reservationId);
    }
}
