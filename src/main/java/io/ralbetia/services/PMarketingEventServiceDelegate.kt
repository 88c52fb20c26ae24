/*
 * Receives a copied event list or an error string from PMarketingEventService.
 */
package io.ralbetia.services

import io.ralbetia.models.backend.PMarketingEvent

import java.util.ArrayList

interface PMarketingEventServiceDelegate {
    fun onMarketingEventReceived(events : ArrayList<PMarketingEvent>)
    fun onMarketingEventFailure(error : String)
}
