/*
 * Fetches marketing events as soon as a delegate is registered and forwards the result to it. The
 * delegate and the API manager are both held weakly, so if either has been collected the request
 * or the callback is silently skipped. An empty event list produces no callback at all.
 */
package io.ralbetia.services

import io.ralbetia.api.PAPIManager
import io.ralbetia.models.backend.PMarketingEvent

import java.lang.ref.WeakReference

class PMarketingEventService(api: PAPIManager) {
    private var delegate: WeakReference<PMarketingEventServiceDelegate>? = null
    private val apiDelegate: WeakReference<PAPIManager> = WeakReference(api)

    fun set(delegate: PMarketingEventServiceDelegate) {
        this.delegate = WeakReference(delegate)
        getMarketingEvents()
    }

    private fun getMarketingEvents() {
        apiDelegate.get()?.getMarketingEvents(success = { marketingEvents: List<PMarketingEvent> ->
            if (marketingEvents.isNotEmpty()) {
                val marketingEventsArrayList = ArrayList(marketingEvents)

                delegate?.get()?.onMarketingEventReceived(marketingEventsArrayList)
            }
        }, failure = { error, id ->
            delegate?.get()?.onMarketingEventFailure(error)
        })
    }
}
