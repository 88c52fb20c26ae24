/*
 * User passed to login listeners; only the token may be null.
 */
package io.ralbetia.models.frontend

interface PUser {
    var id: Int
    var firstName: String
    var lastName: String
    var phoneNumber: String
    var email : String
    var token: String?
}
