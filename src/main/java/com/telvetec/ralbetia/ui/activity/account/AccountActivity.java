package com.telvetec.ralbetia.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.ui.activity.SplashActivity;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;

/**
 * The customer's account: name, e-mail and phone number, with the ways to edit the profile, change
 * the password and sign out.
 */
public class AccountActivity extends BaseActivity {

    private TextView mTextViewName;
    private TextView mTextViewEmail;
    private TextView mTextViewPhoneNumber;

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setTitle(R.string.account_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTextViewName = findViewById(R.id.textView_name);
        mTextViewEmail = findViewById(R.id.textView_email);
        mTextViewPhoneNumber = findViewById(R.id.textView_phone_number);

        findViewById(R.id.button_manage).setOnClickListener(v -> {
            PAnalytics.ProfileScreen.logEvent(PAnalytics.ProfileScreen.PropertyClick.MANAGE, null);
            startActivity(new Intent(this, UpdateAccountActivity.class));
        });
        findViewById(R.id.button_change_password).setOnClickListener(v -> {
            PAnalytics.ProfileScreen.logEvent(PAnalytics.ProfileScreen.PropertyClick.CHANGE_PASSWORD, null);
            startActivity(new Intent(this, UpdatePasswordActivity.class));
        });
        findViewById(R.id.button_sign_out).setOnClickListener(v -> {
            PAnalytics.ProfileScreen.logEvent(PAnalytics.ProfileScreen.PropertyClick.LOGOUT, null);
            Helper.logOut();
            startActivity(SplashActivity.createIntentLogout(this));
        });
    }

    /**
     * Filled on every resume, so changes made in the update screens show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Customer customer = Customer.getCurrentUser();
        mTextViewName.setText(customer.getName());
        mTextViewEmail.setText(customer.getEmail());
        mTextViewPhoneNumber.setText(customer.getPhoneNumber());
    }
}
