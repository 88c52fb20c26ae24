/*
 * Attaches SlideShowPageFragment's background image, text and foreground image fields to required
 * views under the given source, failing with a message naming the field if any id is missing.
 * unbind sets those three fields back to null.
 */
package com.telvetec.ralbetia.ui.screen.login;

import android.view.View;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;

public class SlideShowPageFragment$$ViewBinder<T extends SlideShowPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_background, "field 'mImageViewBackground'");
    target.mImageViewBackground = finder.castView(view, R.id.imageView_background, "field 'mImageViewBackground'");
    view = finder.findRequiredView(source, R.id.textView_page, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.textView_page, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.imageView_page, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.imageView_page, "field 'mImageView'");
  }

  @Override public void unbind(T target) {
    target.mImageViewBackground = null;
    target.mTextView = null;
    target.mImageView = null;
  }
}
