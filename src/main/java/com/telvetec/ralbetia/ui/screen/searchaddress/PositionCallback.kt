/*
 * Receives the outcome of a position lookup: either a location or a failure.
 */
package com.telvetec.ralbetia.ui.screen.searchaddress

import android.location.Location

interface PositionCallback {

    fun onSuccessGettingPosition(location: Location)

    fun onFailedGettingPosition()
}
