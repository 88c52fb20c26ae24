/*
 * Two booking directions, each exposing its own name as stringValue.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

enum class BookingType(override val stringValue: String): StringRepresentable {
    PICKUP("PICKUP"),
    DROPOFF("DROPOFF")
}
