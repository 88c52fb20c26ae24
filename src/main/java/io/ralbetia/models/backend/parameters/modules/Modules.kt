/*
 * Holds a modules parameter block parsed from a JSONObject and splits it into access, bike and
 * custom-field sub-models that can travel through a Parcel. The JSON constructor keeps the raw
 * object and passes each child a value read by readStringFromJson under its key. The Parcel
 * constructor restores the same state in the order writeToParcel writes it, so those two methods
 * must change together.
 */
package io.ralbetia.models.backend.parameters.modules

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.backend.parameters.modules.customfields.PCustomField
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.readStringFromJson
import org.json.JSONException
import org.json.JSONObject

class Modules() : PModel, Parcelable {

    override var id: Int = -1
    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = HashMap()

    var access: Access? = null
    var bike: Bike? = null
    var customFields: PCustomField? = null

    /**
     * Reads in the same order writeToParcel writes: json string, id, access, bike, customFields;
     * each child is nullable and is loaded with its own class loader.
     */
    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString());
        id = parcel.readInt()
        access = parcel.readParcelable(Access::class.java.classLoader)
        bike = parcel.readParcelable(Bike::class.java.classLoader)
        customFields = parcel.readParcelable(PCustomField::class.java.classLoader)
    }

    /**
     * A null json leaves every field at its default: id -1, an empty JSONObject and null children.
     * id is never read from the JSON, so it stays -1 on this path.
     */
    constructor(json: JSONObject?) : this() {
        if (json != null) {
            try {
                this.json = json

                access = Access(this.readStringFromJson("access", json))
                bike = Bike(this.readStringFromJson("bike", json))
                customFields = PCustomField(this.readStringFromJson("custom_fields", json))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(access, flags)
        parcel.writeParcelable(bike, flags)
        parcel.writeParcelable(customFields, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Modules> {
        override fun createFromParcel(parcel: Parcel): Modules {
            return Modules(parcel)
        }

        override fun newArray(size: Int): Array<Modules?> {
            return arrayOfNulls(size)
        }
    }
}
