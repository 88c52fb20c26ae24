/*
 * Forwards login and logout events to each subscriber in constructor order, so several listeners
 * can sit behind one delegate.
 */
package io.ralbetia.models.frontend

import io.ralbetia.interfaces.LoginListenerDelegate

class LoginListenerGroup(vararg private val subscribers: LoginListenerDelegate) : LoginListenerDelegate {

    /**
     * Every subscriber gets the same user object.
     */
    override fun onUserLoggedIn(user: PUser) {
        for (delegate in subscribers) {
            delegate.onUserLoggedIn(user)
        }
    }

    override fun onUserLoggedOut() {
        for (delegate in subscribers) {
            delegate.onUserLoggedOut()
        }
    }

}
