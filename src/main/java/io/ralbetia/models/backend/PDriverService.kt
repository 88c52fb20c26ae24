/*
 * Holds one driver service record, built either from a JSON object or from a Parcel, and written
 * back to a Parcel so it can pass between Android components. The JSON constructor reads fields in
 * a fixed order through readValue and stops at the first key that is null or fails, so later
 * fields keep their defaults and read failures collect in errorOnReadable. writeToParcel and the
 * Parcel constructor must handle fields in the same order, because the Parcel stores no field
 * names.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.toDate
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.HashMap

/**
 * Driver Service Model API Model
 */
class PDriverService : PModel {

    override var id: Int = -1
    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = HashMap()
    var bus: Int = -1
    private var startDatetime: String = ""
    var startDate: Date = Date()
    private var endDatetime: String = ""
    var endDate: Date = Date()
    var ride: Int = -1
    var status: String = ""
    var departureAddress: String = ""
    var arrivalAddress: String = ""
    var isDriverReady = false

    /**
     * Create an empty instance of this model
     *
     */
    constructor() : super()

    /**
     * Parcelable Constructor
     */
    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        bus = parcel.readInt()
        parcel.readString()?.let { startDatetime = it }
        startDate = parcel.readSerializable() as Date
        parcel.readString()?.let { endDatetime = it }
        endDate = parcel.readSerializable() as Date
        ride = parcel.readInt()
        parcel.readString()?.let { status = it }
        parcel.readString()?.let { departureAddress = it }
        parcel.readString()?.let { arrivalAddress = it }
        isDriverReady = parcel.readByte() != 0x00.toByte()
        // writeToParcel writes the error count first, then each key and value as strings, so this
        // count says how many pairs to read.
        val dataLength = parcel.readInt()
        for (i in 0 until dataLength) {
            val key = parcel.readString() ?: continue
            val value = parcel.readString() ?: continue
            errorOnReadable[key] = value
        }
    }

    /**
     * Create a driver service with a given JSON
     *
     * Fields are read in order; reading stops at the first one that is missing or unreadable.
     *
     * @param json Driver service JSON Representation
     */
    constructor(json: JSONObject) : this() {
        this.json = json

        try {
            // A null result returns from the constructor at once; for example, if "ride" is null,
            // then id, bus and both dates are set, while status, the addresses and isDriverReady
            // keep their empty or false defaults.
            id = readValue("id") { json.getInt("id") } ?: return
            bus = readValue("bus") { json.getInt("bus") } ?: return
            startDatetime = readValue("start_datetime") { json.getString("start_datetime") } ?: return
            // startDate is replaced only after start_datetime has been read, so an early return
            // leaves it at the construction time.
            startDate = startDatetime.toDate()
            endDatetime = readValue("end_datetime") { json.getString("end_datetime") } ?: return
            endDate = endDatetime.toDate()
            ride = readValue("ride") { json.getInt("ride") } ?: return
            status = readValue("status") { json.getString("status") } ?: return
            departureAddress = readValue("departure_address") { json.getString("departure_address") } ?: return
            arrivalAddress = readValue("arrival_address") { json.getString("arrival_address") } ?: return
            isDriverReady = readValue("is_driver_ready") { json.getBoolean("is_driver_ready") } ?: return
        }
        catch (exception: JSONException) {
            // readValue already catches read errors, so this handler only sees a JSONException
            // raised elsewhere in the block, and any fields set before it keep their values.
            exception.printStackTrace()
        }
    }

    /**
     * Read a JSON value, returning null when it is absent or unreadable.
     * Read errors are recorded in [errorOnReadable] under the key.
     */
    private inline fun <T> readValue(key: String, read: () -> T): T? {
        return try {
            // isNull is true for a missing key and for an explicit JSON null, and neither case
            // records an error; only a failing getter is recorded, such as getInt on "abc".
            if (json.isNull(key)) null else read()
        } catch (exception: JSONException) {
            // Each key is read once per constructor call, so each failing key leaves one entry
            // holding the exception text.
            errorOnReadable[key] = exception.toString()
            null
        }
    }

    /*** PARCELABLE METHODS ***/

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(this.id)
        parcel.writeInt(this.bus)
        parcel.writeString(this.startDatetime)
        parcel.writeSerializable(this.startDate)
        parcel.writeString(this.endDatetime)
        parcel.writeSerializable(this.endDate)
        parcel.writeInt(this.ride)
        parcel.writeString(this.status)
        parcel.writeString(this.departureAddress)
        parcel.writeString(this.arrivalAddress)
        // The Parcel constructor reads any nonzero byte as true.
        parcel.writeByte(if (this.isDriverReady) 0x01 else 0x00)
        parcel.writeInt(this.errorOnReadable.size)
        this.errorOnReadable.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    /**
     * Android looks for a Parcelable's creator under the name CREATOR, so this companion keeps
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<PDriverService> {
        override fun createFromParcel(parcel: Parcel): PDriverService {
            return PDriverService(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<PDriverService?> {
            return arrayOfNulls(size)
        }
    }
}
