/*
 * Implements the PUserManager contract for customer accounts, with its current user starting as a
 * fresh PCustomer.
 */
package io.ralbetia.managers.user

import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.frontend.PUser

class PCustomerManager: PUserManager {

    /**
     * Declared as PUser rather than PCustomer, so any PUser may be assigned here later.
     */
    override var user: PUser = PCustomer()

    override fun signUp() {
        TODO("not implemented")
    }

    override fun logIn(email: String, password: String) {
        TODO("not implemented")
    }

    override fun logOut() {
        TODO("not implemented")
    }

    override fun refreshProfile(success: () -> Unit, failure: (message: String) -> Unit) {

    }
}
