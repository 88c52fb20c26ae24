package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

import org.json.JSONObject

object UpdatePasswordRequest : (String, String, String, RalbetiaRestClientCallback) -> Unit {
    override operator fun invoke(currentPassword: String, newPassword: String, confirmedPassword: String, callback: RalbetiaRestClientCallback) {
        // All three passwords are passed through unchecked. On success the callback gets the
        // message under "message".
        Ralbetia.api.updatePassword(currentPassword, newPassword, confirmedPassword, { message ->
            callback.onSuccess(JSONObject().also {
                it.put("message", message)
            }, null)
        }, CallbackErrorHandler(callback))
    }
}
