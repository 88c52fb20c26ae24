/*
 * Keeps one ongoing notification updated with a booking's latest status by polling the server on a
 * timer. A start intent stores the reservation id and title in the service and posts an immediate
 * refresh to the ServiceHandler. Each refresh fetches the update, and the result comes back
 * through the EventBus as an EventBookingLastUpdate or an EventStopNotification. The update
 * handler redraws the notification and schedules the next poll, while a stop event shuts the
 * service down and onDestroy then unregisters from the bus and clears pending messages. Mute and
 * enabled call-driver intents are handled on their own and return before any poll is posted.
 */
package com.telvetec.ralbetia.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.telvetec.ralbetia.notification.PNotificationManager;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetBookingLastUpdate;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONBusProfile;
import io.ralbetia.managers.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;
import com.telvetec.ralbetia.service.event.EventBookingLastUpdate;
import com.telvetec.ralbetia.service.event.EventStopNotification;
import com.telvetec.ralbetia.utility.DLog;
import com.telvetec.ralbetia.utility.PAnalytics;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Booking last update service
 */
public class BookingLastUpdateService extends Service {


    /**
     * Keys for the extras that createIntent writes and onStartCommand reads back; private, so only
     * this class builds or parses them.
     */
    private static final String EXTRA_NOTIFICATION_TITLE = "extra-notification-title";
    private static final String EXTRA_NOTIFICATION_MESSAGE = "extra-notification-message";
    private static final String EXTRA_RESERVATION_ID = "extra-reservation-id";

    /**
     * Public so code outside this class can build intents with these actions; onStartCommand
     * checks them before it reads any reservation extras.
     */
    public static final String ACTION_MUTE_BOOKING_LAST_UPDATE_NOTIFICATION = "action-mute_booking-last-update_notification";
    public static final String ACTION_CALL_DRIVER = "action_call_driver";
    public static final String EXTRA_DRIVER_PHONE_NUMBER = "extra_driver_phone_number";

    private final static String TAG = BookingLastUpdateService.class.getSimpleName();

    /*
     * Test mode flag
     */
    static private boolean mTestMode = false;

    /**
     * Create service intent
     *
     * @param context       context
     * @param reservationId reservation id
     * @return intent
     */
    public static Intent createIntent(Context context, int reservationId, String notificationTitle, String notificationMessage) {
        // Explicit intent for this service; onStartCommand copies these three extras into the
        // service fields.
        Intent intent = new Intent(context, BookingLastUpdateService.class);
        intent.putExtra(EXTRA_RESERVATION_ID, reservationId);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, notificationTitle);
        intent.putExtra(EXTRA_NOTIFICATION_MESSAGE, notificationMessage);
        return intent;
    }

    /**
     * Start the service
     *
     * @param context       context
     * @param reservationId reservation id
     */
    public static void doStartService(final Context context, final int reservationId, final String notificationTitle, final String notificationMessage, final boolean testMode) {
        DLog.v(TAG, "doStartService for reservation id : " + reservationId);
        mTestMode = false;
        // startService creates the service on the first call, where onCreate registers it on the
        // bus, and delivers the intent to onStartCommand on every call, so a later start with
        // another reservation id replaces the current one.
        context.startService(BookingLastUpdateService.createIntent(context, reservationId, notificationTitle, notificationMessage));
    }

    /**
     * Stop the service
     *
     * @param context context
     */
    public static void doStopService(final Context context, final String reason) {
        DLog.v(TAG, "doStopService() because " + reason);
        // stopService ends the service however many starts it received; onDestroy then unregisters
        // from the bus and drops any queued refresh.
        context.stopService(new Intent(context, BookingLastUpdateService.class));
    }

    /*
     * Service handler
     */
    private ServiceHandler mHandler = new ServiceHandler(this);


    /*
     * The current reservation id
     */
    private int mReservationId;

    /**
     * Notification title in process or success of booking last update
     */
    private String mTitle;

    /**
     * Notification message in process or success of booking last update
     */
    private String mMessage;


    /**
     * No binding is offered; the service runs only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DLog.v(TAG, "onCreate " + this);
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        DLog.v(TAG, "onDestroy");
        // After unregistering, events posted by a request still in flight no longer reach this
        // instance, and destroy() removes any refresh still queued.
        EventBus.getDefault().unregister(this);
        mHandler.destroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Read on every start, so the call-driver action follows the current server parameters; a
        // missing call-driver entry counts as disabled.
        final boolean isCallDriverEnabled = ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallDriver() != null
                && ParametersManager.INSTANCE.getServerParameters().getAppFeatures().getCallDriver().isEnable();

        if (intent != null) {
            if (ACTION_MUTE_BOOKING_LAST_UPDATE_NOTIFICATION.equals(intent.getAction())) {
                DLog.v(TAG, "->>> MUTE");
                PAnalytics.DynamicPush.logEvent(PAnalytics.DynamicPush.PropertyClick.MUTE, null);
                // Mute stops the service and closes the notification, then returns before any
                // refresh is posted.
                doStopService(this, "User mute the notification");
                PNotificationManager.getInstance().close(this, PNotificationManager.BOOKING_LAST_UPDATE_NOTIFICATION_ID);
                return START_NOT_STICKY;
            } else if (isCallDriverEnabled && ACTION_CALL_DRIVER.equals(intent.getAction())) {
                // Reached only while the feature is enabled; otherwise a call-driver intent falls
                // through to the last branch and is read as a start intent.
                DLog.v(TAG, "->>> CALL DRIVER");

                PAnalytics.DynamicPush.logEvent(PAnalytics.DynamicPush.PropertyClick.CALL_DRIVER, null);

                final String phoneNumber = intent.getStringExtra(EXTRA_DRIVER_PHONE_NUMBER);

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                final Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                // A service has no activity task to join, so starting an activity from it requires
                // FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return START_NOT_STICKY;
            } else {
                DLog.v(TAG, "onStartCommand with intent extras: " + Utils.logBundle(intent.getExtras()));
                // A missing reservation id reads as 0, and a missing title or message reads as
                // null; these values stay until the next start intent.
                mReservationId = intent.getIntExtra(EXTRA_RESERVATION_ID, 0);
                mTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
                mMessage = intent.getStringExtra(EXTRA_NOTIFICATION_MESSAGE);
            }
        } else {
            // The fields keep their previous values, and a refresh is still posted below.
            DLog.v(TAG, "onStartCommand with null intent");
        }
        // A pending refresh is replaced, so repeated starts keep a single polling loop.
        mHandler.postRefresh(0);
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed unless a new start arrives.
        return START_NOT_STICKY;
    }

    /**
     * Receives every result that refreshReservation posts, on the posting thread by EventBus
     * default; each branch schedules exactly one further refresh, so polling runs until a stop
     * event or stopService.
     */
    @Subscribe
    public void onEventLastUpdate(final EventBookingLastUpdate event) {
        final JSONResponseGetBookingLastUpdate lastUpdate = event.getLastUpdate();
        // A null update stands for a request failure that does not end the ride, retried after a
        // fixed 15000 ms, that is 15 seconds.
        if (lastUpdate != null) {
            if (lastUpdate.getBusProfile() != null) {
                // Only a response with a bus profile redraws the notification; the title comes
                // from the start intent and the text from the server's user message.
                refreshNotification(lastUpdate);
                // Polled again until a failure code says the ride is over.
                mHandler.postRefresh(lastUpdate.getRefreshFrequency());
            } else {
                // With a reservation but no bus profile there is nothing to show yet, so poll
                // again after the server-given delay (refresh_frequency in seconds).
                mHandler.postRefresh(lastUpdate.getRefreshFrequency());
            }
        } else {
            // an error occurred on RestClient (ex: security exception, connectivity...)
            mHandler.postRefresh(15000L);
        }
    }

    @Subscribe()
    public void onEventStopNotification(final EventStopNotification event) {
        // Only the service is stopped; unlike the mute branch, this handler does not close the
        // notification.
        doStopService(getApplicationContext(), "request failed or authentication failed");
    }


    /**
     * Refresh notification with appropriate objects
     */
    private void refreshNotification(final JSONResponseGetBookingLastUpdate response) {

        DLog.v(TAG, "Refresh notification with message : " + response.getUserMessage());

        final JSONBusProfile busProfile = response.getBusProfile();

        // Uses the same id that the mute branch closes, so each refresh targets that one
        // notification.
        final Notification notification = PNotificationManager.getInstance().createNotificationBookingLastUpdate(
                this,
                mTitle,
                response.getUserMessage(),
                mReservationId,
                busProfile
        );
        PNotificationManager.getInstance().show(this, PNotificationManager.BOOKING_LAST_UPDATE_NOTIFICATION_ID, notification);
    }


    /**
     * Retrieve last update from the API
     */
    private void refreshReservation() {

        // mTestMode is static, so every instance shares it; in test mode no request is made and a
        // fixed response is parsed instead.
        if (mTestMode) {
            // The canned response has a bus profile and refresh_frequency 300, so it takes the
            // redraw branch of onEventLastUpdate, which posts 300 to postRefresh.
            final JSONResponseGetBookingLastUpdate response = new JSONResponseGetBookingLastUpdate(JSONUtils.newJSONObject("{\n" +
                    "   \"user_message\":\"Coucou user_message\",\n" +
                    "   \"pickup_time\":\"2017-01-09T07:43:59+01:00\",\n" +
                    "   \"pickup_waiting_time\":37187,\n" +
                    "   \"user_message\":null,\n" +
                    "   \"trip_map\":[\n" +
                    "\n" +
                    "   ],\n" +
                    "   \"pickup_node\":{\n" +
                    "      \"id\":328,\n" +
                    "      \"name\":\"Convention - Abbé Groult\",\n" +
                    "      \"address\":\"2 Place Charles Vallin, 75015 Paris, France\",\n" +
                    "      \"latitude\":48.8355159,\n" +
                    "      \"longitude\":2.302376\n" +
                    "   },\n" +
                    "   \"dropoff_remaining_time\":null,\n" +
                    "   \"dropoff_time\":\"2017-01-09T08:10:27+01:00\",\n" +
                    "   \"initial_pickup_time\":\"2017-01-09T07:43:59+01:00\",\n" +
                    "   \"driver_location\":null,\n" +
                    "   \"bus_profile\":{\n" +
                    "      \"plate\":\"TF-5435-2\",\n" +
                    "      \"color\":\"color\",\n" +
                    "      \"model\":\"model\",\n" +
                    "      \"brand\":\"brand\",\n" +
                    "      \"driver\":{\n" +
                    "         \"phone_number\":\"+33223456789\",\n" +
                    "         \"first_name\":\"2\"\n" +
                    "      }\n" +
                    "   },\n" +
                    "   \"passenger_status\":\"INITIAL\",\n" +
                    "   \"refresh_frequency\":300\n" +
                    "}"));
            // In test mode the response is delivered synchronously through the bus.
            EventBus.getDefault().post(new EventBookingLastUpdate(response));
        } else {

            // Asynchronous request; the callbacks only post events, so the redraw and the
            // rescheduling both happen in the subscribers.
            RalbetiaRestClientRequest.getBookingLastUpdate(mReservationId, new RalbetiaRestClientCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, JSONPopup jsonPopup) {
                    DLog.v(TAG, "onSuccess");
                    final JSONResponseGetBookingLastUpdate response = new JSONResponseGetBookingLastUpdate(jsonObject);
                    EventBus.getDefault().post(new EventBookingLastUpdate(response));
                }

                @Override
                public void onFailed(RalbetiaRestErrorCode code, String s, JSONError jsonError) {
                    DLog.v(TAG, "onFailed with code: " + code + ", error: " + s);
                    // The listed codes post a stop event that ends the service; any other code
                    // posts a null update, which onEventLastUpdate retries after 15000 ms.
                    switch (code) {
                        case BOOKING_NOT_FOUND:
                        case TELVETEC_SERVER_INTERNAL_ERROR:
                        case CURRENT_RIDE_NOTIFICATION_CUSTOMER_ON_BOARD:
                        case CURRENT_RIDE_CUSTOMER_DROPPED_OFF:
                        case CURRENT_RIDE_RESERVATION_CANCELLED_BY_USER:
                        case CURRENT_RIDE_RESERVATION_CANCELLED_BY_DRIVER:
                        case CURRENT_RIDE_RESERVATION_CANCELLED_BY_SYSTEM:
                        case CURRENT_RIDE_UPDATED:
                        case CURRENT_RIDE_RESERVATION_CANCELLED_BY_ADMIN:
                            EventBus.getDefault().post(new EventStopNotification());
                            break;
                        default:
                            EventBus.getDefault().post(new EventBookingLastUpdate(null));
                    }
                }

                @Override
                public void onAuthenticationFailed(JSONError jsonError) {
                    DLog.v(TAG, "onAuthenticationFailed with error: " + jsonError);
                    // An authentication failure stops the service instead of retrying.
                    EventBus.getDefault().post(new EventStopNotification());
                }
            });
        }
    }


    /**
     * Service handler
     */
    static class ServiceHandler extends Handler {

        private final static int WHAT_REFRESH = 1;

        /**
         * The weak reference keeps a queued delayed message from holding a destroyed service in
         * memory; once the reference is cleared, dispatchMessage drops the message.
         */
        private final WeakReference<BookingLastUpdateService> mServiceWeakReference;

        /**
         * Built during field initialisation of the service on the main thread, so the implicit
         * no-arg Handler constructor binds to the main looper and refreshes run there.
         */
        public ServiceHandler(BookingLastUpdateService service) {
            mServiceWeakReference = new WeakReference<BookingLastUpdateService>(service);
        }

        /**
         * Delay in milliseconds; 0 runs on the next loop pass. A pending refresh is replaced.
         */
        public void postRefresh(final long millis) {
            // Removing first keeps at most one refresh queued; for example, a start that arrives
            // during a pending 15000 ms retry cancels that retry and refreshes at once.
            removeMessages(WHAT_REFRESH);
            sendEmptyMessageDelayed(WHAT_REFRESH, millis);
        }

        public void destroy() {
            // A null token matches every message and callback, so everything queued on this
            // handler is removed.
            removeCallbacksAndMessages(null);
        }

        @Override
        public void dispatchMessage(Message msg) {

            final BookingLastUpdateService bookingLastUpdateService = mServiceWeakReference.get();
            if (bookingLastUpdateService == null) {
                return;
            }

            switch (msg.what) {
                case WHAT_REFRESH:
                    bookingLastUpdateService.refreshReservation();
                    break;
                default:
                    break;
            }
        }
    }
}
