/*
 * Declares the two request entry points a call builder must provide. The first takes the shared
 * parameters and delivers the raw response body as a String. The second takes each request field
 * on its own and delivers a parsed JSONObject. Failures report a message and a numeric code, and
 * in the second form also an optional error JSON.
 */
package io.ralbetia.api.ralbetiaAPICallBuilder

import io.ralbetia.RalbetiaUserType
import io.ralbetia.api.PRestBuilder
import io.ralbetia.api.RalbetiaGeneralParameters
import kotlinx.coroutines.CoroutineDispatcher
import org.json.JSONObject

interface RalbetiaAPICallBuilder {

    fun ralbetiaCall(
        parameters: RalbetiaGeneralParameters,
        callType: PRestBuilder.HTTPVerb,
        functionName: String,
        getParams: Map<String, Any>? = null,
        postParams: Map<String, Any>? = null,
        success: (String) -> Unit,
        failure: (String, Int) -> Unit
    )

    fun ralbetiaCall(
        token: String? = null,
        callType: PRestBuilder.HTTPVerb,
        userType: RalbetiaUserType,
        domain: String,
        territory: String?,
        appVersion: String,
        functionName: String,
        getParams: Map<String, Any>?,
        postParams: Map<String, Any>?,
        dispatcher: CoroutineDispatcher? = null,
        success: (JSONObject) -> Unit,
        failure: (String, Int, JSONObject?) -> Unit
    )
}
