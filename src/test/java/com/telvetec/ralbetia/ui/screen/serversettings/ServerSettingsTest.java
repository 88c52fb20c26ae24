/*
 * Robolectric tests of the server the app talks to. One test drives the settings screen end to
 * end: it adds a server through the dialog, tests it, makes it active, and checks that both
 * ServerManager and the REST client now use its URL. The other test checks that
 * initDefaultActiveServer picks a built-in server from the domain it is given.
 */
package com.telvetec.ralbetia.ui.screen.serversettings;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

    @Test
    public void aCustomServerIsAddedTestedAndMadeActive() {
        // The new entry gets this URL, and the last assertion expects the REST client to end up on
        // it.
        String url = AppRun.useStandIn().baseUrl();
        AppRun run = new AppRun().start(AppRun.launchIntent(ServerSettingsActivity.class.getName()));
        ServerSettingsActivity settings = run.top(ServerSettingsActivity.class);

        settings.findViewById(R.id.fab_ss_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_title)).setText("Local");
        ((EditText) dialog.findViewById(R.id.editText_url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();

        View row = row(settings, "Local");
        row.findViewById(R.id.block_ss_header).performClick();
        row.findViewById(R.id.btn_ss_test).performClick();
        // The validation button is clicked only after it becomes enabled, which is how the test
        // waits for the connection test to finish.
        run.waitFor(() -> row.findViewById(R.id.btn_ss_validation).isEnabled());
        row.findViewById(R.id.btn_ss_validation).performClick();
        run.settle();

        assertEquals("Local", ServerManager.INSTANCE.getActiveServer().getName());
        assertEquals(url, RalbetiaRestClientManager.getServerUrl());
    }

    @Test
    public void aBuiltInServerIsFoundByItsOwnDomain() {
        // Two different domains must select two different built-in servers.
        assertEquals("Service 17", ServerManager.INSTANCE.initDefaultActiveServer("service17.transit.example", "test").getName());
        assertEquals("Service 22", ServerManager.INSTANCE.initDefaultActiveServer("service22.transit.example", "test").getName());
    }

    private static View row(ServerSettingsActivity settings, String name) {
        RecyclerView list = settings.findViewById(R.id.recycler_ss_servers);
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // by hand at an exact 1080 by 20000 px. The tall height gives views to rows far down the
        // list as well.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched on their exact, case-sensitive title text.
            if (name.equals(((TextView) row.findViewById(R.id.textView_ss_title)).getText().toString())) {
                return row;
            }
        }
        // No laid-out row shows this title, so the test fails with the name it looked for.
        throw new AssertionError("no row " + name);
    }
}
