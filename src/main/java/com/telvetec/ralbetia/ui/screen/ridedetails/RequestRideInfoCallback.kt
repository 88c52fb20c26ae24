/*
 * Declares the three outcomes a ride info request reports: decoded reservation and chosen
 * proposition, a plain failure message, or an authentication failure.
 */
package com.telvetec.ralbetia.ui.screen.ridedetails

import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError

interface RequestRideInfoCallback {
    fun onSuccess(reservationInfo: JSONReservationInfo?, proposedDatetime: JSONProposedDatetime?)
    fun onFailure(error: String)
    fun onAuthentificationFailed(error: JSONError?)
}
