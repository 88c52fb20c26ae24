package com.telvetec.ralbetia.sdk.utility;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers that never throw JSONException: a failed read gives the default (or null), a
 * failed write is only printed.
 */
public abstract class JSONUtils {

    /**
     * Unparsable text gives an empty object, never null.
     */
    public static JSONObject newJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Unparsable text gives an empty array, never null.
     */
    public static JSONArray newJSONArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Returns the value only when it is a string; a missing key, JSON null or any other type gives
     * the default.
     */
    public static String getString(JSONObject json, String key, String def) {
        Object value = json.opt(key);
        return value instanceof String ? (String) value : def;
    }

    public static String getString(JSONArray array, int index) {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getObject(JSONArray array, int index) {
        try {
            return array.get(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null when the key is missing or does not hold an array.
     */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    /**
     * Null when the key is missing or does not hold an object.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    /**
     * A null value removes the key, as JSONObject.put does.
     */
    public static void putString(JSONObject json, String key, String value) {
        putObject(json, key, value);
    }

    public static void putInt(JSONObject json, String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putDouble(JSONObject json, String key, double value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putObject(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the model's own JSONObject under the key.
     */
    public static void putJSONBase(JSONObject json, String key, JSONBase value) {
        putObject(json, key, value.json);
    }
}
