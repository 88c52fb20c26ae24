/*
 * Shows a booked ride: its booking number, regular and wheelchair seat counts, price, promo code,
 * payment mode and a ride details widget. newInstance stores the reservation as a string in the
 * arguments, and each onStart parses it again and passes it through updateUI, which fills every
 * block. refresh(JSONReservation) runs the same path, while refresh(JSONCurrentReservationInfo)
 * only updates the details widget. The access flag read in onCreate decides whether wheelchair
 * seats are counted apart. Views must be bound in onViewCreated before onStart or either refresh
 * runs.
 */
package com.telvetec.ralbetia.ui.screen.currentride;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONCurrentReservationInfo;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPayment;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.widget.RideDetailsView;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.POldAnalytics;

public class CurrentRideFragment extends BaseFragment {

    // Views are bound by CurrentRideFragment$$ViewBinder
    TextView mTextViewReservationNumber;

    TextView mTextViewPrice;

    TextView mTextViewPromoCode;

    TextView mTextViewPassengerNumber;

    TextView mTextViewPaymentMode;

    TextView mTextViewCreditCard;

    RideDetailsView mRideDetailsView;

    ConstraintLayout mBlockPassengerNumber;

    ConstraintLayout mBlockAccessPassengerNumber;

    TextView mTextViewAccessPassengerNumber;

    /**
     * Argument key under which the reservation string travels from newInstance to onStart.
     */
    private static final String ARGS_RESERVATION = "args_reservation";

    /**
     * Read once in onCreate from territory parameters; until then it is false, so seats are all
     * counted as regular.
     */
    private boolean isAccessEnabled = false;

    public static CurrentRideFragment newInstance(JSONReservation reservation) {
        CurrentRideFragment fragment = new CurrentRideFragment();

        Bundle args = new Bundle();
        // onStart rebuilds the reservation by passing this string to the JSONReservation(String)
        // constructor, so the two must round-trip.
        args.putString(ARGS_RESERVATION, reservation.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends one analytics event per fragment creation, not per start.
        POldAnalytics.getInstance().trackComingRideDetails();

        // Cached for the fragment's lifetime; a territory change after creation is not picked up
        // until the fragment is created again.
        isAccessEnabled = ParametersManager.INSTANCE.getCurrentTerritoryParams().getExtras().getAccess().isEnable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_ride, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding here assigns the view fields before onStart calls updateUI.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Parsed again on every start from the arguments, so a reservation passed to
        // refresh(JSONReservation) is replaced by the original argument when the fragment
        // restarts.
        JSONReservation currentReservation = new JSONReservation(getArguments().getString(ARGS_RESERVATION));
        updateUI(currentReservation);
    }

    /**
     * Each step writes its own views, so the order only matters if one of them throws and leaves
     * the rest unfilled.
     */
    private void updateUI(JSONReservation currentReservation) {
        updateSeatNumber(currentReservation);
        initPaymentView(currentReservation);
        initBookingNumber(currentReservation.getPayment().getInvoice());
        initRideDetailsView(currentReservation);
    }

    private void initRideDetailsView(JSONReservation reservation) {
        mRideDetailsView.setUp(reservation);
    }

    private void initBookingNumber(String invoice) {
        mTextViewReservationNumber.setText(getString(R.string.current_ride_reservation_number, invoice));
    }

    private void initPaymentView(JSONReservation currentReservation) {
        // With payment features off, the else branch hides price, promo, mode and card views
        // together.
        if (ParametersManager.INSTANCE.getCurrentTerritoryParams().getPaymentFeatures().isEnable()) {
            String priceText = getString(R.string.current_ride_price, Helper.formatPrice(currentReservation.getPayment().getAmount()));

            mTextViewPrice.setText(priceText);

            if (currentReservation.getPayment().hasPromoCode()) {
                mTextViewPromoCode.setText(getString(R.string.current_ride_promo, currentReservation.getPayment().getPromoCode().getName()));
            } else {
                // Without a promo code the promo line is hidden rather than shown empty.
                mTextViewPromoCode.setVisibility(View.GONE);
            }

            JSONPayment.Mode paymentMode = currentReservation.getPayment().getMode();
            // The card line is hidden first; only CB or WALLET with a non-empty card shows it
            // again.
            mTextViewCreditCard.setVisibility(View.GONE);
            // Switching on a null mode would throw a NullPointerException.
            switch (paymentMode) {
                case ZERO:
                    showFreePaymentView();
                    break;

                case ONBOARD:
                    showOnBoardPaymentView();
                    break;

                case CREDIT:
                    showCreditPaymentView();
                    break;

                // Card and wallet payments share the card text and the optional card number.
                case CB:
                case WALLET:
                    showCBPaymentView(currentReservation.getPayment().getUsedCreditCard());
                    break;

                // DEFAULT hides all payment views, including the price set just above.
                case DEFAULT: {
                    hidePaymentType();
                    break;
                }
            }
        } else {
            hidePaymentType();
        }
    }

    private void showCBPaymentView(String creditCard) {
        mTextViewPaymentMode.setText(R.string.current_ride_payment_by_card);
        // isEmpty treats both null and "" as no card to show.
        if (TextUtils.isEmpty(creditCard)) {
            mTextViewCreditCard.setVisibility(View.GONE);
        } else {
            mTextViewCreditCard.setText(creditCard);
            mTextViewCreditCard.setVisibility(View.VISIBLE);
        }
    }

    private void showCreditPaymentView() {
        mTextViewPaymentMode.setText(R.string.current_ride_payment_mode_credit);
    }

    private void showFreePaymentView() {
        mTextViewPaymentMode.setText(R.string.current_ride_payment_mode_free_ride);
    }

    private void showOnBoardPaymentView() {
        mTextViewPaymentMode.setText(R.string.current_ride_payment_mode_onboard);
    }

    private void hidePaymentType() {
        mTextViewPrice.setVisibility(View.GONE);
        mTextViewPromoCode.setVisibility(View.GONE);
        mTextViewPaymentMode.setVisibility(View.GONE);
        mTextViewCreditCard.setVisibility(View.GONE);
    }

    /**
     * Updates only the details widget with live ride info; seats and payment views keep their
     * current content.
     */
    public void refresh(JSONCurrentReservationInfo currentReservation) {
        mRideDetailsView.refreshWith(currentReservation);
    }

    public void refresh(JSONReservation jsonReservation) {
        updateUI(jsonReservation);
    }

    private void updateSeatNumber(JSONReservation reservation) {

        // Example: 4 passengers with access enabled and 1 wheelchair gives 3 regular and 1 access
        // seat. If access is disabled, getAccess is null or getIsAccess is false, it gives 4 and
        // 0.
        int passengersNumber = reservation.getPassengersNumber();
        int accessNumber = 0;
        if (isAccessEnabled && reservation.getAccess() != null) {
            if (reservation.getAccess().getIsAccess()) {
                passengersNumber = reservation.getPassengersNumber() - reservation.getAccess().getWheelchairNumber();
                accessNumber = reservation.getAccess().getWheelchairNumber();
            }
        }
        updatePassengerSeats(passengersNumber);
        updateAccessSeats(accessNumber);
    }

    private void updatePassengerSeats(int passengersNumber) {
        // Zero or a negative count hides the block; 2 passengers who are both wheelchairs give 0
        // regular seats, so only the access block shows.
        if (passengersNumber > 0) {
            mBlockPassengerNumber.setVisibility(View.VISIBLE);
            mTextViewPassengerNumber.setText(String.valueOf(passengersNumber));
        } else {
            mBlockPassengerNumber.setVisibility(View.GONE);
        }
    }

    private void updateAccessSeats(int accessSeatCount) {

        // The access block is hidden whenever wheelchair seats are not counted apart, since
        // accessNumber then stays 0.
        if (accessSeatCount > 0) {
            mBlockAccessPassengerNumber.setVisibility(View.VISIBLE);
            mTextViewAccessPassengerNumber.setText(String.valueOf(accessSeatCount));
        } else {
            mBlockAccessPassengerNumber.setVisibility(View.GONE);
        }
    }
}
