/*
 * Connects a SingleDateHeaderVH to its inflated header layout. bind finds each of the nine views
 * by id in the source, casts it to the field's type and assigns it. A missing id makes the lookup
 * fail, so the layout must contain every one of these views even though the header later hides
 * several of them. unbind sets all nine fields back to null, after which the holder must not touch
 * its views.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

public class SingleDateHeaderVH$$ViewBinder<T extends com.telvetec.ralbetia.ui.screen.searchride.SingleDateHeaderVH> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

        // Each lookup carries a description naming its field, so a failed lookup reports which
        // field could not be filled.
        target.mBlockDesign = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.block_design, "field 'mBlockDesign'"), com.telvetec.ralbetia.R.id.block_design, "field 'mBlockDesign'");
        target.mRideViewContainer = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.rideViewContainer, "field 'mRideViewContainer'"), com.telvetec.ralbetia.R.id.rideViewContainer, "field 'mRideViewContainer'");
        target.textViewPickUpAddress = finder.castView((android.widget.TextView) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_pickup_address, "field 'textViewPickUpAddress'"), com.telvetec.ralbetia.R.id.textView_pickup_address, "field 'textViewPickUpAddress'");
        target.textViewDropOffAddress = finder.castView((android.widget.TextView) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_dropoff_address, "field 'textViewDropOffAddress'"), com.telvetec.ralbetia.R.id.textView_dropoff_address, "field 'textViewDropOffAddress'");
        // The price view's id comes from a different R class than the other ids, and the cast
        // requires that view to be a PriceView.
        target.textViewPrice = finder.castView((com.telvetec.ralbetia.ui.widget.PriceView) finder.findRequiredView(source, io.ralbetia.android_customer_WdwNow.R.id.textView_price, "field 'textViewPrice'"), io.ralbetia.android_customer_WdwNow.R.id.textView_price, "field 'textViewPrice'");
        target.textViewDate = finder.castView((android.widget.TextView) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_date, "field 'textViewDate'"), com.telvetec.ralbetia.R.id.textView_date, "field 'textViewDate'");
        // The casts to RideView and ImageView must match the view types declared in the layout, or
        // the assignment fails.
        target.mRideView = finder.castView((com.telvetec.ralbetia.ui.widget.RideView) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.rideView, "field 'mRideView'"), com.telvetec.ralbetia.R.id.rideView, "field 'mRideView'");
        target.mImageViewPictoPickUp = finder.castView((android.widget.ImageView) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.imageView_picto_pickup, "field 'mImageViewPictoPickUp'"), com.telvetec.ralbetia.R.id.imageView_picto_pickup, "field 'mImageViewPictoPickUp'");
        target.mImageViewPictoDropOff = finder.castView((android.widget.ImageView) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.imageView_picto_dropoff, "field 'mImageViewPictoDropOff'"), com.telvetec.ralbetia.R.id.imageView_picto_dropoff, "field 'mImageViewPictoDropOff'");
    }

    @Override public void unbind(T target) {

        // Fields are cleared in the same order they were bound; nothing else is released here.
        target.mBlockDesign = null;
        target.mRideViewContainer = null;
        target.textViewPickUpAddress = null;
        target.textViewDropOffAddress = null;
        target.textViewPrice = null;
        target.textViewDate = null;
        target.mRideView = null;
        target.mImageViewPictoPickUp = null;
        target.mImageViewPictoDropOff = null;
    }
}
