/*
 * Models an access record as a Parcelable PModel, built either from a JSON object or restored from
 * a Parcel. The JSON constructor fills id, requested_access_seats and is_access as a chain: each
 * later field is read only when the earlier one yielded a value, and per-key JSONException text is
 * collected in errorOnReadable. The raw JSON is kept and written to the parcel first, followed by
 * the fields and the error map, in the exact order the Parcel constructor reads them back.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable

import io.ralbetia.models.frontend.PModel

import org.json.JSONException
import org.json.JSONObject

class PAccess : PModel {

    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()
    /**
     * Stays -1 when the JSON gives no usable id.
     */
    override var id: Int = -1

    // MARK: Data Model
    var requestedAccessSeats: Int = -1
    var isAccess: Boolean = false

    constructor(): super() {}

    constructor(parcel: Parcel): this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        requestedAccessSeats = parcel.readInt()
        // writeToParcel writes 1 for true, and any nonzero byte reads back as true.
        isAccess = parcel.readByte() != 0.toByte()
        val errorOnReadableSize = parcel.readInt()
        // Reads errorOnReadableSize key/value pairs; an entry is stored only when both its key and
        // its value are non-null, and a size of 0 reads nothing.
        for (index in 0..errorOnReadableSize - 1) {
            val key = parcel.readString()
            key?.let {
                val value = parcel.readString()
                value?.let {
                    errorOnReadable.put(key, value)
                }
            }
        }
    }

    constructor(json: JSONObject) : this() {
        this.json = json

        try {
            var readableUnwrappedValue: Int?
            var readableUnwrapped: Boolean?

            try {
                // A missing or JSON-null key gives null without recording an error; only a value
                // of the wrong type adds an entry to errorOnReadable.
                if (!json.isNull("id")) {
                    readableUnwrappedValue = json.getInt("id")
                } else {
                    readableUnwrappedValue = null
                }
            } catch(e: JSONException) {
                errorOnReadable.put("id", e.toString())
                readableUnwrappedValue = null
            }
            // Because the reads are nested, a null or bad id leaves requestedAccessSeats at -1 and
            // isAccess false even when those keys are present; for example
            // {"requested_access_seats":3} yields id -1 and seats -1.
            readableUnwrappedValue?.let {
                id = it
                try {
                    if (!json.isNull("requested_access_seats")) {
                        readableUnwrappedValue = json.getInt("requested_access_seats")
                    } else {
                        readableUnwrappedValue = null
                    }
                } catch(e: JSONException) {
                    errorOnReadable.put("requested_access_seats", e.toString())
                    readableUnwrappedValue = null
                }
                readableUnwrappedValue?.let {
                    requestedAccessSeats = it
                    try {
                        if (!json.isNull("is_access")) {
                            readableUnwrapped = json.getBoolean("is_access")
                        } else {
                            readableUnwrapped = null
                        }
                    } catch(e: JSONException) {
                        errorOnReadable.put("is_access", e.toString())
                        readableUnwrapped = null
                    }
                    // Reached only when both id and requested_access_seats were read; otherwise
                    // isAccess keeps its false default.
                    readableUnwrapped?.let { isAccess = it }
                }
            }
        } catch(e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeInt(requestedAccessSeats)
        parcel.writeByte(if (isAccess) 1.toByte() else 0.toByte())
        // The count precedes the pairs so the Parcel constructor knows how many pairs to read.
        parcel.writeInt(errorOnReadable.count())
        errorOnReadable.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    /**
     * Android's Parcelable mechanism looks up this CREATOR to rebuild PAccess instances and arrays
     * of them.
     */
    companion object CREATOR : Parcelable.Creator<PAccess> {
        override fun createFromParcel(parcel: Parcel): PAccess {
            return PAccess(parcel)
        }

        override fun newArray(size: Int): Array<PAccess?> {
            return arrayOfNulls(size)
        }
    }
}
