/*
 * Booking lifecycle states, each with a stringValue identical to its name; cancellation is split
 * by who cancelled, and changes by user versus otherwise.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

enum class BookingStatus(override val stringValue: String): StringRepresentable {
    INITIAL("INITIAL"),
    ONBOARD("ONBOARD"),
    DROPOFF("DROPOFF"),
    ABSENT("ABSENT"),
    CHANGED("CHANGED"),
    CHANGED_BY_USER("CHANGED_BY_USER"),
    CANCELED_BY_USER("CANCELED_BY_USER"),
    CANCELED_BY_ADMIN("CANCELED_BY_ADMIN"),
    CANCELED_BY_SYSTEM("CANCELED_BY_SYSTEM")
}
