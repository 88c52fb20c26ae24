/*
 * Exercises the SDK's REST layer against a StandInBackend started once for the whole class: URL
 * building, mapping of server error codes, sign-up then sign-in, a request without a token, and
 * parameter parsing. Before each test the SDK is initialized again to point at the backend's base
 * URL. Requests answer through a Result callback, so each request test calls await before it reads
 * any field. Profile and parameter responses are parsed both by the SDK's JSON models and by the
 * io.ralbetia backend models, and the tests check that the two agree.
 */
package com.telvetec.ralbetia.sdk.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseCustomerGetProfile;

import io.ralbetia.models.backend.PCustomer;
import io.ralbetia.models.backend.parameters.PServerParameters;
import io.ralbetia.models.backend.parameters.PTerritoryParameters;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import backend.StandInBackend;

/** The old SDK's REST rules, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class RalbetiaRestClientTest {

    private static StandInBackend backend;

    @BeforeClass
    public static void startBackend() {
        backend = new StandInBackend();
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void initSdk() {
        // Re-initializing before each test keeps the SDK's base URL on the backend started for
        // this class, whatever an earlier test configured.
        RalbetiaSDK.initialize(RuntimeEnvironment.getApplication(), User.Type.CUSTOMER, backend.baseUrl(), false);
    }

    /** What a callback received: set on the main looper. */
    static class Result extends RalbetiaRestClientCallback {
        /**
         * Only one of response, code with message, or authFailed is filled, depending on which
         * callback fired; done marks that one of them has.
         */
        JSONObject response;
        RalbetiaRestErrorCode code;
        String message;
        boolean authFailed;
        boolean done;

        @Override
        public void onSuccess(JSONObject response, JSONPopup popup) { this.response = response; done = true; }

        @Override
        public void onFailed(RalbetiaRestErrorCode code, String errorMsg, JSONError error) { this.code = code; message = errorMsg; done = true; }

        @Override
        public void onAuthenticationFailed(JSONError error) { authFailed = true; done = true; }

        /**
         * Runs at most 1000 rounds of idling the Robolectric main looper and then sleeping 10 ms,
         * which is about 10 s of sleep in all. The idle is what delivers callbacks posted to the
         * main looper; sleeping alone would never set done. When nothing has arrived, the
         * assertion fails with "no answer".
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Test
    public void urlCarriesTheStandardParametersTheTerritoryAndTheCallersOnes() {
        // The territory is static state in RalbetiaRestClientManager and stays set for later calls
        // in the same JVM.
        RalbetiaRestClientManager.setServerTerritory("isarbrook");
        String url = RalbetiaRestClient.createUrl("get-rides", "v1.7", Collections.singletonMap("seats", "2 adults"));
        assertTrue(url, url.startsWith(backend.baseUrl() + "/api/v1.7/get-rides?app_version=android:"));
        assertTrue(url, url.contains("&user_group=customer&territory=isarbrook&language="));
        // The caller's value "2 adults" must come out as 2%20adults: a space is percent-encoded,
        // not turned into '+'.
        assertTrue(url, url.endsWith("&seats=2%20adults"));
        url = RalbetiaRestClient.createUrl("search-nodes", "v1.7", Collections.singletonMap("input", "Rue A&B #2=3+4"));
        // Reserved characters (&, #, =, +) in a caller's value must survive encoding, so parsing
        // the URL back gives the exact input.
        assertEquals("Rue A&B #2=3+4", Uri.parse(url).getQueryParameter("input"));
    }

    @Test
    public void serverCodesMapToTheirErrorsAndUnknownOnesToUnknown() {
        // Known server codes map to their named constants; 9999 is checked as a code with no
        // constant, which must fall back to UNKNOWN rather than fail.
        assertEquals(RalbetiaRestErrorCode.AUTH_ERROR_INVALID_TOKEN, RalbetiaRestErrorCode.valueOf(102));
        assertEquals(RalbetiaRestErrorCode.PHONE_NUMBER_CODE_SENT_RECENTLY, RalbetiaRestErrorCode.valueOf(315));
        assertEquals(RalbetiaRestErrorCode.UNKNOWN, RalbetiaRestErrorCode.valueOf(9999));
    }

    @Test
    public void bothSdksReadTheProfileOfASignIn() throws Exception {
        // nanoTime makes the address unique, so the sign-up is not refused because an earlier run
        // on the same backend already used it.
        String email = "ana" + System.nanoTime() + "@example.org";
        Result signUp = new Result();
        RalbetiaRestClientRequest.signUp("Ana", "Lee", email, "+49301234567", false, true, "secret12", "secret12", null, signUp);
        // A non-null response shows that onSuccess fired and not onFailed.
        assertNotNull(signUp.await().response);

        Result signIn = new Result();
        User.signInInBackground(email, "secret12", PServerParameters.UserSettings.LoginType.EMAIL, signIn);
        JSONObject profile = signIn.await().response;
        // The sign-in response is read in two ways: whole by the SDK's profile model, and through
        // its "user" object by PCustomer. Both must yield the same e-mail.
        assertEquals(email, new JSONResponseCustomerGetProfile(profile).getUser().getEmail());
        assertEquals(email, new PCustomer(profile.getJSONObject("user")).getEmail());
    }

    @Test
    public void aMissingTokenIsAnAuthenticationFailure() throws Exception {
        Result profile = new Result();
        RalbetiaRestClientRequest.getUserProfile(profile);
        // With no sign-in in this test, the request must end in onAuthenticationFailed rather than
        // in onFailed.
        assertTrue(profile.await().authFailed);
    }

    @Test
    public void bothSdksParseTheParameters() throws Exception {
        Result parameters = new Result();
        RalbetiaRestClientRequest.getParameters(parameters);
        JSONObject response = parameters.await().response;
        JSONObject regional = response.getJSONObject("regional");
        PServerParameters server = new PServerParameters(regional);
        // An empty getErrorOnReadable means the parser reported no problem with the regional
        // object.
        assertTrue(server.getErrorOnReadable().isEmpty());
        assertEquals(regional.getJSONObject("contact").getString("contact_mail"), server.getContact().getEmail());
        // Only the first entry of the "locals" array is parsed; the assertions compare each parsed
        // value with the raw JSON field it came from.
        JSONObject local = response.getJSONArray("locals").getJSONObject(0);
        PTerritoryParameters territory = new PTerritoryParameters(local);
        assertTrue(territory.getErrorOnReadable().isEmpty());
        assertEquals(local.getString("territory_key"), territory.getTerritoryKey());
        assertEquals(local.getJSONObject("booking").getInt("max_booking_day"), territory.getBookingFeatures().getMaxBookingDay());
    }
}
