/*
 * Holds one ride booking, filled either from an API JSON object or from a Parcel, and written back
 * to a Parcel so it can pass between Android components. The JSON constructor reads each field on
 * its own, falls back to defaults, and logs per-key errors in errorOnReadable instead of failing.
 * Nested parts are built by their own JSON constructors. writeToParcel and the Parcel constructor
 * must list fields in the same order, since a Parcel carries no field names. Standard seats and
 * the rating checks are derived from the parsed fields.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.getValue
import io.ralbetia.models.frontend.toDate
import io.ralbetia.utils.getValueIfSetup
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Minutes
import org.json.JSONException
import org.json.JSONObject

class PBooking() : PModel {
    /**
     * Reads values back in exactly the order writeToParcel wrote them, so adding, removing or
     * reordering a field on one side without the other shifts every later read. Nested objects are
     * read with their own class loaders, and a null read leaves the default in place.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readString()?.let { this.json = JSONObject(it) }
        id = parcel.readInt()
        parcel.readString()?.let { this.passengerStatus = PassengerStatus.values().getValue(it) as PassengerStatus}
        requestedSeats = parcel.readInt()

        parcel.readParcelable<PExtraSeat>(PExtraSeat::class.java.classLoader)?.let { this.accessExtraSeat = it }
        parcel.readParcelable<PExtraSeat>(PExtraSeat::class.java.classLoader)?.let { this.bikeExtraSeat = it }

        parcel.readParcelable<PNode>(PNode::class.java.classLoader)?.let { this.pickupNode = it }

        parcel.readString()?.let{ this.pickupDate = it }
        this.pickupTime = parcel.readSerializable() as Date
        this.pickupWaitingTime = parcel.readInt()

        parcel.readParcelable<PNode>(PNode::class.java.classLoader)?.let { this.dropoffNode = it }

        parcel.readString()?.let{ this.dropoffDate = it }
        this.dropoffTime = parcel.readSerializable() as Date
        this.dropoffWaitingTime = parcel.readInt()

        parcel.readString()?.let { this.status = BookingStatus.values().getValue(it) as BookingStatus }

        this.userFeedback = parcel.readParcelable<PBookingFeedback>(PBookingFeedback::class.java.classLoader)

        parcel.readParcelable<PPosition>(PPosition::class.java.classLoader)?.let { this.departurePosition = it }

        parcel.readParcelable<PPosition>(PPosition::class.java.classLoader)?.let { this.destinationPosition = it }

        parcel.readParcelable<PPayment>(PPayment::class.java.classLoader)?.let { this.payment = it }

        parcel.readParcelable<PBusProfile>(PBusProfile::class.java.classLoader)?.let { this.busProfile = it }

        this.busDuration = parcel.readInt()

        // errorOnReadable is rebuilt from a count followed by key and value string pairs, matching
        // the loop at the end of writeToParcel.
        val size = parcel.readInt()
        for (i in 0..size-1) {
            // the value is only read when a key was present
            val key   = parcel.readString() ?: continue
            val value = parcel.readString() ?: continue
            errorOnReadable[key] = value
        }
    }
    /**
     * json keeps the object this booking was built from, and stays empty for a default instance.
     * errorOnReadable maps a JSON key to the text of the JSONException raised while reading it,
     * and it survives parceling.
     */
    override var json: JSONObject = JSONObject(); override var errorOnReadable: HashMap<String, String> = HashMap()
    /**
     * -1 marks that no id was read. The JSON constructor keeps it when id is null, absent or
     * unreadable.
     */
    override var id = -1

    var passengerStatus = PassengerStatus.INITIAL
    var requestedSeats: Int = -1 // total of requested seats
    var accessExtraSeat: PExtraSeat = PExtraSeat() // Seats for disabled
    var bikeExtraSeat: PExtraSeat = PExtraSeat() // Seats for bike


    var pickupNode = PNode()
    var pickupDate: String = "" // raw date string from the API
    var pickupTime = Date()
    var pickupWaitingTime = -1

    /**
     * Recomputed from the three seat counts on every read. Example: with 5 requested and
     * getValueIfSetup giving 1 for access and 1 for bike, the result is 3.
     */
    var standardSeat : Int = -1
        get() = (requestedSeats - accessExtraSeat.requestedAccessSeats.getValueIfSetup() -
            bikeExtraSeat.requestedAccessSeats.getValueIfSetup()) // Seats total - Access seats - Bike seats

    var dropoffNode = PNode()
    var dropoffDate: String = "" // raw date string from the API
    var dropoffTime = Date()
    var dropoffWaitingTime = -1

    var status = BookingStatus.INITIAL
    var userFeedback: PBookingFeedback? = PBookingFeedback()
    var departurePosition: PPosition = PPosition()
    var destinationPosition: PPosition = PPosition()
    var payment: PPayment = PPayment()

    var busProfile: PBusProfile = PBusProfile()
    var busDuration = -1 // in minutes

    /**
     * The driver rating is checked first, then the service rating, each only when its flag is on.
     * Example: flags (true, false) with driverRating 4 give true, while flags (false, true) with
     * serviceRating -1 give false even if the driver was rated.
     */
    fun isRated(isDriverRatingEnabled: Boolean, isServiceRatingEnabled: Boolean): Boolean {
        return if (isDriverRatingEnabled && isDriverRated()) {
            true
        } else if (isServiceRatingEnabled && isRideRated()) {
            true
        } else false
    }

    /**
     * A rating of -1 means not rated. A null userFeedback makes this check and the three below
     * return false.
     */
    fun isDriverRated(): Boolean { return userFeedback?.let { it.driverRating != -1 } ?: false }
    fun isRideRated(): Boolean { return userFeedback?.let { it.serviceRating != -1 } ?: false }
    fun hasComment(): Boolean { return userFeedback?.let { it.comment.length != 0 } ?: false }
    fun hasCancelledReason(): Boolean { return userFeedback?.let { it.cancellationReason != "" } ?: false }

    /**
     * 0 means no file descriptors are carried in the parcel.
     */
    override fun describeContents() = 0

    /**
     * Counts whole minutes between the two dates with Joda-Time, dropping any remainder, and goes
     * negative when the end precedes the start. Example: 10:00 to 10:45:50 gives 45.
     */
    private fun getDuration(startDuration: Date, endDuration: Date): Int {
        val minutes = Minutes.minutesBetween(DateTime(startDuration), DateTime(endDuration))
        return minutes.minutes
    }

    /**
     * The write order here is the read order of the Parcel constructor. Enum statuses are written
     * as their stringValue and mapped back through getValue, and dates are written as
     * Serializable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeInt(id); dest.writeString(this.passengerStatus.stringValue)
        dest.writeInt(this.requestedSeats)
        dest.writeParcelable(this.accessExtraSeat, flags)
        dest.writeParcelable(this.bikeExtraSeat, flags)

        dest.writeParcelable(this.pickupNode, flags)

        dest.writeString(this.pickupDate)
        dest.writeSerializable(this.pickupTime)
        dest.writeInt(this.pickupWaitingTime)

        dest.writeParcelable(this.dropoffNode, flags)

        dest.writeString(this.dropoffDate)
        dest.writeSerializable(this.dropoffTime)
        dest.writeInt(this.dropoffWaitingTime)

        dest.writeString(this.status.stringValue)
        dest.writeParcelable(this.userFeedback, flags)

        dest.writeParcelable(this.departurePosition, flags)
        dest.writeParcelable(this.destinationPosition, flags)

        dest.writeParcelable(this.payment, flags)

        dest.writeParcelable(this.busProfile, flags)
        dest.writeInt(this.busDuration)

        // The map is written as its size followed by each key and value, so the reader knows how
        // many pairs to take.
        dest.writeInt(errorOnReadable.size)
        for (errorEntry in errorOnReadable) {
            dest.writeString(errorEntry.key)
            dest.writeString(errorEntry.value)
        }

    }

    /**
     * Android finds this object by the name CREATOR and uses it to rebuild PBooking instances from
     * a Parcel and to allocate typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<PBooking> {
        override fun createFromParcel(parcel: Parcel): PBooking = PBooking(parcel)
        override fun newArray(size: Int): Array<PBooking?> = arrayOfNulls(size)
    }

    /**
     * Each field follows the same pattern. A null or missing key yields null, a JSONException is
     * recorded in errorOnReadable under that key and also yields null, and null falls back to the
     * current default. Nested objects fall back to being built from an empty JSONObject rather
     * than staying unset.
     */
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            id = try {
                if (json.isNull("id")) null else json.getInt("id")
            } catch (e: JSONException) {
                errorOnReadable["id"] = e.toString()
                null
            } ?: id


            // Unlike the other fields, a failed read of passenger_status is not recorded in
            // errorOnReadable. Any problem simply leads to the INITIAL string being looked up.
            passengerStatus = PassengerStatus.values().getValue(
                    (try { if (json.isNull("passenger_status")) null else json.getString("passenger_status") }
                    catch (e: JSONException) { null }) ?: PassengerStatus.INITIAL.stringValue) as PassengerStatus

            requestedSeats = try {
                if (json.isNull("requested_seats")) null else json.getInt("requested_seats")
            } catch (e: JSONException) {
                errorOnReadable["requested_seats"] = e.toString()
                null
            } ?: requestedSeats

            this.accessExtraSeat = PExtraSeat(try { if (json.isNull("extras_access")) null else json.getJSONObject("extras_access") } catch (e: JSONException) { errorOnReadable["extras_access"] = e.toString(); null} ?: JSONObject())
            this.bikeExtraSeat = PExtraSeat(try { if (json.isNull("extras_bike")) null else json.getJSONObject("extras_bike") } catch (e: JSONException) { errorOnReadable["extras_bike"] = e.toString(); null} ?: JSONObject())
            pickupNode = PNode(try { if (json.isNull("pickup_node")) null else json.getJSONObject("pickup_node") } catch (e: JSONException) { errorOnReadable["pickup_node"] = e.toString(); null } ?: JSONObject())
            // The raw pickup_time string is kept in pickupDate and then converted, so pickupTime
            // depends on this assignment running first.
            pickupDate = (try { if (json.isNull("pickup_time")) null else json.getString("pickup_time") } catch (e: JSONException) { errorOnReadable["pickup_time"] = e.toString(); null } ?: pickupDate)
            pickupTime = pickupDate.toDate()

            // The value comes from the pickup_walking_time key, and -1 stays when that key is
            // absent or unreadable.
            this.pickupWaitingTime = try { if (json.isNull("pickup_walking_time")) null else json.getInt("pickup_walking_time") } catch (e: JSONException) { errorOnReadable["pickup_walking_time"] = e.toString(); null } ?: pickupWaitingTime

            dropoffNode = PNode(try { if (json.isNull("dropoff_node")) null else json.getJSONObject("dropoff_node") } catch (e: JSONException) { errorOnReadable["dropoff_node"] = e.toString(); null } ?: JSONObject())
            dropoffDate = (try { if (json.isNull("dropoff_time")) null else json.getString("dropoff_time") } catch (e: JSONException) { errorOnReadable["dropoff_time"] = e.toString(); null } ?: dropoffDate)
            dropoffTime = dropoffDate.toDate()

            this.dropoffWaitingTime = try { if (json.isNull("dropoff_walking_time")) null else json.getInt("dropoff_walking_time") } catch (e: JSONException) { errorOnReadable["dropoff_walking_time"] = e.toString(); null } ?: dropoffWaitingTime

            // A missing or unreadable status becomes INITIAL's string before the lookup, so
            // getValue always receives a string.
            status = BookingStatus.values().getValue(
                    (try { if (json.isNull("status")) null else json.getString("status") } catch (e: JSONException) { errorOnReadable["status"] = e.toString(); null }
                            ?: BookingStatus.INITIAL.stringValue)) as BookingStatus

            userFeedback = PBookingFeedback(try { if (json.isNull("user_feedback")) null else json.getJSONObject("user_feedback") }
                    catch (e: JSONException) { errorOnReadable["user_feedback"] = e.toString(); null } ?: JSONObject())

            departurePosition = PPosition(try { if (json.isNull("departure_position")) null else json.getJSONObject("departure_position") } catch (e: JSONException) { errorOnReadable["departure_position"] = e.toString(); null } ?: JSONObject())
            destinationPosition = PPosition(try { if (json.isNull("destination_position")) null else json.getJSONObject("destination_position") } catch (e: JSONException) { errorOnReadable["destination_position"] = e.toString(); null } ?: JSONObject())

            payment = PPayment(try { if (json.isNull("payment")) null else json.getJSONObject("payment") } catch (e: JSONException) { errorOnReadable["payment"] = e.toString(); null} ?: JSONObject())

            this.busProfile = PBusProfile(try { if (json.isNull("bus_profile")) null else json.getJSONObject("bus_profile") } catch (e: JSONException) { errorOnReadable["bus_profile"] = e.toString(); null} ?: JSONObject())

            // Computed last because it needs both converted times, and it is not read from the
            // JSON. Example: a pickup at 08:10 and a dropoff at 08:55 give 45.
            busDuration = getDuration(this.pickupTime, this.dropoffTime)
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
        }

    }

}
