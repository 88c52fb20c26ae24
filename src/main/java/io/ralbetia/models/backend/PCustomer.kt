/*
 * Builds a customer model from a JSON object, restores it from a Parcel and writes it back to a
 * Parcel. The JSON constructor reads each key in its own try block: a read that fails is recorded
 * in errorOnReadable and the field keeps its default, so one bad value does not stop the rest.
 * fullName and initialName are derived after both names are known. writeToParcel and the Parcel
 * constructor must use the same field order, ending with the error map written as a count followed
 * by key/value pairs.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.PUser
import org.json.JSONException
import org.json.JSONObject

class PCustomer() : PUser, PModel{

    override var json = JSONObject()
    override var token: String? = null

    /**
     * Stays -1 when "id" is absent, JSON null or not readable as an integer.
     */
    override var id = -1
    override var firstName = ""
    override var lastName = ""
    override var email = ""
    override var phoneNumber = ""
    var isPhoneValidated = false
    var optInMarket = false
    var territoryKey = ""

    /**
     * Maps a JSON key to the text of the exception raised while reading it; it is written to and
     * read from the parcel, so recorded errors are kept across parceling.
     */
    override var errorOnReadable = HashMap<String, String>()
    /**
     * Set only by the constructors. For example, firstName "Ana" and an empty lastName give "Ana "
     * with a trailing space.
     */
    var fullName : String = ""
        private set
    /**
     * Takes the first character of each name, so "Ana" and "Diaz" give "AD", and two empty names
     * give "".
     */
    var initialName : String = ""
        private set

    var lastBookingToRate: PBooking? = null
    var favorites: PFavorites? = null

    constructor(json : JSONObject) : this() {
        try {
            this.json = json

            var value : Int? = null
            // isNull is true for both a missing key and an explicit JSON null, so neither is
            // recorded as an error. Only a present value that cannot be converted throws and is
            // recorded.
            try { if (!json.isNull("id")) value = json.getInt("id") }
            catch (ex : JSONException) { errorOnReadable["id"] = ex.toString() }
            id = value ?: id

            var value2 : String? = null
            try { if (!json.isNull("first_name")) value2 = json.getString("first_name") }
            catch (ex : JSONException) { errorOnReadable["first_name"] = ex.toString() }
            firstName = value2 ?: firstName

            var value3 : String? = null
            try { if (!json.isNull("last_name")) value3 = json.getString("last_name") }
            catch (ex : JSONException) { errorOnReadable["last_name"] = ex.toString() }
            lastName = value3 ?: lastName

            // Must come after both name reads, or it would combine the default empty strings.
            fullName = "$firstName $lastName"
            initialName = "${firstName.take(1)}${lastName.take(1)}"

            var value4 : String? = null
            try { if (!json.isNull("email")) value4 = json.getString("email") }
            catch (ex : JSONException) { errorOnReadable["email"] = ex.toString() }
            email = value4 ?: email

            var value5 : String? = null
            try { if (!json.isNull("phone_number")) value5 = json.getString("phone_number") }
            catch (ex : JSONException) { errorOnReadable["phone_number"] = ex.toString() }
            phoneNumber = value5 ?: phoneNumber

            var value6 : Boolean? = null
            try { if (!json.isNull("is_phone_validated")) value6 = json.getBoolean("is_phone_validated") }
            catch (ex : JSONException) { errorOnReadable["is_phone_validated"] = ex.toString() }
            isPhoneValidated = value6 ?: isPhoneValidated

            var value7 : String? = null
            try { if (!json.isNull("territory_key")) value7 = json.getString("territory_key") }
            catch (ex : JSONException) { errorOnReadable["territory_key"] = ex.toString() }
            territoryKey = value7 ?: territoryKey

            var boolean : Boolean? = null
            try { if (!json.isNull("opt_in_market")) boolean = json.getBoolean("opt_in_market") }
            catch (ex : JSONException) { errorOnReadable["opt_in_market"] = ex.toString() }
            optInMarket = boolean ?: optInMarket

            var jsonLastBookingToRate : JSONObject? = null
            try { if (!json.isNull("last_reservation_to_rate")) jsonLastBookingToRate = json.getJSONObject("last_reservation_to_rate")}
            catch (ex : JSONException) { errorOnReadable["last_reservation_to_rate"] = ex.toString() }

            // Left null when the key is absent, null or not an object.
            if (jsonLastBookingToRate != null) {
                this.lastBookingToRate = PBooking(jsonLastBookingToRate)
            }

            var jsonFavorites : JSONObject? = null

            try { if (!json.isNull("favorites")) jsonFavorites = json.getJSONObject("favorites")}
            catch (ex : JSONException) { errorOnReadable["favorites"] = ex.toString() }

            if (jsonFavorites != null) {
                favorites = PFavorites(jsonFavorites)
            }



        } catch (ex : JSONException) {
            // Each getter has its own handler, so an exception reaching here can come only from
            // the nested PBooking or PFavorites constructors. Fields assigned before that point
            // are kept.
            ex.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : this() {

        // A Parcel is read by position, so every read below must match the order of the writes in
        // writeToParcel.
        this.json = JSONObject(parcel.readString())
        token = parcel.readString()

        id = parcel.readInt()
        // A null string leaves the default empty value in place.
        parcel.readString()?.let { firstName = it }
        parcel.readString()?.let { lastName = it }
        fullName = "$firstName $lastName"
        initialName = "${firstName.take(1)}${lastName.take(1)}"
        parcel.readString()?.let { email = it }
        parcel.readString()?.let { phoneNumber = it }
        // 1 reads as true and 0 as false, matching the bytes written with compareTo.
        isPhoneValidated = parcel.readByte() != 0.toByte()
        optInMarket = parcel.readByte() != 0.toByte()
        parcel.readString()?.let { territoryKey = it }
        lastBookingToRate = parcel.readParcelable(PBooking::class.java.classLoader)
        favorites = parcel.readParcelable(PFavorites::class.java.classLoader)

        val nbOfErrors = parcel.readInt()

        // A pair is stored only when both its key and its value read as non-null.
        for (cpt in 0 until nbOfErrors) {
            parcel.readString()?.let { key ->
                parcel.readString()?.let { value ->
                    errorOnReadable[key] = value
                }
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.json.toString())
        parcel.writeString(this.token)
        parcel.writeInt(this.id)
        parcel.writeString(this.firstName)
        parcel.writeString(this.lastName)
        parcel.writeString(this.email)
        parcel.writeString(this.phoneNumber)
        // compareTo(false) gives 1 for true and 0 for false.
        parcel.writeByte(this.isPhoneValidated.compareTo(false).toByte())
        parcel.writeByte(this.optInMarket.compareTo(false).toByte())
        parcel.writeString(this.territoryKey)
        parcel.writeParcelable(this.lastBookingToRate, flags)
        parcel.writeParcelable(this.favorites, flags)
        // The size is written first so that the reader knows how many key/value pairs follow.
        parcel.writeInt(this.errorOnReadable.size)

        for ((key, value) in this.errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        // 0 declares that the parcel carries no special objects such as file descriptors.
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable requires
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<PCustomer> {
        override fun createFromParcel(parcel: Parcel): PCustomer {
            return PCustomer(parcel)
        }

        override fun newArray(size: Int): Array<PCustomer?> {
            // The framework fills this array. Its slots start as null.
            return arrayOfNulls(size)
        }
    }

}
