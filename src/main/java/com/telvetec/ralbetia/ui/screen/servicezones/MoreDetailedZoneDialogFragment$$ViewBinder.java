/*
 * Binds the zone-details dialog's image, text and progress bar from an inflated layout onto the
 * fragment's fields, and clears them again on unbind. Each lookup is required, so a layout lacking
 * one of these ids, or holding a view of another type, fails at bind time with the quoted field
 * name in the message.
 */
package com.telvetec.ralbetia.ui.screen.servicezones;

import android.view.View;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class MoreDetailedZoneDialogFragment$$ViewBinder<T extends MoreDetailedZoneDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.imageView, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.textView, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.textView, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  @Override
  public void unbind(T target) {
    target.mImageView = null;
    target.mTextView = null;
    target.mProgressBar = null;
  }
}
