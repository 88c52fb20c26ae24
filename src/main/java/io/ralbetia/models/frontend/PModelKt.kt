@file:JvmName("PModelKt")

package io.ralbetia.models.frontend

import java.util.Date

import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal inline operator fun PModel.invoke() = this

/**
 * The null check and the value both use fromJSON.
 */
inline fun <reified T : Any> PModel.read(fromJSON: JSONObject, key: String, type: Class<T>, isRequired: Boolean = true): T? {
    return try {
        // A missing or JSON-null key yields null without recording any error.
        if (!fromJSON.isNull(key)) {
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

/**
 * Reads key from the model's own json; a value of the wrong type is recorded in errorOnReadable
 * only when logError is set.
 */
inline fun <reified T : Any> PModel.safe(key: String, logError: Boolean = true): T? =
    read(json, key, T::class.javaPrimitiveType ?: T::class.java, logError)

inline fun <reified T : Any> PModel.readValue(key: String): T? = safe(key)

inline fun <reified T : Any> PModel.readable(key: String): T? = safe(key)

/**
 * Float is read as a Double and narrowed.
 */
inline fun <reified T : Any> PModel.getReadableValue(key: String): T? =
    if (T::class == Float::class) read(json, key, Double::class.java)?.toFloat() as T? else safe(key)

fun PModel.readString(key: String): String? = safe(key)

fun PModel.readValue(key: String, default: String): String = safe(key) ?: default

fun PModel.getStringOrNull(key: String): String? = safe(key)
fun PModel.getIntOrNull(key: String): Int? = safe(key)
fun PModel.getDoubleOrNull(key: String): Double? = safe(key)
fun PModel.getBooleanOrNull(key: String): Boolean? = safe(key)
fun PModel.getJSONObjectOrNull(key: String): JSONObject? = safe(key)
fun PModel.getJSONArrayOrNull(key: String): JSONArray? = safe(key)

/**
 * Null when key is missing or JSON null; a JSONException thrown by parse is recorded under key.
 */
inline fun <T> PModel.parse(key: String, parse: () -> T?): T? {
    return try {
        if (json.isNull(key)) null else parse()
    } catch (e: JSONException) {
        errorOnReadable[key] = e.toString()
        null
    }
}

inline fun <reified T : Any> PModel.setValueFromJson(key: String, json: JSONObject, type: Class<T>): T? =
    read(json, key, type)

/**
 * Returns the object stored under key.
 */
fun PModel.readStringFromJson(key: String, json: JSONObject): JSONObject? = read(json, key, JSONObject::class.java)

inline fun <reified T : Any> PModel.readableField(key: String, json: JSONObject, kType: Class<T>): T? =
    read(json, key, kType)

fun PModel.readableField(key: String, json: JSONObject): String? = read(json, key, String::class.java)

/**
 * Reads key from this object; errors go to model.errorOnReadable.
 */
inline fun <reified T : Any> JSONObject.field(key: String, model: PModel): T? =
    model.read(this, key, T::class.javaPrimitiveType ?: T::class.java)

/**
 * Returns default when key is missing or JSON null, or when it cannot be read (the error is then
 * recorded in errors).
 */
@Suppress("UNCHECKED_CAST")
fun <T> JSONObject.tryToRead(key: String, type: Class<T>, default: T?, errors: HashMap<String, String>): T? {
    return try {
        if (isNull(key)) default else when (type) {
            Int::class.javaPrimitiveType -> getInt(key)
            Boolean::class.javaPrimitiveType -> getBoolean(key)
            String::class.java -> getString(key)
            JSONObject::class.java -> getJSONObject(key)
            else -> null
        } as T?
    } catch (e: JSONException) {
        errors[key] = e.toString()
        default
    }
}

fun JSONObject.readInteger(key: String, errors: HashMap<String, String>): Int? =
    tryToRead(key, Int::class.javaPrimitiveType!!, null, errors)

fun JSONObject.readBoolean(key: String, errors: HashMap<String, String>): Boolean? =
    tryToRead(key, Boolean::class.javaPrimitiveType!!, null, errors)

fun JSONObject.readJSONObject(key: String, errors: HashMap<String, String>): JSONObject? =
    tryToRead(key, JSONObject::class.java, null, errors)

inline fun <reified T : StringRepresentable> JSONObject.readEnum(values: Array<T>, key: String, errors: HashMap<String, String>): T? =
    tryToRead(key, String::class.java, null, errors)?.let { values.getValue(it) }
