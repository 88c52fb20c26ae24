/*
 * Holds one payment record that is built from a JSON object or from an Android Parcel and can be
 * written back to a Parcel. The JSON constructor fills fields in a fixed order, so every field
 * after the first unreadable one keeps its default. The Parcel constructor must read values in
 * exactly the order writeToParcel writes them: the JSON text, id, amount, invoice, promo code,
 * card, the mode string, and then the error map as a count followed by key/value pairs.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.StringRepresentable
import io.ralbetia.models.frontend.getReadableValue
import io.ralbetia.models.frontend.getValue
import org.json.JSONException
import org.json.JSONObject

class PPayment : PModel {

    /**
     * Each constant's stringValue equals its name, and that string is both what gets written to
     * the parcel and what getValue matches when reading it back.
     */
    enum class Mode : StringRepresentable {
        CB {
            override val stringValue: String = "CB"
        },
        CREDIT {
            override val stringValue: String = "CREDIT"
        },
        WALLET {
            override val stringValue: String = "WALLET"
        },
        ONBOARD {
            override val stringValue: String = "ONBOARD"
        },
        ZERO {
            override val stringValue: String = "ZERO"
        }
    }

    override var id: Int = -1

    var amount: Float = -1f

    var invoice: String = ""

    var promoCode: PPromoCode = PPromoCode()

    var usedCreditCard: String = ""

    /**
     * ZERO is the default, and it stays in place whenever no mode is read.
     */
    var mode: Mode = Mode.ZERO

    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = HashMap()

    constructor()

    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            // Parsing stops at the first field that is missing or unreadable.
            this.id = getReadableValue<Int>("id") ?: return
            this.amount = getReadableValue<Float>("amount") ?: return
            this.invoice = getReadableValue<String>("invoice") ?: return
            this.promoCode = PPromoCode(
                getReadableValue<JSONObject>("promo_code") ?: return
            )
            this.usedCreditCard = getReadableValue<String>("used_credit_card") ?: return
            this.mode = Mode.values().getValue(getReadableValue<String>("mode") ?: return) as Mode
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        amount = parcel.readFloat()
        parcel.readString()?.let { invoice = it }
        parcel.readParcelable<PPromoCode>(PPromoCode::class.java.classLoader)?.let { promoCode = it }
        parcel.readString()?.let { usedCreditCard = it }
        parcel.readString()?.let { mode = Mode.values().getValue(it) as Mode }

        // This count comes from writeToParcel and tells how many key/value string pairs follow in
        // the parcel.
        val errorOnReadableIterationLength = parcel.readInt()
        for (i in 0 until errorOnReadableIterationLength) {
            val k = parcel.readString()
            k ?: continue
            val v = parcel.readString()
            v ?: continue

            errorOnReadable.put(k, v)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeFloat(amount)
        parcel.writeString(invoice)
        parcel.writeParcelable(promoCode, flags)
        parcel.writeString(usedCreditCard)
        parcel.writeString(mode.stringValue)

        // The size is written before the entries so that the Parcel constructor knows how many
        // pairs to read.
        parcel.writeInt(errorOnReadable.size)
        for ((k, v) in errorOnReadable) {
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator by the name CREATOR, which is why the companion
     * object carries that name.
     */
    companion object CREATOR : Parcelable.Creator<PPayment> {
        override fun createFromParcel(parcel: Parcel): PPayment {
            return PPayment(parcel)
        }

        override fun newArray(size: Int): Array<PPayment?> {
            return arrayOfNulls(size)
        }
    }
}
