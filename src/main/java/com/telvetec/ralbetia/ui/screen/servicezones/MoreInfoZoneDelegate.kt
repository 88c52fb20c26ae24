/*
 * Callback a zone-info row uses to report a tap, passing that row's URL and title.
 */
package com.telvetec.ralbetia.ui.screen.servicezones

interface MoreInfoZoneDelegate {
    fun onClickZoneInfoItem(url: String, title: String)
}
