package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import java.util.HashMap
import org.json.JSONObject

/**
 * PCustomerBookingCustomField
 *
 * The model to reflect custom fields for bookings of activities and customers.
 *
 */
interface PCustomerBookingCustomField : PModel {
  override var id: Int
  override var errorOnReadable: HashMap<String,String>
  override var json: JSONObject
  /** The key of the custom field. */
  var key: String
  /** The display of the custom field. */
  var display: String
  /** The value of the custom field. */
  var value: String

  /**
   * Write order is the read order of both parcel constructors; json goes first as its string form
   * and is parsed back into a JSONObject.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(this.json.toString())
    parcel.writeString(this.key)
    parcel.writeString(this.display)
    parcel.writeString(this.value)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * This creator always rebuilds a PCustomFieldComment, whatever type wrote the parcel, so a
   * handicap read through it comes back as a comment.
   */
  companion object CREATOR : Parcelable.Creator<PCustomerBookingCustomField> {
    override fun createFromParcel(parcel: Parcel): PCustomerBookingCustomField {
      return PCustomFieldComment(parcel)
    }

    override fun newArray(size: Int): Array<PCustomerBookingCustomField?> {
      return arrayOfNulls(size)
    }
  }
}
