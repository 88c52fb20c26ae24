/*
 * Shows one territory name and toggles the row's selected state on each tap. It tells the delegate
 * about a selection, with the name and position, or about a deselection.
 */
package com.telvetec.ralbetia.ui.screen.territory

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.R

class TerritoryViewHolder(private val container: View, private val listener: TerritorySelectionDelegate)
    : RecyclerView.ViewHolder(container) {

    fun getView(): View = container

    fun bindView(territoryName: String) {
        container.findViewById<TextView>(R.id.textView_name).text = territoryName
        manageClick(territoryName)
    }

    private fun manageClick(territoryName: String) {
        container.setOnClickListener {
            // The toggle happens before the check, so the new state decides which callback fires.
            container.isSelected = !container.isSelected

            when {
                container.isSelected -> {
                    listener.itemSelected(name = territoryName, position = adapterPosition)
                }
                else -> {
                    listener.itemDeselected()
                }
            }
        }
    }
}
