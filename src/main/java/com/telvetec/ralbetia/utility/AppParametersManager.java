/*
 * Holds the territory parameters in one eagerly created singleton. Its constructor loads the last
 * saved JSON from shared preferences. fetch() asks the server again and, on success, saves the raw
 * response and replaces the value in memory. The failure callbacks do nothing, so the previous
 * parameters stay in use, and setParameters replaces the value without saving it.
 */
package com.telvetec.ralbetia.utility;

import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONAppParameters;

import org.json.JSONObject;

public class AppParametersManager {

    private JSONAppParameters json;

    /**
     * Created when the class is initialised, so the first getInstance call triggers the
     * preferences load.
     */
    private static final AppParametersManager ourInstance = new AppParametersManager();

    public static AppParametersManager getInstance() {
        return ourInstance;
    }

    public JSONAppParameters getParameters() {
        return ourInstance.json;
    }

    public void setParameters(JSONAppParameters json) {
        this.json = json;
    }

    private AppParametersManager() {
        // Runs when the class is initialised, so RalbetiaApp's context must already be available by
        // then.
        String savedParam = SharedPrefs.App.getInstance().loadAppParameters(RalbetiaApp.getAppContext());
        json = new JSONAppParameters(savedParam);
    }

    public void fetch() {
        RalbetiaRestClientRequest.getTerritoryParameters(new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONPopup jsonPopup) {
                // Saving before parsing means the constructor on the next start reads this same
                // response.
                SharedPrefs.App.getInstance().saveAppParameters(jsonObject);
                json = new JSONAppParameters(jsonObject);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode code, String message, JSONError jsonError) {

            }

            @Override
            public void onAuthenticationFailed(JSONError error) {

            }
        });
    }
}
