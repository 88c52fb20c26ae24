package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia

/**
 * Fetches upcoming bookings; the reply is shaped by nextBookingsCallback, errors reach onFailed.
 */
object NextBookingsRequest : (RalbetiaRestClientCallback) -> Unit {
  override fun invoke(callback: RalbetiaRestClientCallback) {
    Ralbetia.api.getNextBookings(success = nextBookingsCallback(callback), failure = CallbackErrorHandler(callback))
  }
}

private typealias nextBookingsCallback = ReservationsSuccessHandler
