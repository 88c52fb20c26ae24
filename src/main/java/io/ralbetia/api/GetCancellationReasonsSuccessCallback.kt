/*
 * Copies the "cancellation_reasons" array into a list of strings in array order and hands it to
 * the handler.
 */
package io.ralbetia.api

import org.json.JSONArray
import org.json.JSONObject

internal class GetCancellationReasonsSuccessCallback(val success: (List<String>) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val list: JSONArray = jsonResponse.getJSONArray("cancellation_reasons")
        val reasons = ArrayList<String>()
        for (i in 0 until list.length()) {
            // Elements must be JSON strings; a number or object fails the cast.
            reasons.add(list.get(i) as String)
        }
        success(reasons)
    }
}
