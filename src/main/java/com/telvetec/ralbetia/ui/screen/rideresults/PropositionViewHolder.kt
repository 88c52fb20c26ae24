/*
 * Requires a proposition row to expose its root view and its arrival time text.
 */
package com.telvetec.ralbetia.ui.screen.rideresults

import android.view.View
import android.widget.TextView

interface PropositionViewHolder {

    val textViewArrivalTime: TextView

    val view: View

}
