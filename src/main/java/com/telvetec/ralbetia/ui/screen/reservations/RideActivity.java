/*
 * Hosts the detail screen for one past or cancelled reservation. createIntent packs the
 * reservation type as an ordinal and the reservation as a string; onCreate rebuilds both, titles
 * the toolbar and, on first creation only, adds PastRideFragment or CancelledRideFragment. The
 * hosted fragment reads the reservation through getReservationString and reports back through one
 * of the listener methods, which set RESULT_OK with the entered values and finish.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.ReservationType;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.ui.activity.BaseActivity;

/**
 * An activity representing a single past or cancelled reservation.
 */
public class RideActivity extends BaseActivity
    implements CancelledRideFragment.SingleCancelledReservationFragmentListener,
      PastRideFragment.SinglePastReservationFragmentListener {

  /**
   * The first two keys belong to the launch intent; the four below them name values in the result
   * intent.
   */
  public static final String EXTRA_RESERVATION_TYPE_ORDINAL = "extra-resa-type-ordinal";
  public static final String EXTRA_RESERVATION = "extra-resa";

  public static final String EXTRA_CANCELLATION_REASON = "EXTRA_CANCELLATION_REASON";
  public static final String EXTRA_DRIVER_RATING = "EXTRA_DRIVER_RATING";
  public static final String EXTRA_RIDE_RATING = "EXTRA_RIDE_RATING";
  public static final String EXTRA_ADDITIONAL_COMMENT = "EXTRA_ADDITIONAL_COMMENT";

  private ReservationType mReservationType;
  private JSONReservation mReservation;

  public RideActivity() {
  }

  public static Intent createIntent(Context c, ReservationType reservationType,
      JSONReservation reservation) {
    Intent intent = new Intent(c, RideActivity.class);
    // The type travels as its ordinal and the reservation as its string form; onCreate reverses
    // both.
    intent.putExtra(EXTRA_RESERVATION_TYPE_ORDINAL, reservationType.ordinal());
    intent.putExtra(EXTRA_RESERVATION, reservation.toString());
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reservation);

    mReservation =
        new JSONReservation(getIntent().getStringExtra(EXTRA_RESERVATION));
    // A missing type extra falls back to ordinal 0.
    mReservationType =
        ReservationType.fromOrdinal(getIntent().getIntExtra(EXTRA_RESERVATION_TYPE_ORDINAL, 0));

    Toolbar toolbar = (Toolbar) findViewById(io.ralbetia.android_customer_WdwNow.R.id.toolbar);
    setSupportActionBar(toolbar);

    // Show the Up button in the action bar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Only CANCELLED and PAST get a title; any other type keeps the default title and gets no
    // fragment.
    if (mReservationType == ReservationType.CANCELLED) {
      getSupportActionBar().setTitle(getString(R.string.label_current_ride_activity_cancelled));
    } else if (mReservationType == ReservationType.PAST) {
      getSupportActionBar().setTitle(getString(R.string.label_current_ride_activity_past));
    }

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();

    if (savedInstanceState == null && mReservationType.equals(ReservationType.PAST)) {
      ft.add(io.ralbetia.R.id.container, PastRideFragment.newInstance());
    } else if (savedInstanceState == null && mReservationType.equals(ReservationType.CANCELLED)) {
      ft.add(io.ralbetia.R.id.container, CancelledRideFragment.newInstance());
    }

    // The fragment is added only on first creation; a recreated activity keeps its restored
    // fragment.
    ft.commit();
  }

  /**
   * PastRideFragment calls this during its first onCreate to obtain the reservation.
   */
  public String getReservationString() {
    return mReservation.toString();
  }

  @Override
  public void onCancelledReservationCommentAdded(String cancellationReason,
      String additionalComment) {
    // Both result handlers return the entered values to the caller with RESULT_OK and then close
    // this screen.
    Intent i = new Intent();
    i.putExtra(EXTRA_CANCELLATION_REASON, cancellationReason);
    i.putExtra(EXTRA_ADDITIONAL_COMMENT, additionalComment);
    setResult(RESULT_OK, i);
    finish();
  }

  @Override
  public void onPastReservationRatingAdded(final int driverRating,
      final int rideRating, final String additionalComment) {
    Intent i = new Intent();
    // Ratings are stored as ints; the caller reads them back with these same keys.
    i.putExtra(EXTRA_DRIVER_RATING, driverRating);
    i.putExtra(EXTRA_RIDE_RATING, rideRating);
    i.putExtra(EXTRA_ADDITIONAL_COMMENT, additionalComment);
    setResult(RESULT_OK, i);
    finish();
  }
}
