/*
 * Holds a server name and domain, both chosen by the caller and reassignable.
 */
package com.telvetec.ralbetia.sdk.serversettings.objects

class CustomServer(
        override var name: String,
        override var domain: String
) : Server
