package io.ralbetia.services

import io.ralbetia.models.backend.PPosition

import org.json.JSONObject

interface LocationPosition {
    var name: String?
    var type: PositionType
    /**
     * Null when the location is known only by address or id.
     */
    var position: PPosition?
    var locationId: Int?
    var json: JSONObject?
}
