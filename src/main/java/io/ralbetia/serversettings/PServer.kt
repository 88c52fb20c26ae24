/*
 * Holds a server domain that can be replaced at runtime.
 */
package io.ralbetia.serversettings

class PServer(var domain: String)
