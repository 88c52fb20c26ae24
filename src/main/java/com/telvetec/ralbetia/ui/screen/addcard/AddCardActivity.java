/*
 * Hosts the add-card screen: it sets up the toolbar with an up arrow, records an analytics screen
 * view, places an AddCardFragment in the container and hands the shared payment provider both this
 * activity and the activity results it receives.
 */
package com.telvetec.ralbetia.ui.screen.addcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.utility.POldAnalytics;

public class AddCardActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        final Intent intent = new Intent(context, AddCardActivity.class);
        return intent;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // The provider is a static shared object; it is pointed at this activity here, before the
        // fragment that calls it is added.
        RalbetiaApp.appPaymentProvider.setContext(this);

        Toolbar toolbar = (Toolbar) ButterKnife.findById(this, io.ralbetia.android_customer_WdwNow.R.id.toolbar);
        setSupportActionBar(toolbar);
        // This comes after setSupportActionBar, since the action bar exists only once the toolbar
        // has been installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        POldAnalytics.getInstance().trackScreenAddCreditCard();
        getSupportFragmentManager().beginTransaction().replace(io.ralbetia.R.id.container, AddCardFragment.newInstance()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super.onActivityResult also passes results on to fragments, which is how the card scan
        // started by AddCardFragment reaches it; the provider then sees the same request code and
        // data but not the result code.
        RalbetiaApp.appPaymentProvider.onActivityResult(requestCode, data);
    }
}
