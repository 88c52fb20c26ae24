/*
 * Provides address suggestions from two sources. getNodesAutocomplete runs the server's node
 * search and passes the result to an adapter callback, mapping both failure callbacks to onFailed.
 * autocomplete calls the Google Places autocomplete web service synchronously, biases the search
 * toward the current territory's default coordinates, and turns each prediction into a Prediction.
 * Because autocomplete blocks on network I/O, it must run off the Android main thread.
 */
package com.telvetec.ralbetia.utility;

import android.content.Context;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.ui.widget.autocomplete.BaseRalbetiaAutoCompleteAdapter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteUtils {

    private static final String TAG = AutoCompleteUtils.class.getSimpleName();

    /**
     * The callback must be non-null; a failed request and a failed authentication both reach it
     * only as onFailed().
     */
    public static void getNodesAutocomplete(final String input, final String tag, final String type, final BaseRalbetiaAutoCompleteAdapter.Callback callback) {
        RalbetiaRestClientRequest.getSearchNodes(input, tag, type, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(JSONObject result, JSONPopup popup) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode code, String message, JSONError jsonError) {
                callback.onFailed();
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                callback.onFailed();
            }
        });
    }

    /**
     * Returns null when the URL or the connection fails. If the response has a "predictions" array
     * that is empty, it returns an empty list.
     */
    public static List<Prediction> autocomplete(Context context, String input) {
        DLog.d(TAG, "autocomplete, input : " + input);

        HttpURLConnection conn = null;
        final StringBuilder jsonResults = new StringBuilder();

        // The current territory's parameters must already be loaded, since each level of this
        // chain is dereferenced.
        final Double defaultLat = ParametersManager.INSTANCE.getCurrentTerritoryParams().getGeography().getDefaultLat();
        final Double defaultLng = ParametersManager.INSTANCE.getCurrentTerritoryParams().getGeography().getDefaultLng();

        try {
            // The input is URL-encoded as UTF-8 so that spaces and symbols cannot break the query;
            // for example, "10 Main St" becomes "10+Main+St". The location, radius and country
            // components bias and restrict the results.
            final String urlStr = "https://maps.googleapis.com/maps/api/place/autocomplete/json?" +
                            "location=" + defaultLat + "," + defaultLng +
                            "&radius=" + 300 +
                            "&components=country:DE" +
                            "&key=" + "YOUR_GOOGLE_PLACES_API_KEY" +
                            "&input=" + URLEncoder.encode(input, "utf8");
            final URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Reading the input stream sends the request; an HTTP error status surfaces here as an
            // IOException, which the catch below turns into a null result.
            final InputStreamReader in = new InputStreamReader(conn.getInputStream());
            int read;
            final char[] buff = new char[1024];
            // Reads the response in 1024-char chunks until -1 and appends only the chars actually
            // read; for example, a 2500-char body arrives as 1024, 1024 and 452.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (final MalformedURLException e) {
            DLog.e(TAG, "Error processing Places API URL", e);
            return null;
        } catch (final IOException e) {
            DLog.e(TAG, "Error connecting to Places API", e);
            return null;
        } finally {
            // Runs on success and on both early returns, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Predictions parsed before a JSON error are still returned
        List<Prediction> resultList = null;
        try {
            // Create a JSON object hierarchy from the results
            final JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // A missing "predictions" key throws here, before any list exists, so the result stays
            // null.
            final JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                final JSONObject predictionsJsonObject = predsJsonArray.getJSONObject(i);
                // Any missing key throws a JSONException, which ends the loop; predictions already
                // added are kept.
                final String types = predictionsJsonObject.getString("types");
                final String placeId = predictionsJsonObject.getString("place_id");
                final String address = predictionsJsonObject.getString("description");
                final Prediction prediction = new Prediction(types, address, placeId);
                resultList.add(prediction);
            }
        } catch (final JSONException e) {
            DLog.e(TAG, "Cannot process JSON results", e);
        }
        return resultList;
    }

    /**
     * Immutable holder for one Places prediction: its types read as a string, its description used
     * as the address, and its place id.
     */
    public static class Prediction {

        private final String types;
        private final String address;
        private final String placeId;

        public Prediction(String types, String address, String placeId) {
            this.types = types;
            this.address = address;
            this.placeId = placeId;
        }

        public String getTypes() {
            return types;
        }

        public String getAddress() {
            return address;
        }

        public String getPlaceId() {
            return placeId;
        }
    }
}
