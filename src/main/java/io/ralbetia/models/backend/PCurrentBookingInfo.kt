/*
 * Holds a passenger's current booking and builds it either from a server JSON object or from an
 * Android Parcel. The JSON constructor reads each key in its own try block and stores any
 * JSONException text in errorOnReadable under that key. A field keeps its default when its key is
 * missing, null or unreadable. Pickup and dropoff strings are turned into Dates with toDate, and
 * busDuration is then derived from those two Dates in whole minutes. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, ending with the error map written as a
 * count followed by key/value pairs.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.getValue
import io.ralbetia.models.frontend.toDate
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Minutes
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PCurrentBookingInfo : PModel {

    /**
     * Maps a JSON key to the exception text raised while reading it, and is carried across
     * parcelling.
     */
    override var errorOnReadable: HashMap<String, String> = HashMap()
    /**
     * Stays -1 when the JSON has no readable id.
     */
    override var id: Int = -1
    override var json: JSONObject = JSONObject()
    var passengerStatus: PassengerStatus  = PassengerStatus.INITIAL
    var accessExtraSeat = PExtraSeat()
    var initialPickupTime = ""
    /**
     * This and the other Int fields set to -1 keep that value when their key is absent or
     * unreadable.
     */
    var pickupWaitingTime = -1
    var pickupWalkingTime = -1
    var dropoffWalkingTime = -1
    /**
     * Both default Dates are taken when the object is created, so with neither time supplied
     * busDuration comes out as 0.
     */
    var pickupTime = Date()
    var pickupNode = PNode()
    var dropoffNode = PNode()
    var dropoffTime = Date()
    var dropoffRemainingTime = -1
    var departurePosition = PPosition()
    var destinationPosition = PPosition()
    var refreshFrequency = -1
    var message = ""
    var busDuration = -1

    var initialPickupDate: Date? = null
    var referencePickupDate: Date? = null

    /**
     * The raw strings are kept beside the Dates parsed from them, and both are parcelled.
     */
    var referencePickupTime: String? = null
    var pickupDate: String? = null
    var dropoffDate: String? = null
    /**
     * Null both when trip_map is absent and when it is an empty array.
     */
    var tripMap: ArrayList<PNode>? = null
    var busProfile: PBusProfile? = null
    var driverLocation: PDriverLocation? = null

  constructor( ) {
  }

  /**
   * The outer catch prints any JSONException that escapes the per-field blocks, and fields
   * assigned before it keep their values.
   */
  constructor(json: JSONObject) : this() {
    try {
      this.json = json

      // isNull is true for a missing key or a JSON null and gives null; a value of the wrong type
      // throws, which is logged, and the elvis then falls back to the current default.
      id = try {
        if(!json.isNull("id"))
          json.getInt("id")
        else null
      } catch (e: JSONException) {
        errorOnReadable["id"] = e.toString()
        null
      }?:id

      // A missing or unreadable status is passed to getValue as an empty string.
      passengerStatus = PassengerStatus.values().getValue(try {
        if(!json.isNull("passenger_status"))
          json.getString("passenger_status")
        else null
      } catch (e: JSONException) {
        errorOnReadable["passenger_status"] = e.toString()
        null
      }?:"")
      accessExtraSeat = PExtraSeat(try {
        if(!json.isNull("extras_access"))
          json.getJSONObject("extras_access")
        else null
      } catch (e: JSONException) {
        errorOnReadable["extras_access"] = e.toString()
        null
      }?: JSONObject())
      initialPickupTime = try {
        if(!json.isNull("initial_pickup_time"))
          json.getString("initial_pickup_time")
        else null
      } catch (e: JSONException) {
        errorOnReadable["initial_pickup_time"] = e.toString()
        null
      }?:initialPickupTime
      initialPickupDate = initialPickupTime.toDate()
      referencePickupTime = try {
        if(!json.isNull("reference_pickup_time"))
          json.getString("reference_pickup_time")
        else null
      } catch (e: JSONException) {
        errorOnReadable["reference_pickup_time"] = e.toString()
        null
      }
      // The safe call leaves referencePickupDate null whenever there is no reference time.
      referencePickupDate = referencePickupTime?.toDate()
      pickupWaitingTime = try {
        if(!json.isNull("pickup_waiting_time"))

          json.getInt("pickup_waiting_time")
        else null
      } catch (e: JSONException) {
        errorOnReadable["pickup_waiting_time"] = e.toString()
        null
      }?:pickupWaitingTime
      pickupWalkingTime = try {
        if(!json.isNull("pickup_walking_time"))
          json.getInt("pickup_walking_time")
        else null
      } catch (e: JSONException) {
        errorOnReadable["pickup_walking_time"] = e.toString()
        null
      }?:pickupWalkingTime
      dropoffWalkingTime = try {
        if(!json.isNull("dropoff_walking_time"))
          json.getInt("dropoff_walking_time")
        else null
      } catch (e: JSONException) {
        errorOnReadable["dropoff_walking_time"] = e.toString()
        null
      }?:dropoffWalkingTime
      // Unlike most keys, a failure on pickup_time or dropoff_time is not recorded in
      // errorOnReadable.
      pickupDate = try {
        if(!json.isNull("pickup_time"))
          json.getString("pickup_time")
        else null
      } catch (e: JSONException) { null }
      // Keeps the creation-time default when the string is absent or toDate yields null.
      pickupTime = pickupDate?.toDate()?:pickupTime
      pickupNode = PNode(try {
        if(!json.isNull("pickup_node"))
          json.getJSONObject("pickup_node")
        else null
      } catch (e: JSONException) {
        errorOnReadable["pickup_node"] = e.toString()
        null
      }?: JSONObject())
      dropoffDate = try {
        if(!json.isNull("dropoff_time"))
          json.getString("dropoff_time")
        else null
      } catch (e: JSONException) { null }
      dropoffTime = dropoffDate?.toDate()?:dropoffTime
      dropoffNode = PNode(try {
        if(!json.isNull("dropoff_node"))
          json.getJSONObject("dropoff_node")
        else null
      } catch (e: JSONException) {
        errorOnReadable["dropoff_node"] = e.toString()
        null
      }?: JSONObject())
      dropoffRemainingTime = try {
        if(!json.isNull("dropoff_remaining_time"))
          json.getInt("dropoff_remaining_time")
        else null
      } catch (e: JSONException) {
        errorOnReadable["dropoff_remaining_time"] = e.toString()
        null
      }?:dropoffRemainingTime
      departurePosition = PPosition(try {
        if(!json.isNull("departure_position"))
          json.getJSONObject("departure_position")

        else null
      } catch (e: JSONException) {
        errorOnReadable["departure_position"] = e.toString()
        null
      }?:JSONObject())
      destinationPosition = PPosition(try {
        if(!json.isNull("destination_position"))
          json.getJSONObject("destination_position")

        else null
      } catch (e: JSONException) {
        errorOnReadable["destination_position"] = e.toString()
        null
      }?:JSONObject())
      refreshFrequency = try{
        if(!json.isNull("refresh_frequency"))
          json.getInt("refresh_frequency")

        else null
      } catch(e: JSONException) {
        errorOnReadable["refresh_frequency"] = e.toString()
        null
      }?:refreshFrequency
      // Must run after pickupTime and dropoffTime are set. For example, a pickup at 10:00 and a
      // dropoff at 10:45 give 45, and a dropoff before the pickup gives a negative value.
      busDuration = getDuration(pickupTime,dropoffTime)
      message = try {
        if(!json.isNull("user_message"))
          json.getString("user_message")

        else null
      } catch (e: JSONException) {
        errorOnReadable["user_message"] = e.toString()
        null
      }?:message
      // Unlike the other nested objects, this passes null on to PBusProfile instead of an empty
      // JSONObject.
      busProfile = PBusProfile(try {
        if(!json.isNull("bus_profile"))
          json.getJSONObject("bus_profile")

        else null
      } catch (e: JSONException) {
        errorOnReadable["bus_profile"] = e.toString()
        null
      })
      tripMap = try {
        if(!json.isNull("trip_map"))
          json.getJSONArray("trip_map")

        else null
      } catch (e: JSONException) {
        errorOnReadable["trip_map"] = e.toString()
        null
      }?.let { getTripMap(it) }
      driverLocation = try {
        if(!json.isNull("driver_location"))
          json.getJSONObject("driver_location")

        else null
      } catch (e: JSONException) {
        errorOnReadable["driver_location"] = e.toString()
        null
      }?.let { PDriverLocation(it) }

    }catch(e: JSONException){
      e.printStackTrace()
    }
  }

  /**
   * minutesBetween counts whole minutes only, so a span from 10:00:00 to 10:44:59 gives 44.
   */
  private fun getDuration(startDuration:Date, endDuration: Date) : Int {
    val startTime = DateTime(startDuration)
    val endTime = DateTime(endDuration)
    val minutes = Minutes.minutesBetween(startTime,endTime)
    return minutes.minutes
  }

  /**
   * Each element is cast to JSONObject, and a non-object element raises ClassCastException, which
   * the constructor's JSONException handlers do not catch.
   */
  private fun getTripMap(tripArray: JSONArray): ArrayList<PNode>? {
    val tripMap = ArrayList<PNode>()
    (0 until tripArray.length()).mapTo(tripMap) { PNode(tripArray.get(it) as JSONObject) }
    // An empty array maps to null, so a present but empty trip_map cannot be told apart from a
    // missing one.
    return if(!tripMap.isEmpty()) tripMap
    else null
  }

  /**
   * Reads values in the exact order writeToParcel writes them, and any change to one must be
   * mirrored in the other.
   */
  constructor(parcel: Parcel) : this() {

    parcel.readString()?.let { json = JSONObject(it) }
    // accessExtraSeat is not parcelled, so it is rebuilt from the json string read first.
    accessExtraSeat = PExtraSeat(json.optJSONObject("extras_access") ?: JSONObject())

    id = parcel.readInt()

    parcel.readString()?.let{ passengerStatus = PassengerStatus.values().getValue(it) }

    parcel.readString()?.let { initialPickupTime = it }
    // writeToParcel writes initialPickupDate even when toDate() returned null, so it is read as
    // nullable, like referencePickupDate below.
    initialPickupDate = parcel.readSerializable() as Date?
    referencePickupTime = parcel.readString()
    referencePickupDate = parcel.readSerializable() as Date?
    pickupWaitingTime = parcel.readInt()
    pickupWalkingTime = parcel.readInt()
    dropoffWalkingTime = parcel.readInt()
    pickupDate = parcel.readString()
    // The cast is non-null because writeToParcel always writes the non-null pickupTime, and the
    // same holds for dropoffTime.
    pickupTime = parcel.readSerializable() as Date
    parcel.readParcelable<PNode>(PNode::class.java.classLoader)?.let { pickupNode = it }
    dropoffDate = parcel.readString()
    dropoffTime = parcel.readSerializable() as Date
    parcel.readParcelable<PNode>(PNode::class.java.classLoader)?.let { dropoffNode = it }
    dropoffRemainingTime = parcel.readInt()
    parcel.readParcelable<PPosition>(PPosition::class.java.classLoader)?.let { departurePosition = it }
    parcel.readParcelable<PPosition>(PPosition::class.java.classLoader)?.let{ destinationPosition = it }
    refreshFrequency = parcel.readInt()
    // Gives null when writeTypedList was handed a null list, which preserves a missing tripMap.
    tripMap = parcel.createTypedArrayList(PNode)
    parcel.readString()?.let { message = it }
    busDuration = parcel.readInt()
    parcel.readParcelable<PDriverLocation>(PDriverLocation::class.java.classLoader)?.let { driverLocation = it }

    // driverLocation and then busProfile are read last among the objects, matching the write
    // order.
    busProfile = parcel.readParcelable<PBusProfile>(PBusProfile::class.java.classLoader)

    (0 until parcel.readInt()).forEach {
      parcel.readString()?.let {
        key -> parcel.readString()?.let { value -> errorOnReadable[key] = value}
      }
    }
  }


  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The JSON goes first so the reading constructor can rebuild accessExtraSeat from it.
    parcel.writeString(json.toString())
    parcel.writeInt(id)
    // Written as its string value and turned back into the enum through getValue when read.
    parcel.writeString(passengerStatus.stringValue)
    parcel.writeString(initialPickupTime)
    parcel.writeSerializable(initialPickupDate)
    parcel.writeString(referencePickupTime)
    parcel.writeSerializable(referencePickupDate)
    parcel.writeInt(pickupWaitingTime)
    parcel.writeInt(pickupWalkingTime)
    parcel.writeInt(dropoffWalkingTime)
    parcel.writeString(pickupDate)
    parcel.writeSerializable(pickupTime)
    parcel.writeParcelable(pickupNode, flags)
    parcel.writeString(dropoffDate)
    parcel.writeSerializable(dropoffTime)
    parcel.writeParcelable(dropoffNode, flags)
    parcel.writeInt(dropoffRemainingTime)
    parcel.writeParcelable(departurePosition, flags)
    parcel.writeParcelable(destinationPosition, flags)
    parcel.writeInt(refreshFrequency)
    parcel.writeTypedList(tripMap)
    parcel.writeString(message)
    parcel.writeInt(busDuration)
    parcel.writeParcelable(driverLocation, flags)
    parcel.writeParcelable(busProfile, flags)
    parcel.writeInt(errorOnReadable.size)
    // map is used only for its side effect of writing each key followed by its value.
    errorOnReadable.map {
      parcel.writeString(it.key)
      parcel.writeString(it.value)
    }
  }

  override fun describeContents(): Int = 0

  /**
   * The Android Parcelable framework looks up CREATOR to rebuild instances through the Parcel
   * constructor.
   */
  companion object CREATOR : Parcelable.Creator<PCurrentBookingInfo> {
    override fun createFromParcel(parcel: Parcel): PCurrentBookingInfo {
      return PCurrentBookingInfo(parcel)
    }

    override fun newArray(size: Int): Array<PCurrentBookingInfo?> {
      return arrayOfNulls(size)
    }
  }
}
