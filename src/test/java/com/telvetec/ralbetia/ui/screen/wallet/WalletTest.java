/*
 * Adds two cards through RalbetiaApp.appPaymentProvider with StandInBackend's billing switched on,
 * then opens the wallet from the drawer. It checks the no-credits text, the two cards by their
 * last four digits, and the first card marked default. It then makes the second card the default
 * and deletes the first. The remaining card must move into the first slot and the second slot must
 * be hidden. billingOff switches billing back off after each test because the flag is static and
 * outlives the test.
 */
package com.telvetec.ralbetia.ui.screen.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.RalbetiaApp;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import io.ralbetia.Ralbetia;
import io.ralbetia.models.frontend.payment.PaymentCard;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void billingOff() {
        StandInBackend.setBillingAccepted(false);
    }

    @Test
    public void theWalletShowsTheBalanceAndTheCardsThenSetsTheDefaultCardAndDeletesOne() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        MainActivity main = run.top(MainActivity.class);
        // Billing is switched on before the cards are added, since StandInBackend refuses a new
        // card while it is off.
        StandInBackend.setBillingAccepted(true);
        addCard(run, "4111111111111111");
        addCard(run, "5555555555554444");
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navigation_wallet, 0);
        run.settle();

        assertEquals(main.getString(R.string.wallet_no_credits_yet), ((TextView) main.findViewById(R.id.textView_credits)).getText().toString());
        // card_first and card_second are fixed slots. In each, child 0 is the radio button, child
        // 2 the text with the number, and child 3 the control whose tap deletes the card.
        ViewGroup first = main.findViewById(R.id.card_first), second = main.findViewById(R.id.card_second);
        assertTrue(text(first).contains("1111"));
        assertTrue(text(second).contains("4444"));
        assertTrue(((RadioButton) first.getChildAt(0)).isChecked());

        second.getChildAt(0).performClick();
        run.settle();
        // Index 1 of the wallet tool's cards is the second card added.
        assertTrue(Ralbetia.INSTANCE.getWalletTool().getCreditCards().get(1).isDefault());
        assertFalse(((RadioButton) first.getChildAt(0)).isChecked());
        assertTrue(((RadioButton) second.getChildAt(0)).isChecked());

        // Deleting the first card leaves one, so the second slot is hidden and the first now shows
        // the card ending in 4444.
        first.getChildAt(3).performClick();
        run.settle();
        assertEquals(View.GONE, second.getVisibility());
        assertTrue(text(first).contains("4444"));
    }

    private static String text(ViewGroup card) {
        return ((TextView) card.getChildAt(2)).getText().toString();
    }

    /** Adds a card through the app's payment provider, as the add-card screen does. */
    private static void addCard(AppRun run, String number) {
        // The one-element array lets the callback lambdas store the outcome. The error callback
        // prefixes "failed:" so the assertion can tell the two apart.
        String[] added = new String[1];
        // The callbacks return Unit.INSTANCE because the provider expects Kotlin functions.
        RalbetiaApp.appPaymentProvider.add(new PaymentCard(number, "1230", "123", null),
                message -> { added[0] = message; return Unit.INSTANCE; },
                (error, action) -> { added[0] = "failed: " + error; return Unit.INSTANCE; });
        run.waitFor(() -> added[0] != null);
        assertFalse(added[0], added[0].startsWith("failed"));
    }
}
