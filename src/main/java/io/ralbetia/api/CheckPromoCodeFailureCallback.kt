package io.ralbetia.api

import org.json.JSONObject

/**
 * Lets a (message, status code) failure handler stand in where an error JSON is also supplied; the
 * JSON is ignored.
 */
internal class CheckPromoCodeFailureCallback(val failure: (String, Int) -> Unit): (String, Int, JSONObject?) -> Unit {
    override fun invoke(errorString: String, statusCode: Int, errorJson: JSONObject?) {
        failure(errorString, statusCode)
    }
}
