package com.telvetec.ralbetia.ui.screen.ridedetails;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.ui.activity.SplashActivity;
import com.telvetec.ralbetia.ui.screen.payride.PayRideActivity;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.Helper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Details of the chosen ride(s) on a map, one tab per ride, with the block leading to payment.
 * A ride comes from the results (info and datetime), from the multi-date results (a map of info
 * JSON to datetime JSON) or from a deep link (search request id and proposition id, fetched here).
 */
public class RideDetailsActivity extends BaseActivity {

    private static final String EXTRA_RESERVATION_INFO = "extra_reservation_info";
    private static final String EXTRA_PROPOSED_DATETIME = "extra_proposed_datetime";
    private static final String EXTRA_SELECTED_RIDES = "extra_selected_rides";
    private static final String EXTRA_REQUEST_ID = "extra_request_id";
    private static final String EXTRA_PROPOSITION_ID = "extra_proposition_id";

    /**
     * Lets onActivityResult tell the payment screen's result apart.
     */
    private static final int REQUEST_CODE_PAY_RIDE = 1;

    private TabLayout mTabLayout;
    private View mBlockPayment;

    private final List<JSONReservationInfo> mInfos = new ArrayList<>();
    private final List<JSONProposedDatetime> mDatetimes = new ArrayList<>();
    private boolean mMultidateMode;

    public static Intent createIntent(Context context, JSONReservationInfo info, JSONProposedDatetime datetime) {
        Intent intent = new Intent(context, RideDetailsActivity.class);
        // Models cross the intent as their JSON text and are rebuilt from it in onCreate.
        intent.putExtra(EXTRA_RESERVATION_INFO, info.toString());
        intent.putExtra(EXTRA_PROPOSED_DATETIME, datetime.toString());
        return intent;
    }

    /**
     * @param selectedRides reservation info JSON to proposed datetime JSON, one entry per date
     */
    public static Intent createIntent(Context context, HashMap<String, String> selectedRides) {
        Intent intent = new Intent(context, RideDetailsActivity.class);
        // Map keys are unique, so two rides whose info JSON is identical cannot both be passed.
        intent.putExtra(EXTRA_SELECTED_RIDES, selectedRides);
        return intent;
    }

    public static Intent createIntent(Context context, Integer requestId, Integer propositionId) {
        Intent intent = new Intent(context, RideDetailsActivity.class);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_PROPOSITION_ID, propositionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTabLayout = findViewById(R.id.tabLayout);
        mBlockPayment = findViewById(R.id.block_payment);
        // Hidden until the first ride is added, so a pay click never meets empty lists; onClickPay
        // reads the first info.
        mBlockPayment.setVisibility(View.GONE);
        findViewById(R.id.textView_pay).setOnClickListener(v -> onClickPay());
        // Registered before any tab exists, so the automatic selection of the first added tab
        // reaches showRide.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showRide(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_SELECTED_RIDES)) {
            mMultidateMode = true;
            @SuppressWarnings("unchecked")
            HashMap<String, String> selectedRides = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_SELECTED_RIDES);
            // HashMap order is unspecified; copying to a list keeps each info and its datetime at
            // the same index while sorting.
            List<Map.Entry<String, String>> entries = new ArrayList<>(selectedRides.entrySet());
            List<JSONProposedDatetime> datetimes = new ArrayList<>();
            for (Map.Entry<String, String> entry : entries) {
                datetimes.add(new JSONProposedDatetime(entry.getValue()));
            }
            // One tab per date, in pick-up time order.
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                order.add(i);
            }
            // Indices are sorted rather than entries. With pick-ups on the 3rd at index 0 and the
            // 1st at index 1, order becomes [1, 0]; equal times keep map order, as the sort is
            // stable.
            Collections.sort(order, (a, b) -> datetimes.get(a).getPickupTime().compareTo(datetimes.get(b).getPickupTime()));
            for (int i : order) {
                addRide(new JSONReservationInfo(entries.get(i).getKey()), datetimes.get(i));
            }
        } else if (intent.hasExtra(EXTRA_REQUEST_ID)) {
            // Deep-link mode: the ride arrives asynchronously, so there are no tabs or payment
            // block until the fetch succeeds.
            fetchRide(intent.getIntExtra(EXTRA_REQUEST_ID, 0), intent.getIntExtra(EXTRA_PROPOSITION_ID, 0));
        } else {
            // Otherwise both single-ride extras are expected.
            addRide(new JSONReservationInfo(intent.getStringExtra(EXTRA_RESERVATION_INFO)),
                    new JSONProposedDatetime(intent.getStringExtra(EXTRA_PROPOSED_DATETIME)));
        }
    }

    private void fetchRide(int requestId, int propositionId) {
        final ProgressDialog loading = AlertHelper.showLoading(this);
        RequestRideInfoManager.Companion.send(requestId, propositionId, new RequestRideInfoCallback() {
            @Override
            public void onSuccess(JSONReservationInfo reservationInfo, JSONProposedDatetime proposedDatetime) {
                loading.dismiss();
                addRide(reservationInfo, proposedDatetime);
            }

            @Override
            public void onFailure(String error) {
                loading.dismiss();
                // Without a ride there is nothing to show, so the screen closes once the alert is
                // acknowledged.
                AlertUtils.showAlertDialog(RideDetailsActivity.this, error, (dialog, which) -> finish());
            }

            @Override
            public void onAuthentificationFailed(JSONError error) {
                loading.dismiss();
                // An expired session logs the user out and opens the splash screen.
                Helper.logOut();
                startActivity(SplashActivity.createIntentExpiredTokenLogout(RideDetailsActivity.this));
            }
        });
    }

    private void addRide(JSONReservationInfo info, JSONProposedDatetime datetime) {
        mInfos.add(info);
        mDatetimes.add(datetime);
        // Visible as soon as there is at least one ride.
        mBlockPayment.setVisibility(View.VISIBLE);
        // The tabs are shown only when there is more than one ride to choose between.
        mTabLayout.setVisibility(mDatetimes.size() > 1 ? View.VISIBLE : View.GONE);
        // Adding the first tab selects it, which shows its ride.
        mTabLayout.addTab(mTabLayout.newTab().setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(datetime.getPickupTime())));
    }

    private void showRide(int position) {
        // Each selected tab replaces the map fragment with that ride; multidate mode is passed
        // along.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, RideDetailsMapFragment.newInstance(mInfos.get(position), mDatetimes.get(position), mMultidateMode))
                .commit();
    }

    private void onClickPay() {
        ArrayList<String> datetimes = new ArrayList<>();
        for (JSONProposedDatetime datetime : mDatetimes) {
            // Sent as JSON text, in the same pick-up time order as the tabs.
            datetimes.add(datetime.toString());
        }
        // The payment screen takes one reservation info with the list of chosen datetimes: it lists
        // and totals them all, but checks a promo code for and validates only the first datetime,
        // with this info's id. Both lists are in pick-up time order, so the first info is the one of
        // the first datetime.
        startActivityForResult(PayRideActivity.createIntent(this, mInfos.get(0).toString(), datetimes), REQUEST_CODE_PAY_RIDE);
    }

    /**
     * A booked ride closes this screen too, handing the booking back to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled payment, leaves this screen open, so the user can
        // pick another ride or pay again.
        if (requestCode == REQUEST_CODE_PAY_RIDE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Window coordinates of the part of the block shown on screen, read at call time, so they are
     * meaningful only after layout.
     */
    public Rect getRectBlockPayment() {
        Rect rect = new Rect();
        mBlockPayment.getGlobalVisibleRect(rect);
        return rect;
    }

    public Rect getRectTabLayout() {
        Rect rect = new Rect();
        mTabLayout.getGlobalVisibleRect(rect);
        return rect;
    }
}
