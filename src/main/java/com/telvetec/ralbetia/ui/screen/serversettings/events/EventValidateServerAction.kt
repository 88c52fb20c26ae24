/*
 * Pairs a server name string with a Server object, both as read-only properties.
 */
package com.telvetec.ralbetia.ui.screen.serversettings.events

import com.telvetec.ralbetia.sdk.serversettings.objects.Server

class EventValidateServerAction(val serverName: String, val server: Server)
