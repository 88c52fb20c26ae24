/*
 * Sends a customer profile update and passes the updated customer's JSON under "user" to the
 * callback, with no popup; failures go through CallbackErrorHandler.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

import org.json.JSONObject

object UpdateCustomerProfileRequest : (String, String, Boolean, String, RalbetiaRestClientCallback) -> Unit {
    override operator fun invoke(firstName: String, lastName: String, optIn: Boolean, email: String, callback: RalbetiaRestClientCallback) {
        // The argument order differs from invoke's, with email passed first here.
        Ralbetia.api.updateCustomerProfile(email, firstName, lastName, optIn, { customer ->
            callback.onSuccess(JSONObject().also {
                it.put("user", customer.json)
            }, null)
        }, CallbackErrorHandler(callback))
    }
}
