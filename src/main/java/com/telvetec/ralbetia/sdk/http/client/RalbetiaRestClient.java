/*
 * Builds and sends the SDK's REST calls with OkHttp, and turns each reply into a
 * RalbetiaRestClientCallback call on the main thread. initialize stores the server url, territory,
 * app version and user group in static fields, and createUrl reads them on every request, so
 * initialize must run before get or post. Each request takes a client for its read timeout from a
 * shared cache, gets token or Basic auth headers, and is enqueued asynchronously with
 * RalbetiaJsonHttpResponseHandler. That handler parses the body and chooses onSuccess, onFailed or
 * onAuthenticationFailed. hiddenKeysBody masks sensitive keys so that POST bodies can be logged.
 */
package com.telvetec.ralbetia.sdk.http.client;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.sdk.R;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.SDKLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RalbetiaRestClient {

    private static final String LOG_TAG = RalbetiaRestClient.class.getSimpleName();

    // Timeout in milliseconds
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Media type of every request body built here, including the empty body sent when content is
     * null.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Settings read by createUrl on every request; they stay null until initialize runs.
     */
    private static String sServerUrl;
    private static String sAppVersionName;
    /**
     * Taken from the user type only inside initialize, so a later change of user type reaches URLs
     * only after initialize runs again.
     */
    private static String sGroup;
    /**
     * Null means URLs carry no territory parameter.
     */
    private static String sServerTerritory = null;

    // Dictionary containing different clients, one for every timeout
    private static Map<Long, OkHttpClient> sClients = new HashMap<>();

    static {
        // Registers the default client under its own timeout, so a request asking for 15000 ms
        // gets sClient rather than a new copy.
        sClients.put((long) sClient.readTimeoutMillis(), sClient);
    }

    /**
     * Sets every request setting at once; a null territory gives the same state as the
     * two-argument overload.
     */
    public static void initialize(String serverUrl, String serverTerritory, String appVersionName) {
        sServerUrl = serverUrl;
        sAppVersionName = appVersionName;

        sServerTerritory = serverTerritory;

        sGroup = RalbetiaSDK.getUserType().getServerGroup();
    }

    /**
     * Clears any territory set earlier, so later URLs carry no territory parameter.
     */
    public static void initialize(String serverUrl, String appVersionName) {
        sServerTerritory = null;
        sServerUrl = serverUrl;
        sAppVersionName = appVersionName;

        sGroup = RalbetiaSDK.getUserType().getServerGroup();
    }

    public static String getServerUrl() {
        return sServerUrl;
    }

    /**
     * Takes effect on the next createUrl call; requests already enqueued keep the URL they were
     * built with.
     */
    public static void setServerUrl(String serverUrl) {
        SDKLog.w(LOG_TAG, "Server url changed from " + sServerUrl + " to " + serverUrl);
        sServerUrl = serverUrl;
    }

    public static void setServerTerritory(String serverTerritory) {
        SDKLog.w(LOG_TAG, "Server territory changed from " + sServerTerritory + " to " + serverTerritory);
        sServerTerritory = serverTerritory;
    }

    /**
     * Joins server url, /api, version and path, then always appends app_version, user_group,
     * language and device_os, with territory before language when set, then each param. Example:
     * server S, version v1.7, path rides, app version 2.0, group G, no territory and an English
     * locale give
     * S/api/v1.7/rides?app_version=android:2.0&user_group=G&language=en&device_os=<model>:<release>.
     * The path must not hold its own query, since a '?' is always added.
     */
    static String createUrl(String urlPath, String apiVersion, Map<String, ?> params) {

        String url = sServerUrl + "/api" + "/" + apiVersion + "/" + urlPath;

        String append = "?app_version=" + "android:" + sAppVersionName;
        url += append;

        append = "&user_group=" + sGroup;
        url += append;

        if (sServerTerritory != null) {
            append = "&territory=" + sServerTerritory;
            url += append;
        }

        // Add the device language
        append = "&language=" + Locale.getDefault().getLanguage();
        url += append;

        // Add the device model and OS
        if (RalbetiaSDK.getUserType() == User.Type.DRIVER) {
            append = "&device_os=" + Build.MODEL + ":" + Build.VERSION.RELEASE + "_" + Build.ID;
        } else {
            append = "&device_os=" + Build.MODEL + ":" + Build.VERSION.RELEASE;
        }

        url += append;

        // Keys are not encoded and follow the map's iteration order, which a HashMap does not fix.
        if (params != null) {
            for(String key : params.keySet()) {
                // A null value is appended as the text "null". Values are encoded, so a "&", "#",
                // "=" or "+" in them stays part of the value.
                append = "&" + key + "=" + Uri.encode(String.valueOf(params.get(key)));
                url += append;
            }
        }

        // Encoded param values hold no spaces, so this only changes the unencoded parts, such as a
        // device model name with a space in it.
        return url.replace(" ", "%20");
    }

    /**
     * Returns one client per read timeout, building and caching it on first use. Clients made with
     * newBuilder share the default client's connection pool and dispatcher, so each cache entry
     * only adds a timeout variant. The cache gains one entry per distinct timeout value and
     * nothing here removes entries.
     */
    private static OkHttpClient getHttpClient(final Long timeout) {
        OkHttpClient httpClient;

        // Retrieve the client with the given timeout if exists
        // Else the default one
        if (timeout == null) {
            httpClient = sClient;
        } else if (sClients.containsKey(timeout)) {
            httpClient = sClients.get(timeout);
        } else {
            httpClient = sClient.newBuilder()
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
            sClients.put(timeout, httpClient);
        }

        return httpClient;
    }

    /**
     * A logged-in user's token wins, and any leftover login temp token is cleared as a side
     * effect; with no user, a non-empty temp token is used. A null or empty token means no
     * Authorization header at all.
     */
    private static Request.Builder createRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        String token = null;
        if (User.getInstance() != null) {
            if (User.getLoginTempToken() != null) {
                User.clearLoginTempToken();
            }
            token = User.getInstance().getToken();
        } else if (!TextUtils.isEmpty(User.getLoginTempToken())) {
            token = User.getLoginTempToken();
        }

        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Authorization", "Token " + token);
        }
        builder.addHeader("Content-Type", "application/json");

        return builder;
    }

    /**
     * Builds the HTTP Basic header from login:password, encoded as UTF-8 and Base64 without line
     * breaks; no token header is added here, whatever the user state.
     */
    private static Request.Builder createBasicHTPPAuthRequest(String url, String login, String password) {
        String auth = null;
        Request.Builder builder = new Request.Builder().url(url);

        try {
            byte[] data = (login + ":" + password).getBytes("UTF-8");
            auth = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        builder.addHeader("Authorization", "Basic " + auth);
        builder.addHeader("Content-Type", "application/json");
        return builder;
    }

    public static String getServerTerritory() {
        return sServerTerritory;
    }

    /**
     * Uses API version v1.7.
     */
    static void get(String urlPath, Map<String, ?> params, final RalbetiaRestClientCallback callback, Long timeout) {
        get(urlPath, "v1.7", params, callback, timeout);
    }

    /**
     * Returns at once; the result reaches callback later on the main thread. A null timeout uses
     * the 15000 ms default client.
     */
    static void get(String urlPath, String apiVersion, Map<String, ?> params, final RalbetiaRestClientCallback callback, Long timeout) {

        OkHttpClient client = getHttpClient(timeout);
        String url = createUrl(urlPath, apiVersion, params);
        SDKLog.d(LOG_TAG, "_GET " + urlPath + " with params: " + params + ". TERRITORY : " + sServerTerritory + ". URL : " + url);
        Request request = createRequest(url).build();
        client.newCall(request).enqueue(new RalbetiaJsonHttpResponseHandler(callback));
    }

    /**
     * Uses API version v1.7.
     */
    static void post(String urlPath, Map<String, ?> params, Map<String, ?> content, final RalbetiaRestClientCallback callback, Long timeout) {
        post(urlPath, "v1.7", params, content, callback, timeout);
    }

    /**
     * params go into the query string and content into the JSON body. Null content, or a
     * JSONException while filling the object, leaves the body as an empty string, which is still
     * sent as a POST.
     */
    static void post(String urlPath, String apiVersion, Map<String, ?> params, Map<String, ?> content, final RalbetiaRestClientCallback callback, Long timeout) {

        String stringBuffer = "";
        OkHttpClient client = getHttpClient(timeout);
        String url = createUrl(urlPath, apiVersion, params);

        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : content.keySet()) {
                    jsonObject.put(key, content.get(key));
                }
                stringBuffer = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Logs the body with hidden keys masked, not the raw text that is sent.
        SDKLog.d(LOG_TAG, "_POST " + urlPath + " with body " + hiddenKeysBody(stringBuffer) + ". TERRITORY : " + sServerTerritory + ". URL : " + url);
        RequestBody body = RequestBody.create(JSON, stringBuffer);
        Request request = createRequest(url).post(body).build();
        client.newCall(request).enqueue(new RalbetiaJsonHttpResponseHandler(callback));
    }

    /**
     * fullUrl is sent as given: no /api prefix, version or standard query parameters are added,
     * and the order of timeout and callback is swapped compared with get and post.
     */
    static void postWithBasicHTTPAuth(String fullUrl, String username, String password, Map<String, ?> content, Long timeout, final RalbetiaRestClientCallback callback) {
        String stringBuffer = "";
        OkHttpClient client = getHttpClient(timeout);

        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : content.keySet()) {
                    jsonObject.put(key, content.get(key));
                }
                stringBuffer = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        RequestBody body = RequestBody.create(JSON, stringBuffer);
        Request request = createBasicHTPPAuthRequest(fullUrl, username, password).post(body).build();
        client.newCall(request).enqueue(new RalbetiaJsonHttpResponseHandler(callback));
    }

    /**
     * Returns the parsed JSON with each HiddenKeys entry masked, or null for null or empty input.
     * Nested objects are masked by recursing on their text; arrays are not entered. A string value
     * becomes as many asterisks as it has characters, so "secret" becomes "******".
     */
    static JSONObject hiddenKeysBody(String jsonString) {
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(jsonString)) {
            return jsonObject;
        }
        jsonObject = JSONUtils.newJSONObject(jsonString);
        Iterator<String> keys = jsonObject.keys();
        if (keys == null) {
            return jsonObject;
        }
        while (keys.hasNext()) {
            String key = keys.next();
            Object obj = jsonObject.opt(key);
            if (obj instanceof JSONObject) {
                JSONUtils.putObject(jsonObject, key, hiddenKeysBody(obj.toString()));
            } else {
                // Checks every hidden key against this whole level of the object, not only the
                // current key.
                for (RalbetiaRestClientRequest.HiddenKeys hiddenKey : RalbetiaRestClientRequest.HiddenKeys.values()) {
                    if (jsonObject.has(hiddenKey.value)) {
                        String content = JSONUtils.getString(jsonObject, hiddenKey.value, null);
                        // When no string comes back, the mask names the class of the current value
                        // instead of copying a length.
                        if (content == null) {
                            content = "***" + obj.getClass().getSimpleName() + "***";
                        } else {
                            String replacement = "";
                            for (int i = 0; i < content.length(); i++) {
                                replacement += "*";
                            }
                            content = replacement;
                        }
                        JSONUtils.putString(jsonObject, hiddenKey.value, content);
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Converts OkHttp results into RalbetiaRestClientCallback calls and runs them on the main looper,
     * so callers may touch UI.
     */
    private static class RalbetiaJsonHttpResponseHandler implements Callback {
        /**
         * May be null; both result paths then drop the result after logging.
         */
        private final RalbetiaRestClientCallback callback;

        public RalbetiaJsonHttpResponseHandler(RalbetiaRestClientCallback callbacks) {
            callback = callbacks;
        }

        /**
         * Runs on an OkHttp thread and hands off to the main looper. An UnknownHostException maps
         * to NO_INTERNET with the default internet message; any other error maps to UNKNOWN with
         * its message, or 3001 when it has none.
         */
        @Override
        public void onFailure(Call call, final IOException e) {
            SDKLog.d(LOG_TAG, "____REST ON_FAILURE (with JSONObject) : " + e);
            // Like onResponse, this path does nothing for a null callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    if (e instanceof UnknownHostException) {
                        callback.onFailed(RalbetiaRestErrorCode.NO_INTERNET, RalbetiaSDK.getContext().getString(R.string.message_internet_error_default), null);
                    } else {
                        String errorMessage = e.getMessage() != null ? e.getMessage() : "3001";
                        callback.onFailed(RalbetiaRestErrorCode.UNKNOWN, RalbetiaSDK.getContext().getString(R.string.message_error_default, errorMessage), null);
                    }
                }
            });
        }

        /**
         * The body is read here, before the hand-off, and only its text and the status code are
         * passed on; a read error goes through onFailure as if the call itself had failed.
         */
        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            final String body;
            try {
                body = response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }

            final int httpCode = response.code();
            SDKLog.d(LOG_TAG, "____REST ON_RESPONSE : http code: " + httpCode + ", body: " + body);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }

                    // Parsing comes before the status check, so a reply whose body is not a JSON
                    // object, even a 2xx or 5xx one, ends as UNKNOWN with the HTTP code in the
                    // message; a 502 with an HTML page gives the default message built with 502.
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailed(RalbetiaRestErrorCode.UNKNOWN, RalbetiaSDK.getContext().getString(R.string.message_error_default, "" + httpCode), null);
                        return;
                    }

                    // A popup is attached only when the key exists and is not JSON null.
                    if (httpCode >= 200 && httpCode < 300) {
                        JSONPopup popup = null;
                        if (jsonObject.has("popup") && !jsonObject.isNull("popup")) {
                            popup = new JSONPopup(jsonObject.optJSONObject("popup"));
                        }
                        callback.onSuccess(jsonObject, popup);
                    } else if (500 <= httpCode && httpCode < 600) {
                        callback.onFailed(RalbetiaRestErrorCode.INTERNAL_SERVER_ERROR, RalbetiaSDK.getContext().getString(R.string.message_error_default, "" + httpCode), null);
                    } else {
                        // Every other code, such as 4xx, is read as an error body; the three
                        // token-related codes go to onAuthenticationFailed instead of onFailed.
                        JSONError jsonError = new JSONError(jsonObject);
                        String message = jsonError.getJSONErrorDetail().getMessage();

                        RalbetiaRestErrorCode code = jsonError.getJSONErrorDetail().getCode();
                        if (code == RalbetiaRestErrorCode.AUTH_ERROR_INVALID_TOKEN
                                || code == RalbetiaRestErrorCode.AUTH_ERROR_NO_ACTIVE_USER
                                || code == RalbetiaRestErrorCode.AUTH_ERROR_NO_TOKEN) {
                            callback.onAuthenticationFailed(jsonError);
                        } else {
                            callback.onFailed(code, message, jsonError);
                        }
                    }
                }
            });
        }
    }
}
