/*
 * Holds one ride-history record built from a JSON object or restored from a Parcel, with pickup
 * and dropoff nodes plus optional departure and destination positions. After the fields are
 * filled, origin and destination are resolved by comparing addresses: the node is chosen when its
 * position's address matches the position's, otherwise the position is. Both constructors
 * recompute origin and destination after filling the fields. Writing to and reading from a Parcel
 * must follow the same field order.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.services.LocationPosition
import io.ralbetia.models.frontend.readable
import org.json.JSONException
import org.json.JSONObject

class PRideHistory() : PModel {
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()
    override var id: Int = -1

    var pickupNode: PNode = PNode()
    var departurePosition: PPosition? = null

    var dropoffNode: PNode = PNode()
    var destinationPosition: PPosition? = null

    /**
     * At construction time departurePosition is still null, so this first value is the default
     * pickupNode; each secondary constructor recomputes it.
     */
    var origin: LocationPosition = getOriginLocation()
    var destination: LocationPosition = getDestinationLocation()

    constructor(json: JSONObject) : this() {
        try {
            this.json = json

            id = readable<Int>("id") ?: id
            pickupNode = PNode(readable<JSONObject>("pickup_node") ?: JSONObject())
            // A missing key yields a PPosition from an empty object, so after this constructor the
            // position is non-null and the address comparison runs.
            departurePosition = PPosition(readable<JSONObject>("departure_position") ?: JSONObject())
            dropoffNode = PNode(readable<JSONObject>("dropoff_node") ?: JSONObject())
            destinationPosition = PPosition(readable<JSONObject>("destination_position") ?: JSONObject())

            // Recomputed here because the property initializers ran before the JSON fields were
            // read.
            origin = getOriginLocation()
            destination = getDestinationLocation()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Use the node when it has the same address as the position, otherwise the position itself
    private fun getOriginLocation(): LocationPosition {
        val departure = departurePosition
        return if (departure != null) {
            if (pickupNode.position.address == departure.address)
                pickupNode
            else
                departure
        } else {
            pickupNode
        }
    }

    private fun getDestinationLocation(): LocationPosition {
        val destination = destinationPosition
        return if (destination != null) {
            if (dropoffNode.position.address == destination.address)
                dropoffNode
            else
                destination
        } else {
            dropoffNode
        }
    }

    /*
     * Parcelable
     * */
    constructor(parcel: Parcel) : this() {
        // Reads must follow the exact order used in writeToParcel: json, id, pickup node,
        // departure, dropoff node, destination, then the error map.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        // A null node leaves the default PNode in place.
        parcel.readParcelable<PNode?>(PNode::class.java.classLoader)?.let {
            pickupNode = it
        }
        departurePosition = parcel.readParcelable(PPosition::class.java.classLoader)
        parcel.readParcelable<PNode?>(PNode::class.java.classLoader)?.let {
            dropoffNode = it
        }
        destinationPosition = parcel.readParcelable(PPosition::class.java.classLoader)
        origin = getOriginLocation()
        destination = getDestinationLocation()
        // The stored count drives the loop; a count of 0 gives the empty range 1..0, so no entries
        // are read.
        for (i in 1..parcel.readInt()) errorOnReadable[
                parcel.readString() ?: continue] =
            parcel.readString() ?: continue
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(pickupNode, flags)
        parcel.writeParcelable(departurePosition, flags)
        parcel.writeParcelable(dropoffNode, flags)
        parcel.writeParcelable(destinationPosition, flags)
        parcel.writeInt(errorOnReadable.size)
        errorOnReadable.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, which this named companion
     * object supplies.
     */
    companion object CREATOR : Parcelable.Creator<PRideHistory> {
        override fun createFromParcel(parcel: Parcel): PRideHistory {
            return PRideHistory(parcel)
        }

        override fun newArray(size: Int): Array<PRideHistory?> {
            return arrayOfNulls(size)
        }
    }

    /* End Parcelable */
}
