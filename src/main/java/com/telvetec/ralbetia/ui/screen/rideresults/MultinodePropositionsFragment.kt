/*
 * Shows the multinode propositions of one reservation inside a tab, rebuilding the reservation and
 * proposition models from the strings that newInstance stores in the arguments. A
 * RideResultViewHolder fills the list and reports taps, which open RideDetailsActivity. The result
 * of that activity is relayed two fragment levels up. The dialog passed to newInstance is kept in
 * a companion field and dismissed shortly after the list is populated.
 */
package com.telvetec.ralbetia.ui.screen.rideresults

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo
import com.telvetec.ralbetia.ui.fragment.BaseFragment
import com.telvetec.ralbetia.ui.screen.ridedetails.RideDetailsActivity
import com.telvetec.ralbetia.ui.screen.searchride.RideResultViewHolder
import com.telvetec.ralbetia.utility.PAnalytics

import java.util.Date

/**
 * Fragment displaying the multinode propositions of a reservation.
 *
 */

class MultinodePropositionsFragment : BaseFragment() {

    companion object {
        /**
         * Lives in the companion, so every instance shares it and each newInstance call replaces
         * it. It is nullable, and the delayed dismissal tolerates null.
         */
        var mDialog: Dialog? = null
        private val REQUEST_CODE_RIDE_DETAILS = 1
        private val EXTRA_RESERVATION_INFO = "extra_reservation_info"
        private val EXTRA_STANDARD_NODES = "extra_standard_nodes"

        fun newInstance(
                info: String, standardNodes: String?, dialog: Dialog?): MultinodePropositionsFragment {
            val fragment = MultinodePropositionsFragment()
            val bundle = Bundle()
            mDialog = dialog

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
        // Forwarded to the grandparent because the tab fragment hosts this one in its child
        // manager. If either parent is null, the safe calls drop the result.
        parentFragment?.parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multinode_propositions, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // arguments!! requires that the fragment was built through newInstance.
        val reservationInfo = JSONReservationInfo(arguments!!.getString(EXTRA_RESERVATION_INFO))
        val proposedDatetime = JSONProposedDatetime(
                arguments!!.getString(EXTRA_STANDARD_NODES))

        // Local copy of view, so that after view!! below it is smart-cast to non-null for the
        // later findViewById call.
        val view = view

        val rideResultViewHolder = RideResultViewHolder(view!!.context, view.findViewById(R.id.block_propositions), OnRideResultClicked())
        rideResultViewHolder.populateMultinodePropositions(reservationInfo, proposedDatetime, false)
        // The dismissal is posted to run 400 ms after populating, and it uses the shared companion
        // dialog rather than one owned by this instance.
        view.findViewById<LinearLayout>(R.id.block_propositions).postDelayed({ mDialog?.dismiss() }, 400)
    }

    private inner class OnRideResultClicked : RideResultViewHolder.Callback {
        override fun onRideClick(
                rideResultViewHolder: RideResultViewHolder, view: View, rideResultPosition: Int,
                count: Int, reservationInfo: JSONReservationInfo, proposedDatetime: JSONProposedDatetime, date: Date?) {

            PAnalytics.SearchRideResultUserAction.logEvent(PAnalytics.SearchRideResultUserAction.PropertyFrom.HOME,
                    rideResultPosition, PAnalytics.SearchRideResultUserAction.PropertyType.CLICK)
            val intent = RideDetailsActivity.createIntent(context, reservationInfo, proposedDatetime)
            // Request code 1 identifies this launch, and its result comes back through
            // onActivityResult above.
            startActivityForResult(intent, REQUEST_CODE_RIDE_DETAILS)
        }
    }
}
