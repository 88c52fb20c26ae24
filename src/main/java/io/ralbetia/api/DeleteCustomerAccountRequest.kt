package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

import org.json.JSONObject

/**
 * Callable as DeleteCustomerAccountRequest(callback). Each call issues its own request, and the
 * popup passed to onSuccess is always null.
 */
object DeleteCustomerAccountRequest : (RalbetiaRestClientCallback) -> Unit {
    override operator fun invoke(callback: RalbetiaRestClientCallback) {
        // Only success reaches the callback, with the server message under "message". On failure
        // the callback is never called.
        Ralbetia.api.deleteCustomerAccount({ message ->
            callback.onSuccess(JSONObject().also {
                it.put("message", message)
            }, null)
        }, { _, _ ->
            // Errors are ignored
        })
    }
}
