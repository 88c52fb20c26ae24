/*
 * Driver implementation of PUserManager whose user starts as a new PDriver; every operation
 * returns at once without calling any callback.
 */
package io.ralbetia.user

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.frontend.PUser

/**
 * Gestionnaire du User de type Driver
 */
class PDriverManager : PUserManager {

     override var user: PUser = PDriver()

    /**
     * Inscription de l'utilisateur
     */
    override fun signUp() {

    }

    override fun logIn(email: String, password: String) {

    }

    override fun logOut() {

    }

    override fun refreshProfile(success: () -> Unit, failure: (String) -> Unit) {

    }
}
