/*
 * Holds the signed-in user's token and parsed profile response, drives sign-in and profile REST
 * calls, and persists results in the default SharedPreferences. Sign-in first requests a token, by
 * credentials or quick signup, then fetches the profile under a temporary static token and saves
 * both once it arrives. Instance methods refresh the profile, validate a phone number or update
 * names and email, each rewriting the stored JSON on success and forwarding every outcome to the
 * caller's callback. The static sInstance marks a live session: logOut clears it along with stored
 * data and the profile picture, and a refresh that completes afterwards is reported as failed.
 */
package com.telvetec.ralbetia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseUpdateUserProfile;
import com.telvetec.ralbetia.sdk.http.json.model.JSONUser;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseCheckValidationPhoneNumberCode;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseGetProfile;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.ImageSaver;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.utility.secu.AES256Cryptor;

import io.ralbetia.Ralbetia;
import io.ralbetia.models.backend.parameters.PServerParameters;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the concrete profile-response class. A refresh builds it by reflection from the subclass's
 * type argument, so a subclass must extend User with a concrete T that has a public JSONObject
 * constructor.
 */
public abstract class User<T extends JSONResponseGetProfile> {

    private static final String TAG = User.class.getSimpleName();

    private static final String FILENAME_USER_PROFILE_PICTURE = "profilepicture.jpg";
    private static final String IMAGES_DIR = "images";
    private static final String IMAGE_PROFILE_FILENAME = "image_profile_filename.png";
    /**
     * Static current user. logOut sets it to null, and a refresh response that finds it null is
     * rejected instead of stored.
     */
    protected static User sInstance;

    protected T mJsonServerResponse;

    /**
     * Holds a freshly issued token only while the login profile request is in flight; each of that
     * request's three outcomes clears it.
     */
    private static String sLoginTempToken;
    private String mToken;

    private static final String KEY_TOKEN = "token";

    protected User(String token, T serverResponse) {
        mToken = token;
        mJsonServerResponse = serverResponse;
    }

    /**
     * User kinds, each mapped to the group name the server uses for it.
     */
    public enum Type {
        CUSTOMER("customer"),
        DRIVER  ("driver");

        private final String mServerGroup;

        Type(String serverGroup) { mServerGroup = serverGroup; }

        public String getServerGroup() {
            return mServerGroup;
        }
    }

    /**
     * Reads the user object from the parsed server response, so it depends on mJsonServerResponse
     * having been set.
     */
    public JSONUser getProfile() { return mJsonServerResponse.getUser(); }

    @Deprecated
    public static User getInstance() {
        return sInstance;
    }

    public String getToken() { return mToken; }

    public static String getLoginTempToken() {
        return sLoginTempToken;
    }

    public static void clearLoginTempToken() {
        sLoginTempToken = null;
    }

    /**
     * Second sign-in step: fetches the profile under the new token and, on success, persists that
     * token with the raw response before notifying the caller.
     */
    protected static void fetchUserProfileForLogIn(final String token, final RalbetiaRestClientCallback callback) {
        // Save temp token to request user profile
        sLoginTempToken = token;

        RalbetiaRestClientRequest.getUserProfile(new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, @Nullable final JSONPopup popup) {
                UserPreferences.getInstance().saveUser(token, response.toString());
                sLoginTempToken = null;
                callback.onSuccess(response, popup);
            }

            @Override
            public void onFailed(@NonNull RalbetiaRestErrorCode code, @NonNull String errorMsg, JSONError error) {
                sLoginTempToken = null;
                callback.onFailed(code, errorMsg, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                sLoginTempToken = null;
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * First sign-in step: requests a token for the credentials and, when it arrives, chains to
     * fetchUserProfileForLogIn. If the response has no token key, null is passed on as the token.
     * Failures go straight to the caller without any profile request.
     */
    public static void signInInBackground(String email, String password, @NonNull PServerParameters.UserSettings.LoginType loginType, final RalbetiaRestClientCallback callback) {
        // Request token
        RalbetiaRestClientRequest.requestToken(email, password, loginType, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, final JSONPopup popup) {
                // User now allowed to get profile
                fetchUserProfileForLogIn(JSONUtils.getString(response, KEY_TOKEN, null), callback);
            }

            @Override
            public void onFailed(@NonNull RalbetiaRestErrorCode code, @NonNull String errorMsg, JSONError error) {
                callback.onFailed(code, errorMsg, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * Same two-step flow as signInInBackground, but the token comes from a quick signup keyed by
     * id.
     */
    public static void quickSignInInBackground(@NonNull String id, final RalbetiaRestClientCallback callback) {
        // Request token
        RalbetiaRestClientRequest.quickSignup(id, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, final JSONPopup popup) {
                // User now allowed to get profile
                fetchUserProfileForLogIn(JSONUtils.getString(response, KEY_TOKEN, null), callback);
            }

            @Override
            public void onFailed(@NonNull RalbetiaRestErrorCode code, @NonNull String errorMsg, JSONError error) {
                callback.onFailed(code, errorMsg, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * Refreshes the current user's own profile by passing a null id.
     */
    public void fetchInBackground(final RalbetiaRestClientCallback callback) {
        fetchInBackground(null, callback);
    }

    /**
     * The wrapping callback parses and persists the response before the caller is told of success.
     */
    public void fetchInBackground(Long id, final RalbetiaRestClientCallback callback) {
        // Request user profile
        RalbetiaRestClientRequest.getUserProfile(id, new RefreshUserRalbetiaRestClientCallback(callback));
    }

    /**
     * Sends the code for checking. On success the returned number is written into the profile, the
     * user is put back into the cached response, and the whole response is saved, all before the
     * caller's onSuccess runs.
     */
    public void validatePhoneNumber(String phoneNumber, String code, final RalbetiaRestClientCallback callback) {
        RalbetiaRestClientRequest.checkValidationPhoneNumberCode(phoneNumber, code, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, JSONPopup popup) {
                JSONResponseCheckValidationPhoneNumberCode jsonResponse = new JSONResponseCheckValidationPhoneNumberCode(response);
                User.this.getProfile().insertPhoneNumber(jsonResponse.getPhoneNumber());
                User.this.mJsonServerResponse.insertUser(User.this.getProfile());
                UserPreferences.getInstance().updateUser(User.this.mJsonServerResponse.toJson());
                callback.onSuccess(response, popup);
            }

            @Override
            public void onFailed(@NonNull RalbetiaRestErrorCode code, @NonNull String errorMsg, JSONError error) {
                callback.onFailed(code, errorMsg, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * On success, replaces the user inside the cached response with the one the server returned
     * and saves the updated JSON. Failures leave cached and stored data unchanged.
     */
    public void update(String firstName, String lastName, String email, final RalbetiaRestClientCallback callback) {
        RalbetiaRestClientRequest.updateUserProfile(firstName, lastName, email, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, @Nullable final JSONPopup popup) {
                JSONResponseUpdateUserProfile jsonResponse = new JSONResponseUpdateUserProfile(response);
                User.this.mJsonServerResponse.insertUser(jsonResponse.getUser());
                UserPreferences.getInstance().updateUser(User.this.mJsonServerResponse.json);
                callback.onSuccess(response, popup);
            }

            @Override
            public void onFailed(@NonNull RalbetiaRestErrorCode code, @NonNull String errorMsg, JSONError error) {
                callback.onFailed(code, errorMsg, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * Clears every entry in the default SharedPreferences, not just the user keys, deletes the
     * saved picture and drops sInstance. It needs initialize to have run so a context exists.
     */
    public static void logOut() {
        UserPreferences.getInstance().clearUserData();
        clearCustomerProfilePicture(RalbetiaSDK.getContext());
        sInstance = null;
    }

    /**
     * Wraps a caller callback for profile refreshes, so the response is parsed into T, saved and
     * applied to territory settings before the caller is told of success.
     */
    protected class RefreshUserRalbetiaRestClientCallback extends RalbetiaRestClientCallback {

        private final RalbetiaRestClientCallback mCallback;

        public RefreshUserRalbetiaRestClientCallback(@NonNull RalbetiaRestClientCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(@NonNull JSONObject response, @Nullable final JSONPopup popup) {

            try {
                // Reads T from the runtime subclass's generic superclass and calls its JSONObject
                // constructor; for example, a subclass extending User<P> yields new P(response).
                // If any reflective step throws, the trace is printed and the previous response
                // object stays in place.
                mJsonServerResponse = ((Class<T>) ((ParameterizedType) User.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]).getConstructor(JSONObject.class).newInstance(response);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            // A null sInstance means logOut ran while the request was pending.
            if (sInstance != null) {
                // Stores the token this user already holds together with the new raw response, and
                // hands the same token to Ralbetia.
                UserPreferences.getInstance().saveUser(mToken, response.toString());
                Ralbetia.INSTANCE.setToken(mToken);

                // A missing or malformed user object only skips the territory switch; success is
                // still reported.
                JSONUser user = null;
                try {
                    user = new JSONUser(response.getJSONObject("user"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // check for territory parameters
                if (user != null && user.getCurrentTerritory() != null) {
                    // switch the REST client to the user's territory
                    RalbetiaRestClientManager.setServerTerritory(user.getCurrentTerritory());
                    // Set the current territory parameters
                    ParametersManager.INSTANCE.setCurrentTerritoryParams(user.getCurrentTerritory());
                }
                mCallback.onSuccess(response, popup);
            } else {
                // User logged out while the request was pending, so the response is not applied
                mCallback.onFailed(RalbetiaRestErrorCode.FETCH_USER_RESPONSE_DID_ARRIVE_AFTER_LOG_OUT, "Fetch user response did arrive after log out.", null);
            }
        }

        /**
         * Failures pass through unchanged, leaving the cached response as it was.
         */
        @Override
        public void onFailed(@NonNull RalbetiaRestErrorCode code, @NonNull String errorMsg, JSONError error) {
            mCallback.onFailed(code, errorMsg, error);
        }

        @Override
        public void onAuthenticationFailed(JSONError error) {
            mCallback.onAuthenticationFailed(error);
        }

    }

    /**
     * Eager singleton over the default SharedPreferences that stores the token encrypted and the
     * profile response as plain JSON text.
     */
    public static class UserPreferences {

        private static final String KEY_USER_TOKEN = "user-token";
        private static final String KEY_JSON_USER_SERVER_RESPONSE = "user-details-json-server";

        private static UserPreferences ourInstance = new UserPreferences();

        public static UserPreferences getInstance() {
            return ourInstance;
        }

        private UserPreferences() {
        }

        private static final String passphrase = "YOUR_PASSPHRASE_HERE";

        /**
         * Needs RalbetiaSDK.initialize to have run so a context is available.
         */
        public SharedPreferences getPrefs() {
            return PreferenceManager.getDefaultSharedPreferences(RalbetiaSDK.getContext());
        }

        /**
         * Returns null when no token was saved; otherwise decrypts the stored value with the same
         * cryptor and passphrase that saveUser uses.
         */
        public String getToken() {
            String token = getPrefs().getString(KEY_USER_TOKEN, null);
            if (token != null) {
                AES256Cryptor cryptor = AES256Cryptor.INSTANCE;
                token = cryptor.decrypt(token, passphrase);
            }
            return token;
        }

        /**
         * Returns the raw stored response JSON, or null if none was saved.
         */
        public String getUserServerResponse() {
            return getPrefs().getString(KEY_JSON_USER_SERVER_RESPONSE, null);
        }

        /**
         * Writes the encrypted token and the response in one editor. apply updates memory at once
         * and writes to disk asynchronously.
         */
        public void saveUser(String token, String response) {
            AES256Cryptor cryptor = AES256Cryptor.INSTANCE;
            String encrypted = cryptor.encrypt(token, passphrase);
            getPrefs().edit().putString(KEY_USER_TOKEN, encrypted).putString(KEY_JSON_USER_SERVER_RESPONSE, response).apply();
        }

        /**
         * Replaces only the response JSON and keeps the stored token.
         */
        public void updateUser(@NonNull JSONObject response) {
            getPrefs().edit().putString(KEY_JSON_USER_SERVER_RESPONSE, response.toString()).apply();
        }

        public void clearUserData() {
            getPrefs().edit().clear().apply();
        }
    }

    /**
     * Saves the bitmap through ImageSaver under the same directory and file name that
     * loadCustomerProfilePicture reads back.
     */
    public static void saveCustomerProfilePicture(Context context, Bitmap bm) {
        ImageSaver imageSaver = new ImageSaver(context);
        imageSaver.setFileName(IMAGE_PROFILE_FILENAME).setDirectoryName(IMAGES_DIR).save(bm);
    }

    public static Bitmap loadCustomerProfilePicture(Context context) {
        ImageSaver imageSaver = new ImageSaver(context);
        Bitmap loadedBitmap = imageSaver.setFileName(IMAGE_PROFILE_FILENAME).setDirectoryName(IMAGES_DIR).load();
        return loadedBitmap;
    }

    /**
     * Deletes the picture file inside the app-private images directory. The delete result is
     * ignored, so a missing file is not an error.
     */
    public static void clearCustomerProfilePicture(final Context context) {
        File file = new File(context.getDir(IMAGES_DIR, Context.MODE_PRIVATE), IMAGE_PROFILE_FILENAME);
        file.delete();
    }
}
