/*
 * Ignores the response body and signals success by calling the argument-less handler.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class ConfirmDriverDeviationSuccessCallback(val success: () -> Unit): (JSONObject) -> Unit {
    override fun invoke(it: JSONObject) {
        success()
    }
}
