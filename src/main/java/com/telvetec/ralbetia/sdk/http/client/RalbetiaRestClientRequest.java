/*
 * Builds the request data for the customer and driver backend calls and hands each one to
 * RalbetiaRestClient.get or post, together with a path and a callback. Results come back only
 * through that callback. Shared private helpers build the payment maps, JSON arrays and nested
 * JSON objects used by the booking, driver-sync and ride-search methods. Two fan-out methods,
 * getRidesForMultidate and validateMultiBookingsFree, send one request per item and collect the
 * outcomes in a single map. That map is passed to MultiDateRestClientCallback once every item has
 * answered. No mutable state is shared between calls; the user type read from RalbetiaSDK decides
 * which profile endpoint is used.
 */
package com.telvetec.ralbetia.sdk.http.client;

import android.location.Location;
import android.text.TextUtils;

import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.http.json.model.JSONAccess;
import com.telvetec.ralbetia.sdk.http.json.model.JSONCreditCard;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPayment;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition;
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetRides;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONAppParameters;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import io.ralbetia.models.backend.parameters.PServerParameters;
import io.ralbetia.models.frontend.payment.PaymentParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders: each method puts its fields into a map and sends it to one endpoint through
 * RalbetiaRestClient. The last argument is the read timeout in ms, and null passes no timeout.
 */
public class RalbetiaRestClientRequest {
    /**
     * Public 15 s default, in milliseconds, exposed for callers; the requests shown here pass
     * either null or LONG_READ_TIMEOUT_VALUE instead.
     */
    public static final long DEFAULT_READ_TIMEOUT = 15000L;
    private static final long MEDIUM_READ_TIMEOUT_VALUE = 15000L;
    /**
     * 30 s read timeout, used by the slower calls: profile, logout, cancellation, ride searches,
     * booking validation and booking changes.
     */
    private static final long LONG_READ_TIMEOUT_VALUE = 30000L;
    private static final String LOG_TAG = RalbetiaRestClientRequest.class.getSimpleName();

    /**
     * Values of the time_restriction_type field: a true isDepartureSearch flag selects DEPARTURE,
     * otherwise ARRIVAL is sent.
     */
    private static final String KEY_DEPARTURE = "DEPARTURE";
    private static final String KEY_ARRIVAL = "ARRIVAL";

    /**
     * Gathers the JSON key names for password and card fields in one place, so every method below
     * that sends credentials or card data uses the same strings.
     */
    public enum HiddenKeys {
        KEY_PASSWORD("password"),
        KEY_PASSWORD_CONFIRMATION("password_confirmation"),
        KEY_CURRENT_PASSWORD("current_password"),
        KEY_NEW_PASSWORD("new_password"),
        KEY_NEW_PASSWORD_CONFIRMATION("new_password_confirmation"),
        CARD_NUMBER("card_number"),
        EXPIRATION_DATE("expiration_date"),
        SECURITY_CODE("security_code");

        public final String value;

        HiddenKeys(String value) {
            this.value = value;
        }
    };

    /**
     * Signs in by posting the identifier under a key that depends on the login type, plus the
     * password.
     */
    public static void requestToken(String identifier, String password, PServerParameters.UserSettings.LoginType loginType, RalbetiaRestClientCallback callback) {
        //Mapping the Login type to the Json value
        JSONAppParameters.General.LoginType jsonLoginType = JSONAppParameters.General.LoginType.from(loginType.getStringValue());

        Map<String, String> data = new HashMap<>();
        // The identifier key changes with the login type, so the same identifier argument can be
        // sent under a different field name depending on how the account logs in.
        String jsonKeyName = jsonLoginType.getKeyForRequestToken();
        data.put(jsonKeyName, identifier);
        data.put(HiddenKeys.KEY_PASSWORD.value, password);

        RalbetiaRestClient.post("signin", null, data, callback, null);
    }

    /**
     * Registers a full account; the two booleans travel as the strings "true" or "false", not as
     * JSON booleans.
     */
    public static void signUp(String firstName, String lastName, String email, String phone, boolean optInMarket, boolean termsAccepted, String password, String passwordConfirmation, String passportID, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("first_name", firstName);
        data.put("last_name", lastName);
        data.put("email", email);
        data.put("phone_number", phone);
        data.put("opt_in_market", String.valueOf(optInMarket));
        data.put("has_terms_accepted", String.valueOf(termsAccepted));
        data.put(HiddenKeys.KEY_PASSWORD.value, password);
        data.put(HiddenKeys.KEY_PASSWORD_CONFIRMATION.value, passwordConfirmation);

        // A passport ID is sent only when it is non-null; it is nested as the object
        // {"passport_id": value} under custom_fields rather than sent as a top-level field.
        if (passportID != null)
            data.put("custom_fields", generateCustomFieldPassportID(passportID));
        RalbetiaRestClient.post("signup", null, data, callback, null);
    }

    /**
     * Creates an account from a first name alone; marketing opt-in is hard-coded to "false" and no
     * credentials are sent.
     */
    public static void quickSignup(String firstName, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("first_name", firstName);
        data.put("opt_in_market", String.valueOf(false));

        RalbetiaRestClient.post("quick-signup", null, data, callback, null);
    }


    /**
     * Asks the server to email a password-reset link or code to the given address.
     */
    public static void resetUserPasswordEmail(String email, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("email", email);

        RalbetiaRestClient.post("reset-user-password-email", null, data, callback, null);
    }

    /**
     * Completes a reset with the new password pair and the token the user received from the reset
     * email flow.
     */
    public static void resetUserPassword(String password, String passwordConfirmation, String token, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put(HiddenKeys.KEY_PASSWORD.value, password);
        data.put(HiddenKeys.KEY_PASSWORD_CONFIRMATION.value, passwordConfirmation);
        data.put("token", token);

        RalbetiaRestClient.post("reset-user-password", null, data, callback, null);
    }

    /**
     * Call a rest method depending on the current the User Type
     *
     * @param timeoutRead time out
     * @param callback
     */
    public static void getUserProfile(Long timeoutRead, RalbetiaRestClientCallback callback) {
        // The user type is read from RalbetiaSDK at call time; a null timeout becomes 30000 ms for
        // either profile endpoint.
        if (RalbetiaSDK.getUserType() == User.Type.CUSTOMER) {
            getCustomerProfile(timeoutRead != null ? timeoutRead : LONG_READ_TIMEOUT_VALUE, callback);
        } else if (RalbetiaSDK.getUserType() == User.Type.DRIVER) {
            getDriverProfile(timeoutRead != null ? timeoutRead : LONG_READ_TIMEOUT_VALUE, callback);
        } else {
            // Only CUSTOMER and DRIVER are handled; any other user type throws immediately and no
            // request is sent.
            throw new IllegalStateException("Unknown case ! Code it.");
        }
    }

    public static void logout(RalbetiaRestClientCallback callback) {
        // Sign-out uses the long 30 s timeout and sends no body.
        RalbetiaRestClient.get("signout", null, callback, LONG_READ_TIMEOUT_VALUE);
    }

    /**
     * Call a rest method depending on the current the User Type
     *
     * @param callback
     */
    public static void getUserProfile(RalbetiaRestClientCallback callback) {
        // Passing null here makes the overload above substitute LONG_READ_TIMEOUT_VALUE.
        getUserProfile(null, callback);
    }

    /**
     * Get
     * the profile of the current customer
     *
     * @param callback
     */
    private static void getCustomerProfile(long timeoutRead, RalbetiaRestClientCallback callback) {
        // Reachable only through getUserProfile, which has already resolved the timeout to a
        // concrete value.
        RalbetiaRestClient.get("get-customer-profile", null, callback, timeoutRead);
    }

    /**
     * Get
     * the profile of the current driver
     *
     * @param callback
     */
    private static void getDriverProfile(long timeoutRead, RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-driver-profile", null, callback, timeoutRead);
    }

    public static void deleteCustomerAccount(RalbetiaRestClientCallback callback) {
        // Posts with no body at all; the server identifies the account on its own, so no ID is
        // passed.
        RalbetiaRestClient.post("delete-customer-account", null, null, callback, null);
    }

    /**
     * Partial update: a null or empty name or email is left out of the map, so only filled fields
     * are sent, and an all-empty call posts an empty map.
     */
    public static void updateUserProfile(String firstName, String lastName, String email, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        if (!TextUtils.isEmpty(firstName))
            data.put("first_name", firstName);
        if (!TextUtils.isEmpty(lastName))
            data.put("last_name", lastName);
        if (!TextUtils.isEmpty(email))
            data.put("email", email);
        RalbetiaRestClient.post("update-user-profile", null, data, callback, null);
    }

    /**
     * Unlike updateUserProfile, which posts to the same endpoint, every field is put even when
     * null or empty, and the two consents are sent as "true"/"false" strings.
     */
    public static void updateCustomerProfile(String firstName, String lastName, String email, boolean optInMarket, boolean has_terms_accepted, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        data.put("first_name", firstName);
        data.put("last_name", lastName);
        data.put("email", email);

        data.put("opt_in_market", String.valueOf(optInMarket));
        data.put("has_terms_accepted", String.valueOf(has_terms_accepted));
        RalbetiaRestClient.post("update-user-profile", null, data, callback, null);
    }

    /**
     * The current password goes with the new pair, so the server can check the old one before
     * changing it.
     */
    public static void updateUserPassword(String currentPassword, String newPassword, String newPasswordConfirmation, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        data.put(HiddenKeys.KEY_CURRENT_PASSWORD.value, currentPassword);
        data.put(HiddenKeys.KEY_NEW_PASSWORD.value, newPassword);
        data.put(HiddenKeys.KEY_NEW_PASSWORD_CONFIRMATION.value, newPasswordConfirmation);

        RalbetiaRestClient.post("update-user-password", null, data, callback, null);
    }

    /**
     * location must be non-null, since its latitude, longitude, bearing and accuracy are read
     * directly.
     */
    public static void updateDriverLocation(int busId, Location location, Long networkReadTimeOut, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        // -1 means no bus; the bus field is then omitted instead of being sent as "-1".
        if (busId != -1)
            data.put("bus", String.valueOf(busId));
        data.put("latitude", String.valueOf(location.getLatitude()));
        data.put("longitude", String.valueOf(location.getLongitude()));
        // The timestamp is the device clock at call time, formatted with FORMAT_DATE_ZZZZZ; it is
        // not the time at which the location fix was taken.
        data.put("datetime", RalbetiaRestClientManager.FORMAT_DATE_ZZZZZ.format(new Date()));
        data.put("bearing", String.valueOf(location.getBearing()));
        data.put("accuracy", String.valueOf(location.getAccuracy()));

        // The caller supplies the timeout here; null passes none.
        RalbetiaRestClient.post("update-driver-location", null, data, callback, networkReadTimeOut);
    }

    /**
     * Get a list of street
     *
     * @param search      the text to search in street
     * @param departure
     * @param destination
     * @param callback
     */
    public static void getSearchNodes(String search, String departure, String destination, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        // search is always put, even when null; origin and destination are optional and are
        // omitted when null.
        data.put("search", search);

        if (departure != null) {
            data.put("origin", departure);
        }

        if (destination != null) {
            data.put("destination", destination);
        }

        // Sent as a GET, so this map is the query data rather than a body.
        RalbetiaRestClient.get("search-nodes", data, callback, null);
    }

    public static void startDriverService(RalbetiaRestClientCallback callback) {
        // Starts the driver's service with an empty body.
        RalbetiaRestClient.post("start-driver-service", null, null, callback, null);
    }

    public static void getDriverNextPlaces(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-next-driver-places", null, callback, null);
    }

    public static void getDriverSyncDriverPlaces(RalbetiaRestClientCallback callback) {
        // Sync with no place data; the same endpoint receives pickups, drop-offs and parking
        // actions from the sync methods below.
        RalbetiaRestClient.post("sync-driver-places", null, null, callback, null);
    }

    /**
     * Paged history: limit is fixed at 20, so callers step offset by 20 (0, 20, 40…) to walk the
     * pages; the same pattern is used for the next and cancelled shift lists.
     */
    public static void getDriverPastServices(RalbetiaRestClientCallback callback, int offset) {
        Map<String, Integer> data = new HashMap<>();
        data.put("limit", 20);
        data.put("offset", offset);
        RalbetiaRestClient.get("get-driver-past-shifts", data, callback, null);
    }

    public static void getDriverNextServices(RalbetiaRestClientCallback callback, int offset) {
        Map<String, Integer> data = new HashMap<>();
        data.put("limit", 20);
        data.put("offset", offset);
        RalbetiaRestClient.get("get-driver-next-shifts", data, callback, null);
    }

    public static void getDriverCancelledServices(RalbetiaRestClientCallback callback, int offset) {
        Map<String, Integer> data = new HashMap<>();
        data.put("limit", 20);
        data.put("offset", offset);
        RalbetiaRestClient.get("get-driver-cancelled-shifts", data, callback, null);
    }

    /**
     * The service ID is posted as a string in the body, even though the endpoint name suggests a
     * read.
     */
    public static void getDriverServiceDetails(int driverServiceId, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("driver_service_id", String.valueOf(driverServiceId));
        RalbetiaRestClient.post("get-driver-service-places", null, data, callback, null);
    }

    /**
     * pickups, dropoffsId and absentsId must all be non-null, because the helpers iterate them;
     * empty lists yield empty JSON arrays.
     */
    public static void syncDriverBookingPlaces(int placeId, List<HashMap<String, Integer>> pickups, List<Integer> dropoffsId, List<Integer> absentsId, String placeAction, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();

        data.put("place_id", placeId);
        data.put("place_action", placeAction);
        // Each pickup map becomes one JSON object with the same keys, so [{k:1},{k:2}] is sent as
        // a JSON array of two objects.
        data.put("pickups", generateListWithHashmapForPost(pickups));
        data.put("dropoffs", generateListIntegerForPost(dropoffsId));
        data.put("absents", generateListIntegerForPost(absentsId));

        RalbetiaRestClient.post("sync-driver-places", null, data, callback, null);
    }

    /**
     * Drop-off shortcut: wraps the single ID in a one-element list so the server receives the same
     * dropoffs array shape as a full sync, without pickups or absents keys.
     */
    public static void syncDriverDropoffNowPlace(int placeId, int dropoffId, String placeAction, RalbetiaRestClientCallback callback) {
        List<Integer> dropoffsId = new ArrayList<Integer>();
        dropoffsId.add(dropoffId);
        Map<String, Object> data = new HashMap<>();
        data.put("place_id", placeId);
        data.put("place_action", placeAction);
        data.put("dropoffs", generateListIntegerForPost(dropoffsId));

        RalbetiaRestClient.post("sync-driver-places", null, data, callback, null);
    }

    /**
     * Sync a parking place action with the server
     *
     * @param placeId
     * @param placeAction
     * @param callback
     */
    public static void syncDriverParkingPlace(int placeId, String placeAction, RalbetiaRestClientCallback callback) {
        // Only the place and the action are sent, with no passenger lists.
        Map<String, Object> data = new HashMap<>();
        data.put("place_id", placeId);
        data.put("place_action", placeAction);

        RalbetiaRestClient.post("sync-driver-places", null, data, callback, null);
    }

    /**
     * Marks the passenger of this reservation as absent; only the reservation ID is sent.
     */
    public static void driverPassengerAbsent(JSONPlaceReservation reservation, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("reservation_id", String.valueOf(reservation.getId()));
        RalbetiaRestClient.post("absent-passenger", null, data, callback, null);
    }

    public static void driverPickUpPassenger(JSONPlaceReservation reservation, boolean actionConfirmed, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("reservation_id", String.valueOf(reservation.getId()));
        // action_confirmed is put as a Boolean, while the ID is a string; the same mixed typing
        // appears in the drop-off and parking-arrival calls.
        data.put("action_confirmed", actionConfirmed);
        RalbetiaRestClient.post("pickup-passenger", null, data, callback, null);
    }

    public static void driverDropOffPassenger(JSONPlaceReservation reservation, boolean actionConfirmed, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("reservation_id", String.valueOf(reservation.getId()));
        data.put("action_confirmed", actionConfirmed);
        RalbetiaRestClient.post("dropoff-passenger", null, data, callback, null);
    }

    /**
     * Reports arrival at a parking place, identified by the place's own ID rather than a
     * reservation.
     */
    public static void driverParkingArrival(JSONPlace place, boolean actionConfirmed, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("parking_place_id", String.valueOf(place.getId()));
        data.put("action_confirmed", actionConfirmed);
        RalbetiaRestClient.post("parking-arrival", null, data, callback, null);
    }

    public static void getCurrentDriverService(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-current-driver-service", null, callback, null);
    }

    @Deprecated
    public static void driverReportIncident(int minutesOfDelay, RalbetiaRestClientCallback callback) {
        Map<String, Integer> data = new HashMap<>();
        data.put("delay", minutesOfDelay);
        RalbetiaRestClient.post("report_incident", data, null, callback, null);
    }

    @Deprecated
    public static void driverReportIncidentFinished(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("report_incident_finished", null, callback, null);
    }

    /**
     * Fetches the customer's wallet with no parameters.
     */
    public static void getUserWallet(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-customer-wallet", null, callback, null);
    }

    public static void getTerritoryParameters(RalbetiaRestClientCallback callback) {
        // The server territory is appended as a path segment, e.g. territory X gives
        // get-territory-parameters/X.
        RalbetiaRestClient.get("get-territory-parameters/" + RalbetiaRestClient.getServerTerritory(), null, callback, null);
    }

    public static void getParameters(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-parameters", null, callback, null);
    }
    /**
     * The three card values use the HiddenKeys names; the cardholder name is added only when it is
     * non-empty.
     */
    public static void addCreditCard(String cardNumber, String expirationDate, String securityCode, String cardholderName, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        data.put(HiddenKeys.CARD_NUMBER.value, cardNumber);
        data.put(HiddenKeys.EXPIRATION_DATE.value, expirationDate);
        data.put(HiddenKeys.SECURITY_CODE.value, securityCode);
        if (!TextUtils.isEmpty(cardholderName)) {
            data.put("name", cardholderName);
        }

        RalbetiaRestClient.post("add-credit-card", null, data, callback, null);
    }

    public static void deleteCreditCard(JSONCreditCard jsonCreditCard, RalbetiaRestClientCallback callback) {
        Map<String, Integer> data = new HashMap<>();
        // The card's ID is sent as a number, not as a string.
        data.put("credit_card_id", jsonCreditCard.getId());
        RalbetiaRestClient.post("delete-credit-card", null, data, callback, null);
    }

    /**
     * Both positions must be non-null, since their json objects are read directly; home and office
     * are always sent together.
     */
    public static void setFavorite(JSONPosition home, JSONPosition office, RalbetiaRestClientCallback callback) {
        Map<String, JSONObject> data = new HashMap<>();

        data.put("home", home.json);
        data.put("office", office.json);

        RalbetiaRestClient.post("set-favorite", null, data, callback, null);
    }

    public static void getFavorite(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-favorite", null, callback, null);
    }

    /**
     * Same fixed page size of 20 as the other paged lists.
     */
    public static void getCustomerCancelledReservations(RalbetiaRestClientCallback callback, int offset) {
        Map<String, Integer> data = new HashMap<>();
        data.put("limit", 20);
        data.put("offset", offset);

        RalbetiaRestClient.get("get-customer-cancelled-reservations", data, callback, null);
    }

    /**
     * Unpaged variant: -1 makes the overload below send a null query map.
     */
    public static void getCustomerNextReservations(RalbetiaRestClientCallback callback) {
        getCustomerNextReservations(callback, -1);
    }

    /**
     * @param callback
     * @param offset   a value of -1 sends the request without paging parameters
     */
    public static void getCustomerNextReservations(RalbetiaRestClientCallback callback, int offset) {
        // data stays null for offset -1, so no limit or offset is added to the query.
        Map<String, Integer> data = null;

        if (offset != -1) {
            data = new HashMap<>();
            data.put("limit", 20);
            data.put("offset", offset);
        }

        RalbetiaRestClient.get("get-customer-next-reservations", data, callback, null);
    }

    public static void getCustomerPastReservations(RalbetiaRestClientCallback callback, int offset) {
        Map<String, Integer> data = new HashMap<>();
        data.put("limit", 20);
        data.put("offset", offset);

        RalbetiaRestClient.get("get-customer-past-reservations", data, callback, null);
    }

    /**
     * Null ratings and an empty comment are omitted, so a caller can send either rating alone.
     */
    public static void ratePastReservation(int reservationId, Integer driverRating, Integer serviceRating, String comment, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        data.put("reservation_id", String.valueOf(reservationId));
        if (driverRating != null) {
            data.put("driver_rating", String.valueOf(driverRating));
        }
        if (serviceRating != null) {
            data.put("service_rating", String.valueOf(serviceRating));
        }
        if (!TextUtils.isEmpty(comment)) {
            data.put("comment", comment);
        }

        RalbetiaRestClient.post("rate-past-reservation", null, data, callback, null);
    }

    public static void commentCancelledReservation(Integer reservationId, String cancellationReason, String cancellationComment, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        // reservationId is boxed and dereferenced here, so it must be non-null; a null reason is
        // still put in the map.
        data.put("reservation_id", reservationId.toString());
        data.put("cancellation_reason", cancellationReason);
        if (!TextUtils.isEmpty(cancellationComment)) {
            data.put("comment", cancellationComment);
        }

        RalbetiaRestClient.post("comment-cancelled-reservation", null, data, callback, null);
    }

    public static void getCancellationReasons(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-cancellation-reasons", null, callback, null);
    }

    /**
     * Uses the long timeout, so cancellation gets 30 s to answer.
     */
    public static void cancelReservation(int reservationId, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("reservation_id", String.valueOf(reservationId));
        RalbetiaRestClient.post("cancel-reservation", null, data, callback, LONG_READ_TIMEOUT_VALUE);
    }

    /**
     * Both IDs are sent as strings to read back a stored search.
     */
    public static void getSearchRequest(int searchRequestId, int customerPropositionId, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("search_request_id", String.valueOf(searchRequestId));
        data.put("customer_proposition_id", String.valueOf(customerPropositionId));
        RalbetiaRestClient.post("get-search-request", null, data, callback, null);
    }

    /**
     * Offers withs Multiple nodes and a date
     *
     * @param territoryCode
     * @param departureNodeId
     * @param departure
     * @param destinationNodeId
     * @param destination
     * @param departureDate
     * @param requestedSeats
     * @param isDepartureSearch
     * @param extrasAccess
     * @param motive
     * @param callback
     */
    public static void getRidesMultinodes(String territoryCode, int departureNodeId, JSONPosition departure, int destinationNodeId, JSONPosition destination, Date departureDate, int requestedSeats, boolean isDepartureSearch, int extrasAccess, String motive, RalbetiaRestClientCallback callback) {
        // node IDs, extrasAccess and motive are optional: -1 or null leaves them out, while both
        // positions, the date, the time restriction and the seat count are always sent.
        Map<String, Object> data = new HashMap<>();

        // The territoryCode argument is sent under request_type.
        data.put("request_type", territoryCode);

        // A known node ID is sent next to the raw position, so the server can use the node while
        // still receiving coordinates.
        if (departureNodeId != -1) {
            data.put("departure_position_node_id", departureNodeId);
        }
        data.put("departure_position", departure.json);

        if (destinationNodeId != -1) {
            data.put("destination_position_node_id", destinationNodeId);
        }
        data.put("destination_position", destination.json);

        // departureDate must be non-null; it is formatted with the same pattern as the driver
        // location timestamp.
        data.put("datetime", RalbetiaRestClientManager.FORMAT_DATE_ZZZZZ.format(departureDate));

        data.put("time_restriction_type", isDepartureSearch ? KEY_DEPARTURE : KEY_ARRIVAL);

        data.put("requested_seats", requestedSeats);

        if (extrasAccess != -1) {
            // Access seats are wrapped as {"requested_access_seats": n} under extras_access.
            data.put("extras_access", generateJSONAccess(extrasAccess));
        }

        if (motive != null) {
            data.put("motive", motive);
        }

        RalbetiaRestClient.post("get-rides-multinode", null, data, callback, LONG_READ_TIMEOUT_VALUE);
    }

    /**
     * Offers withs Multiple dates
     *
     * @param departure
     * @param destination
     * @param dates
     * @param requestedSeats
     * @param isDepartureSearch
     * @param callback
     */
    public static void getRidesForMultidate(JSONPosition departure, JSONPosition destination, List<Date> dates, int requestedSeats, boolean isDepartureSearch, MultiDateRestClientCallback callback) {
        // Responses are keyed by requested date; each value is either the JSONResponseGetRides
        // string or an Exception carrying the failure message, so callers must check the type.
        HashMap<Date, Object> responses = new HashMap<>();

        // One get-rides request is started per date, all with the same positions, seats and
        // direction; an empty list starts no request, so the caller must pass at least one date.
        for (Date date : dates) {
            getRides(null, departure, destination, date, requestedSeats, isDepartureSearch, new RalbetiaRestClientCallback() {
                @Override
                public void onSuccess(JSONObject response, JSONPopup popup) {
                    responses.put(date, new JSONResponseGetRides(response).toString());

                    // done fires once, on the answer that fills the map to dates.size(); for
                    // example, with 3 dates, 2 successes and 1 failure, it fires on the third
                    // answer with two strings and one Exception.
                    if (responses.size() == dates.size()) {
                        callback.done(responses);
                    }
                }

                @Override
                public void onFailed(RalbetiaRestErrorCode errorCode, String message, JSONError jsonError) {
                    responses.put(date, new Exception(message));

                    if (responses.size() == dates.size()) {
                        callback.done(responses);
                    }
                }

                @Override
                public void onAuthenticationFailed(JSONError jsonError) {
                    // Authentication failures are stored like other failures, using the message
                    // from the error detail.
                    responses.put(date, new Exception(jsonError.getJSONErrorDetail().getMessage()));
                    if (responses.size() == dates.size()) {
                        callback.done(responses);
                    }
                }
            });
        }
    }

    /**
     * Receives the combined map from the fan-out methods, once, after every request in the batch
     * has answered.
     */
    public interface MultiDateRestClientCallback {
        void done(HashMap<Date, Object> responses);
    }

    /**
     * Single-date search used by the multi-date fan-out; unlike getRidesMultinodes it sends no
     * node IDs or extras and uses the plain get-rides endpoint.
     */
    private static void getRides(String territoryCode, JSONPosition departure, JSONPosition destination, Date departureDate, int requestedSeats, boolean isDepartureSearch, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();

        // In the fan-out territoryCode is null, and HashMap keeps that null value under
        // request_type.
        data.put("request_type", territoryCode);

        data.put("departure_position", departure.json);
        data.put("destination_position", destination.json);

        data.put("datetime", RalbetiaRestClientManager.FORMAT_DATE_ZZZZZ.format(departureDate));

        data.put("time_restriction_type", isDepartureSearch ? KEY_DEPARTURE : KEY_ARRIVAL);

        // Seats are sent as a string here, while getRidesMultinodes sends an Integer.
        data.put("requested_seats", String.valueOf(requestedSeats));

        RalbetiaRestClient.post("get-rides", null, data, callback, LONG_READ_TIMEOUT_VALUE);
    }

    /**
     * Checks a promotion code against the chosen reservation and proposition before any payment is
     * made.
     */
    public static void checkPromoCode(String promotionCode, int reservationHistoryId, int customerPropositionId, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        data.put("reservation_history_id", String.valueOf(reservationHistoryId));
        data.put("customer_proposition_id", String.valueOf(customerPropositionId));
        data.put("promo_code", promotionCode);

        RalbetiaRestClient.post("check-promo-code", null, data, callback, null);
    }

    /**
     * Common body for the validate-booking variants: both IDs as Integers, the payment mode as its
     * toString value, and the promo code only when non-empty.
     */
    private static Map<String, Object> createData(int reservationHistoryId, int customerPropositionId, String promotionCode, JSONPayment.Mode paymentMode) {
        Map<String, Object> data = new HashMap<>();
        data.put("reservation_history_id", reservationHistoryId);
        data.put("customer_proposition_id", customerPropositionId);
        data.put("payment_mode", paymentMode.toString());

        if (!TextUtils.isEmpty(promotionCode)) {
            data.put("promo_code", promotionCode);
        }

        return data;
    }

    /**
     * Same as createData but nests the PaymentParams map under payment instead of sending a mode
     * string.
     */
    private static Map<String, Object> createDataTest(int reservationHistoryId, int customerPropositionId, String promotionCode, PaymentParams paymentParams) {
        Map<String, Object> data = new HashMap<>();
        data.put("reservation_history_id", reservationHistoryId);
        data.put("customer_proposition_id", customerPropositionId);
        data.put("payment", paymentParams.getParams());

        if (!TextUtils.isEmpty(promotionCode)) {
            data.put("promo_code", promotionCode);
        }

        return data;
    }

    /**
     * Each extra is added only when non-empty, so empty strings leave the map unchanged.
     */
    private static void addPaymentExtra(Map<String, Object> data, String projectId, String travelNumber) {
        if (!TextUtils.isEmpty(projectId)) {
            data.put("extra_project_id", projectId);
        }

        if (!TextUtils.isEmpty(travelNumber)) {
            data.put("extra_travel_number", travelNumber);
        }
    }

    /**
     * ids must be non-null; the order of the list is kept in the JSON array.
     */
    private static JSONArray generateListIntegerForPost(List<Integer> ids) {
        JSONArray jsonArray = new JSONArray();
        for (Integer id : ids) {
            jsonArray.put(id);
        }

        return jsonArray;
    }

    /**
     * A map that causes a JSONException is printed and left out of the array, and the remaining
     * maps are still converted.
     */
    private static JSONArray generateListWithHashmapForPost(List<HashMap<String, Integer>> places) {
        JSONArray jsonArray = new JSONArray();
        if (!places.isEmpty()) {
            for (HashMap<String, Integer> place : places) {

                try {
                    JSONObject jsonObject = new JSONObject();
                    for (String key : place.keySet()) {
                        jsonObject.put(key, place.get(key));
                    }

                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonArray;
    }

    /**
     * Builds {"requested_access_seats": n} and passes it through JSONAccess, returning that
     * model's json object.
     */
    private static JSONObject generateJSONAccess(int requestedAccessSeats) {
        JSONObject json = new JSONObject();

        JSONAccess jsonAccess = null;
        try {
            json.put("requested_access_seats", requestedAccessSeats);
            jsonAccess = new JSONAccess(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonAccess.json;
    }

    /**
     * Wraps the passport ID as the object sent under custom_fields in signUp.
     */
    private static JSONObject generateCustomFieldPassportID(String passportID) {
        JSONObject json = new JSONObject();
        try {
            json.put("passport_id", passportID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Validate a booking with a payment mode crédit
     *
     * @param reservationId
     * @param clientPropositionId
     * @param promotionCode
     * @param callback
     */
    public static void validateBookingWithCredits(int reservationId, int clientPropositionId, String promotionCode, RalbetiaRestClientCallback callback) {
        // Credit mode: no card data is added beyond the common body.
        Map<String, Object> data = createData(reservationId, clientPropositionId, promotionCode, JSONPayment.Mode.CREDIT);
        validateBooking(callback, data);
    }

    /**
     * Validate a booking with a wallet card already saved
     *
     * @param reservationId
     * @param clientPropositionId
     * @param walletCardId
     * @param promotionCode
     * @param callback
     */
    public static void validateBookingWithCardInWallet(int reservationId, int clientPropositionId, int walletCardId, String promotionCode, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = createData(reservationId, clientPropositionId, promotionCode, JSONPayment.Mode.WALLET);

        // The saved card is chosen by its wallet ID, added on top of the common body.
        data.put("wallet_card_id", walletCardId);

        validateBooking(callback, data);
    }

    /**
     * ZERO mode, used for bookings that cost nothing; validateMultiBookingsFree calls it once per
     * booking.
     */
    public static void validateBookingFree(int reservationId, int clientPropositionId, String promotionCode, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = createData(reservationId, clientPropositionId, promotionCode, JSONPayment.Mode.ZERO);
        validateBooking(callback, data);
    }

    public static void validateBookingOnBoardMode(int reservationId, int clientPropositionId, String promotionCode, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = createData(reservationId, clientPropositionId, promotionCode, JSONPayment.Mode.ONBOARD);
        // With empty strings addPaymentExtra adds neither extra key, so the body equals the plain
        // ONBOARD body.
        addPaymentExtra(data, "", "");
        validateBooking(callback, data);
    }

    /**
     * Card mode: the raw card fields are nested under credit_card, and save_credit_card is sent as
     * a Boolean.
     */
    public static void validateBookingWithCard(int reservationId, int clientPropositionId, String cardNumber, String expirationMonth, String expirationYear, String securityCode, String cardholderName, boolean saveCard, String promotionCode, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = createData(reservationId, clientPropositionId, promotionCode, JSONPayment.Mode.CB);

        JSONObject jsonCreditCard = new JSONObject();
        JSONUtils.putString(jsonCreditCard, HiddenKeys.CARD_NUMBER.value, cardNumber);
        // Month and year are joined as strings with no separator, e.g. "12" and "30" give "1230",
        // so the caller controls their padding.
        JSONUtils.putString(jsonCreditCard, HiddenKeys.EXPIRATION_DATE.value, expirationMonth + expirationYear);
        JSONUtils.putString(jsonCreditCard, HiddenKeys.SECURITY_CODE.value, securityCode);
        if (!TextUtils.isEmpty(cardholderName)) {
            JSONUtils.putString(jsonCreditCard, "name", cardholderName);
        }

        data.put("credit_card", jsonCreditCard);
        data.put("save_credit_card", saveCard);

        validateBooking(callback, data);
    }

    /**
     * Validate multi bookings with free method and multiple dates
     *
     * @param bookingsMap
     * @param promotionCode
     * @param travelNumber
     * @param projectNumber
     * @param callback
     */
    public static void validateMultiBookingsFree(final HashMap<JSONReservationInfo, JSONProposedDatetime> bookingsMap, String promotionCode, String travelNumber, String projectNumber, final MultiDateRestClientCallback callback) {
        // Results are keyed by each proposal's pickup time: true on success, false on failure, or
        // an Exception on authentication failure.
        final HashMap<Date, Object> responses = new HashMap<>();

        // One free validation is sent per reservation and proposal pair, all sharing the same
        // promotion code.
        for (Map.Entry<JSONReservationInfo, JSONProposedDatetime> entry : bookingsMap.entrySet()) {
            final JSONReservationInfo reservationInfo = entry.getKey();
            final JSONProposedDatetime proposedDatetime = entry.getValue();

            validateBookingFree(reservationInfo.getId(), proposedDatetime.getId(), promotionCode, new RalbetiaRestClientCallback() {
                @Override
                public void onSuccess(JSONObject response, JSONPopup popup) {
                    responses.put(proposedDatetime.getPickupTime(), true);

                    // done fires when the map holds as many entries as bookingsMap, i.e. on the
                    // last answer to arrive.
                    if (responses.size() == bookingsMap.size()) {
                        callback.done(responses);
                    }
                }

                @Override
                public void onFailed(RalbetiaRestErrorCode errorCode, String message, JSONError jsonError) {
                    responses.put(proposedDatetime.getPickupTime(), false);

                    if (responses.size() == bookingsMap.size()) {
                        callback.done(responses);
                    }
                }

                @Override
                public void onAuthenticationFailed(JSONError jsonError) {
                    responses.put(proposedDatetime.getPickupTime(), new Exception(jsonError.getJSONErrorDetail().getMessage()));

                    if (responses.size() == bookingsMap.size()) {
                        callback.done(responses);
                    }
                }
            });
        }
    }

    /**
     * Builds the same body as createDataTest inline and posts it to validate-booking with the long
     * timeout.
     */
    public static void validateBookingTest(int reservationId, int clientPropositionId, PaymentParams paymentParams, String promotionCode, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("reservation_history_id", reservationId);
        data.put("customer_proposition_id", clientPropositionId);
        data.put("payment", paymentParams.getParams());

        if (!TextUtils.isEmpty(promotionCode)) {
            data.put("promo_code", promotionCode);
        }

        RalbetiaRestClient.post("validate-booking", null, data, callback, LONG_READ_TIMEOUT_VALUE);
    }

    /**
     * Every booking validation converges on this endpoint with the 30 s timeout.
     */
    private static void validateBooking(RalbetiaRestClientCallback callback, Map<String, Object> data) {
        RalbetiaRestClient.post("validate-booking", null, data, callback, LONG_READ_TIMEOUT_VALUE);
    }

    /**
     * Reads the current state of one reservation; the ID is posted as a string.
     */
    public static void getCurrentReservationInfos(int reservationId, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("reservation_id", String.valueOf(reservationId));
        RalbetiaRestClient.post("get-current-reservation-infos", null, data, callback, null);
    }

    public static void getBookingLastUpdate(int reservationId, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("reservation_id", String.valueOf(reservationId));
        RalbetiaRestClient.post("get-booking-last-update", null, data, callback, null);
    }

    @Deprecated
    public static void getDriverPhoneNumber(int reservationId, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("reservation_id", String.valueOf(reservationId));
        RalbetiaRestClient.post("get-driver-phone-number", null, data, callback, null);
    }

    @Deprecated
    public static void getServiceZones(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-service-zones", null, callback, null);
    }

    /**
     * Sends two free-text addresses as a request for a new line between them.
     */
    public static void voteForBusLine(String departureAddress, String destinationAddress, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("departure_address", departureAddress);
        data.put("destination_address", destinationAddress);
        RalbetiaRestClient.post("vote-for-bus-line", null, data, callback, null);
    }

    /**
     * All three values are Integers: pickup and drop-off place IDs and the number of passengers to
     * insert.
     */
    public static void driverInsertionPassenger(int pickupPlaceId, int dropoffPlaceId, int nbPassenger, RalbetiaRestClientCallback callback) {
        Map<String, Integer> data = new HashMap<>();
        data.put("pickup_place_id", pickupPlaceId);
        data.put("dropoff_place_id", dropoffPlaceId);
        data.put("nb_passenger", nbPassenger);
        RalbetiaRestClient.post("driver-insertion-passenger", null, data, callback, null);
    }

    public static void getDriverReservations(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-driver-reservations", null, callback, null);
    }

    public static void permanenceContact(RalbetiaRestClientCallback callback) {
        // Fetches the contact used for the on-call service.
        RalbetiaRestClient.get("permanence-contact", null, callback, null);
    }

    /**
     * Parking place ID is posted as a string, as in the other driver place calls.
     */
    public static void leaveParking(int parkingPlaceId, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("parking_place_id", String.valueOf(parkingPlaceId));
        RalbetiaRestClient.post("leave-parking", null, data, callback, null);
    }

    /**
     * Sets the default credit card for a user.
     *
     * @param creditCardId
     * @param callback
     */
    public static void setDefaultCreditCard(int creditCardId, RalbetiaRestClientCallback callback) {
        // The card ID is sent as an Integer, matching deleteCreditCard.
        Map<String, Integer> data = new HashMap<>();
        data.put("credit_card_id", creditCardId);
        RalbetiaRestClient.post("set-default-credit-card", null, data, callback, null);
    }

    /**
     * Reads the conditions that apply to credit purchases, e.g. before calling purchaseCredit.
     */
    public static void getPurchaseCreditConditions(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-credit-purchase-conditions", null, callback, null);
    }

    /**
     * credit_purchasing_price is sent only when the price differs exactly from the amount: amount
     * 10 and price 8 send both, amount 10 and price 10 send only credit_amount.
     */
    public static void purchaseCredit(float creditAmount, float price, JSONCreditCard jsonCreditCard, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();
        if (price != creditAmount) {
            data.put("credit_purchasing_price", price);
        }

        data.put("credit_amount", creditAmount);
        data.put("credit_card_id", jsonCreditCard.getId());
        RalbetiaRestClient.post("purchase-credit", null, data, callback, null);
    }

    /**
     * Same price rule as above, but pays with PaymentParams nested under payment instead of a
     * saved card ID.
     */
    public static void purchaseCredit(float creditAmount, float price, PaymentParams paymentParams, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();
        if (price != creditAmount) {
            data.put("credit_purchasing_price", price);
        }

        data.put("credit_amount", creditAmount);
        data.put("payment", paymentParams.getParams());
        RalbetiaRestClient.post("purchase-credit", null, data, callback, null);
    }

    /**
     * Parameter order is price then amount, the reverse of the two overloads above, and the price
     * is always sent.
     */
    public static void purchaseCredit(float price, float creditAmount, JSONObject payment, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();

        data.put("credit_purchasing_price", price);
        data.put("credit_amount", creditAmount);
        data.put("payment", payment);
        RalbetiaRestClient.post("purchase-credit", null, data, callback, null);
    }

    /**
     * Starts a payment of the given amount through the provider named in the path; the amount is
     * put as a float.
     */
    public static void initializePayzone(float amount, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("amount", amount);

        RalbetiaRestClient.post("payment/PAYZONE/initialize", null, data, callback, null);
    }

    /**
     * Confirm that the driver has made a detour
     *
     * @param nextPlaceId
     * @param callback
     */
    public static void confirmDriverDeviation(int nextPlaceId, RalbetiaRestClientCallback callback) {
        // Tells the server which place the driver now heads to after leaving the planned route.
        Map<String, Integer> data = new HashMap<>();

        data.put("next_place_id", nextPlaceId);
        RalbetiaRestClient.post("confirm-driver-deviation", null, data, callback, null);
    }

    /**
     * Posts the code the user received together with the phone number it was sent to.
     */
    public static void checkValidationPhoneNumberCode(String phone, String code, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();

        data.put("validation_code", code);
        data.put("phone_number", phone);

        RalbetiaRestClient.post("validate-phone-number", null, data, callback, null);
    }

    /**
     * Asks the server to send a new validation code to this phone number.
     */
    public static void resendValidationPhoneNumberCode(String phone, RalbetiaRestClientCallback callback) {
        Map<String, String> data = new HashMap<>();
        data.put("phone_number", phone);
        RalbetiaRestClient.post("get-phone-number-validation-code", null, data, callback, null);
    }

    /**
     * The endpoint returns the in-app notifications that are currently active.
     */
    public static void getMarketingEvents(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-current-inapp-notifications", null, callback, null);
    }

    /**
     * Starts a new search for an existing reservation with a new date and direction; the request
     * path carries the reservation.
     */
    public static void changeBookingSearch(JSONReservation jsonReservation, Date departureDate, boolean isDepartureSearch, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();

        data.put("datetime", RalbetiaRestClientManager.FORMAT_DATE_ZZZZZ.format(departureDate));

        data.put("time_restriction_type", isDepartureSearch ? KEY_DEPARTURE : KEY_ARRIVAL);

        // The reservation ID prefixes the path, e.g. ID 42 gives 42/change-booking-search.
        RalbetiaRestClient.post(jsonReservation.getId() + "/change-booking-search", null, data, callback, LONG_READ_TIMEOUT_VALUE);
    }

    /**
     * @param reservationId
     * @param requestedStandardSeats
     * @param requestedAccessSeats
     * @param callback
     */
    public static void changeBookingSeats(int reservationId, Integer requestedStandardSeats, Integer requestedAccessSeats, RalbetiaRestClientCallback callback) {
        // Either count may be null and is then omitted; with both null an empty body is posted.
        Map<String, Object> data = new HashMap<>();

        if (requestedStandardSeats != null) {
            data.put("requested_standard_seats", requestedStandardSeats);
        }

        if (requestedAccessSeats != null) {
            // Access seats use the same extras_access wrapper as getRidesMultinodes.
            data.put("extras_access", generateJSONAccess(requestedAccessSeats));
        }

        RalbetiaRestClient.post(reservationId + "/change-booking-seats", null, data, callback, LONG_READ_TIMEOUT_VALUE);
    }

    /**
     * Confirms a change by sending the chosen history and proposal IDs for the reservation named
     * in the path.
     */
    public static void changeBookingValidate(JSONReservation jsonReservation, JSONReservationInfo jsonReservationInfo, JSONProposedDatetime jsonProposedDatetime, RalbetiaRestClientCallback callback) {
        Map<String, Object> data = new HashMap<>();

        data.put("reservation_history_id", jsonReservationInfo.getId());
        data.put("customer_proposition_id", jsonProposedDatetime.getId());

        RalbetiaRestClient.post(jsonReservation.getId() + "/change-booking-validate", null, data, callback, LONG_READ_TIMEOUT_VALUE);
    }
}
