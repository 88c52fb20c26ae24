/*
 * Pays for a searched ride in each payment mode: on board, with credits plus a promo code, and by
 * card with billing switched off. Each test starts from SearchRideTest's signed-in search screen.
 * openPayment then searches a ride for tomorrow and goes through the first proposition's details
 * to PayRideActivity. Results are checked in the main screen's reservation list or in the server's
 * copy of the next reservation.
 */
package com.telvetec.ralbetia.ui.screen.payride;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.ridedetails.RideDetailsActivity;
import com.telvetec.ralbetia.ui.screen.searchride.SearchRideTest;
import com.telvetec.ralbetia.utility.Helper;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class PayRideTest {

    @Test
    public void aUserPaysOnBoardAndSeesTheBookingInTheReservations() {
        AppRun run = SearchRideTest.signedInOnTheSearch();
        PayRideActivity pay = openPayment(run);
        // mode() finds the button by its label, so the test does not depend on the order of the
        // payment modes.
        mode(pay, R.string.button_payment_mode_onboard).performClick();
        pay.findViewById(R.id.textView_pay).performClick();

        MainActivity main = run.top(MainActivity.class);
        // The list may not exist yet when MainActivity first comes on top, so the wait checks for
        // null before counting one reservation.
        run.waitFor(() -> reservations(main) != null && reservations(main).getCount() == 1);
        // Builds the first row with the adapter's getView instead of reading the ListView's
        // children, then reads its pickup label.
        TextView pickup = reservations(main).getAdapter().getView(0, null, reservations(main)).findViewById(R.id.listItem_reservation_textView_pickup);
        assertEquals("Marktplatz", pickup.getText().toString());
    }

    @Test
    public void aUserPaysWithCreditsAndAPromoCodeTheReducedPrice() throws Exception {
        AppRun run = SearchRideTest.signedInOnTheSearch();
        // Billing is accepted only for the credit purchase in the next call and is then switched
        // off again. The ride itself therefore cannot be charged through billing and must be paid
        // from those credits.
        StandInBackend.setBillingAccepted(true);
        JSONObject card = new JSONObject().put("method", "CB");
        AppRun.call(cb -> RalbetiaRestClientRequest.purchaseCredit(10f, 10f, card, cb));
        StandInBackend.setBillingAccepted(false);
        PayRideActivity pay = openPayment(run);
        EditText promo = pay.findViewById(R.id.edittext_promo_code);
        promo.setText("WELCOME20");
        promo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The promo is applied after the Done action. The wait lasts until the invoice shows the
        // promo's name, and only then is the reduced total read.
        run.waitFor(() -> "WELCOME20".contentEquals(((TextView) pay.findViewById(R.id.tv_invoice_promo_code)).getText()));
        String reduced = ((TextView) pay.findViewById(R.id.tv_total_price)).getText().toString();
        mode(pay, R.string.wallet_credit_title).performClick();
        pay.findViewById(R.id.textView_pay).performClick();

        MainActivity main = run.top(MainActivity.class);
        run.waitFor(() -> reservations(main) != null && reservations(main).getCount() == 1);
        JSONObject payment = AppRun.call(cb -> RalbetiaRestClientRequest.getCustomerNextReservations(cb, 0))
                .optJSONArray("reservations").optJSONObject(0).optJSONObject("payment");
        assertEquals("CREDIT", payment.optString("mode"));
        assertEquals("WELCOME20", payment.optJSONObject("promo_code").optString("name"));
        // The amount recorded on the server, formatted with Helper.formatPrice, must equal the
        // total shown after the promo.
        assertEquals(reduced, Helper.formatPrice((float) payment.optDouble("amount")));
    }

    @Test
    public void aRefusedCardPaymentShowsTheServersMessage() {
        AppRun run = SearchRideTest.signedInOnTheSearch();
        PayRideActivity pay = openPayment(run);
        mode(pay, R.string.button_payment_mode_credit_card).performClick();
        ((EditText) pay.findViewById(R.id.editText_credit_card_field)).setText("4111111111111111");
        ((EditText) pay.findViewById(R.id.editText_expiration_code_field)).setText("12/30");
        ((EditText) pay.findViewById(R.id.editText_cvv_code_field)).setText("123");
        pay.findViewById(R.id.textView_pay).performClick();

        // Billing is not switched on in this test, so the card payment is expected to end in the
        // refusal message.
        run.waitFor(() -> "Card payment refused: the billing service is not available.".equals(AppRun.dialogMessage()));
    }

    /** Searches a ride tomorrow, opens the first proposition's details, then the payment. */
    private static PayRideActivity openPayment(AppRun run) {
        SearchRideTest.search(run, "markt", "Marktplatz", "klinik", "Klinikum", new DateTime().plusDays(1), 1);
        ((ViewGroup) run.top().findViewById(R.id.block_propositions)).getChildAt(0).performClick();
        run.top(RideDetailsActivity.class).findViewById(R.id.textView_pay).performClick();
        PayRideActivity pay = run.top(PayRideActivity.class);
        // Waits until the selection block holds three payment mode buttons, the ones that mode()
        // searches.
        run.waitFor(() -> ((ViewGroup) pay.findViewById(R.id.block_selection)).getChildCount() == 3);
        return pay;
    }

    /** The button of a payment mode, by its name. */
    private static TextView mode(PayRideActivity pay, int name) {
        ViewGroup modes = pay.findViewById(R.id.block_selection);
        for (int i = 0; i < modes.getChildCount(); i++) {
            if (pay.getString(name).contentEquals(((TextView) modes.getChildAt(i)).getText())) {
                return (TextView) modes.getChildAt(i);
            }
        }
        // No label matched, so the test fails with the name of the missing mode.
        throw new AssertionError("no payment mode " + pay.getString(name));
    }

    private static ListView reservations(MainActivity main) {
        // Can return null while the reservations list is not in the layout, which the callers'
        // waits allow for.
        return main.findViewById(R.id.listView);
    }
}
