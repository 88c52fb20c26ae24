package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

/**
 * Failures are handed on to the caller's callback, as its onFailed.
 */
internal class VoteForBusLineError(private val callback: RalbetiaRestClientCallback) :
    (String, Int) -> Unit {
    override fun invoke(errorMessage: String, errorCode: Int) {
        CallbackErrorHandler(callback)(errorMessage, errorCode)
    }
}
