package io.ralbetia.interfaces

import io.ralbetia.models.frontend.PUser

/**
 * Delegate to notify with user log in/ log out
 */
interface LoginListenerDelegate {

    /**
     * The logged-in user is passed directly, but logout passes nothing.
     */
    fun onUserLoggedIn(user: PUser)

    fun onUserLoggedOut()
}
