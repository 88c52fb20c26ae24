/*
 * Shows the signed-in customer's saved home and work addresses and lets the user create or edit
 * them. onViewCreated renders any cached favorite, or a spinner if there is none, then asks
 * Customer to fetch the favorite; the fetch callback posts EventFetchFavoriteRequest, and
 * onEventBus re-renders from the stored favorite or shows the add button when none exists. Tapping
 * the home or work text view opens an address search, and onActivityResult writes the result into
 * mHome or mWork, the edit state every render method reads. Validate sends both addresses to the
 * server, while cancel rebuilds them from the stored favorite. Views must be bound before any
 * render method runs.
 */
package com.telvetec.ralbetia.ui.screen.favorites;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONFavorite;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.screen.favorites.event.EventFetchFavoriteRequest;
import com.telvetec.ralbetia.ui.screen.favoritesonboarding.FavoritesOnBoardingActivity;
import com.telvetec.ralbetia.ui.screen.searchaddress.SearchAddressActivity;
import com.telvetec.ralbetia.ui.widget.autocomplete.Suggestion;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FavoritesFragment extends BaseFragment {

    private static final String LOG_TAG = FavoritesFragment.class.getSimpleName();

    /**
     * These request codes let onActivityResult tell which launched activity is reporting back:
     * favorites onboarding, the home search or the work search.
     */
    private static final int REQUEST_CODE_ADD_FAVORITES = 1;
    private static final int REQUEST_CODE_HOME = 2;
    private static final int REQUEST_CODE_WORK = 3;

    private static final String TAG = FavoritesFragment.class.getSimpleName();

    /**
     * Holds the last value passed to showEditMode.
     */
    private boolean mIsInEditMode;

    /**
     * Current home and work addresses as displayed. They differ from the stored favorite while the
     * user edits, and stay null until a favorite or a search result sets them.
     */
    private Suggestion mHome;
    private Suggestion mWork;

    // Views are bound by FavoritesFragment$$ViewBinder
    ProgressBar mProgressBar;

    LinearLayout mLinearLayoutFavoritesInfo;

    ImageButton mImageButtonEdit;

    Button mButtonAddFavorites;

    TextView mTextViewTitle;

    Button mButtonValidate;

    Button mButtonCancel;

    TextView mTextViewHome;

    TextView mTextViewWork;

    @Override
    protected boolean isUsingEventBus() {
        return true;
    }

    public static FavoritesFragment newInstance() {
        final FavoritesFragment fragment = new FavoritesFragment();

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, not each time the view is recreated.
        POldAnalytics.getInstance().trackFavorites();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because showEditMode and the show methods below touch the bound
        // view fields.
        ButterKnife.bind(this, view);

        // For a new fragment, mHome and mWork are still null here, so both fields show the hint
        // text in grey until a favorite is loaded.
        showEditMode(false);
        final JSONFavorite favorite = Customer.getCurrentUser().getFavorite();

        if (favorite == null) {
            showFetchingFav();
        } else {
            this.showFavorite();
            this.setFavorite(favorite);
            this.showData(mTextViewHome, this.mHome);
            this.showData(mTextViewWork, this.mWork);
        }

        // The fetch runs even when a cached favorite was shown, so the screen refreshes once it
        // completes. The done message is ignored, and onEventBus reads the result back from
        // Customer.
        Customer.getCurrentUser().fetchFavorite(this.getActivity(), new Customer.DoneCallback() {
            @Override
            public void done(final String message) {
                EventBus.getDefault().post(new EventFetchFavoriteRequest());
            }
        });
    }

    private void showFetchingFav() {
        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mImageButtonEdit.setVisibility(View.GONE);
        this.mButtonAddFavorites.setVisibility(View.GONE);
        this.mLinearLayoutFavoritesInfo.setVisibility(View.GONE);
    }

    public void onClickEdit() {
        this.showEditMode(true);
    }

    /**
     * Onboarding is launched with false as its second argument. On RESULT_OK, onActivityResult
     * reloads the favorite from Customer.
     */
    public void onClickAdd() {
        POldAnalytics.getInstance().trackSetFavorites();
        this.startActivityForResult(FavoritesOnBoardingActivity.createIntent(this.getActivity(), false), FavoritesFragment
                .REQUEST_CODE_ADD_FAVORITES);
    }

    public void onClickHomeAddress() {
        PAnalytics.EditFavoritesScreen.logEvent(PAnalytics.EditFavoritesScreen.PropertyClick.HOME_ADDRESS);

        // Edit mode is entered before the search opens, so the returned address is shown in the
        // enabled theme color. The current mHome is passed in as the starting value.
        this.showEditMode(true);

        // Search Home Address
        this.startActivityForResult(SearchAddressActivity.createIntent(this.getActivity(), mHome, null,
                        null, this.getString(R.string.fragment_favorites_home_address),
                        PAnalytics.AddressAutocompleteAction.PropertyType.HOME, PAnalytics.AddressAutocompleteAction.PropertyFrom.EDIT_FAVORITES),
                REQUEST_CODE_HOME);
    }

    public void onClickWorkAddress() {
        PAnalytics.EditFavoritesScreen.logEvent(PAnalytics.EditFavoritesScreen.PropertyClick.OFFICE_ADDRESS);

        this.showEditMode(true);

        // Search Work Address
        this.startActivityForResult(SearchAddressActivity.createIntent(this.getActivity(), mWork, null, null,
                this.getString(R.string.fragment_favorites_workplace_address),
                PAnalytics.AddressAutocompleteAction.PropertyType.OFFICE, PAnalytics.AddressAutocompleteAction.PropertyFrom.EDIT_FAVORITES), REQUEST_CODE_WORK);
    }

    public void onClickValidateAddresses() {
        PAnalytics.EditFavoritesScreen.logEvent(PAnalytics.EditFavoritesScreen.PropertyClick.VALIDATE);
        // Both addresses are required. The check runs before the loading dialog appears, so a
        // rejected tap leaves no dialog to dismiss.
        if (this.mHome == null || this.mWork == null) {
            AlertHelper.showAlertDialog(this.getActivity(), this.getString(R.string.message_error_emptyField));
            return;
        }

        final ProgressDialog loading = AlertHelper.showLoading(getContext());

        // A suggestion without coordinates sends null latitude and longitude, so the position
        // carries only its text and place id.
        final JSONPosition home = JSONPosition.newInstance(this.mHome.getText(),
                this.mHome.getLatLng() == null ? null : this.mHome.getLatLng().latitude,
                this.mHome.getLatLng() == null ? null : this.mHome.getLatLng().longitude,
                this.mHome.getGooglePlaceId());
        final JSONPosition office = JSONPosition.newInstance(this.mWork.getText(),
                this.mWork.getLatLng() == null ? null : this.mWork.getLatLng().latitude,
                this.mWork.getLatLng() == null ? null : this.mWork.getLatLng().longitude,
                this.mWork.getGooglePlaceId());

        // The first argument is true when the customer had no stored favorite, which separates a
        // first save from an update.
        PAnalytics.FavoritesSet.logEvent(Customer.getCurrentUser().getFavorite() == null,
                PAnalytics.FavoritesSet.PropertyFrom.EDIT);

        // Both callback paths dismiss the loading dialog, but only success leaves edit mode. After
        // a failure, the edited values stay on screen for another try.
        Customer.getCurrentUser().saveFavoriteInBackground(home, office, new RalbetiaUserRestClientCallback(this.getActivity()) {

            @Override
            public void onSuccess(final JSONObject response) {
                // A missing message key yields an empty string, which skips the toast.
                final String message = JSONUtils.getString(response, "message", "");
                if (!TextUtils.isEmpty(message)) {
                    Utils.showToast(FavoritesFragment.this.getActivity(), message);
                }
                loading.dismiss();
                FavoritesFragment.this.showEditMode(false);
            }

            @Override
            public void onFailed(final RalbetiaRestErrorCode errorCode, final String message) {
                loading.dismiss();
                AlertHelper.showAlertDialog(FavoritesFragment.this.getContext(), message);
            }
        });
    }

    public void onClickCancelEdit() {
        this.showEditMode(false);
        // showEditMode has just redrawn the edited values, so the stored favorite is copied back
        // into mHome and mWork and drawn again.
        this.setFavorite(Customer.getCurrentUser().getFavorite());

        this.showData(this.mTextViewHome, this.mHome);
        this.showData(this.mTextViewWork, this.mWork);
    }

    /**
     * The enabled state is set before showData because showData picks the text color from
     * isEnabled. Leaving edit mode therefore greys both fields even when they hold addresses.
     */
    private void showEditMode(final boolean isInEditMode) {
        mIsInEditMode = isInEditMode;

        mTextViewHome.setEnabled(isInEditMode);
        mTextViewWork.setEnabled(isInEditMode);

        this.showData(this.mTextViewHome, this.mHome);
        this.showData(this.mTextViewWork, this.mWork);

        mButtonValidate.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
        mButtonCancel.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);

        mImageButtonEdit.setVisibility(isInEditMode ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onEventBus(final EventFetchFavoriteRequest event) {
        // Replaces mHome and mWork with the stored favorite each time the fetch finishes. When the
        // customer has no favorite, it shows the add button instead.
        final JSONFavorite favorite = Customer.getCurrentUser().getFavorite();

        if (favorite == null) {
            this.showNoFavorite();
        } else {
            this.showFavorite();
            this.setFavorite(favorite);
            this.showData(mTextViewHome, this.mHome);
            this.showData(mTextViewWork, this.mWork);
        }
    }

    private void showNoFavorite() {
        this.mProgressBar.setVisibility(View.GONE);
        this.mImageButtonEdit.setVisibility(View.GONE);
        this.mButtonAddFavorites.setVisibility(View.VISIBLE);
        this.mLinearLayoutFavoritesInfo.setVisibility(View.GONE);
    }

    private void showFavorite() {
        this.mTextViewHome.setVisibility(View.VISIBLE);
        this.mTextViewWork.setVisibility(View.VISIBLE);
        this.mProgressBar.setVisibility(View.GONE);
        this.mLinearLayoutFavoritesInfo.setVisibility(View.VISIBLE);
        this.mImageButtonEdit.setVisibility(View.VISIBLE);
        this.mButtonAddFavorites.setVisibility(View.GONE);
    }

    /**
     * Wraps the favorite's home and office positions in typed suggestions; favorite must be
     * non-null here.
     */
    private void setFavorite(final JSONFavorite favorite) {
        this.mHome = new Suggestion(Suggestion.Type.HOME, favorite.getHome());
        this.mWork = new Suggestion(Suggestion.Type.WORK, favorite.getOffice());
    }

    /**
     * Example: a null value gives the hint string in grey, and a value on a disabled view gives
     * its text in grey. Only a value on an enabled view gets the theme text color.
     */
    public void showData(final TextView textView, final Suggestion value) {
        textView.setText(value == null ? this.getString(R.string.search_ride_hint_to) : value.getText());
        if (value != null && textView.isEnabled()) {
            textView.setTextColor(getResources().getColor(R.color.appThemeTextColor));
        } else {
            textView.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Only successful results are handled here; any other result code goes to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_FAVORITES) {

                final JSONFavorite favorite = Customer.getCurrentUser().getFavorite();

                // A null favorite leaves the screen in its current state.
                if (favorite != null) {
                    this.showFavorite();
                    this.setFavorite(favorite);
                    this.showData(mTextViewHome, this.mHome);
                    this.showData(mTextViewWork, this.mWork);
                }
            } else if (requestCode == FavoritesFragment.REQUEST_CODE_HOME || requestCode == REQUEST_CODE_WORK) {
                // The search result may carry no suggestion. A null address is stored and drawn as
                // the grey hint, and validation then refuses to save.
                final Suggestion address = (Suggestion) intent.getParcelableExtra("extra-suggestion");
                DLog.v(FavoritesFragment.TAG, "on activity result : " + (address != null ? address.toObjectString() : "null"));

                if (requestCode == FavoritesFragment.REQUEST_CODE_HOME) {
                    mHome = address;
                    this.showData(mTextViewHome, address);
                } else {
                    mWork = address;
                    this.showData(mTextViewWork, address);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
