/*
 * Success handler that turns a list of marketing events into one JSON object, with each event's
 * json under "results" in list order, and passes it to the wrapped REST client callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.models.backend.PMarketingEvent
import org.json.JSONArray
import org.json.JSONObject

/**
 * REST marketing events [Unit] implementation of the success handler.
 */
internal class MarketingEventsSuccessHandler(
    private val callback: RalbetiaRestClientCallback
) : (List<PMarketingEvent>) -> Unit {
    override fun invoke(marketingEvents: List<PMarketingEvent>) {
        val responseData = JSONObject()
        val resultsRaw = JSONArray()
        marketingEvents.forEach { marketingEvent ->
            resultsRaw.put(marketingEvent.json)
        }
        responseData.put("results", resultsRaw)
        // The second argument is null because no popup is sent.
        callback.onSuccess(responseData, null)
    }
}
