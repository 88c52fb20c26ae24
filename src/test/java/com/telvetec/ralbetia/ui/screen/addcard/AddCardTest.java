/*
 * Walks from the wallet section to AddCardActivity and checks card entry in order. The scan block
 * must start CardIOActivity with a CVV required. A two-digit security code must be refused on the
 * field before any request is made. A valid card must be refused while billing is off, and
 * accepted and listed in the wallet once it is on. Billing is static state in StandInBackend, so
 * the @After method turns it off again for later tests.
 */
package com.telvetec.ralbetia.ui.screen.addcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.widget.AddCreditCardView;

import io.card.payment.CardIOActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class AddCardTest {

    @After
    public void billingOff() {
        // Runs even when the test fails, so a later test never starts with billing accepted.
        StandInBackend.setBillingAccepted(false);
    }

    @Test
    public void aShortSecurityCodeIsRefusedBeforeAnyCallThenTheCardIsRefusedUntilBillingIsOn() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        MainActivity main = run.top(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navigation_wallet, 0);
        run.settle();
        main.findViewById(R.id.button_add_card).performClick();
        AddCardActivity add = run.top(AddCardActivity.class);
        run.settle();

        add.findViewById(R.id.block_scan).performClick();
        // Robolectric records the scan intent without running the scanner, so the form below is
        // filled in by hand.
        Intent scan = shadowOf(AppRun.app()).getNextStartedActivity();
        run.settle();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false));

        AddCreditCardView form = add.findViewById(R.id.addCreditCardView);
        form.getCardNumberEditText().setText("4111 1111 1111 1111");
        form.getExpirationEditText().setText("12/30");
        form.getSecurityCodeEditText().setText("12");
        add.findViewById(R.id.button_validate).performClick();
        run.settle();
        assertNotNull(form.getSecurityCodeEditText().getError());
        // No dialog shows that the short code stopped the flow locally, before any server answer.
        assertNull(AppRun.dialogMessage());

        form.getSecurityCodeEditText().setText("123");
        add.findViewById(R.id.button_validate).performClick();
        run.settle();
        // Same form with a three-digit code: now the request is made and refused, because billing
        // is off.
        assertEquals("Card refused: the billing service is not available.", AppRun.dialogMessage());

        StandInBackend.setBillingAccepted(true);
        add.findViewById(R.id.button_validate).performClick();
        // Once billing is accepted, the same card is sent again and the app must return to
        // MainActivity.
        run.top(MainActivity.class);
        run.settle();
        ViewGroup card = main.findViewById(R.id.card_first);
        // The third child of the first card view is expected to show the card's last digits, 1111.
        assertTrue(((TextView) card.getChildAt(2)).getText().toString().contains("1111"));
    }
}
