package com.telvetec.ralbetia.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvetec.ralbetia.R;

/**
 * Shows one image loaded from a URL with a progress bar, reporting success or failure with the
 * item's position.
 */
public class ImageUrlFragment extends BaseFragment {
    @Bind(R.id.imageView) ImageView mImageView;
    @Bind(R.id.progressBar) ProgressBar mProgressBar;

    private static final String ARGS_URL = "args-url-image";
    private static final String ARGS_POSITION = "args_position";
    private static final String ARGS_IMAGE_VIEW_SCALE_TYPE = "args_image_view_scale_type";

    private ImageLoaderCallback mCallback;

    /**
     * Create fragment with given url of image to display.
     * @param url url of image to be displayed.
     * @return a new instance of image view fragment with initialized image url value.
     */
    public static ImageUrlFragment newInstance(String url, ScaleType scaleType) {
        ImageUrlFragment fragment = new ImageUrlFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_URL, url);
        // The scale type is stored by enum name so onViewCreated can restore it with valueOf; a
        // null type leaves the layout's own.
        if (scaleType != null) args.putString(ARGS_IMAGE_VIEW_SCALE_TYPE, scaleType.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create fragment with given url of image to display.
     * @param position position of corresponding url
     * @param url url of image to be displayed.
     * @return a new instance of image view fragment with initialized image url value.
     */
    public static ImageUrlFragment newInstance(int position, String url, ScaleType scaleType) {
        ImageUrlFragment fragment = newInstance(url, scaleType);
        // getArguments is never null here because the other factory always sets a bundle.
        fragment.getArguments().putInt(ARGS_POSITION, position);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_url_loader, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Without the key the layout's scale type stays; a stored name that is not an enum
        // constant makes valueOf throw.
        if (getArguments().containsKey(ARGS_IMAGE_VIEW_SCALE_TYPE)) {
            String scaleTypeName = getArguments().getString(ARGS_IMAGE_VIEW_SCALE_TYPE);
            mImageView.setScaleType(ScaleType.valueOf(scaleTypeName));
        }

        mProgressBar.setVisibility(View.VISIBLE);

        String url = getArguments().getString(ARGS_URL);

        // The listener reads fields and arguments when loading ends, which may be after the view
        // was recreated.
        ImageLoader.getInstance().displayImage(url, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mCallback != null) {
                    // Without a stored position getInt returns 0, so fragments from the first
                    // factory all report position 0.
                    mCallback.onImageLoadingStateChange(true, getArguments().getInt(ARGS_POSITION));
                }

                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (mCallback != null) {
                    mCallback.onImageLoadingStateChange(false, getArguments().getInt(ARGS_POSITION));
                }

                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     *  Sets the callback notified about the result of loading the image at its position
     * @param imageLoaderCallback ImageLoadingCallback
     */
    public void setCallback(ImageLoaderCallback imageLoaderCallback) {
        // Not saved in the arguments, so a recreated fragment has no callback until it is set
        // again.
        this.mCallback = imageLoaderCallback;
    }

    public interface ImageLoaderCallback {
        void onImageLoadingStateChange(boolean succeeded, int position);
    }
}
