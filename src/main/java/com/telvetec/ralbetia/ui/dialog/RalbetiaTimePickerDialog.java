/*
 * Extends the platform TimePickerDialog with a leaving/arriving toggle and text summarizing the
 * chosen date and time, built on a custom layout. The constructor inflates and binds that layout,
 * takes the platform TimePicker that the overridden setView intercepted, and moves the native
 * header into the layout's header container when one is found. It then places the picker in its
 * own container. Each time change, button click and polling tick goes through initViews, which
 * stores mLeaving and mDate and redraws the summary. startTimer runs a background task every 100
 * ms that compares the picker with mDate and posts any change to the main thread; stopTimer ends
 * it.
 */
package com.telvetec.ralbetia.ui.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.RideResearch;
import com.telvetec.ralbetia.utility.PAnalytics;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

/**
 * Time picker dialog with a leaving/arriving choice and a summary of the selected date and time.
 */
@Deprecated
public class RalbetiaTimePickerDialog extends TimePickerDialog {

	private static final String TAG = RalbetiaTimePickerDialog.class.getSimpleName();

	TextView mTextViewFinalSetup;

	FrameLayout mContainerForNativeHeader;

	FrameLayout mContainerTimePicker;

	LinearLayout mBlockLeavingArriving;

	View mViewToCenter;

	Button mButtonArriving;

	Button mButtonLeaving;

	TextView mTextViewDate;

	/**
	 * Formats follow the default locale: FULL for a single date, MEDIUM inside the multi-date
	 * string.
	 */
	private DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
	private DateFormat mDateFormatMedium = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private DateFormat mTimeFormat = DateFormat.getTimeInstance(java.text.DateFormat.SHORT);

	private boolean mLeaving;
	/**
	 * Only setView assigns this, during the super constructor call; it has no initializer, so that
	 * value survives field initialization after super returns.
	 */
	private TimePicker mTimePicker;
	private DateTime mDate;
	private View mNativeHeaderView;
	private LinearLayout mTimePickerChild;
	private Timer mTimer;

	public RalbetiaTimePickerDialog(Context context, DateTime date, boolean leaving, OnTimeSetListener callback) {
		// The picker starts at date's hour and minute, and its 12/24-hour mode follows the device
		// setting.
		super(context,
				resolveDialogTheme(context, 0), callback,
				date.getHourOfDay(), date.getMinuteOfHour(),
				android.text.format.DateFormat.is24HourFormat(context));

		mDate = date;

		setTitle("");

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_time_picker_ralbetia, null);

		// Fills the bound fields that findMaterialPortraitHeaderView, reBuildPopup and initViews
		// rely on, so it must precede them.
		ButterKnife.bind(this, view);

		findMaterialPortraitHeaderView();

		mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
				// Keeps the day of mDate and only replaces hour and minute, e.g. a date at 09:15
				// changed to 14:40 keeps its day; mLeaving is kept as well.
				DateTime newDate = mDate.withHourOfDay(hourOfDay).withMinuteOfHour(minuteOfHour);
				initViews(mLeaving, newDate);
			}
		};
		mTimePicker.setOnTimeChangedListener(mOnTimeChangedListener);

		// Runs after the header lookup, because it chooses its layout path from mNativeHeaderView
		// and mTimePickerChild.
		reBuildPopup();

		initViews(leaving, date);

		// The custom layout is not a TimePicker, so the override hands it to the superclass as the
		// dialog content.
		setView(view);
	}

	/**
	 * Zero means use the theme's timePickerDialogTheme attribute; any other id is returned
	 * unchanged.
	 */
	static int resolveDialogTheme(Context context, int resid) {
		if (resid == 0) {
			final TypedValue outValue = new TypedValue();
			context.getTheme().resolveAttribute(android.R.attr.timePickerDialogTheme, outValue, true);

			return outValue.resourceId;
		} else {
			return resid;
		}
	}

	private void findMaterialPortraitHeaderView() {
		// getIdentifier returns 0 when the platform has no id with this name.
		int resId = Resources.getSystem().getIdentifier("time_header", "id", "android");
		mNativeHeaderView = this.mTimePicker.findViewById(resId);
		if (mNativeHeaderView != null && mContainerForNativeHeader != null) {

			// Apply background to Android's time_header
			mNativeHeaderView.setBackgroundDrawable(mContainerForNativeHeader.getBackground());

			// Get TimePicker's child
			View timePickerChild = mTimePicker.getChildAt(0);
			if (timePickerChild instanceof LinearLayout) {
				mTimePickerChild = (LinearLayout) timePickerChild;

				// Remove Android's time_header
				mTimePickerChild.removeView(mNativeHeaderView);
			}
		}
	}

	private void reBuildPopup() {
		// The header is added only after it was detached from the picker above; adding a view that
		// still has a parent would throw.
		if (mNativeHeaderView != null && mTimePickerChild != null) {
			// Add Android's time_header
			mContainerForNativeHeader.addView(mNativeHeaderView);
		} else {
			// No native header: align the centering view with the leaving/arriving block
			RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) mBlockLeavingArriving
					.getLayoutParams();
			// The block's top margin, e.g. 48 px, becomes the centering view's top margin, with
			// the other three margins set to 0.
			int top = topParams.topMargin;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewToCenter
					.getLayoutParams();
			layoutParams.setMargins(0, top, 0, 0);
			mViewToCenter.setLayoutParams(layoutParams);
		}

		// Add TimePicker
		mContainerTimePicker.addView(mTimePicker);
	}

	// ****************************************
	// ACTIONS
	// ****************************************

	void onClickArriving() {
		// Keeps mDate and only switches the flag to arriving before redrawing.
		PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.ARRIVING, null);

		initViews(false, mDate);
	}

	void onClickLeaving() {
		// Keeps mDate and only switches the flag to leaving before redrawing.
		PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.LEAVING, null);

		initViews(true, mDate);
	}

	// ****************************************
	// LOGIC
	// ****************************************

	private void initViews(boolean leaving, DateTime date) {
		// The one place that updates mLeaving and mDate, which getDate, isLeaving and the polling
		// task read.
		mLeaving = leaving;
		mDate = date;

		Date dateTime = date.toDate();

		mButtonLeaving.setSelected(mLeaving);
		mButtonArriving.setSelected(!mLeaving);

		// With more than one date in the shared search, the text shows a MEDIUM start date inside
		// a string resource; otherwise it shows only the FULL date.
		if (RideResearch.getInstance().getDates().size() > 1) {
			mTextViewDate.setText(getContext().getString(R.string.timepicker_start_date, mDateFormatMedium.format(dateTime)));
		} else {
			mTextViewDate.setText(mDateFormat.format(dateTime));
		}

		// The time uses SHORT style, e.g. 14:40 or 2:40 PM depending on locale.
		mTextViewFinalSetup.setText(getContext().getString(mLeaving
				? R.string.time_picker_final_setup_leaving
				: R.string.time_picker_final_setup_arriving, mTimeFormat.format(dateTime)));
	}

	@Override
	public void setView(View view) {
		// Intercepts the picker passed in by the superclass instead of showing it as content; any
		// other view becomes the dialog content.
		if (view instanceof TimePicker) {
			mTimePicker = (TimePicker) view;
		} else {
			super.setView(view);
		}
	}

	public void startTimer() {
		// Cancels any running timer first, so repeated calls keep a single polling task.
		stopTimer();

		mTimer = new Timer();
		// Runs at once and then every 100 ms on the Timer's own thread, not on the main thread.
		mTimer.scheduleAtFixedRate(new CheckAmPmTask(this), 0, 100);
	}

	public void stopTimer() {
		// The reference is kept after cancel; a cancelled Timer cannot schedule again, which is
		// why startTimer always creates a new one.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	// ****************************************
	// GETTERS
	// ****************************************

	public int getHour() {
		// getCurrentHour is used below API 23, where getHour does not exist.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return mTimePicker.getCurrentHour();
		} else {
			return mTimePicker.getHour();
		}
	}

	public int getMinute() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return mTimePicker.getCurrentMinute();
		} else {
			return mTimePicker.getMinute();
		}
	}

	public DateTime getDate() {
		return mDate;
	}

	public boolean isLeaving() {
		return mLeaving;
	}

	// ****************************************
	// LISTENER
	// ****************************************

	public interface OnRalbetiaTimeSetListener {

		/**
		 * Receives the full chosen date and the leaving flag, not just hour and minute.
		 */
		void onTimeSet(DateTime date, boolean leaving);
	}

	/**
	 * Assigned once in the constructor; the polling task also calls it directly with values read
	 * from the picker.
	 */
	private final TimePicker.OnTimeChangedListener mOnTimeChangedListener;

	/**
	 * Polls the picker and notifies the time changed listener on the main thread
	 * whenever the picker's time differs from the dialog's date.
	 */
	private static class CheckAmPmTask extends TimerTask {

		/**
		 * A weak reference keeps the timer from holding a discarded dialog alive; once the dialog
		 * is collected, the task cancels itself.
		 */
		private final WeakReference<RalbetiaTimePickerDialog> mWR;

		public CheckAmPmTask(RalbetiaTimePickerDialog ptpd) {
			mWR = new WeakReference<>(ptpd);
		}

		@Override
		public void run() {
			final RalbetiaTimePickerDialog ptpd = mWR.get();
			if (ptpd == null) {
				// Task is not needed anymore
				cancel();
				return;
			}

			final int hour = ptpd.getHour();
			final int minute = ptpd.getMinute();
			// mDate changes only when the posted listener runs initViews, so a picker at 14:40
			// against mDate 14:15 posts on each tick until that update has run.
			if (hour != ptpd.mDate.getHourOfDay() || minute != ptpd.mDate.getMinuteOfHour()) {
				// Posting to the main looper makes the listener, and so the view updates, run on
				// the UI thread.
				Handler mainHandler = new Handler(ptpd.getContext().getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ptpd.mOnTimeChangedListener.onTimeChanged(ptpd.mTimePicker, hour, minute);
					}
				});
			}
		}

	}
}
