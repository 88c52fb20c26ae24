/*
 * PDriver models a driver as a user read from a JSONObject and passed between Android components
 * through a Parcel. The JSON constructor copies id, names, email and phone field by field, stops
 * at the first missing, null or unreadable key, and records any parse exception in
 * errorOnReadable. writeToParcel and the Parcel constructor are a pair that must keep the same
 * field order, and the CREATOR companion rebuilds instances from that stream.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.PUser
import org.json.JSONException
import org.json.JSONObject

/**
 * ### Model describes a driver
 *
 */
class PDriver: PUser, PModel {

    override var json: JSONObject = JSONObject()
    /**
     * Set only by callers or by unparceling; the JSON constructor never reads a token.
     */
    override var token: String? = null
    /**
     * -1 stays when no id was read.
     */
    override var id: Int = -1
    override var firstName: String = ""
    override var lastName: String = ""
    override var email: String = ""
    override var phoneNumber: String = ""
    /**
     * Maps a JSON key such as "email" to the text of the JSONException raised while reading it; it
     * survives parceling.
     */
    override var errorOnReadable: HashMap<String, String> = HashMap()

//**************************************************************************************************

    /**
     * Initializes an empty model
     */
    constructor() {

    }

    /**
     * Initializes the model with a JSONObject
     *
     * @param: json -> the JSON from which we will get the data of the driver
     */
    constructor(json: JSONObject): this() {
        // Keys are read in order, and a null, absent or unreadable value makes run { return }
        // leave the constructor, so later fields keep their defaults: a null "email" leaves email
        // and phoneNumber as "" while id and the names are set.
        try {
            // The raw object is stored first, so json holds the full input even when parsing stops
            // early.
            this.json = json

            (try {if(!this.json.isNull("id")) json.getInt("id") else null} catch (ex: JSONException){errorOnReadable["id"] = ex.toString(); null })?.let {id = it }?:run { return }
            (try {if(!this.json.isNull("first_name")) json.getString("first_name") else null} catch (ex: JSONException){errorOnReadable["first_name"] = ex.toString(); null })?.let {firstName = it }?:run { return }
            (try {if(!this.json.isNull("last_name")) json.getString("last_name") else null} catch (ex: JSONException){errorOnReadable["last_name"] = ex.toString(); null })?.let {lastName = it }?:run { return }
            (try {if(!this.json.isNull("email")) json.getString("email") else null} catch (ex: JSONException){errorOnReadable["email"] = ex.toString(); null })?.let {email = it }?:run { return }
            (try {if(!this.json.isNull("phone_number")) json.getString("phone_number") else null} catch (ex: JSONException){errorOnReadable["phone_number"] = ex.toString(); null })?.let {phoneNumber = it }?:run { return }

        }
        catch (e: JSONException){
            e.printStackTrace()
        }
    }

    //**************************************************************************************************

    /**
     * Parcelable stuff with the Model
     *
     */
    constructor(parcel: Parcel): this(){
        // The cast relies on writeToParcel always writing json.toString(), which is never null.
        json = JSONObject(parcel.readString() as String)
        token = parcel.readString()
        id = parcel.readInt()
        parcel.readString()?.let { firstName = it }
        parcel.readString()?.let { lastName = it }
        parcel.readString()?.let { email = it }
        parcel.readString()?.let { phoneNumber = it }

        // Parsing errors are stored as a count followed by key/value pairs
        val errorCount = parcel.readInt()
        // Reads as many key/value pairs as the count written ahead of them.
        for (i in 0 until errorCount) {
            parcel.readString()?.let { key ->
                parcel.readString()?.let { value -> errorOnReadable[key] = value }
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(token)
        parcel.writeInt(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeString(phoneNumber)

        // The count goes first so the reader knows how many pairs follow.
        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    /**
     * 0 means no file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild parcelled objects, and naming the
     * companion CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<PDriver> {
        override fun createFromParcel(parcel: Parcel): PDriver {
            return PDriver(parcel)
        }

        override fun newArray(size: Int): Array<PDriver?> {
            return arrayOfNulls(size)
        }
    }

    //**************************************************************************************************

}
