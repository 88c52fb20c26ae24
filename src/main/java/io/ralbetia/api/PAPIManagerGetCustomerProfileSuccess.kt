/*
 * Converts a successful profile response into the customer, an optional popup, optional favorites
 * and the territory parameter list, then calls the success callback. The popup, favorite and
 * last_reservation_to_rate keys are checked with hasNullValue first, so when that check is true
 * they become Kotlin nulls instead of being passed to getJSONObject. The customer is mutated after
 * construction to carry the booking to rate and the favorites.
 */
package io.ralbetia.api

import io.ralbetia.api.ralbetiaAPICallBuilder.hasNullValue
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.backend.parameters.PTerritoryParameters

import java.util.ArrayList

import org.json.JSONObject

internal class PAPIManagerGetCustomerProfileSuccess(private val success: (popup: PPopup?, customer: PCustomer, favorites: PFavorites?, territoryParameters: ArrayList<PTerritoryParameters>) -> Unit) : Function1<JSONObject, Unit> {

    override fun invoke(jsonResponse: JSONObject) {
        // Get info
        val lastReservationToRateNull = jsonResponse.hasNullValue("last_reservation_to_rate")
        val lastReservationToRateJSON = if (lastReservationToRateNull) null else jsonResponse.getJSONObject("last_reservation_to_rate")
        val customerJSON = jsonResponse.getJSONObject("user")
        val favoriteJSON = if (jsonResponse.hasNullValue("favorite")) null else jsonResponse.getJSONObject("favorite")
        val popupJSON = if (jsonResponse.hasNullValue("popup")) null else jsonResponse.getJSONObject("popup")
        // The list sits two levels down, under territory_parameters then locals; both are
        // required, and each element must be a JSONObject.
        val territoryParametersListJSON = jsonResponse.getJSONObject("territory_parameters").getJSONArray("locals")
        val territoryParametersList = ArrayList<PTerritoryParameters>()
        for (i in 0..territoryParametersListJSON.length() - 1) territoryParametersList.add(PTerritoryParameters(territoryParametersListJSON[i] as JSONObject))

        // Create objects
        val popup = if (popupJSON == null) null else PPopup(popupJSON)
        val customer = PCustomer(customerJSON)
        // The booking is set after PCustomer is built, so any value the constructor gave this
        // field is overwritten, with null when the key is null.
        customer.lastBookingToRate = if (lastReservationToRateJSON == null) null else PBooking(lastReservationToRateJSON)
        val favorite: PFavorites?
        if (favoriteJSON == null) {
            favorite = null
        } else {
            favorite = PFavorites(favoriteJSON)
        }
        // The same instance, or null, is also passed as its own callback argument, so callers see
        // it in both places.
        customer.favorites = favorite

        success(popup, customer, favorite, territoryParametersList)
    }
}
