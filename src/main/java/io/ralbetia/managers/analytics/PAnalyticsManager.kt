/*
 * Sends analytics events to the providers given at construction. track writes the event type into
 * the data map and hands that same map to each provider in array order. trackClic builds such a
 * map for a click.
 */
package io.ralbetia.managers.analytics

abstract class PAnalyticsManager(vararg val providers: PAnalyticsProvider){

    /**
     * This writes into the caller's map, so a passed map keeps the Event entry afterwards. The
     * default argument is a fresh map on each call.
     */
    open fun track(event: String, eventType: EventType, datas: HashMap<String, Any> = hashMapOf()) {

        datas["Event"] = eventType.content

        providers.forEach { it.track(
            event,
            eventType,
            datas
        ) }
    }

    /**
     * For example, trackClic("e", "btn", DataType.INDEX, "3") sends {Index=3, Clic=btn,
     * Event=Clic}. If dataType or data is null, only Clic and Event are set, and a DataType.CLIC
     * pair is overwritten by fieldTag.
     */
    fun trackClic(event: String, fieldTag: String, dataType: DataType? = null, data: String? = null) {
        val map = hashMapOf<String, Any>()

        if (dataType != null && data != null) map[dataType.content] = data
        map[DataType.CLIC.content] = fieldTag

        track(event, EventType.CLIC, map)
    }

    enum class EventType(val content: String) {
        CLIC("Clic"),
        APPEAR("Appear"),
        SELECT("Select"),
        DRAG("Drag"),
        SCROLL("Scroll"),
        REQUEST("Request"),
        RESPONSE("Response");
    }

    enum class DataType(val content: String) {
        CLIC("Clic"),
        INDEX("Index"),
        ITEM("Item"),
        FROM("From"),
        TYPE("Type"),
        SUCCESS("Success"),
        ERROR("Error"),
    }

    enum class APICall(val content: String) {
        SEARCH_RIDE("Search-Ride"),
        SIGNUP("Sign-Up"),
        SIGNIN("Sign-In"),
        BOOKING("Booking");

        /**
         * For example, SEARCH_RIDE yields apicall_Search-Ride.
         */
        fun rawValue(): String {
            return "apicall_${content}"
        }
    }
}
