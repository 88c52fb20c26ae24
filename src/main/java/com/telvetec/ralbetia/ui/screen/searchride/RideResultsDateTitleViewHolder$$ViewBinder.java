/*
 * Connects a RideResultsDateTitleViewHolder to its inflated layout. bind finds the date text and
 * the right-hand block by id in the source, casts them and assigns the fields, and fails if either
 * id is missing. unbind sets both fields back to null.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

public class RideResultsDateTitleViewHolder$$ViewBinder<T extends com.telvetec.ralbetia.ui.screen.searchride.RideResultsDateTitleViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

        target.textViewDate = finder.castView((android.widget.TextView) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.textView_date, "field 'textViewDate'"), com.telvetec.ralbetia.R.id.textView_date, "field 'textViewDate'");
        target.mBlockRight = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, com.telvetec.ralbetia.R.id.block_right, "field 'mBlockRight'"), com.telvetec.ralbetia.R.id.block_right, "field 'mBlockRight'");
    }

    @Override public void unbind(T target) {

        target.textViewDate = null;
        target.mBlockRight = null;
    }
}
