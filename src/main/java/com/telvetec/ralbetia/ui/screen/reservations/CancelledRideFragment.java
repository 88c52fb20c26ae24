/*
 * Shows one cancelled reservation's pickup time, passenger count, departure and arrival. If the
 * reservation has no feedback yet, it also collects a cancellation reason and an optional comment.
 * onCreate parses the reservation JSON string, taken from saved state or from the hosting
 * RideActivity, and onViewCreated fills the views from it. Reasons are fetched from the server
 * into a spinner. Submitting posts the chosen reason and comment, then passes both to the host
 * through SingleCancelledReservationFragmentListener. A contact button is built from the server
 * contact parameters and is hidden when none is set.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.adapter.ListwithDefaultItemAdapter;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.JSONUserFeedback;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener; onViewCreated registers it on the reason spinner before any
 * adapter is set.
 */
public class CancelledRideFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    private final static String LOG_TAG = PastRideFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores the reservation JSON string; the
     * class-name prefix keeps it distinct from keys written by other classes.
     */
    private final static String KEY_RESERVATION = CancelledRideFragment.class.getName() + ".reservation";

    private TextView mTextViewDateAndHour;
    private TextView mTextViewNumberOfPassengers;
    private TextView mTextViewDeparture;
    private TextView mTextViewArrival;
    private TextView mTextViewCancellationReason;
    private TextView mTextViewComment;
    private TextView mTextViewContactUs;

    private Button mButtonValidate;
    private Button mButtonContactUs;

    private EditText mEditTextComment;

    private LinearLayout mLinearLayoutCancellationReasons;

    private Spinner mSpinner;
    /**
     * Selection state read by commentCancelledReservation. -1 means there has been no selection
     * yet or onNothingSelected fired, null means spinner position 0 was picked, and any other
     * value is the chosen spinner position. It is an Integer rather than an int so that null can
     * mark the position-0 case.
     */
    private Integer mSelectedReasonIndex;

    private JSONReservation mReservation;

    private ProgressDialog mProgressDialog;
    private ListwithDefaultItemAdapter mCancellationReasonsAdapter;

    private SingleCancelledReservationFragmentListener mListener;

    /**
     * Medium date with short time in the default locale, used for the pickup time header.
     */
    private DateFormat mDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    /**
     * These three values are assigned when the fragment object is constructed, so they stay fixed
     * for this instance. getContactMap builds its entries from them.
     */
    private final String mailContact = ParametersManager.INSTANCE.getServerParameters().getContact().getEmail();
    private final String phoneContact = ParametersManager.INSTANCE.getServerParameters().getContact().getPhone();
    private final String urlContact = ParametersManager.INSTANCE.getServerParameters().getContact().getUrl();

    /**
     * Takes no arguments because the reservation is not passed in a Bundle; onCreate reads it from
     * the hosting RideActivity instead.
     */
    public static Fragment newInstance() {
        return new CancelledRideFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String reservationString;
        // After recreation the reservation comes from the saved JSON string. Otherwise the host is
        // cast to RideActivity, so a first creation under any other activity throws a
        // ClassCastException here.
        if (savedInstanceState != null) {
            reservationString = savedInstanceState.getString(KEY_RESERVATION);
        } else {
            reservationString = ((RideActivity) getActivity()).getReservationString();
        }

        mReservation = new JSONReservation(reservationString);

        // Starts at -1, a value for which commentCancelledReservation sends nothing, so pressing
        // validate before the spinner reports a selection is ignored.
        mSelectedReasonIndex = -1;

        POldAnalytics.getInstance().trackCancelledRide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_single_cancelled_reservation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextViewDateAndHour = view.findViewById(R.id.textView_dateAndHour);
        mTextViewNumberOfPassengers = view.findViewById(R.id.textView_numberOfPassengers);
        mTextViewDeparture = view.findViewById(R.id.textView_departure);
        mTextViewArrival = view.findViewById(R.id.textView_arrival);
        mButtonValidate = view.findViewById(io.ralbetia.android_customer_WdwNow.R.id.button_validate);
        mLinearLayoutCancellationReasons = view.findViewById(R.id.linearLayout_cancellationReason);
        mSpinner = view.findViewById(R.id.spinner_cancellationReason);
        mTextViewCancellationReason = view.findViewById(R.id.textView_cancellationReason);
        mSpinner.setOnItemSelectedListener(this);
        mEditTextComment = view.findViewById(R.id.editText_comment);
        mTextViewComment = view.findViewById(R.id.textView_comment);

        mButtonContactUs = view.findViewById(R.id.button_contactRalbetia);
        mTextViewContactUs = view.findViewById(R.id.textView_contactRalbetia);

        String dateAndHour = mDateTimeFormat.format(mReservation.getPickupTime());
        mTextViewDateAndHour.setText(dateAndHour);
        int numberOfPassengers = mReservation.getPassengersNumber();
        // Exactly 1 uses the singular label and any other count, 0 included, uses the plural; for
        // example, 3 yields "3 " followed by the plural string.
        if (numberOfPassengers == 1) {
            mTextViewNumberOfPassengers
                    .setText(numberOfPassengers + " " + getString(R.string.activity_singlePassedReservation_passenger));
        } else {
            mTextViewNumberOfPassengers
                    .setText(numberOfPassengers + " " + getString(R.string.activity_singlePassedReservation_passengers));
        }
        mTextViewDeparture.setText(getString(R.string.activity_singlePassedReservation_departure,
                mReservation.getPickUpNode().getPosition().getAddress()));
        mTextViewArrival.setText(getString(R.string.activity_singlePassedReservation_arrival,
                mReservation.getDestination().getAddress()));

        // Existing feedback puts the screen in read-only mode. Without it, the reason and comment
        // labels are hidden and the reason list is requested, and the reasons container is made
        // visible only once that request succeeds.
        if (mReservation.getUserFeedback() != null) {
            displayUserFeedback(mReservation.getUserFeedback());
        } else {
            mTextViewCancellationReason.setVisibility(View.GONE);
            mTextViewComment.setVisibility(View.GONE);
            getCancellationReasons();
        }

        mButtonValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAnalytics.CanceledRideScreen.logEvent(PAnalytics.CanceledRideScreen.PropertyClick.SEND_FEEDBACK);
                commentCancelledReservation();
            }
        });
        initContactUs();
    }

    /**
     * The contact button and its label are shown only when at least one contact channel yields an
     * entry, and the click handler is attached only in that case.
     */
    private void initContactUs() {
        if (getContactMap().isEmpty()) {
            showContactView(false);
        } else {
            showContactView(true);
            manageOnClickContact();
            mTextViewContactUs.setText(getString(R.string.activity_singlePassedReservation_reportProblem));
        }
    }

    private Intent getIntentMail(String email) {
        return Utils.getIntentEmail(email, null, null);
    }

    private Intent getIntentPhone(String number) {
        return Utils.getIntentDial(getContext(), number);
    }

    private Intent getIntentUrl(String url) {
        return Utils.getIntentBrowser(getActivity(), url);
    }

    /**
     * Rebuilds the map on every call, keyed by localized labels for email, phone and URL. Email
     * and phone need a non-empty value, while the URL entry needs a non-null value and a non-null
     * browser intent. Because this is a HashMap, its iteration order, and so the order shown in
     * the contact dialog, is not tied to insertion order.
     */
    private HashMap<String, Intent> getContactMap() {
        HashMap<String, Intent> contactMenuMap = new HashMap<>();
        if (mailContact != null && !mailContact.isEmpty()) {
            getIntentMail(mailContact);
            contactMenuMap.put(getString(R.string.contact_email), getIntentMail(mailContact));
        }
        if (phoneContact != null && !phoneContact.isEmpty()) {
            getIntentPhone(phoneContact);
            contactMenuMap.put(getString(R.string.contact_phone), getIntentPhone(phoneContact));
        }
        if (urlContact != null && getIntentUrl(urlContact) != null) {
            contactMenuMap.put(getString(R.string.contact_url), getIntentUrl(urlContact));
        }
        return contactMenuMap;
    }

    private void showContactView(boolean isVisible) {
        if (isVisible) {
            mTextViewContactUs.setVisibility(View.VISIBLE);
            mButtonContactUs.setVisibility(View.VISIBLE);
        } else {
            mButtonContactUs.setVisibility(View.GONE);
            mTextViewContactUs.setVisibility(View.GONE);
        }
    }

    /**
     * With two or more channels, a single-choice dialog lists their labels and Confirm starts the
     * chosen intent; with one channel, its intent starts right away.
     */
    private void manageOnClickContact() {
        mButtonContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAnalytics.AboutScreen.logEvent(PAnalytics.AboutScreen.PropertyClick.CONTACT);

                final CharSequence[] contactMode = getContactList();
                // A one-element array lets the anonymous dialog listeners record the chosen label.
                // It stays null if Confirm is pressed without a choice, and then getAction finds
                // no match and nothing is started.
                final String[] selectedItem = new String[1];
                if (getContactMap().size() > 1) {
                    new androidx.appcompat.app.AlertDialog.Builder(getContext())
                            .setTitle(R.string.contact_title)
                            .setSingleChoiceItems(contactMode, -1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    selectedItem[0] = contactMode[item].toString();
                                }
                            })
                            .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent action = getAction(selectedItem[0]);
                                    if (action != null) {
                                        startActivity(action);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.button_cancel, null).show();
                } else {
                    // Reached with exactly one entry, since the button is shown only for a
                    // non-empty map, so index 0 is that entry's label and it maps back to its
                    // intent.
                    startActivity(getContactMap().get(contactMode[0].toString()));
                }
            }
        });
    }

    /**
     * Linear search of a freshly built map by label; returns null when the key is null or absent,
     * which the caller treats as no action.
     */
    private Intent getAction(String key) {
        for (Map.Entry<String, Intent> entry : getContactMap().entrySet()) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the labels in the map's iteration order; the dialog's item index refers to this
     * array, which is how contactMode[item] recovers the label.
     */
    private CharSequence[] getContactList() {
        List<String> itemsList = new ArrayList<>();
        for (Map.Entry<String, Intent> entry : getContactMap().entrySet()) {
            itemsList.add(entry.getKey());
        }
        return itemsList.toArray(new CharSequence[itemsList.size()]);
    }

    /**
     * Fails fast when the host does not implement the listener, because
     * commentCancelledReservation calls it after a successful post.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (SingleCancelledReservationFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + "Activity must implement SingleCancelledReservationFragmentListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the reservation's string form, which onCreate parses back with the JSONReservation
        // constructor.
        outState.putString(KEY_RESERVATION, mReservation.toString());
    }

    /**
     * Requests the server's reason list. On success it fills the spinner, shows the reason
     * container and wires the comment field; on failure it may schedule a retry.
     */
    private void getCancellationReasons() {
        RalbetiaRestClientRequest.getCancellationReasons(new RalbetiaUserRestClientCallback(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                // Each element of the cancellation_reasons array is cast to String and, in server
                // order, becomes a spinner entry through ListwithDefaultItemAdapter.
                JSONArray cancellationReasonsJSONArray = JSONUtils.getJSONArray(response, "cancellation_reasons");

                ArrayList<String> cancellationReasons = new ArrayList<>();
                for (int i = 0; i < cancellationReasonsJSONArray.length(); i++) {
                    String cancellationReason = (String) JSONUtils.getObject(cancellationReasonsJSONArray, i);
                    cancellationReasons.add(cancellationReason);
                }

                mCancellationReasonsAdapter = new ListwithDefaultItemAdapter(cancellationReasons, getActivity());

                mSpinner.setAdapter(mCancellationReasonsAdapter);

                mLinearLayoutCancellationReasons.setVisibility(View.VISIBLE);

                // Turning off horizontal scrolling and setting three lines makes the comment field
                // wrap over several lines instead of running as one long line.
                mEditTextComment.setHorizontallyScrolling(false);
                mEditTextComment.setLines(3);
                mEditTextComment.setOnEditorActionListener(
                        new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // The keyboard's Send action submits just like the validate
                                // button. Returning true marks the action handled, and other
                                // actions fall through to default handling.
                                if (actionId == EditorInfo.IME_ACTION_SEND) {
                                    commentCancelledReservation();
                                    return true;
                                }

                                return false;
                            }
                        });
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String error) {
                // On any error except an already cancelled reservation, the request is issued
                // again after a delay, as long as the screen still shows.
                if (!errorCode.equals(RalbetiaRestErrorCode.ALREADY_CANCELED_RESERVATION) && getView() != null) {
                    // Posting on the fragment's view runs the retry on the main thread after 15000
                    // ms, that is 15 seconds.
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the view may be destroyed during the delay.
                            // Each failed retry schedules the next one, so retries go on until a
                            // success, an already-cancelled error or the view is gone.
                            if (getView() != null) {
                                getCancellationReasons();
                            }
                        }
                    }, 15000L);
                }
            }
        });
    }

    /**
     * Validates the selection, then posts the reason and comment for this reservation's id,
     * showing a loading dialog until the server answers.
     */
    private void commentCancelledReservation() {
        if (mSelectedReasonIndex == null) {
            AlertHelper.showAlertDialog(getActivity(), getString(R.string.message_error_emptyField));
        } else if (mSelectedReasonIndex >= 0) {
            String comment = "";
            // The free comment is only sent with the last reason of the list
            if (mSelectedReasonIndex == mCancellationReasonsAdapter.getCount() - 1) {
                comment = mEditTextComment.getText().toString();
            }
            // Shown before the request and dismissed in both callbacks below while the fragment is
            // still added.
            mProgressDialog = AlertHelper.showLoading(getActivity());

            // Indexes the adapter with the spinner position directly, so the value sent is the
            // entry displayed at that position.
            final String cancellationReason = (String) mCancellationReasonsAdapter.getItem(mSelectedReasonIndex);

            // A final copy is needed because comment is reassigned above and the anonymous
            // callback can capture only effectively final locals. It holds "" unless the last
            // reason was chosen.
            final String finalComment = comment;
            RalbetiaRestClientRequest.commentCancelledReservation(mReservation.getId(), cancellationReason, comment,
                    new RalbetiaUserRestClientCallback(getActivity()) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The response can arrive after the fragment is detached, when
                            // getString would throw, so the callback then returns at once.
                            if (!isAdded()) {
                                return;
                            }
                            mProgressDialog.dismiss();

                            Utils.showToast(getActivity(), getString(R.string.activity_singleCanceledReservation_thankYou));

                            // The host receives the same reason and comment that were sent, after
                            // the thank-you toast is shown.
                            mListener.onCancelledReservationCommentAdded(cancellationReason, finalComment);
                        }

                        @Override
                        public void onFailed(RalbetiaRestErrorCode errorCode, String error) {
                            if (!isAdded()) {
                                return;
                            }
                            mProgressDialog.dismiss();

                            // The server's error text is shown as given, and the selection is kept
                            // so the user can submit again.
                            AlertUtils.showAlertDialog(getActivity(), error);
                        }
                    });
        }
    }

    /**
     * Position 0 clears the choice to null, so a submit shows the empty-field alert, and it leaves
     * the comment field's visibility unchanged. Any other position is stored, and only the last
     * position shows the comment field. With an adapter of 5 entries, position 4 shows it and
     * positions 1 to 3 hide it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            mSelectedReasonIndex = null;
        } else {
            mSelectedReasonIndex = position;
            if (mSelectedReasonIndex == mCancellationReasonsAdapter.getCount() - 1) {
                mEditTextComment.setVisibility(View.VISIBLE);
            } else {
                mEditTextComment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets to -1, so a submit is ignored, and hides the comment field.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        mSelectedReasonIndex = -1;

        mEditTextComment.setVisibility(View.GONE);
    }

    /**
     * Hides the inputs and shows the stored reason. The stored comment is shown only when
     * non-empty, and a null comment is set as "" so the label never receives null.
     */
    private void displayUserFeedback(JSONUserFeedback jsonUserFeedback) {
        mSpinner.setVisibility(View.GONE);
        mEditTextComment.setVisibility(View.GONE);
        mButtonValidate.setVisibility(View.GONE);

        mTextViewCancellationReason.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(jsonUserFeedback.getComment())) {
            mTextViewComment.setVisibility(View.VISIBLE);
        }

        mTextViewCancellationReason.setText(jsonUserFeedback.getCancellationReason());
        String comment = jsonUserFeedback.getComment();
        if (comment == null) {
            comment = "";
        }
        mTextViewComment.setText(comment);
        // Lets a long comment scroll inside its TextView.
        mTextViewComment.setMovementMethod(new ScrollingMovementMethod());

        // The container that getCancellationReasons reveals also holds these read-only labels, so
        // it is shown here too.
        mLinearLayoutCancellationReasons.setVisibility(View.VISIBLE);

    }

    /**
     * Implemented by the hosting activity and called once per successful submission with the
     * reason text and the comment, which is "" unless the last reason was chosen.
     */
    public interface SingleCancelledReservationFragmentListener {
        void onCancelledReservationCommentAdded(String reason, String comment);
    }

}
