/*
 * Shows the payment step for a reservation inside the shared container layout, with a toolbar and
 * up navigation. The fragment is built once from the intent's extras. The app-wide payment
 * provider is pointed at this activity on creation and again on every resume, and it receives each
 * activity result that reaches here.
 */
package com.telvetec.ralbetia.ui.screen.payride;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Hosts PayRideFragment. The fragment finishes this activity with RESULT_OK and the booked
 * reservation under "extra_reservation_just_booked".
 */
public class PayRideActivity extends BaseActivity {

    /**
     * Keys written by createIntent and read back in onCreate, so both sides must use the same
     * constants.
     */
    private static final String EXTRA_RESERVATION_INFO = "extra_reservation_info";
    private static final String EXTRA_PROPOSED_DATETIMES = "extra_proposed_datetimes";

    /**
     * Both arguments are JSON strings: the reservation info and each chosen proposed datetime.
     */
    public static Intent createIntent(Context context, String reservationInfo, ArrayList<String> proposedDatetimes) {
        Intent intent = new Intent(context, PayRideActivity.class);
        intent.putExtra(EXTRA_RESERVATION_INFO, reservationInfo);
        intent.putStringArrayListExtra(EXTRA_PROPOSED_DATETIMES, proposedDatetimes);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.payride_payment_modes_title);

        // The payment provider is given this activity before the fragment asks it for the wallet.
        RalbetiaApp.appPaymentProvider.setContext(this);

        // Only on first creation: after a recreation the fragment manager restores the existing
        // fragment, and replacing it would swap in a fresh one rebuilt from the extras, losing its
        // state.
        if (savedInstanceState == null) {
            PayRideFragment fragment = PayRideFragment.Companion.newInstance(
                    getIntent().getStringExtra(EXTRA_RESERVATION_INFO),
                    getIntent().getStringArrayListExtra(EXTRA_PROPOSED_DATETIMES));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume because another screen, such as MyWalletActivity, also calls
        // setContext and may have taken the provider while this one was in the background.
        RalbetiaApp.appPaymentProvider.setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is forwarded with its request code and data only; resultCode is not passed,
        // so the provider works from the data alone.
        RalbetiaApp.appPaymentProvider.onActivityResult(requestCode, data);
    }
}
