/*
 * Fills one invoice row from a booking: the pickup date, a pickup-to-dropoff time range, both node
 * names and a formatted price.
 */
package com.telvetec.ralbetia.ui.screen.payride.bookinginvoice

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.sdk.http.json.model.JSONBooking
import com.telvetec.ralbetia.utility.Helper

import kotlinx.android.synthetic.main.view_booking_invoice.view.*

import java.text.DateFormat

class BookingInvoiceViewHolder(val container: View): RecyclerView.ViewHolder(container) {

    /**
     * Short, locale-default formatters are created once per holder and reused on every bind; the
     * row shows only the pickup date, never the dropoff date.
     */
    private val dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT)
    private val timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)


    fun bindView(booking: JSONBooking) {

        val tvDate = container.tv_date
        tvDate.text = dateFormatter.format(booking.pickupTime)

        val startHour = timeFormatter.format(booking.pickupTime)
        val endHour = timeFormatter.format(booking.dropoffTime)

        val tvHour = container.tv_hour
        // For example, a pickup at 9:05 and a dropoff at 9:40 show as "9:05 AM - 9:40 AM" in a
        // US-style locale.
        tvHour.text = "$startHour - $endHour"

        val tvPickupNode = container.tv_pickup_node
        tvPickupNode.text = booking.pickUp.name

        val tvDropoffNode = container.tv_dropoff_node
        tvDropoffNode.text = booking.dropOff.name

        val tvPrice = container.tv_price
        tvPrice.text = Helper.formatPrice(booking.price.toString())
    }

}
