package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

import org.json.JSONObject

object CheckPromoCodeRequest : (String, Int, Int, RalbetiaRestClientCallback) -> Unit {
    override operator fun invoke(promoCode: String, id: Int, count: Int, callback: RalbetiaRestClientCallback) {
        // A successful promo check is wrapped as JSON for the callback with no popup. A failure
        // reaches the callback's onFailed.
        Ralbetia.api.checkPromoCode(promoCode, id, count, { reducedPrice, message ->
            callback.onSuccess(JSONObject().also {
                // The keys "reduced_price" and "message" are what the callback's consumer reads.
                it.put("reduced_price", reducedPrice)
                it.put("message", message)
            }, null)
        }, CallbackErrorHandler(callback))
    }
}
