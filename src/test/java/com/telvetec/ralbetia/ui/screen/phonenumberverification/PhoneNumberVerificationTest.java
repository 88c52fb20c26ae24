/*
 * Signs up a user for the first territory in the server parameters and starts on the phone
 * verification screen. It then checks a wrong code, an immediate request for a new code, and
 * finally the right code.
 */
package com.telvetec.ralbetia.ui.screen.phonenumberverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberVerificationTest {

    @Test
    public void aWrongCodeAndATooEarlyNewCodeAreRefusedThenTheRightCodeReachesTheMainScreen() {
        AppRun.useStandIn();
        AppRun.signedUpUser(AppRun.call(RalbetiaRestClientRequest::getParameters).optJSONArray("locals").optJSONObject(0).optString("territory_key"));
        String code = AppRun.backend.phoneCode(Customer.getCurrentUser().getPhoneNumber());
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        PhoneNumberVerificationActivity screen = run.top(PhoneNumberVerificationActivity.class);
        EditText codeField = screen.findViewById(R.id.editText_code);

        // Picks whichever of "0000" and "1111" differs from the real code, so the entry is wrong
        // even when the real code is "0000".
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.button_send_code).performClick();
        run.settle();
        assertEquals("This code is not valid.", AppRun.dialogMessage());

        // Asking for a new code straight after sign-up must be refused with a message starting "A
        // code was sent less than".
        screen.findViewById(R.id.button_get_code).performClick();
        run.settle();
        assertTrue(AppRun.dialogMessage(), AppRun.dialogMessage().startsWith("A code was sent less than"));

        // The right code, read earlier from AppRun.backend, must lead to the main screen.
        codeField.setText(code);
        screen.findViewById(R.id.button_send_code).performClick();
        run.top(MainActivity.class);
    }
}
