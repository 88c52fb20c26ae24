/*
 * Payzone payment whose request map is built once, from the token, when the object is constructed.
 * Later reads return that same map. Its data entry is a JSONObject holding customerToken.
 */
package io.ralbetia.models.frontend.payment

import org.json.JSONException
import org.json.JSONObject

class PayzonePayment @Throws(JSONException::class) constructor(token: String) : PaymentParams {
    override var method: PaymentParams.Method = PaymentParams.Method.PAYZONE
    override var params: Map<String, Any> = HashMap()
    private val customerToken: String = token

    /**
     * init runs after the initializers above, so method and customerToken are already set when
     * formatData reads them.
     */
    init {
        params = formatData()
    }

    @Throws(JSONException::class)
    private fun formatData(): HashMap<String, Any> {
        val data = JSONObject()
        data.put("customerToken", customerToken)

        val params = HashMap<String, Any>()
        params["method"] = method.value
        params["data"] = data

        return params
    }
}
