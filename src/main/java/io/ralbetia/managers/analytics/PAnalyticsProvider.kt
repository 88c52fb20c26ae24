/*
 * Destination that receives an event name, its type and a data map.
 */
package io.ralbetia.managers.analytics

interface PAnalyticsProvider {
    fun track(event: String, eventType: PAnalyticsManager.EventType, datas: HashMap<String, Any> = hashMapOf())
}
