/*
 * Parcelable model holding an id, its source JSON and per-key read errors.
 */
package io.ralbetia.models.frontend

import android.os.Parcelable

import org.json.JSONObject

interface PModel : Parcelable {
    var id: Int
    var json: JSONObject
    var errorOnReadable: HashMap<String, String>
}
