/*
 * Sends requests to the Ralbetia API and hands each result back to the caller on a chosen thread.
 * The public ralbetiaCall* functions build the URL with buildRalbetiaUrl, then pass it to one of
 * three init helpers. Each helper wraps the caller's success and failure lambdas in a
 * RalbetiaCallbackImpl and gives it to PRestBuilder.initCall. The callback sorts the response by
 * HTTP status and reads the body once. The helper's lambdas then parse the body as JSON where
 * needed and move delivery onto a Handler or a coroutine dispatcher. Code -1 marks failures that
 * carry no HTTP status.
 */
package io.ralbetia.api

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import io.ralbetia.Ralbetia
import io.ralbetia.RalbetiaUserType
import io.ralbetia.R
import io.ralbetia.models.backend.PRestError

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.json.JSONArray

class RalbetiaRestBuilder {

	/**
	 * Turns an OkHttp response into either a body string or a (message, code) pair. It switches no
	 * threads itself; any thread change is done by the lambdas it is given.
	 */
	class RalbetiaCallbackImpl(
		private val completionSuccess: ((String) -> Unit),
		private val completionFailure: ((String, Int) -> Unit)
	) : Callback {

		/**
		 * A transport failure has no HTTP status, so it is reported with -1, the same code used
		 * for JSON parse errors.
		 */
		override fun onFailure(call: Call, e: IOException) {
			Log.d(TAG, " ___ ON FAILURE RESPONSE : \n $e")
			completionFailure.invoke(e.toString(), -1)
		}

		@Throws(IOException::class)
		override fun onResponse(call: Call, response: Response) {
			// Statuses 200 to 206 inclusive count as success. A 204 therefore reaches success with
			// an empty body, which the JSON helpers then report as a -1 parse failure.
			if (200 > response.code || 206 < response.code) { // error
				parseRalbetiaApiError(response.code, response)
			} else { // success
				// Bodies are read once, here or in parseRalbetiaApiError. A second string() call on
				// the same response would fail.
				completionSuccess.invoke(response.body!!.string())
			}
		}

		/**
		 * Statuses 500 to 599 get a generic localized message, except 531, which is read like a
		 * 4xx. Statuses 400 to 431 are parsed for a "detail" object. Anything else, such as 3xx,
		 * 207 or 451, falls through to the reason phrase. For example, 404 is parsed, 451 yields
		 * response.message, and 503 yields the default string.
		 */
		private fun parseRalbetiaApiError(code: Int, response: Response) {
			if (500 <= code && 599 >= code && code != 531) { // server-side failure: report a generic message
				Log.d(TAG, " ___ ON FAILURE RESPONSE : \n INTERNAL ERROR - Code $code")
				// Ralbetia.context must be set before any 5xx arrives, otherwise the !! throws on the
				// network thread.
				completionFailure.invoke(Ralbetia.context.get()!!.getString(R.string.message_error_default, code), code)
				return
			} else if ((400..431).contains(code) || code == 531) { // API error carrying a "detail" body
				try {
					// The body must be a JSON object with a "detail" object. Otherwise a
					// JSONException is turned into a failure with code -1.
					val json = JSONObject(response.body!!.string())
					val error = PRestError(json.getJSONObject("detail"))
					Log.d(TAG, " ___ ON FAILURE RESPONSE : \n ${json.prettyPrint()}")
					// The code delivered is error.code from the body, not the HTTP status.
					completionFailure.invoke(error.message, error.code)
				} catch (e: JSONException) {
					completionFailure.invoke(e.toString(), -1)
				}
				return
			}
			// Reached only for statuses outside both ranges above; the OkHttp status message and
			// the raw code are passed on.
			completionFailure.invoke(response.message, code)
		}
	}

	companion object {
		/**
		 * Query keys that every built URL carries, except territory, which is added only when
		 * given.
		 */
		private const val KEY_APP_VERSION = "app_version"
		private const val KEY_USER_GROUP = "user_group"
		private const val KEY_TERRITORY = "territory"
		private const val KEY_LANGUAGE = "language"
		private const val KEY_DEVICE_OS = "device_os"

		internal val TAG = RalbetiaRestBuilder::class.java.simpleName

		/* PRIVATE */

		private const val DEFAULT_READ_TIMEOUT_VALUE = 30000L
		private const val MEDIUM_READ_TIMEOUT_VALUE = 15000L

		private const val CURRENT_API_VERSION = "1.7"

		private const val FUNCTION_NAME = "function_name"
		/**
		 * FUNCTION_NAME is replaced in this pattern, so functionName "rides" gives domain +
		 * "/api/v1.7/rides".
		 */
		private const val API_URL_PATTERN = "/api/v1.7/function_name"

		/**
		 * Fixed parameters come first, in this order: app_version, user_group, optional territory,
		 * language, device_os. Caller parameters follow. No value is URL-encoded; only spaces
		 * anywhere in the result become %20. Example: appVersion "2.3", CUSTOMER, no territory,
		 * getParams {q="a b"} gives ".../rides?app_version=android:2.3&user_group=<userType
		 * lowercased>&language=<locale>&device_os=<model>:<release>&q=a%20b".
		 */
		private fun buildRalbetiaUrl(
			appVersion: String,
			userType: RalbetiaUserType,
			domain: String,
			territory: String? = null,
			functionName: String,
			getParams: Map<String, Any?>?
		): String {

			val urlPattern = StringBuilder(domain + API_URL_PATTERN.replace(FUNCTION_NAME, functionName))
			urlPattern.append("?$KEY_APP_VERSION=android:$appVersion")
			urlPattern.append("&$KEY_USER_GROUP=${userType.toString().toLowerCase()}")
			if (territory != null)
				urlPattern.append("&$KEY_TERRITORY=${territory}")
			urlPattern.append("&$KEY_LANGUAGE=${Locale.getDefault().language}")
			// Only DRIVER also appends the build ID after an underscore.
			urlPattern.append(if (userType == RalbetiaUserType.DRIVER)
				"&$KEY_DEVICE_OS=${Build.MODEL}:${Build.VERSION.RELEASE}_${Build.ID}"
			else "&$KEY_DEVICE_OS=${Build.MODEL}:${Build.VERSION.RELEASE}")
			// Parameters follow the map's iteration order, and a null value is written as the text
			// "null".
			getParams?.keys?.forEach { param -> urlPattern.append("&" + param + "=" + getParams[param]) }
			return urlPattern.toString().replace(" ", "%20")
		}

		/**
		 * Public overload that always sends user_group for CUSTOMER.
		 */
		fun buildRalbetiaUrl(
			appVersion: String,
			domain: String,
			territory: String? = null,
			functionName: String,
			getParams: Map<String, Any?>?
		): String {
			return buildRalbetiaUrl(appVersion, RalbetiaUserType.CUSTOMER, domain, territory, functionName, getParams)
		}

		/**
		 * Both callbacks run in GlobalScope on the given dispatcher, Main by default. They are
		 * therefore not cancelled with any caller lifecycle, and JSON parsing happens on that
		 * dispatcher.
		 */
		private fun initCoroutineRalbetiaCall(
			dispatcher: CoroutineDispatcher = Dispatchers.Main,
			token: String? = null,
			callType: PRestBuilder.HTTPVerb,
			url: String?,
			postParams: Map<String, Any>?,
			success: ((JSONObject) -> Unit),
			failure: ((String, Int) -> Unit)
		) {
			PRestBuilder.initCall(callType, url, postParams, token, DEFAULT_READ_TIMEOUT_VALUE, RalbetiaCallbackImpl(
				completionSuccess = { stringBody ->
					GlobalScope.launch(dispatcher) {
						// A success body that is not a JSON object, such as an empty body or a
						// top-level array, is delivered as a failure with code -1. success only
						// ever receives a parsed JSONObject.
						try {
							val response = JSONObject(stringBody)
							Log.d(TAG, " ___ ON SUCCESS RESPONSE : \n ${response.prettyPrint()}")
							success.invoke(response)
						} catch (e: JSONException) {
							Log.e(TAG, "cause" + " : " + e)
							failure.invoke(e.toString(), -1)
						}
					}
				},
				completionFailure = { errorDescription, errorCode ->
					GlobalScope.launch(dispatcher) {
						failure.invoke(errorDescription, errorCode)
					}
				})
			)
		}

		/**
		 * Same flow as the coroutine helper, but both results are posted to handler. The default
		 * handler is a new one on the main looper each time the default is used, so parsing and
		 * the caller's lambdas run there.
		 */
		private fun initRalbetiaCall(
			handler: Handler = Handler(Looper.getMainLooper()),
			token: String? = null,
			callType: PRestBuilder.HTTPVerb,
			url: String?,
			postParams: Map<String, Any>?,
			success: ((JSONObject) -> Unit),
			failure: ((String, Int) -> Unit)
		) {
			Log.d(TAG, " ___ INIT $callType CALL with URL : $url with params : $postParams")
			PRestBuilder.initCall(callType, url, postParams, token, DEFAULT_READ_TIMEOUT_VALUE, RalbetiaCallbackImpl(
				completionSuccess = { stringBody ->
					handler.post {
						try {
							val response = JSONObject(stringBody)
							Log.d(TAG, " ___ ON SUCCESS RESPONSE : \n ${response.prettyPrint()}")
							success.invoke(response)
						} catch (e: JSONException) {
							Log.e(TAG, "cause" + " : " + e)
							failure.invoke(e.toString(), -1)
						}
					}
				},
				completionFailure = { errorDescription, errorCode ->
					handler.post {
						failure.invoke(errorDescription, errorCode)
					}
				})
			)
		}

		/**
		 * Passes the raw body string to success without JSON parsing; both outcomes are still
		 * posted to handler.
		 */
		fun initRalbetiaCallString(
			handler: Handler = Handler(Looper.getMainLooper()),
			token: String? = null,
			callType: PRestBuilder.HTTPVerb,
			url: String,
			postParams: Map<String, Any>?,
			success: ((String) -> Unit),
			failure: ((String, Int) -> Unit)
		) {
			Log.d(TAG, " ___ INIT $callType CALL with URL : $url with params : $postParams")
			PRestBuilder.initCall(callType, url, postParams, token, DEFAULT_READ_TIMEOUT_VALUE, RalbetiaCallbackImpl(
				completionSuccess = { stringBody ->
					handler.post { success.invoke(stringBody) }
				},
				completionFailure = { errorDescription, errorCode ->
					handler.post { failure.invoke(errorDescription, errorCode) }
				})
			)
		}

		/*PUBLIC*/

		fun ralbetiaCallWithCoroutineWithToken(
			token: String,
			callType: PRestBuilder.HTTPVerb,
			userType: RalbetiaUserType,
			domain: String,
			territory: String?,
			appVersion: String,
			functionName: String,
			getParams: Map<String, Any>?,
			postParams: Map<String, Any>?,
			success: ((JSONObject) -> Unit),
			failure: ((String, Int) -> Unit)
		) {
			// Uses the default Main dispatcher with a bearer token.
			initCoroutineRalbetiaCall(
				token = token,
				callType = callType,
				url = buildRalbetiaUrl(appVersion, userType, domain, territory, functionName, getParams),
				postParams = postParams,
				success = success,
				failure = failure
			)
		}

		fun ralbetiaCallWithCoroutineWithoutToken(
			callType: PRestBuilder.HTTPVerb,
			userType: RalbetiaUserType,
			domain: String,
			territory: String?,
			appVersion: String,
			functionName: String,
			getParams: Map<String, Any>?,
			postParams: Map<String, Any>?,
			success: ((JSONObject) -> Unit),
			failure: ((String, Int) -> Unit)
		) {
			// Omits the token, so initCoroutineRalbetiaCall passes null to initCall.
			initCoroutineRalbetiaCall(
				callType = callType,
				url = buildRalbetiaUrl(appVersion, userType, domain, territory, functionName, getParams),
				postParams = postParams,
				success = success,
				failure = failure
			)
		}

		fun ralbetiaCallWithToken(
			token: String,
			callType: PRestBuilder.HTTPVerb,
			userType: RalbetiaUserType,
			domain: String,
			territory: String?,
			appVersion: String,
			functionName: String,
			getParams: Map<String, Any>?,
			postParams: Map<String, Any>?,
			success: ((JSONObject) -> Unit),
			failure: ((String, Int) -> Unit)
		) {
			// Handler-based delivery on the main looper, parsed as JSON.
			initRalbetiaCall(
				token = token,
				callType = callType,
				url = buildRalbetiaUrl(appVersion, userType, domain, territory, functionName, getParams),
				postParams = postParams,
				success = success,
				failure = failure
			)
		}

		fun ralbetiaCallStringWithToken(
			token: String,
			callType: PRestBuilder.HTTPVerb,
			userType: RalbetiaUserType,
			domain: String,
			territory: String?,
			appVersion: String,
			functionName: String,
			getParams: Map<String, Any>?,
			postParams: Map<String, Any>?,
			success: ((String) -> Unit),
			failure: ((String, Int) -> Unit)
		) {
			// Main-looper delivery of the unparsed body string.
			initRalbetiaCallString(
				token = token,
				callType = callType,
				url = buildRalbetiaUrl(appVersion, userType, domain, territory, functionName, getParams),
				postParams = postParams,
				success = success,
				failure = failure
			)
		}

		fun ralbetiaCallWithoutToken(
			callType: PRestBuilder.HTTPVerb,
			userType: RalbetiaUserType,
			domain: String,
			territory: String?,
			appVersion: String,
			functionName: String,
			getParams: Map<String, Any>?,
			postParams: Map<String, Any>?,
			success: ((JSONObject) -> Unit),
			failure: ((String, Int) -> Unit)
		) {
			// Handler-based JSON call with a null token.
			initRalbetiaCall(
				callType = callType,
				url = buildRalbetiaUrl(appVersion, userType, domain, territory, functionName, getParams),
				postParams = postParams,
				success = success,
				failure = failure
			)
		}
	}
}

/**
 * Pretty prints a JSONObject
 * @return a Pretty String.
 */
fun JSONObject.prettyPrint(): String {
    // Re-parses the serialized text with Gson only to indent it, so the object is serialized and
    // parsed once per call; here it is used only for log lines.
    val jsonParser = JsonParser()
    val jsonObject: JsonElement = jsonParser.parse(toString()) //gson
    val gson = GsonBuilder().setPrettyPrinting().create()
    return gson.toJson(jsonObject)
}

/**
 * Check if the json field has a null value.
 * @return true if this json object contains the field and its value is null.
 */
fun JSONObject.hasNullValue(key: String) : Boolean{
    // Equivalent to has(key) && isNull(key): a missing key gives false, and a key holding
    // JSONObject.NULL gives true.
    return !(!has(key) || !isNull(key))
}

/**
 * Pretty prints a JSONArray
 * @return a Pretty String.
 */
fun JSONArray.prettyPrint(): String {
    // Same Gson round trip as the JSONObject version, applied to an array.
    val jsonParser = JsonParser()
    val jsonObject: JsonElement = jsonParser.parse(toString()) //gson
    val gson = GsonBuilder().setPrettyPrinting().create()
    return gson.toJson(jsonObject)
}
