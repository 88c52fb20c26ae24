/*
 * Receives a REST result on the main thread: onSuccess for 2xx JSON replies,
 * onAuthenticationFailed for token errors, onFailed for everything else.
 */
package com.telvetec.ralbetia.sdk.http.client;

import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;

import org.json.JSONObject;

public abstract class RalbetiaRestClientCallback {

    public abstract void onSuccess(JSONObject jsonObject, JSONPopup popup);

    public abstract void onFailed(RalbetiaRestErrorCode code, String errorMessage, JSONError jsonError);

    public abstract void onAuthenticationFailed(JSONError error);
}
