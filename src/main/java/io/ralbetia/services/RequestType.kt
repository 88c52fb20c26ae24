/*
 * Enumerates two request kinds, DATE and NEXT_SERVICE, with no extra data.
 */
package io.ralbetia.services

enum class RequestType {
    DATE,
    NEXT_SERVICE,
}
