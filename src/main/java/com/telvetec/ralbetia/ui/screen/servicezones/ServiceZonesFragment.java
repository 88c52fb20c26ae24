/*
 * Shows the service-zones screen for the current territory: a slider of zone images with a dot
 * indicator, a background image with a spinner while it loads, and a button that opens the zone
 * web page. onViewCreated binds the views, then initializeViews reads the zone data from the
 * territory parameters and sets everything up. The button handler reads the same data again when
 * tapped.
 */
package com.telvetec.ralbetia.ui.screen.servicezones;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.adapter.ImageUrlPagerAdapter;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.viewpagerindicator.CirclePageIndicator;

import io.ralbetia.models.backend.parameters.PTerritoryParameters;

public class ServiceZonesFragment extends BaseFragment {

    @Bind(R.id.pager) ViewPager mPager;

    @Bind(R.id.indicator) CirclePageIndicator mCirclePageIndicator;

    @Bind(R.id.imageView) ImageView mImageViewBackground;
    @Bind(R.id.button) Button mButton;
    @Bind(R.id.progressBar) ProgressBar mProgressBar;

    public ImageUrlPagerAdapter mPagerAdapter;

    public ServiceZonesFragment() {
        // Required empty public constructor
    }

    public static ServiceZonesFragment newInstance() {
        return new ServiceZonesFragment();
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_zones, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initializeViews, which uses every bound view.
        ButterKnife.bind(this, view);
        initializeViews();
    }

    /**
     * Logs the details tap, then opens the zone web URL in a browser, reading it from the
     * territory parameters at tap time rather than from a copy held by the fragment.
     */
    @OnClick(R.id.button) void onClickBottomButton() {
        PAnalytics.ZoneScreen.logEvent(PAnalytics.ZoneScreen.PropertyClick.DETAILS);

        PTerritoryParameters.ZoneInfos zoneInfos = ParametersManager.INSTANCE.getCurrentTerritoryParams().getZoneInfos();
        Utils.startIntentBrowser(getContext(), zoneInfos.getWebUrl());
    }

    private void initializeViews() {
        PTerritoryParameters.ZoneInfos zoneInfos = ParametersManager.INSTANCE.getCurrentTerritoryParams().getZoneInfos();

        // bottom button
        mButton.setVisibility(TextUtils.isEmpty(zoneInfos.getWebUrl()) ? View.GONE : View.VISIBLE);

        // slider
        mPagerAdapter = new ImageUrlPagerAdapter(getChildFragmentManager(), ImageView.ScaleType.CENTER_INSIDE);
        // The adapter is filled and attached before the indicator is linked, because
        // CirclePageIndicator rejects a ViewPager that has no adapter yet.
        mPagerAdapter.refresh(zoneInfos.getSliderImagesUrl());
        mPager.setAdapter(mPagerAdapter);
        mCirclePageIndicator.setViewPager(mPager);

        // background image
        mProgressBar.setVisibility(View.VISIBLE);
        // Both success and failure hide the spinner, so it does not keep spinning when the image
        // cannot be loaded.
        ImageLoader.getInstance().displayImage(zoneInfos.getBackgroundImageUrl(), mImageViewBackground, new SimpleImageLoadingListener() {
            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
