/*
 * Lets the user pick a place by moving a map, and returns the reverse-geocoded address of the map
 * centre to the hosting activity. A child PMapFragment hosts the map. Once the map is ready,
 * camera moves queue delayed searches through MyHandler, and each search starts a
 * GetAddressFromLatLng lookup tagged with the uptime of the call. Only the newest result, arriving
 * while no drag is in progress, is shown and kept for validation. While a lookup runs, the
 * validate button and the address text slide away and fade, and they come back when the address
 * arrives; each view's String tag, "displaying" or "searching", records its state. MyHandler holds
 * the fragment weakly and drops its messages once the fragment is detached or its activity is
 * finishing.
 */
package com.telvetec.ralbetia.ui.screen.chooseonmap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telvetec.ralbetia.R;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.widget.GestureDetectorFrameLayout;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.GetAddressFromLatLng;
import com.telvetec.ralbetia.utility.PAnalytics;

import java.lang.ref.WeakReference;

public class ChooseOnMapFragment extends BaseFragment {

    /**
     * Keys of the result Intent built in onClickConfirm: the address as a String, and latitude and
     * longitude as doubles.
     */
    public static final String EXTRA_ADDRESS_CHOSEN_ON_MAP = "extra_address_chosen_on_map";
    public static final String EXTRA_ADDRESS_CHOSEN_LATITUDE = "extra_address_chosen_latitude";
    public static final String EXTRA_ADDRESS_CHOSEN_LONGITUDE = "extra_address_chosen_longitude";

    private static final String TAG = ChooseOnMapFragment.class.getSimpleName();
    /**
     * Matched in onRequestPermissionsResult; only OnMyLocationClick sends a request with this
     * code.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 43;
    /**
     * Created with the fragment, so it uses the looper of the thread that constructed the
     * fragment.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Set only inside the runnable posted from onMapReady, and only when the location button is
     * found; null until then.
     */
    private OnMyLocationClick mOnMyLocationClick;
    private GoogleMap mGoogleMap;
    private Marker mMarker;

    /**
     * Null while a lookup is pending or when the lookup found nothing; onClickConfirm returns a
     * result only when it is non-null.
     */
    private String mCurrentAddress;
    /**
     * Position of the last searchAddress call, set before its address is known.
     */
    private LatLng mCurrentTarget;
    private PMapFragment mMapFragment;

    Button mButtonValidate;

    TextView mTextViewAddress;
    ProgressBar mProgressBarGeneral;

    /**
     * Null until the runnable posted in onMapReady runs; until then animateHide and animateShow
     * leave the button alone.
     */
    private ViewGroup.MarginLayoutParams mBtnValidateLayoutParams;
    /**
     * Uptime in milliseconds of the latest searchAddress call, and the only tag whose lookup
     * result is accepted.
     */
    private long mLastCallTag;
    /**
     * True from a drag gesture until the next camera change.
     */
    private boolean mDragginMap;
    /**
     * MIN_VALUE marks "not measured yet", so the address text is not animated before its bottom is
     * known.
     */
    private int mTextViewAddressBottom = Integer.MIN_VALUE;

    public ChooseOnMapFragment() {
    }

    public static ChooseOnMapFragment newInstance() {
        return new ChooseOnMapFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_on_map, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Both views start as "displaying", so the first animateHide can move them.
        mButtonValidate.setTag("displaying");
        mTextViewAddress.setTag("displaying");

        mMapFragment = PMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mMapFragment).commit();
        // The callback sets up the camera, the listeners and the first search once the map is
        // ready.
        mMapFragment.getMapAsync(new OnChooseOnMapReady());

        // We cannot get the height to hide textView at this moment, so post to UI thread message queue
        // This same limitation needs that we also check that height isn't MIN_VALUE before hiding TextView
        mTextViewAddress.post(new Runnable() {
            @Override public void run() {
                mTextViewAddressBottom = mTextViewAddress.getBottom();
            }
        });
    }

    @Override public void onPause() {
        super.onPause();
        // Drops pending searches and user-location focusing, so no lookup or camera move starts
        // after pause; pending show and hide animations are kept.
        mHandler.cancel();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            // An interrupted permission request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Reruns the same checks now that the permission is granted; the listener exists
                // because only it requests this code.
                mOnMyLocationClick.onClick(null);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    void onClickAddressBar() {
        PAnalytics.ChooseOnMapScreen.logEvent(PAnalytics.ChooseOnMapScreen.PropertyClick.ADDRESS_BAR);
    }

    void onClickConfirm() {
        // Taps are ignored while the button is in its hidden searching state.
        if ("searching".equals(mButtonValidate.getTag())) {
            return;
        }
        PAnalytics.ChooseOnMapScreen.logEvent(PAnalytics.ChooseOnMapScreen.PropertyClick.VALIDATE);
        FragmentActivity activity = getActivity();
        // With no address, the activity finishes without this method setting a result.
        if (mCurrentAddress != null) {
            Intent intentCityChosen = new Intent();
            intentCityChosen.putExtra(EXTRA_ADDRESS_CHOSEN_ON_MAP, mCurrentAddress);
            if (mCurrentTarget != null) {
                intentCityChosen.putExtra(EXTRA_ADDRESS_CHOSEN_LATITUDE, mCurrentTarget.latitude);
                intentCityChosen.putExtra(EXTRA_ADDRESS_CHOSEN_LONGITUDE, mCurrentTarget.longitude);
            }
            activity.setResult(Activity.RESULT_OK, intentCityChosen);
        }
        activity.finish();
    }

    /**
     * The progress bar appears at once, while the hide animation runs 200 ms later through the
     * handler.
     */
    private void showSearchingForAddress() {
        mProgressBarGeneral.setVisibility(View.VISIBLE);
        mHandler.animateHiding();
    }

    private void showAddress(String addr) {
        DLog.v(TAG, "show address: " + addr);
        // A null address is still shown: the views animate back and the text is cleared.
        if (addr == null) {
            DLog.w(TAG, "Address not found.", null);
        }
        mHandler.animateShowing();
        mProgressBarGeneral.setVisibility(View.GONE);
        mTextViewAddress.setText(addr);
    }

    /**
     * Clearing mCurrentAddress means validating now returns no result until this lookup answers.
     */
    private void searchAddress(LatLng latLng) {
        mCurrentAddress = null;
        mCurrentTarget = latLng;
        showSearchingForAddress();
        // For example, searches started at uptime 1000 and 1500 give tags 1000 and 1500; if the
        // 1000 result arrives last, it is dropped because mLastCallTag is 1500.
        mLastCallTag = SystemClock.uptimeMillis();
        new GetAddressFromLatLng(getContext(), mLastCallTag, latLng, new OnAddressReverseGeocode()).execute();
    }

    private class OnAddressReverseGeocode implements GetAddressFromLatLng.GetAddressFromLatLngListener {
        @Override
        public void onAddressFound(long tag, String address) {
            // Results that arrive during a drag are dropped; the camera change after the drag
            // queues a new search.
            if (mDragginMap) {
                DLog.v(TAG, "Ignore because user is dragging the map.");
                return;
            }
            if (tag != mLastCallTag) {
                DLog.v(TAG, "Ignore because not last call");
                return;
            }
            mCurrentAddress = address;
            showAddress(address);
        }
    }

    /**
     * Acts only on views tagged "searching", so repeated calls do nothing; each view returns to
     * zero translation and full opacity.
     */
    private void animateShow() {
        if (mBtnValidateLayoutParams != null && "searching".equals(mButtonValidate.getTag())) {
            mButtonValidate.setTag("displaying");
            mButtonValidate.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .translationY(0)
                    .alpha(1)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .start();
        }
        if (mTextViewAddressBottom != Integer.MIN_VALUE && "searching".equals(mTextViewAddress.getTag())) {
            mTextViewAddress.setTag("displaying");
            mTextViewAddress.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .translationY(0)
                    .alpha(1)
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .start();
        }
    }

    /**
     * The button slides down by its height plus its bottom margin, e.g. 48 + 16 = 64 px, so it
     * leaves the bottom edge. The text slides up by its own bottom, so it leaves the top edge.
     * Both fade to 0.4 alpha.
     */
    private void animateHide() {
        if (mBtnValidateLayoutParams != null && "displaying".equals(mButtonValidate.getTag())) {
            mButtonValidate.setTag("searching");
            mButtonValidate.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .translationY(mButtonValidate.getHeight() + mBtnValidateLayoutParams.bottomMargin)
                    .alpha(0.4f)
                    .start();
        }
        if (mTextViewAddressBottom != Integer.MIN_VALUE && "displaying".equals(mTextViewAddress.getTag())) {
            mTextViewAddress.setTag("searching");
            mTextViewAddress.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .translationY(-mTextViewAddressBottom)
                    .alpha(0.4f)
                    .start();
        }
    }

    /**
     * Callers check that getMyLocation() is non-null before calling, since its result is
     * dereferenced here.
     */
    private void moveOnUserLocation() {
        // FOCUS ON USER
        DLog.v(TAG, "FOCUS on user location");
        Location location = mGoogleMap.getMyLocation();
        LatLng userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 14.0f));
    }

    /**
     * Checks run in order: the permission is requested if denied; otherwise an alert is shown if
     * location is off; otherwise the map moves to the user's fix or waits for one.
     */
    private class OnMyLocationClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DLog.v(TAG, "onMyLocationButtonClick");
            PAnalytics.ChooseOnMapScreen.logEvent(PAnalytics.ChooseOnMapScreen.PropertyClick.USER_LOCATION);
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION_LOCATION);
            } else if (Utils.isLocationEnabled(getActivity()) == false) {
                // Location not enabled, show alert
                AlertHelper.showAlertEnableLocationInSettings(getActivity(), PAnalytics.CustomPopup.PropertyFrom.CHOOSE_ON_MAP);
            } else {
                // The my-location layer must be on for getMyLocation to return a fix.
                mGoogleMap.setMyLocationEnabled(true);
                if (mGoogleMap.getMyLocation() == null) {
                    // user location not found yet!
                    // will focus as soon as available
                    mHandler.startWaitingForUserLocation();
                } else {
                    // Switches to the searching state before the move; the resulting camera change
                    // queues the search for the new centre.
                    showSearchingForAddress();
                    moveOnUserLocation();
                }
            }
        }
    }

    private class OnChooseOnMapReady implements OnMapReadyCallback {

        @Override public void onMapReady(GoogleMap googleMap) {

            // The default centre comes from the current territory parameters.
            Double lat = ParametersManager.INSTANCE.getCurrentTerritoryParams().getGeography().getDefaultLat();
            Double lng = ParametersManager.INSTANCE.getCurrentTerritoryParams().getGeography().getDefaultLng();
            mMapFragment.getTouchView().setOnGestureListener(new MapGestureDetector());
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14.0f)
            );
            // Handler cases and moveOnUserLocation use mGoogleMap, and every message that reaches
            // them is queued from this point on.
            mGoogleMap = googleMap;
            googleMap.setOnCameraChangeListener(new MyCameraChangeListener());

            // The location layer is turned on here only if permission was already granted;
            // otherwise the location button's click path asks for it.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);

            // After 500 ms the map moves to the user only if the layer is on and a fix exists.
            mHandler.postFocusUserLocation();

            // latLngTarget is the camera target after the move above, i.e. the territory default.
            LatLng latLngTarget = googleMap.getCameraPosition().target;
            googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(latLngTarget, googleMap.getCameraPosition().zoom)
            );

            // Search address for the center of the map.
            // We do not use mHandler because we want to start now
            searchAddress(latLngTarget);

            // Posted so that the button has been laid out and its height and layout params are
            // available.
            mButtonValidate.post(new Runnable() {
                @Override public void run() {
                    View viewMap = mMapFragment.getViewMap();
                    mBtnValidateLayoutParams = (ViewGroup.MarginLayoutParams) mButtonValidate.getLayoutParams();
                    // locationButton is taken as the sibling with id 2 of the view with id 1
                    // inside the map view; if either the map view or that view is missing, no
                    // listener is attached and mOnMyLocationClick stays null.
                    if (viewMap != null && viewMap.findViewById(Integer.parseInt("1")) != null) {
                        View locationButton = ((View) viewMap.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(locationButton.getLayoutParams());
                        // A value of 0 removes the top-alignment rule, so the button can sit at
                        // the bottom right.
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                        // The right margin matches the validate button. The bottom margin stacks
                        // the location button above it, e.g. 16 bottom + 16 top + 48 height = 80
                        // px.
                        rlp.setMargins(0, 0,
                                mBtnValidateLayoutParams.rightMargin,
                                mBtnValidateLayoutParams.bottomMargin + mBtnValidateLayoutParams.topMargin + mButtonValidate.getHeight()
                        );

                        locationButton.setLayoutParams(rlp);
                        locationButton.setVisibility(View.VISIBLE);

                        mOnMyLocationClick = new OnMyLocationClick();
                        locationButton.setOnClickListener(mOnMyLocationClick);
                    }
                }
            });
        }
    }


    private class MapGestureDetector implements GestureDetectorFrameLayout.IDragCallback {

        public MapGestureDetector() {
        }

        /**
         * Cancelling first stops a search queued by an earlier camera change from running during
         * the drag.
         */
        @Override public void onDrag() {
            mHandler.cancel();
            showSearchingForAddress();
            mDragginMap = true;
        }

        @Override
        public void onTap() {
        }
    }

    private class MyCameraChangeListener implements GoogleMap.OnCameraChangeListener {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Unfortunately there is no callback to know that
            // user is dropping on map
            mDragginMap = false;
            // Each camera change queues a search for its target 500 ms later. Earlier queued
            // searches are not removed here, but only the newest lookup's result is accepted.
            mHandler.postSearch(cameraPosition.target, 500);
        }
    }

    /**
     * Holds the fragment through a WeakReference, so pending delayed messages do not keep it
     * alive.
     */
    private static class MyHandler extends Handler {
        private static final int SEARCH = 1;
        private static final int FOCUS_USER = 2;
        private static final int ANIMATE_HIDE = 3;
        private static final int ANIMATE_SHOW = 4;
        private static final int FOCUS_ON_USER_AS_SOON_AS_LOCATION_IS_AVAILABLE = 5;

        private final WeakReference<ChooseOnMapFragment> mWR;

        public MyHandler(ChooseOnMapFragment fragment) {
            mWR = new WeakReference<>(fragment);
        }

        /**
         * Animation messages are left in place, so a queued show or hide still runs.
         */
        public void cancel() {
            removeMessages(SEARCH);
            removeMessages(FOCUS_USER);
            removeMessages(FOCUS_ON_USER_AS_SOON_AS_LOCATION_IS_AVAILABLE);
        }

        public void postSearch(LatLng latLng, long delay) {
            sendMessageDelayed(obtainMessage(SEARCH, latLng), delay);
        }

        public void postFocusUserLocation() {
            sendEmptyMessageDelayed(FOCUS_USER, 500);
        }

        public void startWaitingForUserLocation() {
            sendEmptyMessage(FOCUS_ON_USER_AS_SOON_AS_LOCATION_IS_AVAILABLE);
        }

        /**
         * Every message is dropped once the fragment is collected, not added, being removed, or
         * its activity is gone or finishing.
         */
        @Override
        public void dispatchMessage(final Message msg) {
            if (mWR.get() == null) {
                return;
            }
            ChooseOnMapFragment fragment = mWR.get();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || !fragment.isAdded() || fragment.isRemoving()) {
                return;
            }

            switch (msg.what) {
                case SEARCH:
                    fragment.searchAddress((LatLng) msg.obj);
                    break;

                case FOCUS_USER:
                    // Moves only when the location layer is on and a fix exists; otherwise the
                    // message is simply consumed.
                    if (fragment.mGoogleMap.isMyLocationEnabled() && fragment.mGoogleMap.getMyLocation() != null) {
                        fragment.moveOnUserLocation();
                    }
                    break;

                case ANIMATE_HIDE:
                    fragment.animateHide();
                    break;

                case ANIMATE_SHOW:
                    fragment.animateShow();
                    break;

                case FOCUS_ON_USER_AS_SOON_AS_LOCATION_IS_AVAILABLE:
                    // Polls every 250 ms until a fix appears. Polling stops if the layer is off,
                    // and cancel() also stops it.
                    if (fragment.mGoogleMap.isMyLocationEnabled()) {
                        if (fragment.mGoogleMap.getMyLocation() != null) {
                            DLog.v(TAG, "user location found");
                            fragment.moveOnUserLocation();
                        } else {
                            DLog.v(TAG, "will retry in 250ms");
                            sendEmptyMessageDelayed(FOCUS_ON_USER_AS_SOON_AS_LOCATION_IS_AVAILABLE, 250);
                        }
                    }
                    break;
            }
        }

        /**
         * Hide and show each remove the other's pending message. For example, a hide at t=0 and a
         * show at t=100 leave only the show, which runs at t=300.
         */
        public void animateHiding() {
            removeMessages(ANIMATE_SHOW);
            sendEmptyMessageDelayed(ANIMATE_HIDE, 200);
        }

        public void animateShowing() {
            removeMessages(ANIMATE_HIDE);
            sendEmptyMessageDelayed(ANIMATE_SHOW, 200);
        }
    }
}
