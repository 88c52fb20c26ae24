package io.ralbetia.api.ralbetiaAPICallBuilder

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Round-trips through Gson so the output is indented; org.json's own toString gives a single line.
 */
fun JSONObject.prettyPrint(): String {
    val jp = JsonParser()
    val je: JsonElement = jp.parse(this.toString())
    val prettyJsonString: String = GsonBuilder().setPrettyPrinting().create().toJson(je)
    return prettyJsonString
}

/**
 * True only when the key is present and set to JSON null; false when the key is absent.
 */
fun JSONObject.hasNullValue(key: String) : Boolean {
    return (this.has(key) && this.isNull(key))
}

fun JSONArray.prettyPrint(): String {
    val jp = JsonParser()
    val je: JsonElement = jp.parse(this.toString())
    val prettyJsonString: String = GsonBuilder().setPrettyPrinting().create().toJson(je)
    return prettyJsonString
}
