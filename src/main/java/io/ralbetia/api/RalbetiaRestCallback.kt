/*
 * Reports a request outcome as either a result of any type or an error message.
 */
package io.ralbetia.api

interface RalbetiaRestCallback {

    fun onSuccess(response : Any?)

    fun onFailure(error : String)
}
