package io.ralbetia.api

import org.json.JSONObject

/**
 * Rest purchase credit condition [Unit] implementation of the success handler.
 */
private object PurchaseCreditConditionsSuccessHandler : (List<IntArray>, String?) -> Unit {
    /**
     * The credits are not read; only the message is put into a local object.
     */
    override fun invoke(credits: List<IntArray>, message: String?) {
        val jsonData = JSONObject()
        jsonData.put("message", message)
    }
}
