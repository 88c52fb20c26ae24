/*
 * Holds an error's id, numeric code and message, built from a JSON object or restored from a
 * Parcel. The JSON constructor keeps the source object in json and reads id, code and message in
 * that order through parse. The id is optional, but a null code or message ends construction,
 * leaving the defaults of -1 and an empty string. writeToParcel and the Parcel constructor share
 * one field order, and CREATOR is how Android rebuilds instances.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.parse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PRestError() : PModel, Parcelable {
  override var errorOnReadable: HashMap<String, String> = HashMap()
  override var json: JSONObject = JSONObject()
  override var id: Int = -1

  /**
   * Stays -1 when the JSON yields no code.
   */
  var code: Int = -1
  var message: String = ""

  constructor(json: JSONObject) : this() {
    try {
      this.json = json
      // id
      val id: Int? = this.parse<Int>("id") {
        // The primitive int class matches only the first branch, so getInt reads the id.
        when (Int::class.java) {
          kotlin.Int::class.javaPrimitiveType -> json.getInt("id") as Int
          kotlin.Long::class.javaPrimitiveType -> json.getLong("id") as Int
          kotlin.Float::class.javaPrimitiveType,
          kotlin.Double::class.javaPrimitiveType -> json.getDouble("id") as Int
          kotlin.String::class.java -> json.getString("id") as Int
          kotlin.Boolean::class.javaPrimitiveType -> json.getBoolean("id") as Int
          JSONObject::class.java -> json.getJSONObject("id") as Int
          JSONArray::class.java -> json.getJSONArray("id") as Int
          else -> null
        }
      }
      // Unlike code and message, a null id does not stop parsing: id stays -1 and the code is
      // still read.
      this.id = id ?: this.id
      // code
      val code: Int? = this.parse<Int>("code") {
        when (Int::class.java) {
          kotlin.Int::class.javaPrimitiveType -> json.getInt("code") as Int
          kotlin.Long::class.javaPrimitiveType -> json.getLong("code") as Int
          kotlin.Float::class.javaPrimitiveType,
          kotlin.Double::class.javaPrimitiveType -> json.getDouble("code") as Int
          kotlin.String::class.java -> json.getString("code") as Int
          kotlin.Boolean::class.javaPrimitiveType -> json.getBoolean("code") as Int
          JSONObject::class.java -> json.getJSONObject("code") as Int
          JSONArray::class.java -> json.getJSONArray("code") as Int
          else -> null
        }
      }
      // With no code the message is never read and stays empty.
      if (code == null) return
      this.code = code
      // message
      val message: String? = this.parse<String>("message") {
        // String::class.java matches only the String branch, so getString supplies the message.
        when (String::class.java) {
          kotlin.Int::class.javaPrimitiveType -> json.getInt("message") as String
          kotlin.Long::class.javaPrimitiveType -> json.getLong("message") as String
          kotlin.Float::class.javaPrimitiveType,
          kotlin.Double::class.javaPrimitiveType -> json.getDouble("message") as String
          kotlin.String::class.java -> json.getString("message") as String
          kotlin.Boolean::class.javaPrimitiveType -> json.getBoolean("message") as String
          JSONObject::class.java -> json.getJSONObject("message") as String
          JSONArray::class.java -> json.getJSONArray("message") as String
          else -> null
        }
      }
      if (message == null) return
      this.message = message
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Reads in the same order writeToParcel writes: JSON text, id, code, message, then the error
   * map.
   */
  constructor(parcel: Parcel) : this() {
    json = JSONObject(parcel.readString())
    id = parcel.readInt()
    code = parcel.readInt()
    // A null string leaves message empty.
    parcel.readString()?.let { message = it }
    val size: Int = parcel.readInt()
    // The range is empty for size 0; each pass reads a key and then a value, and a pair is stored
    // only when both are non-null.
    for (i in 0..size - 1) {
      parcel.readString()?.let { key ->
        parcel.readString()?.let { value ->
          errorOnReadable.put(key, value)
        }
      }
    }
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(json.toString())
    parcel.writeInt(id)
    parcel.writeInt(code)
    // The message is written as a plain string, matching the readString call in the Parcel
    // constructor.
    parcel.writeString(message)
    parcel.writeInt(this.errorOnReadable.size)
    this.errorOnReadable.forEach { (key, value) ->
      parcel.writeString(key)
      parcel.writeString(value)
    }
  }

  override fun describeContents(): Int {
    // 0 means the parcelled contents include no file descriptors.
    return 0
  }

  /**
   * Android finds this companion by the name CREATOR when recreating PRestError objects from a
   * Parcel.
   */
  companion object CREATOR : Parcelable.Creator<PRestError> {
    override fun createFromParcel(parcel: Parcel): PRestError {
      return PRestError(parcel)
    }

    override fun newArray(size: Int): Array<PRestError?> {
      return arrayOfNulls(size)
    }
  }

}
