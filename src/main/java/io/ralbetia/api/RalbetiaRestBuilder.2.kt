package io.ralbetia.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import org.json.JSONArray
import org.json.JSONObject

/**
 * Pretty prints a JSONObject
 * @return a Pretty String.
 */
fun JSONObject.prettyPrint(): String {
    val jsonParser = JsonParser()
    // Gson cannot read an org.json object directly, so the object is serialised and reparsed just
    // to reformat it.
    val jsonObject: JsonElement = jsonParser.parse(toString()) //gson
    val gson = GsonBuilder().setPrettyPrinting().create()
    return gson.toJson(jsonObject)
}

/**
 * Check if the json field has a null value.
 * @return true if this json object contains the field and its value is null.
 */
fun JSONObject.hasNullValue(key: String) : Boolean{
    // Same as has(key) && isNull(key). The has check is needed because org.json's isNull also
    // returns true for an absent key, and this must return false then.
    return !(!has(key) || !isNull(key))
}

/**
 * Pretty prints a JSONArray
 * @return a Pretty String.
 */
fun JSONArray.prettyPrint(): String {
    val jsonParser = JsonParser()
    // Reparsed through Gson for the same reason as the JSONObject version.
    val jsonObject: JsonElement = jsonParser.parse(toString()) //gson
    val gson = GsonBuilder().setPrettyPrinting().create()
    return gson.toJson(jsonObject)
}
