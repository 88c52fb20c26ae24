package io.ralbetia.api

import org.json.JSONObject

/**
 * Forwards only the message and code; the errors object passed in is dropped here.
 */
internal class PAPIManagerGetServiceZoneFailure constructor(private val failure: (error: String, code: Int) -> Unit) :
    (String, Int, JSONObject?) -> Unit {
    /**
     * Get service zone failure
     * @param error
     * @param code
     * @param errors
     */
    fun onFailure(error: String, code: Int, errors: JSONObject?) {
        this.failure(error, code)
    }

    /**
     * invoke forwards to onFailure, which passes only the message and the code on to the callback.
     */
    override fun invoke(p1: String, p2: Int, p3: JSONObject?) {
        onFailure(p1, p2, p3)
    }

}
