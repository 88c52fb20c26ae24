/*
 * Runs a two-step form: the user picks a home address, then a work address, and both are saved as
 * favorites on the server. mState tracks the step. onClickAddress opens the address search for
 * that step, onActivityResult stores the returned suggestion in mHome or mWork, and show redraws
 * the texts, icon and next button. Next on the home step moves to the work step; on the work step
 * it sends both addresses, and the activity finishes with RESULT_OK when the server reports
 * success. The hosting activity reads getState and calls showHome to step back.
 */
package com.telvetec.ralbetia.ui.screen.favoritesonboarding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.screen.searchaddress.SearchAddressActivity;
import com.telvetec.ralbetia.ui.widget.autocomplete.Suggestion;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;

import org.json.JSONObject;

public class FavoritesOnBoardingFragment extends BaseFragment {

    /**
     * The flag travels in the fragment arguments, which the framework restores on recreation, and
     * onViewCreated reads it back.
     */
    public static FavoritesOnBoardingFragment newInstance(boolean shouldDisplayWelcomeMessage) {
        FavoritesOnBoardingFragment fragment = new FavoritesOnBoardingFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_DISPLAY_WELCOME_MESSAGE, shouldDisplayWelcomeMessage);
        fragment.setArguments(args);

        return fragment;
    }

    private static final String ARGS_DISPLAY_WELCOME_MESSAGE = "args-shouldDisplayWelcomeMessage";

    /**
     * The request code tells onActivityResult whether the returned suggestion fills mHome or
     * mWork.
     */
    private static final int REQUEST_CODE_HOME = 1;
    private static final int REQUEST_CODE_WORK = 2;

    public static enum State {
        HOME,
        WORK;
    }

    // Views are bound by FavoritesOnBoardingFragment$$ViewBinder
    TextView mTextViewTitle;

    ImageView mImageView;

    TextView mTextViewAddress;

    TextView mTextViewAddressType;

    Button mButtonNext;

    TextView mTextViewSkip;

    /**
     * Each stays null until the address search returns a suggestion for its step, and each gates
     * the next button on that step.
     */
    private Suggestion mHome;
    private Suggestion mWork;

    private State mState = State.HOME;

    private ProgressDialog mProgressDialog;

    private boolean mShowWelcomeMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites_on_boarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mShowWelcomeMessage = getArguments().getBoolean(ARGS_DISPLAY_WELCOME_MESSAGE);

        ButterKnife.bind(this, view);

        // Welcome mode formats the title with the user's first name and shows the skip link.
        // Otherwise the title is the first name plus a comma, and the skip link is relabelled as
        // cancel, loses its icon and stays hidden.
        if (mShowWelcomeMessage) {
            String userFirstName = Customer.getCurrentUser().getFirstName();
            String title = getString(R.string.activity_addFavoritesOnSignup_title, userFirstName);
            mTextViewTitle.setText(title);

            mTextViewSkip.setVisibility(View.VISIBLE);
        } else {
            mTextViewTitle.setText(Customer.getCurrentUser().getFirstName() + ",");

            mTextViewSkip.setText(getString(R.string.button_cancel));
            mTextViewSkip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTextViewSkip.setVisibility(View.GONE);
        }

        show(mState);
    }

    public void show(State state) {
        if (state == State.HOME) {
            setAddress(mTextViewAddress, mHome);
            mTextViewAddressType.setText(getString(R.string.activity_addFavoritesOnSignup_homeAddress));
            mImageView.setImageResource(R.drawable.favorite_home);

            // Next stays disabled until a home address is chosen, so the work step is reached only
            // with mHome set.
            mButtonNext.setEnabled(mHome != null);
            mButtonNext.setText(R.string.button_next);
        } else if (state == State.WORK) {
            setAddress(mTextViewAddress, mWork);
            mTextViewAddressType.setText(getString(R.string.activity_addFavoritesOnSignup_workplaceAddress));
            mImageView.setImageResource(R.drawable.favorite_work);

            // The same rule applies on the work step, so validate leads to saveFavorite only once
            // mWork is set too.
            mButtonNext.setEnabled(mWork != null);
            mButtonNext.setText(R.string.button_validate);
        }
    }

    private void setAddress(TextView textView, Suggestion address) {
        // With no address, the hint shows in grey. A chosen address uses the theme colour, unless
        // the text view is disabled, in which case it also stays grey.
        String text = address == null ? getString(R.string.favorites_on_boarding_hint) : address.getText();
        textView.setText(text);

        if (address != null && textView.isEnabled()) {
            textView.setTextColor(getResources().getColor(R.color.appThemeTextColor));
        } else {
            textView.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    @SuppressWarnings("unused")
    public void onClickAddress() {
        PAnalytics.FavoritesWelcomeScreen.logEvent(PAnalytics.FavoritesWelcomeScreen.PropertyClick.ADDRESS_BAR);
        if (mState == State.HOME) {
            // The current choice is passed in so the search can start from it; the result returns
            // to onActivityResult under REQUEST_CODE_HOME.
            startActivityForResult(SearchAddressActivity.createIntent(getActivity(), mHome, null, null,
                    getString(R.string.activity_addFavoritesOnSignup_homeAddress), PAnalytics.AddressAutocompleteAction.PropertyType.HOME, PAnalytics.AddressAutocompleteAction.PropertyFrom.FAVORITES_WELCOME),
                    REQUEST_CODE_HOME);
        } else if (mState == State.WORK) {
            startActivityForResult(SearchAddressActivity.createIntent(getActivity(), mWork, null, null,
                    getString(R.string.activity_addFavoritesOnSignup_workplaceAddress), PAnalytics.AddressAutocompleteAction.PropertyType.OFFICE, PAnalytics.AddressAutocompleteAction.PropertyFrom.FAVORITES_WELCOME),
                    REQUEST_CODE_WORK);
        }
    }

    @SuppressWarnings("unused")
    public void onClickNext() {
        if (mState == State.HOME) {
            PAnalytics.FavoritesWelcomeScreen.logEvent(PAnalytics.FavoritesWelcomeScreen.PropertyClick.NEXT);
            // mHome is kept; show below then redraws the same views for the work step.
            mState = State.WORK;
        } else if (mState == State.WORK) {
            PAnalytics.FavoritesWelcomeScreen.logEvent(PAnalytics.FavoritesWelcomeScreen.PropertyClick.VALIDATE);
            // The save runs in the background, so show below redraws the work step at once, and
            // the screen stays on it while the loading dialog is up.
            saveFavorite();
        }

        show(mState);
    }

    @SuppressWarnings("unused")
    public void onClickSkip() {
        PAnalytics.FavoritesWelcomeScreen.logEvent(PAnalytics.FavoritesWelcomeScreen.PropertyClick.SKIP);
        POldAnalytics.getInstance().trackSkipFavorites();
        // Finishes without calling setResult, so the caller receives the default canceled result.
        getActivity().finish();
    }

    private void saveFavorite() {
        // The dialog stays up until one of the callbacks below dismisses it.
        mProgressDialog = AlertHelper.showLoading(getActivity());

        // Missing coordinates are sent as null latitude and longitude rather than zero; the text
        // and place id are sent as they stand.
        JSONPosition home = JSONPosition.newInstance(
                mHome.getText(),
                mHome.getLatLng() == null ? null : mHome.getLatLng().latitude,
                mHome.getLatLng() == null ? null : mHome.getLatLng().longitude,
                mHome.getGooglePlaceId());
        JSONPosition work = JSONPosition.newInstance(
                mWork.getText(),
                mWork.getLatLng() == null ? null : mWork.getLatLng().latitude,
                mWork.getLatLng() == null ? null : mWork.getLatLng().longitude,
                mWork.getGooglePlaceId());

        // The source property is SIGNUP in welcome mode and SEARCH_RIDE otherwise.
        PAnalytics.FavoritesSet.logEvent(true,
                mShowWelcomeMessage ? PAnalytics.FavoritesSet.PropertyFrom.SIGNUP : PAnalytics.FavoritesSet.PropertyFrom.SEARCH_RIDE);

        Customer.getCurrentUser().saveFavoriteInBackground(home, work, new RalbetiaUserRestClientCallback(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                // The reply can arrive after the fragment is detached, and the isAdded check keeps
                // the callback from touching the dialog or an absent activity.
                if (FavoritesOnBoardingFragment.this.isAdded()) {
                    mProgressDialog.dismiss();
                    FavoritesOnBoardingFragment.this.getActivity().setResult(Activity.RESULT_OK);
                    FavoritesOnBoardingFragment.this.getActivity().finish();
                }
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode error, String message) {
                if (FavoritesOnBoardingFragment.this.isAdded()) {
                    mProgressDialog.dismiss();
                    // On failure the state stays WORK with both addresses kept, so validate can be
                    // pressed again.
                    AlertUtils.showAlertDialog(FavoritesOnBoardingFragment.this.getActivity(), message);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled searches and unknown request codes leave mHome and mWork unchanged and only
        // reach the superclass.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_HOME || requestCode == REQUEST_CODE_WORK)) {
            if (requestCode == REQUEST_CODE_HOME) {
                mHome = (Suggestion) data.getParcelableExtra("extra-suggestion");
            } else if (requestCode == REQUEST_CODE_WORK) {
                mWork = (Suggestion) data.getParcelableExtra("extra-suggestion");
            }

            show(mState);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public State getState() {
        return mState;
    }

    /**
     * mWork is kept, so the chosen work address still shows when the user moves forward again.
     */
    public void showHome() {
        mState = State.HOME;
        show(mState);
    }
}
