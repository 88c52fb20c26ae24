/*
 * Holds one server feature setting: an enabled flag, a maximum access seat count for a bus, and
 * the JSON it was built from. An instance comes from JSON, from a Parcel through CREATOR, or empty
 * with defaults. writeToParcel and the Parcel constructor must use the same order: JSON text,
 * enabled byte, then seat count.
 */
package io.ralbetia.models.backend.parameters.modules

import android.os.Parcel
import android.os.Parcelable

import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.frontend.field

import org.json.JSONException
import org.json.JSONObject

class Access:PServerParameters.Feature {

    override var json: JSONObject = JSONObject()

    override var isEnable: Boolean = false

    constructor(): super()

    constructor(jsonObject: JSONObject?): super() {
        jsonObject?.let {
            try {
                json = it
                // Each value is only applied when present and readable
                it.field<Boolean>("enabled", this)?.let { enabled ->
                    isEnable = enabled
                    // Nested, so the seat count is read only once "enabled" gives a value;
                    // otherwise it stays at -1.
                    it.field<Int>("max_access_seats_in_bus", this)?.let { seats ->
                        maxAccessSeatsInBus = seats
                    }
                }
            }catch (e:JSONException) {
                e.printStackTrace()
            }
        }
    }

    constructor(parcel: Parcel) : super() {
        json = JSONObject(parcel.readString())
        isEnable = parcel.readByte() != 0.toByte()
        maxAccessSeatsInBus = parcel.readInt()
    }

    /**
     * Stays -1 when no count was read. Kotlin runs this initializer before any constructor body,
     * so values set there are kept.
     */
    var maxAccessSeatsInBus:Int = -1




    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeByte(if (isEnable) 1 else 0)
        parcel.writeInt(maxAccessSeatsInBus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Access> {
        override fun createFromParcel(parcel: Parcel): Access {
            return Access(parcel)
        }

        override fun newArray(size: Int): Array<Access?> {
            return arrayOfNulls(size)
        }
    }
}
