/*
 * Adapts a success handler that takes a date-keyed HashMap to a MultiDateRestClientCallback,
 * passing that same map to done.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import java.util.Date

internal class MultiBookingsFreeSuccess(private val callback: RalbetiaRestClientRequest.MultiDateRestClientCallback) :
    (HashMap<Date, Any>) -> Unit {
    override fun invoke(result: HashMap<Date, Any>) {
        callback.done(result)
    }
}
