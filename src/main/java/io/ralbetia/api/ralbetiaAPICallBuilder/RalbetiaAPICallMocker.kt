/*
 * Implements the call builder with no network access at all. Both overloads call failure at once,
 * on the caller's thread, with a fixed message and code 300, and never call success.
 */
package io.ralbetia.api.ralbetiaAPICallBuilder

import io.ralbetia.RalbetiaUserType
import io.ralbetia.api.PRestBuilder
import io.ralbetia.api.RalbetiaGeneralParameters
import kotlinx.coroutines.CoroutineDispatcher
import org.json.JSONObject

class RalbetiaAPICallMocker(
    private val filesPath: String
) : RalbetiaAPICallBuilder {

    /**
     * Returns immediately through failure with a null error JSON, giving callers the same shape as
     * a failed request with no body.
     */
    override fun ralbetiaCall(
        token: String?,
        callType: PRestBuilder.HTTPVerb,
        userType: RalbetiaUserType,
        domain: String,
        territory: String?,
        appVersion: String,
        functionName: String,
        getParams: Map<String, Any>?,
        postParams: Map<String, Any>?,
        dispatcher: CoroutineDispatcher?,
        success: (JSONObject) -> Unit,
        failure: (String, Int, JSONObject?) -> Unit
    ) {
        // Implement your logic to use mocked json file
        return failure(NOTHING_IMPLEMENT_ERROR , FILE_NOT_FOUNDED_CODE, null)
    }

    override fun ralbetiaCall(
        parameters: RalbetiaGeneralParameters,
        callType: PRestBuilder.HTTPVerb,
        functionName: String,
        getParams: Map<String, Any>?,
        postParams: Map<String, Any>?,
        success: (String) -> Unit,
        failure: (String, Int) -> Unit
    ) {
        // Implement your logic to use mocked json file
        return failure(NOTHING_IMPLEMENT_ERROR , FILE_NOT_FOUNDED_CODE)
    }

    /**
     * FILE_NOT_FOUNDED_CODE, 300, is the code both overrides report, paired with
     * NOTHING_IMPLEMENT_ERROR as the message.
     */
    companion object {
        private const val NOTHING_IMPLEMENT_ERROR = "c'est normal que ça te pète dans les chico tonton par ce qu'il n'y a rien d'implémenté dans la class RalbetiaAPICallMocker..."
        private const val FILE_NOT_FOUNDED_ERROR = "No json file founded"
        private const val FILE_NOT_FOUNDED_CODE = 300
    }
}
