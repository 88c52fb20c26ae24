/*
 * Reads the message and the service_places array from a successful response, turning each element
 * into a PPlace in array order, and passes the list and the message to the success callback. An
 * empty array yields an empty list, and an element that is not an object fails the cast.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPlace

import java.util.ArrayList

import org.json.JSONObject

internal class PAPIManagerGetDriverServiceDetailsSuccess(private val success: (servicePlaces: ArrayList<PPlace>, message: String) -> Unit) : Function1<JSONObject, Unit> {
    override fun invoke(jsonResponse: JSONObject) {
        // Get message
        val message = jsonResponse.getString("message")

        // Get service places
        val servicePlacesJSON = jsonResponse.getJSONArray("service_places")
        val servicePlaces = ArrayList<PPlace>()
        for (i in 0..servicePlacesJSON.length() - 1) servicePlaces.add(PPlace(servicePlacesJSON[i] as JSONObject))

        success(servicePlaces, message)
    }
}
