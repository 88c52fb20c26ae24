/*
 * Models a ride proposition built from a JSON object and passed between Android components as a
 * Parcelable. The JSON constructor fills fields in a fixed order and records each JSONException
 * message in errorOnReadable under the field's key. When a required value is absent it returns
 * early, so every later field keeps its -1, empty-string or construction-time default. Trip and
 * bus durations are derived from the parsed times and walking times. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, with the error map sent as a count
 * followed by key/value pairs.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.toDate
import java.util.Date
import java.util.HashMap
import org.joda.time.DateTime
import org.joda.time.Minutes
import org.json.JSONException
import org.json.JSONObject

class PProposition() : PModel {

    /**
     * Keeps the source object so it can be parcelled as text and rebuilt unchanged.
     */
    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = HashMap()

    /**
     * Stays -1 when the id is missing or unreadable, because parsing then stops before any other
     * field is set.
     */
    override var id: Int = -1

    var pickupNode = PNode()
    var dropoffNode = PNode()

    var pickupDate: String = ""
    var pickupTime: Date = Date()

    var dropoffDate: String = ""
    var dropoffTime: Date = Date()

    /**
     * Each walking time is added directly to tripDuration, which is in minutes, to compute
     * busDuration.
     */
    var pickupWalkingTime: Int = -1
    var dropoffWalkingTime: Int = -1

    var price: Double = -1.0

    var rideId: Int = -1

    var tripDuration: Int = -1
    var busDuration: Int = -1

    constructor(json: JSONObject) : this() {
        try {
            this.json = json

            // Parsing stops at the first required field that is missing or unreadable
            var readId: Int? = null
            try {
                if(!json.isNull("id"))
                    readId = json.getInt("id")
            } catch(e: JSONException) {
                errorOnReadable["id"] = e.toString()
            }
            // The early return exits the whole constructor, so json and any recorded error are the
            // only state set.
            this.id = readId ?: return

            var pickupNodeJson: JSONObject? = null
            try {
                if(!json.isNull("pickup_node"))
                    pickupNodeJson = json.getJSONObject("pickup_node")
            } catch(e: JSONException) {
                errorOnReadable["pickup_node"] = e.toString()
            }
            // A missing or unreadable node does not stop parsing; the node is built from an empty
            // JSONObject instead.
            this.pickupNode = PNode(pickupNodeJson ?: JSONObject())

            var dropoffNodeJson: JSONObject? = null
            try {
                if(!json.isNull("dropoff_node"))
                    dropoffNodeJson = json.getJSONObject("dropoff_node")
            } catch(e: JSONException) {
                errorOnReadable["dropoff_node"] = e.toString()
            }
            this.dropoffNode = PNode(dropoffNodeJson ?: JSONObject())

            var readPickupDate: String? = null
            try {
                if(!json.isNull("pickup_time"))
                    readPickupDate = json.getString("pickup_time")
            } catch(e: JSONException) {
                errorOnReadable["pickup_time"] = e.toString()
            }
            this.pickupDate = readPickupDate ?: return
            // The raw string and the Date produced from it by toDate are both kept.
            this.pickupTime = readPickupDate.toDate()

            var readDropoffDate: String? = null
            try {
                if(!json.isNull("dropoff_time"))
                    readDropoffDate = json.getString("dropoff_time")
            } catch(e: JSONException) {
                errorOnReadable["dropoff_time"] = e.toString()
            }
            this.dropoffDate = readDropoffDate ?: return
            this.dropoffTime = readDropoffDate.toDate()

            var pickupWalk: Int? = null
            try {
                if(!json.isNull("pickup_walking_time"))
                    pickupWalk = json.getInt("pickup_walking_time")
            } catch(e: JSONException) {
                errorOnReadable["pickup_walking_time"] = e.toString()
            }
            this.pickupWalkingTime = pickupWalk ?: return

            var dropoffWalk: Int? = null
            try {
                if(!json.isNull("dropoff_walking_time"))
                    dropoffWalk = json.getInt("dropoff_walking_time")
            } catch(e: JSONException) {
                errorOnReadable["dropoff_walking_time"] = e.toString()
            }
            this.dropoffWalkingTime = dropoffWalk ?: return

            // For example, pickup at 10:00 and dropoff at 10:45 give 45, and walking times of 5
            // and 8 give a busDuration of 58. Both are set before price is read, so a missing
            // price leaves them filled.
            this.tripDuration       = getDuration(pickupTime, dropoffTime)
            this.busDuration        = this.tripDuration + (pickupWalkingTime + dropoffWalkingTime)

            // Unlike the earlier fields, a failed read of price or ride_id is not recorded in
            // errorOnReadable.
            var readPrice: Double? = null
            try {
                if(!json.isNull("price"))
                    readPrice = json.getDouble("price")
            } catch(e: JSONException) {
            }
            this.price = readPrice ?: return

            var readRideId: Int? = null
            try {
                if(!json.isNull("ride_id"))
                    readRideId = json.getInt("ride_id")
            } catch(e: JSONException) {
            }
            // ride_id is optional and read last, so its absence only leaves rideId at -1.
            if(readRideId != null)
                this.rideId = readRideId

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Joda counts whole elapsed minutes and drops the remainder, so 10:00:00 to 10:01:59 gives 1.
     * The result is negative when the end comes before the start.
     */
    private fun getDuration(startDuration: Date, endDuration: Date): Int {
        val startDateTime = DateTime(startDuration)
        val endDateTime = DateTime(endDuration)
        return Minutes.minutesBetween(startDateTime, endDateTime).minutes
    }

    /**
     * Every read must follow the order and types used in writeToParcel, or later values are taken
     * from the wrong bytes.
     */
    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        pickupNode = parcel.readParcelable(PNode::class.java.classLoader) ?: PNode()
        dropoffNode = parcel.readParcelable(PNode::class.java.classLoader) ?: PNode()
        pickupDate = parcel.readString() ?: ""
        // The cast assumes writeToParcel stored a Date at this position with writeSerializable.
        pickupTime = parcel.readSerializable() as Date
        dropoffDate = parcel.readString() ?: ""
        dropoffTime = parcel.readSerializable() as Date
        pickupWalkingTime = parcel.readInt()
        dropoffWalkingTime = parcel.readInt()
        price = parcel.readDouble()
        rideId = parcel.readInt()
        tripDuration = parcel.readInt()
        busDuration = parcel.readInt()

        // The count comes first so the loop knows how many key/value pairs follow. A pair with a
        // null key or value is not added to the map.
        val errorOnReadableSize = parcel.readInt()
        for(i in 0 until errorOnReadableSize) {
            val key = parcel.readString()
            if(key != null) {
                val value = parcel.readString()
                if(value != null)
                    errorOnReadable.put(key, value)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(pickupNode, flags)
        parcel.writeParcelable(dropoffNode, flags)
        parcel.writeString(pickupDate)
        parcel.writeSerializable(pickupTime)
        parcel.writeString(dropoffDate)
        parcel.writeSerializable(dropoffTime)
        parcel.writeInt(pickupWalkingTime)
        parcel.writeInt(dropoffWalkingTime)
        parcel.writeDouble(price)
        parcel.writeInt(rideId)
        parcel.writeInt(tripDuration)
        parcel.writeInt(busDuration)

        // The size is written before the pairs so that the parcel constructor can read back
        // exactly that many entries.
        parcel.writeInt(errorOnReadable.size)
        for((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        // Zero declares that the parcel carries no file descriptors.
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PProposition> {
        override fun createFromParcel(parcel: Parcel): PProposition {
            return PProposition(parcel)
        }

        override fun newArray(size: Int): Array<PProposition?> {
            return arrayOfNulls(size)
        }
    }
}
