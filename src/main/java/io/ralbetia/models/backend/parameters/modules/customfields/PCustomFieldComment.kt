/*
 * Holds one comment entry of a booking custom field as key, display and value strings. It is built
 * either from a JSON object or from a parcel holding the four strings that the interface's
 * writeToParcel wrote.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.readValue
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * PCustomFieldComment
 *
 * The model to reflect comments inside Custom Fields for activities and customers bookings.
 *
 */
class PCustomFieldComment : PCustomerBookingCustomField {
  /**
   * Neither constructor assigns id, so it stays -1.
   */
  override var id: Int = -1
  override var errorOnReadable: HashMap<String, String> = HashMap()
  override var json: JSONObject = JSONObject()
  /** The key of the comment. */
  override var key: String = ""
  /** The display of the comment. */
  override var display: String = ""
  /** The comment value. */
  override var value: String = ""

  /* Constructors. */
  constructor()

  constructor(json: JSONObject?) : this() {
    if (json != null) {
      // If a read throws JSONException, the fields read before it keep their values and the rest
      // stay empty. The exception is only printed.
      try {
        this.json = json
        this.key = this.readValue("key", key)
        this.display = this.readValue("display", display)
        this.value = this.readValue("value", value)
      } catch (exception: JSONException) {
        exception.printStackTrace()
      }
    }
  }

  constructor(parcel: Parcel) : this() {
    // Reads must follow writeToParcel's order: json, key, display, value.
    this.json = JSONObject(parcel.readString())
    // A null string leaves the field empty.
    parcel.readString()?.let {
      this.key = it
    }
    parcel.readString()?.let {
      this.display = it
    }
    parcel.readString()?.let {
      this.value = it
    }
  }

  companion object CREATOR : Parcelable.Creator<PCustomerBookingCustomField> {
    override fun createFromParcel(parcel: Parcel): PCustomerBookingCustomField {
      return PCustomFieldComment(parcel)
    }

    override fun newArray(size: Int): Array<PCustomerBookingCustomField?> {
      return arrayOfNulls(size)
    }
  }

  /* Methods. */
  override fun describeContents(): Int {
    // Zero flags that the parcel holds no file descriptors.
    return 0
  }
}
