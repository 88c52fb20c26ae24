/*
 * Binds the six view fields of a ProposedMultidateDatetimeVH to views found under the source, and
 * clears them again on unbind.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import butterknife.ButterKnife;

import io.ralbetia.android_customer_WdwNow.R;

public class ProposedMultidateDatetimeVH$$ViewBinder<T extends ProposedMultidateDatetimeVH> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup is required, and they run in field order, so a missing id or a mismatched view
     * type throws and leaves the later fields unset. The departure, arrival and price ids come
     * from the R class imported from the io.ralbetia package, and the travel time and dot ids from
     * com.telvetec.ralbetia.R. All of them have to match ids in the inflated layout.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mTextViewDepartureTime = finder.castView(finder.findRequiredView(source, R.id.textView_departure_time, "field 'mTextViewDepartureTime'"), R.id.textView_departure_time, "field 'mTextViewDepartureTime'");
        target.mTextViewArrivalTime = finder.castView(finder.findRequiredView(source, R.id.textView_arrival_time, "field 'mTextViewArrivalTime'"), R.id.textView_arrival_time, "field 'mTextViewArrivalTime'");
        target.mPriceView = finder.castView(finder.findRequiredView(source, R.id.price, "field 'mPriceView'"), R.id.price, "field 'mPriceView'");
        target.mTextViewTravelTime = finder.castView(finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_bus_travel_time, "field 'mTextViewTravelTime'"), com.telvetec.ralbetia.R.id.textView_bus_travel_time, "field 'mTextViewTravelTime'");
        target.mImageViewDotDeparture = finder.castView(finder.findRequiredView(source, com.telvetec.ralbetia.R.id.imageView_dot_departure, "field 'mImageViewDotDeparture'"), com.telvetec.ralbetia.R.id.imageView_dot_departure, "field 'mImageViewDotDeparture'");
        target.mImageViewDotArrival = finder.castView(finder.findRequiredView(source, com.telvetec.ralbetia.R.id.imageView_dot_arrival, "field 'mImageViewDotArrival'"), com.telvetec.ralbetia.R.id.imageView_dot_arrival, "field 'mImageViewDotArrival'");
    }

    /**
     * Sets all six references back to null; the holder's views must not be touched afterwards.
     */
    @Override public void unbind(T target) {
        target.mTextViewDepartureTime = null;
        target.mTextViewArrivalTime = null;
        target.mPriceView = null;
        target.mTextViewTravelTime = null;
        target.mImageViewDotDeparture = null;
        target.mImageViewDotArrival = null;
    }
}
