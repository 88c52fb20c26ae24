/*
 * Wraps a single Server in a read-only property and has no behaviour of its own.
 */
package com.telvetec.ralbetia.ui.screen.serversettings.events

import com.telvetec.ralbetia.sdk.serversettings.objects.Server

class EventDeleteServerAction(val server: Server)
