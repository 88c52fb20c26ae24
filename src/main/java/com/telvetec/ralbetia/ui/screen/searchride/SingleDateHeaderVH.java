/*
 * Builds the header shown above a single-date block of results. The constructor inflates
 * ride_result_single_date_header, binds the views, hides the price and sets full-width,
 * wrap-height params with an 8 dp bottom margin. It then shows the first proposition's pick-up
 * date and hides the addresses, the design block and the ride-view container. Callers add
 * getView() to the container with getLayoutParams() and may reveal a price later through
 * showPrice.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;
import com.telvetec.ralbetia.ui.widget.PriceView;
import com.telvetec.ralbetia.ui.widget.RideView;
import com.telvetec.ralbetia.utility.Helper;

import java.text.DateFormat;

public class SingleDateHeaderVH implements HeaderViewHolder
{

    private final View mView;
    private final LinearLayout.LayoutParams mLayoutParams;
    /**
     * Full style in the default locale; only the date part of the pick-up time is shown.
     */
    private DateFormat mDateFormatFull = DateFormat.getDateInstance(DateFormat.FULL);

    /** VIEWS **/
    LinearLayout mBlockDesign;

    LinearLayout mRideViewContainer;

    TextView textViewPickUpAddress;

    TextView textViewDropOffAddress;

    PriceView textViewPrice;

    TextView textViewDate;

    RideView mRideView;

    ImageView mImageViewPictoPickUp;

    ImageView mImageViewPictoDropOff;



    public SingleDateHeaderVH(final LayoutInflater inflater, final LinearLayout parent, final JSONReservationInfo reservationInfo)
    {
        final Context context = parent.getContext();

        mView = inflater.inflate(R.layout.ride_result_single_date_header,
                                 parent,
                                 false);

        // Binding must come before every field use that follows in the constructor.
        ButterKnife.bind(this,
                         mView);

        // Stays hidden until showPrice is called.
        textViewPrice.setVisibility(View.GONE);
        mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                             8.f,
                                             context.getResources().getDisplayMetrics());
        mLayoutParams.setMargins(0, 0, 0, (int)px);
        // Requires at least one proposed date-time, since bind reads element 0 and an empty list
        // makes get(0) throw.
        bind(reservationInfo);
        hideUselessUI();
    }

    /**
     * Tints the pick-up and drop-off pictograms with the theme's pick-up and drop-off colours
     * through ViewUtils.tint.
     */
    private void tintDrawables(Context context) {

        Drawable pickUpDrawable = ViewUtils.tint(context, R.drawable.picto_ride_pickup, R.color.appThemePickUp);
        Drawable dropOffDrawable = ViewUtils.tint(context, R.drawable.picto_ride_dropoff, R.color.appThemeDropOff);

        mImageViewPictoPickUp.setImageDrawable(pickUpDrawable);
        mImageViewPictoDropOff.setImageDrawable(dropOffDrawable);
    }

    /** PRIVATE METHODS **/

    private void bind(JSONReservationInfo reservationInfo)
    {
        // Only the first proposition's pick-up time is used, whatever dates the later propositions
        // have.
        textViewDate.setText(mDateFormatFull.format(reservationInfo.getProposedDatetime().get(0).getPickupTime()));
    }

    private void hideUselessUI()
    {
        // These parts are hidden in every case, leaving the date and optionally the price as the
        // header's visible content.
        textViewPickUpAddress.setVisibility(View.GONE);
        textViewDropOffAddress.setVisibility(View.GONE);
        mBlockDesign.setVisibility(View.GONE);
        mRideViewContainer.setVisibility(View.GONE);
    }


    public void showPrice(float price)
    {
        // Formats the price with Helper.formatPrice and undoes the GONE set in the constructor.
        textViewPrice.setText(Helper.formatPrice(price));
        textViewPrice.setVisibility(View.VISIBLE);
    }


    @Override
    public View getView()
    {
        return mView;
    }
    @Override
    public ViewGroup.LayoutParams getLayoutParams()
    {
        return mLayoutParams;
    }

}
