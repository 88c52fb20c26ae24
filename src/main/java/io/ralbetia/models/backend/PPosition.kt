/*
 * Holds a place as a name, an address, coordinates and an optional place id, and can be built from
 * arguments, from a JSON object or from a Parcel. The JSON constructor reads each field through
 * setValueFromJson and keeps the default when that returns null. writeToParcel and the Parcel
 * constructor must handle fields in the same order for a round trip to work. Latitude and
 * longitude stay at -1.0 until a value is given.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.services.LocationPosition
import io.ralbetia.services.PositionType
import io.ralbetia.models.frontend.setValueFromJson
import org.json.JSONException
import org.json.JSONObject

class PPosition() : PModel, LocationPosition, Parcelable {
    override var id: Int = -1

    override var json: JSONObject = JSONObject()

    override var errorOnReadable: HashMap<String, String> = hashMapOf()

    override var type: PositionType = PositionType.GOOGLE
    override var name: String = ""

    var address: String = ""
    var longitude: Double = -1.0
    var latitude: Double = -1.0
    /**
     * The position is always this same object.
     */
    override var position: PPosition = this
    override var locationId: Int? = null

    var googlePlaceId: String? = null

    constructor(
        type: PositionType,
        name: String,
        address: String? = null,
        latitude: Double? = null,
        longitude: Double? = null
    ) : this() {
        this.name = name
        this.type = type
        address?.let { this.address = it }
        latitude?.let { this.latitude = it }
        longitude?.let { this.longitude = it }
    }

    constructor(json: JSONObject) : this() {
        try {
            this.json = json

            // Writes the default GOOGLE type into the stored object, which is the caller's
            // JSONObject itself, so the caller sees this key too.
            this.json.put("position_type", type)

            this.address = setValueFromJson("address", json, String::class.java) ?: address
            this.longitude = setValueFromJson(
                "longitude",
                json,
                Double::class.java
            ) ?: longitude
            this.latitude =
                setValueFromJson("latitude", json, Double::class.java) ?: latitude
            this.googlePlaceId =
                setValueFromJson("place_id", json, String::class.java) ?: googlePlaceId
            // The name is copied from the address, so JSON without an address leaves the name
            // empty.
            this.name = address
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        address = parcel.readString() ?: address
        name = parcel.readString() ?: name
        longitude = parcel.readDouble()
        latitude = parcel.readDouble()
        googlePlaceId = parcel.readString()
        // Matches the count written by writeToParcel; a pair is added only when both its key and
        // its value are non-null.
        val size = parcel.readInt()
        for (i in 0 until size) {
            val key = parcel.readString()
            if (key != null) {
                val value = (parcel.readString() ?: continue)
                errorOnReadable[key] = value

            }

        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(address)
        parcel.writeString(name)
        parcel.writeDouble(longitude)
        parcel.writeDouble(latitude)
        // Always written, even when null, so the reader stays in step
        parcel.writeString(googlePlaceId)
        // The count goes first so the reader knows how many key/value pairs follow.
        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds the parcel factory through this object named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<PPosition> {
        override fun createFromParcel(parcel: Parcel): PPosition = PPosition(parcel)

        override fun newArray(size: Int): Array<PPosition?> = arrayOfNulls(size)
    }

    /**
     * True only when a place id was set or read from "place_id".
     */
    fun hasPlaceId(): Boolean = googlePlaceId != null
}
