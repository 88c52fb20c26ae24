/*
 * Event categories whose stringValue equals the constant's name, via StringRepresentable.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

enum class EventType(override val stringValue: String): StringRepresentable {
    INFORMATION("INFORMATION"),
    PROMOTION("PROMOTION"),
    ALERT("ALERT")
}
