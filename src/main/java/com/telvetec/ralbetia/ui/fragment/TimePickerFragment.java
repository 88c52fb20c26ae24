/*
 * Time-picker dialog fragment that opens at the current hour and minute, in 24-hour or 12-hour
 * mode following the device setting, and passes the chosen time to the host activity through
 * TimePickerFragmentListener.
 */
package com.telvetec.ralbetia.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.telvetec.ralbetia.utility.DLog;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private static final String LOG_TAG = TimePickerFragment.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The host is cast only when a time is set; if it does not implement the listener, the
        // cast failure is logged and the chosen time is dropped.
        try {
            TimePickerFragmentListener list = (TimePickerFragmentListener) getActivity();
            list.onHourSet(hourOfDay, minute);
        } catch (ClassCastException e) {
            DLog.e(LOG_TAG, "Activity must implement TimePickerFragmentListener", e);
        }
    }

    public interface TimePickerFragmentListener {
        void onHourSet(int hourOfDay, int minute);
    }
}
