/*
 * Sends booking, payment, account and search events to AppsFlyer. Each method builds a fresh map
 * of event parameters and sends it with the stored application context, so initContext must run
 * before any track call. Prices are passed through Helper.formatPrice, while revenue is the raw
 * float.
 */
package com.telvetec.ralbetia.utility;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPayment;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerUtils {

    /**
     * Stays null until initContext sets it, and every track method passes it to AppsFlyer.
     */
    static Context sApplicationContext;

    public static void initContext(Context context) {
        sApplicationContext = context;
    }

    /**
     * Records a booking with zero revenue and the formatted price of "0".
     */
    public static void trackFreeRide() {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.DESCRIPTION, "Free");
        eventValues.put(AFInAppEventParameterName.PRICE, Helper.formatPrice("0"));
        eventValues.put(AFInAppEventParameterName.REVENUE, 0f);

        AppsFlyerLib.getInstance().trackEvent(sApplicationContext, AFInAppEventType.TRAVEL_BOOKING, eventValues);
    }

    /**
     * The same amount goes into both fields; for example, 12.5f gives a revenue of 12.5 and a
     * price of formatPrice(12.5f).
     */
    public static void trackPayRideWithCard(float price) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.DESCRIPTION, "By credit card");
        eventValues.put(AFInAppEventParameterName.PRICE, Helper.formatPrice(price));
        eventValues.put(AFInAppEventParameterName.REVENUE, price);

        AppsFlyerLib.getInstance().trackEvent(sApplicationContext, AFInAppEventType.TRAVEL_BOOKING, eventValues);
    }

    /**
     * Same shape as the card payment; only the description differs.
     */
    public static void trackPayRideWithCredit(float credit) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.DESCRIPTION, "By credit");
        eventValues.put(AFInAppEventParameterName.PRICE, Helper.formatPrice(credit));
        eventValues.put(AFInAppEventParameterName.REVENUE, credit);

        AppsFlyerLib.getInstance().trackEvent(sApplicationContext, AFInAppEventType.TRAVEL_BOOKING, eventValues);
    }

    public static void trackSignUp() {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.REGSITRATION_METHOD, "App");

        AppsFlyerLib.getInstance().trackEvent(sApplicationContext, AFInAppEventType.COMPLETE_REGISTRATION, eventValues);
    }

    public static void trackSignIn() {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.DESCRIPTION, "SignIn");
        AppsFlyerLib.getInstance().trackEvent(sApplicationContext, AFInAppEventType.LOGIN, eventValues);
    }

    /**
     * Uses the custom event name "Set favorites" instead of a predefined AppsFlyer event type.
     */
    public static void trackAddFavorite() {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.DESCRIPTION, "favorites are set with success");
        AppsFlyerLib.getInstance().trackEvent(sApplicationContext, "Set favorites", eventValues);
    }

    public static void trackSearch(boolean success) {
        Map<String, Object> eventValues = new HashMap<>();
        // Success is sent as the text label "Success" or "Failure", not as a boolean.
        eventValues.put(AFInAppEventParameterName.SUCCESS, success ? "Success" : "Failure");
        AppsFlyerLib.getInstance().trackEvent(sApplicationContext, AFInAppEventType.SEARCH, eventValues);
    }

    /**
     * Reported as a PURCHASE with content type "Credit"; the price and revenue both come from the
     * credit amount.
     */
    public static void trackPurchaseCredit(float credit) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.REVENUE, credit);
        eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, "Credit");
        eventValues.put(AFInAppEventParameterName.PRICE, Helper.formatPrice(credit));

        AppsFlyerLib.getInstance().trackEvent(sApplicationContext, AFInAppEventType.PURCHASE, eventValues);
    }

    public static void trackCancelRide(JSONReservation jsonReservation) {
        Map<String, Object> eventValues = new HashMap<>();
        // The reservation and its payment must be non-null.
        final float fPrice = jsonReservation.getPayment().getAmount();
        final JSONPayment.Mode mode = jsonReservation.getPayment().getMode();

        // Only WALLET and CB payments report revenue, and it is negated; for example, an amount of
        // 8 gives a revenue of -8 and a price of formatPrice(8). Other modes send only the price.
        if (mode == JSONPayment.Mode.WALLET || mode == JSONPayment.Mode.CB) {
            eventValues.put(AFInAppEventParameterName.REVENUE, -fPrice);
            eventValues.put(AFInAppEventParameterName.PRICE, Helper.formatPrice(fPrice));
        } else {
            eventValues.put(AFInAppEventParameterName.PRICE, Helper.formatPrice(fPrice));
        }

        // Sent under the custom event name "ride_cancellation".
        AppsFlyerLib.getInstance().trackEvent(sApplicationContext, "ride_cancellation", eventValues);
    }

}
