/*
 * Carries a card's name, brand, last four digits, expiry and status flags, read from a JSON
 * object, and passes them between Android components as a Parcelable. The JSON constructor reads
 * fields in a fixed order and records read failures in errorOnReadable. writeToParcel and the
 * Parcel constructor must handle the same values in the same order: the raw JSON text, the scalar
 * fields, then the error map. CREATOR is what the platform calls to rebuild instances from a
 * Parcel.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable

import io.ralbetia.models.frontend.PModel

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class PCreditCard(): PModel {
    override var json = JSONObject()
    override var id = -1
    /**
     * Maps a JSON key to the exception text raised while reading it, and travels with the object
     * through the Parcel.
     */
    override var errorOnReadable: HashMap<String, String> = HashMap() // Not parsable fields

    var name: String = ""
    var brand: String = ""
    var lastFour: String = ""
    var expiredMonth: Int = 0
    var expiredYear: Int = 0
    var isExpired = false
    var isDefault = false

    /**
     * Pads single-digit months with a zero, so month 3 and year 2025 give "03/2025", while the
     * year is printed unchanged.
     */
    fun getExpiratedDateFormatted(): String {
        val formattedMonth =
            if (expiredMonth < 10)
                "0${expiredMonth}"
            else
                expiredMonth.toString()

        return "$formattedMonth/$expiredYear"
    }

    // Parsing stops at the first field that is missing, null or unreadable
    constructor(json: JSONObject) : this() {

        try{

            this.json = json

            // Each field has its own try so a failure is recorded under its key. A missing or null
            // key returns early and leaves every later field at its default: a null "brand" leaves
            // brand "", isDefault false and expiredMonth 0.
            try { if (!json.isNull("id"))        id = json.getInt("id") else return }                         catch (e:JSONException) { this.errorOnReadable["id"] = e.toString(); return }
            try { if (!json.isNull("last4"))     lastFour = json.getString("last4") else return }             catch (e:JSONException) { this.errorOnReadable["last4"] = e.toString(); return }
            try { if (!json.isNull("brand"))     brand = json.getString("brand") else return }                catch (e:JSONException) { this.errorOnReadable["brand"] = e.toString(); return }
            try { if (!json.isNull("default"))   isDefault = json.getBoolean("default") else return }         catch (e:JSONException) { this.errorOnReadable["default"] = e.toString(); return }
            try { if (!json.isNull("expired"))   isExpired = json.getBoolean("expired") else return }         catch (e:JSONException) { this.errorOnReadable["expired"] = e.toString(); return }
            try { if (!json.isNull("exp_month")) expiredMonth = json.getInt("exp_month") else return }        catch (e:JSONException) { this.errorOnReadable["exp_month"] = e.toString(); return }
            try { if (!json.isNull("exp_year"))  expiredYear = json.getInt("exp_year") else return }          catch (e:JSONException) { this.errorOnReadable["exp_year"] = e.toString(); return }
            // The name field comes last and has no return, so a null name just stays "".
            try { if (!json.isNull("name"))      name = json.getString("name") }                  catch (e:JSONException) { this.errorOnReadable["name"] = e.toString() }


        } catch (e: JSONException){
            e.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : this() {

        // The reads must mirror writeToParcel exactly, since a Parcel has no field names and any
        // shift misreads every later value.
        this.json = JSONObject(parcel.readString())

        id = parcel.readInt()
        expiredMonth = parcel.readInt()
        expiredYear = parcel.readInt()
        parcel.readString()?.let { lastFour = it }
        parcel.readString()?.let { brand = it }

        isDefault = parcel.readByte() != 0.toByte()
        isExpired = parcel.readByte() != 0.toByte()

        parcel.readString()?.let { name = it }

        val size = parcel.readInt()

        // Entries whose key or value comes back null are not added to the map.
        for (i in 0 until size){

            val key = parcel.readString()
            if (key != null){

                val value = parcel.readString()
                if (value != null)
                    errorOnReadable[key] = value
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(json.toString())

        parcel.writeInt(id)
        parcel.writeInt(expiredMonth )
        parcel.writeInt(expiredYear )
        parcel.writeString(lastFour )
        parcel.writeString(brand )
        parcel.writeByte((if (isDefault) 1 else 0).toByte())
        parcel.writeByte((if (isExpired) 1 else 0).toByte())
        parcel.writeString(name )

        // The count goes first so the reader knows how many key/value pairs follow.
        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable){
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    // Serialization
    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<PCreditCard> {
        override fun createFromParcel(parcel: Parcel): PCreditCard {
            return PCreditCard(parcel)
        }

        override fun newArray(size: Int): Array<PCreditCard?> {
            return arrayOfNulls(size)
        }
    }

}
