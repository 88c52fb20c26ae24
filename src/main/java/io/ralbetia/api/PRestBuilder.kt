/*
 * Sends asynchronous HTTP requests with OkHttp for the four verbs in HTTPVerb and returns the
 * outcome either to a pair of closures or to an OkHttp Callback. Both initCall overloads follow
 * the same path. Each builds a fresh client with the given read timeout and gets a request builder
 * from initRequestBuilder with the JSON content type and an optional token header. For PUT and
 * POST it attaches a JSON body, then it enqueues the call. No state is kept between calls; the
 * companion holds only header and media-type constants.
 */
package io.ralbetia.api

import io.ralbetia.api.ralbetiaAPICallBuilder.prettyPrint
import io.ralbetia.managers.log.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Builder for Ralbetia API requests
 * Is building the call and returning to the callback
 */
class PRestBuilder {

    /**
     * Holds the constants and the entry points, so callers use PRestBuilder.initCall without
     * creating an instance.
     */
    companion object {

        private val TAG = PRestBuilder::class.java.simpleName

        //Content-Type header
        private const val HEADER_CONTENT_TYPE_NAME = "Content-Type"
        private const val HEADER_JSON_APPLICATION = "application/json"

        //Application JSON type for request
        private val JSON_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

        //Authorization toke, to switch for user connected
        private const val HEADER_AUTHORIZATION_NAME = "Authorization"
        /**
         * Prefix of the Authorization value: with token "abc" the header becomes "Token abc".
         */
        private const val HEADER_TOKEN_NAME = "Token"


        /**
         * Init the GET/POST/PUT/DELETE request
         * @param httpType GET/POST/PUT/DELETE
         * @param url the url to perform the request
         * @param params map of key value sent as JSON body
         * @param success closure called when success
         * @param failure closure called with error
         */
        fun initCall(httpType : PRestBuilder.HTTPVerb,
                     url: String,
                     params: Map<String, Any?>?,
                     token: String?,
                     timeOut: Long,
                     success: (Call, Response) -> Unit,
                     failure: (Call, IOException) -> Unit)
        {
            // A new client is built for each call, so the timeout applies only to this request; it
            // bounds each wait for response data in milliseconds, not the whole exchange.
            val client= OkHttpClient.Builder()
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build()

            /** Init header  */
            val request = initRequestBuilder(url, token)

            /** Data Params */
            when (httpType) {
                PRestBuilder.HTTPVerb.PUT -> {
                    // Stays empty when params is null or a JSONException is thrown, and the PUT is
                    // then sent with an empty body.
                    var json = ""
                    params?.let { map ->
                        try {
                            val jsonToSend = JSONObject()
                            // Copies every map entry into the JSON object; a null value leaves its
                            // key out, and a non-finite number such as Double.NaN throws
                            // JSONException, which stops the copy before json is assigned.
                            for (key in map.keys) jsonToSend.put(key, params[key])
                            json = jsonToSend.toString()
                            Logger.v(TAG, "json : ${jsonToSend.prettyPrint()}")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Logger.e("PARSING ERROR", e.toString())
                        }
                    }
                    request.put(RequestBody.create(JSON_TYPE, json))
                }
                PRestBuilder.HTTPVerb.POST -> {
                    // Built as in the PUT branch: an empty string is sent when params is null or
                    // the conversion fails.
                    var json = ""
                    params?.let { map ->
                        try {
                            val jsonToSend = JSONObject()
                            for (key in map.keys) jsonToSend.put(key, params[key])
                            json = jsonToSend.toString()
                            Logger.v(TAG, "json : ${jsonToSend.prettyPrint()}")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Logger.e("PARSING ERROR", e.toString())
                        }
                    }
                    request.post(RequestBody.create(JSON_TYPE, json))
                }
                // DELETE and GET carry no body, and params are ignored for them.
                PRestBuilder.HTTPVerb.DELETE -> {
                    request.delete()
                }
                PRestBuilder.HTTPVerb.GET -> {
                    request.get()
                }
            }

            /** Init Call */
            client.newCall(request.build())
                .enqueue(object : Callback {
                    // enqueue returns at once; OkHttp runs these overrides on its own background
                    // thread, so success and failure are not called on the caller's thread.
                    override fun onFailure(call: Call, e: IOException) = failure(call, e)

                    // The Response is handed over unread, and the receiving closure is responsible
                    // for consuming and closing its body.
                    override fun onResponse(call: Call, response: Response) = success(call, response)
                })
        }

        /**
         * Same flow as the closure version, but it forwards the outcome to a caller-supplied
         * OkHttp Callback.
         */
        fun initCall(httpType : PRestBuilder.HTTPVerb,
                     url: String,
                     params: Map<String, Any?>?,
                     token: String?,
                     timeOut: Long,
                     callback: Callback)
        {
            val client= OkHttpClient.Builder()
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build()

            /** Init header  */
            val request = initRequestBuilder(url, token)

            /** Data Params */
            when (httpType) {
                PRestBuilder.HTTPVerb.PUT -> {
                    var json = ""
                    params?.let { map ->
                        try {
                            val jsonToSend = JSONObject()
                            for (key in map.keys) jsonToSend.put(key, params[key])
                            json = jsonToSend.toString()
                            Logger.v(TAG, "json : ${jsonToSend.prettyPrint()}")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Logger.e("PARSING ERROR", e.toString())
                        }
                    }
                    request.put(RequestBody.create(JSON_TYPE, json))
                }
                PRestBuilder.HTTPVerb.POST -> {
                    var json = ""
                    params?.let { map ->
                        try {
                            val jsonToSend = JSONObject()
                            for (key in map.keys) jsonToSend.put(key, params[key])
                            json = jsonToSend.toString()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Logger.e("PARSING ERROR", e.toString())
                        }
                    }
                    request.post(RequestBody.create(JSON_TYPE, json))
                }
                PRestBuilder.HTTPVerb.DELETE -> {
                    request.delete()
                }
                PRestBuilder.HTTPVerb.GET -> {
                    request.get()
                }
            }

            /** Init Call */
            client.newCall(request.build())
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) = callback.onFailure(call, e)

                    override fun onResponse(call: Call, response: Response) = callback.onResponse(call, response)
                })
        }

        /**
         * Every request gets the JSON Content-Type header, including GET and DELETE; the
         * Authorization header is added only when token is non-null.
         */
        private fun initRequestBuilder(url: String, token: String?) : Request.Builder {
            val request = Request.Builder()
                .addHeader(HEADER_CONTENT_TYPE_NAME, HEADER_JSON_APPLICATION)
                .url(url)
            token?.let { request.addHeader(HEADER_AUTHORIZATION_NAME, "$HEADER_TOKEN_NAME $token") }
            return request
        }
    }

    /**
     * Each initCall overload branches on all four values, so a new verb needs a branch in both;
     * OsrmAPI logs the name as the method string.
     */
    enum class HTTPVerb { GET, POST, PUT, DELETE }
}
