package io.ralbetia.api

import org.json.JSONObject

/**
 * Adapts the three-argument failure signature to the two-argument callback, dropping the errors
 * object.
 */
internal class PAPIManagerGetTerritoryParametersFailure constructor(private val failure: (error: String, code: Int) -> Unit) :
    (String, Int, JSONObject?) -> Unit {
    /**
     * Fail to get territory parameters
     * @param error
     * @param code
     * @param errors
     */
    fun onFailure(error: String, code: Int, errors: JSONObject?) {
        failure(error, code)
    }

    /**
     * invoke lets the instance be passed where a (String, Int, JSONObject?) function is expected.
     * onFailure holds the behaviour.
     */
    override fun invoke(p1: String, p2: Int, p3: JSONObject?) {
        onFailure(p1, p2, p3)
    }

}
