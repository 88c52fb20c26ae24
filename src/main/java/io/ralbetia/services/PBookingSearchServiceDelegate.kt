/*
 * Receives the booking search state each time the service recomputes it.
 */
package io.ralbetia.services

interface PBookingSearchServiceDelegate {
    fun didUpdate(state: PBookingSearchService.State)
}
