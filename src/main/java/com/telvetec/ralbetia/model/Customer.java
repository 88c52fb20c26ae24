/*
 * Represents the signed-in customer as the shared user instance, restored lazily from the saved
 * token and profile. It wraps the REST and Ralbetia SDK calls that change the customer. Sign-up,
 * profile update, favorite save and fetch, and credit purchases each wrap the caller's callback so
 * that local state is updated before the caller hears the result. Results return either through
 * RalbetiaRestClientCallback or through the small DoneCallback and ActionCallback interfaces. One
 * ignored rating is remembered in preferences.
 */
package com.telvetec.ralbetia.model;

import android.app.Activity;
import android.text.TextUtils;

import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONFavorite;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.JSONSponsorCode;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseCustomerGetProfile;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseGetFavorite;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponsePurchaseCredit;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseSetFavorite;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.utility.AppsFlyerUtils;
import com.telvetec.ralbetia.utility.DLog;

import io.ralbetia.Ralbetia;
import io.ralbetia.models.frontend.payment.PaymentParams;

import kotlin.Unit;

import org.json.JSONObject;

public class Customer extends User<JSONResponseCustomerGetProfile> {

    private static final String LOG_TAG = Customer.class.getSimpleName();

    /**
     * Preference key holding a single reservation id whose rating prompt was dismissed; each new
     * call overwrites the previous id.
     */
    private static final String RESERVATION_ID_RATE_TO_IGNORE = "reservation_id_rate_to_ignore";

    protected Customer(String token, JSONResponseCustomerGetProfile profile) {
        super(token, profile);
    }

    public static Customer getCurrentUser() {

        // The cached instance is returned until resetInstance clears it.
        if (sInstance != null) {
            return (Customer) sInstance;
        }

        final String token = UserPreferences.getInstance().getToken();
        final String profile = UserPreferences.getInstance().getUserServerResponse();

        // Either value missing means no signed-in user, so null is returned and nothing is cached;
        // the next call reads the preferences again.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(profile)) {
            return null;
        }

        JSONResponseCustomerGetProfile jsonResponseProfile = new JSONResponseCustomerGetProfile(profile);

        sInstance = new Customer(token, jsonResponseProfile);

        // Passes the restored token to the Ralbetia SDK so its API calls are authenticated too.
        Ralbetia.INSTANCE.setToken(token);

        return (Customer) sInstance;
    }

    public static void resetInstance() {
        sInstance = null;
    }

    public static void signUpInBackground(String firstName, String lastName, String email, String phoneNumber, boolean optInMarket, boolean hasTermsAccepted,
                                          String password, String passwordConfirmation, String passportID, RalbetiaRestClientCallback callback) {

        // The raw callback is wrapped so that a sign-up success continues into a profile fetch
        // instead of being reported directly.
        RalbetiaRestClientRequest.signUp(firstName, lastName, email, phoneNumber, optInMarket, hasTermsAccepted,
                password,
                passwordConfirmation, passportID,
                new SignUpRalbetiaRestClientCallback(callback));
    }

    @Override
    public void fetchInBackground(RalbetiaRestClientCallback callback) {
        super.fetchInBackground(callback);
    }

    public void updateCustomerProfile(String first, String last, String email, boolean optInMarket, boolean hasTermsAccepted,
                                      final RalbetiaRestClientCallback callback) {

        RalbetiaRestClientRequest.updateCustomerProfile(first, last, email, optInMarket, hasTermsAccepted,
                new RalbetiaRestClientCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonResponse, JSONPopup jsonPopup) {
                        DLog.v(LOG_TAG, "SUCCESS to Update Customer Profile");
                        // Dropping the cached instance before saving the new profile means the
                        // next getCurrentUser rebuilds from the updated stored profile.
                        Customer.resetInstance();
                        UserPreferences.getInstance().updateUser(jsonResponse);
                        callback.onSuccess(jsonResponse, jsonPopup);
                    }

                    @Override
                    public void onFailed(RalbetiaRestErrorCode errorCode, String message, JSONError jsonError) {
                        DLog.v(LOG_TAG, "FAILED to Update Customer Profile");
                        callback.onFailed(errorCode, message, jsonError);
                    }

                    @Override
                    public void onAuthenticationFailed(JSONError jsonError) {
                        callback.onAuthenticationFailed(jsonError);
                    }
                });
    }

    public String getName() {
        // Joins the names with one space; a null part is printed as "null" by string
        // concatenation.
        return getProfile().getFirstName() + " " + getProfile().getLastName();
    }

    public String getFirstName() {
        return getProfile().getFirstName();
    }

    public String getLastName() {
        return getProfile().getLastName();
    }

    public String getEmail() {
        return getProfile().getEmail();
    }

    public Boolean getOptInMarket() {
        return getProfile().getOptInMarket();
    }

    public Boolean getHasTermsAccepted() {
        return getProfile().getHasTermsAccepted();
    }

    public int getId() {
        return getProfile().getId();
    }

    public boolean isPhoneValidated() {
        return getProfile().isPhoneValidated();
    }

    public String getPhoneNumber() {
        return getProfile().getPhoneNumber();
    }

    public String getCurrentTerritory() {
        return getProfile().getCurrentTerritory();
    }

    /**
     * Works on the held server response in three steps: put the favorite into its JSON, store that
     * JSON as the user's profile, then remove the "favorite" entry from the response's cache.
     */
    private void saveFavoriteLocally(JSONFavorite jsonFavorite) {

        JSONUtils.putJSONBase(mJsonServerResponse.toJson(), "favorite", jsonFavorite);

        UserPreferences.getInstance().updateUser(mJsonServerResponse.toJson());

        mJsonServerResponse.removeFromCache("favorite");
    }

    public void saveFavoriteInBackground(final JSONPosition pickUp, final JSONPosition dropOff, final RalbetiaRestClientCallback callback) {

        RalbetiaRestClientRequest.setFavorite(pickUp, dropOff, new RalbetiaRestClientCallback() {

            @Override
            public void onSuccess(JSONObject jsonResponse, JSONPopup jsonPopup) {
                // Tracking and the local save both happen before the caller's onSuccess runs.
                AppsFlyerUtils.trackAddFavorite();
                JSONResponseSetFavorite jsonResponseSetFavorite = new JSONResponseSetFavorite(jsonResponse);
                Customer.this.saveFavoriteLocally(jsonResponseSetFavorite.getFavorite());
                callback.onSuccess(jsonResponse, jsonPopup);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String message, JSONError jsonError) {
                callback.onFailed(errorCode, message, jsonError);
            }

            @Override
            public void onAuthenticationFailed(JSONError jsonError) {
                callback.onAuthenticationFailed(jsonError);
            }
        });
    }

    public JSONFavorite getFavorite() {
        return mJsonServerResponse.getFavorite();
    }

    public JSONSponsorCode getSponsorCode() {
        return mJsonServerResponse.getSponsorCode();
    }

    public JSONReservation getLastReservationToRate() {
        JSONReservation jsonReservation = null;
        // Returns null when the profile reports no reservation to rate.
        if (mJsonServerResponse.hasLastReservationToRate()) {
            jsonReservation = mJsonServerResponse.getLastReservationToRate();
        }
        return jsonReservation;
    }

    public void ignoreRideRate(int reservationId) {
        // apply() writes asynchronously and keeps only this one id.
        UserPreferences.getInstance().getPrefs().edit().putInt(RESERVATION_ID_RATE_TO_IGNORE, reservationId).apply();
    }

    public int getRideRateIdToIgnore() {
        // Returns -1 when no rating has been ignored.
        return UserPreferences.getInstance().getPrefs().getInt(RESERVATION_ID_RATE_TO_IGNORE, -1);
    }

    /**
     * @param callback Callback to purchase Ralbetia credits
     */
    public void purchaseCredit(float uiPricePrice, float apiPricePrice, PaymentParams paymentParams, ActionCallback callback) {

        // Completes through the Ralbetia SDK; a success reports the message with a null error, a
        // failure the opposite.
        Ralbetia.INSTANCE.getApi().purchaseCredits(uiPricePrice, apiPricePrice, paymentParams, (pwallet, message) -> {

            // The API price, not the UI price, is reported to tracking; the returned wallet is not
            // used.
            AppsFlyerUtils.trackPurchaseCredit(apiPricePrice);
            callback.done(message, null);
            return Unit.INSTANCE;
        }, (error, errorCode) -> {

            callback.done(null, error);
            return Unit.INSTANCE;
        });
    }

    public void purchaseCreditWithPayzone(Activity activity, float uiPricePrice, float apiPricePrice, String customerToken, ActionCallback callback) {

        // Builds the payment source, e.g. token "t1" gives
        // {"method":"PAYZONE","data":{"customerToken":"t1"}}.
        JSONObject payzoneJson = new JSONObject();
        JSONUtils.putString(payzoneJson, "customerToken", customerToken);

        JSONObject source = new JSONObject();
        JSONUtils.putString(source, "method", "PAYZONE");
        JSONUtils.putObject(source, "data", payzoneJson);

        // The API price is passed before the UI price here, the reverse of this method's parameter
        // order.
        RalbetiaRestClientRequest.purchaseCredit(apiPricePrice, uiPricePrice, source, new RalbetiaUserRestClientCallback(activity) {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                JSONResponsePurchaseCredit jsonResponsePurchaseCredit = new JSONResponsePurchaseCredit(jsonResponse);
                AppsFlyerUtils.trackPurchaseCredit(apiPricePrice);
                callback.done(jsonResponsePurchaseCredit.getMessage(), null);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String reason) {
                // An authentication failure does not reach this method: the base class logs out
                // instead, and the ActionCallback is never called.
                callback.done(null, reason);
            }
        });
    }

    /**
     * Purchase credit with payment params
     */
    public void purchaseCreditWithPayzone(Activity activity, float paidAmount, float earnedCredit, PaymentParams openPaymentParams, ActionCallback listener) {

        // earnedCredit takes the API-price slot and paidAmount the UI-price slot, matching the
        // other overload. An authentication failure again leaves the listener uncalled.
        RalbetiaRestClientRequest.purchaseCredit(earnedCredit, paidAmount, openPaymentParams, new RalbetiaUserRestClientCallback(activity) {
            @Override
            public void onSuccess(JSONObject jsonResponse) {

                JSONResponsePurchaseCredit jsonResponsePurchaseCredit = new JSONResponsePurchaseCredit(jsonResponse);
                AppsFlyerUtils.trackPurchaseCredit(earnedCredit);
                listener.done(jsonResponsePurchaseCredit.getMessage(), null);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String reason) {
                listener.done(null, reason);
            }
        });
    }

    public void fetchFavorite(Activity activity, final DoneCallback callback) {

        RalbetiaRestClientRequest.getFavorite(new RalbetiaUserRestClientCallback(activity) {

            @Override
            public void onSuccess(JSONObject jsonResponse) {

                JSONResponseGetFavorite jsonResponseGetFavorite = new JSONResponseGetFavorite(jsonResponse);

                JSONFavorite favorite = jsonResponseGetFavorite.getFavorite();
                // A null favorite leaves local data untouched, yet done(null) still reports
                // success.
                if (favorite != null) {

                    Customer.this.saveFavoriteLocally(favorite);
                }

                callback.done(null);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String reason) {
                callback.done(reason);
            }
        });
    }

    /**
     * A null error means success; otherwise it carries the failure reason.
     */
    public interface DoneCallback {
        void done(String error);
    }

    /**
     * A null error marks success; on failure the message is null.
     */
    public interface ActionCallback {
        void done(String message, String error);
    }

    /**
     * Turns a sign-up success into a login: the caller's onSuccess is not called here; the token
     * and the caller's callback are handed to fetchUserProfileForLogIn. Failures pass straight
     * through.
     */
    private static class SignUpRalbetiaRestClientCallback extends RalbetiaRestClientCallback {

        private final RalbetiaRestClientCallback callback;

        public SignUpRalbetiaRestClientCallback(final RalbetiaRestClientCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject jsonResponse, JSONPopup jsonPopup) {

            // A response without "token" yields null, which is still passed on.
            String authenticationToken = JSONUtils.getString(jsonResponse, "token", null);

            Customer.fetchUserProfileForLogIn(authenticationToken, callback);
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode errorCode, String message, JSONError jsonError) {
            callback.onFailed(errorCode, message, jsonError);
        }

        @Override
        public void onAuthenticationFailed(JSONError jsonError) {
            callback.onAuthenticationFailed(jsonError);
        }
    }
}
