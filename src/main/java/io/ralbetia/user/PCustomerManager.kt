/*
 * Customer implementation of PUserManager whose user starts as a new PCustomer; refreshProfile
 * returns without calling either callback.
 */
package io.ralbetia.user

import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.frontend.PUser

class PCustomerManager : PUserManager {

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

    override fun refreshProfile(success: () -> Unit, failure: (String) -> Unit) {
    }
}
