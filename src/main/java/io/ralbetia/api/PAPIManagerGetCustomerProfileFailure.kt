/*
 * Converts the failure signature carrying a JSON body into the callback's error-and-code form.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerGetCustomerProfileFailure(private val failure: (String, Int) -> Unit) : Function3<String, Int, JSONObject?, Unit> {

    override fun invoke(error: String, code: Int, jsonResponse: JSONObject?) {
        failure(error, code)
    }
}
