/*
 * Shows an upcoming or ongoing ride for one reservation: a Google map with the passenger's route
 * and the bus, plus a status panel and a driver panel. The reservation comes in as a string
 * argument and is parsed once in onCreate, which also fixes the four ride points and two zoom
 * bounds. The map arrives asynchronously. Until onMapReady sets mMap, and then onMapLoaded creates
 * mMapManager, every drawing method returns early. Callers push fresh data through refresh, which
 * redraws the map items and picks one of four status screens. The driver detail panel slides in
 * and out, and its open or closed state is kept in that view's tag.
 */
package com.telvetec.ralbetia.ui.screen.currentride;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telvetec.ralbetia.Constant;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONCurrentReservationInfo;
import com.telvetec.ralbetia.sdk.http.json.model.JSONDropOff;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPickUp;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONBusProfile;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.screen.searchaddress.PositionCallback;
import com.telvetec.ralbetia.ui.screen.searchaddress.PositionManager;
import com.telvetec.ralbetia.ui.widget.GestureDetectorFrameLayout;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.MapManager;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;
import com.telvetec.ralbetia.utility.TutorialManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Here are the different coming ride screens depending on the pickup waiting time and the passenger state:
 * - Screen 1: pickup waiting time above 60: pickup time and date
 * - Screen 2: pickup waiting time above 0: waiting time before pickup
 * - Screen 3: passenger status still initial: user message
 * - Screen 4: otherwise: remaining travel time and arrival time
 */

public class CurrentRideMapFragment extends BaseFragment {
    /**
     * The reservation travels through the fragment arguments as the string from
     * JSONReservation.toString and is parsed back by the JSONReservation constructor in onCreate.
     */
    private static final String ARGS_RESERVATION = "args-reservation";
    /**
     * Matched in onRequestPermissionsResult to retry centring on the user once location permission
     * is granted.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 1;
    private static final String TAG = CurrentRideMapFragment.class.getSimpleName();
    /**
     * The two values below are stored as the tag of mRelativeLayoutBlockDriverInfoCall. Other
     * methods read that tag to know whether the driver detail panel is open.
     */
    private static final int STATE_MORE_INFO_VISIBLE = 1;
    private static final int STATE_MORE_INFO_GONE = 2;
    /**
     * Set in onCreate to 20% of the smaller screen side. For example, a 1080x1920 screen gives
     * 0.20 * 1080 = 216 px.
     */
    private int mPaddingMap; // (size in pixels) padding around the bounds shown in the GoogleMap
    /**
     * widthScreen and heightScreen are the full display size in pixels. moveCamera passes them as
     * the map size to newLatLngBounds.
     */
    private int widthScreen;
    private int heightScreen;
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    /**
     * This bounds and mLatLngBoundsArrival are built once in onCreate from the original
     * reservation and are not rebuilt when refresh brings a new pickup.
     */
    private LatLngBounds mLatLngBoundsDeparture; // pickup + departure.
    private LatLngBounds mLatLngBoundsArrival; // dropoff + arrival
    /**
     * Rebuilt on every moveCameraToAll call, so it also covers the bus and, when known, the user's
     * position at that moment.
     */
    private LatLngBounds mLatLngBoundsAll; // departure + pickup + dropoff + arrival + bus location
    // Markers
    private Marker mMarkerBus;
    /**
     * Becomes true the first time an existing bus marker is removed. refreshMarkerBus uses it to
     * log the BUS_SHOWN event only while the marker has never been redrawn.
     */
    private boolean mMarkerBusRedraw;
    // values
    private LatLng mLatLngDeparture; // departure point of passenger
    private LatLng mLatLngPickUp;
    private LatLng mLatLngDestination; // arrival point at destination
    private LatLng mLatLngDropOff;
    private JSONReservation mReservation;

    /**
     * Both formats follow the device's default locale. They render pickup and drop-off times on
     * the status screens.
     */
    private DateFormat mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT);
    private DateFormat mDateFormatMedium = DateFormat.getDateInstance(DateFormat.MEDIUM);

    private int mCurrentWarningDelay = Integer.MIN_VALUE;
    private JSONCurrentReservationInfo mCurrentReservationInfo;

    private MapManager mMapManager;

    /**
     * The fields from here down are left package-private and unannotated.
     * CurrentRideMapFragment$$ViewBinder assigns them in onViewCreated and nulls them on unbind.
     */
    GestureDetectorFrameLayout mMapContainer;

    //region Screen
    TextView mTextViewCircle;

    RelativeLayout mBlockTextScreen1And2;

    TextView mTextViewScreen1;

    TextView mTextViewScreen1Date;

    TextView mTextViewScreen2;

    TextView mTextView2Screen2;

    TextView mTextView3Screen2;

    TextView mTextViewScreen3;

    RelativeLayout mBlockScreen4;

    TextView mTextViewMinutesBlock4;

    TextView mTextViewArrivalTimeBlock4;
    //endregion

    ProgressBar mProgressBar;

    ImageButton mImageButtonLocalisation;

    ImageButton mImageButtonPickUp;

    ImageButton mImageButtonDropOff;

    //region Driver
    RelativeLayout mRelativeLayoutBlockDriverInfo;

    RelativeLayout mRelativeLayoutBlockDriverInfoCall;

    ImageButton mImageButtonCallDriver;

    TextView mTextViewDriverName;

    TextView mTextViewDriverCarBrand;

    TextView mTextViewDriverCarModel;

    TextView mTextViewDriverLicensePlate;

    ImageButton mImageButtonMoreDriverInfo;
    //endregion

    View mBlockIconsBar;

    private FusedLocationProviderClient mFusedLocationClient;


    /**
     * Only the string form of the reservation is kept. The fragment therefore works on its own
     * parsed copy rather than on the caller's object.
     */
    public static CurrentRideMapFragment newInstance(JSONReservation reservation) {
        CurrentRideMapFragment fragment = new CurrentRideMapFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_RESERVATION, reservation.toString());
        fragment.setArguments(args);

        return fragment;
    }

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything here depends only on the arguments and resources, not on the view. The points
        // and bounds are ready before onViewCreated and before the map callbacks use them.
        super.onCreate(savedInstanceState);
        mReservation = new JSONReservation(getArguments().getString(ARGS_RESERVATION));

        heightScreen = getResources().getDisplayMetrics().heightPixels;
        widthScreen = getResources().getDisplayMetrics().widthPixels;
        mPaddingMap = (int) (0.20 * Math.min(widthScreen, heightScreen));

        JSONPickUp pickUpJSON = mReservation.getPickUp();
        JSONDropOff dropOffJSON = mReservation.getDropOff();

        mLatLngPickUp = new LatLng(pickUpJSON.getPosition().getLatitude(),
                pickUpJSON.getPosition().getLongitude());
        mLatLngDropOff = new LatLng(dropOffJSON.getPosition().getLatitude(),
                dropOffJSON.getPosition().getLongitude());
        mLatLngDeparture = new LatLng(mReservation.getDeparture().getLatitude(),
                mReservation.getDeparture().getLongitude());
        mLatLngDestination = new LatLng(mReservation.getDestination().getLatitude(),
                mReservation.getDestination().getLongitude());
        // Each bounds contains just two points, the passenger's own address and the stop on the
        // bus route. This lets the pickup and drop-off buttons zoom to the walking leg at each
        // end.
        mLatLngBoundsDeparture = new LatLngBounds.Builder().include(mLatLngDeparture).include(mLatLngPickUp).build();
        mLatLngBoundsArrival = new LatLngBounds.Builder().include(mLatLngDropOff).include(mLatLngDestination).build();

        POldAnalytics.getInstance().trackComingRide();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_current_ride_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come first, because tintDrawable, initialState and refresh all touch the
        // bound views.
        ButterKnife.bind(this, view);

        tintDrawable();
        initialState();

        // filter usage of feature according to server parameters
        boolean callDriverEnable = ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallDriver() != null && ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallDriver().isEnable();
        // The call button is shown only when the server parameters contain a callDriver feature
        // and it is enabled. A missing entry hides the button.
        mImageButtonCallDriver.setVisibility(callDriverEnable ? View.VISIBLE : View.GONE);

        GoogleMapOptions options = new GoogleMapOptions();
        // Until moveCameraToAll runs after the map has loaded, the camera sits on
        // Constant.DEFAULT_MAP_LATLNG at zoom 14.
        options.camera(CameraPosition.fromLatLngZoom(Constant.DEFAULT_MAP_LATLNG, 14));
        mMapFragment = SupportMapFragment.newInstance(options);
        // The callback sets mMap later, so methods that use the map all check it for null first.
        mMapFragment.getMapAsync(new MyOnMapReadyCallback());

        // The map fragment goes inside fragment_container, which is the GestureDetectorFrameLayout
        // bound to mMapContainer. This is why drags and taps on the map reach the listener below.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, mMapFragment).commit();

        // Display default data
        JSONCurrentReservationInfo currentReservationInfo = JSONCurrentReservationInfo.newInstance(mReservation, getString(R.string.current_ride_b3_default_user_message));
        // This first refresh uses data built from the reservation alone, with a default user
        // message. The map is not ready yet, so its drawing steps return early and only the text
        // screens and driver block are filled. onMapLoaded later draws the map items from whatever
        // mCurrentReservationInfo holds by then.
        refresh(currentReservationInfo);

        // Map gesture listener
        mMapContainer.setOnGestureListener(new GestureDetectorFrameLayout.IDragCallback() {
            @Override
            public void onDrag() {
                dismissDriverInfo();
            }

            @Override
            public void onTap() {
                dismissDriverInfo();
            }
        });
    }

    private void tintDrawable() {
        // tint the image icons
        mImageButtonLocalisation.setImageDrawable(ViewUtils.tint(getContext(), R.drawable.ic_tab_localisation_off, R.color.googleMapLocationArrow));
        mImageButtonPickUp.setImageDrawable(ViewUtils.tint(getContext(), R.drawable.ic_tab_pickup_off, R.color.appThemePickUp));
        mImageButtonDropOff.setImageDrawable(ViewUtils.tint(getContext(), R.drawable.ic_tab_dropoff_off, R.color.appThemeDropOff));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            // Only the first permission in the result is checked. If it is fine location and it
            // was granted, the same location flow runs again, and this time it passes the
            // permission check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // location permission from Android has been accepted
                if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    onClickUserLocation();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //endregion

    //region OnClick
    void onClickOpenMoreInfo() {
        PAnalytics.ComingRideScreen.logEvent(PAnalytics.ComingRideScreen.PropertyClick.DRIVER_FACE, null);
        // Toggles the panel: if the tag says it is closed the panel slides in, otherwise it slides
        // out.
        bringBlockDetailDriverInfo((int) mRelativeLayoutBlockDriverInfoCall.getTag() == STATE_MORE_INFO_GONE);
    }

    public void onClickContactDriver() {
        PAnalytics.ComingRideScreen.logEvent(PAnalytics.ComingRideScreen.PropertyClick.CALL_DRIVER, null);

        POldAnalytics.getInstance().trackCallDriver();

        // The phone number comes from the bus profile of the latest refresh. The dial intent is
        // started only if some activity can handle it. Otherwise the number is shown in an alert
        // so the user can still read it.
        String phoneNumber = mCurrentReservationInfo.getBusProfile().getDriverInfo().getPhoneNumber();
        Intent intent = Utils.getIntentDial(getContext(), phoneNumber);

        if (Utils.doesActivityExist(getContext(), intent)) {
            startActivity(intent);
        } else {
            AlertHelper.showAlertDialog(getContext(), phoneNumber);
        }
    }

    public void onClickBus() {
        PAnalytics.ComingRideScreen.logEvent(PAnalytics.ComingRideScreen.PropertyClick.BUS, null);

        // The bus marker is rebuilt from the latest data before the camera moves. If the driver
        // location is missing or zero, mMarkerBus stays null and the camera does not move.
        dismissDriverInfo();
        refreshMarkerBus();

        if (mMarkerBus != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(mMarkerBus.getPosition()));
        }
    }

    public void onClickUserLocation() {
        PAnalytics.ComingRideScreen.logEvent(PAnalytics.ComingRideScreen.PropertyClick.USER_LOCATION, null);
        dismissDriverInfo();

        if (mMap == null) {
            return;
        }
        // The my-location layer is switched off first and turned back on only after a position is
        // actually obtained. A failed or denied lookup therefore leaves it off, which also keeps
        // moveCameraToAll from adding a stale user point.
        mMap.setMyLocationEnabled(false);

        // check permissions for location
        if (PositionManager.Companion.requestPositionPermissions(getActivity())) {
            PositionManager.Companion.locate(getActivity(), new PositionCallback() {
                @Override
                public void onSuccessGettingPosition(Location location) {
                    if (location != null) {
                        mMap.setMyLocationEnabled(true);
                        centerMapOnUser(location);
                    } else {
                        mMap.setMyLocationEnabled(false);
                        // display an error dialog
                        AlertUtils.showAlertDialog(getActivity(), getString(R.string.dialog_geolocation_error_message));
                    }
                }

                @Override
                public void onFailedGettingPosition() {
                    mMap.setMyLocationEnabled(false);
                    // display an error dialog
                    AlertUtils.showAlertDialog(getActivity(), getString(R.string.dialog_geolocation_error_message));
                }
            });
        }
    }

    public void onClickPickup() {
        PAnalytics.ComingRideScreen.logEvent(PAnalytics.ComingRideScreen.PropertyClick.ZOOM_DEPARTURE, null);

        POldAnalytics.getInstance().trackComingRideZoom();
        dismissDriverInfo();
        // The animation fits departure and pickup inside the screen size minus mPaddingMap on each
        // side.
        moveCamera(mLatLngBoundsDeparture, true);
    }

    public void onClickDropoff() {
        PAnalytics.ComingRideScreen.logEvent(PAnalytics.ComingRideScreen.PropertyClick.ZOOM_ARRIVAL, null);

        dismissDriverInfo();
        POldAnalytics.getInstance().trackComingRideZoom();
        moveCamera(mLatLngBoundsArrival, true);
    }

    public void onClickZoomDefault() {
        PAnalytics.ComingRideScreen.logEvent(PAnalytics.ComingRideScreen.PropertyClick.ZOOM_OUT, null);

        dismissDriverInfo();
        POldAnalytics.getInstance().trackComingRideZoom();
        // Fits every ride point and the current bus position, not just one leg.
        moveCameraToAll(true);
    }
    //endregion

    //region helper
    private void centerMapOnUser(Location location) {
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
    }

    //endregion

    //region displayXXX functions (drawing in map)
    private void displayTravelBus() {
        if (mMapManager == null) {
            return;
        }

        mMapManager.removeLine("bus");

        // pickup + nodes + dropoff
        List<Double> latLngs = new ArrayList<>();
        latLngs.add(mReservation.getPickUp().getPosition().getLatitude());
        latLngs.add(mReservation.getPickUp().getPosition().getLongitude());

        if (mCurrentReservationInfo != null && !mCurrentReservationInfo.getNodes().isEmpty()) {
            for (JSONNode node : mCurrentReservationInfo.getNodes()) {
                latLngs.add(node.getPosition().getLatitude());
                latLngs.add(node.getPosition().getLongitude());
            }
        }

        latLngs.add(mReservation.getDropOff().getPosition().getLatitude());
        latLngs.add(mReservation.getDropOff().getPosition().getLongitude());

        Double[] latLong = latLngs.toArray(new Double[latLngs.size()]);

        mMapManager.displayLine(R.color.appThemeTextColor, "bus", latLong);
    }

    private void displayTravelMarkers() {
        if (mMapManager == null) {
            return;
        }

        // Old "travel" markers are cleared before the empty check, so a refresh with no nodes
        // removes the previous dots.
        mMapManager.removeMarkers("travel");

        if (mCurrentReservationInfo == null || mCurrentReservationInfo.getNodes().isEmpty()) {
            return;
        }

        List<Double> latLngs = new ArrayList<>();

        for (JSONNode node : mCurrentReservationInfo.getNodes()) {
            latLngs.add(node.getPosition().getLatitude());
            latLngs.add(node.getPosition().getLongitude());
        }

        Double[] latLong = latLngs.toArray(new Double[latLngs.size()]);

        mMapManager.displayMarkers(getActivity(), "travel", R.drawable.dot_trip, 0, R.string.current_ride_dot_trip_title, null, latLong);
    }

    private void displayDepartureAndArrivalMakers() {

        if (mMapManager == null) {
            return;
        }

        // Each marker is addressed by a fixed key, so calling this again updates the four markers
        // in place.
        mMapManager.updateMarker("departure", mLatLngDeparture, R.drawable.dot_departure, R.color.appThemePickUp, getString(R.string.map_marker_departure_address), mReservation.getDeparture().getAddress());
        mMapManager.updateMarker("pickup", mLatLngPickUp, R.drawable.picto_pin_ride_pickup, R.color.appThemePickUp, getString(R.string.map_marker_pickup), mReservation.getPickUp().getName());
        mMapManager.updateMarker("dropOff", mLatLngDropOff, R.drawable.picto_pin_ride_dropoff, R.color.appThemeDropOff, getString(R.string.map_marker_dropOff), mReservation.getDropOff().getName());
        mMapManager.updateMarker("arrival", mLatLngDestination, R.drawable.dot_arrival, R.color.appThemeDropOff, getString(R.string.map_marker_destination), mReservation.getDestination().getAddress());
    }

    /**
     * Called from refresh after displayDepartureAndArrivalMakers has put the pickup marker back at
     * the original reservation's pickup. This method then moves it to the latest pickup when the
     * stop's name differs. Only the names are compared, so a new position under the same name
     * keeps the original marker.
     */
    private void refreshPickupMaker() {
        LatLng pickUp = new LatLng(mCurrentReservationInfo.getPickUp().getPosition().getLatitude(),
                mCurrentReservationInfo.getPickUp().getPosition().getLongitude());

        if (!mCurrentReservationInfo.getPickUp().getName().equals(mReservation.getPickUp().getName())) {

            if (mMapManager != null) {
                mMapManager.updateMarker("pickup", pickUp, R.drawable.picto_pin_ride_pickup, R.color.appThemePickUp, getString(R.string.map_marker_pickup), mCurrentReservationInfo.getPickUp().getName());
            }
        }
    }

    private void refreshMarkerBus() {

        if (mMap == null) {
            DLog.v(TAG, "map not ready yet to display marker bus");
            return;
        }

        // The previous marker is always removed, even when the new data has no usable location. A
        // refresh without a driver position therefore hides the bus.
        if (mMarkerBus != null) {
            mMarkerBusRedraw = true;
            mMarkerBus.remove();
            mMarkerBus = null;
        }

        if (mCurrentReservationInfo == null) {
            DLog.v(TAG, "No current reservation yet to display marker bus");
            return;
        }

        if (mCurrentReservationInfo.getDriverLocation() == null) {
            DLog.v(TAG, "No driver location to display");
            return;
        }

        double latitude = mCurrentReservationInfo.getDriverLocation().getLatitude();
        double longitude = mCurrentReservationInfo.getDriverLocation().getLongitude();

        // A latitude or longitude of exactly 0 is treated as no position, and no marker is drawn.
        if (latitude == 0 || longitude == 0) {
            DLog.v(TAG, "Driver location is not available");
            return;
        }

        if (!mMarkerBusRedraw) { // log analytics only for the first time
            PAnalytics.ComingRideScreen.logEvent(null, PAnalytics.ComingRideScreen.PropertyEvent.BUS_SHOWN);
        }

        // Anchoring at 0.5, 0.5 centres the bus icon on the driver's position instead of pinning
        // its bottom edge there.
        mMarkerBus = mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_color))
                .anchor(0.5f, 0.5f)
                .position(new LatLng(latitude, longitude)));
    }

    private void moveCameraToAll(boolean animated) {
        // The marker is refreshed first so the bounds include the bus's latest position, or leave
        // it out when none is known.
        refreshMarkerBus();

        LatLngBounds.Builder newLatLngBoundsAll = new LatLngBounds.Builder()
                .include(mLatLngDeparture)
                .include(mLatLngPickUp)
                .include(mLatLngDropOff)
                .include(mLatLngDestination);
        if (mMarkerBus != null) {
            newLatLngBoundsAll.include(mMarkerBus.getPosition());
        }

        // add current user position if there are permissions and location.
        if (mMap != null && mMap.isMyLocationEnabled() && mMap.getMyLocation() != null) {
            Location currentUserPosition = mMap.getMyLocation();
            newLatLngBoundsAll.include(new LatLng(currentUserPosition.getLatitude(), currentUserPosition.getLongitude()));
        }

        mLatLngBoundsAll = newLatLngBoundsAll.build();

        moveCamera(mLatLngBoundsAll, animated);
    }

    /**
     * Does nothing while mMap is still null, before the map is ready.
     */
    private void moveCamera(LatLngBounds latLngBounds, boolean animated) {
        if (mMap == null) {
            return;
        }
        if (animated) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, widthScreen, heightScreen, mPaddingMap));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, widthScreen, heightScreen, mPaddingMap));
        }
    }
    //endregion

    //region refresh, showLoading, initialState, showScreenXXX
    public void refresh(JSONCurrentReservationInfo currentReservationInfo) {
        // The new info must be stored before the steps below, because each of them reads
        // mCurrentReservationInfo rather than the argument.
        mCurrentReservationInfo = currentReservationInfo;

        displayTravelBus();
        displayTravelMarkers();
        displayDepartureAndArrivalMakers();
        refreshDriverInfo(currentReservationInfo.getBusProfile());
        refreshMarkerBus();
        refreshPickupMaker();

        int pickupWaitingTime = currentReservationInfo.getPickupWaitingTime();

        // Screens are tried in order: a waiting time above 60 gives screen 1, e.g. 75 → screen 1,
        // 30 → screen 2. At 0 or below, an INITIAL passenger status gives screen 3 and any other
        // status gives screen 4. Only screens 1 and 2 show the circle, so only they pass
        // mTextViewCircle to the tutorial.
        if (pickupWaitingTime > 60) {
            showScreen1();
            TutorialManager.explainCurrentRideEventually(getActivity(), mTextViewCircle, mBlockIconsBar);
        } else if (pickupWaitingTime > 0) {
            showScreen2();
            TutorialManager.explainCurrentRideEventually(getActivity(), mTextViewCircle, mBlockIconsBar);
        } else if (currentReservationInfo.getPassengerStatus() == JSONPlaceReservation.PassengersStatus.INITIAL) { // we don't know the state yet
            showScreen3();
            TutorialManager.explainCurrentRideEventually(getActivity(), null, mBlockIconsBar);
        } else { // passenger status is no longer initial
            showScreen4();
            TutorialManager.explainCurrentRideEventually(getActivity(), null, mBlockIconsBar);
        }

    }

    private void refreshDriverInfo(JSONBusProfile busProfile) {
        // INVISIBLE rather than GONE keeps the block's space in the layout when there is no bus
        // profile.
        mRelativeLayoutBlockDriverInfo.setVisibility(busProfile != null ? View.VISIBLE : View.INVISIBLE);
        if (busProfile != null) {
            mTextViewDriverName.setText(busProfile.getDriverInfo().getName());
            mTextViewDriverCarBrand.setText(busProfile.getBrand());
            mTextViewDriverCarModel.setText(busProfile.getModel());
            mTextViewDriverLicensePlate.setText(busProfile.getPlate());
        }
    }

    private void dismissDriverInfo() {
        // The null check covers the time before the runnable posted by initialState has set the
        // tag.
        if (mRelativeLayoutBlockDriverInfoCall.getTag() != null && (int) mRelativeLayoutBlockDriverInfoCall.getTag() == STATE_MORE_INFO_VISIBLE) {
            bringBlockDetailDriverInfo(false);
        }
    }

    private void bringBlockDetailDriverInfo(final boolean in) {
        final View view = mRelativeLayoutBlockDriverInfoCall;

        // The tag must already be set here, which initialState's posted runnable does after the
        // first layout.
        int stateMoreInfo = (int) view.getTag();

        if (stateMoreInfo == STATE_MORE_INFO_VISIBLE && in) {
            // If we want to open it, and it is already opened.
            return;
        }
        if (stateMoreInfo == STATE_MORE_INFO_GONE && !in) {
            // If we want to close it, and it is already closed.
            return;
        }

        // Closing slides the panel right by its own width and fades it out. Opening brings it back
        // to translation 0 and full opacity. For example, a 300 px wide panel closes to
        // translationX 300.
        int translateXTo = in ? 0 : view.getWidth();
        float alphaTo = in ? 1 : 0;

        view.animate()
                .translationX(translateXTo)
                .alpha(alphaTo)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (in) {
                            // The tag changes when the animation starts, not when it ends. A
                            // second call during the animation already sees the target state, and
                            // a repeated request is ignored.
                            view.setTag(STATE_MORE_INFO_VISIBLE);
                        } else {
                            view.setTag(STATE_MORE_INFO_GONE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // nothing
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // nothing
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // nothing
                    }
                })
                .start();
    }

    public void showLoading(boolean shown) {
        // The null check lets callers use this before the views are bound or after they are
        // cleared.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void initialState() {
        mTextViewCircle.setVisibility(View.INVISIBLE);
        mBlockTextScreen1And2.setVisibility(View.GONE);

        mTextViewScreen1.setVisibility(View.GONE);
        mTextViewScreen1Date.setVisibility(View.GONE);

        mTextViewScreen2.setVisibility(View.GONE);
        mTextView2Screen2.setVisibility(View.GONE);

        mTextViewScreen3.setVisibility(View.GONE);

        mBlockScreen4.setVisibility(View.GONE);

        // block driver info
        mRelativeLayoutBlockDriverInfoCall.post(new Runnable() {
            @Override
            public void run() {
                final View view = mRelativeLayoutBlockDriverInfoCall;
                view.setTag(STATE_MORE_INFO_GONE);
                view.setTranslationX(view.getWidth());
            }
        });
    }


    public void showScreen1() {
        DLog.v(TAG, "showScreen1");

        mTextViewCircle.setVisibility(View.VISIBLE);
        mBlockTextScreen1And2.setVisibility(View.VISIBLE);

        mTextViewScreen1.setVisibility(View.VISIBLE);
        mTextViewScreen1Date.setVisibility(View.VISIBLE);

        mTextViewScreen2.setVisibility(View.GONE);
        mTextView2Screen2.setVisibility(View.GONE);

        mTextViewScreen3.setVisibility(View.GONE);

        mBlockScreen4.setVisibility(View.GONE);

        // On screen 1 the circle shows the pickup time in short format and the line below shows
        // the pickup date.
        mTextViewCircle.setText(mTimeFormatShort.format(mCurrentReservationInfo.getPickupTime()));
        mTextViewScreen1Date.setText(mDateFormatMedium.format(mCurrentReservationInfo.getPickupTime()));
        mTextViewScreen1.setText(getString(R.string.current_ride_text_reservation_date, RalbetiaApp.getWordingBus()));
    }

    public void showScreen2() {
        DLog.v(TAG, "showScreen2");

        mTextViewCircle.setVisibility(View.VISIBLE);
        mBlockTextScreen1And2.setVisibility(View.VISIBLE);

        mTextViewScreen2.setVisibility(View.GONE);
        mTextView2Screen2.setVisibility(View.GONE);

        mTextViewScreen1.setVisibility(View.GONE);
        mTextViewScreen1Date.setVisibility(View.GONE);

        mTextViewScreen2.setVisibility(View.VISIBLE);
        mTextView2Screen2.setVisibility(View.VISIBLE);

        mTextViewScreen3.setVisibility(View.GONE);
        mBlockScreen4.setVisibility(View.GONE);

        // On screen 2 the circle shows the raw waiting-time number.
        mTextViewCircle.setText(String.valueOf(mCurrentReservationInfo.getPickupWaitingTime()));
        mTextView2Screen2.setText(getString(R.string.current_ride_text_before_arriving, RalbetiaApp.getWordingBus()));

        // Without a reference time this line is not rewritten, so it keeps whatever text it had
        // before.
        if (mCurrentReservationInfo.getReferenceTime() != null) {
            String referenceTime = mTimeFormatShort.format(mCurrentReservationInfo.getReferenceTime());

            String text = getContext().getString(R.string.current_ride_text_leave_before, referenceTime);
            SpannableString boldText = Helper.getBold(text, referenceTime);

            mTextView3Screen2.setText(boldText);
        }
    }

    public void showScreen3() {
        DLog.v(TAG, "showScreen3");

        mTextViewCircle.setVisibility(View.INVISIBLE);
        mBlockTextScreen1And2.setVisibility(View.INVISIBLE);

        mTextViewScreen1.setVisibility(View.GONE);
        mTextViewScreen1Date.setVisibility(View.GONE);

        mTextViewScreen2.setVisibility(View.GONE);
        mTextView2Screen2.setVisibility(View.GONE);

        mTextViewScreen3.setVisibility(View.VISIBLE);

        mBlockScreen4.setVisibility(View.GONE);

        // Screen 3 shows the user message from the latest info. On the first refresh this is the
        // default message given in onViewCreated.
        mTextViewScreen3.setText(mCurrentReservationInfo.getUserMessage());
    }

    public void showScreen4() {
        DLog.v(TAG, "showScreen4");

        mTextViewCircle.setVisibility(View.INVISIBLE);
        mBlockTextScreen1And2.setVisibility(View.INVISIBLE);

        mTextViewScreen1.setVisibility(View.GONE);
        mTextViewScreen1Date.setVisibility(View.GONE);

        mTextViewScreen2.setVisibility(View.GONE);
        mTextView2Screen2.setVisibility(View.GONE);

        mTextViewScreen2.setVisibility(View.GONE);
        mTextView2Screen2.setVisibility(View.GONE);

        mTextViewScreen3.setVisibility(View.GONE);

        mBlockScreen4.setVisibility(View.VISIBLE);

        // Screen 4 shows the remaining travel time passed into a format string and the drop-off
        // time in short format.
        mTextViewMinutesBlock4.setText(getString(R.string.current_ride_b4_travel_time, mCurrentReservationInfo.getDropOffRemainingTime()));
        mTextViewArrivalTimeBlock4.setText(mTimeFormatShort.format(mCurrentReservationInfo.getDropoffTime()));
    }
    //endregion

    private class MyOnMapReadyCallback implements OnMapReadyCallback {

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Storing the map here makes the guarded camera and bus-marker methods work from now
            // on. mMapManager stays null until the map has finished loading.
            mMap = googleMap;
            // disable default MyLocationButton directly at creation
            mMap.getUiSettings().setMyLocationButtonEnabled(false); // do not display the icon: "my location"

            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // The map manager is created only once the map has loaded. Every displayXXX
                    // method that needs it does nothing before this point.
                    mMapManager = new MapManager(mMap, getActivity());

                    // Draws the passenger's walking leg from departure to pickup with the "dot"
                    // style in the pickup colour. The next call does the same from drop-off to
                    // destination.
                    mMapManager.displayItinerary(mReservation.getDeparture().getLatitude(),
                            mReservation.getDeparture().getLongitude(),
                            mReservation.getPickUp().getPosition().getLatitude(),
                            mReservation.getPickUp().getPosition().getLongitude(),
                            "dot",
                            R.color.appThemePickUp,
                            "departure");

                    mMapManager.displayItinerary(mReservation.getDropOff().getPosition().getLatitude(),
                            mReservation.getDropOff().getPosition().getLongitude(),
                            mReservation.getDestination().getLatitude(),
                            mReservation.getDestination().getLongitude(),
                            "dot",
                            R.color.appThemeDropOff,
                            "arrival");

                    // These calls redraw the route, stops and markers from the data stored by the
                    // most recent refresh, which may be newer than the default data set at view
                    // creation.
                    displayTravelBus();
                    displayTravelMarkers();
                    displayDepartureAndArrivalMakers();

                    moveCameraToAll(true);
                }
            });
        }
    }
}
