/*
 * Exposes a mutable user and token, either of which may be null.
 */
package io.ralbetia.interfaces

import io.ralbetia.models.frontend.PUser

interface PUserDelegate {
    var user: PUser?
    var token: String?
}
