package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable

import io.ralbetia.models.frontend.PModel

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class PBookingFeedback : PModel {

    override var id: Int = -1

    /**
     * -1 marks a rating that was never set or read, in the same way that -1 marks an unset id.
     */
    var driverRating = -1
    var serviceRating = -1
    var cancellationReason = ""
    var comment = ""

    override var json = JSONObject()
    override lateinit var errorOnReadable: HashMap<String, String>

    constructor() : super() {
        errorOnReadable = HashMap()
    }

    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            // A missing key or JSON null keeps the field's default; a value that fails to read is
            // logged in errorOnReadable under its key and the default is kept too. The same
            // applies to the three fields below.
            cancellationReason = try {
                if (this.json.isNull("cancellation_reason")) null else this.json.getString("cancellation_reason")
            } catch (e: JSONException) {
                errorOnReadable["cancellation_reason"] = e.toString()
                null
            } ?: cancellationReason

            comment = try {
                if (this.json.isNull("comment")) null else this.json.getString("comment")
            } catch (e: JSONException) {
                errorOnReadable["comment"] = e.toString()
                null
            } ?: comment

            driverRating = try {
                if (this.json.isNull("driver_rating")) null else this.json.getInt("driver_rating")
            } catch (e: JSONException) {
                errorOnReadable["driver_rating"] = e.toString()
                null
            } ?: driverRating

            serviceRating = try {
                if (this.json.isNull("service_rating")) null else this.json.getInt("service_rating")
            } catch (e: JSONException) {
                errorOnReadable["service_rating"] = e.toString()
                null
            } ?: serviceRating

        } catch (e: JSONException) {

            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the object from a Parcel; reads in the same order as [writeToParcel] writes.
     * @param parcel The Parcel storing the previously-flattened PBookingFeedback
     */
    constructor(parcel: Parcel) : this() {
        // The read order must match writeToParcel exactly: json, driverRating, serviceRating,
        // cancellationReason, comment. Reordering either side shifts every later field.
        json = JSONObject(parcel.readString())
        driverRating = parcel.readInt()
        serviceRating = parcel.readInt()
        parcel.readString()?.let { cancellationReason = it }
        parcel.readString()?.let { comment = it }
    }

    /**
     * Flatten this object in to a Parcel
     * @param parcel The Parcel in which the object should be written
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The raw JSON travels as text, so errorOnReadable is not carried and starts empty after
        // unparcelling.
        parcel.writeString(json.toString()) // set the String to write in Destination parcel
        parcel.writeInt(driverRating)
        parcel.writeInt(serviceRating)
        parcel.writeString(cancellationReason)
        parcel.writeString(comment)
    }

    override fun describeContents() = 0


    companion object CREATOR : Parcelable.Creator<PBookingFeedback> {
        override fun createFromParcel(parcel: Parcel): PBookingFeedback {
            return PBookingFeedback(parcel)
        }

        override fun newArray(size: Int): Array<PBookingFeedback?> {
            return arrayOfNulls(size)
        }
    }

}
