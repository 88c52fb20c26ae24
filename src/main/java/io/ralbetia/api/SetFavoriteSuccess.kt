/*
 * Builds PFavorites from the response's "favorite" object and passes it, together with the
 * required "message" string, to the callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PFavorites
import org.json.JSONObject

internal class SetFavoriteSuccess(
        private val success: (PFavorites, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val jsonFavorite = jsonResponse.getJSONObject("favorite")
        val favorites: PFavorites = PFavorites(jsonFavorite)

        val msg: String = jsonResponse.getString("message")

        success(favorites, msg)
    }
}
