/*
 * Holds the view holder that sent it, a default server and a type string, all read-only.
 */
package com.telvetec.ralbetia.ui.screen.serversettings.events

import com.telvetec.ralbetia.sdk.serversettings.objects.DefaultServer
import com.telvetec.ralbetia.ui.screen.serversettings.ServerSettingsViewHolder

class EventChangeType(val sender: ServerSettingsViewHolder, val server: DefaultServer, val type: String)
