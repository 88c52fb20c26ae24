/*
 * Forwards error, status code and optional JSON data unchanged, unlike the handlers that drop the
 * data.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class SignupFailure(
        private val failure: (String, Int, JSONObject?) -> Unit) :
        (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, statusCode: Int, data: JSONObject?) {
        failure(error, statusCode, data)
    }
}
