/*
 * Inflates one date-item layout and binds it, and carries reservation info in its arguments.
 * newInstance stores the string form of the given map under a single key, and onCreate parses that
 * string into mInfo.
 */
package com.telvetec.ralbetia.ui.screen.rideresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;

import java.util.Date;
import java.util.HashMap;

public class RideResultsFragment extends BaseFragment {

    private static final String ARGS_RESERVATION_INFO = "args-resa-info";

    private JSONReservationInfo mInfo;

    private HashMap<Date, Object> mPropositions;

    /**
     * Left empty so the platform can recreate the fragment; its state comes back through the
     * arguments.
     */
    public RideResultsFragment() {

    }

    public static RideResultsFragment newInstance(HashMap<Date, Object> params) {

        RideResultsFragment fragment = new RideResultsFragment();

        Bundle args = new Bundle();

        args.putString(ARGS_RESERVATION_INFO, params.toString());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Relies on creation through newInstance: without arguments, getArguments returns null and
        // this line throws.
        String jsonStringParams = args.getString(ARGS_RESERVATION_INFO);
        mInfo = new JSONReservationInfo(jsonStringParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_dates_item, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds with the inflated view as the source, because the fragment's views are not part of
        // the activity's content view.
        ButterKnife.bind(this, view);
    }
}
