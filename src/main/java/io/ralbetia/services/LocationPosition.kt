/*
 * Common contract for values stored as a booking search departure or destination.
 */
package io.ralbetia.services

import io.ralbetia.models.backend.PPosition

import org.json.JSONObject

interface LocationPosition {
    val name: String?
    var type: PositionType
    val position: PPosition?
    var locationId: Int?
    val json: JSONObject?
}
