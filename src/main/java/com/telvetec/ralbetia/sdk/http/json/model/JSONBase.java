/*
 * Wraps a parsed JSONObject and reads typed fields from it for the model subclasses, which build
 * their getters on these protected helpers. Each helper returns the caller's default and prints
 * the stack trace when a key is missing or has the wrong type. Dates, nested models and model
 * lists are built once per key and kept in mCache, so later edits to json stay unseen until
 * removeFromCache clears that key. Parcelling carries the object as its JSON text.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONBase implements Parcelable{

    public static final Integer INVALID_PK_VALUE = -1;
    /**
     * Public and mutable; cached values are not refreshed when it changes.
     */
    public JSONObject json;
    public static final String KEY_MESSAGE = "message";
    /**
     * Always rebuilds a plain JSONBase, whatever subclass was written.
     */
    public static final Creator<JSONBase> CREATOR = new Creator<JSONBase>() {
        @Override
        public JSONBase createFromParcel(Parcel parcel) {
            return new JSONBase(parcel);
        }

        @Override
        public JSONBase[] newArray(int size) {
            return new JSONBase[size];
        }
    };
    /**
     * Keyed by name alone and shared by get, getDate and the typed getList, so each key should be
     * read as one type only; a null entry counts as a miss and is rebuilt on every call.
     */
    private final HashMap<String, Object> mCache = new HashMap<>();

    public JSONBase(JSONObject json) {
        this.json = json;
    }

    /**
     * Text that fails to parse leaves json null after the stack trace is printed.
     */
    public JSONBase(String json) {
        JSONObject j = null;
        try {
            j = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.json = j;
    }

    public JSONBase(Parcel in) {
        try {
            json = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (json == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeString(json.toString());
        }
    }

    protected String getString(String name, String def) {
        try {
            // isNull is true for an absent key and for an explicit JSON null, so both give def.
            return json.isNull(name) ? def : json.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    protected float getFloat(String amount, float def) {
        return (float) getDouble(amount, def);
    }

    protected double getDouble(String amount, double def) {
        try {
            // org.json coerces numeric strings, so "12.5" reads as 12.5.
            return json.getDouble(amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    protected int getInt(String name, int def) {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    protected boolean getBoolean(String name, boolean def) {
        try {
            return json.getBoolean(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Absent, null or empty text gives def; the result, default included, is cached, so a later
     * call with another def still gets the first value.
     */
    protected Date getDate(String name, Date def) {
        if (mCache.get(name) != null) {
            return (Date) mCache.get(name);
        }
        Date date = def;
        String s = getString(name, null);
        if (!TextUtils.isEmpty(s)) {
            date = new DateTime(s).toDate();
        }
        mCache.put(name, date);
        return date;
    }

    protected <T> T getObject(Class<T> tClass, String name, T def) {
        return get(tClass, name, def);
    }

    /**
     * Prefer the typed getters of this class.
     *
     * @param c    Class of the returned object
     * @param name Key mapping to the object
     * @param def  Default value of returned object
     * @return object of type provided or default value
     */
    @Deprecated
    protected <T> T get(Class<T> c, String name, T def) {
        if (mCache.get(name) != null) {
            return (T) mCache.get(name);
        }
        T t = def;
        try {
            // Nested models are built by reflection through a public constructor taking a
            // JSONObject.
            if (JSONBase.class.isAssignableFrom(c)) {
                JSONObject jsonObject = json.getJSONObject(name);
                t = c.getConstructor(JSONObject.class).newInstance(jsonObject);
            } else if (c.equals(Date.class)) {
                String s = getString(name, null);
                if (s != null) {
                    t = (T) new DateTime(s).toDate();
                }
            } else if (!json.isNull(name)) {
                t = (T) json.get(name);
            }
        } catch (JSONException | InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        mCache.put(name, t);
        return t;
    }

    /**
     * Entries that throw are skipped; unlike the typed overload, the result is not cached.
     */
    protected List<String> getList(String key) {
        if (mCache.get(key) != null) {
            return (List<String>) mCache.get(key);
        }
        List<String> strings = new ArrayList<>();
        JSONArray array = JSONUtils.getJSONArray(json, key);
        for (int i = 0; i < array.length(); i++) {
            try {
                strings.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strings;
    }

    protected <T extends JSONBase> List<T> getList(String key, Class<T> tClass) {
        if (mCache.get(key) != null) {
            return (List<T>) mCache.get(key);
        }
        List<T> objects = new ArrayList<>();
        JSONArray array = JSONUtils.getJSONArray(json, key);
        // When no array comes back the result is null, not an empty list, and nothing is cached.
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // An entry that cannot become a T is skipped, so three entries with one not an
                // object give two items.
                T t = tClass.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i));
                objects.add(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mCache.put(key, objects);
        return objects;
    }

    /**
     * Missing id gives -1; JSONNode and JSONExtra override this to default to 0.
     */
    public int getId() {
        return getInt("id", INVALID_PK_VALUE);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public void removeFromCache(String cat) {
        mCache.remove(cat);
    }

    @Deprecated
    public JSONObject toJson() {
        return json;
    }
}
