/*
 * Shows the propositions from the nearest stops of one reservation in a tab, rebuilding the
 * reservation and proposition models from argument strings. The flow matches the multinode tab,
 * except that populateMultinodePropositions gets true and no dialog is kept or dismissed. Tapping
 * a result logs an analytics event and opens RideDetailsActivity for that reservation and
 * proposition.
 */
package com.telvetec.ralbetia.ui.screen.rideresults

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo
import com.telvetec.ralbetia.ui.fragment.BaseFragment
import com.telvetec.ralbetia.ui.screen.ridedetails.RideDetailsActivity
import com.telvetec.ralbetia.ui.screen.searchride.RideResultViewHolder
import com.telvetec.ralbetia.utility.PAnalytics

import java.util.Date

/**
 * Fragment displaying the propositions from the nearest stops of a reservation.
 *
 */

class NearPropositionsFragment : BaseFragment() {

    companion object {
        private val REQUEST_CODE_RIDE_DETAILS = 1
        private val EXTRA_RESERVATION_INFO = "extra_reservation_info"
        private val EXTRA_STANDARD_NODES = "extra_standard_nodes"

        /**
         * standardNodes may be null. It is stored as is, and initView reads it back with
         * getString.
         */
        fun newInstance(
                info: String,
                standardNodes: String?): NearPropositionsFragment {
            val fragment = NearPropositionsFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_RESERVATION_INFO, info)
            bundle.putString(EXTRA_STANDARD_NODES, standardNodes)

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * A ride booked from the details comes back here; it is handed on to the screen that searched
     * (the parent of the tabs, SearchRideFragment), which shows the reservations.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Relays the details result to the grandparent, since the tab fragment hosts this one in
        // its child manager. With no parent or no grandparent, nothing is forwarded.
        parentFragment?.parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nearest_propositions, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Both arguments are read with arguments!!, so the fragment must be built by newInstance,
        // which always sets them.
        val reservationInfo = JSONReservationInfo(arguments!!.getString(EXTRA_RESERVATION_INFO))
        val proposedDatetime = JSONProposedDatetime(
                arguments!!.getString(EXTRA_STANDARD_NODES))

        val view = view

        val rideResultViewHolder = RideResultViewHolder(view!!.context, view.findViewById(R.id.block_propositions), OnRideResultClicked())
        // The true flag is the only difference from the multinode tab's populate call.
        rideResultViewHolder.populateMultinodePropositions(reservationInfo, proposedDatetime, true)
    }

    private inner class OnRideResultClicked : RideResultViewHolder.Callback {
        override fun onRideClick(rideResultViewHolder: RideResultViewHolder, view: View, rideResultPosition: Int, count: Int, reservationInfo: JSONReservationInfo, propositionDateTime: JSONProposedDatetime, date: Date?) {

            // The click is logged with PropertyFrom.HOME and the tapped position before the
            // details screen starts.
            PAnalytics.SearchRideResultUserAction.logEvent(PAnalytics.SearchRideResultUserAction.PropertyFrom.HOME,
                    rideResultPosition, PAnalytics.SearchRideResultUserAction.PropertyType.CLICK)
            val intent = RideDetailsActivity.createIntent(context, reservationInfo, propositionDateTime)
            // Request code 1 is the same value the multinode tab uses.
            startActivityForResult(intent, REQUEST_CODE_RIDE_DETAILS)
        }
    }
}
