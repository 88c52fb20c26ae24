/*
 * Pulls validation messages out of a form error object in which the email, password and
 * phone_number keys each hold an array of messages. Each getter returns only the first message of
 * its array. The org.json getters throw JSONException when the key is missing, the value is not an
 * array, the array is empty or its first entry is not a string. In each of those cases the getter
 * prints the stack trace and returns null.
 */
package com.telvetec.ralbetia.sdk.http.json.model.error;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONErrorForm extends JSONBase {

    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PHONE_NUMBER = "phone_number";


    public JSONErrorForm(JSONObject json) {
        super(json);
    }


    public String getErrorPhoneNumber() {
        String result = null;

        try {
            JSONArray array = json.getJSONArray(KEY_PHONE_NUMBER);
            // Only index 0 is read, so any further messages for the same key are ignored.
            result = array.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getErrorPassword() {
        String result = null;

        try {
            JSONArray array = json.getJSONArray(KEY_PASSWORD);
            result = array.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getErrorEmail() {
        String result = null;

        try {
            JSONArray array = json.getJSONArray(KEY_EMAIL);
            result = array.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
