/*
 * Builds one date header row for a LinearLayout of ride results. It inflates the header layout
 * unattached, binds its views through ButterKnife, and keeps full-width, wrap-content params with
 * margins for the caller to add the view with. One constructor takes the date from a reservation's
 * first proposed ride and hides the info text; the other takes a bare date and shows a no-ride
 * message without the arrow. Afterwards the caller can show or hide the pickup and drop-off hour
 * line and turn the arrow between right and down.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import com.telvetec.ralbetia.sdk.utility.Utils;

import java.text.DateFormat;
import java.util.Date;

public class MultiDateHeaderVH implements HeaderViewHolder {
    private final View mView;

    /**
     * Default-locale formats: the long date for the header title, and the short time for the hour
     * line.
     */
    private DateFormat mDateFormatLong = DateFormat.getDateInstance(DateFormat.LONG);
    private DateFormat mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT);

    @Bind(R.id.textView_ride_info) TextView mTextViewRideInfo;
    @Bind(R.id.textView_date) TextView mTextViewDate;
    @Bind(R.id.textView_ride_info_hour) TextView mTextViewRideInfoHour;
    @Bind(R.id.imageView_arrow) ImageView mImageView;

    /**
     * Returned by getLayoutParams; the view is inflated without attaching it to the root, so the
     * caller applies these params when it adds the view.
     */
    private final LinearLayout.LayoutParams mLayoutParams;

    public MultiDateHeaderVH(LayoutInflater inflater, LinearLayout root, JSONReservationInfo reservationInfo) {

        // Inflate the view
        mView = inflater.inflate(R.layout.ride_result_multidate_header, root, false);
        // Must run before bind(), which writes to the bound fields.
        ButterKnife.bind(this, mView);

        // Set up layout params
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int horizontalMargin = Utils.pixelToDP(mView.getResources(), 8);
        int verticalMargin = Utils.pixelToDP(mView.getResources(), 4);
        mLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        // Header date is the pickup time of the first proposed ride
        Date date = reservationInfo.getProposedDatetime().get(0).getPickupTime();

        // A reservation with rides: the info text is hidden and the arrow kept.
        // getProposedDatetime() must not be empty, or get(0) throws.
        bind(date, false);
    }

    public MultiDateHeaderVH(LayoutInflater inflater, LinearLayout root, Date date) {

        // Inflate the view
        mView = inflater.inflate(R.layout.ride_result_multidate_header, root, false);
        ButterKnife.bind(this, mView);

        // Set up layout params
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int horizontalMargin = Utils.pixelToDP(mView.getResources(), 8);
        int verticalMargin = Utils.pixelToDP(mView.getResources(), 4);
        mLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        // A date with no ride: the no-ride message is shown and the arrow hidden.
        bind(date, true);
    }

    /**
     * The hour line always starts hidden and appears only once showInfoHour is called.
     */
    private void bind(Date date, boolean isEmpty) {
        mTextViewDate.setText(mDateFormatLong.format(date));
        mTextViewRideInfoHour.setVisibility(View.GONE);
        if (isEmpty) {
            mTextViewRideInfo.setText(R.string.ride_results_no_ride_available);
            mImageView.setVisibility(View.GONE);
        } else {
            mTextViewRideInfo.setVisibility(View.GONE);
        }
    }

    @Override public View getView() {
        return mView;
    }

    /**
     * Both times go through the short time format into ride_results_pickup_dropoff_time as its two
     * arguments, departure first; the hour line is then made visible.
     */
    public void showInfoHour(Date departureTime, Date arrivalTime) {
        String departure = mTimeFormatShort.format(departureTime);
        String arrival = mTimeFormatShort.format(arrivalTime);
        String pickUpDropOffTimes =
                getView().getContext().getString(R.string.ride_results_pickup_dropoff_time, departure, arrival);
        mTextViewRideInfoHour.setVisibility(View.VISIBLE);
        mTextViewRideInfoHour.setText(pickUpDropOffTimes);
    }

    public TextView getDateTitleHeader() {
        return mTextViewDate;
    }

    public void hideInfoHour() {
        mTextViewRideInfoHour.setVisibility(View.GONE);
    }

    @Override public ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * rotation() animates to an absolute angle, so repeated calls stay at -90 degrees, and
     * rotateDown brings the arrow back to 0.
     */
    public void rotateRight() {
        mImageView.animate()
                .rotation(-90)
                .start();
    }

    public void rotateDown() {
        mImageView.animate()
                .rotation(0)
                .start();
    }
}
