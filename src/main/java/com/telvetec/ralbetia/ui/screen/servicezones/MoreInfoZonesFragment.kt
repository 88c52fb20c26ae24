/*
 * Shows a vertical, divided list of up to two links built from the current territory's zone
 * parameters, and opens the tapped link's URL in a browser. onViewCreated builds the list once.
 * Each row's click reaches this fragment through MoreInfoZoneDelegate, which ZonesInfoAdapter
 * passes on to every ZoneItemVH.
 */
package com.telvetec.ralbetia.ui.screen.servicezones

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.R
import io.ralbetia.managers.parameters.ParametersManager
import com.telvetec.ralbetia.ui.fragment.BaseFragment
import io.ralbetia.utils.Toolbox

class MoreInfoZonesFragment : BaseFragment(), MoreInfoZoneDelegate {

    companion object {

        fun newInstance(): MoreInfoZonesFragment = MoreInfoZonesFragment()
    }

    /**
     * Only the URL is used here, and the title sent by the row is ignored.
     */
    override fun onClickZoneInfoItem(url: String, title: String) {
        Toolbox.startIntentBrowser(activity!!, url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more_info_zones, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViews()
    }

    /**
     * Runs from onViewCreated, so view is already set. The items are read once, so later parameter
     * changes do not show until the view is rebuilt.
     */
    private fun initializeViews() {
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        view!!.findViewById<RecyclerView>(R.id.recycler_zones_info).layoutManager = LinearLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.recycler_zones_info).adapter = ZonesInfoAdapter(activity!!, this, setZoneData())
        view!!.findViewById<RecyclerView>(R.id.recycler_zones_info).addItemDecoration(dividerItemDecoration)
    }

    /**
     * Requires currentTerritoryParams to be set, or the !! throws. Zone info comes first, then
     * service info. A null or empty URL skips its row, so the list holds zero to two items; for
     * example, only serviceInfoURL set gives one row.
     */
    private fun setZoneData(): MutableList<ZoneItem> {
        val zoneInfos = ParametersManager.currentTerritoryParams!!.zoneInfos
        val listZoneInfo = mutableListOf<ZoneItem>()

        zoneInfos.zoneInfoURL?.let { url ->
            if (url.isNotEmpty())
                listZoneInfo.add(ZoneItem(getString(R.string.zone_info_button).toString(), url))
        }
        zoneInfos.serviceInfoURL?.let { url ->
            if (url.isNotEmpty())
                listZoneInfo.add(ZoneItem(getString(R.string.service_info_button).toString(), url))
        }
        return listZoneInfo
    }
}
