/*
 * Seeds a PServer from the configured server URL; switch replaces its domain in place.
 */
package io.ralbetia.serversettings

import io.ralbetia.api.RalbetiaGeneralParameters

class PServerManager(parameters: RalbetiaGeneralParameters) {
    val server: PServer = PServer(parameters.getServerUrl())

    fun switch(serverDomain: String) {
        server.domain = serverDomain
    }
}
