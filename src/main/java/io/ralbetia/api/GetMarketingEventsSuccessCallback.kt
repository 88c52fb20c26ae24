/*
 * Builds one PMarketingEvent from each element of the response's "results" array, keeping array
 * order, and passes the list to the success handler.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PMarketingEvent
import org.json.JSONObject

internal class GetMarketingEventsSuccessCallback(private val success: (List<PMarketingEvent>) -> Unit) :
    (JSONObject) -> Unit {

  override fun invoke(jsonResponse: JSONObject) {

    val jsonMarketingEvents = jsonResponse.getJSONArray("results")

    val parsedMarketingEvents = ArrayList<PMarketingEvent>()
    for (i in 0 until jsonMarketingEvents.length()) {

      // Each element must be a JSON object; any other element type makes this cast throw.
      val jsonMarketingEvent = jsonMarketingEvents[i] as JSONObject
      val marketingEvent = PMarketingEvent(jsonMarketingEvent)

      parsedMarketingEvents.add(marketingEvent)
    }

    success.invoke(parsedMarketingEvents)
  }
}
