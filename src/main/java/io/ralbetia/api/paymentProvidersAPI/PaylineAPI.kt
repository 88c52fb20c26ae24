/*
 * Wraps the saved-card calls around the shared parameters.builder, using the String-returning
 * ralbetiaCall overload. Each method parses the raw body for its caller. Listing cards expects a
 * JSON array of card objects. Adding, deleting and setting the default card send POST fields and
 * pass back the "message" field of a JSON object reply. In every method the caller's failure
 * lambda is handed through unchanged, so errors arrive with the message and code the builder
 * produced.
 */
package io.ralbetia.api.paymentProvidersAPI

import io.ralbetia.api.PRestBuilder
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.utils.removeSpace
import org.json.JSONArray
import org.json.JSONObject

class PaylineAPI(private var parameters: RalbetiaGeneralParameters) {

    /**
     * Only getPaymentMethods puts this prefix in front of its function name; the other three calls
     * send bare names such as "add-credit-card".
     */
    private val apiSubDomain: String
        get() = "payment/payline/"

    /**
     * Fetches the cards with GET and builds one PCreditCard per array element, in array order. An
     * empty array gives an empty list.
     */
    fun getPaymentMethods(success: (List<PCreditCard>) -> Unit, failure: (String, Int) -> Unit) {
        parameters.builder.ralbetiaCall(
            parameters,
            PRestBuilder.HTTPVerb.GET,
            apiSubDomain + "user/payment-methods",
            success = { jsonObjectResponse ->
                val creditCards = mutableListOf<PCreditCard>()
                val arrayReponse = JSONArray(jsonObjectResponse)
                val arrayLength = arrayReponse.length()
                for (i in 0 until arrayLength) {
                    val creditCardData = arrayReponse.getJSONObject(i)
                    creditCards.add(PCreditCard(json = creditCardData))
                }
                success(creditCards)
            },
            failure = failure
        )
    }

    /**
     * Spaces are removed from the card number and every "/" from the expiry before sending. The
     * "name" field is added only when cardName is non-null, so a null name leaves the key out of
     * the POST body.
     */
    fun addCreditCard(cardNumber: String, expirationDate: String, securityCode: String, cardName: String?, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = hashMapOf<String, Any>()
        postParams["card_number"] = cardNumber.removeSpace()
        postParams["expiration_date"] = expirationDate.replace("/", "")
        postParams["security_code"] = securityCode
        cardName?.let { postParams["name"] = it }
        parameters.builder.ralbetiaCall(
            parameters,
            PRestBuilder.HTTPVerb.POST,
            "add-credit-card",
            postParams = postParams,
            success = { jsonObjectResponse ->
                val jsonObject = JSONObject(jsonObjectResponse)
                val message = jsonObject.getString("message")
                success(message)
            },
            failure = failure
        )
    }

    /**
     * Sends the id as credit_card_id. getString throws a JSONException when the reply has no
     * "message" key.
     */
    fun deletePaymentMethod(id: Int, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = hashMapOf<String, Any>()
        postParams["credit_card_id"] = id
        parameters.builder.ralbetiaCall(
            parameters,
            PRestBuilder.HTTPVerb.POST,
            "delete-credit-card",
            postParams = postParams,
            success = { jsonObjectResponse ->
                val jsonObject = JSONObject(jsonObjectResponse)
                val message = jsonObject.getString("message")
                success(message)
            },
            failure = failure
        )
    }

    /**
     * Same request and reply handling as deletePaymentMethod, aimed at set-default-credit-card.
     */
    fun setDefaultMethod(id: Int, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = hashMapOf<String, Any>()
        postParams["credit_card_id"] = id
        parameters.builder.ralbetiaCall(
            parameters,
            PRestBuilder.HTTPVerb.POST,
            "set-default-credit-card",
            postParams = postParams,
            success = { jsonObjectResponse ->
                val jsonObject = JSONObject(jsonObjectResponse)
                val message = jsonObject.getString("message")
                success(message)
            },
            failure = failure
        )

    }
}
