/*
 * Holds a request for extra seats of two kinds, access and bike, each with a count and a flag. It
 * is built either from a JSON object or from a Parcel. The JSON constructor keeps the source
 * object and reads each field on its own, falling back to -1 or false and recording per-key errors
 * in errorOnReadable. writeToParcel and the Parcel constructor must keep the same order: the json
 * string, id, the two counts, then the two flags as bytes.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PExtraSeat() : PModel {
    override var errorOnReadable: HashMap<String, String> = hashMapOf()
    override var id: Int = -1
    override var json: JSONObject = JSONObject()
    var requestedAccessSeats : Int = -1
    var requestedBikeSeats : Int = -1
    var isAccess : Boolean = false
    var isBike : Boolean = false


    constructor(parcel: Parcel) : this() {
        // readString can return null, and then json stays the empty JSONObject set at declaration.
        parcel.readString()?.let {
            json = JSONObject(it)
        }
        id = parcel.readInt()
        requestedAccessSeats = parcel.readInt()
        requestedBikeSeats = parcel.readInt()
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        isAccess = parcel.readByte() != 0.toByte()
        isBike = parcel.readByte() != 0.toByte()

    }

    @Throws(JSONException::class)
    constructor(json : JSONObject) : this () {
        try {
            this.json = json

            // An absent or JSON-null key gives -1 with no error. A value that getInt cannot
            // convert, such as "abc", records the exception under its key and also gives -1.
            this.id = try{if (!json.isNull("id")){ json.getInt("id")} else null} catch(e: JSONException){ errorOnReadable["id"] = e.toString(); null} ?: -1
            this.requestedAccessSeats = try{if (!json.isNull("requested_access_seats")){ json.getInt("requested_access_seats")} else null} catch(e: JSONException){ errorOnReadable["requested_access_seats"] = e.toString(); null} ?: -1
            this.isAccess = try{if (!json.isNull("is_access")){ json.getBoolean("is_access")} else null} catch(e: JSONException){ errorOnReadable["is_access"] = e.toString(); null} ?: false
            this.requestedBikeSeats = try{if (!json.isNull("requested_bike_seats")){ json.getInt("requested_bike_seats")} else null} catch(e: JSONException){ errorOnReadable["requested_bike_seats"] = e.toString(); null} ?: -1
            this.isBike = try{if (!json.isNull("is_bike")){ json.getBoolean("is_bike")} else null} catch(e: JSONException){ errorOnReadable["is_bike"] = e.toString(); null} ?: false

        }catch(e: JSONException){
            e.printStackTrace()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the stored json object, which may differ from the fields if they were changed
        // after construction.
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeInt(requestedAccessSeats)
        parcel.writeInt(requestedBikeSeats)
        parcel.writeByte(if (isAccess) 1 else 0)
        parcel.writeByte(if (isBike) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PExtraSeat> {
        override fun createFromParcel(parcel: Parcel): PExtraSeat {
            return PExtraSeat(parcel)
        }
        override fun newArray(size: Int): Array<PExtraSeat?> {
            return arrayOfNulls(size)
        }
    }
}
