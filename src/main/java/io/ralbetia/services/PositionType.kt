/*
 * Tags where a position came from, one constant per source.
 */
package io.ralbetia.services

enum class PositionType {
    NODE,
    GOOGLE,
    HISTORY,
    GEOLOCATION,
    MAP,
    FAVORITE
}
