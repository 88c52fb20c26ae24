/*
 * Describes a booking read from JSON: its pickup, drop-off, price and optional times.
 */
package com.telvetec.ralbetia.sdk.http.json.model

import java.util.Date

interface JSONBooking {

    val id: Int

    val pickUp: JSONPickUp

    val dropOff: JSONDropOff

    val price: Float

    val pickupTime: Date?

    val dropoffTime: Date?
}
