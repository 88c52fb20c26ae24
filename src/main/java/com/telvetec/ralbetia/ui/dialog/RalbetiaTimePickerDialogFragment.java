/*
 * Wraps RalbetiaTimePickerDialog in a dialog fragment whose arguments carry the start time as
 * epoch millis and the leaving flag. The picked hour and minute are applied to the dialog's
 * current date and passed, with its leaving flag, to the parent fragment. The polling timer runs
 * only between onResume and onPause, and onPause also dismisses the dialog.
 */
package com.telvetec.ralbetia.ui.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import com.telvetec.ralbetia.ui.screen.BaseDialogFragment;
import com.telvetec.ralbetia.utility.PAnalytics;

import java.text.DateFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Hosts RalbetiaTimePickerDialog and reports the chosen time to its parent fragment.
 */
public class RalbetiaTimePickerDialogFragment extends BaseDialogFragment {

	private static final String ARG_MILLIS = "arg_millis";
	private static final String ARG_LEAVING = "arg_leaving";

	/** @see RalbetiaTimePickerDialog */
	private RalbetiaTimePickerDialog mRalbetiaTimePickerDialog;

	public static RalbetiaTimePickerDialogFragment newInstance(DateTime date, boolean leaving) {
		Bundle args = new Bundle();
		// Only millis are stored, so date's zone is lost; onCreateDialog rebuilds the DateTime in
		// the default zone.
		args.putLong(ARG_MILLIS, date.getMillis());
		args.putBoolean(ARG_LEAVING, leaving);

		RalbetiaTimePickerDialogFragment fragment = new RalbetiaTimePickerDialogFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		updateTimeZone();
		DateTime date = new DateTime(getArguments().getLong(ARG_MILLIS));
		boolean leaving = getArguments().getBoolean(ARG_LEAVING);

		// The parent fragment must implement OnRalbetiaTimeSetListener, or the cast in onTimeSet
		// throws.
		mRalbetiaTimePickerDialog = new RalbetiaTimePickerDialog(getContext(), date, leaving, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
				((RalbetiaTimePickerDialog.OnRalbetiaTimeSetListener) getParentFragment())
						.onTimeSet(mRalbetiaTimePickerDialog.getDate().withHourOfDay(hourOfDay).withMinuteOfHour(minute),
								mRalbetiaTimePickerDialog.isLeaving());
			}
		});

		return mRalbetiaTimePickerDialog;
	}

	private void updateTimeZone() {
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		DateTimeZone.forTimeZone(dateFormat.getTimeZone());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		// Cancelling only logs analytics; the parent fragment is not notified.
		PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.TIME_CANCEL, null);
	}

	// ****************************************
	// LIFECYCLE
	// ****************************************

	@Override
	public void onResume() {
		super.onResume();

		// Relies on onCreateDialog having already set mRalbetiaTimePickerDialog before the
		// fragment resumes.
		mRalbetiaTimePickerDialog.startTimer();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Polling stops before the dismiss, so every pause both halts the background task and
		// closes the picker.
		mRalbetiaTimePickerDialog.stopTimer();
		mRalbetiaTimePickerDialog.dismiss();
	}
}
