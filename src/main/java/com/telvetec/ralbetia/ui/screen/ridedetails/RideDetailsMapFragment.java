/*
 * Shows a booked ride on a Google map under a ride summary view, with walking legs to and from the
 * bus and a bus line between pick-up and drop-off. The reservation and the chosen datetime come in
 * as strings in the arguments and are parsed in onCreate. onViewCreated binds the views, asks for
 * the map asynchronously and sets up the ride view. When the map is ready, the pick-up and
 * drop-off stops are chosen. Once the map has loaded, the routes, four markers and
 * screen-dependent padding are drawn, and the camera frames the whole trip. Three tap zones and
 * the ride view move the camera between the whole itinerary and each walking leg.
 */
package com.telvetec.ralbetia.ui.screen.ridedetails;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.telvetec.ralbetia.Constant;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONDropOff;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPickUp;
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import com.telvetec.ralbetia.sdk.utility.ViewUtils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.widget.RideViewOld;
import com.telvetec.ralbetia.utility.MapManager;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;
import com.telvetec.ralbetia.utility.TutorialManager;

public class RideDetailsMapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Argument keys written by newInstance and read back in onCreate; the two pairs of calls must
     * use the same keys.
     */
    private static final String ARGS_RESERVATION_INFO = "args-resa-info";

    private static final String ARGS_DATETIME = "args-datetime";

    private static final String ARGS_MULTIDATE_MODE = "args-multidate-mode";

    /**
     * Kept across onCreateView calls so a later inflation failure can fall back to it.
     */
    private View mView;

    private JSONReservationInfo mInfo;

    private JSONProposedDatetime mDatetime;

    private GoogleMap mMap;

    private SupportMapFragment mMapFragment;

    private Marker mMarkerPickUp;

    private Marker mMarkerDropOff;

    private JSONDropOff dropoff;

    private JSONPickUp pickup;

    /**
     * Set by the generated view binder, so these two fields cannot be private.
     */
    RideViewOld mRideView;

    View mViewClickableZoneForDeparture;

    /**
     * 42dp in pixels, kept around the bounds for every camera fit. At a density of 3 it is 126 px.
     */
    private int mMapCameraPadding;

    /**
     * Chooses whether pick-up and drop-off come from the reservation info (true) or from the
     * proposed datetime (false).
     */
    private boolean multidateMode;

    /**
     * Both models travel as their toString output, and onCreate rebuilds them with the string
     * constructors, so each type must parse what it prints.
     */
    public static RideDetailsMapFragment newInstance(JSONReservationInfo info, JSONProposedDatetime datetime, boolean multidateMode) {
        RideDetailsMapFragment fragment = new RideDetailsMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_RESERVATION_INFO, info.toString());
        bundle.putString(ARGS_DATETIME, datetime.toString());
        bundle.putBoolean(ARGS_MULTIDATE_MODE, multidateMode);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Converted here because a Resources object is needed and onCreate runs before any zoom.
        mMapCameraPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());

        // getArguments() is assumed non-null, so the fragment must be made through newInstance.
        mDatetime = new JSONProposedDatetime(getArguments().getString(ARGS_DATETIME));
        mInfo = new JSONReservationInfo(getArguments().getString(ARGS_RESERVATION_INFO));
        multidateMode = getArguments().getBoolean(ARGS_MULTIDATE_MODE);

        // Track
        POldAnalytics.getInstance().trackRideValidation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is detached from its old parent first; otherwise returning it after a
        // failed inflation would give a view that already has a parent.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }

        try {
            mView = inflater.inflate(R.layout.fragment_ride_details_map, container, false);
        } catch (InflateException e) {
            // keep the previously inflated view
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Fills mRideView and mViewClickableZoneForDeparture and wires the three tap zones;
        // initializeView and the tutorial call below need those fields.
        ButterKnife.bind(this, view);

        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map);
        // onMapReady is called later, so pickup, dropoff and mMap stay null until then.
        mMapFragment.getMapAsync(this);

        initializeView();

        // The departure zone is passed as the view the tutorial points at.
        TutorialManager.explainRideDetailsPickUpWalkTimeEventually(getActivity(), mViewClickableZoneForDeparture);
    }

    /**
     * Each tap handler logs which zone was used, then delegates to the matching zoom method.
     */
    void onClickZoomOut() {
        PAnalytics.RideDetailsScreen.logEvent(PAnalytics.RideDetailsScreen.PropertyClick.ZOOM_OUT);
        zoomOnWholeItinerary();
    }

    void onClickZoomDeparture() {
        PAnalytics.RideDetailsScreen.logEvent(PAnalytics.RideDetailsScreen.PropertyClick.ZOOM_DEPARTURE);
        zoomOnDepartureWalk();
    }

    void onClickZoomDestination() {
        PAnalytics.RideDetailsScreen.logEvent(PAnalytics.RideDetailsScreen.PropertyClick.ZOOM_ARRIVAL);
        zoomOnArrivalWalk();
    }

    /**
     * Needs mRideView, so it runs only after ButterKnife.bind in onViewCreated.
     */
    private void initializeView() {
        mRideView.setup(mInfo, mDatetime, multidateMode);
        mRideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOnWholeItinerary();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // This choice must come before any zoom, since every zoom method and the load callback
        // read pickup and dropoff.
        if (multidateMode) {
            pickup = mInfo.getPickUp();
            dropoff = mInfo.getDropOff();
        } else {
            pickup = mDatetime.getPickUp();
            dropoff = mDatetime.getDropOff();
        }

        mMap = googleMap;
        // Starts at a default spot at zoom 14 until the itinerary is drawn and framed after
        // loading.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Constant.DEFAULT_MAP_LATLNG, 14));

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The map can finish loading after the screen is left, with no activity for the
                // marker titles.
                if (!isAdded()) {
                    return;
                }
                // Everything after this point uses the activity (titles, padding, permission),
                // which is why the isAdded check above comes first.
                MapManager map = new MapManager(mMap, getActivity());
                // Departure walk: from the departure address to the pick-up stop, drawn in the
                // pick-up colour.
                map.displayItinerary(
                        RideDetailsMapFragment.this.mInfo.getDeparture().getLatitude(),
                        RideDetailsMapFragment.this.mInfo.getDeparture().getLongitude(),
                        RideDetailsMapFragment.this.pickup.getPosition().getLatitude(),
                        RideDetailsMapFragment.this.pickup.getPosition().getLongitude(),
                        "dot",
                        R.color.appThemePickUp,
                        "departure");
                // Arrival walk: from the drop-off stop to the destination, drawn in the drop-off
                // colour.
                map.displayItinerary(
                        RideDetailsMapFragment.this.dropoff.getPosition().getLatitude(),
                        RideDetailsMapFragment.this.dropoff.getPosition().getLongitude(),
                        RideDetailsMapFragment.this.mInfo.getDestination().getLatitude(),
                        RideDetailsMapFragment.this.mInfo.getDestination().getLongitude(),
                        "dot",
                        R.color.appThemeDropOff,
                        "arrival");
                // Busway

                map.displayLine(
                        R.color.appThemeTextColor,
                        "bus",
                        RideDetailsMapFragment.this.pickup.getPosition().getLatitude(),
                        RideDetailsMapFragment.this.pickup.getPosition().getLongitude(),
                        RideDetailsMapFragment.this.dropoff.getPosition().getLatitude(),
                        RideDetailsMapFragment.this.dropoff.getPosition().getLongitude()
                );

                // Add marker departure
                map.addMarker(
                        "departure",
                        new LatLng(
                                RideDetailsMapFragment.this.mInfo.getDeparture().getLatitude(),
                                RideDetailsMapFragment.this.mInfo.getDeparture().getLongitude()),
                        R.drawable.dot_departure,
                        R.color.appThemePickUp,
                        getString(R.string.map_marker_departure_address),
                        RideDetailsMapFragment.this.mInfo.getDeparture().getAddress());

                // Add marker pick-up
                mMarkerPickUp = map.addMarker(
                        "pick_up",
                        new LatLng(
                                RideDetailsMapFragment.this.pickup.getPosition().getLatitude(),
                                RideDetailsMapFragment.this.pickup.getPosition().getLongitude()),
                        R.drawable.picto_pin_ride_pickup,
                        R.color.appThemePickUp,
                        getString(R.string.map_marker_pickup),
                        RideDetailsMapFragment.this.pickup.getName());
                // Add marker drop-off
                mMarkerDropOff = map.addMarker(
                        "drop_off",
                        new LatLng(
                                RideDetailsMapFragment.this.dropoff.getPosition().getLatitude(),
                                RideDetailsMapFragment.this.dropoff.getPosition().getLongitude()),
                        R.drawable.picto_pin_ride_dropoff,
                        R.color.appThemeDropOff,
                        getString(R.string.map_marker_dropOff),
                        RideDetailsMapFragment.this.dropoff.getName());
                // Add marker arrival
                map.addMarker(
                        "arrival",
                        new LatLng(
                                RideDetailsMapFragment.this.mInfo.getDestination().getLatitude(),
                                RideDetailsMapFragment.this.mInfo.getDestination().getLongitude()),
                        R.drawable.dot_arrival,
                        R.color.appThemeDropOff,
                        getString(R.string.map_marker_destination),
                        RideDetailsMapFragment.this.mInfo.getDestination().getAddress());

                // A 6dp side margin for the map, separate from the 42dp camera margin used when
                // fitting bounds.
                int mapPadding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        6,
                        getResources().getDisplayMetrics()
                );

                // The cast assumes the host is a RideDetailsActivity; any other host throws a
                // ClassCastException here.
                Rect rectBlockPayment = ((RideDetailsActivity) getActivity()).getRectBlockPayment();
                Rect rectTabLayout = ((RideDetailsActivity) getActivity()).getRectTabLayout();
                Rect rectCarousel = new Rect();
                mRideView.getGlobalVisibleRect(rectCarousel);


                // The top padding is the ride view's bottom minus the tab layout's bottom, so the
                // map is not hidden under the carousel. The bottom padding is the screen height
                // minus the payment block's top: on a 1920 px screen with the block at 1600, it is
                // 320.
                mMap.setPadding(
                        mapPadding,
                        rectCarousel.bottom - rectTabLayout.bottom,
                        mapPadding,
                        ViewUtils.getScreenSize(getActivity())[1] - rectBlockPayment.top
                );

                // Runs after the padding is set, so the fit uses only the visible part of the map.
                zoomOnWholeItinerary();

                // The my-location layer is turned on only if fine location is already granted; no
                // permission request is made here.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                }

            }

        });

    }

    /**
     * Fits all four points (departure, pick-up, drop-off, destination) in view and closes both
     * info windows. Any exception is swallowed, including the null dereference when it runs before
     * onMapReady has set pickup and mMap.
     */
    private void zoomOnWholeItinerary() {
        POldAnalytics.getInstance().trackRideValidationUnzoom();
        try {
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(
                            mInfo.getDeparture().getLatitude(),
                            mInfo.getDeparture().getLongitude())
                    )
                    .include(new LatLng(
                            pickup.getPosition().getLatitude(),
                            pickup.getPosition().getLongitude())
                    )
                    .include(new LatLng(
                            dropoff.getPosition().getLatitude(),
                            dropoff.getPosition().getLongitude())
                    )
                    .include(new LatLng(
                            mInfo.getDestination().getLatitude(),
                            mInfo.getDestination().getLongitude())
                    )
                    .build();
            // animateCamera with newLatLngBounds needs the map to have been laid out, which holds
            // after the map has loaded.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mMapCameraPadding));

            // The markers stay null until the map has loaded, hence the checks.
            if (mMarkerDropOff != null)
                mMarkerDropOff.hideInfoWindow();
            if (mMarkerPickUp != null)
                mMarkerPickUp.hideInfoWindow();
        } catch (Exception e) {
            // something had gone wrong
            // we do not fit bound, it's fine
        }
    }

    /**
     * Centres the camera on the pick-up stop by adding the departure point reflected through it,
     * so the box is symmetric. With a departure latitude of 45.0 and a pick-up latitude of 45.2,
     * the third point is 45.4, giving 45.0–45.4 around 45.2. It then shows the pick-up info window
     * and hides the drop-off one.
     */
    private void zoomOnDepartureWalk() {
        POldAnalytics.getInstance().trackRideValidationZoom();
        try {
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(
                            mInfo.getDeparture().getLatitude(),
                            mInfo.getDeparture().getLongitude())
                    )
                    .include(new LatLng(
                            pickup.getPosition().getLatitude(),
                            pickup.getPosition().getLongitude())
                    )
                    .include(new LatLng(
                            (pickup.getPosition().getLatitude() * 2) - mInfo.getDeparture().getLatitude(),
                            (pickup.getPosition().getLongitude() * 2) - mInfo.getDeparture().getLongitude())
                    )
                    .build();

            // Uses the same 42dp margin as the whole-itinerary view.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mMapCameraPadding));

            if (mMarkerPickUp != null)
                mMarkerPickUp.showInfoWindow();
            if (mMarkerDropOff != null)
                mMarkerDropOff.hideInfoWindow();
        } catch (Exception e) {
            // something had gone wrong
            // we do not fit bound, it's fine
        }
    }

    /**
     * Mirrors zoomOnDepartureWalk on the other end. The destination is reflected through the
     * drop-off stop, so the drop-off sits at the centre, and only the drop-off info window is
     * shown.
     */
    private void zoomOnArrivalWalk() {
        POldAnalytics.getInstance().trackRideValidationZoom();
        try {
            // With a drop-off longitude of 5.70 and a destination of 5.72, the reflected point is
            // 5.68, giving a box of 5.68–5.72 centred on 5.70.
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(
                            dropoff.getPosition().getLatitude(),
                            dropoff.getPosition().getLongitude())
                    )
                    .include(new LatLng(
                            mInfo.getDestination().getLatitude(),
                            mInfo.getDestination().getLongitude())
                    )
                    .include(new LatLng(
                            (dropoff.getPosition().getLatitude() * 2) - mInfo.getDestination().getLatitude(),
                            (dropoff.getPosition().getLongitude() * 2) - mInfo.getDestination().getLongitude())
                    )
                    .build();
            // If the reflected point and the two real points coincide, the bounds have zero size
            // and the camera still centres on that one spot.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mMapCameraPadding));

            if (mMarkerPickUp != null)
                mMarkerPickUp.hideInfoWindow();
            if (mMarkerDropOff != null)
                mMarkerDropOff.showInfoWindow();
        } catch (Exception e) {
            // something had gone wrong
            // we do not fit bound, it's fine
        }
    }
}
