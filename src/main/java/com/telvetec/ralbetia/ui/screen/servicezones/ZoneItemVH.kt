/*
 * Fills one zone-info row with its name and a tinted right arrow, and forwards taps to the
 * delegate with that row's URL and name.
 */
package com.telvetec.ralbetia.ui.screen.servicezones

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.utility.ViewUtils

class ZoneItemVH(private val container: View,
                 private val listener: MoreInfoZoneDelegate) : RecyclerView.ViewHolder(container) {

    fun bindView(zoneItem: ZoneItem) {
        initNameItem(zoneItem.name)
        initArrowIcon()
        manageOnClickItem(zoneItem)
    }

    private fun initNameItem(name: String) {
        container.findViewById<TextView>(R.id.tv_info_name).text = name
    }

    private fun initArrowIcon() {
        val d = ViewUtils.tint(container.context, R.drawable.arrow_right, R.color.appThemePrimary)
        container.findViewById<ImageView>(R.id.imageView_info).setImageDrawable(d)
    }

    /**
     * Setting a new listener replaces the one from an earlier bind, so a recycled row reports its
     * current item.
     */
    private fun manageOnClickItem(zoneItem: ZoneItem) {
        container.setOnClickListener {
            listener.onClickZoneInfoItem(zoneItem.url, zoneItem.name)
        }
    }
}
