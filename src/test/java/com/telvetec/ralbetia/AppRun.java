package com.telvetec.ralbetia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer;

import io.ralbetia.models.backend.parameters.PServerParameters;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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

    public static StandInBackend backend;

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();

    /** Starts the stand-in backend once and makes it the active server, as the settings screen does. */
    public static StandInBackend useStandIn() {
        if (backend == null) {
            backend = new StandInBackend();
            backend.start();
        }
        ServerManager.INSTANCE.setServer(app(), new CustomServer("Stand-in", backend.baseUrl()), true);
        return backend;
    }

    public static final String PASSWORD = "secret12";
    private static int users;

    /**
     * Makes an account on the stand-in (phone validated) and logs it in through the SDK, as the
     * login screen does, so that the app starts signed in. Returns the account's e-mail.
     */
    public static String signedInUser() {
        users++;
        String email = "user" + users + "." + System.nanoTime() + "@example.org";
        String phone = "+4930" + (1000000 + (System.nanoTime() % 8000000));
        call(cb -> RalbetiaRestClientRequest.signUp("Ana", "Lee", email, phone, false, true, PASSWORD, PASSWORD, null, cb));
        call(cb -> User.signInInBackground(email, PASSWORD, PServerParameters.UserSettings.LoginType.EMAIL, cb));
        Customer.resetInstance();
        Customer.getCurrentUser();
        call(cb -> RalbetiaRestClientRequest.checkValidationPhoneNumberCode(phone, backend.phoneCode(phone), cb));
        return email;
    }

    /** Makes an SDK call and waits for its answer; fails unless it succeeds. Returns the answer. */
    public static JSONObject call(Consumer<RalbetiaRestClientCallback> request) {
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
        for (int i = 0; i < 1000 && answer[0] == null && failure[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue("call failed: " + failure[0], answer[0] != null);
        return answer[0];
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
        waitFor(() -> type.isInstance(top()));
        return (T) top();
    }

    /** Idles the main looper (network answers arrive there) and follows started and finished activities. */
    public void settle() {
        long quiet = 0;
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
            if (!step()) {
                sleep();
            }
        }
        assertTrue("the app did not get there; top is " + top(), condition.getAsBoolean());
    }

    private boolean step() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            launch(next);
            return true;
        }
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().isFinishing()) {
                boolean wasTop = controller == stack.peek();
                Intent asked = remove(controller);
                ShadowActivity finished = shadowOf(controller.get());
                controller.pause().stop().destroy();
                if (wasTop && top() != null) {
                    shadowOf(top()).receiveResult(asked, finished.getResultCode(), finished.getResultIntent());
                    stack.peek().start().resume();
                }
                return true;
            }
        }
        return false;
    }

    private Intent remove(ActivityController<? extends Activity> controller) {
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
            Thread.currentThread().interrupt();
        }
    }
}
