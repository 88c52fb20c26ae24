/*
 * Builds the ride search from the state held in the RideResearch singleton, and redraws every
 * field from it with showSearch after each change. The pickers write back into that singleton: the
 * address activity through onActivityResult, the date and time pickers through their listener
 * callbacks, and the seat dialog through its validate button. search() picks one of two server
 * requests, depending on the number of dates and the territory's multinode flag. Any earlier
 * results are removed first, and they are also removed when an address changes. A booking reported
 * back from the results screen is passed to the host through Callback.
 */
package com.telvetec.ralbetia.ui.screen.searchride;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.model.RideResearch;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONMarketingEvent;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetRides;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.dialog.RalbetiaTimePickerDialog;
import com.telvetec.ralbetia.ui.dialog.RalbetiaTimePickerDialogFragment;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.screen.announcement.AnnouncementActivity;
import com.telvetec.ralbetia.ui.screen.announcement.AnnouncementBanner;
import com.telvetec.ralbetia.ui.screen.deeplink.DeepLinkScreen;
import com.telvetec.ralbetia.ui.screen.rideresults.PropositionsTabFragment;
import com.telvetec.ralbetia.ui.screen.rideresults.RideResultsActivity;
import com.telvetec.ralbetia.ui.screen.searchaddress.SearchAddressActivity;
import com.telvetec.ralbetia.ui.widget.autocomplete.HistoryManager;
import com.telvetec.ralbetia.ui.widget.autocomplete.Suggestion;
import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.PAnalytics;

import io.ralbetia.managers.parameters.ParametersManager;
import io.ralbetia.models.backend.parameters.PTerritoryParameters;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Ride search screen, the default drawer item: two places, the date(s), a time to leave at or to
 * arrive by and the seats, kept in RideResearch. It can be opened prefilled from a deep link; the
 * results of a single date are shown in a child fragment inside block_results, those of several
 * dates in RideResultsActivity.
 */
public class SearchRideFragment extends BaseFragment implements RalbetiaDatePickerFragment.onRalbetiaDateSetListener,
        RalbetiaTimePickerDialog.OnRalbetiaTimeSetListener, AnnouncementBanner.Callback {

    /**
     * Written only by newInstanceFromDeeplink and read once in onCreate.
     */
    private static final String ARGS_DEPARTURE = "args_departure";
    private static final String ARGS_DESTINATION = "args_destination";
    private static final String ARGS_REQUESTED_SEATS = "args_requested_seats";
    private static final String ARGS_DEPARTURE_TIME = "args_departure_time";
    private static final String ARGS_ARRIVAL_TIME = "args_arrival_time";

    /**
     * Tell apart the results screen and the two address pickers when their results come back.
     */
    private static final int REQUEST_CODE_RIDE = 1;
    private static final int REQUEST_CODE_DEPARTURE = 2;
    private static final int REQUEST_CODE_DESTINATION = 3;

    /**
     * The host activity, told when a ride has been booked from this screen.
     */
    public interface Callback {
        void onRideBooked();
    }

    /**
     * Set in onAttach and cleared in onDetach; onActivityResult checks it for null before use.
     */
    private Callback mCallback;

    private TextView mTextViewDeparture;
    private TextView mTextViewDestination;
    private TextView mTextViewDate;
    private TextView mTextViewTime;
    private TextView mTextViewSeats;
    private AnnouncementBanner mAnnouncementBanner;

    /**
     * Carries no arguments, so onCreate leaves RideResearch as it is and the screen shows whatever
     * search is already held.
     */
    public static SearchRideFragment newInstance() {
        return new SearchRideFragment();
    }

    /**
     * Any argument but the two positions may be null; a null time means no time was requested.
     */
    public static SearchRideFragment newInstanceFromDeeplink(JSONPosition departure, JSONPosition destination, String requestedSeats, Date departureTime, Date arrivalTime) {
        SearchRideFragment fragment = new SearchRideFragment();
        Bundle args = new Bundle();
        // Positions travel as JSON strings and are parsed back with JSONUtils.newJSONObject in
        // onCreate.
        args.putString(ARGS_DEPARTURE, departure.toString());
        args.putString(ARGS_DESTINATION, destination.toString());
        // Must be decimal digits when present, since onCreate reads it with Integer.parseInt.
        args.putString(ARGS_REQUESTED_SEATS, requestedSeats);
        // A null Date is stored as null and reads back as null, which onCreate treats as no time.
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
        // Cleared so that a result arriving after detach is not delivered to the old host.
        mCallback = null;
    }

    /**
     * A deep link's search is written into RideResearch, which the navigation has just reset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Applied only on first creation; on a recreation the singleton already holds the search,
        // and reapplying the link would overwrite the user's later edits.
        if (args != null && savedInstanceState == null) {
            RideResearch research = RideResearch.getInstance();
            research.setFrom(new Suggestion(Suggestion.Type.USER_INPUT, new JSONPosition(JSONUtils.newJSONObject(args.getString(ARGS_DEPARTURE)))));
            research.setTo(new Suggestion(Suggestion.Type.USER_INPUT, new JSONPosition(JSONUtils.newJSONObject(args.getString(ARGS_DESTINATION)))));
            // Without a seat count, the stored passenger number is kept.
            if (args.getString(ARGS_REQUESTED_SEATS) != null) {
                research.setNumberOfPassengers(Integer.parseInt(args.getString(ARGS_REQUESTED_SEATS)));
            }
            // The departure time wins over the arrival time. For example, with departure null and
            // arrival at 18:00, the dates become that single day, the time becomes 18:00, and
            // leave-at is false, meaning arrive by.
            Date time = (Date) (args.getSerializable(ARGS_DEPARTURE_TIME) != null ? args.getSerializable(ARGS_DEPARTURE_TIME) : args.getSerializable(ARGS_ARRIVAL_TIME));
            if (time != null) {
                // Wrapped in an ArrayList so the stored list is not the immutable singleton list.
                research.setDates(new ArrayList<>(Collections.singletonList(new DateTime(time))));
                // The same instant serves as both the date and the time of day.
                research.setTime(new DateTime(time));
                research.setLeaveAtOption(args.getSerializable(ARGS_DEPARTURE_TIME) != null);
            }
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
        mTextViewDate = view.findViewById(R.id.textView_date);
        mTextViewTime = view.findViewById(R.id.textView_time);
        mTextViewSeats = view.findViewById(R.id.textView_seats);
        mTextViewDeparture.setOnClickListener(v -> pickAddress(SearchAddressActivity.State.ORIGIN));
        mTextViewDestination.setOnClickListener(v -> pickAddress(SearchAddressActivity.State.DESTINATION));
        mTextViewDate.setOnClickListener(v -> pickDates());
        mTextViewTime.setOnClickListener(v -> pickTime());
        mTextViewSeats.setOnClickListener(v -> pickSeats());
        view.findViewById(R.id.button_search).setOnClickListener(v -> search());

        // One banner per view; this fragment receives its clicks through onAdvertisingClicked.
        mAnnouncementBanner = new AnnouncementBanner(view.getContext(), this);
        ((LinearLayout) view.findViewById(R.id.block_announcement)).addView(mAnnouncementBanner.getView());
        // Fills the fields immediately, so a deep link's prefill from onCreate is visible on first
        // display.
        showSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAnnouncementBanner.showEventually(getActivity(), 1000);
    }

    /**
     * A null place shows as empty text, several dates are joined with ", " in list order, the time
     * label depends on the leave-at choice, and the seat text uses the passenger count both to
     * pick the plural form and as its argument.
     */
    private void showSearch() {
        RideResearch research = RideResearch.getInstance();
        mTextViewDeparture.setText(research.getFrom() != null ? research.getFrom().getText() : null);
        mTextViewDestination.setText(research.getTo() != null ? research.getTo().getText() : null);
        List<String> dates = new ArrayList<>();
        for (DateTime date : research.getDates()) {
            dates.add(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.toDate()));
        }
        mTextViewDate.setText(android.text.TextUtils.join(", ", dates));
        mTextViewTime.setText(getString(research.isLeaveAtOptionSelected() ? R.string.time_picker_final_setup_leaving
                : R.string.time_picker_final_setup_arriving, DateFormat.getTimeInstance(DateFormat.SHORT).format(research.getTime().toDate())));
        mTextViewSeats.setText(getResources().getQuantityString(R.plurals.numberOfPassengers, research.getPassengerCount(), research.getPassengerCount()));
    }

    private void pickAddress(SearchAddressActivity.State state) {
        RideResearch research = RideResearch.getInstance();
        boolean origin = state == SearchAddressActivity.State.ORIGIN;
        PAnalytics.SearchRideScreen.logEvent(origin ? PAnalytics.SearchRideScreen.PropertyClick.DEPARTURE_ADDRESS : PAnalytics.SearchRideScreen.PropertyClick.ARRIVAL_ADDRESS, null);
        // The suggestion being edited goes first and the opposite end second, so the picker knows
        // both places.
        Intent intent = SearchAddressActivity.createIntent(getContext(), origin ? research.getFrom() : research.getTo(), origin ? research.getTo() : research.getFrom(), state,
                getString(origin ? R.string.search_ride_hint_from : R.string.search_ride_hint_to),
                origin ? PAnalytics.AddressAutocompleteAction.PropertyType.DEPARTURE : PAnalytics.AddressAutocompleteAction.PropertyType.ARRIVAL,
                PAnalytics.AddressAutocompleteAction.PropertyFrom.SEARCH_RIDE);
        // The chosen suggestion comes back in onActivityResult under the matching request code.
        startActivityForResult(intent, origin ? REQUEST_CODE_DEPARTURE : REQUEST_CODE_DESTINATION);
    }

    /**
     * One date, or several when the territory books several dates at once.
     */
    private void pickDates() {
        PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.DATE, null);
        PTerritoryParameters.BookingFeatures booking = ParametersManager.INSTANCE.getCurrentTerritoryParams().getBookingFeatures();
        // The upper bound is today's midnight plus maxBookingDay + 1 days. For example, with
        // maxBookingDay 7 it is the midnight that starts the eighth day, just past the end of the
        // seventh.
        DateTime today = new DateTime().withTimeAtStartOfDay();
        // The current dates are passed as the preselection, together with the territory's
        // multidate cap, its services and its multidate flag.
        RalbetiaDatePickerFragment.newInstance(RideResearch.getInstance().getDates(), today.toDate(), today.plusDays(booking.getMaxBookingDay() + 1).toDate(),
                booking.getMultidate().getMaxBookingDates(), booking.getAvailableServices(), booking.getMultidate().isEnable())
                .show(getChildFragmentManager(), "date-picker");
    }

    @Override
    public void onDateSet(List<DateTime> dateSet) {
        PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.DATE_CONFIRM, null);
        // The whole date list is replaced; the time of day is stored separately and is not changed
        // here.
        RideResearch.getInstance().setDates(dateSet);
        showSearch();
    }

    @Override
    public void onCancel() {
        PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.DATE_CANCEL, null);
    }

    private void pickTime() {
        PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.TIME, null);
        RideResearch research = RideResearch.getInstance();
        // The picker is seeded with the first selected date, so the date list must not be empty
        // here.
        RalbetiaTimePickerDialogFragment.newInstance(research.getDates().get(0), research.isLeaveAtOptionSelected())
                .show(getChildFragmentManager(), "time-picker");
    }

    @Override
    public void onTimeSet(DateTime date, boolean leaving) {
        PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.TIME_CONFIRM, null);
        // The returned DateTime is stored as the search time; the date list is left as it is.
        RideResearch.getInstance().setTime(date);
        RideResearch.getInstance().setLeaveAtOption(leaving);
        showSearch();
    }

    /**
     * Passengers, and wheelchair seats when the territory offers access seats.
     */
    private void pickSeats() {
        PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.PASSENGER, null);
        RideResearch research = RideResearch.getInstance();
        PTerritoryParameters territory = ParametersManager.INSTANCE.getCurrentTerritoryParams();
        // Access seats are offered only when the extras and the access block both exist and access
        // is enabled; each null check short-circuits the next.
        boolean access = territory.getExtras() != null && territory.getExtras().getAccess() != null && territory.getExtras().getAccess().isEnable();
        // Passengers range from 1 to the territory's maxSeatsInBus, starting at the stored count.
        SeatView seatView = new SeatView(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.picto_user_walk), 1,
                territory.getBookingFeatures().getMaxSeatsInBus(), research.getNumberOfPassengers());
        if (access) {
            // Wheelchair seats range from 0 to the access maximum and start at the stored count
            // clamped to at least 0, so a stored -1 starts at 0.
            seatView.setAccessPicker(0, territory.getExtras().getAccess().getMaxAccessSeatsInBus(), Math.max(research.getNumberOfWheelchair(), 0));
        }
        new AlertDialog.Builder(getContext())
                .setView(seatView.getView())
                .setPositiveButton(R.string.button_validate, (dialog, which) -> {
                    PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.PASSENGER_CONFIRM, null);
                    // Written only on validate; cancel just logs, so RideResearch is left
                    // unchanged.
                    research.setNumberOfPassengers(seatView.getSeatNumber());
                    if (access) {
                        // The wheelchair count is written only when its picker was shown;
                        // otherwise the stored value stays.
                        research.setNumberOfWheelchair(seatView.getAccessSeatNumber());
                    }
                    showSearch();
                })
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.PASSENGER_CANCEL, null))
                .show();
    }

    private static JSONPosition toPosition(Suggestion suggestion) {
        // Latitude and longitude become null when the suggestion has no LatLng; the address and
        // place id are passed as they are.
        return JSONPosition.newInstance(suggestion.getAddress(), suggestion.getLatLng() != null ? suggestion.getLatLng().latitude : null,
                suggestion.getLatLng() != null ? suggestion.getLatLng().longitude : null, suggestion.getGooglePlaceId());
    }

    /**
     * Several dates (or a territory without multinode) go through get-rides once per date and
     * RideResultsActivity; a single date of a multinode territory through get-rides-multinode and
     * the propositions tabs below the search.
     */
    private void search() {
        RideResearch research = RideResearch.getInstance();
        // A missing place opens its picker instead of searching, departure first when both are
        // missing.
        if (research.getFrom() == null || research.getTo() == null) {
            pickAddress(research.getFrom() == null ? SearchAddressActivity.State.ORIGIN : SearchAddressActivity.State.DESTINATION);
            return;
        }
        PAnalytics.SearchRideScreen.logEvent(PAnalytics.SearchRideScreen.PropertyClick.VALIDATE, null);
        // Previous propositions are removed before any new request.
        dismissResults();
        final JSONPosition departure = toPosition(research.getFrom());
        final JSONPosition destination = toPosition(research.getTo());
        // Dismissed on every path: by the multidate callback, by onFailed, on the detached branch,
        // or by the propositions tab once it has laid out its results.
        final ProgressDialog loading = AlertHelper.showLoading(getActivity());
        PTerritoryParameters.BookingFeatures booking = ParametersManager.INSTANCE.getCurrentTerritoryParams().getBookingFeatures();

        // For example, three dates take this path, and so does one date with multinode disabled;
        // only one date with multinode enabled goes on to getRidesMultinodes.
        if (research.getDates().size() > 1 || !booking.getMultinode().isEnable()) {
            List<Date> dates = new ArrayList<>();
            for (DateTime date : research.getDates()) {
                dates.add(date.toDate());
            }
            RalbetiaRestClientRequest.getRidesForMultidate(departure, destination, dates, research.getPassengerCount(), research.isLeaveAtOptionSelected(), responses -> {
                loading.dismiss();
                // The dialog is dismissed even when the fragment has been detached, but the
                // results screen opens only while the fragment is added.
                if (isAdded()) {
                    // REQUEST_CODE_RIDE brings a booking made from the results back to
                    // onActivityResult.
                    startActivityForResult(RideResultsActivity.createIntent(getContext(), responses), REQUEST_CODE_RIDE);
                }
            });
            return;
        }

        // Captured before the request so that the callbacks keep an activity reference after a
        // detach; it is null if the fragment is not attached at this point, which showSearchError
        // checks.
        final Activity activity = getActivity();
        // Only the first date is sent, and the node ids, wheelchair count and motive go with it,
        // none of which the multidate request receives.
        RalbetiaRestClientRequest.getRidesMultinodes(null, research.getFromNodeId(), departure, research.getToNodeId(), destination,
                research.getDates().get(0).toDate(), research.getPassengerCount(), research.isLeaveAtOptionSelected(),
                research.getNumberOfWheelchair(), research.getMotive(), new RalbetiaUserRestClientCallback(activity) {
                    @Override
                    public void onSuccess(JSONObject jsonResponse) {
                        if (!isAdded()) {
                            // No propositions tab will be created, so the dialog has to be
                            // dismissed here.
                            loading.dismiss();
                            return;
                        }
                        JSONResponseGetRides response = new JSONResponseGetRides(jsonResponse);
                        // The multinode tab dismisses the loading dialog once the propositions are laid out.
                        getChildFragmentManager().beginTransaction().replace(R.id.block_results,
                                PropositionsTabFragment.Companion.newInstance(response.getReservationInfo(), response.getStandardNode(), loading)).commitAllowingStateLoss();
                    }

                    @Override
                    public void onFailed(RalbetiaRestErrorCode code, String reason) {
                        loading.dismiss();
                        showSearchError(activity, code, reason, departure, destination);
                    }
                });
    }

    private void showSearchError(Activity activity, RalbetiaRestErrorCode code, String reason, JSONPosition departure, JSONPosition destination) {
        // Nothing is shown once the activity is gone or the fragment is no longer added.
        if (activity == null || !isAdded()) {
            return;
        }
        switch (code) {
            case ZONE_NOTE_AVAILABLE_1:
            case ZONE_NOTE_AVAILABLE_2:
            case ZONE_NOTE_AVAILABLE_3:
                // All three zone codes share the detailed zone alert, shown through the child
                // fragment manager.
                AlertHelper.showAlertZoneMoreDetailed(getChildFragmentManager(), reason);
                break;
            case SEARCH_ON_AN_UNAVAILABLE_LINE:
                if (ParametersManager.INSTANCE.getServerParameters().getFeedback().getVoteForBusLines().isEnable()) {
                    // The positive button sends a vote for the searched pair of addresses; the
                    // negative button does nothing beyond closing.
                    AlertHelper.showAlertVoteZone(activity, reason,
                            (dialog, which) -> RalbetiaRestClientRequest.voteForBusLine(departure.getAddress(), destination.getAddress(), new RalbetiaUserRestClientCallback(activity) {
                                @Override
                                public void onSuccess(JSONObject jsonResponse) {
                                    // The toast shows the server's "message" field, or null when
                                    // that field is absent.
                                    Utils.showToast(activity, JSONUtils.getString(jsonResponse, "message", null));
                                }

                                @Override
                                public void onFailed(RalbetiaRestErrorCode code, String reason) {
                                    AlertHelper.showAlertDialog(activity, reason);
                                }
                            }),
                            (dialog, which) -> { });
                    break;
                }
                // Without line votes, the message is shown as any other error.
            default:
                AlertHelper.showAlertDialog(activity, reason);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data are ignored, whichever screen they come from.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_DEPARTURE || requestCode == REQUEST_CODE_DESTINATION) {
            Suggestion suggestion = data.getParcelableExtra(SearchAddressActivity.EXTRA_RESULT_SUGGESTION);
            if (suggestion == null) {
                return;
            }
            if (requestCode == REQUEST_CODE_DEPARTURE) {
                RideResearch.getInstance().setFrom(suggestion);
            } else {
                RideResearch.getInstance().setTo(suggestion);
            }
            // A picked place is also added to the history and saved, then any results are removed
            // because they belong to the old addresses.
            HistoryManager.getInstance().add(suggestion);
            HistoryManager.getInstance().save();
            dismissResults();
            showSearch();
        } else if (requestCode == REQUEST_CODE_RIDE && data.hasExtra("extra_reservation_just_booked") && mCallback != null) {
            mCallback.onRideBooked();
        }
    }

    @Override
    public void onAdvertisingClicked(JSONMarketingEvent event) {
        // Only three action types lead anywhere; any other type is ignored.
        switch (event.getActionType()) {
            case FULL_PAGE:
                startActivity(AnnouncementActivity.createIntent(getContext(), event.toString()));
                break;
            // This branch casts the host to MainActivity in order to navigate.
            case REDIRECTION_IN_APP:
                ((MainActivity) getActivity()).navigateTo(DeepLinkScreen.valueOf(event));
                break;
            case URL:
                Utils.startIntentBrowser(getContext(), event.getActionUrl());
                break;
            default:
                break;
        }
    }

    public boolean areResultsVisible() {
        // True while a child fragment occupies block_results.
        return getChildFragmentManager().findFragmentById(R.id.block_results) != null;
    }

    public void dismissResults() {
        Fragment results = getChildFragmentManager().findFragmentById(R.id.block_results);
        if (results != null) {
            // commit runs asynchronously, so areResultsVisible can still return true right after
            // this call.
            getChildFragmentManager().beginTransaction().remove(results).commit();
        }
    }

    /**
     * Forgets the searched addresses, seats and times.
     */
    public void clearSearch() {
        // Resets the shared singleton; the fields are redrawn only if onViewCreated has already
        // set them.
        RideResearch.getInstance().reset();
        if (mTextViewDeparture != null) {
            showSearch();
        }
    }
}
