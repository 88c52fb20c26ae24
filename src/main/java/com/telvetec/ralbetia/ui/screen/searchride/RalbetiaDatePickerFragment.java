/*
 * Shows a dialog holding a times-square calendar for choosing one or several ride dates between a
 * minimum and a maximum. newInstance packs every input into the fragment's arguments;
 * onCreateDialog reads them back, sets up the calendar in single or multiple mode with the
 * preselected dates, and shows an AlertDialog around it. A date listener rejects a click that
 * would take the selection past the bookable limit. Validating an empty selection only shows a
 * toast; otherwise the dialog is dismissed and the chosen dates are handed to the parent fragment
 * as DateTime values.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.screen.BaseDialogFragment;
import com.squareup.timessquare.CalendarPickerView;

import io.ralbetia.models.backend.parameters.PTerritoryParametersKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class RalbetiaDatePickerFragment extends BaseDialogFragment {

    /**
     * Bundle keys shared by newInstance and onCreateDialog; each value must be read back with the
     * type it was stored under.
     */
    private static final String ARGS_MAX_BOOKABLE_DATES = "args_max_bookable_dates";
    private static final String ARGS_IS_MULTIDATE = "args_is_multidate";
    private static final String ARGS_DATE_MIN = "args_date_min";
    private static final String ARGS_DATE_MAX = "args_date_max";
    private static final String ARGS_SELECTED_DATES = "args_selected_dates";
    private static final String ARGS_AVAILABLE_DATES = "args_available_dates";

    /**
     * Set in onCreateDialog and read later by the validate button and date listeners, so those
     * must not run before it.
     */
    private CalendarPickerView calendarPickerView;

    /**
     * The parent fragment implements this; onDateSet gets the selected dates converted to Joda
     * DateTime, never an empty list, since an empty selection is refused first.
     */
    public interface onRalbetiaDateSetListener {
        void onDateSet(List<DateTime> dateSet);

        void onCancel();
    }

    /**
     * Packs the inputs into a Bundle, so they come back when the fragment is recreated. Both lists
     * are stored as Object[] of DateTime, the available dates converted from Date first; the
     * minimum goes in as epoch milliseconds and the maximum as a serialized Date. None of the
     * lists or dates may be null.
     */
    public static RalbetiaDatePickerFragment newInstance(List<DateTime> selectedDates,
                                                      Date dateMin,
                                                      Date dateMax,
                                                      int maxBookableDate,
                                                      List<Date> availableDates,
                                                      boolean isMultidate
    ) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_SELECTED_DATES, selectedDates.toArray());
        List<DateTime> datetimes = new ArrayList<>();
        for (Date availableDatetime:availableDates) {
            datetimes.add(new DateTime(availableDatetime));
        }
        args.putSerializable(ARGS_AVAILABLE_DATES, datetimes.toArray());
        args.putBoolean(ARGS_IS_MULTIDATE, isMultidate);
        // Stored as a long and rebuilt with new Date(long), so the exact millisecond survives.
        args.putLong(ARGS_DATE_MIN, dateMin.getTime());
        args.putSerializable(ARGS_DATE_MAX, dateMax);
        args.putInt(ARGS_MAX_BOOKABLE_DATES, maxBookableDate);
        RalbetiaDatePickerFragment fragment = new RalbetiaDatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads each argument with the type newInstance used, then rebuilds Date lists from the
        // stored DateTime arrays.
        boolean isMultidate = getArguments().getBoolean(ARGS_IS_MULTIDATE);
        Date minDate = new Date(getArguments().getLong(ARGS_DATE_MIN));
        Date maxDate = (Date) getArguments().getSerializable(ARGS_DATE_MAX);
        int maxBookableDates = getArguments().getInt(ARGS_MAX_BOOKABLE_DATES);

        Object[] serializable = (Object[]) getArguments().getSerializable(ARGS_AVAILABLE_DATES);
        List<Date> availableDates = getDateList(serializable);
        List<Date> selectedDates = getDateList((Object[]) getArguments().getSerializable(ARGS_SELECTED_DATES));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_date_picker_ralbetia, null, false);
        calendarPickerView = view.findViewById(R.id.calendarPickerView);
        initCalendar(minDate, maxDate, availableDates, selectedDates, maxBookableDates, isMultidate);
        AlertDialog ralbetiaDatePickerDialog = showDatePickerDialog(view);

        return ralbetiaDatePickerDialog;
    }

    private AlertDialog showDatePickerDialog(View view) {
        AlertDialog ralbetiaDatePickerDialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton(R.string.button_validate, null)
                .setNegativeButton(R.string.button_cancel, null)
                .show();
        // Set after show(), because the dialog's buttons exist only then. Replacing the positive
        // click listener drops the default dismiss-on-click, so the dialog stays open when the
        // selection is empty.
        ralbetiaDatePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The parent fragment must implement onRalbetiaDateSetListener, or this cast throws.
                onRalbetiaDateSetListener listener = (onRalbetiaDateSetListener) getParentFragment();
                List<DateTime> selectedDates = new ArrayList<>();
                if (calendarPickerView.getSelectedDates().isEmpty()){
                    Toast.makeText(getContext(), "Veuillez sélectionner au moins une date", Toast.LENGTH_SHORT).show();
                } else {
                    for (Date date : calendarPickerView.getSelectedDates()) {
                        selectedDates.add(new DateTime(date));
                    }
                    // Dismissed before the listener is told, and only on a non-empty selection.
                    ralbetiaDatePickerDialog.dismiss();
                    listener.onDateSet(selectedDates);
                }
            }
        });
        return ralbetiaDatePickerDialog;
    }

    /**
     * Every element must be a DateTime, or the cast throws ClassCastException; an empty array
     * gives an empty list.
     */
    private List<Date> getDateList(Object[] args) {
        List<Date> dates = new ArrayList<>();
        for (Object dateTime : args) {
            dates.add(((DateTime) dateTime).toDate());
        }
        return dates;
    }

    /**
     * In SINGLE mode at most one date can be chosen. times-square treats maxDate as exclusive, and
     * withSelectedDates throws IllegalArgumentException for a date outside the range or for
     * several dates in SINGLE mode.
     */
    private void initCalendar(Date minDate, Date maxDate, List<Date> availableDates, List<Date> selectedDates, int maxBookableDates, boolean isMultidate) {
        CalendarPickerView.SelectionMode mode = isMultidate ? CalendarPickerView.SelectionMode.MULTIPLE
                : CalendarPickerView.SelectionMode.SINGLE;
        calendarPickerView.init(minDate, maxDate)
                .inMode(mode).withSelectedDates(selectedDates);
        // The listener is registered after init, so the preselected dates are not checked against
        // the limit, even when there are more of them than it allows.
        setOnClickDateListener(maxBookableDates);
    }

    private List<Date> setSingleDateList(List<Date> selectedDates, List<Date> availableDates) {
        Date singleDate = availableDates.get(0);
        for (Date date : availableDates) {
            if (PTerritoryParametersKt.compareDateDays(selectedDates.get(0), date)) {
                singleDate = selectedDates.get(0);
            } else {
                singleDate = null;
            }
        }
        List<Date> singleDateList = new ArrayList<>();
        if(singleDate != null){
            singleDateList.add(singleDate);
        }
        return singleDateList;
    }

    /**
     * Checks the limit after the calendar has already added the clicked date, then takes that date
     * back out.
     */
    private void setOnClickDateListener(final int maxBookableDates) {
        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            // Counts every date selected in the calendar, those selected from the start included:
            // with a limit of 3, a fourth date is rejected.
            @Override
            public void onDateSelected(Date date) {
                if (calendarPickerView.getSelectedDates().size() > maxBookableDates) {
                    Utils.showToast(getContext(), getString(R.string.search_ride_limit_dates_selected));
                    // Selecting a selected date again unselects it.
                    calendarPickerView.selectDate(date, false);
                }
            }

            // Unselecting only lowers the count, so it needs no check.
            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }
}
