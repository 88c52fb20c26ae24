/*
 * Action kinds paired with their string values; FULL_PAGE's string differs from its constant name.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

enum class ActionType(override val stringValue: String): StringRepresentable {
    URL("URL"),
    FULL_PAGE("TEMPLATE_FULL_PAGE"),
    IN_APP_LINK("IN_APP_LINK"),
    NONE("NO_ACTION")
}
