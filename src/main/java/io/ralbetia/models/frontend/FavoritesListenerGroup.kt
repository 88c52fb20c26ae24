/*
 * Sends one favorite-change notification on to every delegate given to the constructor, in
 * argument order. An empty group does nothing.
 */
package io.ralbetia.models.frontend

import io.ralbetia.interfaces.FavoriteStateListenerDelegate

class FavoritesListenerGroup(vararg private val subscribers: FavoriteStateListenerDelegate) : FavoriteStateListenerDelegate {

    override fun onFavoriteChanged() {
        for (delegate in subscribers) {
            delegate.onFavoriteChanged()
        }
    }

}
