/*
 * Builds one proposal row for the multi-date results, with the same steps as ProposedDatetimeVH.
 * It inflates list_item_ride_result unattached, binds the views through ButterKnife, and tints the
 * pickup and drop-off dots. It hides the price unless tickets are enabled, then writes the pickup
 * and drop-off times, the travel minutes and the formatted price from the JSONProposedDatetime.
 * The caller adds getView() to its layout, and the arrival label is exposed through
 * PropositionViewHolder.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;
import com.telvetec.ralbetia.ui.screen.rideresults.PropositionViewHolder;
import com.telvetec.ralbetia.ui.widget.PriceView;
import com.telvetec.ralbetia.utility.Helper;

import java.text.DateFormat;

public class ProposedMultidateDatetimeVH implements PropositionViewHolder {

    private final View mView;

    /**
     * A default-locale short time format, so the pickup and drop-off times show hours and minutes
     * only.
     */
    private DateFormat mDateFormatFull = DateFormat.getTimeInstance(DateFormat.SHORT);

    @Bind(R.id.textView_departure_time) TextView mTextViewDepartureTime;
    @Bind(R.id.textView_arrival_time) TextView mTextViewArrivalTime;
    @Bind(R.id.price) PriceView mPriceView;
    @Bind(R.id.textView_bus_travel_time) TextView mTextViewTravelTime;
    @Bind(R.id.imageView_dot_departure) ImageView mImageViewDotDeparture;
    @Bind(R.id.imageView_dot_arrival) ImageView mImageViewDotArrival;

    public ProposedMultidateDatetimeVH(LayoutInflater inflater,
                                       LinearLayout root,
                                       boolean isTicketEnabled,
                                       JSONProposedDatetime proposedDatetime) {
        Context context = root.getContext();
        mView = inflater.inflate(R.layout.list_item_ride_result, root, false);
        // Has to precede tint and bind, since both use the bound fields.
        ButterKnife.bind(this, mView);
        tint(root.getContext());
        // With tickets disabled the price is GONE, so it takes no space, though bind still fills
        // it.
        mPriceView.setVisibility(isTicketEnabled ? View.VISIBLE : View.GONE);
        bind(context, proposedDatetime);
    }

    /**
     * Swaps in the pickup and drop-off pictos, each tinted by ViewUtils with its theme colour.
     */
    private void tint(Context context) {
        Drawable pickUpDrawable = ViewUtils.tint(context, R.drawable.picto_ride_pickup, R.color.appThemePickUp);
        mImageViewDotDeparture.setImageDrawable(pickUpDrawable);
        Drawable dropOffDrawable = ViewUtils.tint(context, R.drawable.picto_ride_dropoff, R.color.appThemeDropOff);
        mImageViewDotArrival.setImageDrawable(dropOffDrawable);
    }

    private void bind(Context context, JSONProposedDatetime proposedDatetime) {
        mTextViewDepartureTime.setText(mDateFormatFull.format(proposedDatetime.getPickupTime()));
        mTextViewArrivalTime.setText(mDateFormatFull.format(proposedDatetime.getDropoffTime()));
        // The travel minutes are passed as the format argument of view_ride_result_minute.
        String minutes = context.getString(R.string.view_ride_result_minute, proposedDatetime.getMinuteForBusTravel());
        mTextViewTravelTime.setText(minutes);
        mPriceView.setText(Helper.formatPrice(proposedDatetime.getPrice()));
    }

    @Override
    public TextView getTextViewArrivalTime() {
        return mTextViewArrivalTime;
    }

    @Override public View getView() {
        return mView;
    }

}
