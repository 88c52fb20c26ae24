package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

/**
 * ### Model describes the location of a driver
 *
 */
class PDriverLocation: PModel {
    /**
     * Contains the json content
     */
    override var json: JSONObject = JSONObject()
    /**
     * Errors raised while parsing the json, by key
     */
    override var errorOnReadable: HashMap<String, String> = HashMap()

    /**
     * The id of the driver location
     */
    override var id: Int = -1
    /**
     * The longitude of the driver
     */
    var longitude: Double = -1.0
    /**
     * The latitude of the driver
     */
    var latitude: Double = -1.0

//**************************************************************************************************

    /**
     * Initializes an empty model
     */
    constructor() {

    }

    /**
     * Initializes the model with a JSONObject
     *
     * @param: json -> the JSON from which we will get the data of the driver
     */
    constructor(json: JSONObject?): this() {
        // A null json leaves the model empty, with -1 and -1.0 as values.
        json?.let {
            this.json = it

            // Unlike PDriver, a missing or unreadable value does not stop parsing. The elvis keeps
            // the current default of -1.0, and the next key is still read. id is never read from
            // JSON, so it stays -1.
            latitude = try {if(!this.json.isNull("lat")) it.getDouble("lat") else null} catch (ex: JSONException){errorOnReadable["lat"] = ex.toString(); null } ?: latitude
            longitude = try {if(!this.json.isNull("lng")) it.getDouble("lng") else null} catch (ex: JSONException){errorOnReadable["lng"] = ex.toString(); null } ?: longitude
        }
    }

//**************************************************************************************************

    /**
     * Parcelable stuff with the Model
     *
     */
    constructor(parcel: Parcel): this(){
        // Reads must mirror writeToParcel in order and type. errorOnReadable is not written, so a
        // copy read back here has an empty map.
        json = JSONObject(parcel.readString() as String)
        id = parcel.readInt()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PDriverLocation> {
        override fun createFromParcel(parcel: Parcel): PDriverLocation {
            return PDriverLocation(parcel)
        }

        override fun newArray(size: Int): Array<PDriverLocation?> {
            return arrayOfNulls(size)
        }
    }

//**************************************************************************************************

}
