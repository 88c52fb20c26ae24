/*
 * Fills the four bound view fields of a MultiDateHeaderVH from views found under the source, and
 * sets them back to null on unbind.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class MultiDateHeaderVH$$ViewBinder<T extends MultiDateHeaderVH> implements ButterKnife.ViewBinder<T> {

    /**
     * Each view is required: a missing id, or a view whose type does not match the field, throws
     * with the quoted field name in the message.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mTextViewRideInfo = finder.castView(finder.findRequiredView(source, R.id.textView_ride_info, "field 'mTextViewRideInfo'"), R.id.textView_ride_info, "field 'mTextViewRideInfo'");
        target.mTextViewDate = finder.castView(finder.findRequiredView(source, R.id.textView_date, "field 'mTextViewDate'"), R.id.textView_date, "field 'mTextViewDate'");
        target.mTextViewRideInfoHour = finder.castView(finder.findRequiredView(source, R.id.textView_ride_info_hour, "field 'mTextViewRideInfoHour'"), R.id.textView_ride_info_hour, "field 'mTextViewRideInfoHour'");
        target.mImageView = finder.castView(finder.findRequiredView(source, R.id.imageView_arrow, "field 'mImageView'"), R.id.imageView_arrow, "field 'mImageView'");
    }

    /**
     * Afterwards the holder's view fields are null, so its methods that touch them must not run.
     */
    @Override public void unbind(T target) {
        target.mTextViewRideInfo = null;
        target.mTextViewDate = null;
        target.mTextViewRideInfoHour = null;
        target.mImageView = null;
    }
}
