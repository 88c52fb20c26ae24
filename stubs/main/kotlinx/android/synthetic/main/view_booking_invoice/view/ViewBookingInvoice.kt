// Plain stand-in for the kotlinx.android.synthetic properties of layout view_booking_invoice (a Gradle-only
// compiler plugin); own code written from the app's callers (BookingInvoiceViewHolder.kt), only the ids they use.
package kotlinx.android.synthetic.main.view_booking_invoice.view

import android.view.View
import android.widget.TextView

import com.telvetec.ralbetia.R

val View.tv_date: TextView get() = findViewById(R.id.tv_date)!!
val View.tv_hour: TextView get() = findViewById(R.id.tv_hour)!!
val View.tv_pickup_node: TextView get() = findViewById(R.id.tv_pickup_node)!!
val View.tv_dropoff_node: TextView get() = findViewById(R.id.tv_dropoff_node)!!
val View.tv_price: TextView get() = findViewById(R.id.tv_price)!!
