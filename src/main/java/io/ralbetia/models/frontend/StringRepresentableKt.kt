/*
 * Finds the element whose stringValue equals value and falls back to the first element; an empty
 * array makes first() throw.
 */
@file:JvmName("StringRepresentableKt")

package io.ralbetia.models.frontend

inline fun <reified T>Array<out T>.getValue(value: String) : T where T : StringRepresentable {
    return find { it.stringValue == value } ?: first()!!
}
