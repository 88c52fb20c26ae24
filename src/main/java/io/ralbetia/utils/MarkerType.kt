package io.ralbetia.utils

/**
 * Marker type
 */
enum class MarkerType {
    /**
     * Each value maps to its own drawable in MapTools.getMarkerIcon. Adding or renaming a value
     * requires updating that mapping.
     */
    DEPARTURE,          // Starting Point of the Route
    ARRIVAL,            // Ending Point of the Route
    PICKUP,             // Pickup Pin
    DROPOFF,            // Drop off Pin
    NODE,               // All of the route points (including pick-up and drop-off points) excluding the
                        // Departure and Arrival points.
    SELECTED_NODE,      // Selected node Pin.
}
