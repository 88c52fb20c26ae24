/*
 * Contract for reporting a REST call's start, its successful JSON response, or its failure with a
 * status code and detail.
 */
package io.ralbetia.managers.log

import org.json.JSONObject

interface RestAPICallLogger {

    fun APICall(type: String, url: String, params: String?)

    fun successAPICall(callType: String, url: String, params: String, response: JSONObject)

    fun failureAPICall(callType: String, url: String, params: String, code: Int, detail: String, response: JSONObject? = null)

}
