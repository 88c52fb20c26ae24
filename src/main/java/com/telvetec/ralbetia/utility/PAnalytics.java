/*
 * Sends product-analytics events to Amplitude, with one nested class for each tracked screen, UI
 * object or API call, plus a class for revenue. Each nested class pairs a fixed event type and a
 * group label with enums whose constants carry the lowercase strings sent as property values. Its
 * static logEvent turns the non-null arguments into a JSONObject of properties and passes that,
 * along with the object from group, to Amplitude's default instance. No state carries over between
 * calls, because each call builds fresh JSON objects, so calls may come in any order. A
 * JSONException is printed and swallowed rather than passed to the caller, so a JSON failure never
 * stops an event from being sent.
 */
package com.telvetec.ralbetia.utility;

import com.amplitude.api.Amplitude;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so callers use it as a namespace, e.g.
 * PAnalytics.MenuScreen.logEvent(PAnalytics.MenuScreen.PropertyClick.WALLET).
 */
public class PAnalytics {

    //////////////////////////////  UTILITIES  //////////////////////////////

    private static JSONObject group(String name) {
        // Builds the groups object that every logEvent passes as the third argument to Amplitude's
        // logEvent: one key, "name", holding the label. For example, group("Screen") returns
        // {"name":"Screen"}.
        JSONObject group = new JSONObject();
        // putOpt adds nothing when the value is null, so a null label gives an empty object
        // instead of an error. The catch is there because putOpt declares the checked
        // JSONException.
        try { group.putOpt("name", name);
        } catch (JSONException exception) { exception.printStackTrace(); }
        // A new object is returned on every call, so no two events share or change the same groups
        // instance.
        return group;
    }

    //////////////////////////////  SCREEN  //////////////////////////////

    public static class SplashScreen {
        /**
         * GROUP becomes the label inside the groups object and TYPE becomes the Amplitude event
         * type. Both are constants, so every event from this class carries the same pair.
         */
        private static final String GROUP = "Screen";
        private static final String TYPE = "Splash Screen";

        /**
         * Each constant stores the exact text sent as the "go to" value. The recorded data shows
         * that string, not the constant name, so renaming a constant leaves the data unchanged but
         * editing its string changes what is recorded.
         */
        public enum PropertyGoTo {
            HOME("home"),
            LOGIN("login"),
            PHONE_NUMBER_VERIFICATION("phone number verification");

            /**
             * value is private but logEvent can still read it, because Java gives code anywhere
             * inside the same top-level class access to the private members of its nested types.
             * Code outside PAnalytics cannot read the string.
             */
            private final String value;
            PropertyGoTo(String value) { this.value = value; }
        }

        /**
         * A null goTo still sends the event, with an empty properties object. For example,
         * logEvent(PropertyGoTo.LOGIN) sends event type "Splash Screen" with properties {"go
         * to":"login"} and groups {"name":"Screen"}.
         */
        public static void logEvent(PropertyGoTo goTo) {

            JSONObject properties = new JSONObject();
            if (goTo != null) {
                // The try sits inside the null check because it guards only this single put. On
                // failure it prints the stack trace and the event still goes out, without the key.
                try { properties.put("go to", goTo.value); }
                catch (JSONException exception) { exception.printStackTrace(); }
            }

            // Amplitude.getInstance() returns the SDK's default instance, so this event goes
            // wherever that instance was set up to send.
            Amplitude.getInstance().logEvent(SplashScreen.TYPE, properties, PAnalytics.group(SplashScreen.GROUP));
        }
    }

    /**
     * Logs clicks on the ride search form's controls and its single "appeared" event under the
     * "Screen" group. The event type is always "Search Ride Screen", whichever argument is given.
     */
    public static class SearchRideScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Search Ride Screen";

        /**
         * The date, passenger and time choices each have a plain, a confirm and a cancel string. A
         * caller can therefore log a sequence such as DATE followed by DATE_CONFIRM as two
         * separate events, each with its own click value.
         */
        public enum PropertyClick {
            DATE("date"),
            DATE_CONFIRM("date confirm"),
            DATE_CANCEL("date cancel"),
            LEAVING("leaving"),
            ARRIVING("arriving"),
            PASSENGER("passenger"),
            PASSENGER_CONFIRM("passenger confirm"),
            PASSENGER_CANCEL("passenger cancel"),
            DEPARTURE_ADDRESS("departure address"),
            ARRIVAL_ADDRESS("arrival address"),
            SWITCH("switch"),
            TIME("time"),
            TIME_CONFIRM("time confirm"),
            TIME_CANCEL("time cancel"),
            HOME_TO_WORK("home to work"),
            WORK_TO_HOME("work to home"),
            VALIDATE("validate");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * Holds non-click occurrences and goes under the "event" key. A caller can pass it alone,
         * with click null, to record the screen appearing without any tap.
         */
        public enum PropertyEvent {
            APPEARED("appeared");

            private final String value;
            PropertyEvent(String value) { this.value = value; }
        }

        /**
         * Either argument may be null, and its key is then left out. For example, (VALIDATE, null)
         * sends {"click":"validate"}, (null, APPEARED) sends {"event":"appeared"}, and (null,
         * null) still sends the event with an empty properties object.
         */
        public static void logEvent(PropertyClick click, PropertyEvent event) {

            JSONObject properties = new JSONObject();
            // Both puts share one try. If the first put threw, the second would be skipped and the
            // event sent with only the keys added before the failure. Each later logEvent with
            // several keys in one try behaves the same way.
            try {
                if (click != null) { properties.put("click", click.value); }
                if (event != null) { properties.put("event", event.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(SearchRideScreen.TYPE, properties, PAnalytics.group(SearchRideScreen.GROUP));
        }
    }

    /**
     * Logs the calendar step: which control was tapped and, optionally, how many dates are
     * involved, under event type "Calendar Screen".
     */
    public static class CalendarScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Calendar Screen";

        /**
         * The enum includes a "next service" choice alongside date and direction choices, so one
         * property key covers both navigation and selection taps on this screen.
         */
        public enum PropertyClick {
            BACK("back"),
            VALIDATE("validate"),
            DATE("date"),
            LEAVING("leaving"),
            ARRIVING("arriving"),
            NEXT_SERVICE("next service");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * dateCount is a boxed Integer so that null can mean "not given". An int parameter could
         * not leave the "date count" key out.
         */
        public static void logEvent(PropertyClick click, Integer dateCount) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                // put stores the Integer as a JSON number, so 3 is recorded as the number 3, not
                // the text "3". No range check is made, so 0 or a negative count is sent
                // unchanged.
                if (dateCount != null) { properties.put("date count", dateCount); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(CalendarScreen.TYPE, properties, PAnalytics.group(CalendarScreen.GROUP));
        }
    }

    /**
     * Logs interaction with the list of proposals, combining a click with up to six counts and
     * indexes in one event of type "Propositions Screen".
     */
    public static class PropositionsScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Propositions Screen";

        /**
         * Open and close of the date list are separate strings, so a caller logs each direction as
         * its own event.
         */
        public enum PropertyClick {
            DATE_PROPOSITIONS_OPEN("date propositions open"),
            DATE_PROPOSITIONS_CLOSE("date propositions close"),
            PROPOSITION("proposition"),
            VALIDATE("validate"),
            BACK("back");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * All seven arguments are optional, and their keys are added in parameter order. For
         * example, (5, PROPOSITION, 2, 4, 1, 3, null) sends six keys and leaves out "selected date
         * count".
         */
        public static void logEvent(Integer availableDateCount, PropertyClick click, Integer dateIndex, Integer propositionCount, Integer propositionIndex, Integer requestedDateCount, Integer selectedDateCount) {

            JSONObject properties = new JSONObject();
            try {
                // Counts and indexes go out as JSON numbers exactly as passed. Nothing checks that
                // an index is below its count, so a value of 7 against a count of 4 is recorded as
                // given.
                if (availableDateCount != null) { properties.put("available date count", availableDateCount); }
                if (click != null) { properties.put("click", click.value); }
                if (dateIndex != null) { properties.put("date index", dateIndex); }
                if (propositionCount != null) { properties.put("proposition count", propositionCount); }
                if (propositionIndex != null) { properties.put("proposition index", propositionIndex); }
                if (requestedDateCount != null) { properties.put("requested date count", requestedDateCount); }
                if (selectedDateCount != null) { properties.put("selected date count", selectedDateCount); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(PropositionsScreen.TYPE, properties, PAnalytics.group(PropositionsScreen.GROUP));
        }
    }

    /**
     * Logs the login/sign-up screen: taps, its appearance, and the mode it was in, under event
     * type "Login Screen".
     */
    public static class LoginScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Login Screen";

        /**
         * SWITCH, TERMS and PASSWORD_FORGOTTEN share the "click" key with VALIDATE, so a report on
         * this key sees all four taps side by side.
         */
        public enum PropertyClick {
            VALIDATE("validate"),
            SWITCH("switch"),
            TERMS("terms"),
            PASSWORD_FORGOTTEN("password forgotten");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public enum PropertyEvent {
            APPEARED("appeared");

            private final String value;
            PropertyEvent(String value) { this.value = value; }
        }

        /**
         * Sent under the "type" key. It lets one screen's events be separated into "signup" and
         * "login" without a second event type.
         */
        public enum PropertyType {
            SIGNUP("signup"),
            LOGIN("login");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * The three arguments are independent and any may be null. For example, (VALIDATE, null,
         * LOGIN) sends {"click":"validate","type":"login"}.
         */
        public static void logEvent(PropertyClick click, PropertyEvent event, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (event != null) { properties.put("event", event.value); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(LoginScreen.TYPE, properties, PAnalytics.group(LoginScreen.GROUP));
        }
    }

    /**
     * Logs the phone number check step under event type "Phone Validation Screen", with the tap
     * and whether the flow is a sign-up or an update.
     */
    public static class PhoneValidationScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Phone Validation Screen";

        /**
         * FLAG, GET_CODE, SEND_CODE and BACK are the only click strings this class can send; any
         * other tap needs a new constant here.
         */
        public enum PropertyClick {
            FLAG("flag"),
            GET_CODE("get code"),
            SEND_CODE("send code"),
            BACK("back");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * Goes under "type". It tells the two flows that share this screen apart in the recorded
         * data.
         */
        public enum PropertyType {
            SIGNUP("signup"),
            UPDATE("update");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (SEND_CODE, UPDATE) sends {"click":"send code","type":"update"}, and (null,
         * SIGNUP) sends only {"type":"signup"}.
         */
        public static void logEvent(PropertyClick click, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(PhoneValidationScreen.TYPE, properties, PAnalytics.group(PhoneValidationScreen.GROUP));
        }
    }

    /**
     * Logs taps on the ride detail view, such as tab switches, map zoom buttons and validation,
     * under event type "Ride Details Screen".
     */
    public static class RideDetailsScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Ride Details Screen";

        /**
         * The three zoom strings name where the map zoomed to, while the tab strings name the tab
         * chosen; all share the single "click" key.
         */
        public enum PropertyClick {
            TAB_MAP("tab map"),
            TAB_DETAILS("tab details"),
            ZOOM_DEPARTURE("zoom departure"),
            ZOOM_ARRIVAL("zoom arrival"),
            ZOOM_OUT("zoom out"),
            VALIDATE("validate");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * Takes a single optional argument. A null click still sends the event, with no
         * properties.
         */
        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(RideDetailsScreen.TYPE, properties, PAnalytics.group(RideDetailsScreen.GROUP));
        }
    }

    /**
     * TYPE differs from RideDetailsScreen.TYPE, so events from the two classes arrive under
     * separate event types, though both use the "Screen" group.
     */
    public static class RideDetailsScreen2 {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Ride Details Screen ";
        // TODO warning space at the end of TYPE

        public enum PropertyVersion {
            /**
             * The version is sent as the string "2", not the number 2, because it goes through the
             * enum's text like every other enum property.
             */
            INT_2("2");

            private final String value;
            PropertyVersion(String value) { this.value = value; }
        }

        /**
         * Describes the kind of user action on this view, sent under "type", rather than which
         * control was tapped.
         */
        public enum PropertyType {
            SCROLL("scroll"),
            CLICK("click"),
            BOTTOM_REACHED_CLICK("bottom reached click");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (SCROLL, INT_2) sends {"type":"scroll","version":"2"}. With version null,
         * the "version" key is left out entirely.
         */
        public static void logEvent(PropertyType type, PropertyVersion version) {

            JSONObject properties = new JSONObject();
            try {
                if (type != null) { properties.put("type", type.value); }
                if (version != null) { properties.put("version", version.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(RideDetailsScreen2.TYPE, properties, PAnalytics.group(RideDetailsScreen2.GROUP));
        }
    }

    /**
     * Logs choices on the payment step under event type "Payment Screen", covering payment method,
     * saved cards, promo codes and info taps.
     */
    public static class PaymentScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Payment Screen";

        public enum PropertyClick {
            CHOOSE_CREDIT_CARD("choose credit card"),
            CHOOSE_CREDIT("choose credit"),
            /**
             * A deprecated constant still maps to its string and is logged like any other if
             * passed. The annotation only makes the compiler warn where it is used.
             */
            @Deprecated GO_TO_WALLET("go to wallet"),
            GO_TO_ADD_CREDIT_CARD("go to add credit card"),
            GO_TO_CREDIT("go to credit"),
            CHANGE_CREDIT_CARD("change credit card"),
            SAVE_CREDIT_CARD("save credit card"),
            DO_NOT_SAVE_CREDIT_CARD("do not save credit card"),
            PROMO_CODE("promo code"),
            APPLY_PROMO_CODE("apply promo code"),
            VALIDATE ("validate"),
            EDIT_DEFAULT_CREDIT_CARD_NAME("edit default credit card name"),
            PROJECT_ID_INFO("project id info"),
            TRAVEL_NUMBER_INFO("travel number info");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * Its one constant goes under "event", separate from taps, so it can be sent with click
         * null.
         */
        public enum PropertyEvent {
            PURSE_BOUNCE("purse bounce");

            private final String value;
            PropertyEvent(String value) { this.value = value; }
        }

        /**
         * For example, (APPLY_PROMO_CODE, null) sends {"click":"apply promo code"}. Both keys may
         * appear in one event if both arguments are given.
         */
        public static void logEvent(PropertyClick click, PropertyEvent event) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (event != null) { properties.put("event", event.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(PaymentScreen.TYPE, properties, PAnalytics.group(PaymentScreen.GROUP));
        }
    }

    /**
     * Logs actions on the upcoming ride view, including map controls, driver contact, cancellation
     * and info taps, under event type "Coming Ride Screen".
     */
    public static class ComingRideScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Coming Ride Screen";

        /**
         * CANCEL_RIDE and CANCEL_RIDE_CONFIRM are separate strings, so the tap and its
         * confirmation are recorded as two events rather than one.
         */
        public enum PropertyClick {
            TAB_MAP("tab map"),
            TAB_DETAILS("tab details"),
            DELAY_ALERT("delay alert"),
            USER_LOCATION("user location"),
            ZOOM_DEPARTURE("zoom departure"),
            ZOOM_ARRIVAL("zoom arrival"),
            ZOOM_OUT("zoom out"),
            BUS("bus"),
            DRIVER_FACE("driver face"),
            CALL_DRIVER("call driver"),
            MORE_OPTIONS("more options"),
            CANCEL_RIDE("cancel ride"),
            CANCEL_RIDE_CONFIRM("cancel ride confirm"),
            REFERENCE_TIME_INFO("reference time info");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * Sent under "event" when something is displayed rather than tapped.
         */
        public enum PropertyEvent {
            BUS_SHOWN("bus shown");

            private final String value;
            PropertyEvent(String value) { this.value = value; }
        }

        /**
         * For example, (null, BUS_SHOWN) sends {"event":"bus shown"} with groups
         * {"name":"Screen"}.
         */
        public static void logEvent(PropertyClick click, PropertyEvent event) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (event != null) { properties.put("event", event.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(ComingRideScreen.TYPE, properties, PAnalytics.group(ComingRideScreen.GROUP));
        }
    }

    /**
     * Logs the single feedback tap on a finished ride under event type "Past Ride Screen".
     */
    public static class PastRideScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Past Ride Screen";

        public enum PropertyClick {
            SEND_FEEDBACK("send feedback");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * A null click still sends a "Past Ride Screen" event with empty properties.
         */
        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(PastRideScreen.TYPE, properties, PAnalytics.group(PastRideScreen.GROUP));
        }
    }

    /**
     * Sends the same click string as PastRideScreen. Only the event type "Canceled Ride Screen"
     * tells the two apart.
     */
    public static class CanceledRideScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Canceled Ride Screen";

        public enum PropertyClick {
            SEND_FEEDBACK("send feedback");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * For example, logEvent(PropertyClick.SEND_FEEDBACK) sends {"click":"send feedback"} under
         * "Canceled Ride Screen".
         */
        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(CanceledRideScreen.TYPE, properties, PAnalytics.group(CanceledRideScreen.GROUP));
        }
    }

    /**
     * Logs taps on the about page's links and info entries under event type "About Screen".
     */
    public static class AboutScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "About Screen";

        public enum PropertyClick {
            MORE_INFO("more info"),
            CONTACT("contact"),
            FACEBOOK("facebook"),
            TWITTER("twitter"),
            TERMS("terms");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * Records only which entry was tapped. No destination or outcome is sent.
         */
        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(AboutScreen.TYPE, properties, PAnalytics.group(AboutScreen.GROUP));
        }
    }

    /**
     * Logs taps on the map-based address picker under event type "Choose On Map Screen". Gestures
     * on the map itself go through MapUserAction instead.
     */
    public static class ChooseOnMapScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Choose On Map Screen";

        public enum PropertyClick {
            VALIDATE("validate"),
            USER_LOCATION("user location"),
            ADDRESS_BAR("address bar");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * For example, logEvent(PropertyClick.ADDRESS_BAR) sends {"click":"address bar"}.
         */
        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(ChooseOnMapScreen.TYPE, properties, PAnalytics.group(ChooseOnMapScreen.GROUP));
        }
    }

    /**
     * Logs which menu entry was tapped, under event type "Menu Screen".
     */
    public static class MenuScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Menu Screen";

        /**
         * The strings are short labels for each menu destination. Adding a menu entry means adding
         * a constant here so its tap can be sent.
         */
        public enum PropertyClick {
            ACCOUNT("account"),
            BOOK("book"),
            RESERVATIONS("reservations"),
            FAVORITES("favorites"),
            WALLET("wallet"),
            REFER("refer"),
            ZONE("zone"),
            ABOUT("about");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(MenuScreen.TYPE, properties, PAnalytics.group(MenuScreen.GROUP));
        }
    }

    /**
     * Logs card and credit actions on the wallet page under event type "Wallet Screen".
     */
    public static class WalletScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Wallet Screen";

        public enum PropertyClick {
            DELETE_CREDIT_CARD("delete credit card"),
            ADD_CREDIT_CARD("add credit card"),
            ADD_SECOND_CREDIT_CARD("add second credit card"),
            /**
             * Still sends "add credit card validate" if passed. Deprecation only adds a
             * compile-time warning.
             */
            @Deprecated ADD_CREDIT_CARD_VALIDATE("add credit card validate"),
            DEFAULT_CREDIT_CARD("default credit card"),
            PURCHASE_CREDIT("purchase credit");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(WalletScreen.TYPE, properties, PAnalytics.group(WalletScreen.GROUP));
        }
    }

    /**
     * Logs toggles of notification categories, together with the state after the toggle, under
     * event type "Notification Settings Screen".
     */
    public static class NotificationSettingsScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Notification Settings Screen";

        public enum PropertyClick {
            SERVICE("service"),
            GENERAL("general"),
            PROMOTION("promotion"),
            /**
             * A trailing comma before the semicolon is legal in a Java enum constant list, so a
             * constant can be appended here without editing the line above.
             */
            ;

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * isOn is a boxed Boolean so that the key can be left out. For example, (PROMOTION, false)
         * sends {"click":"promotion","is on":false}.
         */
        public static void logEvent(PropertyClick click, Boolean isOn) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                // The value goes out as a JSON boolean. A null leaves the key out, which is
                // different from sending false.
                if (isOn != null) { properties.put("is on", isOn); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(NotificationSettingsScreen.TYPE, properties, PAnalytics.group(NotificationSettingsScreen.GROUP));
        }
    }

    /**
     * Logs steps of the favorites introduction flow under event type "Favorites Welcome Screen".
     */
    public static class FavoritesWelcomeScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Favorites Welcome Screen";

        /**
         * SKIP, NEXT and VALIDATE let a report count how far users go through the flow, and
         * ADDRESS_BAR records taps on the address field.
         */
        public enum PropertyClick {
            SKIP("skip"),
            ADDRESS_BAR("address bar"),
            NEXT("next"),
            VALIDATE("validate");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * For example, logEvent(PropertyClick.SKIP) sends {"click":"skip"} with groups
         * {"name":"Screen"}.
         */
        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(FavoritesWelcomeScreen.TYPE, properties, PAnalytics.group(FavoritesWelcomeScreen.GROUP));
        }
    }

    /**
     * Logs the single validation tap on the password change form under event type "Change Password
     * Screen".
     */
    public static class ChangePasswordScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Change Password Screen";

        public enum PropertyClick {
            VALIDATE("validate");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(ChangePasswordScreen.TYPE, properties, PAnalytics.group(ChangePasswordScreen.GROUP));
        }
    }

    /**
     * Logs taps on the favorites editor under event type "Edit Favorites Screen". HOME_ADDRESS and
     * OFFICE_ADDRESS record which address field was opened.
     */
    public static class EditFavoritesScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Edit Favorites Screen";

        public enum PropertyClick {
            VALIDATE("validate"),
            HOME_ADDRESS("home address"),
            OFFICE_ADDRESS("office address");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * A null click still sends the event, with empty properties.
         */
        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(EditFavoritesScreen.TYPE, properties, PAnalytics.group(EditFavoritesScreen.GROUP));
        }
    }

    /**
     * Logs the validation tap on the password recovery form under event type "Password Forgotten
     * Screen".
     */
    public static class PasswordForgottenScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Password Forgotten Screen";

        public enum PropertyClick {
            VALIDATE("validate");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(PasswordForgottenScreen.TYPE, properties, PAnalytics.group(PasswordForgottenScreen.GROUP));
        }
    }

    /**
     * Marked deprecated, so the compiler warns wherever it is used. Its logEvent still sends
     * "SignIn Screen" events as normal.
     */
    @Deprecated
    public static class SigninScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "SignIn Screen";

        public enum PropertyClick {
            VALIDATE ("validate"),
            FORGOTTEN_PASSWORD("forgotten password");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * For example, logEvent(PropertyClick.FORGOTTEN_PASSWORD) sends {"click":"forgotten
         * password"}.
         */
        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(SigninScreen.TYPE, properties, PAnalytics.group(SigninScreen.GROUP));
        }
    }

    /**
     * Logs taps on the registration form under event type "SignUp Screen", with an optional on/off
     * state.
     */
    public static class SignupScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "SignUp Screen";

        public enum PropertyClick {
            VALIDATE ("validate"),
            PASSWORD_HIDE ("password hide"),
            PHONE_INFO("phone info"),
            FLAG("flag"),
            FIRST_NAME_INFO("first name info");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * Holds an on/off state sent under "type" as the strings "on" and "off", not as a JSON
         * boolean.
         */
        public enum PropertyType {
            ON ("on"),
            OFF("off");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (PASSWORD_HIDE, ON) sends {"click":"password hide","type":"on"}, and a
         * click without a state is sent with type null.
         */
        public static void logEvent(PropertyClick click, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(SignupScreen.TYPE, properties, PAnalytics.group(SignupScreen.GROUP));
        }
    }

    /**
     * Logs account page taps and the picture-added event under event type "Profile Screen".
     */
    public static class ProfileScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Profile Screen";

        public enum PropertyClick {
            MANAGE("manage"),
            LOGOUT("logout"),
            PICTURE("picture"),
            NOTIFICATION("notification"),
            MORE_OPTIONS("more options"),
            CHANGE_PASSWORD("change password");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * Sent under "event", apart from taps, so a caller can report that a picture was added
         * with click null.
         */
        public enum PropertyEvent {
            PICTURE_ADDED("picture added");

            private final String value;
            PropertyEvent(String value) { this.value = value; }
        }

        /**
         * For example, (LOGOUT, null) sends {"click":"logout"}, and (null, PICTURE_ADDED) sends
         * {"event":"picture added"}.
         */
        public static void logEvent(PropertyClick click, PropertyEvent event) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (event != null) { properties.put("event", event.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(ProfileScreen.TYPE, properties, PAnalytics.group(ProfileScreen.GROUP));
        }
    }

    /**
     * Logs the two actions on the profile edit form under event type "Edit Profile Screen".
     */
    public static class EditProfileScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Edit Profile Screen";

        public enum PropertyClick {
            VALIDATE("validate"),
            DELETE_ACCOUNT("delete account");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(EditProfileScreen.TYPE, properties, PAnalytics.group(EditProfileScreen.GROUP));
        }
    }

    /**
     * Logs tab taps on the reservations list under event type "Reservations Screen", with an
     * optional source tab.
     */
    public static class ReservationsScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Reservations Screen";

        /**
         * The constants marked deprecated can still be passed, and their strings are sent
         * unchanged; only the tab constants are free of compiler warnings.
         */
        public enum PropertyClick {
            @Deprecated IOS_FORCE_TOUCH("iOS force touch"),
            @Deprecated IOS_FORCE_TOUCH_COMMIT("iOS force touch commit"),
            TAB_COMING("tab coming"),
            TAB_PAST("tab past"),
            TAB_CANCEL("tab cancel");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * Every constant here is deprecated, so any non-null from triggers a compiler warning at
         * the call site. Passing null leaves the "from" key out.
         */
        public enum PropertyFrom {
            @Deprecated COMING("coming"),
            @Deprecated PAST("past"),
            @Deprecated CANCEL("cancel");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        /**
         * For example, (TAB_PAST, null) sends {"click":"tab past"}.
         */
        public static void logEvent(PropertyClick click, PropertyFrom from) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (from != null) { properties.put("from", from.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(ReservationsScreen.TYPE, properties, PAnalytics.group(ReservationsScreen.GROUP));
        }
    }

    /**
     * Logs the credit purchase step under event type "Purchase Credit Screen": taps, a
     * missing-card event, where the flow started, a slide gesture and an amount.
     */
    public static class PurchaseCreditScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Purchase Credit Screen";

        public enum PropertyClick {
            VALIDATE("validate"),
            CHANGE_CREDIT_CARD("change credit card");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public enum PropertyEvent {
            NO_CREDIT_CARD("no credit card");

            private final String value;
            PropertyEvent(String value) { this.value = value; }
        }

        /**
         * Sent under "from". It records which entry point led to this screen, independent of the
         * tap being logged.
         */
        public enum PropertyFrom {
            TOP_UP("top up"),
            CHOOSE("choose");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        public enum PropertyType {
            SLIDE("slide");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * All five arguments are optional. For example, (VALIDATE, null, TOP_UP, null, 20) sends
         * {"click":"validate","from":"top up","value":20}.
         */
        public static void logEvent(PropertyClick click, PropertyEvent event, PropertyFrom from, PropertyType type, Integer value) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (event != null) { properties.put("event", event.value); }
                if (from != null) { properties.put("from", from.value); }
                if (type != null) { properties.put("type", type.value); }
                // Here value is the method's Integer parameter, not an enum's field. The enum
                // fields are always read as click.value and the like, so the two never clash.
                if (value != null) { properties.put("value", value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(PurchaseCreditScreen.TYPE, properties, PAnalytics.group(PurchaseCreditScreen.GROUP));
        }
    }

    /**
     * Logs the copy and share taps on the referral page under event type "Referral Screen".
     */
    public static class ReferralScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Referral Screen";

        public enum PropertyClick {
            COPY("copy"),
            SHARE("share");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(ReferralScreen.TYPE, properties, PAnalytics.group(ReferralScreen.GROUP));
        }
    }

    /**
     * Logs vote and detail taps on the coverage area page under event type "Zone Screen".
     */
    public static class ZoneScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Zone Screen";

        public enum PropertyClick {
            VOTE ("vote"),
            DETAILS("details");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * For example, logEvent(PropertyClick.VOTE) sends {"click":"vote"} with groups
         * {"name":"Screen"}.
         */
        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(ZoneScreen.TYPE, properties, PAnalytics.group(ZoneScreen.GROUP));
        }
    }

    /**
     * Uses the "API Request" group instead of "Screen", so search results are recorded as a
     * request outcome rather than a view.
     */
    public static class SearchRideResult {
        private static final String GROUP = "API Request";
        private static final String TYPE = "Search Ride Result";

        /**
         * Uses the same strings as SearchRideRequest.PropertyType, so a request and its result can
         * carry the same "type" value, though the two enums are separate types.
         */
        public enum PropertyType {
            MONO_DATE ("mono date"),
            MULTI_DATE("multi date"),
            NEXT_SERVICE("next service"),
            CHANGE_BOOKING("change booking");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (3, 5, 12.5f, 4, true, MULTI_DATE) sends six keys, with "price" as the
         * number 12.5 and "success" as true.
         */
        public static void logEvent(Integer availableDateCount, Integer count,  Float price, Integer requestedDateCount,  Boolean success, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (availableDateCount != null) { properties.put("available date count", availableDateCount); }
                if (count != null) { properties.put("count", count); }
                // JSONObject rejects NaN and infinite numbers with a JSONException. Here that
                // would also drop "requested date count", "success" and "type", since they are
                // added after price in the same try.
                if (price != null) { properties.put("price", price); }
                if (requestedDateCount != null) { properties.put("requested date count", requestedDateCount); }
                if (success != null) { properties.put("success", success); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(SearchRideResult.TYPE, properties, PAnalytics.group(SearchRideResult.GROUP));
        }
    }

    /**
     * Uses the "UI Object" group and logs a banner's appearance, its open or close taps, the
     * action it carries, its id and its kind, under event type "Event Banner".
     */
    public static class EventBanner {
        private static final String GROUP = "UI Object";
        private static final String TYPE = "Event Banner";

        /**
         * Sent under "action". NONE is a real string, "none", so it is recorded, whereas a null
         * action leaves the key out.
         */
        public enum PropertyAction {
            URL("url"),
            IN_APP_LINK("in app link"),
            TEMPLATE_FULL_PAGE("template full page"),
            NONE("none");

            private final String value;
            PropertyAction(String value) { this.value = value; }
        }

        public enum PropertyClick {
            OPEN("open"),
            CLOSE("close");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public enum PropertyEvent {
            APPEARED("appeared");

            private final String value;
            PropertyEvent(String value) { this.value = value; }
        }

        public enum PropertyType {
            PROMOTION("promotion"),
            INFORMATION("information"),
            ALERT("alert");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (URL, OPEN, null, 42, PROMOTION) sends
         * {"action":"url","click":"open","event id":42,"type":"promotion"}.
         */
        public static void logEvent(PropertyAction action, PropertyClick click, PropertyEvent event, Integer eventId, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (action != null) { properties.put("action", action.value); }
                if (click != null) { properties.put("click", click.value); }
                if (event != null) { properties.put("event", event.value); }
                // eventId is sent as a JSON number under "event id", which is a separate key from
                // "event".
                if (eventId != null) { properties.put("event id", eventId); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(EventBanner.TYPE, properties, PAnalytics.group(EventBanner.GROUP));
        }
    }

    /**
     * Logs taps on push notification actions under event type "Dynamic Push" and the "UI Object"
     * group.
     */
    public static class DynamicPush {
        private static final String GROUP = "UI Object";
        private static final String TYPE = "Dynamic Push";

        public enum PropertyClick {
            CALL_DRIVER("call driver"),
            TO_APP("to app"),
            MUTE("mute");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public enum PropertyEvent {
            /**
             * The only event constant is deprecated, so any non-null event argument draws a
             * compiler warning, though "opened" is still sent.
             */
            @Deprecated OPENED("opened");

            private final String value;
            PropertyEvent(String value) { this.value = value; }
        }

        /**
         * For example, (MUTE, null) sends {"click":"mute"}.
         */
        public static void logEvent(PropertyClick click, PropertyEvent event) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (event != null) { properties.put("event", event.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(DynamicPush.TYPE, properties, PAnalytics.group(DynamicPush.GROUP));
        }
    }

    /**
     * Logs the choice made in a dialog, where it appeared and its kind, under event type "Dialog".
     */
    public static class Dialog {
        private static final String GROUP = "UI Object";
        private static final String TYPE = "Dialog";

        public enum PropertyClick {
            CONFIRM("confirm"),
            CANCEL("cancel"),
            OTHER("other");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public enum PropertyFrom {
            HOME("home");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        public enum PropertyType {
            PASSENGER("passenger");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (CONFIRM, HOME, PASSENGER) sends
         * {"click":"confirm","from":"home","type":"passenger"}.
         */
        public static void logEvent(PropertyClick click, PropertyFrom from, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (from != null) { properties.put("from", from.value); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(Dialog.TYPE, properties, PAnalytics.group(Dialog.GROUP));
        }
    }

    /**
     * Logs standard popups under event type "Standard Popup". Unlike the other classes, the click
     * is free text rather than an enum constant.
     */
    public static class StandardPopup {
        private static final String GROUP = "UI Object";
        private static final String TYPE = "Standard Popup";

        public enum PropertyFrom {
            ACCOUNT("account"),
            EDIT_PROFILE("edit profile"),
            NOTIFICATION_SETTINGS("notification settings"),
            COMING_RIDE("coming ride"),
            WALLET("wallet"),
            CHANGE_BOOKING("change booking"),
            SIGN_UP("sign up"),
            PURCHASE_CREDIT("purchase credit");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        /**
         * Names which popup was shown, sent under "type". TURN_ON_NOTIFICATION is deprecated but
         * is still sent as "turn on notification" if passed.
         */
        public enum PropertyType {
            CANCEL_RIDE("cancel ride"),
            @Deprecated TURN_ON_NOTIFICATION("turn on notification"),
            RATE_APP("rate app"),
            RIDE_MODIFY("ride modify"),
            LOGOUT("logout"),
            DELETE_CREDIT_CARD("delete credit card"),
            DELETE_ACCOUNT("delete account"),
            USER_PICTURE("user picture"),
            FETCH_ERROR("fetch error"),
            RIDE_MODIFIED_BY_SYSTEM("ride modified by system"),
            CHANGE_BOOKING_VALIDATION("change booking validation"),
            FIRST_NAME_INFO("first name info"),
            PHONE_INFO("phone info"),
            REFERENCE_TIME_INFO("reference time info"),
            PURCHASE_CREDIT_CONFIRMATION("purchase credit confirmation");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * click is a String put in as given, so callers choose its text, such as a button label.
         * An empty string is still sent; only null leaves the key out.
         */
        public static void logEvent(String click, PropertyFrom from, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click); }
                if (from != null) { properties.put("from", from.value); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(StandardPopup.TYPE, properties, PAnalytics.group(StandardPopup.GROUP));
        }
    }

    /**
     * Logs custom popups under event type "Custom Popup", with the button tapped, the screen it
     * came from and its kind, all as enum strings.
     */
    public static class CustomPopup {
        private static final String GROUP = "UI Object";
        private static final String TYPE = "Custom Popup";

        public enum PropertyClick {
            CONFIRM("confirm"),
            CANCEL("cancel"),
            DEFAULT("default");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public enum PropertyFrom {
            HOME("home"),
            COMING_RIDE("coming ride"),
            ACCOUNT("account"),
            CHOOSE_ON_MAP("choose on map"),
            EDIT_FAVORITES("edit favorites"),
            ABOUT("about"),
            FAVORITE_WELCOME("favorite welcome");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        public enum PropertyType {
            /**
             * Both deprecated kinds still map to their strings; marking them deprecated only warns
             * at compile time.
             */
            @Deprecated NOTIFICATION("notification"),
            @Deprecated NOTIFICATION_SETTINGS("notification settings"),
            USER_LOCATION("user location"),
            ZONE_VOTE("zone vote"),
            RIDE_FEEDBACK("ride feedback"),
            CANCELED_RIDE_FEEDBACK("canceled ride feedback"),
            API("API"),
            APP_RATING("app rating"),
            SHOW_ZONE("show zone");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (DEFAULT, ABOUT, APP_RATING) sends
         * {"click":"default","from":"about","type":"app rating"}.
         */
        public static void logEvent(PropertyClick click, PropertyFrom from, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (from != null) { properties.put("from", from.value); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(CustomPopup.TYPE, properties, PAnalytics.group(CustomPopup.GROUP));
        }
    }

    /**
     * Logs a ride search as it is sent, under the "API Request" group, with date count, trigger,
     * passenger count, time constraint, search kind and time frame.
     */
    public static class SearchRideRequest {
        private static final String GROUP = "API Request";
        private static final String TYPE = "Search Ride Request";

        public enum PropertyFrom {
            WORK_TO_HOME("work to home"),
            HOME_TO_WORK("home to work"),
            VALIDATE("validate"),
            CHANGE_BOOKING("change booking");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        public enum PropertyTimeRestriction {
            DEPARTURE("departure"),
            ARRIVAL("arrival");

            private final String value;
            PropertyTimeRestriction(String value) { this.value = value; }
        }

        public enum PropertyType {
            MONO_DATE ("mono date"),
            MULTI_DATE("multi date"),
            NEXT_SERVICE("next service"),
            CHANGE_BOOKING("change booking");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * Sent under "when" as a coarse label. The caller picks the bucket, since nothing here
         * computes it from a date.
         */
        public enum PropertyWhen {
            NOW("now"),
            SOON("soon"),
            TODAY("today"),
            TOMORROW("tomorrow"),
            FUTURE("future");

            private final String value;
            PropertyWhen(String value) { this.value = value; }
        }

        /**
         * All six arguments are optional. For example, (1, VALIDATE, 2, DEPARTURE, MONO_DATE,
         * TOMORROW) sends {"date count":1,"from":"validate","passenger number":2,"time
         * restriction":"departure","type":"mono date","when":"tomorrow"}.
         */
        public static void logEvent(Integer dateCount, PropertyFrom from, Integer passengerNumber, PropertyTimeRestriction timeRestriction, PropertyType type, PropertyWhen when) {

            JSONObject properties = new JSONObject();
            try {
                if (dateCount != null) { properties.put("date count", dateCount); }
                if (from != null) { properties.put("from", from.value); }
                if (passengerNumber != null) { properties.put("passenger number", passengerNumber); }
                if (timeRestriction != null) { properties.put("time restriction", timeRestriction.value); }
                if (type != null) { properties.put("type", type.value); }
                if (when != null) { properties.put("when", when.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(SearchRideRequest.TYPE, properties, PAnalytics.group(SearchRideRequest.GROUP));
        }
    }

    /**
     * Logs the outcome of confirming a booking, under the "API Request" group and event type
     * "Booking Validation Request".
     */
    public static class BookingValidationRequest {
        private static final String GROUP = "API Request";
        private static final String TYPE = "Booking Validation Request";

        /**
         * ZERO has its own string, "zero", distinct from null, which leaves the "payment" key out.
         */
        public enum PropertyPayment {
            CREDIT_CARD("credit card"),
            WALLET("wallet"),
            CREDIT("credit"),
            ZERO("zero");

            private final String value;
            PropertyPayment(String value) { this.value = value; }
        }

        public enum PropertyType {
            MONO_DATE ("mono date"),
            MULTI_DATE("multi date");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (2, 3, CREDIT_CARD, true, false, MULTI_DATE) records that 2 of 3 dates were
         * confirmed, with a failed request and the card marked to be saved.
         */
        public static void logEvent(Integer confirmedDateCount, Integer dateCount, PropertyPayment payment, Boolean saveCard, Boolean success, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (confirmedDateCount != null) { properties.put("confirmed date count", confirmedDateCount); }
                if (dateCount != null) { properties.put("date count", dateCount); }
                if (payment != null) { properties.put("payment", payment.value); }
                // saveCard and success are sent as JSON booleans. Each may be null independently,
                // which leaves its key out.
                if (saveCard != null) { properties.put("save card", saveCard); }
                if (success != null) { properties.put("success", success); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(BookingValidationRequest.TYPE, properties, PAnalytics.group(BookingValidationRequest.GROUP));
        }
    }

    /**
     * Logs gestures on map views under event type "Map User Action": what was touched, which
     * screen's map it was, and the gesture kind.
     */
    public static class MapUserAction {
        private static final String GROUP = "UI Object";
        private static final String TYPE = "Map User Action";

        public enum PropertyClick {
            DEPARTURE("departure"),
            ARRIVAL("arrival"),
            PICKUP("pickup"),
            DROPOFF("dropoff"),
            POINT("point"),
            BUS("bus");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public enum PropertyFrom {
            RIDE_DETAILS("ride details"),
            CHOOSE_ON_MAP("choose on map"),
            COMING_RIDE("coming ride");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        public enum PropertyType {
            CLICK("click"),
            DRAG("drag"),
            ZOOM("zoom"),
            ZOOM_OUT("zoom out");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (BUS, COMING_RIDE, CLICK) sends {"click":"bus","from":"coming
         * ride","type":"click"}.
         */
        public static void logEvent(PropertyClick click, PropertyFrom from, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (from != null) { properties.put("from", from.value); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(MapUserAction.TYPE, properties, PAnalytics.group(MapUserAction.GROUP));
        }
    }

    /**
     * Logs how an address was picked from suggestions, where the picker was opened and which
     * address slot it fills, under event type "Address Autocomplete Action".
     */
    public static class AddressAutocompleteAction {
        private static final String GROUP = "UI Object";
        private static final String TYPE = "Address Autocomplete Action";

        public enum PropertyClick {
            @Deprecated CURRENT_POSITION("current position"),
            CHOOSE_ON_MAP ("choose on map"),
            HISTORY("history"),
            STANDARD("standard"),
            NODE("node"),
            TRANSIT_STATION("transit_station"),
            MANUAL("manual");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public enum PropertyFrom {
            SEARCH_RIDE("search ride"),
            CHOOSE_ON_MAP("choose on map"),
            EDIT_FAVORITES("edit favorites"),
            FAVORITES_WELCOME("favorites welcome");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        /**
         * Names the address slot being filled. DEPARTURE and ARRIVAL come from a search, while
         * HOME and OFFICE come from favorites.
         */
        public enum PropertyType {
            DEPARTURE("departure"),
            ARRIVAL("arrival"),
            HOME("home"),
            OFFICE("office");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (HISTORY, SEARCH_RIDE, ARRIVAL) sends {"click":"history","from":"search
         * ride","type":"arrival"}.
         */
        public static void logEvent(PropertyClick click, PropertyFrom from, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (from != null) { properties.put("from", from.value); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(AddressAutocompleteAction.TYPE, properties, PAnalytics.group(AddressAutocompleteAction.GROUP));
        }
    }

    /**
     * Logs date and time picker choices under event type "Date Picker Dialog" and the "UI Object"
     * group.
     */
    public static class DatePickerDialog {
        private static final String GROUP = "UI Object";
        private static final String TYPE = "Date Picker Dialog";

        public enum PropertyClick {
            CONFIRM("confirm"),
            CANCEL ("cancel"),
            LEAVING("leaving"),
            ARRIVING("arriving");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        /**
         * TIME has its own string, so the same dialog event type covers both date and time
         * pickers, told apart by "type".
         */
        public enum PropertyType {
            MONO_DATE ("mono date"),
            MULTI_DATE("multi date"),
            TIME ("time");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * For example, (CONFIRM, 4, MULTI_DATE) sends {"click":"confirm","date
         * count":4,"type":"multi date"}.
         */
        public static void logEvent(PropertyClick click, Integer dateCount, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
                if (dateCount != null) { properties.put("date count", dateCount); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(DatePickerDialog.TYPE, properties, PAnalytics.group(DatePickerDialog.GROUP));
        }
    }

    /**
     * Logs scrolling and tapping in the search result list under event type "Search Ride Result
     * User Action", with an optional item index.
     */
    public static class SearchRideResultUserAction {
        private static final String GROUP = "UI Object";
        private static final String TYPE = "Search Ride Result User Action";

        public enum PropertyFrom {
            HOME("home"),
            CHANGE_BOOKING("change booking");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        /**
         * The deprecated constants still send their strings if passed; SCROLL, CLICK and
         * BOTTOM_REACHED are the only constants that pass without a compiler warning.
         */
        public enum PropertyType {
            SCROLL("scroll"),
            CLICK ("click"),
            BOTTOM_REACHED("bottom reached"),
            @Deprecated HIDE("hide"),
            @Deprecated SHOW("show"),
            @Deprecated IOS_FORCETOUCH("iOS forcetouch"),
            @Deprecated IOS_FORCETOUCH_COMMIT("iOS forcetouch commit"),
            @Deprecated IOS_FORCETOUCH_HEADER("iOS forcetouch header"),
            @Deprecated IOS_FORCETOUCH_HEADER_COMMIT("iOS forcetouch header commit");

            private final String value;
            PropertyType(String value) { this.value = value; }
        }

        /**
         * index goes out as a JSON number with no bounds check. For example, (HOME, 0, CLICK)
         * sends {"from":"home","index":0,"type":"click"}.
         */
        public static void logEvent(PropertyFrom from, Integer index, PropertyType type) {

            JSONObject properties = new JSONObject();
            try {
                if (from != null) { properties.put("from", from.value); }
                if (index != null) { properties.put("index", index); }
                if (type != null) { properties.put("type", type.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(SearchRideResultUserAction.TYPE, properties, PAnalytics.group(SearchRideResultUserAction.GROUP));
        }
    }

    /**
     * Logs the validation tap on the password reset form under event type "Reset Password Screen".
     */
    public static class ResetPasswordScreen {
        private static final String GROUP = "Screen";
        private static final String TYPE = "Reset Password Screen";

        public enum PropertyClick {
            VALIDATE("validate");

            private final String value;
            PropertyClick(String value) { this.value = value; }
        }

        public static void logEvent(PropertyClick click) {

            JSONObject properties = new JSONObject();
            try {
                if (click != null) { properties.put("click", click.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(ResetPasswordScreen.TYPE, properties, PAnalytics.group(ResetPasswordScreen.GROUP));
        }
    }

    ///////////////////////////   REVENUE   ///////////////////////////

    public static class Revenue {

        /**
         * Records a booking payment as revenue with product id "Booking". For example,
         * logBooking(12.5) yields one unit at 12.5, so the revenue is 12.5.
         */
        public static void logBooking (double price) {
            PAnalytics.Revenue.logRevenue("Booking", price);
        }

        /**
         * Same path as logBooking, with product id "Credit".
         */
        public static void logCredit (double price) {
            PAnalytics.Revenue.logRevenue("Credit", price);
        }

        /**
         * The price is passed through unchanged, so the recorded amount keeps whatever sign the
         * caller gives it.
         */
        public static void logRefund (double price) {
            PAnalytics.Revenue.logRevenue("refund", price);
        }

        /**
         * Shared by the three public methods, which differ only in product id. Unlike logEvent, it
         * sends no group or properties.
         */
        private static void logRevenue (String productId, double price) {
            // The type is fully qualified because, inside this nested class, the simple name
            // Revenue refers to PAnalytics.Revenue, not to the library class.
            com.amplitude.api.Revenue revenue = new com.amplitude.api.Revenue();
            // The quantity is always 1, so Amplitude's revenue, which is price times quantity,
            // equals the price given.
            revenue.setProductId(productId).setQuantity(1).setPrice(price);
            // logRevenueV2 takes the Revenue object as built. No JSON is assembled here, so no
            // JSONException handling is needed.
            Amplitude.getInstance().logRevenueV2(revenue);
        }
    }

    /**
     * Logs the saving of favorite addresses under the "API Request" group and event type
     * "Favorites Set".
     */
    public static class FavoritesSet {
        private static final String GROUP = "API Request";
        private static final String TYPE = "Favorites Set";

        public enum PropertyFrom {
            EDIT("edit"),
            SIGNUP("signup"),
            SEARCH_RIDE("search ride");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        /**
         * For example, (true, SIGNUP) sends {"first time":true,"from":"signup"}. A null firstTime
         * leaves the key out instead of sending false.
         */
        public static void logEvent(Boolean firstTime, PropertyFrom from) {

            JSONObject properties = new JSONObject();
            try {
                if (firstTime != null) { properties.put("first time", firstTime); }
                if (from != null) { properties.put("from", from.value); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(FavoritesSet.TYPE, properties, PAnalytics.group(FavoritesSet.GROUP));
        }
    }

    ////////////////////////   API LOG   ////////////////////////

    public static class ApiCallback {
        /**
         * Logs the outcome of a backend call, under event type "API CallBack" and the "API
         * Request" group.
         */
        private static final String GROUP = "API Request";
        private static final String TYPE = "API CallBack";

        /**
         * Names which call finished, sent under "event". One event type covers all of these, so
         * reports split them by this string.
         */
        public enum PropertyEvent {
            PURCHASE_CREDIT("purchase credit"),
            CREATE_USER("create user"),
            SIGN_IN("sign in"),
            CANCEL_RESERVATION("cancel reservation"),
            RESET_PASSWORD("reset password"),
            ADD_CREDIT_CARD("add credit card"),
            CHECK_PROMO_CODE("check promo code"),
            PHONE_VALIDATION("phone validation");

            private final String value;
            PropertyEvent(String value) { this.value = value; }
        }

        public enum PropertyFrom {
            TOP_UP("top up"),
            CHOOSE("choose");

            private final String value;
            PropertyFrom(String value) { this.value = value; }
        }

        /**
         * Both constants are deprecated, so a non-null payment draws a compiler warning. Passing
         * null leaves the key out.
         */
        public enum PropertyPayment {
            @Deprecated WALLET("wallet"),
            @Deprecated CREDIT_CARD("credit card");

            private final String value;
            PropertyPayment(String value) { this.value = value; }
        }

        /**
         * For example, (SIGN_IN, null, null, false) sends {"event":"sign in","success":false}.
         */
        public static void logEvent(PropertyEvent event, PropertyFrom from, PropertyPayment payment, Boolean success) {

            JSONObject properties = new JSONObject();
            try {
                if (event != null) { properties.put("event", event.value); }
                if (from != null) { properties.put("from", from.value); }
                if (payment != null) { properties.put("payment", payment.value); }
                // success is sent as a JSON boolean, so a failed call is recorded as false rather
                // than by leaving the key out.
                if (success != null) { properties.put("success", success); }
            } catch (JSONException exception) { exception.printStackTrace(); }

            Amplitude.getInstance().logEvent(ApiCallback.TYPE, properties, PAnalytics.group(ApiCallback.GROUP));
        }
    }

}
