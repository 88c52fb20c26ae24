/*
 * Models a driver's booking that can be built from a JSON object or restored from an Android
 * Parcel, and written back to a Parcel. The JSON constructor fills the fields in a fixed nested
 * order and collects read problems in errorOnReadable. The parcel constructor must read values in
 * exactly the order writeToParcel writes them: JSON text, id, customer, passenger status, seats,
 * two flag bytes, pickup node, booking status, booking type, then the error map. CREATOR lets
 * Android rebuild instances from a parcel.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.StringRepresentable
import io.ralbetia.models.frontend.getValue
import io.ralbetia.models.frontend.readBoolean
import io.ralbetia.models.frontend.readEnum
import io.ralbetia.models.frontend.readInteger
import io.ralbetia.models.frontend.readJSONObject
import org.json.JSONException
import org.json.JSONObject

class PDriverBooking: PModel {
    constructor(): super()

    constructor(parcel: Parcel): this() {
        // The raw JSON text comes first in the parcel, so it is read back first.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()

        (parcel.readParcelable<PCustomer>(PCustomer::class.java.classLoader))?.let{
            customer = it
        }

        (parcel.readString())?.let{
            // Passenger status is written as its stringValue, so it is matched through getValue
            // rather than through valueOf.
            val values = PassengerStatus.values() as Array<StringRepresentable>
            passengerStatus = values.getValue(it) as PassengerStatus
        }

        requestedSeats = parcel.readInt()
        //booleans are stored as a byte, 1 for true and 0 for false
        isFreshCustomer = parcel.readByte() != 0.toByte()
        hasPaid = parcel.readByte() != 0.toByte()

        pickupNode = (parcel.readParcelable(PNode::class.java.classLoader))

        (parcel.readString())?.let{
            val values = BookingStatus.values() as Array<StringRepresentable>
            bookingStatus = values.getValue(it) as BookingStatus
        }

        (parcel.readString())?.let{
            // Booking type is written by its enum name, so valueOf can restore it directly.
            bookingType = BookingType.valueOf(it)
        }

        // The error map is written as a count followed by a key string and a value string for each
        // entry, mirroring the loop in writeToParcel.
        val errorCount = parcel.readInt()
        for (i in 0 until errorCount) {
            parcel.readString()?.let{ key ->
                parcel.readString()?.let{ value ->
                    errorOnReadable[key] = value
                }
            }
        }
    }

    override var json: JSONObject = JSONObject()

    /**
     * Stays -1 when the JSON has no readable "id".
     */
    override var id: Int = -1

    var customer: PCustomer = PCustomer()

    var passengerStatus: PassengerStatus = PassengerStatus.INITIAL

    /**
     * Stays -1 unless the nested JSON read reaches "requested_seats".
     */
    var requestedSeats: Int = -1

    var bookingStatus: BookingStatus = BookingStatus.INITIAL

    var bookingType: BookingType = BookingType.PICKUP

    var isFreshCustomer: Boolean = false

    var hasPaid: Boolean = false

    var pickupNode: PNode? = null

    override var errorOnReadable: HashMap<String, String> = HashMap()

    constructor(json: JSONObject): this() {
        this.json = json
        try{
            //each field is only read when the previous one was present
            json.readInteger("id", errorOnReadable)?.let {
                id = it
                json.readJSONObject("customer", errorOnReadable)?.let { customer = PCustomer(it) }
                json.readEnum(PassengerStatus.values(), "passenger_status", errorOnReadable)?.let {
                    passengerStatus = it
                    json.readInteger("requested_seats", errorOnReadable)?.let {
                        requestedSeats = it
                        json.readBoolean("is_fresh_customer", errorOnReadable)?.let {
                            isFreshCustomer = it

                            json.readBoolean("has_paid", errorOnReadable)?.let{
                                hasPaid = it
                                json.readJSONObject("pickup_node", errorOnReadable)?.let{
                                    pickupNode = PNode(it)
                                    json.readEnum(BookingStatus.values(), "status", errorOnReadable)?.let {
                                        bookingStatus = it
                                        json.readEnum(BookingType.values(), "place_type", errorOnReadable)?.let {
                                            bookingType = it
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch(e: JSONException) {
            // Fields assigned before the exception keep their values; the rest keep their
            // defaults.
            e.printStackTrace()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(customer, flags)
        parcel.writeString(passengerStatus.stringValue)
        parcel.writeInt(requestedSeats)
        // Each flag is stored as one byte, and the parcel constructor restores it by comparing
        // that byte with zero.
        parcel.writeByte((if(isFreshCustomer) 1 else 0).toByte())
        parcel.writeByte((if(hasPaid) 1 else 0).toByte())
        parcel.writeParcelable(pickupNode, flags)
        parcel.writeString(bookingStatus.stringValue)
        parcel.writeString(bookingType.name)
        parcel.writeInt(errorOnReadable.size)
        for((key, error) in errorOnReadable){
            parcel.writeString(key)
            parcel.writeString(error)
        }
    }

    /**
     * Returning 0 marks the parcel as holding no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PDriverBooking> {
        override fun createFromParcel(parcel: Parcel): PDriverBooking {
            return PDriverBooking(parcel)
        }

        override fun newArray(size: Int): Array<PDriverBooking?> {
            // Android fills the array of nulls when it unparcels a list of bookings.
            return arrayOfNulls(size)
        }
    }
}
