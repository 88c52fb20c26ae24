/*
 * Declares one method that returns a View.
 */
package com.telvetec.ralbetia.ui.screen.territory

import android.view.View

interface TerritoryViewHolderDelegate {

    fun getView(): View
}
