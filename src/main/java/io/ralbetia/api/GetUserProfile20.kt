/*
 * Starts a search with the given id and count but discards every result and failure, so the
 * callback is never called.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

object GetUserProfile20 : (Int, Int, RalbetiaRestClientCallback) -> Unit {
    override operator fun invoke(id: Int, count: Int, callback: RalbetiaRestClientCallback) {
        Ralbetia.api.searchRequest(id, count, { _, _, _, _ ->
        }, { _, _ ->
            // Errors are ignored
        })
    }
}
