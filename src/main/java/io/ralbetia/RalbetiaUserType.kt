/*
 * Lists the kinds of user that initWith accepts.
 */
package io.ralbetia

enum class RalbetiaUserType {
    CUSTOMER,
    DRIVER,
}
