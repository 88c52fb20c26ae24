/*
 * Builds a place record from a JSON object or from a Parcel. The record holds arrival,
 * latest-booking and departure times, the bookings to pick up and drop off, a node, and status,
 * type, seat and flag values. The JSON constructor reads fields one at a time in a fixed order and
 * stops at the first one that is missing, null or of the wrong type, so every field after it keeps
 * its default. Read errors are collected in errorOnReadable, keyed by field name. The Parcel
 * constructor reads values back in its own fixed order, and the CREATOR companion hands Android's
 * Parcelable machinery to it.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.toDate
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PPlace() : PModel {

    /**
     * Stays -1 when the JSON has no readable id, because parsing stops before any other field is
     * set.
     */
    override var id : Int = -1
    override var json : JSONObject = JSONObject()
    /**
     * Maps a JSON key to the exception text raised while reading it; only fields reached before
     * parsing stopped can appear here.
     */
    override var errorOnReadable: HashMap<String, String> = HashMap()

    /**
     * The raw timestamp text is kept next to the Date parsed from it; the latest booking and
     * departure pairs work the same way.
     */
    private var arrivalDate : String = ""
    var arrivalTime : Date = Date()
    private var latestBookingDate : String = ""
    var latestBookingTime : Date = Date()
    private var departureDate : String = ""
    var departureTime : Date = Date()
    var toPickup : List<PDriverBooking> = ArrayList()
    var toDropoff : List<PDriverBooking> = ArrayList()

    var node : PNode = PNode()
    var status : Status = Status.NOT_VISITED
    var type : Type = Type.BOOKING_STOP
    var commonAvailableSeats: Int = -1
    var isAlreadyVisited: Boolean = false
    var canLeavePlace: Boolean = false
    /**
     * Null means no access extra was read. It is set only from an extras_access object, or from
     * the Parcel, where it always becomes true or false.
     */
    var isAccess: Boolean? = null

    enum class Status(val value: String) {
        VISITED(""),
        NOT_VISITED("NOT_VISITED"),
        WAITING_FOR_CONFIRM("WAITING_FOR_CONFIRM"),
        LEAVED("LEAVED");

        /**
         * Linear search by wire value; any string that matches no constant yields NOT_VISITED
         * rather than an error. The receiver is not used, so callers can invoke it on any existing
         * value.
         */
        fun fromJson(json: String): Status {
            for (status in values()) {
                if (status.value == json) return status
            }

            return NOT_VISITED
        }
    }

    enum class Type(val value: String) {
        PARKING("PARKING"),
        BOOKING_STOP("BOOKING_STOP");

        /**
         * Same lookup as Status.fromJson, falling back to BOOKING_STOP for any unmatched string.
         */
        fun fromJson(json: String): Type {
            for (type in values()) {
                if (type.value == json) return type
            }

            return BOOKING_STOP
        }
    }

    /**
     * Each step returns early on a null or unreadable value, leaving all later fields at their
     * defaults. For example, if departure_time is null, id and the first two times are set, but
     * both lists stay empty, status stays NOT_VISITED, type stays BOOKING_STOP and
     * commonAvailableSeats stays -1.
     */
    constructor(_json: JSONObject): this() {
        try {
            json = _json

            var ida: Int? = null
            // isNull also treats an absent key as null, so a missing id returns early without
            // recording an error; a non-numeric id records the exception instead.
            try { if (!json.isNull("id")) { ida = json.getInt("id") } } catch(e : JSONException) { errorOnReadable.put("id", e.toString()) }
            if (ida == null) return
            id = ida

            var pArrivalDate: String? = null
            try { if (!json.isNull("arrival_time")) { pArrivalDate = json.getString("arrival_time") } } catch(e : JSONException) { errorOnReadable.put("arrival_time", e.toString()) }
            if (pArrivalDate == null) return
            arrivalDate = pArrivalDate
            arrivalTime = pArrivalDate.toDate()

            var pLatestBookingDate: String? = null
            try { if (!json.isNull("latest_booking_time")) { pLatestBookingDate = json.getString("latest_booking_time") } } catch(e : JSONException) { errorOnReadable.put("latest_booking_time", e.toString()) }
            if (pLatestBookingDate == null) return
            latestBookingDate = pLatestBookingDate
            latestBookingTime = pLatestBookingDate.toDate()

            var pDepartureDate: String? = null
            try { if (!json.isNull("departure_time")) { pDepartureDate = json.getString("departure_time") } } catch(e : JSONException) { errorOnReadable.put("departure_time", e.toString()) }
            if (pDepartureDate == null) return
            departureDate = pDepartureDate
            departureTime = pDepartureDate.toDate()


            // Declared outside the try so the catch can reset it; both the null path and the error
            // path end at the check below.
            var toPickupArray: JSONArray?
            try {
                toPickupArray = null
                if (!json.isNull("to_pickup")) {
                    toPickupArray = json.getJSONArray("to_pickup")
                }
            } catch (e: JSONException) {
                errorOnReadable.put("to_pickup", e.toString())
                toPickupArray = null
            }
            if (toPickupArray == null) return
            toPickup = formatList(toPickupArray)


            var toDropoffArray: JSONArray?
            try {
                toDropoffArray = null
                if (!json.isNull("to_dropoff")) {
                    toDropoffArray = json.getJSONArray("to_dropoff")
                }
            } catch (e: JSONException) {
                errorOnReadable.put("to_dropoff", e.toString())
                toDropoffArray = null
            }
            if (toDropoffArray == null) return
            toDropoff = formatList(toDropoffArray)


            var pNode: JSONObject?
            try {
                pNode = null
                if (!json.isNull("node")) {
                    pNode = json.getJSONObject("node")
                }
            } catch (e: JSONException) {
                errorOnReadable.put("node", e.toString())
                pNode = null
            }
            if (pNode == null) return
            node = PNode(pNode)


            var pIsAlreadyVisited: Boolean?
            try {
                pIsAlreadyVisited = null
                if (!json.isNull("is_already_visited")) {
                    pIsAlreadyVisited = json.getBoolean("is_already_visited")
                }
            } catch (e: JSONException) {
                errorOnReadable.put("is_already_visited", e.toString())
                pIsAlreadyVisited = null
            }
            if (pIsAlreadyVisited == null) return
            isAlreadyVisited = pIsAlreadyVisited


            var pCanLeavePlace: Boolean?
            try {
                pCanLeavePlace = null
                if (!json.isNull("can_leave_place")) {
                    pCanLeavePlace = json.getBoolean("can_leave_place")
                }
            } catch (e: JSONException) {
                errorOnReadable.put("can_leave_place", e.toString())
                pCanLeavePlace = null
            }
            if (pCanLeavePlace == null) return
            canLeavePlace = pCanLeavePlace


            var pAccess: JSONObject?
            try {
                pAccess = null
                if (!json.isNull("extras_access")) {
                    pAccess = json.getJSONObject("extras_access")
                }
            } catch (e: JSONException) {
                errorOnReadable.put("extras_access", e.toString())
                pAccess = null
            }
            // An absent or unreadable extras_access gives null here and ends parsing, so status,
            // type and seats keep their defaults.
            val pIsAccess = checkAccessExtra(pAccess)
            if (pIsAccess == null) return
            isAccess = pIsAccess


            var pStatus: String?
            try {
                pStatus = null
                if (!json.isNull("status")) {
                    pStatus = json.getString("status")
                }
            } catch (e: JSONException) {
                errorOnReadable.put("status", e.toString())
                pStatus = null
            }
            if (pStatus == null) return
            // status.fromJson is called on the default value only to reach the lookup; the
            // receiver does not change the result.
            status = status.fromJson(pStatus)


            var pType: String?
            try {
                pType = null
                if (!json.isNull("type")) {
                    pType = json.getString("type")
                }
            } catch (e: JSONException) {
                errorOnReadable.put("type", e.toString())
                pType = null
            }
            if (pType == null) return
            type = type.fromJson(pType)


            var pCommonAvailableSeats: Int?
            try {
                pCommonAvailableSeats = null
                if (!json.isNull("common_available_seats")) {
                    pCommonAvailableSeats = json.getInt("common_available_seats")
                }
            } catch (e: JSONException) {
                errorOnReadable.put("common_available_seats", e.toString())
                pCommonAvailableSeats = null
            }
            if (pCommonAvailableSeats == null) return
            commonAvailableSeats = pCommonAvailableSeats


        } catch (e : JSONException) { e.printStackTrace() }
    }

    /**
     * Delegates to PAccess and returns its isAccess value, or null when there is no extras object,
     * which the caller treats as a stop signal.
     */
    private fun checkAccessExtra(extraAccess: JSONObject?): Boolean? {
        return if (extraAccess != null) PAccess(extraAccess).isAccess else null
    }

    /**
     * Converts each element, in index order, into a PDriverBooking. Every element is cast to
     * JSONObject, so the array is expected to hold only objects; an empty array gives an empty
     * list.
     */
    private fun formatList(jsonArray: JSONArray): ArrayList<PDriverBooking> {
        val pList = ArrayList<PDriverBooking>()
        for (x in 0 until jsonArray.length()) {
            val element = jsonArray.get(x) as JSONObject
            val obj = PDriverBooking(element)
            pList.add(obj)
        }

        return pList
    }

    // Parcelable

    constructor(parcel: Parcel) : this() {

        // The Parcel is read strictly in sequence, so each read depends on the position left by
        // the one before it; reordering any line shifts every later value.
        json = JSONObject(parcel.readString())

        id = parcel.readInt()

        parcel.readString()?.let { arrivalDate = it }
        // The readSerializable result is cast straight to Date, so this slot is expected to hold a
        // non-null Date.
        arrivalTime = parcel.readSerializable() as Date
        parcel.readString()?.let { latestBookingDate = it }
        latestBookingTime = parcel.readSerializable() as Date
        parcel.readString()?.let { departureDate = it }
        departureTime = parcel.readSerializable() as Date
        // A null array leaves the default empty list in place.
        parcel.createTypedArray(PDriverBooking.CREATOR)?.let {
            toPickup = it.toList()
        }
        parcel.createTypedArray(PDriverBooking.CREATOR)?.let {
            toDropoff = it.toList()
        }
        parcel.readParcelable<PNode>(PNode::class.java.classLoader)?.let { node = it }

        isAlreadyVisited = parcel.readByte() != 0.toByte()
        canLeavePlace = parcel.readByte() != 0.toByte()
        // Any nonzero byte reads as true, so after this constructor isAccess is never null.
        isAccess = parcel.readByte() != 0.toByte()

        // A null string keeps the default, and unknown strings fall back through fromJson.
        parcel.readString()?.let { status = status.fromJson(it) }
        parcel.readString()?.let { type = type.fromJson(it) }
        commonAvailableSeats = parcel.readInt()


        // The error map is stored as a count followed by key and message strings; an entry is
        // added only when both the key and its message are non-null.
        val pCount = parcel.readInt()
        for (x in 0 until pCount) {
            val key = parcel.readString()
            if (key != null) {
                val message = parcel.readString()
                if (message != null) {
                    errorOnReadable.put(key, message)
                }
            }
        }

    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) { }

    /**
     * Android looks up this companion by the CREATOR name to rebuild instances; newArray returns a
     * null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<PPlace> {
        override fun createFromParcel(parcel: Parcel) = PPlace(parcel)

        override fun newArray(size: Int): Array<PPlace?> = arrayOfNulls(size)
    }
}
