/*
 * Represents a named node with an id and a position, exposed as a LocationPosition of type NODE.
 * It is built from JSON, where tryToRead fills id, name and position and collects read errors, or
 * from a Parcel that mirrors writeToParcel. Errors recorded by the nested PPosition are merged
 * into this node's own map, so callers see them in one place. locationId only follows id once JSON
 * parsing reaches its end.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.services.LocationPosition
import io.ralbetia.services.PositionType
import io.ralbetia.models.frontend.tryToRead
import org.json.JSONException
import org.json.JSONObject

class PNode() : PModel, LocationPosition {
    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    override var type: PositionType = PositionType.NODE
    /**
     * Initialized from id before any constructor body runs, so it starts at -1.
     */
    override var locationId: Int? = id
    override var errorOnReadable: HashMap<String, String> = hashMapOf()


    override var name: String = ""
    override var position = PPosition()

    constructor(json: JSONObject) : this() {
        this.json = json
        try {
            // Writes into the caller's JSONObject itself, because this.json is the same reference,
            // tagging it with this node's type.
            this.json.put("position_type", type)

            id = json.tryToRead("id", Int::class.javaPrimitiveType!!, id, errorOnReadable) ?: -1
            name = json.tryToRead("name", String::class.java, name, errorOnReadable) ?: ""
            // When position is absent or unreadable the constructor returns here, leaving position
            // at its default and locationId at -1 even if id was parsed.
            position = json.tryToRead("position", JSONObject::class.java, null, errorOnReadable)
                ?.let { PPosition(it) }
                ?: return
            // Copies the nested position's read errors into this node's map, and a key that is
            // already present is overwritten.
            if (position.errorOnReadable.isNotEmpty()) {
                for ((key, value) in position.errorOnReadable)
                    errorOnReadable[key] = value
            }

            locationId = id
        } catch (e: JSONException) {
            errorOnReadable[e.toString()] = e.printStackTrace().toString()
            e.printStackTrace()
        }
    }

    /**
     * Must mirror writeToParcel: json, id, name, position, locationId, then the count and key/value pairs. A
     * null string keeps the default.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readString()?.apply {
            this@PNode.json = JSONObject(this)
        }
        id = parcel.readInt()
        parcel.readString()?.apply {
            this@PNode.name = this
        }
        parcel.readParcelable<PPosition>(PPosition::class.java.classLoader)?.apply {
            this@PNode.position = this
        }
        // readValue pairs with writeValue, so a null locationId survives the round trip, which
        // readInt could not carry.
        locationId = parcel.readValue(Int::class.java.classLoader) as Int?
        val mapSize = parcel.readInt()
        for (i in 0 until mapSize) {
            val key = parcel.readString()
            if (key != null) {
                val value = parcel.readString()
                if (value != null)
                    errorOnReadable[key] = value

            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeParcelable(position, flags)
        // writeValue is used because locationId is nullable, and the parcel constructor casts the
        // result back to Int?.
        parcel.writeValue(locationId)
        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PNode> {
        override fun createFromParcel(parcel: Parcel): PNode {
            return PNode(parcel)
        }

        override fun newArray(size: Int): Array<PNode?> {
            return arrayOfNulls(size)
        }
    }
}
