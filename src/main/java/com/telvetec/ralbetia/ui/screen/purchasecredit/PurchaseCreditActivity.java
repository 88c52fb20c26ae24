/*
 * Hosts the credit purchase screen. It sets up the toolbar with an up button, hands itself to the
 * app-wide payment provider, logs the screen and places a PurchaseCreditFragment in the container.
 * The fragment gets a fixed amount only when the launching intent carries one. The payment
 * provider receives the activity again on every resume and is passed every activity result.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.utility.POldAnalytics;

public class PurchaseCreditActivity extends BaseActivity {

    private static final String EXTRA_FIXED_AMOUNT = "extra_fixed_amount";

    /**
     * Opens the screen without a fixed amount.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PurchaseCreditActivity.class);
    }

    /**
     * The extra's presence, not its value, selects the fixed-amount fragment, so an amount of 0
     * still counts as fixed.
     */
    public static Intent createIntent(Context context, float fixedAmount) {
        Intent intent = new Intent(context, PurchaseCreditActivity.class);
        intent.putExtra(EXTRA_FIXED_AMOUNT, fixedAmount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Toolbar toolbar = ButterKnife.findById(this, io.ralbetia.android_customer_WdwNow.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RalbetiaApp.appPaymentProvider.setContext(this);
        POldAnalytics.getInstance().trackScreenBuyCredits();

        PurchaseCreditFragment fragment;

        if (getIntent().hasExtra(EXTRA_FIXED_AMOUNT)) {
            // The default of 0 is never used here, because the extra is known to exist.
            float fixedAmount = getIntent().getFloatExtra(EXTRA_FIXED_AMOUNT, 0);
            fragment = PurchaseCreditFragment.newInstance(fixedAmount);
        } else {
            fragment = PurchaseCreditFragment.newInstance();
        }

        // replace removes any fragment already in the container, such as one restored after
        // recreation, before adding the new one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(io.ralbetia.R.id.container, fragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared provider back at this screen each time it returns to the front.
        RalbetiaApp.appPaymentProvider.setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and data are forwarded; the provider never sees the result code.
        RalbetiaApp.appPaymentProvider.onActivityResult(requestCode, data);
    }
}
