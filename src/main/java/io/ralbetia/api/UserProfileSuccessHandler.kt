/*
 * Success handler that reports a user profile to a REST client callback. The customer goes under
 * "user" and the favorites under "favorites", and the popup is passed as the callback's second
 * argument.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PPopup
import org.json.JSONObject

/**
 * REST user profile [Unit] implementation of the success handler.
 * @property callback RalbetiaRestClientCallback REST client callback.
 */
private class UserProfileSuccessHandler(
    private val callback: RalbetiaRestClientCallback
) : (PPopup?, PCustomer, PFavorites?) -> Unit {
    override fun invoke(popup: PPopup?, customer: PCustomer, favorites: PFavorites?) {
        val responseData = JSONObject()

        val popupData = JSONPopup(popup?.json)
        responseData.put("user", customer.json)
        // org.json removes a key that is put with null, so when there are no favorites the
        // response has no "favorites" key.
        responseData.put("favorites", favorites?.json)

        callback.onSuccess(responseData, popupData)
    }
}
