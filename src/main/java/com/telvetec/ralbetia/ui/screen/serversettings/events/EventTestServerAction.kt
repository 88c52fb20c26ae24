/*
 * Bundles a sender of any type, a server and a nullable type string, all read-only.
 */
package com.telvetec.ralbetia.ui.screen.serversettings.events

import com.telvetec.ralbetia.sdk.serversettings.objects.Server

class EventTestServerAction(val sender: Any, val server: Server, val type: String?)
