/*
 * Buys credits from the wallet. The first payment needs a card, which is added on the way while
 * billing is accepted. After that, a payment with billing off is refused and one with billing on
 * goes through. The billing flag is set through a static call on StandInBackend, so @After
 * switches it off after each test.
 */
package com.telvetec.ralbetia.ui.screen.purchasecredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.addcard.AddCardActivity;
import com.telvetec.ralbetia.ui.widget.AddCreditCardView;
import com.telvetec.ralbetia.utility.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCreditTest {

    @After
    public void billingOff() {
        // Keeps an accepted billing flag from reaching the next test, even when this one fails
        // midway.
        StandInBackend.setBillingAccepted(false);
    }

    @Test
    public void creditsAreBoughtWithACardAddedOnTheWayOnceBillingTakesThePayment() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        MainActivity main = run.top(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navigation_wallet, 0);
        run.settle();
        main.findViewById(R.id.button_buy_credits).performClick();
        PurchaseCreditActivity buy = run.top(PurchaseCreditActivity.class);
        run.settle();
        // The price is read only after settle(), once the screen has filled in the price to pay.
        assertEquals(Helper.formatPrice(20f), ((TextView) buy.findViewById(R.id.textView_price_to_pay)).getText().toString());

        buy.findViewById(R.id.button_pay).performClick();
        // Confirming the first payment is expected to open AddCardActivity, since the card is
        // added on the way.
        confirm(run);
        AddCardActivity add = run.top(AddCardActivity.class);
        run.settle();
        // Billing is accepted only while the card is added, then turned off to get the refusal
        // below.
        StandInBackend.setBillingAccepted(true);
        AddCreditCardView form = add.findViewById(R.id.addCreditCardView);
        form.getCardNumberEditText().setText("4111 1111 1111 1111");
        form.getExpirationEditText().setText("12/30");
        form.getSecurityCodeEditText().setText("123");
        add.findViewById(R.id.button_validate).performClick();
        run.top(PurchaseCreditActivity.class);
        run.settle();

        StandInBackend.setBillingAccepted(false);
        buy.findViewById(R.id.button_pay).performClick();
        confirm(run);
        assertEquals("Card payment refused: the billing service is not available.", AppRun.dialogMessage());
        // The second confirm dismisses the refusal dialog.
        confirm(run);

        StandInBackend.setBillingAccepted(true);
        buy.findViewById(R.id.button_pay).performClick();
        confirm(run);
        run.top(MainActivity.class);
        run.settle();
        assertTrue(((TextView) main.findViewById(R.id.textView_credits)).getText().toString().contains(Helper.formatPrice(22f)));
    }

    /** Presses the latest dialog's positive button. */
    private static void confirm(AppRun run) {
        // settle() runs first so the dialog exists, and again after the click so its effects
        // finish before the caller goes on.
        run.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
    }
}
