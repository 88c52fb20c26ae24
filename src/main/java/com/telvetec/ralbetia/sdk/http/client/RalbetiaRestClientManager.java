/*
 * Public static front for the rest client's settings: each method passes straight through to
 * RalbetiaRestClient, except setServerSettings, which re-runs RalbetiaSDK.initialize with the
 * current context and user type and the given territory.
 */
package com.telvetec.ralbetia.sdk.http.client;

import com.telvetec.ralbetia.sdk.RalbetiaSDK;

import java.text.SimpleDateFormat;

public class RalbetiaRestClientManager {

    /**
     * Shared date pattern with seconds and a numeric zone offset, using the default locale and
     * time zone.
     */
    public static final SimpleDateFormat FORMAT_DATE_ZZZZZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    public static void initialize(String serverUrl, String serverTerritory, String appVersionName) {
        RalbetiaRestClient.initialize(serverUrl, serverTerritory, appVersionName);
    }

    public static void initialize(String serverUrl, String appVersionName) {
        RalbetiaRestClient.initialize(serverUrl, appVersionName);
    }

    public static String getServerUrl() {
        return RalbetiaRestClient.getServerUrl();
    }

    public static void setServerUrl(String serverUrl) {
        RalbetiaRestClient.setServerUrl(serverUrl);
    }

    public static void setServerTerritory(String serverTerritory) {
        RalbetiaRestClient.setServerTerritory(serverTerritory);
    }

    public static String getServerTerritory() {
        return RalbetiaRestClient.getServerTerritory();
    }

    public static void setServerSettings(String territory) {
        RalbetiaSDK.initialize(RalbetiaSDK.getContext(), RalbetiaSDK.getUserType(), territory, false);
    }
}
