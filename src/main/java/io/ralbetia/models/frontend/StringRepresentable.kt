/*
 * Types whose string form getValue and readEnum match against.
 */
package io.ralbetia.models.frontend

interface StringRepresentable {
    val stringValue: String
}
