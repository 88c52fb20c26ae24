/*
 * Ignores the response body and simply calls success whenever this handler is invoked.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerGetServiceZoneSuccess constructor(private val success: () -> Unit) : (JSONObject) -> Unit {
    /**
     * Call success callback
     * @param it
     */
    fun onSuccess(it: JSONObject) {
        this.success()
    }

    override fun invoke(p1: JSONObject) {
        onSuccess(p1)
    }

}
