/*
 * Holds a promo code's id, name, type and amount, filled either from a JSON object or from a
 * Parcel, and written back to a Parcel. The JSON constructor reads fields in a fixed order through
 * readable and stops at the first absent, null or failing field, so later fields keep their
 * defaults. writeToParcel and the Parcel constructor must use the same order: raw JSON text, id,
 * name, type string, amount, then the error map as a count followed by key/value pairs.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.getValue
import org.json.JSONException
import org.json.JSONObject

class PPromoCode : PModel {

    /**
     * Maps a JSON key to the text of the exception raised while reading it, and is carried through
     * the parcel.
     */
    override var errorOnReadable = hashMapOf<String, String>()

    override var json: JSONObject = JSONObject()

    /**
     * The -1 defaults here and for amount remain whenever parsing stops before reaching these
     * fields.
     */
    override var id = -1
    var name = ""
    var promoType = PromoType.SUBTRACTION
    var amount = -1f


    constructor() : super()

    // Parsing stops at the first field that is null or unreadable
    constructor(json: JSONObject) : this() {

        try {
            // This must be set before any readable call, because readable checks this.json, not
            // the parameter.
            this.json = json

            // ID
            readable("id") { json.getInt("id") }?.let { id = it }
                    ?: return

            // NAME
            readable("name") { json.getString("name") }?.let { name = it }
                    ?: return

            // PROMO TYPE
            readable("promo_type") { json.getString("promo_type") }?.let { promoType = PromoType.values().getValue(it) }
                    ?: return

            // AMOUNT
            readable("amount") { json.getDouble("amount").toFloat() }?.let { amount = it }
                    ?: return

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())

        id = parcel.readInt()

        parcel.readString()?.let { name = it }

        parcel.readString()?.let { promoType = PromoType.values().getValue(it) }
        amount = parcel.readFloat()

        // The loop count is the map size written by writeToParcel.
        for (i in 0 until parcel.readInt()) {
            parcel.readString()?.let { key ->
                parcel.readString()?.let { value ->
                    errorOnReadable[key] = value
                }
            }
        }
    }

    // Returns null when the field is null; a JSONException is recorded in errorOnReadable under the key
    private inline fun <T> readable(key: String, read: () -> T): T? {
        // A key that is absent or holds JSON null returns null here without recording an error,
        // which also ends the JSON constructor.
        if (json.isNull(key)) return null
        return try {
            read()
        } catch (e: JSONException) {
            errorOnReadable[key] = e.toString()
            null
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())

        parcel.writeInt(id)

        parcel.writeString(name)

        // stringValue is the text that PromoType.values().getValue maps back when the parcel is
        // read.
        parcel.writeString(promoType.stringValue)
        parcel.writeFloat(amount)

        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPromoCode> {
        override fun createFromParcel(parcel: Parcel): PPromoCode {
            return PPromoCode(parcel)
        }

        override fun newArray(size: Int): Array<PPromoCode?> {
            return arrayOfNulls(size)
        }
    }
}
