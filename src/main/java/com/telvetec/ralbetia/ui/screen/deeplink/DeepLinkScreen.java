/*
 * Maps a deep link to one of a fixed set of screens, each pairing a name to match against part of
 * a URI with a menu resource id. The static parsers differ in which URI part they read: last path
 * segment, host, an intent extra or a marketing event's link. Most of them also copy the query
 * into the matched constant's data map. That map lives on the enum constant itself, so every
 * reference to the constant shares it and the next parse replaces it. getUriBuilder turns the name
 * and data back into a URI.
 */
package com.telvetec.ralbetia.ui.screen.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONMarketingEvent;

import java.util.HashMap;

public enum DeepLinkScreen {
    UNKNOWN("", R.id.navigation_new_reservation),
    HOME("home", R.id.navigation_new_reservation),
    RESERVATION("reservation", R.id.navigation_reservations),
    RIDE_DETAILS("ride_details", -1),
    WALLET("wallet", R.id.navigation_wallet),
    PURCHASE_CREDIT("purchase_credit", -1),
    ACCOUNT("account", -1),
    FAVORITES("favorites", R.id.navigation_favorites),
    REFER("refer", R.id.navigation_referral),
    ZONE("zone", R.id.navigation_service_zones),
    ABOUT("about", R.id.navigation_about);

    private final String screenName;

    public final int menuResId;

    /**
     * Query values from the last parse that set this constant's data; null when that link had no
     * query.
     */
    private HashMap<String, String> data;

    DeepLinkScreen(String screenName, int menuResId) {
        this.screenName = screenName;
        this.menuResId = menuResId;
    }

    public static DeepLinkScreen valueOfAppsFlyer(String link) {
        if (TextUtils.isEmpty(link)) {
            return UNKNOWN;
        }

        // strip the scheme so the remainder is parsed as a path
        String scheme = link.split("://")[0] + "://";
        return valueOf(Uri.parse(link.replace(scheme, "")));
    }

    public static DeepLinkScreen valueOf(Intent intent) {
        // The link is read from this extra; a missing or empty value yields UNKNOWN without
        // touching any data map.
        String uri = intent.getStringExtra("extra_deeplink_uri");
        if (TextUtils.isEmpty(uri)) {
            return UNKNOWN;
        } else {
            return valueOf(Uri.parse(uri));
        }
    }

    /**
     * Exact, case-sensitive name match; null or unmatched names give UNKNOWN, and no data map is
     * changed.
     */
    public static DeepLinkScreen valueOfScreen(String screenName) {
        for (DeepLinkScreen deepLinkScreen : DeepLinkScreen.values()) {
            if (deepLinkScreen.screenName.equals(screenName)) {
                return deepLinkScreen;
            }
        }

        return DeepLinkScreen.UNKNOWN;
    }

    public static DeepLinkScreen valueOf(JSONMarketingEvent marketingEvent) {
        Uri uri = Uri.parse(marketingEvent.getActionInAppLink());
        String screenName = uri.getLastPathSegment();

        // Only RESERVATION and HOME get their data replaced from the query; any other match keeps
        // whatever data it already held.
        for (DeepLinkScreen deepLinkScreen : DeepLinkScreen.values()) {
            if (deepLinkScreen.screenName.equals(screenName)) {

                if (deepLinkScreen == RESERVATION) {
                    HashMap<String, String> data = new HashMap<>();
                    for (String key : uri.getQueryParameterNames()) {
                        data.put(key, uri.getQueryParameter(key));
                    }
                    deepLinkScreen.data = data;
                } else if (deepLinkScreen == HOME) {
                    HashMap<String, String> data = new HashMap<>();
                    for (String key : uri.getQueryParameterNames()) {
                        data.put(key, uri.getQueryParameter(key));
                    }
                    deepLinkScreen.data = data;
                }

                return deepLinkScreen;
            }
        }

        return DeepLinkScreen.UNKNOWN;
    }

    public static DeepLinkScreen valueOfHost(Uri uri) {
        String screenName = uri.getHost();

        DeepLinkScreen deepLinkScreen = DeepLinkScreen.UNKNOWN;
        for (DeepLinkScreen screen : DeepLinkScreen.values()) {
            if (screen.screenName.equals(screenName)) {
                deepLinkScreen = screen;
                break;
            }
        }

        // A link without a query sets data to null, clearing what an earlier parse left on the
        // same constant; UNKNOWN receives the data too.
        HashMap<String, String> data = null;
        if (uri.getQuery() != null) {
            data = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                data.put(key, uri.getQueryParameter(key));
            }
        }
        deepLinkScreen.data = data;

        return deepLinkScreen;
    }

    public static DeepLinkScreen valueOf(Uri uri) {

        // For a path /app/wallet with query x=1 the last segment is "wallet", giving WALLET with
        // data {x=1}; a URI with no path segments gives null and so UNKNOWN.
        String screenName = uri.getLastPathSegment();

        DeepLinkScreen deepLinkScreen = DeepLinkScreen.UNKNOWN;
        for (DeepLinkScreen screen : DeepLinkScreen.values()) {
            if (screen.screenName.equals(screenName)) {
                deepLinkScreen = screen;
                break;
            }
        }

        HashMap<String, String> data = null;
        if (uri.getQuery() != null) {
            data = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                data.put(key, uri.getQueryParameter(key));
            }
        }
        deepLinkScreen.data = data;

        return deepLinkScreen;
    }

    public Uri.Builder getUriBuilder() {

        Uri.Builder uriBuilder = new Uri.Builder();
        // The result has no scheme and an empty authority. Its single path segment is the screen
        // name, omitted for UNKNOWN, and its query parameters follow HashMap iteration order, not
        // parse order.
        uriBuilder.authority("");

        if (!TextUtils.isEmpty(screenName)) {
            uriBuilder.appendPath(screenName);
        }

        if (data != null) {
            for (String key : data.keySet()) {
                uriBuilder.appendQueryParameter(key, data.get(key));
            }
        }

        return uriBuilder;
    }

    public String getScreenName() {
        return screenName;
    }

    /**
     * Returns the shared map itself, so edits through it change the constant for every holder.
     */
    public HashMap<String, String> getData() {
        return data;
    }

    /**
     * Creates the map on first use, so put works after a query-less parse; an existing key is
     * overwritten.
     */
    public void put(String key, String value) {
        if (data == null) {
            data = new HashMap<>();
        }

        data.put(key, value);
    }
}
