/*
 * Launches the app through VIEW intents carrying app links, as another app would, after setting up
 * a signed-in user, and checks the screen and field values that result. Each test calls settle()
 * before reading views, because the link is handled by the activity that the intent starts.
 */
package com.telvetec.ralbetia.ui.screen.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aHomeLinkOpensTheMainScreenWithTheSearchPrefilled() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun();
        // A link opened from another app: Android picks the app's screen from the manifest.
        AppRun.app().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wdwNow://home?departure_address=Marktplatz&destination_address=Klinikum")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run.settle();
        MainActivity main = run.top(MainActivity.class);
        assertEquals("Marktplatz", ((TextView) main.findViewById(R.id.textView_departure)).getText().toString());
        assertEquals("Klinikum", ((TextView) main.findViewById(R.id.textView_destination)).getText().toString());
    }

    @Test
    public void aReservationLinkWhoseIdIsNoNumberOpensTheBookingScreen() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun();
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context rather than from an activity.
        AppRun.app().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wdwNow://reservation?reservation_id=next")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run.settle();
        // The id "next" cannot be read as a number, and the test expects the app to land on the
        // main screen with its search button shown rather than on a reservation.
        assertTrue(run.top(MainActivity.class).findViewById(R.id.button_search).isShown());
    }
}
