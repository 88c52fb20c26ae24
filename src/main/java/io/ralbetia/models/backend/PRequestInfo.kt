/*
 * Holds a request's id and its departure and destination positions, built from a JSON object or
 * restored from a Parcel. The JSON constructor keeps the source object in json and reads id, then
 * departure_position, then destination_position through parse. It stops at the first value that
 * comes back null, so later fields keep their defaults of -1 and an empty PPosition. writeToParcel
 * and the Parcel constructor share one field order, and CREATOR is how Android rebuilds instances
 * from a Parcel.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.parse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PRequestInfo() : PModel, Parcelable {
  /**
   * Carried across a Parcel as a count followed by key and value string pairs.
   */
  override var errorOnReadable: HashMap<String, String> = HashMap()
  override var id: Int = -1
  override var json: JSONObject = JSONObject()
  /**
   * These default positions remain whenever the JSON or the Parcel supplies none.
   */
  var departurePosition: PPosition = PPosition()
  var destinationPosition: PPosition = PPosition()

  /**
   * Fields are filled strictly in order, so with no id neither position is read.
   */
  constructor(json: JSONObject) : this() {
    try {
      this.json = json
      // id
      val id: Int? = this.parse<Int>("id") {
        // Int::class.java is the primitive int class, so only the first branch matches and getInt
        // supplies the value.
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
      // Returning here leaves id at -1 and both positions at their defaults.
      if (id == null) return
      this.id = id
      // departurePosition
      val departurePosition: JSONObject? = this.parse<JSONObject>("departure_position") {
        // Only the JSONObject branch matches here, so getJSONObject supplies the nested object
        // that PPosition is built from.
        when (JSONObject::class.java) {
          kotlin.Int::class.javaPrimitiveType -> json.getInt("departure_position") as JSONObject
          kotlin.Long::class.javaPrimitiveType -> json.getLong("departure_position") as JSONObject
          kotlin.Float::class.javaPrimitiveType,
          kotlin.Double::class.javaPrimitiveType -> json.getDouble("departure_position") as JSONObject
          kotlin.String::class.java -> json.getString("departure_position") as JSONObject
          kotlin.Boolean::class.javaPrimitiveType -> json.getBoolean("departure_position") as JSONObject
          JSONObject::class.java -> json.getJSONObject("departure_position") as JSONObject
          JSONArray::class.java -> json.getJSONArray("departure_position") as JSONObject
          else -> null
        }
      }
      if (departurePosition == null) return
      this.departurePosition = PPosition(departurePosition)
      // destinationPosition
      val destinationPosition: JSONObject? = this.parse<JSONObject>("destination_position") {
        when (JSONObject::class.java) {
          kotlin.Int::class.javaPrimitiveType -> json.getInt("destination_position") as JSONObject
          kotlin.Long::class.javaPrimitiveType -> json.getLong("destination_position") as JSONObject
          kotlin.Float::class.javaPrimitiveType,
          kotlin.Double::class.javaPrimitiveType -> json.getDouble("destination_position") as JSONObject
          kotlin.String::class.java -> json.getString("destination_position") as JSONObject
          kotlin.Boolean::class.javaPrimitiveType -> json.getBoolean("destination_position") as JSONObject
          JSONObject::class.java -> json.getJSONObject("destination_position") as JSONObject
          JSONArray::class.java -> json.getJSONArray("destination_position") as JSONObject
          else -> null
        }
      }
      // A missing destination still keeps the departure position set just above.
      if (destinationPosition == null) return
      this.destinationPosition = PPosition(destinationPosition)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Reads in exactly the order writeToParcel writes: JSON text, id, departure, destination, then
   * the error map; changing the order on one side only misaligns every later read.
   */
  constructor(parcel: Parcel) : this() {
    json = JSONObject(parcel.readString())
    id = parcel.readInt()
    // A null parcelable keeps the default PPosition.
    parcel.readParcelable<PPosition>(PPosition::class.java.classLoader)?.let { departurePosition = it }
    parcel.readParcelable<PPosition>(PPosition::class.java.classLoader)?.let { destinationPosition = it }
    val size: Int = parcel.readInt()
    // The range is empty when size is 0; a size of 2 reads four strings, and a pair is stored only
    // when both key and value are non-null.
    for (i in 0..size - 1) {
      parcel.readString()?.let { key ->
        parcel.readString()?.let { value ->
          errorOnReadable.put(key, value)
        }
      }
    }
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The JSON goes out as its string form and is rebuilt with JSONObject on read.
    parcel.writeString(json.toString())
    parcel.writeInt(id)
    parcel.writeParcelable(departurePosition, flags)
    parcel.writeParcelable(destinationPosition, flags)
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
   * Android finds this companion by the name CREATOR when recreating PRequestInfo objects from a
   * Parcel.
   */
  companion object CREATOR : Parcelable.Creator<PRequestInfo> {
    override fun createFromParcel(parcel: Parcel): PRequestInfo {
      return PRequestInfo(parcel)
    }

    override fun newArray(size: Int): Array<PRequestInfo?> {
      return arrayOfNulls(size)
    }
  }

}
