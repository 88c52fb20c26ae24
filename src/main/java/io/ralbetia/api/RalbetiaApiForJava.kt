package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo
import io.ralbetia.Ralbetia
import io.ralbetia.RalbetiaUserType
import io.ralbetia.models.backend.PCustomerBooking
import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.services.TimeRestrictionType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A class for unsupported Java cases.
 * This class is meant to be used as a "facade" for Java developers.
 * Many methods have a callback as a parameter to keep consistency with the Java rest client.
 */
class RalbetiaApiForJava {
    companion object {

        /**
         * @param identifier The Email or phone number.
         * @param password The associated password
         * @param type The [PServerParameters.UserSettings.LoginType].
         * @param callback A callback method triggered when the request ends.
         */
        fun requestToken(identifier: String,
                         password: String,
                         type: PServerParameters.UserSettings.LoginType,
                         callback: RalbetiaRestClientCallback) {
            // The Java callback expects a JSONObject, so the bare token string is wrapped under
            // the "token" key.
            Ralbetia.api.logIn(type, identifier, password,
                    { token -> callback.onSuccess(JSONObject().put("token", token), null) },
                    CallbackErrorHandler(callback))
        }

        /**
         * @param firstName The user's firstname.
         * @param lastName The user's lastname.
         * @param email The user's email.
         * @param phone The user's phone number.
         * @param optInMarket The user's wish to be notified with promotional material.
         * @param password The user's password
         * @param confirmedPassword The user's password a second time.
         * @param callback A callback method triggered when the request ends.
         */
        fun signUp(firstName: String,
                   lastName: String,
                   email: String,
                   phone: String,
                   optInMarket: Boolean,
                   password: String,
                   confirmedPassword: String,
                   callback: RalbetiaRestClientCallback) {
            // The sign-up token is wrapped under the "token" key, matching the shape returned by
            // requestToken.
            Ralbetia.api.signup(firstName,
                    lastName,
                    email,
                    phone,
                    optInMarket,
                    password,
                    confirmedPassword,
                    { token -> callback.onSuccess(JSONObject().put("token", token), null) },
                    CallbackErrorHandler(callback))
        }

        /**
         * @param firstName The user's first name.
         * @param callback A callback method triggered when the request ends.
         */
        fun quickSignup(firstName: String, callback: RalbetiaRestClientCallback) {
            // The quick sign-up token uses the same "token" key, so callers can read every
            // login-like response the same way.
            Ralbetia.api.quickSignUp(firstName,
                    { token -> callback.onSuccess(JSONObject().put("token", token), null) },
                    CallbackErrorHandler(callback))
        }

        /**
         * @param password the new desired password
         * @param confirmedPassword the new desired password a second time
         * @param token the authentification token
         * @param callback A callback method triggered when the request ends.
         */
        fun resetUserPassword(password: String,
                              confirmedPassword: String,
                              token: String,
                              callback: RalbetiaRestClientCallback) {
            // The reset result is also placed under the "token" key, so callers read it like the
            // login responses.
            Ralbetia.api.resetPassword(password, confirmedPassword, token,
                    { result -> callback.onSuccess(JSONObject().put("token", result), null) },
                    CallbackErrorHandler(callback))
        }

        /**
         * @param email the email to reset the password for
         * @param callback A callback method triggered when the request ends.
         */
        fun resetUserPasswordEmail(email: String, callback: RalbetiaRestClientCallback) {
            // The returned message string is exposed to Java callers under the "message" key.
            Ralbetia.api.sendRequestResetPassword(email,
                    { message -> callback.onSuccess(JSONObject().put("message", message), null) },
                    CallbackErrorHandler(callback))
        }

        /**
         * @param timeOut Unused.
         * @param callback A callback method triggered when the request ends.
         * @return Provides a [JSONObject] containing the user profile.
         */
        fun getUserProfile(timeOut: Long?,
                           callback: RalbetiaRestClientCallback) {
            // The profile request depends on the current user type, because customers and drivers
            // are loaded through different calls with different result shapes.
            when (Ralbetia.userType) {
                // Only the customer model is forwarded. It is copied into a new JSONObject through
                // its string form.
                RalbetiaUserType.CUSTOMER -> Ralbetia.api.getCustomerProfile(
                        { _, customer, _, _ -> callback.onSuccess(JSONObject(customer!!.json.toString()), null) },
                        CallbackErrorHandler(callback))
                // The driver model is forwarded the same way, as a JSONObject parsed from its json
                // text.
                RalbetiaUserType.DRIVER -> Ralbetia.api.getDriverProfile(
                        { driver, _ -> callback.onSuccess(JSONObject(driver.json.toString()), null) },
                        CallbackErrorHandler(callback))
                else -> {
                }
            }
        }

        /**
         * @param bookingMap a booking map
         * @param promoCode the promo code
         * @param callback A callback method triggered when the request ends.
         * @return Provides a [JSONArray] containing the proposed bookings
         */
        @Throws(JSONException::class)
        fun validateMultiBookingsFree(bookingMap: HashMap<JSONReservationInfo, JSONProposedDatetime>,
                                      promoCode: String?,
                                      callback: RalbetiaRestClientRequest.MultiDateRestClientCallback) {
            // Entries are converted one by one into backend models, so the validated map has
            // exactly one entry per booking in the input map.
            val refinedMap = HashMap<PCustomerBooking, PProposition>()
            bookingMap.entries.forEach {
                // The reservation info is serialized to text and re-parsed into a fresh
                // JSONObject, and the backend booking model is built from that copy.
                val finalBooking = PCustomerBooking(JSONObject(it.key.toString()))
                // The proposed datetime goes through the same serialize-and-parse round trip, so
                // it becomes an independent JSONObject before it is wrapped.
                val finalPropo = PProposition(JSONObject(it.value.toString()))
                refinedMap[finalBooking] = finalPropo
            }
            // The per-date results map is handed to the Java callback as it is.
            Ralbetia.api.validateBookingFreeForMultidate(refinedMap, promoCode,
                    MultiBookingsFreeSuccess(callback))
        }

        /**
         * @param bookingId the booking id
         * @param callback A callback method triggered when the request ends.
         * @return Provides a [JSONObject] containing the current booking infos
         */
        fun getCurrentReservationInfos(bookingId: Int,
                                       callback: RalbetiaRestClientCallback) {
            // The booking info is re-parsed from its json text before it is handed to the
            // callback.
            Ralbetia.api.getCurrentBookingInfo(
                    bookingId,
                    { bookingInfo ->
                        val booking = JSONObject(bookingInfo.json.toString())
                        callback.onSuccess(booking, null)
                    },
                    CallbackErrorHandler(callback)
            )
        }

        /**
         * @param bookingId the booking id
         * @param callback A callback method triggered when the request ends.
         * @return Provides a [JSONObject] containing the current booking infos
         */
        fun getBookingLastUpdate(bookingId: Int,
                                 callback: RalbetiaRestClientCallback) {
            // The last update is returned in the same way as getCurrentReservationInfos, as a
            // JSONObject copied from the model's json.
            Ralbetia.api.getBookingLastUpdate(
                    bookingId,
                    { bookingInfo ->
                        val booking = JSONObject(bookingInfo.json.toString())
                        callback.onSuccess(booking, null)
                    },
                    CallbackErrorHandler(callback)
            )
        }

        /**
         * @param callback A callback method triggered when the request ends.
         */
        fun getServiceZones(callback: RalbetiaRestClientCallback) {
            // The zones themselves are not forwarded. The callback is only told that the request
            // succeeded, with an empty JSONObject.
            Ralbetia.api.getServiceZone({ callback.onSuccess(JSONObject(), null) }, CallbackErrorHandler(callback))
        }

        /**
         * @param from the departure service zone id
         * @param to the arrival service zone id
         * @param callback A callback method triggered when the request ends.
         */
        fun voteForBusLine(from: String, to: String, callback: RalbetiaRestClientCallback) {
            // The vote result message is wrapped under the "message" key, like the password reset
            // email response.
            Ralbetia.api.voteForBusLines(from, to,
                    { message -> callback.onSuccess(JSONObject().put("message", message), null) },
                    CallbackErrorHandler(callback))
        }

        /**
         * @param callback A callback method triggered when the request ends.
         */
        fun getPurchaseCreditConditions(callback: RalbetiaRestClientCallback) {
            Ralbetia.api.getCreditPurchaseConditions({ _, _ -> }, { _, _ -> })
        }

        /**
         * @param phoneNumber the user's phone string
         * @param code the validation code
         * @param callback A callback method triggered when the request ends.
         * @return Provides a [JSONObject] containing the validated phone number and the message
         */
        fun checkValidationPhoneNumberCode(phoneNumber: String,
                                           code: String,
                                           callback: RalbetiaRestClientCallback) {
            // Both values from the validation result are returned together in a single object.
            Ralbetia.api.validatePhoneNumber(
                    phoneNumber,
                    code,
                    { validatedPhone, message ->
                        val jsonObject = JSONObject()
                        // The phone number the server validated is stored under "phone_number".
                        // This is the returned value, which may differ from the phoneNumber
                        // argument.
                        jsonObject.put("phone_number", validatedPhone)
                        // The server's accompanying message goes under "message", alongside the
                        // phone number.
                        jsonObject.put("message", message)
                        callback.onSuccess(jsonObject, null)
                    },
                    CallbackErrorHandler(callback)
            )
        }

        /**
         * @param phoneNumber the user's phone string
         * @param callback A callback method triggered when the request ends.
         */
        fun resendValidationPhoneNumberCode(phoneNumber: String, callback: RalbetiaRestClientCallback) {
            // The number the code was sent to uses the same "phone_number" key as
            // checkValidationPhoneNumberCode.
            Ralbetia.api.getPhoneNumberValidationCode(phoneNumber,
                    { sentTo -> callback.onSuccess(JSONObject().put("phone_number", sentTo), null) },
                    CallbackErrorHandler(callback))
        }

        /**
         * @param callback A callback method triggered when the request ends.
         * @return Provides a [JSONArray] containing the marketing events
         */
        fun getMarketingEvents(callback: RalbetiaRestClientCallback) {
            // The events go under "results", the shape the REST marketing events response has.
            Ralbetia.api.getMarketingEvents(
                    MarketingEventsSuccessHandler(callback),
                    CallbackErrorHandler(callback))
        }

        /**
         * @param bookingToChange the JSONReservation to change
         * @param newDate the new date
         * @param isLeaveAt isArrivalAt (false) / isLeaveAt (true)
         * @param callback A callback method triggered when the request ends.
         */
        fun changeBookingSearch(
                bookingToChange: JSONReservation,
                newDate: Date,
                isLeaveAt: Boolean,
                callback: RalbetiaRestClientCallback
        ) {
            // A true isLeaveAt means the new date is a departure time. A false value means it is
            // an arrival time.
            val timeRestrictionType =
                    if (isLeaveAt) TimeRestrictionType.DEPARTURE
                    else TimeRestrictionType.ARRIVAL

            // Only the booking id is passed on. The rest of the JSONReservation is not used to
            // build the new search.
            Ralbetia.api.changeBookingSearch(
                    bookingToChange.id,
                    newDate,
                    timeRestrictionType,
                    { booking, propositions ->
                    },
                    { _, _ -> }
            )
        }

        internal val FORMAT_DATE_ZZZZZ = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
    }
}
