/*
 * Implements the PUserManager contract for driver accounts; its user property starts as a new
 * PDriver but is typed as PUser, so it can be reassigned.
 */
package io.ralbetia.managers.user

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.frontend.PUser

class PDriverManager: PUserManager {

    override var user: PUser = PDriver()

    override fun signUp() {

    }

    override fun logIn(email: String, password: String) {

    }

    override fun logOut() {

    }

    override fun refreshProfile(success: () -> Unit, failure: (message: String) -> Unit) {

    }
}
