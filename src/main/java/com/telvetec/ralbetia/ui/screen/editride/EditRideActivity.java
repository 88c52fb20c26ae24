/*
 * Lets the user pick a new leaving or arriving time for an existing reservation, searches for ride
 * propositions at that time, and confirms a chosen one with the server. The screen has a picker
 * state (leaving/arriving buttons, date picker, set button) and a results state (summary button
 * plus result block), switched by initResultView and dismissResults. onClickSet sends the search,
 * showResults routes the answer either to a tab fragment or to the RideResultViewHolder, and a
 * ride tap asks for confirmation before doChangeBooking validates it and returns the new
 * reservation to the caller. mNewDate and the leaving/arriving selection are shared by the search,
 * the summary text and the analytics.
 */
package com.telvetec.ralbetia.ui.screen.editride;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetRides;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseChangeBookingValidate;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.ui.screen.rideresults.PropositionsTabFragment;
import com.telvetec.ralbetia.ui.screen.searchride.RideResultViewHolder;
import com.telvetec.ralbetia.ui.widget.PScrollView;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.PAnalytics;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.json.JSONObject;

public class EditRideActivity extends BaseActivity {

	private static final String TAG = EditRideActivity.class.getSimpleName();

	private static final String EXTRA_RESERVATION = "extra_reservation";

	/**
	 * Key of the result extra that holds the validated new reservation as a string;
	 * doChangeBooking sets it together with RESULT_OK.
	 */
	public static final String EXTRA_RESULT_NEW_RESERVATION = "extra_new_reservation";

	// INTENT & RESULT

	public static Intent createIntent(Context context, JSONReservation reservationToEdit) {
		// The reservation travels as its JSON string and is rebuilt in onCreate through the
		// JSONReservation string constructor.
		Intent intent = new Intent(context, EditRideActivity.class);
		intent.putExtra(EXTRA_RESERVATION, reservationToEdit.toString());
		return intent;
	}

	// EXTRA

	private JSONReservation mReservationToChange;

	// VIEW

	PScrollView         mScrollView;
	Button            mButtonLeaving;
	Button           mButtonArriving;
	SingleDateAndTimePicker mPicker;
	LinearLayout mBlockResult;
	Button       mButtonDateTime;
	Button             mButtonSet;
	/**
	 * Both formats are created in onCreate, a default-style date and a short time in the device
	 * locale, and they fill the results summary text.
	 */
	private DateFormat mDateFormat;
	private DateFormat mTimeFormat;

	// OBJECT MANIFEST

	private RideResultViewHolder mRideResultViewHolder;

	private ProgressDialog loading;

	// CODE

	private boolean mTrackScrollViewBottomReached;
	/**
	 * These flags make the scroll and bottom-reached analytics events fire at most once per
	 * results display: initResultView sets both, the scroll callback clears each one after
	 * logging, and dismissResults clears both.
	 */
	private boolean mTrackScrollViewScrolled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_edit);
		// Binding must follow setContentView and precede everything below, since every view field
		// used in onCreate is filled here.
		ButterKnife.bind(this);

		// ANALYTICS
		mScrollView.setCallback(new PScrollView.PScrollChanged() {
			@Override public void onScrollChanged() {
				if (mTrackScrollViewScrolled) {
					DLog.v(TAG, "Track scrolled");
					PAnalytics.SearchRideResultUserAction.logEvent(PAnalytics.SearchRideResultUserAction.PropertyFrom.CHANGE_BOOKING,
																   null,
																   PAnalytics.SearchRideResultUserAction.PropertyType.SCROLL);
					mTrackScrollViewScrolled = false;
				}
			}

			@Override public void onTopReached() {

			}

			@Override public void onBottomReached() {
				if (mTrackScrollViewBottomReached) {
					DLog.v(TAG, "Track bottom reached");
					PAnalytics.SearchRideResultUserAction.logEvent(PAnalytics.SearchRideResultUserAction.PropertyFrom.CHANGE_BOOKING,
																   null,
																   PAnalytics.SearchRideResultUserAction.PropertyType.BOTTOM_REACHED);
					mTrackScrollViewBottomReached = false;
				}
			}
		});

		mDateFormat = DateFormat.getDateInstance(DateFormat.DEFAULT);
		mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String json = getIntent().getStringExtra(EXTRA_RESERVATION);
		// Rebuilt from the string that createIntent put into the intent.
		mReservationToChange = new JSONReservation(json);

		// To leaving
		mButtonLeaving.performClick();

		// The performClick above runs onClickLeavingArriving through the bound listener, so
		// leaving starts selected; the summary button stays hidden until results are shown.
		mButtonDateTime.setVisibility(View.GONE);

		new DateTime(mReservationToChange.getPickupTime());

		// The picker starts at the current moment, which is also the earliest selectable date and
		// the initial mNewDate, so pressing set without touching the picker searches for now.
		Date minDate = new Date();
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTime(minDate);

		mNewDate = minDate;

		mPicker.selectDate(currentCal);
		mPicker.setMinDate(minDate);
		// The upper bound is now plus the territory's maximum booking days, at the same time of
		// day; with 7, the last selectable moment is one week after the screen opened.
		DateTime maxDate = new DateTime(minDate).plusDays(ParametersManager.INSTANCE.getCurrentTerritoryParams()
																					.getBookingFeatures()
																					.getMaxBookingDay());

		mPicker.setMaxDate(maxDate.toDate());
		mPicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(String displayed, Date date) {
				Log.v(TAG, "onDateChanged (displayed: " + displayed + ") : " + date);

				// Each change moves the minimum up to the current time, so it keeps pace with the
				// clock while the screen stays open; the picked date is kept in mNewDate for the
				// search.
				Date minDate = new Date();
				mPicker.setMinDate(minDate);
				mNewDate = date;
			}
		});

		// The holder renders single-node results into mBlockResult and reports ride taps to
		// OnClickRide; the block starts hidden in the picker state.
		mRideResultViewHolder = new RideResultViewHolder(this, mBlockResult, new OnClickRide());
		mBlockResult.setVisibility(View.GONE);
	}

	/**
	 * While results are visible, back returns to the picker instead of closing the screen.
	 */
	@Override
	public void onBackPressed() {
		// Cancel results
		if (mBlockResult.getVisibility() == View.VISIBLE) {
			dismissResults();
		} else {
			super.onBackPressed();
		}
	}

	// ON CLICK

	void onClickLeavingArriving(Button button) {
		// Exactly one of the two buttons ends up selected; onClickSet and initResultView read
		// mButtonLeaving's selection to choose departure or arrival.
		mButtonArriving.setSelected(button == mButtonArriving);
		mButtonLeaving.setSelected(button == mButtonLeaving);
	}

	private Date mNewDate;

	void onClickDateTime() {
		dismissResults();
	}

	void onClickSet() {
		// Kept in the field so the search callbacks and showMononodeResults can dismiss it, or
		// showMultinodeResults can hand it to the fragment.
		loading = AlertHelper.showLoading(this);

		DateTime time = new DateTime(mNewDate);
		DateTime now = new DateTime();
		PAnalytics.SearchRideRequest.PropertyWhen propertyWhen = null;
		// Buckets the chosen time for analytics, and the first match wins; minutesBetween
		// truncates and abs makes past times count too. For example, 20 minutes ahead gives 20 >
		// 15 but 0 hours, so SOON; 10 minutes ago gives NOW; 5 hours later on the same day gives
		// TODAY.
		if (Math.abs(Minutes.minutesBetween(now, time)
							.getMinutes()) <= 15) {
			propertyWhen = PAnalytics.SearchRideRequest.PropertyWhen.NOW;
		} else if (Math.abs(Hours.hoursBetween(now, time)
								 .getHours()) <= 2) {
			propertyWhen = PAnalytics.SearchRideRequest.PropertyWhen.SOON;
		} else if (now.withTimeAtStartOfDay()
					  .getMillis() == time.withTimeAtStartOfDay()
										  .getMillis()) {
			propertyWhen = PAnalytics.SearchRideRequest.PropertyWhen.TODAY;
		} else if (now.plusDays(1)
					  .withTimeAtStartOfDay()
					  .getMillis() == time.withTimeAtStartOfDay()
										  .getMillis()) {
			propertyWhen = PAnalytics.SearchRideRequest.PropertyWhen.TOMORROW;
		} else {
			propertyWhen = PAnalytics.SearchRideRequest.PropertyWhen.FUTURE;
		}
		// Follows the selection made in onClickLeavingArriving; the same flag is passed to the
		// search request below.
		PAnalytics.SearchRideRequest.PropertyTimeRestriction time1 = mButtonLeaving.isSelected() ? PAnalytics.SearchRideRequest.PropertyTimeRestriction.DEPARTURE : PAnalytics.SearchRideRequest.PropertyTimeRestriction.ARRIVAL;
		PAnalytics.SearchRideRequest.logEvent(null,
											  PAnalytics.SearchRideRequest.PropertyFrom.CHANGE_BOOKING,
											  mReservationToChange.getPassengersNumber(),
											  time1,
											  PAnalytics.SearchRideRequest.PropertyType.CHANGE_BOOKING,
											  propertyWhen);

		// Request
		RalbetiaRestClientRequest.changeBookingSearch(mReservationToChange,
												   mNewDate,
												   mButtonLeaving.isSelected(),
												   new RalbetiaUserRestClientCallback(this) {
													   @Override
													   public void onSuccess(JSONObject object) {
														   // showResults switches the screen and either
														   // dismisses the loading dialog or hands it on. The
														   // analytics below parse the response again with the
														   // same standard_node rule to count the proposed
														   // datetimes.
														   showResults(object);
														   JSONResponseGetRides response = new JSONResponseGetRides(object);
														   JSONReservationInfo info;
														   if (response.json.has("standard_node")) {
															   info = response.getReservationInfo();
														   } else {
															   info = new JSONReservationInfo(object);
														   }
														   PAnalytics.SearchRideResult.logEvent(null,
																								info.getProposedDatetime()
																									.size(),
																								null,
																								null,
																								true,
																								PAnalytics.SearchRideResult.PropertyType.CHANGE_BOOKING);
													   }

													   @Override
													   public void onFailed(RalbetiaRestErrorCode error, String message) {
														   // On failure the screen stays in the picker state;
														   // the dialog is dismissed and a failed search is
														   // logged before the server message is shown.
														   loading.dismiss();
														   PAnalytics.SearchRideResult.logEvent(null,
																								null,
																								null,
																								null,
																								false,
																								PAnalytics.SearchRideResult.PropertyType.CHANGE_BOOKING);
														   AlertHelper.showAlertDialog(EditRideActivity.this, message);
													   }
												   });
	}

	/**
	 * Returns true when every proposition has the same pickup and dropoff ids as the standard
	 * node, and false at the first one that differs; an empty list gives true.
	 */
	private boolean isOnlyStandardPropositions(JSONReservationInfo reservationInfo, JSONProposedDatetime standardNode) {
		List<JSONProposedDatetime> proposedDatetime = reservationInfo.getProposedDatetime();
		for (int i = 0; i < proposedDatetime.size(); i++) {
			if(proposedDatetime.get(i).getPickUp().getId() != standardNode.getPickUp().getId() || proposedDatetime.get(i).getDropOff().getId() != standardNode.getDropOff().getId()){
				return false;
			}
		}
		return true;
	}

	private void showMultinodeResults(JSONReservationInfo reservationInfo, JSONProposedDatetime standardNode) {
		// Replaces the result block's content with a tab fragment and passes the loading dialog on
		// instead of dismissing it here.
		getSupportFragmentManager().beginTransaction().replace(mBlockResult.getId(), PropositionsTabFragment.Companion.newInstance(reservationInfo, standardNode,
				loading)).commit();
	}

	/**
	 * Switches to the results state: arms the analytics flags, fills the leaving or arriving
	 * format string with the chosen date and then the time, hides the picker controls, and shows
	 * the summary button and result block.
	 */
	private void initResultView() {
		// ANALYTICS
		mTrackScrollViewScrolled = true;
		mTrackScrollViewBottomReached = true;

		String date = mDateFormat.format(mNewDate);
		String time = mTimeFormat.format(mNewDate);
		String text = getString(mButtonLeaving.isSelected() ? R.string.edit_ride_format_leaving_at : R.string.edit_ride_format_arriving_at, date, time);

		mButtonDateTime.setText(text);
		mButtonLeaving.setVisibility(View.GONE);
		mButtonArriving.setVisibility(View.GONE);
		mPicker.setVisibility(View.GONE);
		mButtonSet.setVisibility(View.GONE);
		mButtonDateTime.setVisibility(View.VISIBLE);
		mBlockResult.setVisibility(View.VISIBLE);
	}

	/**
	 * The view switches before parsing. If standard_node is present and any proposition is off the
	 * standard pickup/dropoff, results go to the tab fragment; otherwise, including responses
	 * without standard_node, the holder shows the single-node list.
	 */
	private void showResults(JSONObject json) {
		initResultView();
		JSONResponseGetRides jsonResponseGetRides = new JSONResponseGetRides(json);
		if (jsonResponseGetRides.json.has("standard_node")) {
			JSONReservationInfo reservationInfo = jsonResponseGetRides.getReservationInfo();
			JSONProposedDatetime standardNode = jsonResponseGetRides.getStandardNode();
			if (!isOnlyStandardPropositions(reservationInfo, standardNode)) {
				showMultinodeResults(reservationInfo, standardNode);
				return;
			} else {
				showMononodeResults(reservationInfo);
			}
		} else {
			showMononodeResults(new JSONReservationInfo(json));
		}
	}

	private void showMononodeResults(JSONReservationInfo reservationInfo) {
		// Only this single-node path dismisses the search dialog itself.
		loading.dismiss();
		mRideResultViewHolder.populateSingleDatePropositions(reservationInfo);
	}

	/**
	 * Reverses initResultView and clears the holder's results; the summary button hides, so only
	 * the picker controls remain.
	 */
	private void dismissResults() {
		// ANALYTICS
		mTrackScrollViewScrolled = false;
		mTrackScrollViewBottomReached = false;

		mButtonLeaving.setVisibility(View.VISIBLE);
		mButtonArriving.setVisibility(View.VISIBLE);
		mPicker.setVisibility(View.VISIBLE);
		mButtonSet.setVisibility(View.VISIBLE);
		mRideResultViewHolder.clear();
		mBlockResult.setVisibility(View.GONE);
		mButtonDateTime.setVisibility(View.GONE);
	}

	/**
	 * Validates the booking change with the chosen proposition
	 *
	 * @param rideProposition
	 */
	private void doChangeBooking(final JSONReservationInfo reservationInfo, final JSONProposedDatetime rideProposition) {
		// A separate local dialog that shadows the field, so validation does not reuse the
		// search's dialog.
		final ProgressDialog loading = AlertHelper.showLoading(this);
		RalbetiaRestClientRequest.changeBookingValidate(mReservationToChange,
													 reservationInfo,
													 rideProposition,
													 new RalbetiaUserRestClientCallback(this) {
														 @Override
														 public void onSuccess(JSONObject object) {
															 loading.dismiss();

															 // Returns the validated reservation's JSON string to
															 // the caller under EXTRA_RESULT_NEW_RESERVATION and
															 // closes the screen.
															 JSONResponseChangeBookingValidate jsonResponse = new JSONResponseChangeBookingValidate(object);
															 Intent intent = new Intent();
															 intent.putExtra(EXTRA_RESULT_NEW_RESERVATION, jsonResponse.toString());
															 setResult(RESULT_OK, intent);
															 finish();
														 }

														 @Override
														 public void onFailed(RalbetiaRestErrorCode error, String message) {
															 // On failure the screen stays open on the results,
															 // so another proposition can be picked.
															 loading.dismiss();
															 AlertHelper.showAlertDialog(EditRideActivity.this, message);
														 }
													 });
	}

	/**
	 * Handles a ride tap from the results: logs the click position, then asks for confirmation
	 * showing the proposition's pickup and dropoff date and time; only the positive button goes on
	 * to doChangeBooking.
	 */
	private class OnClickRide implements RideResultViewHolder.Callback {
		@Override
		public void onRideClick(RideResultViewHolder holder, View view, int positionForAll, int positionForDial, final JSONReservationInfo reservationInfo, final JSONProposedDatetime rideProposition, Date mNewDate) {
			// ANALYTICS
			PAnalytics.SearchRideResultUserAction.logEvent(PAnalytics.SearchRideResultUserAction.PropertyFrom.CHANGE_BOOKING,
														   positionForAll,
														   PAnalytics.SearchRideResultUserAction.PropertyType.CLICK);

			final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.DEFAULT);
			final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

			final String btnPositive = getString(R.string.edit_ride_confirm_button_positive);
			final String btnNegative = getString(R.string.edit_ride_confirm_button_negative);

			AlertHelper.showAlertDialog(EditRideActivity.this,
										getString(R.string.edit_ride_confirm_title),
										getString(R.string.edit_ride_confirm_message,
												  dateFormat.format(rideProposition.getPickupTime()),
												  timeFormat.format(rideProposition.getPickupTime()),
												  dateFormat.format(rideProposition.getDropoffTime()),
												  timeFormat.format(rideProposition.getDropoffTime())),
										null,
										btnPositive,
										btnNegative,
										new DialogInterface.OnClickListener() {
											// The lowercased button label is the value logged for
											// either choice.
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// ANALYTICS
												PAnalytics.StandardPopup.logEvent(btnPositive.toLowerCase(),
																				  PAnalytics.StandardPopup.PropertyFrom.CHANGE_BOOKING,
																				  PAnalytics.StandardPopup.PropertyType.CHANGE_BOOKING_VALIDATION);

												// Validation is sent only after this positive
												// choice.
												doChangeBooking(reservationInfo, rideProposition);
											}
										},
										new DialogInterface.OnClickListener() {
											// The negative choice only logs; no request is sent.
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// ANALYTICS
												PAnalytics.StandardPopup.logEvent(btnNegative.toLowerCase(),
																				  PAnalytics.StandardPopup.PropertyFrom.CHANGE_BOOKING,
																				  PAnalytics.StandardPopup.PropertyType.CHANGE_BOOKING_VALIDATION);
											}
										});
		}
	}
}
