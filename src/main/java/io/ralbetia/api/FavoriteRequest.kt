/*
 * Fetches the user's favorite and passes it to a REST client callback as JSON under "favorite".
 * Failures go to a CallbackErrorHandler on the same callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PFavorites
import org.json.JSONObject

/**
 * Object that implements the request for the user favorite.
 */
internal object FavoriteRequest : (RalbetiaRestClientCallback) -> Unit {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        Ralbetia.api.getFavorite(
            { favorites: PFavorites ->
                val responseData = JSONObject()
                responseData.put("favorite", favorites.json)
                // The second argument is null because no popup comes with this response.
                callback.onSuccess(responseData, null)
            },
            CallbackErrorHandler(callback)
        )
    }
}
