/*
 * Holds a pair of favourite positions, home and office, built either from a JSON object or from a
 * Parcel, and writes itself back to a Parcel. JSON parsing hands errorOnReadable to every
 * tryToRead call, and the parcel constructor must consume values in exactly the order
 * writeToParcel emits them.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.tryToRead
import org.json.JSONException
import org.json.JSONObject

class PFavorites() : PModel {
    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    override var errorOnReadable: HashMap<String, String> = hashMapOf()

    var home: PPosition? = null
    var office: PPosition? = null

    /**
     * A missing or unreadable home or office entry leaves that field null, and id keeps -1 when
     * tryToRead yields null. A JSONException stops parsing, so fields read before it keep their
     * values and later ones stay at their defaults.
     */
    constructor(json: JSONObject) : this() {
        this.json = json
        try {
            id = json.tryToRead("id", Int::class.javaPrimitiveType!!, id, errorOnReadable) ?: id

            home = json.tryToRead(
                "home", JSONObject::class.java, null, errorOnReadable
            )?.let { PPosition(it) }

            office = json.tryToRead(
                "office", JSONObject::class.java, null

                , errorOnReadable
            )?.let { PPosition(it) }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads in the order writeToParcel wrote: json text, id, home, office, then the error count
     * and key/value pairs. A null json string throws here because of the !! operator.
     */
    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString()!!)
        id = parcel.readInt()
        parcel.readParcelable<PPosition>(PPosition::class.java.classLoader)?.apply { home = this }
        parcel.readParcelable<PPosition>(PPosition::class.java.classLoader)?.apply { office = this }

        val mapSize = parcel.readInt()
        for (i in 0 until mapSize) {
            val key = parcel.readString()
            if (key != null) {
                // A pair whose key or value comes back null is dropped instead of stored.
                val value = parcel.readString()
                if (value != null)
                    errorOnReadable[key] = value

            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        // A null home or office is written as a null parcelable, which readParcelable hands back
        // as null.
        parcel.writeParcelable(home, flags)
        parcel.writeParcelable(office, flags)

        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PFavorites> {
        override fun createFromParcel(parcel: Parcel): PFavorites {
            return PFavorites(parcel)
        }

        override fun newArray(size: Int): Array<PFavorites?> {
            return arrayOfNulls(size)
        }
    }
}
