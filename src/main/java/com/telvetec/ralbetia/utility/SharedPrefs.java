/*
 * Stores and reads small pieces of user and app state as values in Android SharedPreferences. The
 * outer singleton uses the default preferences file and holds user-facing data: address history,
 * acknowledged delay warnings, rating prompts and one-time tutorial flags. Lists and maps are kept
 * as JSON strings under a single key. The nested `App` singleton uses a separate `app_preferences`
 * file for the server choice, onboarding, announcement ids, and parameters stored for
 * `ParametersDelegate`. Because the two files are separate, `clear()` on the outer class leaves
 * the `App` values in place, and `clearAppParameters` leaves the outer values in place.
 */
package com.telvetec.ralbetia.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.sdk.http.json.model.JSONCurrentReservationInfo;
import com.telvetec.ralbetia.sdk.http.json.model.JSONMarketingEvent;
import io.ralbetia.managers.parameters.ParametersDelegate;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.ui.widget.SearchAddressView;
import com.telvetec.ralbetia.ui.widget.autocomplete.Suggestion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton to save and retrieve data from {@link SharedPreferences}.
 */
public class SharedPrefs {

    /**
     * Each entry in this JSON array is an object whose fields use the `KEY_HISTORY_*` names below.
     */
    private static final String KEY_ADDRESS_HISTORY_LIST = "address-history-list";
    private static final String KEY_HISTORY_ADDRESS = "address";
    private static final String KEY_HISTORY_LONGITUDE = "longitude";
    private static final String KEY_HISTORY_LATITUDE = "latitude";
    private static final String KEY_HISTORY_NODEID = "node_id";
    private static final String KEY_HISTORY_PLACE_ID = "place_id";
    private static final String KEY_WARNING = "warning-json";
    private static final String KEY_USER_HITS_RATE_APP_LATER = "rate_app_later";
    /**
     * Holds a counter, not a timestamp; it is only read through `rateRideAppearance` and only
     * raised by `incrementRateRideAppearance`.
     */
    private static final String RATE_RIDE_APPEARANCE = "rate_ride_appearance_time";
    private static final String SHOW_SCREEN_ADD_FAVORITES = "show_screen_add_favorites";
    private static final String CURRENT_USER_HAS_SIGN_UP = "current_user_has_sign_up";

    /**
     * Each tutorial flag reads as true until its matching `mark...AsShown` method stores false.
     */
    private static final String SHOULD_SHOW_TUTORIAL_RIDE_PROPOSITION_ARRIVAL_TIME = "should_show_tutorial_ride_proposition_arrival_time";
    private static final String SHOULD_SHOW_TUTORIAL_CURRENT_RIDE_REFERENCE_TIME = "should_show_tutorial_current_ride_reference_time";
    private static final String SHOULD_SHOW_TUTORIAL_RIDE_DETAILS_PICKUP_TIME = "should_show_tutorial_ride_details_pickup_time";
    private static final String SHOULD_SHOW_TUTORIAL_CURRENT_RIDE_PICKUP_TIME = "should_show_tutorial_current_ride_pickup_time";
    private static final String SHOULD_SHOW_TUTORIAL_CURRENT_RIDE_ICONS_BAR = "should_show_tutorial_current_ride_icons_bar";

    private static SharedPrefs ourInstance = new SharedPrefs();

    private SharedPrefs() {
    }

    public static SharedPrefs getInstance() {
        return ourInstance;
    }

    /**
     * Looks the default preferences up again on every call instead of keeping a reference, so the
     * app context from `RalbetiaApp` must exist before any method here runs.
     */
    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(RalbetiaApp.getAppContext());
    }

    /**
     * Older reader that builds `SearchAddressView.Suggestion` objects. If an entry has
     * coordinates, they win and any place id in it is dropped; node ids are ignored.
     */
    @Deprecated
    public List<SearchAddressView.Suggestion> getAddressHistoryList() {
        String json = getPrefs().getString(KEY_ADDRESS_HISTORY_LIST, "[]");
        List<SearchAddressView.Suggestion> list = new ArrayList<>();
        try {
            // A JSONException ends the whole loop, so the returned list holds only the entries
            // read before the bad one. With no saved value, the default `[]` gives an empty list.
            JSONArray tab = new JSONArray(json);

            for (int i = 0; i < tab.length(); i++) {
                JSONObject item = tab.getJSONObject(i);
                String address = item.optString(KEY_HISTORY_ADDRESS);

                SearchAddressView.Suggestion suggestion;
                if (item.has(KEY_HISTORY_LATITUDE) && item.has(KEY_HISTORY_LONGITUDE)) {
                    double lat = item.optDouble(KEY_HISTORY_LATITUDE);
                    double lng = item.optDouble(KEY_HISTORY_LONGITUDE);
                    suggestion = SearchAddressView.Suggestion.createHistory(address, new LatLng(lat, lng), null);
                } else if (item.has(KEY_HISTORY_PLACE_ID)) {
                    String placeId = item.optString(KEY_HISTORY_PLACE_ID);
                    suggestion = SearchAddressView.Suggestion.createHistory(address, null, placeId);
                } else {
                    suggestion = SearchAddressView.Suggestion.createHistory(address, null, null);
                }
                list.add(suggestion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the same stored array as the deprecated overload but builds the newer `Suggestion`
     * type. It restores the node id in each of the three branches. The `context` parameter is not
     * used.
     */
    public List<Suggestion> getAddressHistoryList(Context context) {
        String json = getPrefs().getString(KEY_ADDRESS_HISTORY_LIST, "[]");
        List<Suggestion> list = new ArrayList<>();
        try {
            JSONArray tab = new JSONArray(json);

            for (int i = 0; i < tab.length(); i++) {
                JSONObject item = tab.getJSONObject(i);
                String address = item.optString(KEY_HISTORY_ADDRESS);

                Suggestion suggestion;
                // Coordinates are checked first, so an entry saved with both coordinates and a
                // place id comes back with only its coordinates.
                if (item.has(KEY_HISTORY_LATITUDE) && item.has(KEY_HISTORY_LONGITUDE)) {
                    double lat = item.optDouble(KEY_HISTORY_LATITUDE);
                    double lng = item.optDouble(KEY_HISTORY_LONGITUDE);
                    suggestion = new Suggestion(Suggestion.Type.HISTORY, address);
                    suggestion.setLatLng(new LatLng(lat, lng));

                    if (item.has(KEY_HISTORY_NODEID)) {
                        int nodeId = item.optInt(KEY_HISTORY_NODEID);
                        suggestion.setNodeId(nodeId);
                    }
                } else if (item.has(KEY_HISTORY_PLACE_ID)) {
                    String placeId = item.optString(KEY_HISTORY_PLACE_ID);
                    suggestion = new Suggestion(Suggestion.Type.HISTORY, address);
                    suggestion.setGooglePlaceId(placeId);

                    if (item.has(KEY_HISTORY_NODEID)) {
                        int nodeId = item.optInt(KEY_HISTORY_NODEID);
                        suggestion.setNodeId(nodeId);
                    }
                } else {
                    suggestion = new Suggestion(Suggestion.Type.HISTORY, address);
                    if (item.has(KEY_HISTORY_NODEID)) {
                        int nodeId = item.optInt(KEY_HISTORY_NODEID);
                        suggestion.setNodeId(nodeId);
                    }
                }
                list.add(suggestion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Overwrites the whole stored history with `list`, in its order. Each entry is built in its
     * own try block, so one item that throws JSONException is skipped and the rest are still
     * saved.
     */
    public void saveAddressHistoryList(List<Suggestion> list) {

        JSONArray toSave = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            try {
                Suggestion suggestion = list.get(i);
                JSONObject address = new JSONObject();
                address.put(KEY_HISTORY_ADDRESS, suggestion.getText());
                // A node id of -1 is left out unless the type is NODE. Stored entries then carry
                // `node_id` only when it means something, and readers check `has` before reading
                // it.
                if (suggestion.getType() == Suggestion.Type.NODE || suggestion.getNodeId() != -1) {
                    address.put(KEY_HISTORY_NODEID, suggestion.getNodeId());
                }

                if (suggestion.getLatLng() != null) {
                    address.put(KEY_HISTORY_LATITUDE, suggestion.getLatLng().latitude);
                    address.put(KEY_HISTORY_LONGITUDE, suggestion.getLatLng().longitude);
                }

                if (suggestion.getGooglePlaceId() != null) {
                    address.put(KEY_HISTORY_PLACE_ID, suggestion.getGooglePlaceId());
                }
                toSave.put(address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // `apply` writes to disk in the background. A read that comes right after still sees the
        // new value in memory.
        getPrefs().edit().putString(KEY_ADDRESS_HISTORY_LIST, toSave.toString()).apply();
    }


    /**
     * Looks up the delay stored for this reservation, keyed by its id turned into a string: id 42
     * reads key "42". Returns Integer.MIN_VALUE when nothing is stored, so any real delay compares
     * as greater.
     */
    public int getLastWarningDelayAcknowledged(JSONCurrentReservationInfo reservationInfo) {
        JSONObject values = JSONUtils.newJSONObject(getPrefs().getString(KEY_WARNING, "{}"));

        if (values.has(reservationInfo.getId() + "")) {
            return values.optInt(reservationInfo.getId() + "");
        }
        return Integer.MIN_VALUE;
    }


    /**
     * Reads the whole id-to-delay JSON object, sets or replaces this reservation's entry and
     * writes the object back. Entries for other reservations stay, and entries are removed only by
     * `clear()`.
     */
    public void saveWarningAcknowledge(JSONCurrentReservationInfo reservationInfo, int delay) {

        JSONObject values = JSONUtils.newJSONObject(getPrefs().getString(KEY_WARNING, "{}"));
        JSONUtils.putInt(values, reservationInfo.getId() + "", delay);

        getPrefs().edit().putString(KEY_WARNING, values.toString()).apply();
    }

    public void saveUserHitsRateAppLater() {
        getPrefs().edit().putBoolean(KEY_USER_HITS_RATE_APP_LATER, true).apply();
    }

    public boolean doesUserHitRateAppLater() {
        return getPrefs().getBoolean(KEY_USER_HITS_RATE_APP_LATER, false);
    }

    /**
     * Reads the current count, which is 0 when none is stored, and stores that count plus one; the
     * first call stores 1.
     */
    public void incrementRateRideAppearance() {
        int value = rateRideAppearance();

        getPrefs().edit().putInt(RATE_RIDE_APPEARANCE, value + 1).apply();
    }

    public int rateRideAppearance() {
        return getPrefs().getInt(RATE_RIDE_APPEARANCE, 0);
    }

    /**
     * Empties only the default preferences file. The `app_preferences` file used by `App` is left
     * alone.
     */
    public void clear() {
        getPrefs().edit().clear().apply();
    }

    public void saveShouldShowOnBoardingAddFavoritesAtStart(boolean showedAtStart) {
        getPrefs().edit().putBoolean(SHOW_SCREEN_ADD_FAVORITES, showedAtStart).apply();
    }

    /**
     * Reads the flag that `saveShouldShowOnBoardingAddFavoritesAtStart` writes, and returns false
     * until that method has stored true.
     */
    public boolean shouldShowWelcomeScreen() {
        return getPrefs().getBoolean(SHOW_SCREEN_ADD_FAVORITES, false);
    }

    public void saveCurrentUserHasSignUp(boolean signup) {
        getPrefs().edit().putBoolean(CURRENT_USER_HAS_SIGN_UP, signup).apply();
    }

    public boolean hasCurrentUserSignedUp() {
        return getPrefs().getBoolean(CURRENT_USER_HAS_SIGN_UP, false);
    }


    public boolean shouldShowTutorialRidePropositionArrivalTime() {
        return getPrefs().getBoolean(SHOULD_SHOW_TUTORIAL_RIDE_PROPOSITION_ARRIVAL_TIME, true);
    }

    public void markTutorialRidePropositionArrivalTimeTutorialAsShown() {
        getPrefs().edit().putBoolean(SHOULD_SHOW_TUTORIAL_RIDE_PROPOSITION_ARRIVAL_TIME, false).apply();
    }

    public void markTutorialReferenceTimeTutorialAsShown() {
        getPrefs().edit().putBoolean(SHOULD_SHOW_TUTORIAL_CURRENT_RIDE_REFERENCE_TIME, false).apply();
    }

    public boolean shouldShowTutorialReferenceTime() {
        return getPrefs().getBoolean(SHOULD_SHOW_TUTORIAL_CURRENT_RIDE_REFERENCE_TIME, true);
    }


    public boolean shouldShowTutorialRideDetailsPickUpWalkTime() {
        return getPrefs().getBoolean(SHOULD_SHOW_TUTORIAL_RIDE_DETAILS_PICKUP_TIME, true);
    }

    public void markTutorialRideDetailsPickUpWalkTimeTutorialAsShown() {
        getPrefs().edit().putBoolean(SHOULD_SHOW_TUTORIAL_RIDE_DETAILS_PICKUP_TIME, false).apply();
    }


    public boolean shouldShowTutorialCurrentRidePickUpTime() {
        return getPrefs().getBoolean(SHOULD_SHOW_TUTORIAL_CURRENT_RIDE_PICKUP_TIME, true);
    }

    public void markTutorialCurrentRidePickUpTimeTutorialAsShown() {
        getPrefs().edit().putBoolean(SHOULD_SHOW_TUTORIAL_CURRENT_RIDE_PICKUP_TIME, false).apply();
    }

    public boolean shouldShowTutorialCurrentRideIconsBar() {
        return getPrefs().getBoolean(SHOULD_SHOW_TUTORIAL_CURRENT_RIDE_ICONS_BAR, true);
    }

    public void markTutorialCurrentRideIconsBarTutorialAsShown() {
        getPrefs().edit().putBoolean(SHOULD_SHOW_TUTORIAL_CURRENT_RIDE_ICONS_BAR, false).apply();
    }


    /**
     * Singleton for app-level values kept in the private `app_preferences` file. It also
     * implements `ParametersDelegate` by storing server and territory parameters as JSON strings.
     */
    public static class App implements ParametersDelegate {

        // <editor-fold desc="App preferences">

        private static final String KEY_SERVER_DEBUG = "custom_server";
        private static final String IS_FIRST_LOGIN_PAGE_VISIT = "is_first_login_page_visit";
        private static final String ALREADY_SHOWN_ANNOUNCEMENTS = "already_shown_announcements";
        private static App ourInstance = new App();

        private App() {
        }

        public static App getInstance() {
            return ourInstance;
        }

        private SharedPreferences getAppPrefs() {
            return RalbetiaApp.getAppContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        }

        public void saveServer(String server) {
            getAppPrefs().edit().putString(KEY_SERVER_DEBUG, server).apply();
        }

        public String getLastServer() {
            // Null means no server has been saved.
            return getAppPrefs().getString(KEY_SERVER_DEBUG, null);
        }

        public boolean isFirstTimeSignInOrUp() {
            return getAppPrefs().getBoolean(IS_FIRST_LOGIN_PAGE_VISIT, true);
        }

        public void userDidSignInOrUpForTheFirstTime() {
            getAppPrefs().edit().putBoolean(IS_FIRST_LOGIN_PAGE_VISIT, false).apply();
        }

        private static final String SHOULD_SHOW_APP_ONBOARDING = "show_app_onboarding";
        /**
         * Until `doNotShowAppOnboardingAnymore` writes the key, this follows the first-login flag.
         * After that it always returns the stored false.
         */
        public boolean shouldShowAppOnboarding() {
            if (!getAppPrefs().contains(SHOULD_SHOW_APP_ONBOARDING)) {
                return isFirstTimeSignInOrUp();
            }

            return getAppPrefs().getBoolean(SHOULD_SHOW_APP_ONBOARDING, true);
        }
        public void doNotShowAppOnboardingAnymore() {
            getAppPrefs().edit().putBoolean(SHOULD_SHOW_APP_ONBOARDING, false).apply();
        }

        /**
         * Parses the stored array back into a list. Elements are cast to Integer, the type
         * `markAnnouncementAsShown` stores, and only JSONException is caught per element.
         */
        public List<Integer> getShownAnnouncementIds() {
            JSONArray json = JSONUtils.newJSONArray(getAppPrefs().getString(ALREADY_SHOWN_ANNOUNCEMENTS, "[]"));

            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                try {
                    ids.add((Integer) json.get(i));
                } catch (JSONException e) { e.printStackTrace(); }
            }

            return ids;
        }
        /**
         * Appends the id without checking for duplicates, so marking the same id twice stores it
         * twice. Callers that only use `contains` are not affected.
         */
        public void markAnnouncementAsShown(int announcementId) {
            JSONArray json = JSONUtils.newJSONArray(getAppPrefs().getString(ALREADY_SHOWN_ANNOUNCEMENTS, "[]"));
            json.put(announcementId);
            getAppPrefs().edit().putString(ALREADY_SHOWN_ANNOUNCEMENTS, json.toString()).apply();
        }
        /**
         * Keeps only the stored ids that are still among the given announcements, in the order of
         * that list. For example, stored [3, 5, 7] with announcements 5 and 9 leaves [5]. An empty
         * list wipes all stored ids.
         */
        public void cleanUpStoredAnnouncementIdsEventually(List<JSONMarketingEvent> annoucements) {

            List<Integer> storedIds = getShownAnnouncementIds();
            JSONArray idsToStore = new JSONArray();
            for (JSONMarketingEvent a: annoucements) {
                int id = a.getId();
                if (storedIds.contains(id)) {
                    idsToStore.put(id);
                }
            }
            getAppPrefs().edit().putString(ALREADY_SHOWN_ANNOUNCEMENTS, idsToStore.toString()).apply();
        }

        // </editor-fold>

        // <editor-fold desc="App Default Parameters">

        private static final String APP_PARAMETERS = "app_parameters";

        /**
         * A saved value in `app_parameters` wins over the bundled asset, which is only the
         * default. The asset is still read on every call, and if that read throws IOException the
         * method returns null even when saved parameters exist.
         */
        public String loadAppParameters(Context context) {
            try {
                String input_default = Helper.readAssets(context, "app-parameters.json");
                return getAppPrefs().getString(APP_PARAMETERS, input_default);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Clears the entire `app_preferences` file, not just the parameters: the saved server,
         * onboarding flags and announcement ids go too.
         */
        public void clearAppParameters() {
            getAppPrefs().edit().clear().apply();
        }

        public void saveAppParameters(JSONObject json) {
            getAppPrefs().edit().putString(APP_PARAMETERS, json.toString()).apply();
        }

        /**
         * Removes the old value and then writes the new one in two separate `apply` calls, which
         * leaves a single JSON string under the key.
         */
        @Override
        public void saveParameters(JSONObject parameters) {
            clearParameters();

            getAppPrefs().edit().putString(APP_SERVER_PARAMETERS, parameters.toString()).apply();
        }

        private static final String APP_SERVER_PARAMETERS = "app_server_parameters";

        @Override
        public void saveCurrentTerritoryParameters(JSONObject parameters) {
            // reset stored parameters
            clearCurrentTerritoryParameters();

            getAppPrefs().edit().putString(APP_CURRENT_TERRITORY_PARAMETERS, parameters.toString()).apply();
        }

        private static final String APP_CURRENT_TERRITORY_PARAMETERS = "app_current_territory_parameters";

        /**
         * Returns null both when nothing is stored and when the stored string is not a valid JSON
         * object.
         */
        @Override
        public JSONObject getParameters() {
            String params = getAppPrefs().getString(APP_SERVER_PARAMETERS, null);
            if (params != null) {
                try {
                    return new JSONObject(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public JSONObject getCurrentTerritoryParameters() {
            String params = getAppPrefs().getString(APP_CURRENT_TERRITORY_PARAMETERS, null);
            if (params != null) {
                try {
                    return new JSONObject(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Per the SharedPreferences editor contract, `putString` with null has the same effect as
         * removing the key.
         */
        private void clearParameters() {
            getAppPrefs().edit().putString(APP_SERVER_PARAMETERS, null).apply();
        }

        private void clearCurrentTerritoryParameters() {
            getAppPrefs().edit().putString(APP_CURRENT_TERRITORY_PARAMETERS, null).apply();
        }


        // </editor-fold>
    }
}
