/*
 * Builds one ride proposal row from a JSONProposedDatetime. It inflates list_item_ride_result
 * without attaching it, binds the views through ButterKnife, and tints the pickup and drop-off
 * dots. It shows the price only when tickets are enabled, then fills in the pickup and drop-off
 * times, the bus travel minutes and the formatted price. The caller adds getView() to the layout
 * itself, and PropositionViewHolder exposes the arrival label.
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

public class ProposedDatetimeVH implements PropositionViewHolder {
    private final View mView;
    /**
     * A default-locale short time format, so each time is shown as hours and minutes only.
     */
    private DateFormat mDateFormatFull = DateFormat.getTimeInstance(DateFormat.SHORT);
    @Bind(R.id.textView_departure_time) TextView mTextViewDepartureTime;
    @Bind(R.id.textView_arrival_time) TextView mTextViewArrivalTime;
    @Bind(R.id.price) PriceView mPriceView;
    @Bind(R.id.textView_bus_travel_time) TextView mTextViewTravelTime;
    @Bind(R.id.imageView_dot_departure) ImageView mImageViewDotDeparture;
    @Bind(R.id.imageView_dot_arrival) ImageView mImageViewDotArrival;

    public ProposedDatetimeVH(LayoutInflater inflater, LinearLayout root, boolean isTicketEnabled, JSONProposedDatetime proposedDatetime) {
        Context context = root.getContext();
        mView = inflater.inflate(R.layout.list_item_ride_result, root, false);
        // Must come before tint and bind, which both write to the bound fields.
        ButterKnife.bind(this, mView);
        tint(root.getContext());
        // GONE also takes away the price's space in the row; bind still sets its text when it is
        // hidden.
        mPriceView.setVisibility(isTicketEnabled ? View.VISIBLE : View.GONE);
        bind(context, proposedDatetime);
    }

    /**
     * Replaces both dot images with the pickup and drop-off pictos, tinted by ViewUtils with their
     * theme colours.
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
        // The bus travel minutes are the format argument of view_ride_result_minute.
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
