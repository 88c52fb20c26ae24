/*
 * Looks up each required view of a RideResultsActivity layout, casts it to the declared field type
 * and stores it on the activity. It then wires the pay view's click to the activity's onClickPay,
 * and unbind later nulls the same fields. The activity's onCreate calls ButterKnife.bind(this)
 * after setContentView, so the views already exist when these lookups run.
 */
package com.telvetec.ralbetia.ui.screen.rideresults;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.ui.widget.PriceView;
import com.telvetec.ralbetia.ui.widget.RideView;

import io.ralbetia.android_customer_WdwNow.R;

/**
 * The type bound lets the same binder serve RideResultsActivity subclasses too; it writes their
 * fields directly, so those fields must not be private.
 */
public class RideResultsActivity$$ViewBinder<T extends RideResultsActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The toolbar and the ids for price, pay, payment block and date block come from the
        // io.ralbetia.android_customer_WdwNow R class, the others from com.telvetec.ralbetia.R; both
        // must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
        // findRequiredView fails when the id is missing from the layout, and castView fails when
        // the view is not of the field's type; the quoted text only names the field in that error
        // message.
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field \'toolbar\'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.imageView_picto_pickup, "field \'mImageViewPickup\'");
        target.mImageViewPickup = (ImageView) finder.castView(view, com.telvetec.ralbetia.R.id.imageView_picto_pickup, "field \'mImageViewPickup\'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.imageView_picto_dropoff, "field \'mImageViewDropoff\'");
        target.mImageViewDropoff = (ImageView) finder.castView(view, com.telvetec.ralbetia.R.id.imageView_picto_dropoff, "field \'mImageViewDropoff\'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_pickup_address, "field \'mTextViewPickUpAddress\'");
        target.mTextViewPickUpAddress = (TextView) finder.castView(view, com.telvetec.ralbetia.R.id.textView_pickup_address, "field \'mTextViewPickUpAddress\'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_dropoff_address, "field \'mTextViewDropOffAddress\'");
        target.mTextViewDropOffAddress = (TextView) finder.castView(view, com.telvetec.ralbetia.R.id.textView_dropoff_address, "field \'mTextViewDropOffAddress\'");
        view = finder.findRequiredView(source, com.telvetec.ralbetia.R.id.rideView, "field \'mRideView\'");
        target.mRideView = (RideView) finder.castView(view, com.telvetec.ralbetia.R.id.rideView, "field \'mRideView\'");
        view = finder.findRequiredView(source, R.id.textView_price, "field \'mTextViewPrice\'");
        target.mTextViewPrice = (PriceView) finder.castView(view, R.id.textView_price, "field \'mTextViewPrice\'");
        // The description names both the field and the click method because one view serves both,
        // so a missing pay view breaks both bindings at once.
        view = finder.findRequiredView(source, R.id.textView_pay, "field \'mButtonPay\' and method \'onClickPay\'");
        target.mButtonPay = (TextView) finder.castView(view, R.id.textView_pay, "field \'mButtonPay\'");
        // The listener goes on the found view itself; ButterKnife's DebouncingOnClickListener
        // passes a click to doClick only when no other debounced click was just handled, so a
        // quick double tap runs onClickPay once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPay();
            }
        });
        view = finder.findRequiredView(source, R.id.block_payment, "field \'mLinearLayoutBlockPayment\'");
        target.mLinearLayoutBlockPayment = (LinearLayout) finder.castView(view, R.id.block_payment, "field \'mLinearLayoutBlockPayment\'");
        view = finder.findRequiredView(source, R.id.block_date, "field \'mDateContainer\'");
        target.mDateContainer = (LinearLayout) finder.castView(view, R.id.block_date, "field \'mDateContainer\'");
    }

    @Override
    public void unbind(T target) {
        // Nulls each of the ten fields that bind set, so the views can be released with the
        // layout; code reading these fields after unbind sees null.
        target.toolbar = null;
        target.mImageViewPickup = null;
        target.mImageViewDropoff = null;
        target.mTextViewPickUpAddress = null;
        target.mTextViewDropOffAddress = null;
        target.mRideView = null;
        target.mTextViewPrice = null;
        target.mButtonPay = null;
        target.mLinearLayoutBlockPayment = null;
        target.mDateContainer = null;
    }
}
