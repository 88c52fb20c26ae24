/*
 * Models a bus profile (brand, color, model, plate) with a nested driver record, built from a JSON
 * object or restored from an Android Parcel. The JSON constructors keep the source object in json
 * and read each field through the imported readString helper, keeping the empty default when it
 * returns null. Each class writes parcel fields in a fixed order that its Parcel constructor reads
 * back in the same order, so the two must change together. Read errors in errorOnReadable travel
 * in the parcel as a count followed by key/value pairs.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.readString
import org.json.JSONException
import org.json.JSONObject

class PBusProfile() : PModel, Parcelable {

    var brand = ""
    var color = ""
    var model = ""
    var plate = ""
    var driverInfo = PDriverInfo()


    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()
    override var id: Int = -1

    @Throws(JSONException::class)
    constructor(json: JSONObject?) : this() { json?.let {
        try {
            this.json = json
            brand = readString("brand") ?: brand
            color = readString("color") ?: color
            model = readString("model") ?: model
            plate = readString("plate") ?: plate
            // A missing or unreadable driver falls back to an empty object; read errors are recorded
            val driverJson = try {
                // isNull is true for a missing key or an explicit JSON null, which gives an empty
                // driver without recording an error; a non-object value such as a string makes
                // getJSONObject throw instead.
                if (this.json.isNull("driver")) null else json.getJSONObject("driver")
            } catch (e: JSONException) {
                errorOnReadable["driver"] = e.toString()
                null
            } ?: JSONObject()
            driverInfo = PDriverInfo(driverJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    } }

    constructor(parcel: Parcel) : this() {
        // A null string leaves json as the empty default object.
        parcel.readString()?.let { json = JSONObject(it) }
        brand = parcel.readString() ?: brand
        color = parcel.readString() ?: color
        model = parcel.readString() ?: model
        plate = parcel.readString() ?: plate
        // The driver is read after the four strings because writeToParcel writes it there.
        driverInfo = parcel.readParcelable(PDriverInfo::class.java.classLoader) ?: driverInfo
        val errorSize = parcel.readInt()
        // A pair whose key or value reads as null is skipped, so the map can end up with fewer
        // than errorSize entries.
        for (i in 0 until errorSize step 1) {
            val key = parcel.readString() ?: continue
            val value = parcel.readString() ?: continue
            errorOnReadable[key] = value
        }
    }

    /**
     * Write order: JSON text, brand, color, model, plate, driver, error count, then each key and
     * value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(brand)
        parcel.writeString(color)
        parcel.writeString(model)
        parcel.writeString(plate)
        parcel.writeParcelable(driverInfo, flags)
        parcel.writeInt(errorOnReadable.size)
        for ((key,value) in errorOnReadable.entries) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PBusProfile> {
        override fun createFromParcel(parcel: Parcel): PBusProfile = PBusProfile(parcel)
        override fun newArray(size: Int): Array<PBusProfile?> = arrayOfNulls(size)
    }


    class PDriverInfo() : PModel, Parcelable {
        override var json: JSONObject = JSONObject()
        override var errorOnReadable: HashMap<String, String> = HashMap()

        var firstName :String =""
        var phoneNumber :String =""


        override var id: Int = -1


        /**
         * Missing or unreadable keys keep the empty-string defaults.
         */
        constructor(json: JSONObject) : this() {
            this.json = json
            this.firstName = readString("first_name") ?: firstName
            this.phoneNumber = readString("phone_number") ?: phoneNumber
        }

        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            firstName = parcel.readString() ?: firstName
            phoneNumber = parcel.readString() ?: phoneNumber
            val errorSize = parcel.readInt()
            for (i in 0 until errorSize step 1) {
                val key = parcel.readString() ?: continue
                val value = parcel.readString() ?: continue
                errorOnReadable[key] = value
            }
        }

        /**
         * Unlike the outer class, this writes id right after the JSON text, and the Parcel
         * constructor reads it back in that position.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(json.toString())
            dest.writeInt(id)
            dest.writeString(firstName)
            dest.writeString(phoneNumber)
            dest.writeInt(errorOnReadable.size)
            for ((key,value) in errorOnReadable.entries) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<PDriverInfo> {
            override fun createFromParcel(parcel: Parcel): PDriverInfo = PDriverInfo(parcel)
            override fun newArray(size: Int): Array<PDriverInfo?> = arrayOfNulls(size)
        }
    }
}
