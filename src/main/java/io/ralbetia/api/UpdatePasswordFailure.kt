/*
 * Forwards the error, code and optional response body unchanged to the wrapped failure callback.
 */
package io.ralbetia.api

import org.json.JSONObject

class UpdatePasswordFailure(private val failure: (error: String, code: Int, body: JSONObject?) -> Unit) : (String, Int, JSONObject?) -> Unit {

    override fun invoke(error: String, code: Int, body: JSONObject?) {
        failure(error, code, body)
    }
}
