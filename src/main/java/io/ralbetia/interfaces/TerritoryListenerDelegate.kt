package io.ralbetia.interfaces

/**
 * Delegate to notify with territory change
 */
interface TerritoryListenerDelegate {

    /**
     * This carries no payload, so listeners must fetch the current territory themselves.
     */
    fun onTerritoryChange()
}
