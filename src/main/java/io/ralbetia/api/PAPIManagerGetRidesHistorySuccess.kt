/*
 * Turns the response's results array into PRideHistory objects, one per element and in the same
 * order, and passes that list to success.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PRideHistory
import org.json.JSONObject

internal class PAPIManagerGetRidesHistorySuccess constructor(private val success: (rideHistories: List<PRideHistory>) -> Unit) : (JSONObject) -> Unit {
    /**
     * Parse the list of ride history
     * @param rideHistoriesResponse
     */
    fun onGetRidesHistoryResponse(rideHistoriesResponse: JSONObject) {
        val rideHistoriesJSONArray = rideHistoriesResponse.getJSONArray("results")

        val rideHistories = (0 until rideHistoriesJSONArray.length()).map {
            // Elements must be JSONObjects, otherwise the cast throws before success runs.
            PRideHistory(rideHistoriesJSONArray.get(it) as JSONObject)
        }

        success(rideHistories)
    }

    override fun invoke(p1: JSONObject) {
        onGetRidesHistoryResponse(p1)
    }

}
