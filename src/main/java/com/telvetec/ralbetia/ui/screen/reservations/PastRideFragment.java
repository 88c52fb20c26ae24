/*
 * Shows one finished ride: its pickup date and time, passenger count, departure and arrival
 * addresses, optional price, and either the ratings and comment already given or a form to rate
 * the driver and the ride. The reservation comes from the hosting RideActivity on first creation
 * and from saved state afterward. Server parameters decide which rating blocks, price and contact
 * button appear. rateReservation checks the required ratings, sends them with the trimmed comment,
 * and on success hands the values to the host activity through
 * SinglePastReservationFragmentListener.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.PAnalytics;
import com.telvetec.ralbetia.utility.POldAnalytics;

import io.ralbetia.models.backend.parameters.PServerParameters;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PastRideFragment extends BaseFragment {

  /**
   * Callback the host must implement; it receives the ratings and comment only after the server
   * has accepted them.
   */
  public interface SinglePastReservationFragmentListener {
    void onPastReservationRatingAdded(int driverRating, int rideRating,
        String additionalComment);
  }

  /**
   * Bundle key built from the class name plus ".reservation"; it holds the reservation's string
   * form across recreation.
   */
  private static final String KEY_RESERVATION =
      PastRideFragment.class.getName() + ".reservation";

  private TextView mTextViewDateAndHour;
  private TextView mTextViewNumberOfPassengers;
  private TextView mTextViewDeparture;
  private TextView mTextViewArrival;
  private TextView mTextViewPrice;
  private TextView mTextViewComment;
  private RatingBar mRatingBarDriver;
  private RatingBar mRatingBarRide;
  private EditText mEditTextComment;
  private Button mButtonValidate;
  private LinearLayout mLinearLayoutCommentRide;
  private TextView mTextViewContactUs;
  private Button mButtonContactUs;

  // Bound by PastRideFragment$$ViewBinder
  LinearLayout mBlockRateDriver;

  /**
   * Package-private, like mBlockRateDriver, so the generated binder can assign it; its visibility
   * follows the rate-ride feedback setting.
   */
  LinearLayout mBlockRateRide;

  /**
   * Rebuilt from its string form in onCreate and written back the same way in onSaveInstanceState.
   */
  private JSONReservation mReservation;

  /**
   * Medium date with short time, created once in the constructor and used to format the pickup
   * time.
   */
  private DateFormat mDateTimeFormat;
  /**
   * Set in onAttach and used only when the rating request succeeds.
   */
  private SinglePastReservationFragmentListener mListener;
  /**
   * Kept in a field so the request callbacks can dismiss a loading dialog they did not open.
   */
  private ProgressDialog mProgressDialog;

  public static PastRideFragment newInstance() {
    return new PastRideFragment();
  }

  public PastRideFragment() {
    mDateTimeFormat =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Restore the saved reservation, or take it from the hosting activity
    String reservationString = savedInstanceState != null
        ? savedInstanceState.getString(KEY_RESERVATION)
        : ((RideActivity) getActivity()).getReservationString();
    // The cast above requires a RideActivity host on first creation; later creations read only the
    // bundle.
    mReservation = new JSONReservation(reservationString);

    POldAnalytics.getInstance().trackPastRide();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View rootView = inflater
        .inflate(R.layout.fragment_single_past_reservation, container, false);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must come before the setVisibility calls below, which use mBlockRateRide and
    // mBlockRateDriver as filled by the binder.
    ButterKnife.bind(this, view);

    // Get design elements
    mTextViewDateAndHour = (TextView) view.findViewById(R.id.textView_dateAndHour);
    mTextViewNumberOfPassengers = (TextView) view.findViewById(R.id.textView_numberOfPassengers);
    mTextViewDeparture = (TextView) view.findViewById(R.id.textView_departure);
    mTextViewArrival = (TextView) view.findViewById(R.id.textView_arrival);
    mTextViewPrice = (TextView) view.findViewById(R.id.textView_Price);
    mLinearLayoutCommentRide = (LinearLayout) view.findViewById(R.id.linearLayout_commentRide);
    mRatingBarDriver = (RatingBar) view.findViewById(R.id.ratingBar_driver);
    mRatingBarRide = (RatingBar) view.findViewById(R.id.ratingBar_ride);
    mEditTextComment = (EditText) view.findViewById(R.id.editText_comment);
    mTextViewComment = (TextView) view.findViewById(R.id.textView_comment);
    mButtonValidate = (Button) view.findViewById(io.ralbetia.android_customer_WdwNow.R.id.button_validate);
    mTextViewContactUs = (TextView) view.findViewById(R.id.textView_contactRalbetia);
    mButtonContactUs = (Button) view.findViewById(R.id.button_contactRalbetia);

    // Each rating block is shown only when its feedback kind is enabled; rateReservation reads the
    // same flags to decide which ratings are required and which are sent.
    PServerParameters.Feedback feedbackParams =
        ParametersManager.INSTANCE.getServerParameters().getFeedback();
    mBlockRateRide.setVisibility(feedbackParams.getRateRide().isEnable()
        ? View.VISIBLE : View.GONE);
    mBlockRateDriver.setVisibility(feedbackParams.getRateDriver().isEnable()
        ? View.VISIBLE : View.GONE);

    //Date and hour
    Date pickupTime = mReservation.getPickupTime();
    String dateAndHour = mDateTimeFormat.format(pickupTime);
    mTextViewDateAndHour.setText(dateAndHour);

    //Number of passengers
    int numberPassengers = mReservation.getPassengersNumber();
    // Exactly one passenger uses the singular label; any other count, including zero, uses the
    // plural, so 3 yields "3 " followed by the plural string.
    if (numberPassengers == 1) {
      mTextViewNumberOfPassengers.setText(numberPassengers + " "
          + getString(R.string.activity_singlePassedReservation_passenger));
    } else {
      mTextViewNumberOfPassengers.setText(numberPassengers + " "
          + getString(R.string.activity_singlePassedReservation_passengers));
    }

    //Departure and arrival
    mTextViewDeparture.setText(getString(R.string.activity_singlePassedReservation_departure,
                mReservation.getPickUpNode().getPosition().getAddress()));
    mTextViewArrival.setText(getString(R.string.activity_singlePassedReservation_arrival,
        mReservation.getDestination().getAddress()));

    //Price
    if (ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures().isEnable()) {
      // The price is shown, prefixed by its label and in bold, only when the current territory has
      // payment enabled; otherwise the view is hidden.
      String price = Helper.formatPrice(mReservation.getPayment().getAmount());
      mTextViewPrice.setText(
          getString(R.string.activity_singlePassedReservation_price) + " " + price);
      mTextViewPrice.setTypeface(null, Typeface.BOLD);
    } else {
      mTextViewPrice.setVisibility(View.GONE);
    }

    //Comment / ratings
    if (mReservation.hasUserFeedback()) {
      // Comment already entered, there is no way to edit it
      mRatingBarDriver.setIsIndicator(true);
      // Indicator mode makes each bar read-only, so the stored driver and service ratings are
      // displayed but cannot be changed.
      mRatingBarDriver.setRating(mReservation.getUserFeedback().getDriverRating());
      mRatingBarRide.setIsIndicator(true);
      mRatingBarRide.setRating(mReservation.getUserFeedback().getServiceRating());
      mEditTextComment.setVisibility(View.GONE);
      mButtonValidate.setVisibility(View.GONE);

      String comment = mReservation.getUserFeedback().getComment();
      // A missing comment is shown as an empty but still visible text view.
      if (comment == null) {
        comment = "";
      }
      mTextViewComment.setVisibility(View.VISIBLE);
      mTextViewComment.setText(comment);
      // Lets a long saved comment scroll inside the text view.
      mTextViewComment.setMovementMethod(new ScrollingMovementMethod());
      mLinearLayoutCommentRide.setVisibility(View.VISIBLE);

    } else {
      // No feedback yet, the user can rate and comment the ride
      mTextViewComment.setVisibility(View.GONE);
      // Wraps input over three lines instead of one horizontally scrolling line.
      mEditTextComment.setHorizontallyScrolling(false);
      mEditTextComment.setLines(3);
      mEditTextComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // The keyboard send action submits like the validate button, but without the analytics
          // event; returning true consumes it, while other actions return false and keep their
          // default handling.
          if (actionId == EditorInfo.IME_ACTION_SEND) {
            rateReservation();
            return true;
          }
          return false;
        }
      });

      mLinearLayoutCommentRide.setVisibility(View.VISIBLE);
    }

    // Set in both branches; when feedback already exists the button is gone, so it cannot be
    // pressed.
    mButtonValidate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PAnalytics.PastRideScreen
            .logEvent(PAnalytics.PastRideScreen.PropertyClick.SEND_FEEDBACK);
        rateReservation();
      }
    });

    initContactUs();
  }

  /**
   * The contact views appear only when the server parameters give a non-empty email address;
   * otherwise both are hidden and no click listener is set.
   */
  private void initContactUs() {
    // Contact us information
    String contactTo = ParametersManager.INSTANCE.getServerParameters().getContact().getEmail();
    if (!contactTo.isEmpty()) {
      showContactView(true);
      mTextViewContactUs.setText(getString(R.string.activity_singlePassedReservation_reportProblem));
      manageOnClickContact(contactTo);
    } else {
      showContactView(false);
    }
  }

  /**
   * Toggles the text and the button together, so they are either both visible or both gone.
   */
  private void showContactView(boolean show) {
    if (show) {
      mTextViewContactUs.setVisibility(View.VISIBLE);
      mButtonContactUs.setVisibility(View.VISIBLE);
    } else {
      mButtonContactUs.setVisibility(View.GONE);
      mTextViewContactUs.setVisibility(View.GONE);
    }
  }

  private void manageOnClickContact(final String contactTo) {
    mButtonContactUs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        // Builds a mailto URI with the subject string, a body made of the content string plus the
        // reservation id, and the configured address as the to parameter.
        emailIntent.setData(Uri.parse("mailto:?subject="
                + getString(R.string.contact_email_subject) + "&body="
                + getString(R.string.contact_email_content) + " " + mReservation.getId()
                + "\n&to=" + contactTo));

        startActivity(emailIntent);
      }
    });
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the reservation's string form so onCreate can rebuild it from the bundle without
    // asking the activity.
    outState.putString(KEY_RESERVATION, mReservation.toString());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // A host that does not implement the listener fails here with a ClassCastException naming
      // the activity, before onCreate runs.
      mListener = (SinglePastReservationFragmentListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + "Activity must implement SinglePastReservationFragmentListener");
    }
  }

  /**
   * Validates, submits and reports one rating. Example: with driver rating enabled and its bar at
   * 0, an alert asks for the driver rating and nothing is sent; with both bars set, the loading
   * dialog opens and the request goes out.
   */
  private void rateReservation() {

    final int driverRating = mRatingBarDriver.getProgress();
    final int rideRating = mRatingBarRide.getProgress();

    if (driverRating == 0 &&
        ParametersManager.INSTANCE.getServerParameters().getFeedback().getRateDriver().isEnable()) {
      AlertUtils.showAlertDialog(getActivity(),
          getString(R.string.activity_singlePassedReservation_error_driverNotationsRequired));
      return;
    }

    // Checked only after the driver rating passes, so at most one alert is shown per attempt.
    if (rideRating == 0 &&
        ParametersManager.INSTANCE.getServerParameters().getFeedback().getRateRide().isEnable()) {
      AlertUtils.showAlertDialog(getActivity(),
          getString(R.string.activity_singlePassedReservation_error_rideNotationsRequired));
      return;
    }

    // Opened only after both checks pass, so the early returns leave no dialog to dismiss.
    mProgressDialog = AlertHelper.showLoading(getActivity());

    final String comment = mEditTextComment.getText().toString().trim();

    PServerParameters.Feedback feedbackParams =
        ParametersManager.INSTANCE.getServerParameters().getFeedback();
    // A disabled rating kind is sent as null rather than as its bar value; the listener still
    // receives both raw bar values.
    RalbetiaRestClientRequest.ratePastReservation(
        mReservation.getId(),
        (feedbackParams.getRateDriver().isEnable()) ? Integer.valueOf(driverRating) : null,
        (feedbackParams.getRateRide().isEnable()) ? Integer.valueOf(rideRating) : null,
        comment,
        new RalbetiaUserRestClientCallback(getActivity()) {
          @Override
          public void onSuccess(JSONObject data) {
            mProgressDialog.dismiss();
            // Uses the server's message field, with the local thank-you string passed to
            // JSONUtils.getString as the fallback.
            String message = JSONUtils.getString(data, "message",
                PastRideFragment.this.getString(R.string.activity_singleCanceledReservation_thankYou));
            Utils.showToast(PastRideFragment.this.getActivity(), message);

            // In RideActivity this returns the values as the activity result and finishes it.
            mListener.onPastReservationRatingAdded(driverRating, rideRating, comment);
          }

          @Override
          public void onFailed(RalbetiaRestErrorCode errorCode, String message) {
            mProgressDialog.dismiss();
            // Re-shows the comment area and alerts only when the failure carries a non-empty
            // message; the entered ratings and text are left in place for another try.
            mLinearLayoutCommentRide.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message)) {
              AlertUtils.showAlertDialog(PastRideFragment.this.getActivity(), message);
            }
          }
        });
  }
}
