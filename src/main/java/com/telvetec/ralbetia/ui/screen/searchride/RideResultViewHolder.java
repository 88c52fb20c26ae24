/*
 * Builds one block of ride-search results inside a shared LinearLayout. A populate method may
 * first append a header, then appends one row per proposed date-time, each row followed by a
 * spacer view. populateSingleDatePropositions, populateMultiDatePropositions and populateError
 * create a header, while populateMultinodePropositions adds rows only. Row holders and spacers are
 * kept in two lists, so setDetailsVisibility, unselectedAllProposedDateTimes and getFirstItem can
 * act on them later. Row clicks go to the Callback with the row's position, and clear empties the
 * container and both lists before the block is filled again.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvetec.ralbetia.sdk.http.json.model.JSONDropOff;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPickUp;
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.screen.rideresults.PropositionViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RideResultViewHolder
{
    /** VIEWS **/

    private final LinearLayout mContainer;

    /**
     * Used to get the inflater, to create spacer views and to read resources for the layout sizes.
     */
    private final Context mContext;

    /** DATA **/

    private final Callback mCallback;

    /**
     * Set by every populate method except populateMultinodePropositions, so it stays null when
     * only multinode rows were added. Each later header-creating call replaces it and leaves the
     * earlier header view in the container.
     */
    private HeaderViewHolder mHeaderVH;

    /**
     * Row holders in the order they were added. Their count is passed to the callback as
     * itemsCount, and index 0 is what getFirstItem returns.
     */
    private List<PropositionViewHolder> mProposedDateTimes = new ArrayList<>();

    /**
     * The spacer view added after each row, kept so that its visibility follows the rows'.
     */
    private List<View> mSeparators = new ArrayList<>();

    /** LIFECYCLE **/

    public RideResultViewHolder(final Context context, final LinearLayout container, final Callback callback)
    {

        // Nothing is inflated here; the container is untouched until a populate method runs.
        this.mContext = context;
        this.mCallback = callback;
        this.mContainer = container;
    }



    public void populateSingleDatePropositions(final JSONReservationInfo reservationInfo)
    {
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        // The header goes in first, so it sits above every row added by the call below.
        mHeaderVH = new SingleDateHeaderVH(inflater, mContainer, reservationInfo);
        mContainer.addView(mHeaderVH.getView(), mHeaderVH.getLayoutParams());

        // No search date, single-day mode and no reference proposition, so every row gets the
        // STANDARD type and all propositions are shown.
        addProposedDateTimesView(reservationInfo, inflater,
                                 null, false, null, false);
    }


    public void populateMultinodePropositions(final JSONReservationInfo reservationInfo,
                                              final JSONProposedDatetime referenceProposedDateTime,
                                              boolean showBestPriceMarker)
    {

        final LayoutInflater inflater = LayoutInflater.from(mContext);

        // No header is created here. A reference proposition makes getPropositionType compare node
        // ids, and when showBestPriceMarker is set, only rows matching both nodes are kept.
        addProposedDateTimesView(reservationInfo, inflater,
                                 null, false, referenceProposedDateTime, showBestPriceMarker);

    }


    public void populateMultiDatePropositions(final JSONReservationInfo reservationInfo, final Date departureTimeSearch)
    {
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        mHeaderVH = new MultiDateHeaderVH(inflater, mContainer, reservationInfo);
        mContainer.addView(mHeaderVH.getView(), mHeaderVH.getLayoutParams());


        // Multi-day mode caps the rows at five and hands the searched departure time to each
        // click.
        addProposedDateTimesView(reservationInfo, inflater,
                                 departureTimeSearch, true, null, false);
    }


    public void populateError(String errorMessage, Date departureTimeSearch)
    {
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        // The header is built from the searched date alone and no rows follow. getFirstItem
        // therefore returns null, and setDetailsVisibility only affects the header.
        mHeaderVH = new MultiDateHeaderVH(inflater, mContainer, departureTimeSearch);
        mContainer.addView(mHeaderVH.getView(), mHeaderVH.getLayoutParams());

        // We don't add any row for now

    }



    private void addProposedDateTimesView(final JSONReservationInfo reservationInfo,
                                          final LayoutInflater inflater,
                                          final Date departureTimeSearch,
                                          final boolean isMultiDay,
                                          final JSONProposedDatetime referenceProposedDateTime,
                                          boolean showBestPriceMarker)
    {

        // Read once per call from the current territory parameters and passed to every row holder
        // built in the loop.
        boolean isPaymentEnabled = ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures().isEnable();

        //define list of proposed date times according to multi-day mode
        List<JSONProposedDatetime> list_proposedDateTimes = defineListProposedDateTimes(reservationInfo, isMultiDay);

        //create row items depending on the list size
        for (int i = 0; i < list_proposedDateTimes.size(); i++) {

            // The loop index becomes the row's tag and thus the position reported on click. It is
            // the index in the proposition list, not a count of rows actually added.
            createProposedDateTimeView(inflater, reservationInfo, list_proposedDateTimes.get(i), departureTimeSearch,
                                       referenceProposedDateTime,
                                       isPaymentEnabled, isMultiDay, showBestPriceMarker, i);
        }

    }


    private void createProposedDateTimeView(final LayoutInflater inflater, final JSONReservationInfo reservationInfo,
                                            final JSONProposedDatetime proposedDateTime,
                                            final Date departureTimeSearch,
                                            final JSONProposedDatetime referenceProposedDateTime,
                                            boolean isPaymentEnabled, boolean isMultiDay, boolean showBestPriceMarker, final int viewPosition)
    {
        // A fresh pair of LayoutParams is built for each row, so no two views share a params
        // object.
        final LinearLayout.LayoutParams layoutParamsCell = defineLayoutParamsForCell();
        final LinearLayout.LayoutParams layoutParamsSeparator = defineLayoutParamsForSeparator();
        PropositionViewHolder pvh;
        final View separator;
        // Computed before the branch; the multi-day branch does not use it.
        ProposedMultinodeDatetimeVH.Type propositionType = getPropositionType(referenceProposedDateTime, proposedDateTime);

        if (isMultiDay)
        {
            pvh = new ProposedMultidateDatetimeVH(inflater, mContainer, isPaymentEnabled, proposedDateTime);
        }
        else
        {

            JSONPickUp pickUpBookingModel = null;
            JSONDropOff dropOffBookingModel = null;

            // The reservation's pick-up and drop-off are passed to the row only when its raw JSON
            // carries both node keys; otherwise both stay null.
            if (isChangeBookingModel(reservationInfo))
            {
                pickUpBookingModel = reservationInfo.getPickUp();
                dropOffBookingModel = reservationInfo.getDropOff();
            }

            ProposedMultinodeDatetimeVH proposedMultinodeDatetimeVH = new ProposedMultinodeDatetimeVH(inflater, mContainer, isPaymentEnabled, proposedDateTime, propositionType, pickUpBookingModel, dropOffBookingModel);
            pvh = proposedMultinodeDatetimeVH;

            if (showBestPriceMarker)
            {

                // With the marker on, only STANDARD rows are kept. Any other type returns before a
                // view, spacer or click listener is added.
                if (propositionType == ProposedMultinodeDatetimeVH.Type.STANDARD) {
                    mProposedDateTimes.add(pvh);
                }
                else {
                    // skip non standard proposition
                    return;
                }
            }
            else
            {
                pvh = new ProposedMultinodeDatetimeVH(inflater, mContainer, isPaymentEnabled, proposedDateTime, propositionType, pickUpBookingModel, dropOffBookingModel);
            }
        }

        // The row is added before its spacer, so the container reads header, row, spacer, row,
        // spacer.
        mProposedDateTimes.add(pvh);

        pvh.getView().setTag(viewPosition);
        final JSONReservationInfo thisReservationInfo = reservationInfo;
        mContainer.addView(pvh.getView(), layoutParamsCell);

        separator = new View(mContext);
        mSeparators.add(separator);

        mContainer.addView(separator, layoutParamsSeparator);

        pvh.getView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The position is read back from the view's tag. itemsCount is read at click time,
                // so it also counts rows added by later populate calls.
                int position = (int) v.getTag();
                mCallback.onRideClick(RideResultViewHolder.this, v, position, mProposedDateTimes.size(),
                                      thisReservationInfo, proposedDateTime, departureTimeSearch);
            }
        });

    }

    private boolean isChangeBookingModel(final JSONReservationInfo reservationInfo)
    {
        // Tests only for the presence of both keys in the underlying JSON object, not for their
        // values.
        return reservationInfo.json.has("pickup_node") && reservationInfo.json.has("dropoff_node");
    }

    private ProposedMultinodeDatetimeVH.Type getPropositionType(final JSONProposedDatetime referenceProposedDateTime, final JSONProposedDatetime proposedDateTime)
    {

        // With no reference, as in single-date, multi-date or multinode calls given null, every
        // proposition counts as STANDARD.
        if (referenceProposedDateTime == null) {
            return ProposedMultinodeDatetimeVH.Type.STANDARD;
        }

        int referencePickupNodeId = referenceProposedDateTime.getPickUp().getId();
        int referenceDropoffNodeId = referenceProposedDateTime.getDropOff().getId();
        int pickupNodeId = proposedDateTime.getPickUp().getId();
        int dropoffNodeId = proposedDateTime.getDropOff().getId();

        // Example with reference pick-up 3 and drop-off 7: a proposition 3→7 is STANDARD, 4→7 is
        // STANDARD_DROPOFF, 3→9 is STANDARD_PICKUP and 4→9 is OTHER. The both-match test must come
        // first, since either single test would also pass for 3→7.
        if ( (referencePickupNodeId == pickupNodeId) && (referenceDropoffNodeId == dropoffNodeId) ) {

            return ProposedMultinodeDatetimeVH.Type.STANDARD;
        }

        if ( (referenceDropoffNodeId == dropoffNodeId) ) {

            return ProposedMultinodeDatetimeVH.Type.STANDARD_DROPOFF;
        }

        if ( (referencePickupNodeId == pickupNodeId) ) {

            return ProposedMultinodeDatetimeVH.Type.STANDARD_PICKUP;
        }

        return ProposedMultinodeDatetimeVH.Type.OTHER;
    }


    private List<JSONProposedDatetime> defineListProposedDateTimes(final JSONReservationInfo reservationInfo, boolean isMultiDay)
    {
        // In multi-day mode, more than five propositions are cut to the first five through
        // subList, a view over the original list. For example, 8 gives indices 0 to 4, and 5 or
        // fewer are used as they are. Single-day mode keeps them all.
        List<JSONProposedDatetime> list_proposedDateTimes = isMultiDay ? (reservationInfo.getProposedDatetime().size() > 5 ?
                                                                          reservationInfo.getProposedDatetime().subList(0, 5) :
                                                                          reservationInfo.getProposedDatetime()) :
                                                            reservationInfo.getProposedDatetime();

        return list_proposedDateTimes;
    }


    private LinearLayout.LayoutParams defineLayoutParamsForCell()
    {
        // Horizontal margins of 8 and a height of 60 are each passed through Utils.pixelToDP with
        // the screen resources; the width fills the container.
        int marginLeft = Utils.pixelToDP(mContext.getResources(), 8);
        int marginTop = Utils.pixelToDP(mContext.getResources(), 0);
        int marginRight = Utils.pixelToDP(mContext.getResources(), 8);
        int marginBottom = Utils.pixelToDP(mContext.getResources(), 0);

        int heightBigDP = Utils.pixelToDP(mContext.getResources(), 60);
        final LinearLayout.LayoutParams layoutParamsCell = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightBigDP
        );

        layoutParamsCell.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        return layoutParamsCell;
    }


    private LinearLayout.LayoutParams defineLayoutParamsForSeparator()
    {

        // The spacer is an empty View, so only this height, 12 passed through Utils.pixelToDP,
        // shows as a gap between rows.
        int heightSmallDP = Utils.pixelToDP(mContext.getResources(), 12);
        final LinearLayout.LayoutParams layoutParamsSeparator = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightSmallDP
        );

        return layoutParamsSeparator;
    }

    public void setDetailsVisibility(final boolean detailsVisibility)
    {
        // Only a multi-date header has an arrow to turn. A single-date header is left as it is,
        // and in every case the header itself stays visible.
        if (mHeaderVH instanceof MultiDateHeaderVH)
        {
            if (detailsVisibility)
                ((MultiDateHeaderVH) mHeaderVH).rotateDown();
            else
                ((MultiDateHeaderVH) mHeaderVH).rotateRight();
        }


        setProposedDateTimesVisibility(detailsVisibility);
    }


    /** PRIVATE METHODS **/

    private void setProposedDateTimesVisibility(final boolean visibility)
    {
        // GONE rather than INVISIBLE, so hidden rows and spacers take no room in the container.
        for (PropositionViewHolder row : mProposedDateTimes)
        {
            row.getView().setVisibility(visibility ? View.VISIBLE : View.GONE);
        }

        for (View sep : mSeparators)
        {
            sep.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * @return the first item of the container, or null if the container is empty
     */
    public PropositionViewHolder getFirstItem()
    {
        if (mProposedDateTimes.isEmpty())
            return null;

        return mProposedDateTimes.get(0);
    }


    public void clear()
    {
        // Removes every child from the shared container, which includes views added by any other
        // holder using the same container. The lists are reset; mHeaderVH is not.
        mContainer.removeAllViews();
        mProposedDateTimes.clear();
        mSeparators.clear();
    }


    /**
     * Null until a header-creating populate method has run, and after
     * populateMultinodePropositions alone.
     */
    public HeaderViewHolder getHeaderVH()
    {
        return mHeaderVH;
    }



    /** CALLBACK **/

    public interface Callback
    {
        /**
         * Receives the sender, the clicked view, the row's list index, the current row count, the
         * reservation, the clicked proposition and the searched departure time, which is null
         * outside multi-day mode.
         */
        void onRideClick(RideResultViewHolder senderViewHolder, View view, int position, int itemsCount, JSONReservationInfo reservationInfo, JSONProposedDatetime proposedDateTime, Date departureTimeSearch);
    }

    /**
     * Clears the selected state of each row view; the header and spacers are not touched.
     */
    public void unselectedAllProposedDateTimes() {
        for (int i=0; i<mProposedDateTimes.size(); i++) {
            mProposedDateTimes.get(i).getView().setSelected(false);
        }
    }

}
