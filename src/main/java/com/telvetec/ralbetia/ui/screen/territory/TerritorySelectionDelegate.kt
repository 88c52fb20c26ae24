/*
 * Receives changes in territory row selection and whether filtering found any items.
 */
package com.telvetec.ralbetia.ui.screen.territory

interface TerritorySelectionDelegate {

    fun itemSelected(name: String, position: Int)
    fun itemDeselected()
    fun itemsFounds()
    fun noItemFound()
}
