/*
 * Contract implemented by the customer and driver managers: a mutable current user plus account
 * and profile operations.
 */
package io.ralbetia.managers.user

import io.ralbetia.models.frontend.PUser

interface PUserManager {
    var user: PUser

    fun signUp()
    fun logIn(email: String, password: String)
    fun logOut()

    fun refreshProfile(success: () -> Unit, failure: (message: String) -> Unit)
}
