/*
 * Reduces a three-argument failure to error text and status code, discarding the JSON data
 * argument.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class SendRequestResetPasswordFailure(
        private val failure: (String, Int) -> Unit) :
        (String, Int, JSONObject?) -> Unit {
    override fun invoke(error: String, statusCode: Int, data: JSONObject?) {
        failure(error, statusCode)
    }
}
