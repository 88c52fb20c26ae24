package io.ralbetia.api

import org.json.JSONObject

/**
 * Adapts the three-argument failure signature to the two-argument callback, dropping the errors
 * object.
 */
internal class PAPIManagerQuickSignUpFailure constructor(private val failure: (error: String, code: Int) -> Unit) :
    (String, Int, JSONObject?) -> Unit {
    /**
     * Failed for quick sign up
     * @param error
     * @param code
     * @param errors
     */
    fun onQuickSignUpFailure(error: String, code: Int, errors: JSONObject?) {
        this.failure(error, code)
    }

    /**
     * invoke delegates to onQuickSignUpFailure, and the errors object goes no further than that
     * method.
     */
    override fun invoke(p1: String, p2: Int, p3: JSONObject?) {
        onQuickSignUpFailure(p1, p2, p3)
    }

}
