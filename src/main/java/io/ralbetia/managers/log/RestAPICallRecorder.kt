/*
 * Implements the logger contract by forwarding each call with the same arguments to an inner
 * logger, which defaults to a new RestAPICallPrinter. When the inner logger is null, the safe
 * calls skip forwarding, so calls pass to no other logger.
 */
package io.ralbetia.managers.log

import org.json.JSONObject

class RestAPICallRecorder(val filesPath: String, val logger: RestAPICallLogger? = RestAPICallPrinter()) : RestAPICallLogger {
    override fun APICall(type: String, url: String, params: String?) {
        logger?.APICall(type, url, params)
    }

    override fun successAPICall(callType: String, url: String, params: String, response: JSONObject) {
        Logger.e("Nothing implemented in RestAPICallRecorder", "so you won't record anything buddy!!!")
        logger?.successAPICall(callType, url, params, response)
    }

    override fun failureAPICall(callType: String, url: String, params: String, code: Int, detail: String, response: JSONObject?) {
        logger?.failureAPICall(callType, url, params, code, detail, response)
    }
}
