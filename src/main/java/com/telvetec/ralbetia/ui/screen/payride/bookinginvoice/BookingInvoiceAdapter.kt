/*
 * Feeds a RecyclerView one invoice row per JSONBooking in the given list. It inflates
 * view_booking_invoice for each holder and leaves all field formatting to
 * BookingInvoiceViewHolder.bindView.
 */
package com.telvetec.ralbetia.ui.screen.payride.bookinginvoice

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.http.json.model.JSONBooking

import java.util.ArrayList

class BookingInvoiceAdapter(val context: Context,
                            val bookingsList: ArrayList<JSONBooking>) : RecyclerView.Adapter<BookingInvoiceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingInvoiceViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row gets its layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_booking_invoice, parent, false)
        return BookingInvoiceViewHolder(view)
    }

    override fun getItemCount() = bookingsList.size


    override fun onBindViewHolder(holder: BookingInvoiceViewHolder, position: Int) {
        val booking = bookingsList[position]
        holder.bindView(booking)
    }

}
