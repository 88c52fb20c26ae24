package com.telvetec.ralbetia.sdk.serversettings.objects

/**
 * A server the app can connect to, identified by a name and a domain.
 */
interface Server {

    /**
     * Both properties are mutable, so a server's name and domain can be reassigned after it is
     * created.
     */
    var name: String
    var domain: String

}
