package com.telvetec.ralbetia.ui.screen.searchride;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;

import java.util.Date;

/**
 * Ride search screen, the default drawer item. It can be opened prefilled from a deep link; the
 * results are shown in a child fragment inside block_results.
 */
public class SearchRideFragment extends BaseFragment {

    private static final String ARGS_DEPARTURE = "args_departure";
    private static final String ARGS_DESTINATION = "args_destination";
    private static final String ARGS_REQUESTED_SEATS = "args_requested_seats";
    private static final String ARGS_DEPARTURE_TIME = "args_departure_time";
    private static final String ARGS_ARRIVAL_TIME = "args_arrival_time";

    /**
     * The host activity, told when a ride has been booked from this screen.
     */
    public interface Callback {
        void onRideBooked();
    }

    private Callback mCallback;

    private JSONPosition mDeparture;
    private JSONPosition mDestination;
    private String mRequestedSeats;
    private Date mDepartureTime;
    private Date mArrivalTime;

    private TextView mTextViewDeparture;
    private TextView mTextViewDestination;

    public static SearchRideFragment newInstance() {
        return new SearchRideFragment();
    }

    /**
     * Any argument but the two positions may be null; a null time means no time was requested.
     */
    public static SearchRideFragment newInstanceFromDeeplink(JSONPosition departure, JSONPosition destination, String requestedSeats, Date departureTime, Date arrivalTime) {
        SearchRideFragment fragment = new SearchRideFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_DEPARTURE, departure.toString());
        args.putString(ARGS_DESTINATION, destination.toString());
        args.putString(ARGS_REQUESTED_SEATS, requestedSeats);
        args.putSerializable(ARGS_DEPARTURE_TIME, departureTime);
        args.putSerializable(ARGS_ARRIVAL_TIME, arrivalTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callback; MainActivity does.
        mCallback = (Callback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mDeparture = new JSONPosition(JSONUtils.newJSONObject(args.getString(ARGS_DEPARTURE)));
            mDestination = new JSONPosition(JSONUtils.newJSONObject(args.getString(ARGS_DESTINATION)));
            mRequestedSeats = args.getString(ARGS_REQUESTED_SEATS);
            mDepartureTime = (Date) args.getSerializable(ARGS_DEPARTURE_TIME);
            mArrivalTime = (Date) args.getSerializable(ARGS_ARRIVAL_TIME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_ride, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextViewDeparture = view.findViewById(R.id.textView_departure);
        mTextViewDestination = view.findViewById(R.id.textView_destination);
        showSearch();
    }

    private void showSearch() {
        mTextViewDeparture.setText(mDeparture != null ? mDeparture.getAddress() : null);
        mTextViewDestination.setText(mDestination != null ? mDestination.getAddress() : null);
    }

    public boolean areResultsVisible() {
        return getChildFragmentManager().findFragmentById(R.id.block_results) != null;
    }

    public void dismissResults() {
        Fragment results = getChildFragmentManager().findFragmentById(R.id.block_results);
        if (results != null) {
            getChildFragmentManager().beginTransaction().remove(results).commit();
        }
    }

    /**
     * Forgets the searched addresses, seats and times.
     */
    public void clearSearch() {
        mDeparture = null;
        mDestination = null;
        mRequestedSeats = null;
        mDepartureTime = null;
        mArrivalTime = null;
        if (mTextViewDeparture != null) {
            showSearch();
        }
    }
}
