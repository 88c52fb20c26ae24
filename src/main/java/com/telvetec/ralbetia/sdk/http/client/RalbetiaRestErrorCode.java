/*
 * Maps the numeric error codes carried in REST error replies to named constants, plus negative
 * values such as NO_INTERNET that the rest client sets itself. Error bodies are matched to a
 * constant through valueOf(int), and the rest client compares the result against the three
 * AUTH_ERROR codes to choose the authentication callback.
 */
package com.telvetec.ralbetia.sdk.http.client;

import com.telvetec.ralbetia.sdk.utility.SDKLog;

public enum RalbetiaRestErrorCode {

    UNKNOWN(-6661),
    INTERNAL_ERROR(101),
    AUTH_ERROR_INVALID_TOKEN(102),
    AUTH_ERROR_NO_TOKEN(103),
    AUTH_ERROR_NO_ACTIVE_USER(104),
    TELVETEC_SERVER_INTERNAL_ERROR(107),
    ALREADY_CANCELED_RESERVATION(207),
    WRONG_ARGUMENTS(401),
    INTERNAL_SERVER_ERROR(500),
    NO_SERVICE_AVAILABLE(710),
    ZONE_NOTE_AVAILABLE_1(716),
    ZONE_NOTE_AVAILABLE_2(717),
    ZONE_NOTE_AVAILABLE_3(718),
    SEARCH_ON_AN_UNAVAILABLE_LINE(745),

    STOP_SERVICE_801(801),
    STOP_SERVICE_802(802),
    STOP_SERVICE_803(803),
    STOP_SERVICE_804(804),
    STOP_SERVICE_805(805),
    STOP_SERVICE_806(806),

    DRIVER_SHIFT_DID_END_820(820),
    TURN_OFF_LOCATION_821(821),
    LOCATION_IGNORED_823(823),

    BOOKING_NOT_FOUND(205),
    CURRENT_RIDE_NOTIFICATION_CUSTOMER_ON_BOARD(208),
    CURRENT_RIDE_CUSTOMER_DROPPED_OFF(209),
    CURRENT_RIDE_RESERVATION_CANCELLED_BY_USER(210),
    CURRENT_RIDE_RESERVATION_CANCELLED_BY_DRIVER(211),
    CURRENT_RIDE_RESERVATION_CANCELLED_BY_SYSTEM(212),
    CURRENT_RIDE_UPDATED(213),
    CURRENT_RIDE_RESERVATION_CANCELLED_BY_ADMIN(214),
    PHONE_NUMBER_CODE_SENT_RECENTLY(315),
    NO_INTERNET(-6662),
    FETCH_USER_RESPONSE_DID_ARRIVE_AFTER_LOG_OUT(-6663);

    private static final String TAG = RalbetiaRestErrorCode.class.getSimpleName();
    private final int mCode;

    RalbetiaRestErrorCode(int code) {
        mCode = code;
    }

    /**
     * Linear scan over all constants; each code appears once, so the first match is the only one.
     * Example: 102 gives AUTH_ERROR_INVALID_TOKEN, while 999 logs a warning and gives UNKNOWN.
     * This int overload sits beside the enum's built-in valueOf(String).
     */
    public static RalbetiaRestErrorCode valueOf(int code) {
        RalbetiaRestErrorCode[] errorCodes = values();
        for (RalbetiaRestErrorCode errorCode : errorCodes) {
            if (errorCode.mCode == code) {
                return errorCode;
            }
        }

        // Unknown code: log it and return UNKNOWN
        SDKLog.w(TAG, "Unknown code " + code + " in " + RalbetiaRestErrorCode.class.getSimpleName() + ". You should implement it !");
        return UNKNOWN;
    }

    /**
     * Numeric value from the constant list, e.g. 500 for INTERNAL_SERVER_ERROR.
     */
    public int getCode() {
        return mCode;
    }
}
