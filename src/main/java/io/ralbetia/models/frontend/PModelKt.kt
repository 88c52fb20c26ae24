@file:JvmName("PModelKt")

package io.ralbetia.models.frontend

import java.util.Date

import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal inline operator fun PModel.invoke() = this

/**
 * The null check uses the model's own json, but the value is read from fromJSON.
 */
inline fun <reified T : Any> PModel.read(fromJSON: JSONObject, key: String, type: Class<T>, isRequired: Boolean = true): T? {
    return try {
        // A missing or JSON-null key yields null without recording any error.
        if (!json.isNull(key)) {
            when (type) {
                Int::class.java -> fromJSON.getInt(key) as T
                Long::class.java -> fromJSON.getLong(key) as T
                Double::class.java -> fromJSON.getDouble(key) as T
                // Float still reads a Double, so the cast to T fails at run time.
                Float::class.java -> fromJSON.getDouble(key) as T
                String::class.java -> fromJSON.getString(key) as T
                // Booleans match only the primitive class, so boxed Boolean falls through to null.
                Boolean::class.javaPrimitiveType -> fromJSON.getBoolean(key) as T
                JSONObject::class.java -> fromJSON.getJSONObject(key) as T
                JSONArray::class.java -> fromJSON.getJSONArray(key) as T
                else -> null
            }!!
        } else {
            null
        }
    } catch (e : JSONException) {
        // Optional keys fail quietly; required ones record the message under their key.
        if (isRequired) {
            errorOnReadable[key] = e.toString()
        }
        null
    }
}

fun String.toDate() : Date {
    // An empty string maps to the current time instead of throwing.
    return if (length > 0) {
        DateTime(this).toDate()
    } else
        Date()
}
