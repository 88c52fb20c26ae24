/*
 * Wraps the custom_fields part of a modules block by keeping the raw JSON and deriving a
 * search-request sub-model and, when the key passport_id exists, a passport-info sub-model.
 * Through a Parcel it travels as the JSON string followed by the two children. id is not written
 * to the parcel, so an instance rebuilt from a Parcel has id -1.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.readStringFromJson
import org.json.JSONException
import org.json.JSONObject

class PCustomField() : PModel, Parcelable {

    override var id: Int = -1
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()

    var searchRequest                          : PRequestField?            = null
    var passportInfo                            : PPassportInfo?                     = null


    /**
     * Order must mirror writeToParcel: json string, then searchRequest, then passportInfo.
     */
    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        searchRequest = parcel.readParcelable(PRequestField::class.java.classLoader)
        passportInfo = parcel.readParcelable(PPassportInfo::class.java.classLoader)
    }

    /**
     * A null json1 leaves both children null and json empty; a JSONException keeps whatever was
     * assigned before it was thrown.
     */
    constructor(json1: JSONObject?): this(){
        if(json1 != null) {
            try {
                json = json1
                searchRequest = PRequestField(this.readStringFromJson("search_request", json1))
                // Without a passport_id key, passportInfo keeps its current value, which is null
                // here, so callers must handle a null passportInfo even when searchRequest is set.
                passportInfo = if(json1.has("passport_id")) PPassportInfo(this.readStringFromJson("passport_id", json1)) else passportInfo
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeParcelable(searchRequest, flags)
        parcel.writeParcelable(passportInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PCustomField> {
        override fun createFromParcel(parcel: Parcel): PCustomField {
            return PCustomField(parcel)
        }

        override fun newArray(size: Int): Array<PCustomField?> {
            return arrayOfNulls(size)
        }
    }
}
