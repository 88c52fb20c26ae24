/*
 * Hosts a navigation drawer and swaps one fragment at a time into a shared container. onCreate
 * binds the views, wires the drawer listener, routes the launching intent through DeepLinkScreen
 * to a menu item and possibly an extra screen, and then either builds the menu or first asks the
 * user for a territory. Every menu selection, by tap or from code, goes through
 * RalbetiaNavigationViewCallback, which records mCurrentMenuItem, resets the ride search, restyles
 * the toolbar and replaces the fragment. The back key and onRideBooked rely on that state. The
 * app-wide payment provider is pointed at this activity on create and on every resume.
 */
package com.telvetec.ralbetia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.model.RideResearch;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.ui.activity.account.AccountActivity;
import com.telvetec.ralbetia.ui.fragment.drawer.AboutFragment;
import com.telvetec.ralbetia.ui.screen.currentride.CurrentRideActivity;
import com.telvetec.ralbetia.ui.screen.deeplink.DeepLinkScreen;
import com.telvetec.ralbetia.ui.screen.favorites.FavoritesFragment;
import com.telvetec.ralbetia.ui.screen.favoritesonboarding.FavoritesOnBoardingActivity;
import com.telvetec.ralbetia.ui.screen.menu.HeaderViewHolder;
import com.telvetec.ralbetia.ui.screen.purchasecredit.PurchaseCreditActivity;
import com.telvetec.ralbetia.ui.screen.reservations.RideTabFragment;
import com.telvetec.ralbetia.ui.screen.ridedetails.RideDetailsActivity;
import com.telvetec.ralbetia.ui.screen.searchride.SearchRideFragment;
import com.telvetec.ralbetia.ui.screen.serversettings.ServerSettingsActivity;
import com.telvetec.ralbetia.ui.screen.servicezones.MoreInfoZonesFragment;
import com.telvetec.ralbetia.ui.screen.sponsorship.ReferralFragment;
import com.telvetec.ralbetia.ui.screen.territory.TerritoryActivity;
import com.telvetec.ralbetia.ui.screen.wallet.WalletFragment;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.SharedPrefs;

import io.ralbetia.models.backend.parameters.PServerParameters;
import io.ralbetia.models.backend.parameters.PTerritoryParameters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BaseActivity implements SearchRideFragment.Callback {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Intent extra read in handleDeepLink; a non-empty value is shown in an alert dialog after
     * deep link routing.
     */
    private static final String EXTRA_PUSH_NOTIFICATION_MESSAGE = "extra-push-notification-message";
    /**
     * Request code for the territory picker launched from setupView; a RESULT_OK reply completes
     * the deferred initView.
     */
    private static final int FIRST_SIGN_IN = 4;
    /**
     * Request code for the territory picker opened from the drawer header; its result resets the
     * search screen.
     */
    private static final int FROM_TOP_ACTIVITY = 5;
    /**
     * Package-visible because MainActivity$$ViewBinder assigns these fields directly; they are
     * null until ButterKnife.bind runs in onCreate.
     */
    DrawerLayout mDrawerLayout;
    TextView mPoweredByRalbetia;
    /**
     * Toolbar background captured in onCreate before any menu item recolours it, so
     * customizeToolbar can restore it when the user leaves the referral screen.
     */
    private Drawable mToolbarColorOrigin;
    Toolbar mToolbar;
    NavigationView mNavigationView;
    /**
     * Listener shared by drawer taps and setNavigationItem; it is null until createNavigationView
     * runs.
     */
    private RalbetiaNavigationViewCallback mRalbetiaNavigationViewCallback;

    // Holds currently selected menu item.
    private MenuItem mCurrentMenuItem;
    /**
     * Created lazily on the first setupHeaderView call, which means the first onResume, and reused
     * after that.
     */
    private HeaderViewHolder mHeaderViewHolder;

    /**
     * About, favourites, reservations and wallet fragments are created once and reused on later
     * selections, while the search, referral and zones fragments are built anew on each selection.
     */
    private AboutFragment mAboutFragment;
    private FavoritesFragment mFavoritesFragment;
    private RideTabFragment mRideTabFragment;
    private SearchRideFragment mSearchRideFragment;
    private WalletFragment mWalletFragment;

    /**
     * Set just before deep link routing so the automatic selection of the booking item does not
     * log a BOOK event; it is cleared only when the booking case runs.
     */
    private boolean mShouldIgnoreMenuAnalytics;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent createIntentDeepLink(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivity.class);
        // uri must be non-null because toString is called on it; the string form travels under the
        // extra_deeplink_uri key.
        intent.putExtra("extra_deeplink_uri", uri.toString());
        return intent;
    }

    public static Intent createIntentBackToHome(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    public static Intent createIntentBackToHomeToMyRides(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_deeplink_uri", uri.toString());

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the payment provider first, whatever its request code, before the
        // codes owned by this activity are handled.
        RalbetiaApp.appPaymentProvider.onActivityResult(requestCode, data);
        switch (requestCode) {
            case FIRST_SIGN_IN:
                // If the first territory choice is cancelled, initView never runs, so the menu
                // keeps its initMenu state and the favourites onboarding is not shown.
                if (resultCode == RESULT_OK) {
                    initView();
                }
                break;
            case FROM_TOP_ACTIVITY:
                // The isAdded check covers the case where another menu item's fragment is in the
                // container; results are dismissed before the search fields are cleared.
                if (mSearchRideFragment != null && mSearchRideFragment.isAdded()) {
                    if (mSearchRideFragment.areResultsVisible()) {
                        mSearchRideFragment.dismissResults();
                    }
                    mSearchRideFragment.clearSearch();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Binding has to follow setContentView, otherwise the required views are not found yet and
        // bind throws.
        ButterKnife.bind(this);

        // Read before setSupportActionBar and before any menu selection, so this is the layout's
        // own background.
        mToolbarColorOrigin = mToolbar.getBackground();

        setSupportActionBar(mToolbar);

        setPaymentProviderContext();

        // Must run before handleDeepLink, because navigateTo dispatches through
        // mRalbetiaNavigationViewCallback, which is created here.
        createNavigationView();

        // Deep link routing selects a menu item, and so places the first fragment, before
        // setupView decides whether the territory picker comes first.
        handleDeepLink();

        // Runs last, so the territory picker, when needed, opens on top of the screen the deep
        // link already chose.
        setupView();
    }

    private void setPaymentProviderContext() {
        RalbetiaApp.appPaymentProvider.setContext(this);
    }

    private void setupView() {
        // With more than one territory and none chosen yet, initView waits for the picker's
        // RESULT_OK; in every other case it runs right away.
        if (isMultiterritory()) {
            if (Customer.getCurrentUser().getCurrentTerritory() == null) {
                startActivityForResult(TerritoryActivity.Companion.createIntent(this, true), FIRST_SIGN_IN);
            } else {
                initView();
            }
        } else {
            initView();
        }
    }

    private Boolean isMultiterritory() {
        // Counts territory parameter entries: zero or one territory counts as single-territory,
        // two or more as multi.
        return ParametersManager.INSTANCE.getTerritoryParameters().size() > 1;
    }

    private void initView() {
        setupMenu();
        // The powered-by label is shown only once initView runs, so it stays in its layout state
        // while the first territory choice is pending.
        mPoweredByRalbetia.setVisibility(View.VISIBLE);
        setFavorites();
    }

    private void setFavorites() {
        // Launches the onboarding each time initView runs while the favourites feature is on and
        // SharedPrefs still asks for the welcome screen.
        if (checkFeature(ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getFavorites())) {
            if (SharedPrefs.getInstance().shouldShowWelcomeScreen()) {
                startActivity(FavoritesOnBoardingActivity.createIntent(this, true));
            }
        }
    }

    private void handleDeepLink() {
        mShouldIgnoreMenuAnalytics = true;
        // navigateTo always selects a menu item, so this call also places the first fragment in
        // the container.
        navigateTo(DeepLinkScreen.valueOf(getIntent()));

        String message = getIntent().getStringExtra(EXTRA_PUSH_NOTIFICATION_MESSAGE);
        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as no message.
        if (!TextUtils.isEmpty(message)) {
            AlertUtils.showAlertDialog(this, message);
        }
    }

    public void navigateTo(DeepLinkScreen deepLinkScreen) {
        // A menuResId of -1 means the screen has no drawer item of its own, so the booking item is
        // selected instead. That selection replaces the container fragment before the
        // case-specific handling below.
        if (deepLinkScreen.menuResId != -1) {
            setNavigationItem(deepLinkScreen.menuResId);
        } else {
            setNavigationItem(R.id.navigation_new_reservation);
        }

        switch (deepLinkScreen) {
            case HOME:

                // A prefilled search needs two positions and an empty data map once every
                // recognised key is removed. For example {departure_address, destination_address,
                // requested_seats:"2"} ends empty and opens the prefilled screen, while any
                // unknown extra key leaves the plain booking screen in place.
                if (hasData(deepLinkScreen)) {
                    JSONPosition departure = null;
                    JSONPosition destination = null;

                    Object departureAddress = deepLinkScreen.getData().get("departure_address");
                    Object destinationAddress = deepLinkScreen.getData().get("destination_address");

                    // The address pair takes priority; if only one of the two address keys is
                    // present, the coordinate keys are tried instead and the lone address key
                    // stays in the map.
                    if (departureAddress != null && destinationAddress != null) {

                        String fullAddressDeparture = (String) deepLinkScreen.getData().get("departure_address");
                        String fullAddressDestination = (String) deepLinkScreen.getData().get("destination_address");

                        if (fullAddressDeparture != null && fullAddressDestination != null) {
                            departure = JSONPosition.newInstance(fullAddressDeparture);
                            destination = JSONPosition.newInstance(fullAddressDestination);

                            deepLinkScreen.getData().remove("departure_address");
                            deepLinkScreen.getData().remove("destination_address");
                        }
                    } else {

                        Object objectDepartureLatitude = deepLinkScreen.getData().get("departure_latitude");
                        Object objectDepartureLongitude = deepLinkScreen.getData().get("departure_longitude");
                        Object objectDestinationLatitude = deepLinkScreen.getData().get("destination_latitude");
                        Object objectDestinationLongitude = deepLinkScreen.getData().get("destination_longitude");

                        if (objectDepartureLatitude == null || objectDepartureLongitude == null
                                || objectDestinationLatitude == null || objectDestinationLongitude == null) {
                            // break leaves the whole switch, so the plain booking screen chosen
                            // above stays.
                            break;
                        }

                        String departureLatitudeString = (String) deepLinkScreen.getData().get("departure_latitude");
                        String departureLongitudeString = (String) deepLinkScreen.getData().get("departure_longitude");
                        String destinationLatitudeString = (String) deepLinkScreen.getData().get("destination_latitude");
                        String destinationLongitudeString = (String) deepLinkScreen.getData().get("destination_longitude");

                        // A non-numeric value leaves the default search screen in place, while
                        // the cast above throws if a value is not a String; that is not caught
                        // here.
                        double departureLat;
                        double departureLng;
                        double destinationLat;
                        double destinationLng;
                        try {
                            departureLat = Double.valueOf(departureLatitudeString);
                            departureLng = Double.valueOf(departureLongitudeString);
                            destinationLat = Double.valueOf(destinationLatitudeString);
                            destinationLng = Double.valueOf(destinationLongitudeString);
                        } catch (NumberFormatException e) {
                            break;
                        }

                        // The label joins the two numbers with "&"; for example 45.5 and -73.6
                        // give "45.5&-73.6". The last argument is passed as null.
                        departure = JSONPosition.newInstance(departureLat + "&" + departureLng, departureLat, departureLng, null);
                        destination = JSONPosition.newInstance(destinationLat + "&" + destinationLng, destinationLat, destinationLng, null);

                        deepLinkScreen.getData().remove("departure_latitude");
                        deepLinkScreen.getData().remove("departure_longitude");
                        deepLinkScreen.getData().remove("destination_latitude");
                        deepLinkScreen.getData().remove("destination_longitude");
                    }

                    String requestedSeatsString = null;

                    // The seat count is passed on as the raw string and is not parsed here.
                    if (deepLinkScreen.getData().get("requested_seats") != null) {
                        requestedSeatsString = (String) deepLinkScreen.getData().get("requested_seats");
                        deepLinkScreen.getData().remove("requested_seats");
                    }

                    Date requestedDepartureTimeDate = null;
                    Date requestedArrivalTimeDate = null;

                    if (deepLinkScreen.getData().get("requested_departure_time") != null) {

                        String requestedDepartureTimeString = (String) deepLinkScreen.getData().get("requested_departure_time");

                        // The key is removed even when parsing fails, in which case the date stays
                        // null and the search gets no departure time.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                        try {
                            requestedDepartureTimeDate = format.parse(requestedDepartureTimeString);
                        } catch (ParseException e) {
                            // Ignore it
                        }

                        deepLinkScreen.getData().remove("requested_departure_time");
                    }

                    // The arrival time is read only if no departure time was parsed. When both
                    // keys arrive and the departure parses, requested_arrival_time stays in the
                    // map, so the isEmpty test below fails and the plain booking screen remains.
                    if (requestedDepartureTimeDate == null && deepLinkScreen.getData().get("requested_arrival_time") != null) {

                        String requestedArrivalTimeString = (String) deepLinkScreen.getData().get("requested_arrival_time");

                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                        try {
                            requestedArrivalTimeDate = format.parse(requestedArrivalTimeString);
                        } catch (ParseException e) {
                            // Ignore it
                        }

                        deepLinkScreen.getData().remove("requested_arrival_time");
                    }

                    // Both positions must be set and no unrecognised key may be left. Otherwise
                    // the plain search fragment placed by setNavigationItem remains.
                    if (departure != null && destination != null && deepLinkScreen.getData().isEmpty()) {
                        mSearchRideFragment = SearchRideFragment.newInstanceFromDeeplink(departure, destination, requestedSeatsString, requestedDepartureTimeDate, requestedArrivalTimeDate);

                        // Replaces the plain search fragment set by the booking selection;
                        // mSearchRideFragment now points to the prefilled one, which onKeyDown and
                        // onRideBooked then use.
                        getSupportFragmentManager().beginTransaction().replace(io.ralbetia.R.id.container, mSearchRideFragment).commit();
                    }
                }
                break;

            case PURCHASE_CREDIT:
                // These screens open only for a link without parameters; with parameters only the
                // menu item selection above takes effect.
                if (!hasData(deepLinkScreen)) {
                    startActivity(PurchaseCreditActivity.createIntent(this));
                }
                break;

            case ACCOUNT:
                if (!hasData(deepLinkScreen)) {
                    startActivity(AccountActivity.createIntent(this));
                }
                break;

            case RESERVATION:
                if (hasData(deepLinkScreen)) {

                    // Exactly one parameter, reservation_id, is accepted; any other shape falls
                    // back to the booking item. A non-numeric id also falls back to booking.
                    if (deepLinkScreen.getData().size() == 1) {

                        String reservationIdString = null;
                        Object objectReservationId = deepLinkScreen.getData().get("reservation_id");
                        if (objectReservationId != null) {

                            reservationIdString = (String) deepLinkScreen.getData().get("reservation_id");

                            Integer reservationId;
                            try {
                                reservationId = Integer.valueOf(reservationIdString);
                            } catch (NumberFormatException e) {
                                // break inside the catch leaves the outer switch, after switching
                                // back to the booking item.
                                setNavigationItem(R.id.navigation_new_reservation);
                                break;
                            }

                            // The current ride screen opens above this activity, while the menu
                            // item chosen from menuResId stays selected underneath.
                            startActivity(CurrentRideActivity.createIntent(this, reservationId));
                        } else {
                            setNavigationItem(R.id.navigation_new_reservation);
                        }
                    } else {
                        setNavigationItem(R.id.navigation_new_reservation);
                    }
                }
                break;

            case RIDE_DETAILS:
                // Only a map with exactly two entries is accepted; both request_id and
                // proposition_id must be present and must parse as integers, otherwise nothing
                // opens beyond the menu selection.
                if (hasData(deepLinkScreen) && deepLinkScreen.getData().size() == 2) {

                    String requestIdString = null;
                    String propositionIdString = null;

                    Object objectRequestId = deepLinkScreen.getData().get("request_id");
                    Object objectPropositionId = deepLinkScreen.getData().get("proposition_id");

                    if (objectRequestId != null && objectPropositionId != null) {

                        requestIdString = (String) deepLinkScreen.getData().get("request_id");
                        propositionIdString = (String) deepLinkScreen.getData().get("proposition_id");

                        Integer requestId;
                        Integer propositionId;
                        try {
                            requestId = Integer.valueOf(requestIdString);
                            propositionId = Integer.valueOf(propositionIdString);
                        } catch (NumberFormatException e) {
                            break;
                        }

                        startActivity(RideDetailsActivity.createIntent(this, requestId, propositionId));
                    }
                }
                break;

            default:
                break;
        }
    }

    private boolean hasData(DeepLinkScreen deepLinkScreen) {
        // Only a null map means no parameters; an empty map still counts as data.
        return deepLinkScreen.getData() != null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The payment provider is held statically on RalbetiaApp, so it is pointed back at this
        // activity each time the activity returns to the foreground.
        setPaymentProviderContext();
        // The header is refreshed on every resume, so customer and territory details changed in
        // other activities show up on return.
        setupHeaderView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. On the booking item it dismisses visible results first and
        // otherwise finishes; on any other item it returns to booking. mCurrentMenuItem is set
        // during onCreate's deep link routing, so it is non-null by the time a key arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentMenuItem.getItemId() == R.id.navigation_new_reservation) {
                if (mSearchRideFragment.isAdded()) {
                    // Currently displayed menu item is the default one. Normal back press handling.
                    if (mSearchRideFragment.areResultsVisible()) {
                        mSearchRideFragment.dismissResults();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                // User is currently navigated to another menu item and it's NOT the default item.
                // Here we just switch back to it on Back button pressed event.
                setNavigationItem(R.id.navigation_new_reservation);
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void createNavigationView() {
        // Gives the booking item its title before the listener exists, so the first selection in
        // handleDeepLink sets the toolbar title from the formatted text.
        initMenu();
        // Has to be assigned before handleDeepLink, because setNavigationItem calls it directly.
        mRalbetiaNavigationViewCallback = new RalbetiaNavigationViewCallback();

        mNavigationView.setNavigationItemSelectedListener(mRalbetiaNavigationViewCallback);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.activity_main_navigationDrawerOpen, R.string.activity_main_navigationDrawerClose) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState aligns the toolbar's drawer indicator with the drawer's current open or closed
        // state.
        mDrawerToggle.syncState();
    }

    private void setupHeaderView() {
        // Populate Navigation Drawer Header View with customer information.
        if (mHeaderViewHolder == null) {
            // Header index 0 is the navigation view's first header; a click on it logs the ACCOUNT
            // event and opens the account screen.
            View headerView = mNavigationView.getHeaderView(0);
            mHeaderViewHolder = new HeaderViewHolder(headerView);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PAnalytics.MenuScreen.logEvent(PAnalytics.MenuScreen.PropertyClick.ACCOUNT);
                    startActivity(AccountActivity.createIntent(MainActivity.this));
                }
            });
        }
        mHeaderViewHolder.update();
        if (isMultiterritory()) {
            setupCurrentTerritory();
        } else {
            // In single-territory mode the territory block is hidden, so the FROM_TOP_ACTIVITY
            // picker can only be reached in multi-territory mode.
            mHeaderViewHolder.getBlockTerritory().setVisibility(View.GONE);
        }
    }

    private void setupCurrentTerritory() {
        mHeaderViewHolder.getBlockTerritory().setVisibility(View.VISIBLE);

        // Called on every resume in multi-territory mode; each call replaces the earlier click
        // listener.
        mHeaderViewHolder.getBlockTerritory().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = TerritoryActivity.Companion.createIntent(MainActivity.this, false);
                startActivityForResult(intent, FROM_TOP_ACTIVITY);
            }
        });
    }

    private void setupMenu() {
        PServerParameters serverParameters = ParametersManager.INSTANCE.getServerParameters();
        PTerritoryParameters.PaymentFeatures paymentFeatures = ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures();
        // The referral title shows the sponsor balance through Helper.formatPrice; the item is
        // visible only when both payments and referral are enabled.
        float sponsorshipBalance = paymentFeatures.getReferral().getSponsorBalance();
        boolean showReferral = paymentFeatures.getReferral().isEnable();
        boolean showPaymentMethods = paymentFeatures.isEnable();
        boolean showWallet = false;

        // The wallet item needs payments enabled plus either the credit-card or the credit
        // feature; checkFeature treats a missing feature as off.
        if (checkFeature(paymentFeatures.getCreditCard()) || checkFeature(paymentFeatures.getCredit())) {
            showWallet = true;
        }

        Menu menu = mNavigationView.getMenu();
        MenuItem sponsorshipItem = menu.findItem(R.id.navigation_referral);
        MenuItem bookItem = menu.findItem(R.id.navigation_new_reservation);

        // Sets the same booking title as initMenu, now with the territory's parameters loaded.
        bookItem.setTitle(getString(R.string.label_fragment_searchRide, RalbetiaApp.getWordingRide()));
        sponsorshipItem.setTitle(getString(R.string.navigation_referral, Helper.formatPrice(sponsorshipBalance)));
        sponsorshipItem.setVisible(showPaymentMethods && showReferral);

        menu.findItem(R.id.navigation_wallet).setVisible(showPaymentMethods && showWallet);
        menu.findItem(R.id.navigation_favorites).setVisible(checkFeature(serverParameters.getAppFeatures().getFavorites()));
        menu.findItem(R.id.debug_server).setVisible(false);

        // Populate "Debug Server" active item title.
        if (menu.findItem(R.id.debug_server).isVisible()) {
            menu.findItem(R.id.debug_server).setTitle(ServerManager.INSTANCE.getActiveServerName());
        }
    }

    private void initMenu() {
        // Only the booking item is touched here; visibility of the other items is settled later by
        // setupMenu.
        Menu menu = mNavigationView.getMenu();
        MenuItem bookItem = menu.findItem(R.id.navigation_new_reservation);

        bookItem.setTitle(getString(R.string.label_fragment_searchRide, RalbetiaApp.getWordingRide()));
    }

    public void setNavigationItem(int navigationItemId) {
        // Programmatic selection takes the same path as a tap, including the analytics event and
        // the fragment swap. navigationItemId must exist in the drawer menu, since findItem's
        // result is used directly.
        mRalbetiaNavigationViewCallback.onNavigationItemSelected(mNavigationView.getMenu().findItem(navigationItemId));
    }

    private boolean checkFeature(PServerParameters.Feature feature) {
        // A null feature counts as disabled, so missing server settings hide the related menu
        // entries.
        return feature != null && feature.isEnable();
    }

    /**
     * Callback from SearchRideFragment after a booking: the search is reset and the reservations
     * item is selected, which logs RESERVATIONS and shows RideTabFragment.
     */
    @Override
    public void onRideBooked() {
        DLog.v(TAG, "onRideBooked");

        // Dismiss results if they are shown after booking completed.
        if (mSearchRideFragment != null && mSearchRideFragment.isAdded()) {
            if (mSearchRideFragment.areResultsVisible()) {
                mSearchRideFragment.dismissResults();
            }

            mSearchRideFragment.clearSearch();
        }

        setNavigationItem(R.id.navigation_reservations);
    }

    /**
     * Drives every drawer selection: it closes the drawer, records mCurrentMenuItem, resets the
     * ride search, styles the toolbar and places the matching fragment. Any id without a case ends
     * in an IllegalStateException, so a new drawer entry needs its own case here.
     */
    private class RalbetiaNavigationViewCallback implements NavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(final MenuItem menuItem) {
            // We should not navigate again if user has clicked on the item for which the fragment is currently displayed.
            if (menuItem == mCurrentMenuItem) {
                // Close drawer without delay.
                mDrawerLayout.closeDrawers();
                return true;
            }

            // Set currently selected menuItem.
            mCurrentMenuItem = menuItem;

            menuItem.setChecked(!menuItem.isChecked());

            // Close drawer with a short delay.
            mDrawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawers();
                }
            }, 200);

            // The shared ride search state is cleared on every navigation change, before the new
            // fragment is placed.
            RideResearch.getInstance().reset();

            // Customize toolbar based on currently chosen menu item.
            customizeToolbar(menuItem);

            switch (menuItem.getItemId()) {
                case R.id.navigation_new_reservation:
                    // Skips the BOOK event only for the selection made by handleDeepLink; tapping
                    // the item later logs normally.
                    if (!mShouldIgnoreMenuAnalytics) {
                        PAnalytics.MenuScreen.logEvent(PAnalytics.MenuScreen.PropertyClick.BOOK);
                    }

                    mShouldIgnoreMenuAnalytics = false;

                    // A fresh search fragment replaces any earlier one, including a prefilled deep
                    // link instance, so returning to booking always starts an empty search.
                    mSearchRideFragment = SearchRideFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().replace(io.ralbetia.R.id.container, mSearchRideFragment).commit();
                    return true;

                case R.id.navigation_reservations:
                    PAnalytics.MenuScreen.logEvent(PAnalytics.MenuScreen.PropertyClick.RESERVATIONS);
                    if (mRideTabFragment == null) {
                        mRideTabFragment = new RideTabFragment();
                    }
                    getSupportFragmentManager().beginTransaction().replace(io.ralbetia.R.id.container, mRideTabFragment).commit();
                    return true;

                case R.id.navigation_wallet:
                    PAnalytics.MenuScreen.logEvent(PAnalytics.MenuScreen.PropertyClick.WALLET);
                    if (mWalletFragment == null) {
                        mWalletFragment = WalletFragment.newInstance();
                    }
                    getSupportFragmentManager().beginTransaction().replace(io.ralbetia.R.id.container, mWalletFragment).commit();
                    return true;

                case R.id.navigation_favorites:
                    PAnalytics.MenuScreen.logEvent(PAnalytics.MenuScreen.PropertyClick.FAVORITES);
                    if (mFavoritesFragment == null) {
                        mFavoritesFragment = FavoritesFragment.newInstance();
                    }
                    getSupportFragmentManager().beginTransaction().replace(io.ralbetia.R.id.container, mFavoritesFragment).commit();

                    return true;

                case R.id.navigation_referral:
                    PAnalytics.MenuScreen.logEvent(PAnalytics.MenuScreen.PropertyClick.REFER);
                    // The referral and zones fragments are built anew each time, so they keep no
                    // state between visits.
                    getSupportFragmentManager().beginTransaction().replace(io.ralbetia.R.id.container, ReferralFragment.newInstance()).commit();
                    return true;

                case R.id.navigation_service_zones:
                    PAnalytics.MenuScreen.logEvent(PAnalytics.MenuScreen.PropertyClick.ZONE);
                    getSupportFragmentManager().beginTransaction().replace(io.ralbetia.R.id.container, MoreInfoZonesFragment.Companion.newInstance()).commit();
                    return true;

                case R.id.navigation_about:
                    PAnalytics.MenuScreen.logEvent(PAnalytics.MenuScreen.PropertyClick.ABOUT);
                    if (mAboutFragment == null) {
                        mAboutFragment = AboutFragment.newInstance();
                    }
                    getSupportFragmentManager().beginTransaction().replace(io.ralbetia.R.id.container, mAboutFragment).commit();
                    return true;

                case R.id.debug_server:
                    // Opens a separate activity instead of a fragment; mCurrentMenuItem still
                    // becomes this item, so the next back press selects booking again.
                    Intent serverSettings = ServerSettingsActivity.Companion.createIntent(MainActivity.this);
                    startActivity(serverSettings);
                    return true;

                default:
                    DLog.v(TAG, "onNavigationItemSelected menuItem: " + menuItem.toString());
            }

            // Reached only by ids that match no case; the default branch logs the item first.
            throw new IllegalStateException("Unknown navigation item. Code it.");
        }

        private void customizeToolbar(MenuItem menuItem) {
            // The referral item gets the light primary colour and an empty title; other items get
            // the saved background and their own title back. The debug_server item leaves the
            // toolbar untouched.
            if (menuItem.getItemId() == R.id.navigation_referral) {
                // Context.getColor exists from API 23 (M) on; older devices use the Resources
                // form.
                int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? getColor(R.color.appThemePrimaryLight)
                        : getResources().getColor(R.color.appThemePrimaryLight);

                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
                getSupportActionBar().setTitle("");
            } else {
                if (menuItem.getItemId() != R.id.debug_server) {
                    getSupportActionBar().setBackgroundDrawable(mToolbarColorOrigin);
                    getSupportActionBar().setTitle(menuItem.getTitle());
                }
            }
        }
    }

}
