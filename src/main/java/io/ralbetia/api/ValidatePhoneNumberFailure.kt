/*
 * Adapts the three-argument failure signature to a two-argument callback, discarding any response
 * body.
 */
package io.ralbetia.api

import org.json.JSONObject

class ValidatePhoneNumberFailure(private val failure: (error: String, code: Int) -> Unit) : (String, Int, JSONObject?) -> Unit {

    override fun invoke(error: String, code: Int, response: JSONObject?) {
        failure(error, code)
    }
}
