package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PPosition
import org.json.JSONObject

/**
 * REST user favorite [Unit] implementation that sets the favorite and forwards the result.
 * @property callback RalbetiaRestClientCallback REST client callback.
 */
private class UserProfileFavoritesHandler(
    private val callback: RalbetiaRestClientCallback
) : (JSONPosition?, JSONPosition?) -> Unit {
    override fun invoke(positionStart: JSONPosition?, positionDestination: JSONPosition?) {
        // Each position is parsed from its JSON text into the model setFavorite sends. A null
        // position is not parsed and stays null. org.json rejects text that is not an object, so
        // this can throw before setFavorite runs.
        val positionStartParam: PPosition? = positionStart?.let { PPosition(JSONObject("$it")) }
        val positionDestinationParam: PPosition? = positionDestination?.let { PPosition(JSONObject("$it")) }

        Ralbetia.api.setFavorite(
            positionStartParam, positionDestinationParam,
            { favorites: PFavorites, message: String ->
                val responseData = JSONObject()

                responseData.put("favorite", favorites.json)
                // The server message is returned next to the favorites, under the "message" key.
                responseData.put("message", message)

                // No popup accompanies the favorite.
                callback.onSuccess(responseData, null)
            },
            CallbackErrorHandler(callback)
        )
    }
}
