/*
 * Wraps a request field whose only parsed content is a PMotive built from the motive entry, with
 * the source JSON kept in json. When the JSON object is non-null, a missing or null motive value
 * still yields a PMotive built from an empty JSONObject. Parcelling writes the JSON text and then
 * the motive as a nested Parcelable, and the Parcel constructor reads them back in that order.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.readableField
import org.json.JSONException
import org.json.JSONObject

class PRequestField() : PModel {

    override var id: Int = -1
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()

    var motive : PMotive = PMotive()

    constructor(jsonObject: JSONObject?) : this() {
        try {
            if(jsonObject != null) {
                json = jsonObject

                readableField("motive", jsonObject, kType = JSONObject::class.java!!)?.let { value ->
                    motive = PMotive(value)
                } ?: run {
                    motive = PMotive(JSONObject())
                }
            }
        } catch (e : JSONException) {
            e.printStackTrace()
        }

    }

    constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            // If readParcelable returns null, motive keeps the PMotive() default it was given at
            // construction.
            parcel.readParcelable<PMotive>(PMotive::class.java.classLoader)?.let { value ->
                motive = value
            }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeParcelable(motive, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PRequestField> {
        override fun createFromParcel(parcel: Parcel): PRequestField {
            return PRequestField(parcel)
        }

        override fun newArray(size: Int): Array<PRequestField?> {
            return arrayOfNulls(size)
        }
    }
}
