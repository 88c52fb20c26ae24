package com.telvetec.ralbetia.ui.screen.servicezones

/**
 * One row of the zone information list: its label and the page it opens.
 */
data class ZoneItem(val name: String, val url: String)
