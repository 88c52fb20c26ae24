/*
 * Builds one ride-result row for a proposed datetime by inflating a multinode layout against the
 * parent without attaching it. The init block first records optional pickup and dropoff node
 * names, then calls bind, which fills in the times, price, travel time and walking times. Bind
 * falls back to the proposition's own node names when no name was recorded. The chosen Type then
 * sets, for each side, whether the pickup and dropoff lines use the regular or the bold font and
 * walking icon. The finished view and its arrival-time label are exposed through the
 * PropositionViewHolder properties.
 */
package com.telvetec.ralbetia.ui.screen.searchride

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.http.json.model.JSONDropOff
import com.telvetec.ralbetia.sdk.http.json.model.JSONPickUp
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime
import com.telvetec.ralbetia.sdk.utility.ViewUtils
import com.telvetec.ralbetia.ui.screen.rideresults.PropositionViewHolder
import com.telvetec.ralbetia.ui.widget.PriceView
import com.telvetec.ralbetia.utility.Helper
import me.grantland.widget.AutofitTextView
import java.text.DateFormat

class ProposedMultinodeDatetimeVH(
        val inflater: LayoutInflater,
        parent: LinearLayout,
        showPrice: Boolean,
        proposition: JSONProposedDatetime,
        val type: Type,
        pickup: JSONPickUp?,
        dropoff: JSONDropOff?
) : PropositionViewHolder {

    private val mView: View
    private val mTimeFormatShort: DateFormat
    /**
     * The node names start empty so that bind can tell whether a name was supplied. A supplied
     * name that is itself empty also counts as unset, and bind replaces it with the proposition's
     * node name.
     */
    private var pickupNode: String
    private var dropoffNode: String

    init {
        mView = inflater.inflate(R.layout.list_item_multinode_ride_result, parent, false)
        mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT)
        pickupNode = ""
        dropoffNode = ""
        // These calls must run after the names are reset and before bind, because bind reads
        // pickupNode and dropoffNode. The view must be inflated before bind runs, because bind
        // writes into it.
        setPickupNodeName(pickup)
        setDropOffNodeName(dropoff)
        bind(parent.context, proposition, showPrice)
    }

    private fun setPickupNodeName(pickup: JSONPickUp?) {
        // A null pickup leaves the name empty, so bind uses proposition.pickUp instead.
        if (pickup != null) pickupNode = pickup.getName()
    }

    private fun setDropOffNodeName(dropoff: JSONDropOff?) {
        if (dropoff != null) dropoffNode = dropoff.getName()
    }

    private fun bind(context: Context, proposition: JSONProposedDatetime, showPrice: Boolean) {

        // For example, a null dropoff argument with proposition.dropOff named "B" shows "B". A
        // non-null dropoff named "C" shows "C", and the proposition's node is ignored.
        if (pickupNode.isEmpty()) pickupNode = proposition.pickUp.getName()
        if (dropoffNode.isEmpty()) dropoffNode = proposition.dropOff.getName()
        showWalkingTime(context, proposition.pickUpWalkingTime, proposition.dropOffWalkingTime)

        // The price text is still formatted and set when showPrice is false; the view is only
        // hidden.
        mView.findViewById<PriceView>(R.id.price).visibility = if (showPrice) View.VISIBLE else View.GONE
        mView.findViewById<PriceView>(R.id.price).text = Helper.formatPrice(proposition.price)
        // Both times use the short time style of the device's default locale, chosen when the
        // holder is created.
        mView.findViewById<AutofitTextView>(R.id.textView_departure_time).text = mTimeFormatShort.format(proposition.pickupTime)
        mView.findViewById<AutofitTextView>(R.id.textView_arrival_time).text = mTimeFormatShort.format(proposition.dropoffTime)
        // The newline puts the unit under the number, so 25 minutes shows "25" above "min".
        mView.findViewById<TextView>(R.id.textView_travel_time).text = "${proposition.minutesForTravel}\nmin"
        setNodesStyle(type)
        mView.findViewById<TextView>(R.id.textView_pickup_node).text = pickupNode
        mView.findViewById<TextView>(R.id.textView_dropoff_node).text = dropoffNode
    }

    /**
     * A walking time of exactly 0 hides both the walking icon and its label. Any other value,
     * negative included, shows them and fills the label from the minute string resource. For
     * example, 4 is passed as the format argument for the label.
     */
    private fun showWalkingTime(context: Context, pickupWalkTime: Int, dropoffWalkTime: Int) {
        if (pickupWalkTime == 0) {
            mView.findViewById<TextView>(R.id.picto_walk_departure).visibility = View.GONE
            mView.findViewById<AutofitTextView>(R.id.textView_departure_walk_time).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.picto_walk_departure).visibility = View.VISIBLE
            mView.findViewById<AutofitTextView>(R.id.textView_departure_walk_time).visibility = View.VISIBLE
            mView.findViewById<AutofitTextView>(R.id.textView_departure_walk_time).text = context.getString(R.string.view_ride_result_minute, pickupWalkTime)
        }
        if (dropoffWalkTime == 0) {
            mView.findViewById<TextView>(R.id.picto_walk_arrival).visibility = View.GONE
            mView.findViewById<AutofitTextView>(R.id.textView_arrival_walk_time).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.picto_walk_arrival).visibility = View.VISIBLE
            mView.findViewById<AutofitTextView>(R.id.textView_arrival_walk_time).visibility = View.VISIBLE
            mView.findViewById<AutofitTextView>(R.id.textView_arrival_walk_time).text = context.getString(R.string.view_ride_result_minute, dropoffWalkTime)
        }
    }

    /**
     * The arrival-time view is looked up in the inflated row each time this property is read.
     */
    override val textViewArrivalTime: TextView get() {
        return mView.findViewById<AutofitTextView>(R.id.textView_arrival_time)
    }

    override val view: View get() {
        return mView
    }

    private fun setNodesStyle(propositionType: Type) {
        // STANDARD_PICKUP makes the pickup line regular and the dropoff line bold.
        // STANDARD_DROPOFF does the reverse, STANDARD makes both lines regular and OTHER makes
        // both bold.
        when(propositionType) {
            Type.STANDARD_PICKUP -> setStandardPickupPropositionView()
            Type.STANDARD_DROPOFF -> setStandardtDropOffPropositionView()
            Type.STANDARD -> setStandardPropositionView()
            Type.OTHER -> setOtherPropositionView()
        }
    }

    private fun setStandardPickupPropositionView() {
        setPickupLineView(true)
        setDropOffLineView(false)
    }

    private fun setStandardtDropOffPropositionView() {
        setPickupLineView(false)
        setDropOffLineView(true)
    }

    private fun setStandardPropositionView() {
        setPickupLineView(true)
        setDropOffLineView(true)
    }

    private fun setOtherPropositionView() {
        setPickupLineView(false)
        setDropOffLineView(false)
    }

    /**
     * True gives the default typeface and the regular walking icon. False gives the bold typeface
     * and the bold icon. Either icon is tinted with the pickup colour and set as the left compound
     * drawable of the departure picto.
     */
    private fun setPickupLineView(isStandard: Boolean) {
        if (isStandard) {
            mView.findViewById<AutofitTextView>(R.id.textView_departure_walk_time).typeface = Typeface.DEFAULT
            mView.findViewById<TextView>(R.id.textView_pickup_node).typeface = Typeface.DEFAULT
            val walkingDrawableTop = ViewUtils.tint(mView.context, R.drawable.picto_user_walk, R.color.appThemePickUp)
            mView.findViewById<TextView>(R.id.picto_walk_departure).setCompoundDrawablesWithIntrinsicBounds(walkingDrawableTop, null, null, null)
        } else {
            mView.findViewById<AutofitTextView>(R.id.textView_departure_walk_time).typeface = Typeface.DEFAULT_BOLD
            mView.findViewById<TextView>(R.id.textView_pickup_node).typeface = Typeface.DEFAULT_BOLD
            val walkingDrawableTop = ViewUtils.tint(mView.context, R.drawable.picto_user_walk_bold, R.color.appThemePickUp)
            mView.findViewById<TextView>(R.id.picto_walk_departure).setCompoundDrawablesWithIntrinsicBounds(walkingDrawableTop, null, null, null)
        }
    }

    /**
     * This mirrors setPickupLineView for the arrival views, tinting the icon with the dropoff
     * colour instead.
     */
    private fun setDropOffLineView(isStandard: Boolean) {
        if (isStandard) {
            mView.findViewById<AutofitTextView>(R.id.textView_arrival_walk_time).typeface = Typeface.DEFAULT
            mView.findViewById<TextView>(R.id.textView_dropoff_node).typeface = Typeface.DEFAULT
            val walkingDrawableTop = ViewUtils.tint(mView.context, R.drawable.picto_user_walk, R.color.appThemeDropOff)
            mView.findViewById<TextView>(R.id.picto_walk_arrival).setCompoundDrawablesWithIntrinsicBounds(walkingDrawableTop, null, null, null)
        } else {
            mView.findViewById<AutofitTextView>(R.id.textView_arrival_walk_time).typeface = Typeface.DEFAULT_BOLD
            mView.findViewById<TextView>(R.id.textView_dropoff_node).typeface = Typeface.DEFAULT_BOLD
            val walkingDrawableTop = ViewUtils.tint(mView.context, R.drawable.picto_user_walk_bold, R.color.appThemeDropOff)
            mView.findViewById<TextView>(R.id.picto_walk_arrival).setCompoundDrawablesWithIntrinsicBounds(walkingDrawableTop, null, null, null)
        }
    }

    /**
     * Picks which sides of the row count as standard, which sets the font weight and icon for each
     * side in setNodesStyle.
     */
    enum class Type {
        STANDARD_PICKUP,
        STANDARD_DROPOFF,
        STANDARD,
        OTHER,
    }
}
