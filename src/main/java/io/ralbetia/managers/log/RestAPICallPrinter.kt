/*
 * Writes the start, success and failure reports of REST calls to the Android debug log under one
 * tag. Each report is a framed multi-line block with the type, URL and params, plus the
 * pretty-printed JSON for responses. Every method checks isLoggable first, and because it returns
 * false, nothing is written.
 */
package io.ralbetia.managers.log

import android.util.Log

import io.ralbetia.api.ralbetiaAPICallBuilder.prettyPrint

import org.json.JSONObject

class RestAPICallPrinter : RestAPICallLogger {

    /**
     * This tag is shared by all three reports, so they can be filtered together in logcat.
     */
    private val API_CALL = "API_CALL"

    override fun APICall(type: String, url: String, params: String?) {
        if (isLoggable()) {
            Log.d(
                API_CALL,
                " \n------------------- INIT CALL -------------------" +
                        "\nType : $type" +
                        "\nURL : $url" +
                        "\nParams : $params" +
                        "\n---------------------------------------------------"
            )
        }
    }

    /**
     * prettyPrint is an extension on JSONObject imported from ralbetiaAPICallBuilder.
     */
    override fun successAPICall(callType: String, url: String, params: String, response: JSONObject) {
        if (isLoggable()) {
            Log.d(
                API_CALL,
                " \n------------------- [V] SUCCESS RESPONSE -------------------" +
                        "\nType : $callType" +
                        "\nURL : $url" +
                        "\nParams : $params" +
                        "\n----" +
                        "\nResponse : \n${response.prettyPrint()}" +
                        "\n-------------------------------------------------------------"
            )
        }
    }

    /**
     * The response is optional here. When it is null, the safe call yields null and the string
     * template prints the text null after Response.
     */
    override fun failureAPICall(callType: String, url: String, params: String, code: Int, detail: String, response: JSONObject?) {
        if (isLoggable()) {
            Log.d(
                API_CALL,
                " \n------------------- [X] FAILURE RESPONSE -------------------" +
                        "\nType : $callType" +
                        "\nURL : $url" +
                        "\nParams : $params" +
                        "\n----" +
                        "\nCode : $code" +
                        "\nDetail : $detail\n\"" +
                        "Response : \n${response?.prettyPrint()}" +
                        "\n-------------------------------------------------------------"
            )
        }
    }

    /**
     * This is the single gate checked by all three reporting methods before building any string.
     */
    private fun isLoggable(): Boolean {
        return false
    }
}
