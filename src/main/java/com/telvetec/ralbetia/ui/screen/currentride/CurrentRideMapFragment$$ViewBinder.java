/*
 * Binds the views of the current-ride map screen into a CurrentRideMapFragment and connects its
 * buttons to the fragment's click handlers, using ButterKnife's Finder. bind looks up each
 * required view by resource id, casts it to the field's type and stores it on the target. For
 * clickable views it also attaches a DebouncingOnClickListener that calls the matching fragment
 * method. unbind clears the same fields so the fragment stops holding views after its view is
 * gone. bind has to run before any fragment code that reads these fields.
 */
package com.telvetec.ralbetia.ui.screen.currentride;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.R;

/**
 * The type parameter lets the same binder serve CurrentRideMapFragment or any subclass, because
 * all assignments go through T.
 */
public class CurrentRideMapFragment$$ViewBinder<T extends CurrentRideMapFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every view here is looked up with findRequiredView, so a layout that lacks any of these ids
     * fails at bind time rather than leaving a null field. The quoted description names the field
     * or method that wanted the view, for use in that failure message.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of statements overwrites it before the
        // next field is set, so the order of the pairs does not matter.
        View view;
        view = finder.findRequiredView(source, R.id.fragment_container, "field 'mMapContainer'");
        // castView converts the found View to the declared type of mMapContainer. A layout view of
        // an incompatible class fails here, and the same id and description go into the error.
        target.mMapContainer = finder.castView(view, R.id.fragment_container, "field 'mMapContainer'");
        view = finder.findRequiredView(source, R.id.textView_b1b2, "field 'mTextViewCircle'");
        target.mTextViewCircle = finder.castView(view, R.id.textView_b1b2, "field 'mTextViewCircle'");
        view = finder.findRequiredView(source, R.id.block_text_b1b2, "field 'mBlockTextScreen1And2'");
        target.mBlockTextScreen1And2 = finder.castView(view, R.id.block_text_b1b2, "field 'mBlockTextScreen1And2'");
        view = finder.findRequiredView(source, R.id.textView1_block1, "field 'mTextViewScreen1'");
        target.mTextViewScreen1 = finder.castView(view, R.id.textView1_block1, "field 'mTextViewScreen1'");
        view = finder.findRequiredView(source, R.id.textView2_block1, "field 'mTextViewScreen1Date'");
        target.mTextViewScreen1Date = finder.castView(view, R.id.textView2_block1, "field 'mTextViewScreen1Date'");
        view = finder.findRequiredView(source, R.id.textView1_block2, "field 'mTextViewScreen2'");
        target.mTextViewScreen2 = finder.castView(view, R.id.textView1_block2, "field 'mTextViewScreen2'");
        view = finder.findRequiredView(source, R.id.textView2_block2, "field 'mTextView2Screen2'");
        target.mTextView2Screen2 = finder.castView(view, R.id.textView2_block2, "field 'mTextView2Screen2'");
        view = finder.findRequiredView(source, R.id.textView3_block2, "field 'mTextView3Screen2'");
        target.mTextView3Screen2 = finder.castView(view, R.id.textView3_block2, "field 'mTextView3Screen2'");
        view = finder.findRequiredView(source, R.id.textView_block3, "field 'mTextViewScreen3'");
        target.mTextViewScreen3 = finder.castView(view, R.id.textView_block3, "field 'mTextViewScreen3'");
        view = finder.findRequiredView(source, R.id.block4, "field 'mBlockScreen4'");
        target.mBlockScreen4 = finder.castView(view, R.id.block4, "field 'mBlockScreen4'");
        view = finder.findRequiredView(source, R.id.textView_b4_minutes, "field 'mTextViewMinutesBlock4'");
        target.mTextViewMinutesBlock4 = finder.castView(view, R.id.textView_b4_minutes, "field 'mTextViewMinutesBlock4'");
        view = finder.findRequiredView(source, R.id.textView_b4_arrival_time, "field 'mTextViewArrivalTimeBlock4'");
        target.mTextViewArrivalTimeBlock4 = finder.castView(view, R.id.textView_b4_arrival_time, "field 'mTextViewArrivalTimeBlock4'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
        // The description names both the field and the click method because this one view feeds
        // both.
        view = finder.findRequiredView(source, R.id.imageButton_localisation, "field 'mImageButtonLocalisation' and method 'onClickUserLocation'");
        target.mImageButtonLocalisation = finder.castView(view, R.id.imageButton_localisation, "field 'mImageButtonLocalisation'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener filters rapid repeated clicks before doClick runs, so a
            // double tap does not call onClickUserLocation twice in a row. The clicked view p0 is
            // ignored because the handler takes no arguments.
            @Override
            public void doClick(View p0) {
                target.onClickUserLocation();
            }
        });
        view = finder.findRequiredView(source, R.id.imageButton_pickup, "field 'mImageButtonPickUp' and method 'onClickPickup'");
        target.mImageButtonPickUp = finder.castView(view, R.id.imageButton_pickup, "field 'mImageButtonPickUp'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPickup();
            }
        });
        view = finder.findRequiredView(source, R.id.imageButton_dropoff, "field 'mImageButtonDropOff' and method 'onClickDropoff'");
        target.mImageButtonDropOff = finder.castView(view, R.id.imageButton_dropoff, "field 'mImageButtonDropOff'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDropoff();
            }
        });
        // The outer driver block and the inner sliding "call" block are separate views. The
        // fragment animates only the inner one and keeps its open or closed state in that view's
        // tag.
        view = finder.findRequiredView(source, R.id.block_driver_info, "field 'mRelativeLayoutBlockDriverInfo'");
        target.mRelativeLayoutBlockDriverInfo = finder.castView(view, R.id.block_driver_info, "field 'mRelativeLayoutBlockDriverInfo'");
        view = finder.findRequiredView(source, R.id.block_driver_info_call, "field 'mRelativeLayoutBlockDriverInfoCall'");
        target.mRelativeLayoutBlockDriverInfoCall = finder.castView(view, R.id.block_driver_info_call, "field 'mRelativeLayoutBlockDriverInfoCall'");
        view = finder.findRequiredView(source, R.id.imageButton_call, "field 'mImageButtonCallDriver' and method 'onClickContactDriver'");
        target.mImageButtonCallDriver = finder.castView(view, R.id.imageButton_call, "field 'mImageButtonCallDriver'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContactDriver();
            }
        });
        view = finder.findRequiredView(source, R.id.textView_driver_name, "field 'mTextViewDriverName'");
        target.mTextViewDriverName = finder.castView(view, R.id.textView_driver_name, "field 'mTextViewDriverName'");
        view = finder.findRequiredView(source, R.id.textView_driver_car_brand, "field 'mTextViewDriverCarBrand'");
        target.mTextViewDriverCarBrand = finder.castView(view, R.id.textView_driver_car_brand, "field 'mTextViewDriverCarBrand'");
        view = finder.findRequiredView(source, R.id.textView_driver_car_model, "field 'mTextViewDriverCarModel'");
        target.mTextViewDriverCarModel = finder.castView(view, R.id.textView_driver_car_model, "field 'mTextViewDriverCarModel'");
        view = finder.findRequiredView(source, R.id.textView_driver_license_plate, "field 'mTextViewDriverLicensePlate'");
        target.mTextViewDriverLicensePlate = finder.castView(view, R.id.textView_driver_license_plate, "field 'mTextViewDriverLicensePlate'");
        // This button and imageButton_driver_picto further down both call onClickOpenMoreInfo, so
        // the two views toggle the same driver panel.
        view = finder.findRequiredView(source, R.id.imageButton_open_driver_info, "field 'mImageButtonMoreDriverInfo' and method 'onClickOpenMoreInfo'");
        target.mImageButtonMoreDriverInfo = finder.castView(view, R.id.imageButton_open_driver_info, "field 'mImageButtonMoreDriverInfo'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOpenMoreInfo();
            }
        });
        // mBlockIconsBar is declared as a plain View, so the found view is stored directly with no
        // castView step.
        view = finder.findRequiredView(source, R.id.block_zoom, "field 'mBlockIconsBar'");
        target.mBlockIconsBar = view;
        // This view is bound only for its click and gets no field. Its description therefore names
        // just the method.
        view = finder.findRequiredView(source, R.id.imageButton_driver_picto, "method 'onClickOpenMoreInfo'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOpenMoreInfo();
            }
        });
        // The bus and default-zoom buttons have click handlers but no fields, so the fragment
        // cannot change their look or visibility through this binder.
        view = finder.findRequiredView(source, R.id.imageButton_bus, "method 'onClickBus'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBus();
            }
        });
        view = finder.findRequiredView(source, R.id.imageButton_zoom_default, "method 'onClickZoomDefault'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickZoomDefault();
            }
        });
    }

    /**
     * Only the fields set in bind are cleared here. Fragment code that runs after unbind will find
     * them null.
     */
    @Override
    public void unbind(T target) {
        target.mMapContainer = null;
        target.mTextViewCircle = null;
        target.mBlockTextScreen1And2 = null;
        target.mTextViewScreen1 = null;
        target.mTextViewScreen1Date = null;
        target.mTextViewScreen2 = null;
        target.mTextView2Screen2 = null;
        target.mTextView3Screen2 = null;
        target.mTextViewScreen3 = null;
        target.mBlockScreen4 = null;
        target.mTextViewMinutesBlock4 = null;
        target.mTextViewArrivalTimeBlock4 = null;
        target.mProgressBar = null;
        target.mImageButtonLocalisation = null;
        target.mImageButtonPickUp = null;
        target.mImageButtonDropOff = null;
        target.mRelativeLayoutBlockDriverInfo = null;
        target.mRelativeLayoutBlockDriverInfoCall = null;
        target.mImageButtonCallDriver = null;
        target.mTextViewDriverName = null;
        target.mTextViewDriverCarBrand = null;
        target.mTextViewDriverCarModel = null;
        target.mTextViewDriverLicensePlate = null;
        target.mImageButtonMoreDriverInfo = null;
        target.mBlockIconsBar = null;
    }

}
