package io.ralbetia.api

import org.json.JSONObject

/**
 * Unlike most failure adapters here, this one passes the errors object on to the caller.
 */
internal class PAPIManagerLogInFailure constructor(private val failure: (error: String, code: Int, errors: JSONObject?) -> Unit) :
    (String, Int, JSONObject?) -> Unit {
    /**
     * Fail to log in via API
     * @param error
     * @param code
     * @param errors
     */
    fun onLogInFailure(error: String, code: Int, errors: JSONObject?) {
        this.failure(error, code, errors)
    }

    /**
     * All three arguments are kept, so the caller's failure lambda must accept an errors object
     * that may be null.
     */
    override fun invoke(p1: String, p2: Int, p3: JSONObject?) {
        onLogInFailure(p1, p2, p3)
    }

}
