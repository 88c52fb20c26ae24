/*
 * Holds a passport field's settings from a JSON object: its display name and whether it is
 * readable, writable and required, with the source JSON kept in json. The JSON constructor sets
 * each property only when readableField returns a non-null value, so absent values keep the
 * defaults of an empty name and false flags. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order: JSON text, three flag bytes, then the name. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.readableField
import org.json.JSONException
import org.json.JSONObject

class PPassportInfo(): PModel {

    override var id: Int = -1
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()

    var displayName: String = ""
    var isReadable: Boolean = false
    var isWritable: Boolean = false
    var isRequired: Boolean = false

    internal constructor(jsonObject: JSONObject?) : this() {
        try {
            if(jsonObject != null) {
                json = jsonObject

                // kType passes Boolean as the wanted type, and a null result skips the assignment.
                readableField("is_readable", jsonObject, kType = kotlin.Boolean::class.java!!)?.let { value ->
                    isReadable = value
                }

                readableField("is_writable", jsonObject, kType = kotlin.Boolean::class.java!!)?.let { value ->
                    isWritable = value
                }

                readableField("is_required", jsonObject, kType = kotlin.Boolean::class.java!!)?.let { value ->
                    isRequired = value
                }

                readableField("display_name", jsonObject)?.let { value ->
                    displayName = value
                }
            }
        } catch (e : JSONException) {
            e.printStackTrace()
        }

    }

    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        // Each flag is stored as one byte, and any nonzero byte reads back as true. So a true
        // flag, written as 1, returns true, and 0 returns false.
        isReadable = parcel.readByte() != 0.toByte()
        isWritable = parcel.readByte() != 0.toByte()
        isRequired = parcel.readByte() != 0.toByte()
        parcel.readString()?.let { value ->
            displayName = value
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeByte(if (isReadable) 1 else 0)
        parcel.writeByte(if (isWritable) 1 else 0)
        parcel.writeByte(if (isRequired) 1 else 0)
        // The name goes last, so the Parcel constructor must read it after the three flag bytes.
        parcel.writeString(displayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPassportInfo> {
        override fun createFromParcel(parcel: Parcel): PPassportInfo {
            return PPassportInfo(parcel)
        }

        override fun newArray(size: Int): Array<PPassportInfo?> {
            return arrayOfNulls(size)
        }
    }
}
