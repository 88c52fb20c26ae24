package com.telvetec.ralbetia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer;
import com.telvetec.ralbetia.utility.Helper;
import com.telvetec.ralbetia.utility.SharedPrefs;

import io.ralbetia.models.backend.parameters.PServerParameters;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.StandInBackend;

/**
 * Runs the app under Robolectric as Android would: the stand-in backend made the active server
 * through the app's own server setting, then activities started, stacked and finished in turn,
 * each result handed back to the activity that asked for it.
 */
public final class AppRun {

    /**
     * Shared by every test in the process. It is started once on first use and never stopped here.
     */
    public static StandInBackend backend;

    /**
     * The top activity is at the head. Both deques are pushed together in launch, so position i in
     * one matches position i in the other.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();

    /** Starts the stand-in backend once and makes it the active server, as the settings screen does. */
    public static StandInBackend useStandIn() {
        if (backend == null) {
            backend = new StandInBackend();
            backend.start();
        }
        // This is set on every call, not just the first, because Robolectric gives each test a new
        // Application.
        ServerManager.INSTANCE.setServer(app(), new CustomServer("Stand-in", backend.baseUrl()), true);
        // Each test starts signed out: the user an earlier test kept in memory is not this one's.
        Helper.logOut();
        return backend;
    }

    public static final String PASSWORD = "secret12";
    private static int users;

    /**
     * Makes an account on the stand-in (phone validated) and logs it in through the SDK, as the
     * login screen does, so that the app starts signed in. Returns the account's e-mail.
     * The account's territory is the parameters' first one.
     */
    public static String signedInUser() {
        return signedInUser(call(RalbetiaRestClientRequest::getParameters).optJSONArray("locals").optJSONObject(0).optString("territory_key"));
    }

    /** The same, with the territory the sign-up names (null: none, the user has not chosen one yet). */
    public static String signedInUser(String territory) {
        String email = signedUpUser(territory);
        String phone = Customer.getCurrentUser().getPhoneNumber();
        // Submitting the code the backend holds for this phone validates the number.
        call(cb -> RalbetiaRestClientRequest.checkValidationPhoneNumberCode(phone, backend.phoneCode(phone), cb));
        return email;
    }

    /** The same, its phone number not validated yet (the code waits in the stand-in, as an SMS would). */
    public static String signedUpUser(String territory) {
        RalbetiaRestClientManager.setServerTerritory(territory);
        users++;
        String email = "user" + users + "." + System.nanoTime() + "@example.org";
        // This gives seven digits, from 1000000 to 8999999. For a nanoTime of 12345678: 12345678 %
        // 8000000 = 4345678, plus 1000000 = 5345678, so the number is +49305345678.
        String phone = "+4930" + (1000000 + (System.nanoTime() % 8000000));
        call(cb -> RalbetiaRestClientRequest.signUp("Ana", "Lee", email, phone, false, true, PASSWORD, PASSWORD, null, cb));
        call(cb -> User.signInInBackground(email, PASSWORD, PServerParameters.UserSettings.LoginType.EMAIL, cb));
        // As the login screen stores it: once signed in, a later start (e.g. after a log out) shows no onboarding.
        SharedPrefs.App.getInstance().userDidSignInOrUpForTheFirstTime();
        // signedInUser reads the phone from Customer.getCurrentUser right after this, so the
        // cached customer is reset and loaded again once signed in.
        Customer.resetInstance();
        Customer.getCurrentUser();
        return email;
    }

    /** Makes an SDK call and waits for its answer; fails unless it succeeds. Returns the answer. */
    public static JSONObject call(Consumer<RalbetiaRestClientCallback> request) {
        // One-element arrays let the anonymous callback write results that the enclosing method
        // then reads.
        JSONObject[] answer = new JSONObject[1];
        String[] failure = new String[1];
        request.accept(new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(JSONObject response, JSONPopup popup) { answer[0] = response; }

            @Override
            public void onFailed(RalbetiaRestErrorCode code, String errorMsg, JSONError error) { failure[0] = code + ": " + errorMsg; }

            @Override
            public void onAuthenticationFailed(JSONError error) { failure[0] = "authentication failed"; }
        });
        // Answers are posted to the main looper, which runs only when idled. This allows up to
        // 1000 rounds with 10 ms sleeps, roughly ten seconds, before giving up.
        for (int i = 0; i < 1000 && answer[0] == null && failure[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // A timeout also fails here, with null as the failure in the message.
        assertTrue("call failed: " + failure[0], answer[0] != null);
        return answer[0];
    }

    /** The message of the latest alert dialog (the app's dialogs show it in their own view). */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This is null when no dialog has shown or when the latest one lacks that view.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.textView_message);
        return message == null ? null : String.valueOf(message.getText());
    }

    /**
     * Books a ride on board for the signed-in user through the SDK, as the booking screens do:
     * a search between two stops from the given time, then validate-booking of its first proposal.
     * Returns the reservation.
     */
    public static JSONObject book(int fromStop, int toStop, java.util.Date when) {
        JSONObject info = call(cb -> RalbetiaRestClientRequest.getRidesMultinodes(null, fromStop, new JSONPosition(new JSONObject()),
                toStop, new JSONPosition(new JSONObject()), when, 1, true, -1, null, cb)).optJSONObject("reservation_info");
        // This always takes the first proposal. Its id and the reservation's id go to
        // validate-booking.
        int proposal = info.optJSONArray("proposed_datetimes").optJSONObject(0).optInt("id");
        return call(cb -> RalbetiaRestClientRequest.validateBookingOnBoardMode(info.optInt("id"), proposal, null, cb)).optJSONObject("reservation");
    }

    /**
     * A browser for web links, as a device has one, so the app's links open (a test reads the
     * intent with getNextStartedActivity: the browser is no class the run can start).
     */
    public static void browserInstalled() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // The activity is registered before its filter is attached to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity's intent, or the one of the activity the class name gives. */
    public static Intent launchIntent(String activityClass) {
        if (activityClass == null || activityClass.isEmpty()) {
            return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        }
        return new Intent().setClassName(app(), activityClass);
    }

    /** Starts the intent's activity and follows the app until it rests. */
    public AppRun start(Intent intent) {
        launch(intent);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        // waitFor fails the assertion if the top never becomes this type.
        waitFor(() -> type.isInstance(top()));
        return (T) top();
    }

    /** Idles the main looper (network answers arrive there) and follows started and finished activities. */
    public void settle() {
        long quiet = 0;
        // This stops after 40 rounds in a row with nothing started or finished (about 400 ms of
        // sleep), or after 3000 rounds in all.
        for (int i = 0; i < 3000 && quiet < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                quiet = 0;
            } else {
                quiet++;
                sleep();
            }
        }
    }

    /** Waits, following the app, until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // It sleeps only when nothing moved, so a chain of starts and finishes is followed
            // without delay.
            if (!step()) {
                sleep();
            }
        }
        assertTrue("the app did not get there; top is " + top(), condition.getAsBoolean());
    }

    private boolean step() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Any intent still without a component afterwards, such as one for the browser, is
        // consumed and not launched.
        if (next != null && next.getComponent() == null) {
            // An implicit intent (a link) goes to the app's screen its manifest's intent filters name.
            ResolveInfo target = app().getPackageManager().resolveActivity(next, 0);
            if (target != null && target.activityInfo.packageName.equals(app().getPackageName())) {
                next = new Intent(next).setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
        }
        if (next != null && next.getComponent() != null) {
            if (!stack.isEmpty()) {
                // The covered activity is paused and stopped, as Android does when another
                // activity starts over it.
                stack.peek().pause().stop();
            }
            launch(next);
            return true;
        }
        // This handles one finished activity per step and returns at once, so the deque is never
        // iterated after it changes.
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().isFinishing()) {
                // Read before remove, because remove changes the head.
                boolean wasTop = controller == stack.peek();
                Intent asked = remove(controller);
                ShadowActivity finished = shadowOf(controller.get());
                controller.pause().stop().destroy();
                if (wasTop && top() != null) {
                    // Only the activity under a finished top gets a result, paired with the intent
                    // that started the finished one.
                    shadowOf(top()).receiveResult(asked, finished.getResultCode(), finished.getResultIntent());
                    stack.peek().start().resume();
                }
                return true;
            }
        }
        return false;
    }

    private Intent remove(ActivityController<? extends Activity> controller) {
        // The position is counted from the head. It matches startIntents because both deques are
        // pushed together.
        int index = 0;
        for (ActivityController<? extends Activity> c : stack) {
            if (c == controller) {
                break;
            }
            index++;
        }
        stack.remove(controller);
        Intent[] intents = startIntents.toArray(new Intent[0]);
        startIntents.removeFirstOccurrence(intents[index]);
        return intents[index];
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
            startIntents.push(intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // This restores the interrupt flag, which catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
