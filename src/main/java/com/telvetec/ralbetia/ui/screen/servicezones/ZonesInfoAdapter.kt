/*
 * Feeds a fixed list of ZoneItem to a RecyclerView, inflating the same row layout for each holder
 * and giving each one the shared delegate.
 */
package com.telvetec.ralbetia.ui.screen.servicezones

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.R

class ZonesInfoAdapter(
    private val context: Context,
    private val listener: MoreInfoZoneDelegate,
    private val zonesInfoList: List<ZoneItem>
) : RecyclerView.Adapter<ZoneItemVH>() {

    /**
     * The view type is ignored because every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ZoneItemVH {
        return ZoneItemVH(LayoutInflater.from(context).inflate(R.layout.item_info_zone, parent, false), listener)
    }

    override fun getItemCount(): Int = zonesInfoList.size

    override fun onBindViewHolder(holder: ZoneItemVH, position: Int) {
        holder.bindView(zonesInfoList[position])
    }
}
