package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;

import io.ralbetia.utils.Toolbox;

import java.text.DateFormat;
import java.util.Date;

/**
 * The legs of a ride, one line each: the walk to the pickup stop, the pickup stop, the drop-off
 * stop and the walk from the drop-off stop. A walk of 0 minutes and a stop with nothing to show
 * are hidden.
 */
public class RideView extends LinearLayout {

    /**
     * The short time style of the default locale at the time the view is built.
     */
    private final DateFormat mTimeFormatShort = DateFormat.getTimeInstance(DateFormat.SHORT);

    private TextView mTextViewPickUpWalk;
    private TextView mTextViewPickUp;
    private TextView mTextViewDropOff;
    private TextView mTextViewDropOffWalk;

    public RideView(Context context) {
        super(context);
        init(context);
    }

    public RideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Lines are added in display order. Walks pass colour 0, so their icon keeps its own
        // colours.
        mTextViewPickUpWalk = addLine(context, R.drawable.picto_user_walk, 0);
        mTextViewPickUp = addLine(context, R.drawable.picto_ride_pickup, R.color.appThemePickUp);
        mTextViewDropOff = addLine(context, R.drawable.picto_ride_dropoff, R.color.appThemeDropOff);
        mTextViewDropOffWalk = addLine(context, R.drawable.picto_user_walk, 0);
    }

    /**
     * Shows the walking times of the search only; the stops are shown by the screen itself. With
     * no search, nothing is shown.
     */
    public void initWalkTimes(JSONReservationInfo info) {
        // The stops are hidden even if an earlier showLegs made them visible.
        mTextViewPickUp.setVisibility(GONE);
        mTextViewDropOff.setVisibility(GONE);
        // A null info gives 0 minutes, which hides both walk lines.
        showWalk(mTextViewPickUpWalk, info == null ? 0 : info.getPickUpWalkingTime());
        showWalk(mTextViewDropOffWalk, info == null ? 0 : info.getDropOffWalkingTime());
    }

    /**
     * Shows every leg. A null time shows the stop's name alone.
     */
    protected void showLegs(int pickUpWalkingTime, Date pickUpTime, String pickUpName,
                            Date dropOffTime, String dropOffName, int dropOffWalkingTime) {
        showWalk(mTextViewPickUpWalk, pickUpWalkingTime);
        showStop(mTextViewPickUp, pickUpTime, pickUpName);
        showStop(mTextViewDropOff, dropOffTime, dropOffName);
        showWalk(mTextViewDropOffWalk, dropOffWalkingTime);
    }

    private void showStop(TextView textView, Date time, String name) {
        // Two spaces separate the time from the name. The text is null only when both the time and
        // the name are null.
        final String text = time == null ? name : mTimeFormatShort.format(time) + "  " + name;
        textView.setText(text);
        // A stop line hides only for null text. A time alone keeps it visible.
        textView.setVisibility(text == null ? GONE : VISIBLE);
    }

    private void showWalk(TextView textView, int minutes) {
        textView.setText(getContext().getString(R.string.view_ride_result_minute, minutes));
        // Only exactly 0 hides the line; the text is set in every case.
        textView.setVisibility(minutes == 0 ? GONE : VISIBLE);
    }

    /**
     * A line with its icon at the start, tinted with the colour unless it is 0.
     */
    private TextView addLine(Context context, @DrawableRes int icon, @ColorRes int color) {
        final TextView textView = new TextView(context);
        // Colour 0 means no tint, so the icon is set by resource id.
        if (color == 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(Toolbox.Companion.tint(context, icon, color), null, null, null);
        }
        // 8 dp in pixels for this screen, truncated: 16 px at density 2.0, 12 px at 1.5.
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Every line stays hidden until showLegs or initWalkTimes sets it.
        textView.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
