/*
 * Adapts the API's three-argument failure signature to a two-argument callback, forwarding the
 * error and code and dropping the JSON body.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerGetCancelledBookingsFailure(private val failure: (error: String, code: Int) -> Unit) : Function3<String, Int, JSONObject?, Unit> {

    override fun invoke(error: String, code: Int, jsonResponse: JSONObject?) {
        failure(error, code)
    }
}
