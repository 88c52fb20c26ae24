/*
 * Shows one kind of a customer's reservations (past, cancelled or upcoming, fixed by the fragment
 * arguments) in a paged list with pull-to-refresh. A refresh, from the swipe gesture or from
 * fetchData, marks the adapter for reset and calls loadMore, which asks the REST client for the
 * page starting at the adapter's current count. GetReservationsCallbacks appends the returned
 * rows, and showResult then chooses between the empty text and the list with a loading footer.
 * Scrolling onto that footer starts the next page while the loaded count is below the response's
 * count. Tapping a row opens a detail screen for a result, and onActivityResult then updates that
 * row in place or refetches.
 */
package com.telvetec.ralbetia.ui.screen.reservations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.RalbetiaUserRestClientCallback;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.adapter.ReservationsAdapter;
import com.telvetec.ralbetia.model.ReservationType;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.JSONUserFeedback;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseGetCustomerReservations;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.screen.currentride.CurrentRideActivity;
import com.telvetec.ralbetia.utility.DLog;

import org.json.JSONObject;

public class RidesFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the reservation type's ordinal and onCreate reads it
     * back.
     */
    private static final String ARGS_RESERVATION_TYPE = "args-reservation-type";
    /**
     * These three view fields are assigned by the generated view binder in onViewCreated and set
     * to null again by its unbind.
     */
    ListView mListView;
    TextView mTextViewEmpty;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private String TAG = getClass().getSimpleName();
    private ReservationType mReservationType;
    /**
     * Set when fetchData is called before the views exist; onActivityCreated clears it and starts
     * the fetch then.
     */
    private boolean mRefreshRequested;
    /**
     * True from loadMore until a callback answers; while it is set, the scroll listener requests
     * no further page.
     */
    private boolean mLoadingMore;
    /**
     * Makes the next loadMore build a fresh adapter, so a refresh restarts at offset 0 and
     * responses meant for the old adapter are dropped.
     */
    private boolean mReset;
    private ReservationsAdapter mAdapter;
    private RelativeLayout mListFooterView;
    private MySwipeRefresh mSwipeRefresh;
    /**
     * Position of the last tapped row; onActivityResult applies the returned data to the adapter
     * item at this position.
     */
    private int mPositionClicked;
    /**
     * Request codes passed to startActivityForResult, chosen by reservation type in the click
     * listener.
     */
    public static final int REQUEST_CODE_LEAVE_FEEDBACK_COMMENT = 1;
    public static final int REQUEST_CODE_RATE_RIDE = 2;
    public static final int REQUEST_CODE_EDIT_RESERVATION = 3;
    /**
     * Last page response; its getCount is compared with the adapter count to decide whether more
     * pages remain.
     */
    private JSONResponseGetCustomerReservations mLastPagination;

    /**
     * The type is stored as its ordinal so it fits in the arguments Bundle; onCreate maps it back
     * with ReservationType.fromOrdinal.
     */
    public static RidesFragment newInstance(ReservationType type) {

        Bundle args = new Bundle();
        args.putInt(ARGS_RESERVATION_TYPE, type.ordinal());

        RidesFragment fragment = new RidesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReservationType = ReservationType.fromOrdinal(getArguments().getInt (ARGS_RESERVATION_TYPE));
        // Adds the type to the log tag so log lines from fragments of different types can be told
        // apart.
        TAG = TAG + "-" + mReservationType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rides, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews, which installs listeners on mListView.
        ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same listener object serves the swipe gesture and the runnable that fetchData posts.
        mSwipeRefresh = new MySwipeRefresh();
        mSwipeRefreshLayout.setOnRefreshListener(mSwipeRefresh);
        // Runs a fetch that was requested while the views did not exist yet.
        if (mRefreshRequested) {
            mRefreshRequested = false;
            fetchData();
        }
        // If an adapter and a response are already held, the existing rows are reattached and the
        // empty or footer state is redrawn from the last response without a new request.
        if (mAdapter != null && mLastPagination != null) {
            mListView.setAdapter(mAdapter);
            showResult();
        }
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both feedback branches write the returned extras into the tapped reservation's JSON,
        // starting from an empty feedback object when the reservation has none.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LEAVE_FEEDBACK_COMMENT) {
            String comment = data.getStringExtra("EXTRA_ADDITIONAL_COMMENT");
            String reason = data.getStringExtra("EXTRA_CANCELLATION_REASON");
            JSONReservation reservation = mAdapter.getItem(mPositionClicked);
            JSONUserFeedback userFeedback = reservation.getUserFeedback();
            if (userFeedback == null) {
                userFeedback = new JSONUserFeedback("{}");
            }
            JSONUtils.putString(userFeedback.json, "cancellation_reason", reason);
            JSONUtils.putString(userFeedback.json, "comment", comment);
            JSONUtils.putObject(reservation.json, "user_feedback", userFeedback.json);
            // Removes the reservation's cached entry for this key so the redrawn row does not keep
            // showing the old feedback value.
            reservation.removeFromCache("user_feedback");
            mAdapter.notifyDataSetChanged();
        } else
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_RATE_RIDE) {
            String comment = data.getStringExtra("EXTRA_ADDITIONAL_COMMENT");
            // A rating extra that is absent is stored as -1.
            int driver = data.getIntExtra("EXTRA_DRIVER_RATING", -1);
            int service = data.getIntExtra("EXTRA_RIDE_RATING", -1);
            JSONReservation reservation = mAdapter.getItem(mPositionClicked);
            JSONUserFeedback userFeedback = reservation.getUserFeedback();
            if (userFeedback == null) {
                userFeedback = new JSONUserFeedback("{}");
            }
            JSONUtils.putInt(userFeedback.json, "driver_rating", driver);
            JSONUtils.putInt(userFeedback.json, "service_rating", service);
            JSONUtils.putString(userFeedback.json, "comment", comment);
            JSONUtils.putObject(reservation.json, "user_feedback", userFeedback.json);
            reservation.removeFromCache("user_feedback");
            mAdapter.notifyDataSetChanged();
        } else
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT_RESERVATION) {
            String jsonString = data.getStringExtra("extra_new_reservation");
            JSONReservation newReservation = new JSONReservation(jsonString);
            // The edit screen returns the changed reservation as a JSON string, which replaces the
            // tapped row.
            mAdapter.replaceAndNotify(mPositionClicked, newReservation);
        } else
        if (resultCode == CurrentRideActivity.RESULT_CANCELLED_RESERVATION && requestCode == REQUEST_CODE_EDIT_RESERVATION) {
            // The cancelled reservation leaves the upcoming list.
            fetchData();
        } else {
            // Any other combination, such as a non-OK result from a feedback screen, goes to the
            // base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A page needs an existing adapter and a first response, and only one request runs
                // at a time.
                if (mAdapter == null || mLastPagination == null) return;
                if (mLoadingMore) return;
                // The last visible position equals the item count only when the loading footer
                // below the final item is visible, e.g. with 20 items at positions 0 to 19 the
                // footer is at 20.
                if (view.getLastVisiblePosition() != mAdapter.getCount()) return;
                DLog.v(TAG, "Bottom reached");
                // Every item counted by the last response is already loaded, so no request is
                // made.
                if (mAdapter.getCount() == mLastPagination.getCount()) {
                    return;
                }
                loadMore();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPositionClicked = position;
                JSONReservation reservation = mAdapter.getItem(position);
                Intent detailsIntent;
                // Upcoming reservations open the current-ride screen; past and cancelled ones open
                // RideActivity with their type.
                if (mReservationType == ReservationType.NEXT) {
                    detailsIntent = CurrentRideActivity.createIntent(getContext(), reservation);
                } else {
                    detailsIntent = RideActivity.createIntent(getActivity(), mReservationType, reservation);
                }
                // Stays -1 for any type the switch does not list.
                int requestCode = -1;
                switch (mReservationType) {
                    case NEXT:
                        requestCode = REQUEST_CODE_EDIT_RESERVATION;
                        break;
                    case CANCELLED:
                        requestCode = REQUEST_CODE_LEAVE_FEEDBACK_COMMENT;
                        break;
                    case PAST:
                        requestCode = REQUEST_CODE_RATE_RIDE;
                        break;
                }
                startActivityForResult(detailsIntent, requestCode);
            }
        });
    }

    private void loadMore() {
        mLoadingMore = true;
        // The first load or a refresh replaces the adapter; each callback captures the adapter
        // current when it is created, so answers to requests made for the old one are ignored.
        if (mAdapter == null || mReset) {
            DLog.v(TAG, "Create new adapter");
            mReset = false;
            mAdapter = new ReservationsAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        }
        // The offset is the number of rows already loaded: 0 after a reset, 20 once 20 rows are
        // shown.
        int start = mAdapter.getCount();
        if (mReservationType == ReservationType.PAST) {
            RalbetiaRestClientRequest.getCustomerPastReservations(new GetReservationsCallbacks(getActivity()),
                    start);
        } else if (mReservationType == ReservationType.CANCELLED) {
            RalbetiaRestClientRequest.getCustomerCancelledReservations(new GetReservationsCallbacks(getActivity()),
                    start);
        } else if (mReservationType == ReservationType.NEXT) {
            RalbetiaRestClientRequest.getCustomerNextReservations(new GetReservationsCallbacks(getActivity()),
                    start);
        }
    }

    public ReservationType getReservationType() {
        return mReservationType;
    }

    /**
     * The footer is a centred progress bar 16dp below the last row; it is added only when the list
     * has no footer, so repeated show calls add one.
     */
    public void showLoadingPagination(boolean show) {
        if (show) {
            if (mListView.getFooterViewsCount() == 0) {
                DLog.v(TAG, "show bottom loading");
                // A transparent overscroll footer.
                mListView.setOverscrollFooter(new ColorDrawable(0));

                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0, 0);
                progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ProgressBar progressBar = new ProgressBar(getActivity());
                progressBar.setLayoutParams(progressParams);

                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

                mListFooterView = new RelativeLayout(getActivity());
                mListFooterView.setLayoutParams(layoutParams);
                mListFooterView.addView(progressBar);
                // Added as not selectable and with no data object.
                mListView.addFooterView(mListFooterView, null, false);
            }
        } else {
            DLog.v(TAG, "hide bottom loading");
            mListView.removeFooterView(mListFooterView);
            mListFooterView = null;
        }
    }

    /**
     * True once any load has started, even before a response has arrived.
     */
    public boolean hasData() {
        return mAdapter != null;
    }

    /**
     * Can be called before the view exists; the request is then deferred through mRefreshRequested
     * to onActivityCreated.
     */
    public void fetchData() {
        if (mSwipeRefreshLayout == null) {
            mRefreshRequested = true;
        } else {
            // Posting runs the spinner and the request from the layout's message queue after the
            // current call returns.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                    mSwipeRefresh.onRefresh();
                }
            });
        }
    }

    private class MySwipeRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            DLog.v(TAG, "on PULL to refresh for " + mReservationType);
            // Forces loadMore to start over with a new adapter from offset 0.
            mReset = true;
            hideError();
            loadMore();
        }
    }

    /**
     * showError and showEmpty both also clear any loaded rows.
     */
    private void showError(String error) {
        mTextViewEmpty.setText(error);
        mTextViewEmpty.setVisibility(View.VISIBLE);
        if (mAdapter != null) mAdapter.clearAndNotify();
    }

    private void hideError() {
        // INVISIBLE keeps the text view's layout space, unlike the GONE set in showResult.
        mTextViewEmpty.setVisibility(View.INVISIBLE);
    }

    private void showEmpty(String msg) {
        mTextViewEmpty.setText(msg);
        mTextViewEmpty.setVisibility(View.VISIBLE);
        if (mAdapter != null) mAdapter.clearAndNotify();
    }

    private class GetReservationsCallbacks extends RalbetiaUserRestClientCallback {

        /**
         * Set when the callback is created, which in loadMore happens after any adapter
         * replacement, so it marks the list this request belongs to.
         */
        private final ReservationsAdapter mRequestAdapter = mAdapter;

        public GetReservationsCallbacks(Activity forActivity) {
            super(forActivity);
        }

        @Override
        public void onSuccess(JSONObject jsonObjectResponse) {
            // Responses that arrive after the fragment is detached, or after a newer refresh
            // replaced the adapter, change no state.
            if (!isAdded()) return;
            if (mRequestAdapter != mAdapter) return;
            mSwipeRefreshLayout.setRefreshing(false);
            mLastPagination = new JSONResponseGetCustomerReservations(jsonObjectResponse);
            // New rows are appended after those already shown.
            mAdapter.addAndNotify(mLastPagination.getReservations());
            showResult();
            mLoadingMore = false;
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode errorCode, String errorMsg) {
            if (!isAdded()) return;
            if (mRequestAdapter != mAdapter) return;
            mSwipeRefreshLayout.setRefreshing(false);
            showError(errorMsg);
            // Removes the loading footer so scrolling does not show the progress bar after a
            // failure.
            showLoadingPagination(false);
            mLoadingMore = false;
        }
    }

    private void showResult() {
        // Only the latest page decides emptiness: a later page with no reservations also shows the
        // empty text and clears the rows.
        if (mLastPagination.getReservations().isEmpty()) {
            // A message sent by the server takes precedence over the built-in text for the type.
            if (!TextUtils.isEmpty(mLastPagination.getMessage())) {
                showEmpty(mLastPagination.getMessage());
            } else {
                if (mReservationType == ReservationType.NEXT) {
                    showEmpty(getString(R.string.activity_myReservations_noUpcomingReservations));
                } else if (mReservationType == ReservationType.PAST) {
                    showEmpty(getString(R.string.activity_myReservations_noPassedReservations));
                } else if (mReservationType == ReservationType.CANCELLED) {
                    showEmpty(getString(R.string.activity_myReservations_noCanceledReservations));
                }
            }
        } else {
            mTextViewEmpty.setVisibility(View.GONE);
            // The footer stays while the loaded count differs from the response's count, e.g.
            // shown at 20 of 45 and removed at 45 of 45.
            showLoadingPagination(mAdapter.getCount() != mLastPagination.getCount());
        }
    }
}
