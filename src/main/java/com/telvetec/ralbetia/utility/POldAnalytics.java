/*
 * Sends screen views and UI events for the app's screens and buttons to Google Analytics. Each
 * public method picks a fixed screen name or event label and passes it to one of three private
 * senders, or builds its own hit. All hits go through one shared tracker, which `getTracker`
 * creates on first use and then caches in `mTrackers`. The tracker needs the application context
 * from `RalbetiaApp`, so the first hit must come after that context exists.
 */
package com.telvetec.ralbetia.utility;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telvetec.ralbetia.RalbetiaApp;

import java.util.HashMap;

public final class POldAnalytics {

    /**
     * The button-press and callback events share this category; the event's action says which kind
     * it is.
     */
    private static final String TRACKING_EVENT_CATEGORY_UI = "ui_action";
    private static final String TRACKING_EVENT_ACTION_BUTTON_PRESS = "button_press";
    private static final String TRACKING_EVENT_ACTION_CALLBACK = "callback ";

    /**
     * Created eagerly when the class loads, so `getInstance` never returns null.
     */
    private static POldAnalytics ourInstance = new POldAnalytics();

    public enum TrackerName {
        APP_TRACKER}

    /**
     * Cache of created trackers, keyed by tracker name; it is filled only by `getTracker`.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public static POldAnalytics getInstance() {
        return ourInstance;
    }


    /**
     * Creates a tracker the first time a given key is asked for and returns the cached one after
     * that. Because the method is synchronized, two threads that miss the key at the same moment
     * within this method cannot each create their own tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(RalbetiaApp.getAppContext());
            // Turning dry run off means hits are really sent to Analytics rather than only
            // processed locally.
            analytics.setDryRun(false);
            Tracker tracker = analytics.newTracker("UA-XXXXXXXX-X");
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }


    /**
     * Sets the screen name on the shared tracker and then sends an app-view hit. That hit reports
     * the screen name set just before it, so the two steps must stay in this order.
     */
    private void trackScreen(final String name) {
        Tracker t = getTracker(TrackerName.APP_TRACKER);
        t.setScreenName(name);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sends an event in category `ui_action` with action `button_press`, using `item` as the
     * label; `trackLogOut`, for example, sends label `log_out`.
     */
    private void trackUIActionButtonPress(final String item) {
        Tracker t = getTracker((TrackerName.APP_TRACKER));
        t.send(new HitBuilders.EventBuilder()
                .setCategory(TRACKING_EVENT_CATEGORY_UI)
                .setAction(TRACKING_EVENT_ACTION_BUTTON_PRESS)
                .setLabel(item)
                .build());
    }

    /**
     * Same category as button presses, but the action is the callback constant, so these events
     * can be told apart from clicks in reports.
     */
    private void trackUIActionCallback(String fonction) {
        Tracker t = getTracker((TrackerName.APP_TRACKER));
        t.send(new HitBuilders.EventBuilder().setCategory(TRACKING_EVENT_CATEGORY_UI)
                .setAction(TRACKING_EVENT_ACTION_CALLBACK)
                .setLabel(fonction)
                .build());
    }

    public void trackFirstConnection(){trackScreen("First Connection");}
    public void trackSignUp() {
        trackScreen("Signup");
    }

    public void trackConnexion() {
        trackScreen("Login");
    }

    public void trackLostPassword() {
        trackScreen("Forgot Password");
    }

    public void trackResetPassword() {
        trackScreen("Reset Password");
    }

    public void trackHome() {
        trackScreen("Home");
    }

    /**
     * Unlike the other screen methods, this one sends an event with category and action `screen`
     * and label `Ride Proposition`, not an app-view hit, so it appears among events rather than
     * screen views.
     */
    public void trackRideProposition() {
        Tracker t = getTracker(TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("screen").setAction("screen")
                .setLabel("Ride Proposition")
                .build());
    }

    public void trackRideValidation() {
        trackScreen("Ride Validation");
    }

    public void trackRideValidationDetails() {
        trackScreen("Ride ValidationDetails");
    }

    public void trackPayment() {
        trackScreen("Payment");
    }

    public void trackComingRide() {
        trackScreen("Coming Ride");
    }

    public void trackComingRideDetails() {
        trackScreen("Coming Ride Details");
    }

    public void trackPastRide() {
        trackScreen("Past Ride");
    }

    public void trackCancelledRide() {
        trackScreen("Canceled Ride");
    }

    public void trackMyReservations() {
        trackScreen("Rides");
    }

    public void trackAccount() {
        trackScreen("Profile");
    }

    public void trackProfileEdit() {
        trackScreen("Profile Edit");
    }

    public void trackPasswordEdit() {
        trackScreen("Password Edit");
    }

    public void trackMyCard() {
        trackScreen("Wallet");
    }

    public void trackFavorites() {
        trackScreen("Favorites");
    }

    public void trackAbout() {
        trackScreen("About");
    }

    public void trackRideFeedback() {
        trackScreen("appear_ride_feedback");
    }

    public void trackReferralScreen() {
        trackScreen("referal_screen");
    }

    public void trackWhyGivePhone() {
        trackUIActionButtonPress("why_give_phone");
    }

    public void trackForgotPassword() {
        trackUIActionButtonPress("send_mail_password");
    }

    public void trackSkipFavorites() {
        trackUIActionButtonPress("skip_favorites");
    }

    public void trackHomeToWork() {
        trackUIActionButtonPress("home_to_work");
    }
    public void trackWorkToHome() {
        trackUIActionButtonPress("work_to_home");
    }

    /**
     * Uses its own category, `ux_action`, with action `scroll`, which keeps scroll events apart
     * from the `ui_action` button events.
     */
    public void trackScrollRideProposition() {
        Tracker t;
        t = getTracker(TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ux_action").setAction("scroll")
                .setLabel("ride_proposition_scroll").build());
    }

    public void trackPromoCode() {
        trackUIActionButtonPress("put_promo_code");
    }

    public void trackRideValidationZoom() {
        trackUIActionButtonPress("ride_validation_zoom");
    }

    public void trackRideValidationUnzoom() {
        trackUIActionButtonPress("ride_validation_unzoom");
    }

    public void trackScanCBFromPayment() {
        trackUIActionButtonPress("scan_cb_payment");
    }

    public void trackSaveCB() {
        trackUIActionButtonPress("save_cb_later");
    }

    public void trackCallDriver() {
        trackUIActionButtonPress("call_driver");
    }

    public void trackComingRideZoom() {
        trackUIActionButtonPress("coming_ride_zoom");
    }

    public void trackComingRideUnzoom() {
        trackUIActionButtonPress("coming_ride_unzoom");
    }

    public void trackCancelReservation() {
        trackUIActionButtonPress("cancel_reservation");
    }

    public void trackLogOut() {
        trackUIActionButtonPress("log_out");
    }

    /**
     * The only caller of `trackUIActionCallback`, so `take_picture` is reported as a callback
     * rather than a button press.
     */
    public void trackSavePicture() {
        trackUIActionCallback("take_picture");
    }

    public void trackEditProfile() {
        trackUIActionButtonPress("edit_profile");
    }

    public void trackDeleteAccount() {
        trackUIActionButtonPress("delete_account");
    }

    public void trackEditPassword() {
        trackUIActionButtonPress("edit_password");
    }

    public void trackScanCBFromMyCards() {
        trackUIActionButtonPress("scan_cb_wallet");
    }

    public void trackSetFavorites() {
        trackUIActionButtonPress("set_favorites");
    }

    public void trackVoteForBusLineClickSend() {
        trackUIActionButtonPress("send_vote");
    }

    public void trackVoteForBusLineClickSkip() {
        trackUIActionButtonPress("skip_vote");
    }

    public void trackRideFeedbackClickSend() {
        trackUIActionButtonPress("send_ride_feedback");
    }

    public void trackRideFeedbackClickIgnore() {
        trackUIActionButtonPress("close_ride_feedback");
    }

    public void trackClickBrowseServiceZones() {
        trackUIActionButtonPress("vote_redirection");
    }

    public void trackShareReferral() {
        trackUIActionButtonPress("share_referal_code");
    }

    public void trackClickDelayWarning() {
        trackUIActionButtonPress("delay_alert");
    }

    public void trackCancelledRidePopup() {
        trackScreen("Canceled Ride Popup");
    }

    public void trackCancelledRideSkipBtn() {
        trackUIActionButtonPress("close_canceled_ride_popup");
    }

    public void trackScreenWallet() {
        trackScreen("My Wallet");
    }
    public void trackScreenPayRide() {
        trackScreen("Pay Ride");
    }
    public void trackScreenAddCreditCard() {
        trackScreen("Add CB");
    }
    public void trackScreenBuyCredits() {
        trackScreen("Add Credits");
    }

    public void trackWalletDeleteCreditCard() {
        trackUIActionButtonPress("delete_credit_card");
    }

    public void trackAddCreditsSwitchCard() {
        trackUIActionButtonPress("switch_cb_add_credits");
    }

    public void trackPayRideSwitchCardToPayRide() {
        trackUIActionButtonPress("switch_cb_payment");
    }

    public void trackPayRideSwitchPaymentMode() {
        trackUIActionButtonPress("switch_payment_mode");
    }

    public void trackPayRideApplyPromoCode() {
        trackUIActionButtonPress("apply_promo_code");
    }
    public void trackPayRideCreditCardAdded() {
        trackUIActionButtonPress("add_cb_payment");
    }

    /**
     * Delegates to `trackSaveCB`, so this sends the same `save_cb_later` label and cannot be told
     * apart from it in reports.
     */
    public void trackPayRideWithCardToSave() {
        trackSaveCB();
    }
    public void trackPayRideCreditsBought() {
        trackUIActionButtonPress("add_credits_payment");
    }
}
