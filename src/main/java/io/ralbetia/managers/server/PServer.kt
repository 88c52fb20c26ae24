/*
 * Mutable holder for one server domain, changed in place through its reference.
 */
package io.ralbetia.managers.server

class PServer(var domain: String)
