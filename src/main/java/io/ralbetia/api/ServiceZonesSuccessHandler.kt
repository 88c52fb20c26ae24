package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import org.json.JSONObject

/**
 * Rest service zones [Unit] implementation of the success handler.
 */
private class ServiceZonesSuccessHandler(
    private val callback: RalbetiaRestClientCallback
) : () -> Unit {
    override fun invoke() {
        // The success reply always carries an empty JSON object, with no zone data.
        val responseData = JSONObject()
        callback.onSuccess(responseData, null)
    }
}
