/*
 * Fits an (error message, code) handler type and discards both values.
 */
package io.ralbetia.api

object GetUserProfile4 : (String, Int) -> Unit {
    // Errors are ignored
    override operator fun invoke(error: String, code: Int) {
    }
}
