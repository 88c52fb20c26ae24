/*
 * Wraps a user JSON object and reads each profile field by key with a fixed default. It also lets
 * a caller write a new phone number back into the same object.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import org.json.JSONObject;

public class JSONUser extends JSONBase {

    private static final String KEY_PHONE_NUMBER = "phone_number";

    public JSONUser(@NonNull JSONObject json) {
        super(json);
    }

    public JSONUser(@NonNull String json) {
        super(json);
    }

    @Nullable
    public String getFirstName() {
        return getString("first_name", null);
    }

    @Nullable
    public String getLastName() {
        return getString("last_name", null);
    }

    @Nullable
    public String getEmail() {
        return getString("email", null);
    }

    @Override
    public int getId() {
        return getInt("id", -1);
    }

    @Nullable
    public Boolean getOptInMarket() {
        return getBoolean("opt_in_market", false);
    }

    @Nullable
    public Boolean getHasTermsAccepted() {
        return getBoolean("has_terms_accepted", false);
    }

    @Nullable
    public String getPhoneNumber() {
        return getString(KEY_PHONE_NUMBER, null);
    }

    /**
     * Defaults to true, so a payload without is_phone_validated counts as validated.
     */
    public boolean isPhoneValidated() {
        return getBoolean("is_phone_validated", true);
    }

    @Nullable
    public String getCurrentTerritory() {
        return getString("territory_key", null);
    }

    /**
     * Writes into the wrapped object first and then calls removeFromCache for the same key.
     * Because getPhoneNumber uses the same KEY_PHONE_NUMBER, the write and the read stay on one
     * field.
     */
    public void insertPhoneNumber(@NonNull String phoneNumber) {
        JSONUtils.putString(json, KEY_PHONE_NUMBER, phoneNumber);
        removeFromCache(KEY_PHONE_NUMBER);
    }
}
