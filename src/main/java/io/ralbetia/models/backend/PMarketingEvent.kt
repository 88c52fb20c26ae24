/*
 * Turns a JSON object into a marketing event, and also saves the event to an Android Parcel and
 * restores it. The JSON constructor reads keys one after another with safe lookups, keeping the
 * field defaults for keys it cannot read. It can also stop partway and leave the remaining fields
 * at their defaults. The Parcel constructor must read values in exactly the order and types that
 * writeToParcel writes them, and CREATOR sends Parcel restores to that constructor.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.StringRepresentable
import io.ralbetia.models.frontend.getValue
import io.ralbetia.models.frontend.safe
import io.ralbetia.models.frontend.toDate
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

public class PMarketingEvent : PModel {
    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    public var shortTitle: String = ""
    public var longTitle: String? = null
    public var shortText: String = ""
    public var longText: String? = null
    public var shortImage: String? = null
    public var shortImageUrl: String? = null
    public var actionType: ActionType = ActionType.NONE
    public var actionUrl: String? = null
    public var notificationType: EventType = EventType.INFORMATION
    /**
     * Holds the raw start_date string; startDatetime is derived from it, and writeToParcel saves
     * both, so they stay paired after a restore.
     */
    private var startDate: String = ""
    public var startDatetime: Date = Date()
    private var endDate: String = ""
    public var endDatetime: Date = Date()
    public var imageUrls: ArrayList<String>? = null
    /**
     * Goes into the Parcel as an entry count followed by key and value strings.
     */
    override var errorOnReadable: HashMap<String, String> = hashMapOf()

    constructor()

    constructor(json: JSONObject) {
        try {
            this.json = json
            this.id = this.safe<Int>("id") ?: this.id
            this.shortTitle = this.safe<String>("short_title") ?: this.shortTitle
            this.longTitle = this.safe<String>("long_title", logError = false) ?: this.longTitle
            this.shortText = this.safe<String>("short_text") ?: this.shortText
            this.longText = this.safe<String>("long_text", logError = false) ?: this.longText
            // The remaining fields are only read when short_image, action_type and notification_type are present
            this.shortImage = this.safe<String>("short_image", logError = false) ?: return
            // Reads the same short_image key again, so shortImage and shortImageUrl hold the same
            // string.
            this.shortImageUrl = this.safe<String>("short_image", logError = false) ?: this.shortImageUrl
            this.actionType = (ActionType.values() as Array<StringRepresentable>)
                .getValue(this.safe<String>("action_type") ?: return) as ActionType
            this.actionUrl = this.safe<String>("action_url", logError = false) ?: this.actionUrl
            this.notificationType = (EventType.values() as Array<StringRepresentable>)
                .getValue(this.safe<String>("notification_type") ?: return) as EventType
            // The start_date and end_date keys are reached only after action_type and
            // notification_type have both been read.
            this.startDate = this.safe<String>("start_date") ?: this.startDate
            this.startDatetime = this.startDate.toDate()
            this.endDate = this.safe<String>("end_date") ?: this.endDate
            this.endDatetime = this.endDate.toDate()
            val assets = this.safe<JSONArray>("assets")
            assets?.let { asset ->
                val images = arrayListOf<String>()
                // For an empty assets array the range 0..-1 has no steps, so imageUrls becomes an
                // empty list rather than staying null.
                for (index in 0..(asset.length() - 1)) {
                    // Each entry is cast to String; the catch below handles only JSONException.
                    images.add(asset[index] as String)
                }

                this.imageUrls = images
            }
        } catch (exception: JSONException) {
            // Fields assigned before the exception keep their parsed values; the rest keep their
            // defaults.
            exception.printStackTrace()
        }
    }

    constructor(parcel: Parcel) {
        // The first read matches the first write in writeToParcel; moving any read out of step
        // shifts every later value.
        this.json = JSONObject(parcel.readString())
        this.id = parcel.readInt()
        // A null string leaves the default in place, so the non-null fields never receive null.
        parcel.readString()?.let {
            shortTitle = it
        }
        this.longTitle = parcel.readString()
        parcel.readString()?.let {
            shortText = it
        }
        this.longText = parcel.readString()
        this.shortImage = parcel.readString()
        this.shortImageUrl = parcel.readString()
        parcel.readString()?.let {
            this.actionType = (ActionType.values() as Array<StringRepresentable>).getValue(it) as ActionType
        }
        this.actionUrl = parcel.readString()
        parcel.readString()?.let {
            this.notificationType = (EventType.values() as Array<StringRepresentable>).getValue(it) as EventType
        }
        parcel.readString()?.let {
            this.startDate = it
        }
        // Reads back the Serializable Date written right after startDate.
        this.startDatetime = parcel.readSerializable() as Date
        parcel.readString()?.let {
            this.endDate = it
        }
        this.endDatetime = parcel.readSerializable() as Date
        this.imageUrls = parcel.createStringArrayList()
        // The count tells how many key and value pairs follow, and the loop reads one key and then
        // one value per step.
        val errorSize = parcel.readInt()
        for (index in 0..(errorSize - 1)) {
            val key = parcel.readString()
            key?.let { tmpKey ->
                val value = parcel.readString()
                value?.let {
                    this.errorOnReadable[tmpKey] = it
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.json.toString())
        parcel.writeInt(this.id)
        parcel.writeString(this.shortTitle)
        parcel.writeString(this.longTitle)
        parcel.writeString(this.shortText)
        parcel.writeString(this.longText)
        parcel.writeString(this.shortImage)
        parcel.writeString(this.shortImageUrl)
        parcel.writeString(this.actionType.stringValue)
        parcel.writeString(this.actionUrl)
        parcel.writeString(this.notificationType.stringValue)
        parcel.writeString(this.startDate)
        parcel.writeSerializable(this.startDatetime)
        parcel.writeString(this.endDate)
        parcel.writeSerializable(this.endDatetime)
        parcel.writeStringList(this.imageUrls)
        // The map's values cannot be null, so each key is followed by its value, which gives the
        // pairs the Parcel constructor reads back.
        parcel.writeInt(this.errorOnReadable.count())
        for (key in this.errorOnReadable.keys) {
            parcel.writeString(key)
            this.errorOnReadable[key]?.let {
                parcel.writeString(it)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PMarketingEvent> {
        override fun createFromParcel(parcel: Parcel): PMarketingEvent {
            return PMarketingEvent(parcel)
        }

        /**
         * Returns a typed array with every slot empty, ready for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<PMarketingEvent?> {
            return arrayOfNulls(size)
        }
    }
}
