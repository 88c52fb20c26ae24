package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

import org.json.JSONObject

object DeleteCustomerAccountRequest : (RalbetiaRestClientCallback) -> Unit {
    override operator fun invoke(callback: RalbetiaRestClientCallback) {
        // Success reaches the callback with the server message under "message", and a failure
        // its onFailed.
        Ralbetia.api.deleteCustomerAccount({ message ->
            callback.onSuccess(JSONObject().also {
                it.put("message", message)
            }, null)
        }, CallbackErrorHandler(callback))
    }
}
