/*
 * Fetches a search request through the REST client, decodes the response into reservation info,
 * and picks the proposition whose id matches the requested one. Each REST outcome is forwarded to
 * the matching method of a RequestRideInfoCallback.
 */
package com.telvetec.ralbetia.ui.screen.ridedetails

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetRides
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import org.json.JSONObject

class RequestRideInfoManager {
    companion object {
        fun send(requestId: Int, propositionId: Int, callback: RequestRideInfoCallback) {
            // send returns nothing itself. All results reach the caller only through the anonymous
            // RalbetiaRestClientCallback below.
            RalbetiaRestClientRequest.getSearchRequest(requestId, propositionId, object : RalbetiaRestClientCallback() {
                override fun onSuccess(response: JSONObject, popup: JSONPopup?) {
                    val responseGetRides = JSONResponseGetRides(response)

                    val reservationInfo = responseGetRides.reservationInfo
                    // The chosen proposition is never null here, even though onSuccess accepts
                    // null. An empty proposition list makes the selection throw instead of
                    // reaching the callback.
                    val proposedDatetime = selectProposedDateTime(reservationInfo.proposedDatetime,
                            propositionId)
                    callback.onSuccess(reservationInfo, proposedDatetime)
                }

                override fun onFailed(code: RalbetiaRestErrorCode?, error: String?, serverResponse: JSONError?) {
                    // A missing error message is passed on as an empty string, so a failure
                    // without a message still reaches the callback.
                    callback.onFailure(error ?: "")
                }

                override fun onAuthenticationFailed(error: JSONError?) {
                    callback.onAuthentificationFailed(error)
                }
            })
        }

        /** Returns the proposition matching [propositionId], or the first one if none matches. */
        internal fun selectProposedDateTime(proposedDateTimeList: List<JSONProposedDatetime>,
                                            propositionId: Int): JSONProposedDatetime {
            // A linear scan that returns the first match, so with duplicate ids the earliest entry
            // wins. Example: with ids [5, 8], propositionId 8 gives the second entry, while
            // propositionId 3 falls through to the entry with id 5.
            for (proposedDatetime in proposedDateTimeList) {
                if (proposedDatetime.id == propositionId) {
                    return proposedDatetime
                }
            }

            // first() throws NoSuchElementException on an empty list, so callers must pass at
            // least one proposition.
            return proposedDateTimeList.first()
        }
    }
}
