/*
 * Shows ride propositions for several dates, with one collapsible view holder per date, and lets
 * the user pick one proposition per reservation before moving on to payment. The intent carries a
 * map from each date to either a JSON response string or the Exception that its request raised.
 * onCreate sorts that map by date into sortedMap, and initializeViews fills the address header
 * from the first successful response and builds the holders. Clicks on propositions come back
 * through onRideClick, which updates the header look and selectedDatesMap. onClickPay passes that
 * map to RideDetailsActivity, and an OK result from there is handed back to the caller.
 */
package com.telvetec.ralbetia.ui.screen.rideresults;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetRides;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.ui.screen.ridedetails.RideDetailsActivity;
import com.telvetec.ralbetia.ui.screen.searchride.MultiDateHeaderVH;
import com.telvetec.ralbetia.ui.screen.searchride.RideResultViewHolder;
import com.telvetec.ralbetia.ui.widget.PriceView;
import com.telvetec.ralbetia.ui.widget.RideView;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.TutorialManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RideResultsActivity extends BaseActivity implements RideResultViewHolder.Callback {

    /**
     * createIntent writes the date-to-response map under this key and onCreate reads it back.
     */
    private static final String EXTRA_RIDE_PROPOSITIONS = "extra_ride_propositions";
    /**
     * Matched in onActivityResult, so only a result from the details screen can close this one.
     */
    private static final int REQUEST_CODE_RIDE_DETAILS = 1;

    private static final String TAG = RideResultsActivity.class.getSimpleName();

    // views are bound by RideResultsActivity$$ViewBinder
    Toolbar toolbar;

    ImageView mImageViewPickup;

    ImageView mImageViewDropoff;

    TextView mTextViewPickUpAddress;

    TextView mTextViewDropOffAddress;

    RideView mRideView;

    PriceView mTextViewPrice;

    TextView mButtonPay;

    LinearLayout mLinearLayoutBlockPayment;

    LinearLayout mDateContainer;

    /**
     * Maps the string form of a reservation info to the string form of the proposition chosen for
     * it; its size is the number of choices sent to the payment step.
     */
    private HashMap<String, String> selectedDatesMap;
    /**
     * Holds the same entries as the intent's map, in ascending date order, so the holders and the
     * address source both follow date order.
     */
    private TreeMap<Date, Object> sortedMap;

    /**
     * Holds only the dates whose request succeeded, in date order; positions here are the indices
     * logged to analytics and used to find the next date to open.
     */
    List<RideResultViewHolder> mViewHolders;

    /**
     * The map travels as a Serializable extra, so every key and value must be serializable; values
     * are expected to be response strings or Exceptions.
     */
    public static Intent createIntent(Context context, HashMap<Date, Object> propositions) {
        Intent intent = new Intent(context, RideResultsActivity.class);
        intent.putExtra(EXTRA_RIDE_PROPOSITIONS, propositions);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ride_results);

        // Binding must come after setContentView so the views exist, and before
        // setSupportActionBar, which needs the bound toolbar.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra is required: if the map is missing, the TreeMap constructor throws
        // NullPointerException.
        HashMap<Date, Object> propositions = (HashMap<Date, Object>) getIntent().getSerializableExtra(EXTRA_RIDE_PROPOSITIONS);
        sortedMap = new TreeMap<Date, Object>(propositions);

        initializeViews();
    }

    private void initializeViews() {

        // set price container visibility
        boolean showPrice = ParametersManager.INSTANCE.getCurrentTerritoryParams()
                .getPaymentFeatures().getCreditCard().isEnable();

        // When credit-card payment is disabled for the current territory, the price is hidden and
        // the button shows the alternative label instead of the go-to-payment text.
        if (!showPrice) {
            mTextViewPrice.setVisibility(View.GONE);
        }
        mButtonPay.setText(showPrice ? R.string.ride_details_btn_go_to_payment :
                R.string.pay_ride_btn_pay_when_free);

        // Each call parses the earliest successful response again; it returns null when every date
        // failed, and then the address fields are left unset.
        if (getAddressFromJson() != null) {
            mTextViewPickUpAddress.setText(getAddressFromJson().getPickUp().getName());
            mTextViewDropOffAddress.setText(getAddressFromJson().getDropOff().getName());
        }

        mRideView.initWalkTimes(getAddressFromJson());

        setContainerWithDates();
        // Created after the holders are built; it only has to exist before a proposition click or
        // a pay click, and both come after onCreate returns.
        selectedDatesMap = new HashMap<>();
    }

    private void setContainerWithDates() {

        mViewHolders = new ArrayList<>();

        for (Map.Entry<Date, Object> entry : sortedMap.entrySet()) {
            Date key = entry.getKey();

            Object value = entry.getValue();
            // create view holder for the current date
            RideResultViewHolder viewHolder = new RideResultViewHolder(RalbetiaSDK.getContext(), mDateContainer, this);

            // A failed date still gets a holder that shows the error, but it is left out of
            // mViewHolders, so it gets no header toggle and no index. For example, dates D1 ok, D2
            // failed and D3 ok give mViewHolders [D1, D3], with D3 at index 1. Any value that is
            // not an Exception is cast to String below, so any other type throws
            // ClassCastException.
            if (value instanceof Exception) {
                String errorMessage = ((Exception) value).getMessage();
                viewHolder.populateError(errorMessage, key);
                continue;
            } else {
                // populate rides for this date

                String jsonResponseGetRide = (String) value;

                JSONResponseGetRides responseGetRides = new JSONResponseGetRides(jsonResponseGetRide);
                JSONReservationInfo info = responseGetRides.getReservationInfo();

                // populate date's header RidepropositionVH
                viewHolder.populateMultiDatePropositions(info, key);

                //keep a list a viewHolder
                mViewHolders.add(viewHolder);
            }
        }

        setBehaviorOnHeaderVH(mViewHolders);
    }

    private JSONReservationInfo getAddressFromJson() {

        // Because sortedMap is ascending, this returns the reservation info of the earliest date
        // that succeeded, or null if all of them failed.
        for (Map.Entry<Date, Object> entry : sortedMap.entrySet()) {

            Object value = entry.getValue();
            if (value instanceof Exception) {
                continue;
            } else {
                // the first successful response gives the reservation info
                String jsonResponseGetRide = (String) value;

                JSONResponseGetRides responseGetRides = new JSONResponseGetRides(jsonResponseGetRide);
                return responseGetRides.getReservationInfo();
            }
        }

        return null;
    }

    private void displayPrice(float price) {
        mTextViewPrice.setText(Helper.formatPrice(price));
    }

    public void setBehaviorOnHeaderVH(List<RideResultViewHolder> resultsVH) {

        // Only the first successful date starts expanded, and only its first item anchors the
        // arrival-time tutorial.
        for (int i = 0; i < resultsVH.size(); i++) {

            final RideResultViewHolder viewHolder = resultsVH.get(i);

            // reset visibility of details container
            viewHolder.setDetailsVisibility(i == 0);

            if (i == 0) {
                // display only for first item
                TutorialManager.explainRideResultsArrivalTimeEventually(
                        this, viewHolder.getFirstItem().getTextViewArrivalTime());
            }
            viewHolder.getHeaderVH().getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // log click to analytics
                    PAnalytics.PropositionsScreen.logEvent(
                            null, viewHolder.getFirstItem().getView().getVisibility() == View.VISIBLE ?
                                    PAnalytics.PropositionsScreen.PropertyClick.DATE_PROPOSITIONS_CLOSE :
                                    PAnalytics.PropositionsScreen.PropertyClick.DATE_PROPOSITIONS_OPEN,
                            resultsVH.indexOf(viewHolder), null, null, null, null);
                    // The first item's visibility stands for the open state: when it is visible, a
                    // close is logged and the details are hidden; when it is hidden, an open is
                    // logged and they are shown.
                    viewHolder.setDetailsVisibility(viewHolder.getFirstItem().getView().getVisibility() != View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onRideClick(final RideResultViewHolder viewHolder, View currentView, int itemPosition, int header, final JSONReservationInfo info, JSONProposedDatetime proposedDatetime, Date currentDate) {

        // log click to analytics
        PAnalytics.PropositionsScreen.logEvent(
                null, PAnalytics.PropositionsScreen.PropertyClick.PROPOSITION, mViewHolders.indexOf(viewHolder),
                header, itemPosition, null, null);

        viewHolder.setDetailsVisibility(false);

        if (currentView.isSelected()) {
            viewHolder.unselectedAllProposedDateTimes();

            //set header unselected
            setHeaderOnUnselectedRide(viewHolder);

        } else {
            viewHolder.unselectedAllProposedDateTimes();

            //set header selected
            setHeaderOnSelectedRide(viewHolder, proposedDatetime.getPickupTime(), proposedDatetime.getDropoffTime());

            currentView.setSelected(true);

            //get the next propsed Item
            final int i = mViewHolders.indexOf(viewHolder);

            // The next date opens only if one exists and its header is not already marked
            // selected. The opening is delayed by the platform's short animation duration, after
            // this holder's collapse has started. For example, with three dates, a pick at index 2
            // schedules nothing.
            if (i + 1 < mViewHolders.size()) {
                currentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list and the header state are read when the runnable runs, after the
                        // delay, not when it is posted.
                        if (!mViewHolders.get(i + 1).getHeaderVH().getView().isSelected()) {
                            mViewHolders.get(i + 1).setDetailsVisibility(true);
                        }
                    }
                }, getResources().getInteger(android.R.integer.config_shortAnimTime));
            }
        }

        initializeSelectedBookingsMap(info, proposedDatetime);
    }

    private void setHeaderOnSelectedRide(RideResultViewHolder viewHolder, Date pickupTime, Date dropOffTime) {

        setBackgroundColorOnSelectedDate(viewHolder.getHeaderVH().getView(), true);
        setTextColorOnSelectedDate(((MultiDateHeaderVH) viewHolder.getHeaderVH()).getDateTitleHeader(), true);
        // This selected flag on the header is what the delayed check in onRideClick reads, so a
        // date that already has a choice is not reopened.
        viewHolder.getHeaderVH().getView().setSelected(true);

        ((MultiDateHeaderVH) viewHolder.getHeaderVH()).showInfoHour(pickupTime, dropOffTime);
        ((MultiDateHeaderVH) viewHolder.getHeaderVH()).rotateRight();
    }

    private void setHeaderOnUnselectedRide(RideResultViewHolder viewHolder) {

        setBackgroundColorOnSelectedDate(viewHolder.getHeaderVH().getView(), false);
        setTextColorOnSelectedDate(((MultiDateHeaderVH) viewHolder.getHeaderVH()).getDateTitleHeader(), false);
        viewHolder.getHeaderVH().getView().setSelected(false);

        ((MultiDateHeaderVH) viewHolder.getHeaderVH()).hideInfoHour();
        ((MultiDateHeaderVH) viewHolder.getHeaderVH()).rotateRight();
    }

    private void setBackgroundColorOnSelectedDate(View view, boolean isSelected) {
        view.setBackgroundResource(isSelected ? R.drawable.btn_multidate_header_ondatetimeselected : R.drawable.btn_multidate_header);
    }

    private void setTextColorOnSelectedDate(TextView view, boolean isSelected) {
        view.setTextColor(isSelected ? getResources().getColor(android.R.color.white) : getResources().getColor(R.color.appThemeTextColor));
    }

    private void initializeSelectedBookingsMap(JSONReservationInfo jsonInfo, JSONProposedDatetime
            jsonProposedDatetime) {
        String key = jsonInfo.toString();

        // Keeps one choice per reservation. With key K absent, picking P1 stores P1; picking P2
        // then replaces it with P2; picking P2 again removes K, which matches the deselection done
        // in onRideClick.
        if (selectedDatesMap.containsKey(key)) {
            if (selectedDatesMap.get(key).equals(jsonProposedDatetime.toString())) {
                selectedDatesMap.remove(key);
            } else {
                selectedDatesMap.put(key, jsonProposedDatetime.toString());
            }
        } else {
            selectedDatesMap.put(key, jsonProposedDatetime.toString());
        }
    }

    public void onClickPay() {

        // With no choice made, the user gets a toast and stays on this screen.
        if (selectedDatesMap.isEmpty()) {
            Utils.showToast(RalbetiaSDK.getContext(), getString(R.string.ride_results_choose_rides));
        } else {
            // log click to analytics
            PAnalytics.PropositionsScreen.logEvent(
                    mViewHolders.size(),
                    PAnalytics.PropositionsScreen.PropertyClick.VALIDATE,
                    null, null, null, sortedMap.size(), selectedDatesMap.size());

            // The logged counts are successful dates, all dates and chosen propositions, for
            // example 3, 4 and 2 when one of four dates failed and two choices were made.
            Intent intent = RideDetailsActivity.createIntent(RalbetiaSDK.getContext(), selectedDatesMap);
            startActivityForResult(intent, REQUEST_CODE_RIDE_DETAILS);
        }
    }

    /**
     * A booked ride closes the results too, handing the booking back to the search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves this screen open with its selections kept.
        if (requestCode == REQUEST_CODE_RIDE_DETAILS && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
