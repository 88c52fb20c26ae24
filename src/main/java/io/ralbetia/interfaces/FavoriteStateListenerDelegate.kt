/*
 * Callback contract through which listeners learn that a favorite changed.
 */
package io.ralbetia.interfaces

interface FavoriteStateListenerDelegate {
    fun onFavoriteChanged()
}
