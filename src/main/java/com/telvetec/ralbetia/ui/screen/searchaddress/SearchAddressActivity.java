/*
 * Lets the user pick an address by typing it, tapping a listed suggestion, using the current
 * location or choosing a point on a map, and returns the choice to the caller as a RESULT_OK
 * extra. A caller builds the launch intent with createIntent, and onCreate reads it back, fills
 * the text field and places a SearchAddressFragment whose list is refiltered on each text change.
 * Every input path writes mCurrentSuggestion before finishOk sends it back. The complementary
 * suggestion supplies the other end of the trip to the fragment, depending on state.
 */
package com.telvetec.ralbetia.ui.screen.searchaddress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.ui.screen.chooseonmap.ChooseOnMapActivity;
import com.telvetec.ralbetia.ui.widget.autocomplete.Suggestion;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.PAnalytics.AddressAutocompleteAction.PropertyClick;
import com.telvetec.ralbetia.utility.PAnalytics.AddressAutocompleteAction.PropertyFrom;
import com.telvetec.ralbetia.utility.PAnalytics.AddressAutocompleteAction.PropertyType;

public class SearchAddressActivity extends BaseActivity implements SearchAddressFragment.Callback {

	private static final String TAG = SearchAddressActivity.class.getSimpleName();

	/**
	 * Checked in onRequestPermissionsResult, where a grant retries the current-location choice.
	 */
	private static final int REQUEST_CODE_PERMISSION_LOCATION = 1;
	/**
	 * Checked in onActivityResult to recognise the map picker's answer.
	 */
	static final int REQUEST_CODE_CHOOSE_ON_MAP = 3;

	/**
	 * The two analytics enums travel as ordinals, so createIntent and onCreate must see the same
	 * constant order.
	 */
	private static final String EXTRA_ANALYTICS_FROM = "extra_analytics_from";
	private static final String EXTRA_ANALYTICS_TYPE = "extra_analytics_type";
	private static final String EXTRA_HINT = "extra-hint";
	private static final String EXTRA_STATE = "extra_state";
	private static final String EXTRA_SUGGESTION = "extra-input";
	private static final String EXTRA__COMPLEMENTARY_SUGGESTION = "extra-complementary-input";
	/**
	 * Says which end of the trip is being edited, which decides whether the complementary
	 * suggestion is passed on as origin or destination.
	 */
	public enum State {ORIGIN, DESTINATION}
	private State state;

	/**
	 * The type and from arguments must be non-null because ordinal() is called on them. The
	 * suggestions and hint may be null, and state is stored as a Serializable extra.
	 */
	@NonNull
	public static Intent createIntent(@NonNull Context context, @Nullable Suggestion suggestion, @Nullable Suggestion complementarySuggestion, State state, @Nullable String hint, PropertyType type, PropertyFrom from) {
		Intent intent = new Intent(context, SearchAddressActivity.class);
		intent.putExtra(EXTRA_ANALYTICS_FROM, from.ordinal());
		intent.putExtra(EXTRA_ANALYTICS_TYPE, type.ordinal());
		intent.putExtra(EXTRA_SUGGESTION, suggestion);
		intent.putExtra(EXTRA__COMPLEMENTARY_SUGGESTION, complementarySuggestion);
		intent.putExtra(EXTRA_STATE, state);
		intent.putExtra(EXTRA_HINT, hint);
		return intent;
	}

	/**
	 * Key under which finishOk puts the chosen suggestion for the caller.
	 */
	public static final String EXTRA_RESULT_SUGGESTION = "extra-suggestion";

	/**
	 * Set by the view binder during ButterKnife.bind in onCreate.
	 */
	@NonNull
	Toolbar mToolbar;

	@NonNull
	EditText mEditText;

	@NonNull
	TextView mTextViewHint;

	/* Search results fragment. */
	@Nullable
	private SearchAddressFragment mSearchAddressFragment;

	// output
	@Nullable
	private Suggestion mCurrentSuggestion;

	// complemtary suggestion
	@Nullable
	private Suggestion mComplemtarySuggestion;


	/**
	 * Decoded once in onCreate and attached to every logged selection.
	 */
	private PropertyType mAnalyticsType;
	private PropertyFrom mAnalyticsFrom;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ButterKnife.bind(this);

		// analytics
		mAnalyticsType = PropertyType.values()[getIntent().getIntExtra(EXTRA_ANALYTICS_TYPE, 0)];
		// A missing extra gives ordinal 0, the first constant of each enum.
		mAnalyticsFrom = PropertyFrom.values()[getIntent().getIntExtra(EXTRA_ANALYTICS_FROM, 0)];

		// Toolbar.
		setSupportActionBar(mToolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// If the caller passed no state, both address getters return null.
		state = (State) getIntent().getSerializableExtra(EXTRA_STATE);
		mCurrentSuggestion = getIntent().getParcelableExtra(EXTRA_SUGGESTION);
		mComplemtarySuggestion = getIntent().getParcelableExtra(EXTRA__COMPLEMENTARY_SUGGESTION);
		// Prefill happens before the text watcher is added, so it neither triggers a search nor
		// replaces the passed suggestion. The selection puts the cursor at the end, for example at
		// index 8 for "Main St." (8 characters).
		if (mCurrentSuggestion != null && !TextUtils.isEmpty(mCurrentSuggestion.getText())) {
			String initialValue = mCurrentSuggestion.getText();
			mEditText.setText(initialValue);
			mEditText.setSelection(initialValue.length());
		}
		mEditText.setHint(getIntent().getStringExtra(EXTRA_HINT));

		// Search results fragment.
		mSearchAddressFragment = SearchAddressFragment.newInstance(getOriginAddress(), getDestinationAddress());
		// Each onCreate creates and places a new fragment in the container.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(io.ralbetia.R.id.container, mSearchAddressFragment)
				.commit();

		// Added last, because the watcher calls the fragment created just above.
		mEditText.addTextChangedListener(new MyTextWatcher());
	}

	/**
	 * Clearing the text fires the watcher, which nulls the suggestion and searches an empty query.
	 */
	void onClickErase() {
		EditText editText = mEditText;
		editText.setText("");
	}

	/**
	 * Done returns whatever suggestion is current, even typed text or null. Other actions return
	 * false so the field keeps its default handling.
	 */
	@SuppressWarnings("unused")
	boolean onEditorAction(int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			finishOk();
			return true;
		}
		return false;
	}

	/**
	 * The result is RESULT_OK even when the suggestion is null.
	 */
	private void finishOk() {
		DLog.v(TAG, "finish with suggestion: " + (mCurrentSuggestion == null ? "null" : mCurrentSuggestion.toObjectString()));
		Intent resultIntent = new Intent();
		resultIntent.putExtra(EXTRA_RESULT_SUGGESTION, mCurrentSuggestion);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			DLog.v(TAG, "on text changed: " + s);
			// watch for only space inputs.
			String trimString = s.toString().trim();
			// For input "   ", the length is 3 and the trimmed length is 0. Clearing the field
			// re-enters this method with "", which resets the suggestion and search, so this pass
			// stops early.
			if (s.length() > 0 && trimString.length() == 0 ) {
				// contains only spaces
				mEditText.setText("");
				return;
			}

			// update current suggestion
			if (TextUtils.isEmpty(s)) {
				mCurrentSuggestion = null;
			}
			else {
				// Typed text such as " Main St " becomes a USER_INPUT suggestion with the text
				// "Main St".
				mCurrentSuggestion = new Suggestion(Suggestion.Type.USER_INPUT, trimString);
			}

			// The fragment filters on the trimmed text, so leading and trailing spaces never reach
			// the search.
			mSearchAddressFragment.search(trimString);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onSearchResultSelected(Suggestion suggestion) {
		// sent selected item to caller activity
		DLog.v(TAG, "on search result selected: " + suggestion.toObjectString());
		// Every branch except CHOOSE_ON_MAP and the location path returns at once. Those two
		// finish later, from a callback.
		switch (suggestion.getType()) {

			case USER_LOCATION:
				// The location lookup runs only when this returns true. A later grant re-enters
				// this method through onRequestPermissionsResult.
				if (PositionManager.Companion.requestPositionPermissions(this)) {
					final AlertDialog loading = AlertHelper.showLoading(SearchAddressActivity.this);
					PositionManager.Companion.locate(this, new PositionCallback() {

						@Override
						public void onSuccessGettingPosition(@NonNull Location location) {
							loading.dismiss();
							// The found location is turned into address text for a USER_LOCATION
							// suggestion, which is then returned.
							mCurrentSuggestion = new Suggestion(Suggestion.Type.USER_LOCATION, PositionManager.Companion.getAddressFromLocation(SearchAddressActivity.this, location));
							finishOk();
						}

						@Override
						public void onFailedGettingPosition() {
							loading.dismiss();
							// On failure the activity stays open, so the user can pick another
							// entry.
							AlertUtils.showAlertDialog(SearchAddressActivity.this, getString(R.string.dialog_geolocation_error_message));
						}
					});
					loading.dismiss();
				}
				break;
			// STATION, NODE, HISTORY and GOOGLE each log their click kind and return the tapped
			// suggestion unchanged.
			case STATION:
				PAnalytics.AddressAutocompleteAction.logEvent(
						PropertyClick.TRANSIT_STATION,
						mAnalyticsFrom,
						mAnalyticsType
						);
				mCurrentSuggestion = suggestion;
				finishOk();
				break;
			case NODE:
				PAnalytics.AddressAutocompleteAction.logEvent(
						PropertyClick.NODE,
						mAnalyticsFrom,
						mAnalyticsType
				);
				mCurrentSuggestion = suggestion;
				finishOk();
				break;
			// The activity stays open here; the answer comes back through onActivityResult.
			case CHOOSE_ON_MAP:
				// open choose on map activity
				PAnalytics.AddressAutocompleteAction.logEvent(
						PropertyClick.CHOOSE_ON_MAP,
						mAnalyticsFrom,
						mAnalyticsType
				);
				Intent intent = ChooseOnMapActivity.createIntent(this);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_ON_MAP);
				break;
			case HISTORY:
				PAnalytics.AddressAutocompleteAction.logEvent(
						PropertyClick.HISTORY,
						mAnalyticsFrom,
						mAnalyticsType
				);
				mCurrentSuggestion = suggestion;
				finishOk();
				break;
			case GOOGLE:
				PAnalytics.AddressAutocompleteAction.logEvent(
						PropertyClick.STANDARD,
						mAnalyticsFrom,
						mAnalyticsType
				);
				mCurrentSuggestion = suggestion;
				finishOk();
				break;
			// Any other type, such as USER_INPUT, is logged as a manual entry.
			default:
				PAnalytics.AddressAutocompleteAction.logEvent(
						PropertyClick.MANUAL,
						mAnalyticsFrom,
						mAnalyticsType
				);
				mCurrentSuggestion = suggestion;
				finishOk();
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_PERMISSION_LOCATION: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// A grant replays the current-location selection, which checks permissions
					// again and then locates.
					onSearchResultSelected(new Suggestion(Suggestion.Type.USER_LOCATION));
				} else {
					// An empty result array, which is possible when the request is interrupted, is
					// treated as a denial.
					AlertHelper.showAlertEnableLocationInSettings(this, null);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled map pick falls through to super, and the search screen stays open.
		if (requestCode == REQUEST_CODE_CHOOSE_ON_MAP && resultCode == RESULT_OK) {
			// extract additional data fields
			String address = data.getStringExtra("extra_address_chosen_on_map");
			Suggestion chosenOnMapSuggestion = new Suggestion(Suggestion.Type.USER_INPUT, address);
			// Coordinates are set only when both extras exist, so the 0 defaults are never used.
			if (data.hasExtra("extra_address_chosen_latitude")
					&& data.hasExtra("extra_address_chosen_longitude")) {
				// set lat lng
				double latitude = data.getDoubleExtra("extra_address_chosen_latitude", 0);
				double longitude = data.getDoubleExtra("extra_address_chosen_longitude", 0);
				chosenOnMapSuggestion.setLatLng(new LatLng(latitude, longitude));
			}
			DLog.v(TAG, "Chosen on map: " + chosenOnMapSuggestion.toObjectString());
			mCurrentSuggestion = chosenOnMapSuggestion;
			finishOk();
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Nullable
	private String getDestinationAddress() {
		// When the origin is being edited, the complementary suggestion is the destination.
		if (state == State.ORIGIN && mComplemtarySuggestion != null) {
			return mComplemtarySuggestion.getAddress();
		}
		return null;
	}

	@Nullable
	private String getOriginAddress() {
		// When the destination is being edited, the complementary suggestion is the origin.
		if (state == State.DESTINATION && mComplemtarySuggestion != null) {
			return mComplemtarySuggestion.getAddress();
		}
		return null;
	}
}
