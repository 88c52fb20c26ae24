/*
 * Relays a territory change to each subscriber in constructor order; with no subscribers the call
 * does nothing.
 */
package io.ralbetia.models.frontend

import io.ralbetia.interfaces.TerritoryListenerDelegate

class TerritoryListenerGroup(vararg private val subscribers: TerritoryListenerDelegate) : TerritoryListenerDelegate {

    override fun onTerritoryChange() {
        for (delegate in subscribers)
            delegate.onTerritoryChange()
    }

}
