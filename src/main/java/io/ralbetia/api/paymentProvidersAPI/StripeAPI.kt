/*
 * Wraps the backend's Stripe payment endpoints. Each method builds an optional parameter map,
 * sends one request through the shared builder, and turns the raw string response into the value
 * its success callback expects. The intent-creating calls read a client_secret from a JSON object,
 * and the payment-method reads build PCreditCard objects from JSON. The confirm, delete and
 * set-default calls ignore the response body and pass null to success. The failure callback
 * receives the builder's error string and integer unchanged.
 */
package io.ralbetia.api.paymentProvidersAPI

import io.ralbetia.api.PRestBuilder.HTTPVerb
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.models.backend.PCreditCard
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each call is relative to apiSubDomain and reports through success or failure callbacks; every
 * request goes through parameters.builder.ralbetiaCall.
 */
class StripeAPI(private var parameters: RalbetiaGeneralParameters) {
    /**
     * Every endpoint path is this prefix plus a suffix, which is why it ends with a slash.
     */
    private val apiSubDomain = "payment/stripe/"
    private val TAG = StripeAPI::class.java.simpleName

    /**
     * Optional arguments go into the body only when they are non-null, so the server sees them as
     * absent rather than null. For example, createPaymentIntent(500) sends only amount=500.
     */
    fun createPaymentIntent(amount: Int,
                            isToSave: Boolean? = null,
                            paymentMethodId: Int? = null,
                            success: (String) -> Unit,
                            failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any>()

        params["amount"] = amount

        if (isToSave != null){
            params["setup_future_usage"] = isToSave
        }

        if (paymentMethodId != null){
            params["payment_method_id"] = paymentMethodId
        }

        parameters.builder.ralbetiaCall(parameters, HTTPVerb.POST, apiSubDomain + "create-payment-intent", null, params, { stringResponse ->
            val intentSecret = JSONObject(stringResponse).getString("client_secret")
            success(intentSecret)
        }, { error, i -> failure.invoke(error, i) })
    }

    fun createSetupIntent(success: (String) -> Unit,
                           failure: (String, Int) -> Unit) {

        // Sends no body and reads the secret the same way createPaymentIntent does.
        parameters.builder.ralbetiaCall(parameters, HTTPVerb.POST, apiSubDomain + "create-setup-intent", null, null, { stringResponse ->
            val intentSecret = JSONObject(stringResponse).getString("client_secret")
            success(intentSecret)
        }, failure)
    }

    fun confirmSetupIntent(setupIntentId: String,
                           success: (String?) -> Unit,
                           failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any>()

        params["setup_intent_id"] = setupIntentId

        // The response body is not read, and success receives null.
        parameters.builder.ralbetiaCall(parameters, HTTPVerb.POST, apiSubDomain + "confirm-setup-intent", null, params, { stringResponse ->
            success(null)
        }, failure)
    }

    fun getPaymentMethods(success: (List<PCreditCard>) -> Unit, failure: (String, Int) -> Unit) {
        parameters.builder.ralbetiaCall(parameters, HTTPVerb.GET, apiSubDomain + "user/payment-methods", null, null, { stringResponse ->
            val jsonArrayPaymentMethods = JSONArray(stringResponse)
            val creditCardArray = ArrayList<PCreditCard>()

            // Builds one PCreditCard per array element, in server order. An empty array yields an
            // empty list.
            for (i in 0 until jsonArrayPaymentMethods.length()){
                val psms = jsonArrayPaymentMethods.getJSONObject(i)
                creditCardArray.add(PCreditCard(psms))
            }

            success(creditCardArray)
        }, failure)
    }

    fun paymentMethod(id: Int, success: (PCreditCard) -> Unit, failure: (String, Int) -> Unit) {
        // The id goes into the URL path here, while setDefaultMethod sends its id in the request
        // body.
        parameters.builder.ralbetiaCall(parameters, HTTPVerb.GET, apiSubDomain + "user/payment-method/$id", null, null, { stringResponse ->
            val jsonPaymentMethod = JSONObject(stringResponse)
            val pcMethod = PCreditCard(jsonPaymentMethod)

            success(pcMethod)
        }, failure)
    }

    fun deletePaymentMethod(id: Int, success: (String?) -> Unit, failure: (String, Int) -> Unit) {
        // As with confirmSetupIntent, success receives null and the body is ignored.
        parameters.builder.ralbetiaCall(parameters, HTTPVerb.DELETE, apiSubDomain + "user/payment-method/$id", null, null, { stringResponse ->
            success(null)
        }, failure)
    }

    fun setDefaultMethod(id: Int, success: (String?) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any>()

        params["payment_method_id"] = id

        parameters.builder.ralbetiaCall(parameters, HTTPVerb.POST, apiSubDomain + "user/set-default-payment-method", null, params, { stringResponse ->
            success(null)
        }, failure)
    }
}
