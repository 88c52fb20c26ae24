/*
 * Builds one PServer from the configured server URL and lets callers replace its domain in place.
 */
package io.ralbetia.managers.server

import io.ralbetia.api.RalbetiaGeneralParameters

class PServerManager(parameters: RalbetiaGeneralParameters) {

    val server: PServer = PServer(parameters.serverUrl)

    fun switch_(serverDomain: String) {
        server.domain = serverDomain
    }

}
