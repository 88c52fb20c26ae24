/*
 * Binds an ImageUrlFragment to its layout by finding the required image view and progress bar by
 * id, casting them and storing them on the target; unbind clears both fields again.
 */
package com.telvetec.ralbetia.ui.fragment;

import com.telvetec.ralbetia.R;

public class ImageUrlFragment$$ViewBinder<T extends com.telvetec.ralbetia.ui.fragment.ImageUrlFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        target.mImageView = (android.widget.ImageView) finder.castView(finder.findRequiredView(source, R.id.imageView, "field 'mImageView'"), R.id.imageView, "field 'mImageView'");
        target.mProgressBar = (android.widget.ProgressBar) finder.castView(finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'"), R.id.progressBar, "field 'mProgressBar'");
    }

    @Override
    public void unbind(T target) {
        target.mImageView = null;
        target.mProgressBar = null;
    }
}
