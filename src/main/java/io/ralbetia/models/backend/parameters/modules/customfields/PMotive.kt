/*
 * Parses a custom-field descriptor and its list of choice entries from JSON, and carries both
 * across Android Parcels. Each JSON constructor reads one key at a time and leaves a field at its
 * default when the key is null or absent. A JSONException is stored as text in errorOnReadable
 * under the key's name, so one bad key does not stop the others from being read. PMotive builds
 * its options by turning each element of the "options" array into a PMotiveReason. When parcelled,
 * those options go out as a typed list that PMotiveReason.CREATOR reads back.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PMotive : PModel {

    /**
     * The JSON constructor never reads an "id" key, so this stays -1 unless it is restored from a
     * Parcel.
     */
    override var id: Int = -1
    /**
     * Maps a JSON key name to the text of the JSONException raised while reading that key.
     */
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()

    var displayName = ""
    var type = ""
    var isReadable = false
    var isWritable = false
    var isRequired = false

    /**
     * Null when "options" is null, absent or not an array; an empty JSON array gives an empty list
     * instead.
     */
    var options: List<PMotiveReason>? = null

    constructor()

    constructor(json: JSONObject) : this() {
        this.json = json

        try { if(!json.isNull("display_name")) this.displayName = json.getString("display_name") } catch (e: JSONException) { errorOnReadable["display_name"] = e.toString()}
        try { if(!json.isNull("type")) this.type = json.getString("type") } catch (e: JSONException) { errorOnReadable["type"] = e.toString()}
        try { if(!json.isNull("is_readable")) this.isReadable = json.getBoolean("is_readable") } catch (e: JSONException) { errorOnReadable["is_readable"] = e.toString()}
        try { if(!json.isNull("is_writable")) this.isWritable = json.getBoolean("is_writable") } catch (e: JSONException) { errorOnReadable["is_writable"] = e.toString()}
        try { if(!json.isNull("is_required")) this.isRequired = json.getBoolean("is_required") } catch (e: JSONException) { errorOnReadable["is_required"] = e.toString()}
        var optionsArray: JSONArray? = null
        // If "options" holds a non-array value, getJSONArray throws, the error is recorded and
        // optionsArray stays null, so formatList returns null.
        try { if(!json.isNull("options")) optionsArray = json.getJSONArray("options") } catch (e: JSONException) { errorOnReadable["options"] = e.toString()}
        this.options = formatList(optionsArray)

    }

    /**
     * Mirrors writeToParcel field for field and in the same order; errorOnReadable is not
     * written, so an unparcelled PMotive has it empty.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readString()?.let { displayName = it }
        parcel.readString()?.let { type = it }
        isReadable = parcel.readByte() != 0.toByte()
        isWritable = parcel.readByte() != 0.toByte()
        isRequired = parcel.readByte() != 0.toByte()
        // json is written as its string form, so it is rebuilt as a new JSONObject parsed from
        // that string.
        parcel.readString()?.let { json = JSONObject(it) }
        id = parcel.readInt()
        // Reads the list written by writeTypedList; a null options list written there comes back
        // as null here.
        options = parcel.createTypedArrayList(PMotiveReason.CREATOR)
    }

    override fun describeContents(): Int { return 0 }

    /**
     * The order of these writes is the contract that the Parcel constructor reads back step by
     * step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(type)
        parcel.writeByte(if (isReadable) 1 else 0)
        parcel.writeByte(if (isWritable) 1 else 0)
        parcel.writeByte(if (isRequired) 1 else 0)
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeTypedList(options)
    }

    /**
     * Returns null for a null array; otherwise builds one PMotiveReason per element in index
     * order, so an array of three objects yields a list of three.
     */
    private fun formatList(jsonArray: JSONArray?): ArrayList<PMotiveReason>? {
        return jsonArray?.let {
            val arrayList: ArrayList<PMotiveReason> = arrayListOf()
            (0 until jsonArray.length()).mapTo(arrayList) {
                val item = jsonArray.get(it)
                PMotiveReason(item as JSONObject)
            }
            arrayList
        }
    }

    companion object CREATOR : Parcelable.Creator<PMotive> {
        override fun createFromParcel(parcel: Parcel): PMotive {
            return PMotive(parcel)
        }

        override fun newArray(size: Int): Array<PMotive?> {
            return arrayOfNulls(size)
        }
    }


    //PMotiveReason

    class PMotiveReason : PModel {

        override var id: Int = -1
        override var json: JSONObject = JSONObject()
        override var errorOnReadable: HashMap<String, String> = HashMap()

        var display = ""
        var key = ""
        var order: Int = -1

        constructor()

        constructor(json: JSONObject) : this() {
            this.json = json

            // Unlike PMotive, each reason takes its id from the JSON.
            try { if(!json.isNull("id")) this.id = json.getInt("id")} catch (e: JSONException) { errorOnReadable["id"] = e.toString()}
            try { if(!json.isNull("display")) this.display = json.getString("display")} catch (e: JSONException) { errorOnReadable["display"] = e.toString()}
            try { if(!json.isNull("key")) this.key = json.getString("key")} catch (e: JSONException) { errorOnReadable["key"] = e.toString()}

        }

        constructor(parcel: Parcel) : this() {
            // json comes first because writeToParcel writes it before id, display and key.
            this.json = JSONObject(parcel.readString())

            id = parcel.readInt()
            parcel.readString()?.let { display = it }
            parcel.readString()?.let { key = it }
        }

        /**
         * Writes json, id, display and key in that order, matching the Parcel constructor above.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())

            parcel.writeInt(id)
            parcel.writeString(display)
            parcel.writeString(key)

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PMotiveReason> {
            override fun createFromParcel(parcel: Parcel): PMotiveReason {
                return PMotiveReason(parcel)
            }

            override fun newArray(size: Int): Array<PMotiveReason?> {
                return arrayOfNulls(size)
            }
        }
    }
}
