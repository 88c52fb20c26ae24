/*
 * Sends API requests through PRestBuilder.initCall and routes the results back to callers. Every
 * call gets its URL from buildRalbetiaUrl and is logged. It then fails at once if the network
 * manager reports no connection. Otherwise RalbetiaCallbackImpl sorts the HTTP reply into either a
 * success body or a failure with a message and code. The JSONObject path parses the body, logs the
 * outcome and delivers the result on a given dispatcher or the main looper. The String path posts
 * the raw body or the error to a Handler. The top-level extensions reformat org.json values
 * through Gson to produce indented text.
 */
package io.ralbetia.api.ralbetiaAPICallBuilder

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import io.ralbetia.Ralbetia
import io.ralbetia.RalbetiaUserType
import io.ralbetia.api.PRestBuilder
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.managers.log.RestAPICallLogger
import io.ralbetia.models.backend.PRestError
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException

/**
 * Reparses the object's compact text with Gson and writes it back out with pretty printing, giving
 * multi-line indented output.
 */
fun JSONObject.prettyPrint(): String {
    val jp = JsonParser()
    val je: JsonElement = jp.parse(this.toString())
    val prettyJsonString: String = GsonBuilder().setPrettyPrinting().create().toJson(je)
    return prettyJsonString
}

/**
 * True only when the key is present and holds JSON null. A missing key gives false, whereas
 * org.json's isNull alone is also true for absent keys.
 */
fun JSONObject.hasNullValue(key: String) : Boolean {
    return (this.has(key) && this.isNull(key))
}

/**
 * Same Gson round-trip as the JSONObject version, applied to arrays.
 */
fun JSONArray.prettyPrint(): String {
    val jp = JsonParser()
    val je: JsonElement = jp.parse(this.toString())
    val prettyJsonString: String = GsonBuilder().setPrettyPrinting().create().toJson(je)
    return prettyJsonString
}

/**
 * logger is optional; every logging step is skipped while it is null.
 */
class RalbetiaRestBuilder(var logger: RestAPICallLogger?) : RalbetiaAPICallBuilder {

    companion object {
        private val TAG = RalbetiaRestBuilder::class.java.simpleName

        /**
         * Placeholder text inside API_URL_PATTERN, which buildRalbetiaUrl replaces with the
         * function name.
         */
        private const val FUNCTION_NAME = "function_name"
        private const val CURRENT_API_VERSION = "1.7"
        private const val API_URL_PATTERN = "/api/v1.7/$FUNCTION_NAME"

        private const val KEY_APP_VERSION = "app_version"
        private const val KEY_DEVICE_OS = "device_os"
        private const val KEY_USER_GROUP = "user_group"
        private const val KEY_TERRITORY = "territory"
        private const val KEY_LANGUAGE = "language"

        private const val MEDIUM_READ_TIMEOUT_VALUE: Long = 15 * 1000
        /**
         * Thirty seconds in milliseconds; this is the read timeout passed to every initCall in
         * this class.
         */
        private const val DEFAULT_READ_TIMEOUT_VALUE: Long = 30 * 1000
    }

    /**
     * Builds the URL from the separate fields and forwards everything else to the JSONObject path.
     */
    override fun ralbetiaCall(token: String?, callType: PRestBuilder.HTTPVerb, userType: RalbetiaUserType, domain: String, territory: String?, appVersion: String,
                           functionName: String, getParams: Map<String, Any>?, postParams: Map<String, Any>?,
                           dispatcher: CoroutineDispatcher?, success: (JSONObject) -> Unit, failure: (error: String, code: Int, errorJson: JSONObject?) -> Unit) {
        val url = buildRalbetiaUrl(appVersion, userType, domain, territory, functionName, getParams)
        // The dispatcher parameter is not passed on, so initRalbetiaCall's default of null applies
        // and callbacks are posted to the main looper.
        initRalbetiaCall(token, callType, url, postParams, success = success, failure = failure)
    }

    /**
     * Path used by the payment API classes, which take the fields from parameters and receive the
     * raw body. parameters.token!! throws NullPointerException when the token is null, before any
     * logging or request. The error JSON from the lower layer is dropped to fit the two-argument
     * failure.
     */
    override fun ralbetiaCall(parameters: RalbetiaGeneralParameters, callType: PRestBuilder.HTTPVerb, functionName: String, getParams: Map<String, Any>?, postParams: Map<String, Any>?, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val url = buildRalbetiaUrl(
                appVersion = parameters.appVersion,
                userType = parameters.userType,
                domain = parameters.serverUrl,
                territory = parameters.serverTerritory,
                functionName = functionName,
                getParams = getParams)
        initRalbetiaCallString(token = parameters.token!!, callType = callType, url = url, postParams = postParams, success = success, failure = { error: String, code: Int, _: JSONObject? -> failure(error, code) })
    }

    /**
     * With domain D, functionName "initialize", appVersion "2.0", userType DRIVER and no
     * territory, the result starts
     * D/api/v1.7/initialize?app_version=android:2.0&user_group=driver&language=. The device_os
     * pair follows, and then one pair per get parameter in map iteration order.
     */
    private fun buildRalbetiaUrl(appVersion: String, userType: RalbetiaUserType, domain: String, territory: String? = null,
                              functionName: String,
                              getParams: Map<String, Any?>?): String {
        // The pattern begins with "/", so a domain that ends in a slash produces a double slash
        // before "api".
        val urlString = StringBuilder("$domain${API_URL_PATTERN.replace(FUNCTION_NAME, functionName)}")

        urlString.apply {
            append("?$KEY_APP_VERSION=android:$appVersion")
            append("&$KEY_USER_GROUP=${userType.toString().toLowerCase()}")

            if (territory != null) append("&$KEY_TERRITORY=$territory")
            // Read at each call, so a change to the device language shows up on the next request;
            // the value is the bare language code, such as "fr".
            val currentLocale = Locale.getDefault()
            append("&$KEY_LANGUAGE=${currentLocale.language}")
            // Drivers also send the build ID after an underscore, as MODEL:RELEASE_ID. Every other
            // user type sends only MODEL:RELEASE.
            if (userType == RalbetiaUserType.DRIVER) {
                append("&$KEY_DEVICE_OS=${Build.MODEL}:${Build.VERSION.RELEASE}_${Build.ID}")
            } else {
                append("&$KEY_DEVICE_OS=${Build.MODEL}:${Build.VERSION.RELEASE}")
            }

            if (getParams != null) {
                for ((key) in getParams) {
                    // Each value is appended encoded, so a null value shows up as the text "null"
                    // and a "&", "#", "=" or "+" stays part of the value.
                    append("&$key=" + Uri.encode(getParams[key].toString()))
                }
            }
        }

        // Only spaces are escaped here. Other reserved characters in territory or getParams keys
        // pass into the URL unencoded.
        return urlString.toString().replace(" ", "%20")
    }

    /**
     * Core JSONObject path. It logs the call, checks connectivity and starts the request. Once the
     * callback fires, it moves to the chosen thread and finishes in handleHTTPSuccess or
     * handleHTTPFailure.
     */
    private fun initRalbetiaCall(token: String?, callType: PRestBuilder.HTTPVerb, url: String, postParams: Map<String, Any?>?,
                              dispatcher: CoroutineDispatcher? = null, success: (JSONObject) -> Unit, failure: (error: String, code: Int, errorJson: JSONObject?) -> Unit) {
        // Log API call
        logger?.APICall(callType.name, url, postParams.toString())

        // Failure if there's no network connection
        if (!Ralbetia.networkManager.isConnected) {
            // When offline, failure runs synchronously on the caller's thread, before ralbetiaCall
            // returns. It does not go through threadDispatcher.
            failure(Ralbetia.networkManager.NO_NETWORK_MESSAGE, Ralbetia.networkManager.NO_NETWORK_CODE, null)
        }
        // When there's a network connection call Ralbetia
        else {
            // Both lambdas pass through threadDispatcher before any parsing, logging or caller
            // code runs, so that work leaves the HTTP client's callback thread.
            PRestBuilder.initCall(callType, url, postParams, token, DEFAULT_READ_TIMEOUT_VALUE, RalbetiaCallbackImpl(
                    //Success
                    { stringResponse: String ->
                        threadDispatcher(dispatcher) {
                            handleHTTPSuccess(callType, url, postParams, stringResponse, success, failure)
                        }
                    },
                    //Failure
                    { errorMessage: String, responseCode: Int, errorJson: JSONObject? ->
                        threadDispatcher(dispatcher) {
                            handleHTTPFailure(callType, url, postParams, errorMessage, responseCode, errorJson, failure)
                        }
                    }
            ))
        }
    }

    /**
     * Raw-body variant. The handler defaults to a new one on the main looper, so results of a
     * completed request are delivered there. The offline branch does not use the handler.
     */
    fun initRalbetiaCallString(handler: Handler = Handler(Looper.getMainLooper()), token: String? = null, callType: PRestBuilder.HTTPVerb, url: String, postParams: Map<String, Any?>?, success: (String) -> Unit, failure: (String, Int, JSONObject?) -> Unit) {
        logger?.APICall(callType.name, url, postParams.toString())
        if (Ralbetia.networkManager.isConnected) {
            PRestBuilder.initCall(callType, url, postParams, token, DEFAULT_READ_TIMEOUT_VALUE, RalbetiaCallbackImpl(
                    //Success
                    { stringResponse: String ->
                        handler.post {
                            // The raw body goes through as-is, with no JSON parsing and no success
                            // or failure logging, unlike initRalbetiaCall.
                            success(stringResponse)
                        }
                    },
                    //Failure
                    { errorMessage: String, responseCode: Int, errorJson: JSONObject? ->
                        handler.post {
                            failure(errorMessage, responseCode, errorJson)
                        }
                    }
            ))
        } else {
            // Called directly and synchronously, before the function returns, rather than posted
            // to handler.
            failure(Ralbetia.networkManager.NO_NETWORK_MESSAGE, Ralbetia.networkManager.NO_NETWORK_CODE, null)
        }
    }

    /**
     * With a dispatcher, completion is launched in GlobalScope on that dispatcher; with null, it
     * is posted to the main looper.
     */
    internal fun threadDispatcher(dispatcher: CoroutineDispatcher?, completion: () -> Unit) {
        if (dispatcher == null || GlobalScope.launch(dispatcher) { completion() } == null) Handler(Looper.getMainLooper()).post { completion() }
    }

    /**
     * Turns a 2xx body into a JSONObject. A body that is not a JSON object, such as an array or
     * empty text, goes to failure with code -1 and is logged as a failed call rather than a
     * successful one.
     */
    internal fun handleHTTPSuccess(callType: PRestBuilder.HTTPVerb, url: String, postParams: Map<String, Any?>?, stringResponse: String,
                                   success: (JSONObject) -> Unit, failure: (String, Int, JSONObject?) -> Unit) {
        // Parse success - error in JSON parsing
        parseToJSONObject(stringResponse, { responseJson ->
            // Success
            logger?.successAPICall(callType.name, url, postParams.toString(), responseJson)
            success(responseJson)
        }) { errorMessage: String, responseCode: Int, errorJson: JSONObject? ->
            // Failure
            logger?.failureAPICall(callType.name, url, postParams.toString(), responseCode, errorMessage, errorJson)
            failure(errorMessage, responseCode, errorJson)
        }

    }

    /**
     * Logs, then forwards the HTTP or transport failure with its code and error JSON unchanged.
     */
    internal fun handleHTTPFailure(callType: PRestBuilder.HTTPVerb, url: String, postParams: Map<String, Any?>?, errorMessage: String, responseCode: Int, errorJson: JSONObject?,
                                   failure: (String, Int, JSONObject?) -> Unit) {
        logger?.failureAPICall(callType.name, url, postParams.toString(), responseCode, errorMessage, errorJson)
        // Return http error
        failure(errorMessage, responseCode, errorJson)
    }

    /**
     * success runs inside the try, so a JSONException thrown from inside the success callback also
     * ends up in failure with code -1. Only JSONException is caught.
     */
    private fun parseToJSONObject(stringResponse: String, success: (JSONObject) -> Unit, failure: (error: String, code: Int, jsonError: JSONObject?) -> Unit) {
        try {
            val jsonResponse = JSONObject(stringResponse)
            success(jsonResponse)
        } catch (e: JSONException) { // Response parsing error
            failure(e.toString(), -1, null)
        }
    }

    /**
     * Adapts OkHttp's Callback to two lambdas. It runs on OkHttp's callback thread and does no
     * thread switching of its own.
     */
    open class RalbetiaCallbackImpl(private val completionSuccess: (String) -> Unit, private val completionFailure: (String, Int, JSONObject?) -> Unit) : Callback {
        override fun onFailure(call: Call, e: IOException) { //Just an error in sending the request- no Response at this point
            // Code -1 marks errors with no HTTP response, and the error JSON is always null in
            // this case.
            completionFailure(e.toString(), -1, null)
        }

        override fun onResponse(call: Call, response: Response) {//Response received. This means the call succeeded. Even errors like 400 or 500
            // Codes 200 through 206 count as success; every other status code, 1xx and 3xx
            // included, goes to parseRalbetiaApiError.
            if (response.code !in 200..206) { // If we have an error response
                parseRalbetiaApiError(response.code, response)
            } else {
                // The body can be read only once. It is consumed here and handed to the caller as
                // a String; a failed read is reported as a transport error.
                val body = try { response.body!!.string() } catch (e: IOException) { return onFailure(call, e) }
                return completionSuccess(body) //If success response
            }
        }

        /**
         * Maps error statuses to a failure. 500 to 599 except 531 get a localized default message
         * with the status filled in. 400 to 431 and 531 expect a body of the form {"detail":
         * {...}} and report PRestError's message and code, which need not equal the HTTP status.
         * Any other status, such as 450, 302 or 207, reports the HTTP reason phrase with the
         * status itself.
         */
        private fun parseRalbetiaApiError(code: Int, response: Response) {
            when (code) {
                in (500..530), in (532..599) -> {
                    // Ralbetia.context.get() must return a context here; the !! throws if it
                    // returns null.
                    return completionFailure(Ralbetia.context.get()!!.getString(io.ralbetia.R.string.message_error_default, code), code, null) //If error response
                }
                in (400..431) -> {
                    try {
                        // A body that is not a JSON object, or has no "detail" object, makes these
                        // calls throw JSONException. That is reported with code -1 and no error
                        // JSON.
                        val errorJson = JSONObject(response.body!!.string())
                        val errorJsonDetail = errorJson.getJSONObject("detail")
                        val error = PRestError(errorJsonDetail)
                        return completionFailure(error.message, error.code, errorJson)
                    } catch (e: JSONException) {  // Response parsing error
                        return completionFailure(e.toString(), -1, null)
                    }
                }
                // 531 is handled exactly like the 400..431 range; the 5xx branch above leaves it
                // out.
                531 -> {
                    try {
                        val errorJson = JSONObject(response.body!!.string())
                        val errorJsonDetail = errorJson.getJSONObject("detail")
                        val error = PRestError(errorJsonDetail)
                        return completionFailure(error.message, error.code, errorJson)
                    } catch (e: JSONException) {  // Response parsing error
                        return completionFailure(e.toString(), -1, null)
                    }
                }
                else -> {
                    // response.message is the status line's reason phrase, which can be empty, for
                    // example over HTTP/2, which sends none.
                    return completionFailure(response.message, code, null) //If error response
                }
            }
        }
    }
}
