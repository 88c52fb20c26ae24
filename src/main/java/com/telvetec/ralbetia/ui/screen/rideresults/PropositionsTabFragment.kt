/*
 * Hosts the two proposition tabs for one reservation: a date header on top, then a ViewPager whose
 * pages are the multinode and nearest-stops fragments. newInstance stores the models as strings in
 * the arguments and keeps the dialog in a private companion field. onViewCreated rebuilds the
 * reservation, adds the header, fills the pager, and then links the TabLayout to it.
 */
package com.telvetec.ralbetia.ui.screen.rideresults

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo
import com.telvetec.ralbetia.ui.fragment.BaseFragment
import com.telvetec.ralbetia.ui.screen.searchride.SingleDateHeaderVH

class PropositionsTabFragment : BaseFragment() {

    companion object {
        /**
         * Shared across instances and overwritten by each newInstance call. Only the multinode tab
         * receives it.
         */
        private var mDialog: Dialog? = null
        private val EXTRA_RESERVATION_INFO = "extra_reservation_info"
        private val EXTRA_STANDARD_NODES = "extra_standard_nodes"
        fun newInstance(
                info: JSONReservationInfo, standardNodes: JSONProposedDatetime, dialog: Dialog): PropositionsTabFragment {
            val fragment = PropositionsTabFragment()
            val bundle = Bundle()
            mDialog = dialog

            bundle.putString(EXTRA_RESERVATION_INFO, info.toString())
            bundle.putString(EXTRA_STANDARD_NODES, standardNodes.toString())

            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tab_multinode_propositions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val reservationInfo = JSONReservationInfo(arguments!!.getString(EXTRA_RESERVATION_INFO))
        initHeaderView(reservationInfo)
        // The pager gets its adapter here, before the TabLayout is linked to it below, so the tabs
        // are built from its two pages and titles.
        setupViewPager(reservationInfo)
        val tabLayout = requireView().findViewById<TabLayout>(R.id.propositions_tabs)
        tabLayout.setupWithViewPager(requireView().findViewById(R.id.propositions_viewpager))
    }

    private fun setupViewPager(reservationInfo: JSONReservationInfo) {
        // childFragmentManager makes this fragment the parent of both tab fragments, which is why
        // they forward results to their grandparent.
        val adapter = TabAdapter(childFragmentManager)

        adapter.run {
            // Both tabs get the same reservation string and the same raw standard-nodes argument.
            // The order of the add calls fixes the tab order, with multinode first.
            add(getString(R.string.fragment_tab_multinode_title), MultinodePropositionsFragment.newInstance(reservationInfo.toString(), arguments!!.getString(EXTRA_STANDARD_NODES), mDialog))
            add(getString(R.string.fragment_tab_nearest_stops_title), NearPropositionsFragment.newInstance(reservationInfo.toString(), arguments!!.getString(EXTRA_STANDARD_NODES)))
        }

        val viewPager = requireView().findViewById<ViewPager>(R.id.propositions_viewpager)
        viewPager.adapter = adapter
    }


    private fun initHeaderView(reservationInfo: JSONReservationInfo) {
        val layoutInflater = LayoutInflater.from(view!!.context)

        val singleDateHeaderViewHolder = SingleDateHeaderVH(layoutInflater, view!!.findViewById(R.id.block_date), reservationInfo)
        view!!.findViewById<LinearLayout>(R.id.block_date).addView(singleDateHeaderViewHolder.view)
    }
}
