/*
 * Binds the six view fields of a ProposedDatetimeVH to views found under the source, and clears
 * them again on unbind.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import butterknife.ButterKnife;

import io.ralbetia.android_customer_WdwNow.R;

public class ProposedDatetimeVH$$ViewBinder<T extends ProposedDatetimeVH> implements ButterKnife.ViewBinder<T> {

    /**
     * The lookups run in field order, and each one is required, so a missing id or a view of the
     * wrong type throws and binding stops at that field. The first three ids come from the R class
     * imported from the io.ralbetia package, and the last three from com.telvetec.ralbetia.R.
     * Every one of them has to match an id in the layout the holder inflates.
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
     * Drops all six view references; the holder's views must not be used after this.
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
