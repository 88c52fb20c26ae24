/*
 * Starts a payment by posting the amount to the "initialize" function. From the JSON object reply
 * it reads the customerToken and url fields and hands both to the caller. Failures from the
 * builder are passed through untouched.
 */
package io.ralbetia.api.paymentProvidersAPI

import io.ralbetia.api.PRestBuilder
import io.ralbetia.api.RalbetiaGeneralParameters
import org.json.JSONObject

class PayzoneAPI(private var parameters: RalbetiaGeneralParameters) {

    private val apiSubDomain: String
        get() = "payment/PAYZONE/"

    private val TAG = PayzoneAPI::class.java.simpleName

    /**
     * success receives the url first and the customer token second, the reverse of the order in
     * which they are read. getString throws if either key is missing.
     */
    fun initializePayment(amount: Float, success: (String, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = hashMapOf<String, Any>()
        postParams["amount"] = amount

        parameters.builder.ralbetiaCall(
            parameters,
            PRestBuilder.HTTPVerb.POST,
            "initialize",
            postParams = postParams,
            success = { jsonObjectResponse ->
                val jsonObject = JSONObject(jsonObjectResponse)

                val myCustomerToken = jsonObject.getString("customerToken")
                val url = jsonObject.getString("url")

                success(url, myCustomerToken)
            },
            failure = failure
        )
    }
}
