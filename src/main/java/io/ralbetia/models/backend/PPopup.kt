/*
 * Holds a popup's texts, link and image parsed from a JSON object, and carries them between
 * Android components as a Parcelable. The JSON constructor reads each key separately, keeping the
 * default when the key is missing or null and recording any read failure in errorOnReadable
 * instead of stopping. writeToParcel and the Parcel constructor use the same fixed field order,
 * and CREATOR rebuilds instances through that constructor.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PPopup() : PModel {
    override var json: JSONObject = JSONObject()
    /**
     * Stays -1 when "id" is absent, null or unreadable.
     */
    override var id: Int = -1
    var title: String = ""
    var message: String = ""
    var cancelButtonTitle: String = ""
    var urlButtonTitle: String? = null
    var urlButtonLink: String? = null
    var image: String? = null
    /**
     * Maps a JSON key to the exception text for a value that was present but could not be read as
     * the needed type.
     */
    override var errorOnReadable: HashMap<String, String> = HashMap()

    constructor(json: JSONObject) : this() {
        this.json = json
        try {
            // A failed read yields null, so the elvis keeps the default; for example {"id":"abc"}
            // leaves id at -1 and stores the exception text under "id".
            id = if (this.json.isNull("id")) id else try {
                json.getInt("id")
            } catch (ex: JSONException) {
                errorOnReadable["id"] = ex.toString()
                null
            } ?: id

            title = if (this.json.isNull("title")) title else try {
                json.getString("title")
            } catch (ex: JSONException) {
                errorOnReadable["title"] = ex.toString()
                null
            } ?: title

            message = if (this.json.isNull("message")) message else try {
                json.getString("message")
            } catch (ex: JSONException) {
                errorOnReadable["message"] = ex.toString()
                null
            } ?: message

            cancelButtonTitle = if (this.json.isNull("cancel_button_title")) cancelButtonTitle else try {
                json.getString("cancel_button_title")
            } catch (ex: JSONException) {
                errorOnReadable["cancel_button_title"] = ex.toString()
                null
            } ?: cancelButtonTitle

            // Optional fields have no default: a missing, null or unreadable value all leave null.
            urlButtonTitle = if (this.json.isNull("url_button_title")) null else try {
                json.getString("url_button_title")
            } catch (ex: JSONException) {
                errorOnReadable["url_button_title"] = ex.toString()
                null
            }

            urlButtonLink = if (this.json.isNull("url_button_link")) null else try {
                json.getString("url_button_link")
            } catch (ex: JSONException) {
                errorOnReadable["url_button_link"] = ex.toString()
                null
            }

            image = if (this.json.isNull("image")) null else try {
                json.getString("image")
            } catch (ex: JSONException) {
                errorOnReadable["image"] = ex.toString()
                null
            }

        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : this() {
        // The JSON is rebuilt from its string form, so the receiver gets a new object, not the
        // sender's instance.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        // A null string keeps the empty default, so these three fields are never null.
        parcel.readString()?.let {
            title = it
        }
        parcel.readString()?.let {
            message = it
        }
        parcel.readString()?.let {
            cancelButtonTitle = it
        }
        urlButtonTitle = parcel.readString()
        urlButtonLink = parcel.readString()
        image = parcel.readString()
        // The count written by writeToParcel tells how many key and value pairs follow.
        val size = parcel.readInt()
        for (i in 0 until size) {
            val key = parcel.readString()
            if (key != null) {
                val value = parcel.readString()
                if (value != null) {
                    errorOnReadable[key] = value
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PPopup> {
        override fun createFromParcel(parcel: Parcel): PPopup {
            return PPopup(parcel)
        }

        override fun newArray(size: Int): Array<PPopup?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel reads are positional, so this order must match the Parcel constructor exactly.
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(cancelButtonTitle)
        parcel.writeString(urlButtonTitle)
        parcel.writeString(urlButtonLink)
        parcel.writeString(image)
        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0
    }
}
