/*
 * Converts a map to a JSONObject, turning nested maps into nested objects recursively.
 */
@file:JvmName("SimplePaymentParamsKt")

package io.ralbetia.models.frontend.payment

import org.json.JSONObject

fun Map<String, Any>.toJson() : JSONObject {
    val json = JSONObject()
    for (elem in this.entries) {
        val key = elem.key
        val value = elem.value
        val mapValue = value as? Map<String, Any>
        // put returns the JSONObject itself, so a nested map is stored and the plain put is
        // skipped.
        if (mapValue != null && json.put(key, mapValue.toJson()) != null)
            continue
        json.put(key, value)
    }
    return json
}
