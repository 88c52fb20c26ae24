/*
 * Lists selectable territories, leaving out the one currently active, and narrows the list as the
 * user types. parseTerritoryList builds the base list at construction and again on every filter
 * pass. The Filter computes matches off the UI thread. publishResults then tells the delegate
 * whether anything matched before refresh swaps the shown list. Bound holders are kept so that
 * deselectAll can clear the selection on rows other than the chosen one.
 */
package com.telvetec.ralbetia.ui.screen.territory

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.R
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.parameters.PTerritoryParameters

class TerritoriesAutoCompleteAdapter(private val territoryList: ArrayList<PTerritoryParameters>,
                                     private val context: Context,
                                     private val listener: TerritorySelectionDelegate)
    : RecyclerView.Adapter<TerritoryViewHolder>(), Filterable {

    private var rawList: ArrayList<PTerritoryParameters> = ArrayList(territoryList)
    /**
     * getItemCount and binding both read this list, and refresh replaces its contents in place.
     */
    private var territoryNames: ArrayList<PTerritoryParameters> = parseTerritoryList(rawList)
    /**
     * Gets every holder that is bound, including repeats of a recycled holder; a repeat only means
     * the same view is cleared twice in deselectAll.
     */
    private var viewList: ArrayList<TerritoryViewHolder> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TerritoryViewHolder {
        return TerritoryViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_territory, parent, false), listener)
    }

    override fun getItemCount(): Int {
        return territoryNames.size
    }

    override fun onBindViewHolder(holder: TerritoryViewHolder, position: Int) {
        when {
            territoryNames.size != 0 -> {
                holder.bindView(territoryNames[position].geography.areaName)
                // Recycled views keep their selected state, so each bind clears it, and a row
                // shows as selected only after a fresh tap.
                holder.getView().isSelected = false
            }
        }
        viewList.add(holder)
    }
    fun parseTerritoryList(allTeritories: ArrayList<PTerritoryParameters>?): ArrayList<PTerritoryParameters> {
        // Read on each call, so a change of current territory applies at the next filter pass.
        // With no current territory the name falls back to empty, and only entries with an empty
        // areaName are dropped.
        val currentTerritoryName = ParametersManager.currentTerritoryParams?.geography?.areaName ?: ""

        val teritoryParsedList: ArrayList<PTerritoryParameters> = arrayListOf()

        allTeritories?.forEach {
            if (it.geography.areaName != currentTerritoryName) {
                teritoryParsedList.add(it)
            }
        }

        return teritoryParsedList
    }

    override fun getFilter(): Filter {
        return object: Filter() {
            override fun performFiltering(input: CharSequence?): FilterResults {
                val query = input.toString()
                val filterList: ArrayList<PTerritoryParameters> = arrayListOf()
                // An empty query restores the full list minus the current territory.
                if (query.isEmpty()) {
                    filterList.clear()
                    filterList.addAll(parseTerritoryList(territoryList))
                } else {
                    // Matching is a case-insensitive prefix test on the area name or on any tag.
                    // The query "sa" keeps a territory named "Santos" and one tagged "SAO", but
                    // not one named "Lisa".
                    parseTerritoryList(territoryList).forEach { territory: PTerritoryParameters ->
                        if (territory.geography.areaName.toLowerCase().startsWith(query.toLowerCase()) ||
                            territory.territoryTags.any { it.toLowerCase().startsWith(query.toLowerCase()) }
                        ) {
                            filterList.add(territory)
                        }
                    }
                }
                return FilterResults().apply {
                    values = filterList
                    count = filterList.size
                }
            }

            /**
             * Android calls this on the UI thread with the result of performFiltering, whose
             * values always hold the ArrayList built above, so the cast matches.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                when {
                    results!!.count == 0 -> {
                        listener.noItemFound()
                    }
                    else -> {
                        listener.itemsFounds()
                    }
                }
                refresh(results.values as ArrayList<PTerritoryParameters>)
            }

        }
    }

    fun refresh( results: ArrayList<PTerritoryParameters>) {
        territoryNames.clear()
        territoryNames.addAll(results)
        notifyDataSetChanged()
    }

    /**
     * selectedItem is an adapter position, and every kept holder at another position loses its
     * highlight; a tap on position 2 clears the rows at 0 and 5.
     */
    fun deselectAll(selectedItem: Int) {
        viewList.forEach {
            if (it.adapterPosition != selectedItem)
                it.getView().isSelected = false
        }
    }
}
