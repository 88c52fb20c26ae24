/*
 * Wraps the favorite object of a successful response in a PFavorites and passes it to the success
 * callback; the key must hold an object or getJSONObject throws.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PFavorites

import org.json.JSONObject

internal class PAPIManagerGetFavoriteSuccess(private val success: (favorite: PFavorites) -> Unit) : Function1<JSONObject, Unit> {

    override fun invoke(jsonResponse: JSONObject) {
        // Get favorite
        val favoriteJSON = jsonResponse.getJSONObject("favorite")
        val favorite = PFavorites(favoriteJSON)

        success(favorite)
    }
}
