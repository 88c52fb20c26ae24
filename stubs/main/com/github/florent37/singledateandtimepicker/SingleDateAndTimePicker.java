// Plain stand-in for com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker (not served here); own
// code written from the app's caller (EditRideActivity). Instead of wheels it shows the selected date with
// "-" / "+" buttons that move it by 15 minutes; the date is kept within the min/max dates and every selection
// is reported to the listeners.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SingleDateAndTimePicker extends LinearLayout {
    private static final int STEP_MINUTES = 15;

    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final TextView dateText;
    private Date date = new Date();
    private Date minDate;
    private Date maxDate;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to LinearLayout, and none of the picker's own XML attributes are read,
     * unlike the library view, which reads its styled attributes (such as curved wheels or the
     * selected text colour) from them in its constructor.
     */
    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        dateText = new TextView(context);
        dateText.setGravity(Gravity.CENTER);
        addView(stepButton(context, "-", -STEP_MINUTES));
        addView(dateText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(stepButton(context, "+", STEP_MINUTES));
        dateText.setText(format(date));
    }

    private Button stepButton(Context context, String label, final int minutes) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, minutes);
            selectDate(calendar);
        });
        return button;
    }

    public void selectDate(Calendar calendar) {
        date = clamp(calendar.getTime());
        String displayed = format(date);
        dateText.setText(displayed);
        for (OnDateChangedListener listener : new ArrayList<>(listeners)) listener.onDateChanged(displayed, date);
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        date = clamp(date);
        dateText.setText(format(date));
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        date = clamp(date);
        dateText.setText(format(date));
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    private Date clamp(Date d) {
        if (minDate != null && d.before(minDate)) return minDate;
        if (maxDate != null && d.after(maxDate)) return maxDate;
        return d;
    }

    private String format(Date d) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(d);
    }

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }
}
