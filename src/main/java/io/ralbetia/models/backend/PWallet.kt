/*
 * Builds a wallet from a JSON object and passes it between Android components as a Parcel. The
 * JSON constructor reads id, then credit_cards, then credit_balance, and stops at the first one
 * that is null, missing or unreadable. Read errors are kept in errorOnReadable by key.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PWallet() : PModel {

    override var json = JSONObject()
    override var errorOnReadable = HashMap<String, String>()

    override var id: Int = -1
    var creditBalance: Double = -1.0
    // Default card comes first
    var creditcards: List<PCreditCard>
        get() = storedCreditcards.sortedBy { !it.isDefault }
        set(value) { storedCreditcards = value }
    var defaultCreditCard: PCreditCard? = null
    /**
     * Backing list for creditcards. The getter re-sorts it on every read with a stable sort where
     * false comes before true, so default cards lead and the rest keep their stored order.
     */
    private var storedCreditcards = listOf<PCreditCard>()

    constructor(json: JSONObject) : this() {
        this.json = json
        try {
            run GET@ {
                // A null, missing or unreadable id exits the GET block, so the wallet keeps id -1,
                // an empty card list and a balance of -1.0.
                val id: Int = try { if (this.json.isNull("id")) null else json.getInt("id") } catch (e: JSONException) { errorOnReadable["id"] = e.toString(); null } ?: return@GET
                this.id = id
                val creditcardsJsonArray: JSONArray = try { if (this.json.isNull("credit_cards")) null else json.getJSONArray("credit_cards") } catch (e: JSONException) { errorOnReadable["credit_cards"] = e.toString(); null } ?: return@GET
                val creditcardsArray = ArrayList<PCreditCard>()
                for (i in 0 until creditcardsJsonArray.length()) {
                    val creditcardJsonObject = creditcardsJsonArray.get(i) as JSONObject
                    creditcardsArray.add(PCreditCard(creditcardJsonObject))
                }
                this.creditcards = creditcardsArray
                // Reached only after id and credit_cards were read, so a wallet without
                // credit_cards keeps balance -1.0 even if credit_balance is present.
                val creditBalance: Double = try { if (this.json.isNull("credit_balance")) null else json.getDouble("credit_balance") } catch (e: JSONException) { errorOnReadable["credit_balance"] = e.toString(); null } ?: return@GET
                this.creditBalance = creditBalance
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeTypedList(creditcards)
        parcel.writeDouble(creditBalance)
        // The count is written first so the Parcel constructor knows how many key-value pairs
        // follow.
        parcel.writeInt(errorOnReadable.size)
        errorOnReadable.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    constructor(parcel: Parcel) : this() {
        this@PWallet.json = JSONObject(parcel.readString())
        this@PWallet.id = parcel.readInt()
        // Fields are read in the order writeToParcel wrote them. The cards arrive already
        // default-first because they were written through the sorted getter.
        parcel.createTypedArray(PCreditCard.CREATOR)?.let { this@PWallet.creditcards = it.toList() }
        this@PWallet.creditBalance = parcel.readDouble()
        for (i in 0 until parcel.readInt()) {
            parcel.readString()?.let { key ->
                parcel.readString()?.let { value ->
                    this@PWallet.errorOnReadable[key] = value
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PWallet> {
        override fun createFromParcel(parcel: Parcel): PWallet {
            return PWallet(parcel)
        }

        override fun newArray(size: Int): Array<PWallet?> {
            return Array(size, { null })
        }
    }
}
