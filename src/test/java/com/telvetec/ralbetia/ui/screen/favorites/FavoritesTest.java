/*
 * Drives the favorites feature through the UI. The home and work addresses are entered in the
 * favorites onboarding, checked after a fresh start, edited from the drawer's favorites view and
 * checked again after another start. A second test signs up a new account from the login screen
 * through phone verification and territory choice, skips the favorites onboarding, and expects the
 * next start to open the main screen directly. Every address is entered through
 * SearchAddressActivity, whose typed text is submitted with the Done editor action.
 */
package com.telvetec.ralbetia.ui.screen.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.model.Customer;
import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.activity.authentification.SignUpActivity;
import com.telvetec.ralbetia.ui.screen.favoritesonboarding.FavoritesOnBoardingActivity;
import com.telvetec.ralbetia.ui.screen.login.LoginActivity;
import com.telvetec.ralbetia.ui.screen.phonenumberverification.PhoneNumberVerificationActivity;
import com.telvetec.ralbetia.ui.screen.searchaddress.SearchAddressActivity;
import com.telvetec.ralbetia.ui.screen.territory.TerritoryActivity;
import com.telvetec.ralbetia.utility.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void homeAndWorkAreSetKeptAfterANewStartAndEdited() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        favorites(run).findViewById(R.id.button_add_favorites).performClick();
        FavoritesOnBoardingActivity onBoarding = run.top(FavoritesOnBoardingActivity.class);
        // The first address entered in the onboarding is read back later as the home address, and
        // the second as the office one.
        address(run, onBoarding, "12 Linden Road");
        onBoarding.findViewById(R.id.button_nextstep).performClick();
        // settle() lets the onboarding move to its second step before the next address screen is
        // opened.
        run.settle();
        address(run, onBoarding, "3 Mill Street");
        onBoarding.findViewById(R.id.button_nextstep).performClick();
        // The result is unused; the call expects the onboarding to have closed onto the main
        // screen.
        run.top(MainActivity.class);

        // Customer.resetInstance() is called before a new AppRun, so the check covers a fresh
        // start instead of the instance built during entry.
        Customer.resetInstance();
        run = new AppRun().start(AppRun.launchIntent(null));
        MainActivity main = favorites(run);
        assertEquals("12 Linden Road", ((TextView) main.findViewById(R.id.textView_home)).getText().toString());
        assertEquals("3 Mill Street", ((TextView) main.findViewById(R.id.textView_office)).getText().toString());

        // Edit mode is switched on before the office field is clicked, and that click is expected
        // to open the address search.
        main.findViewById(R.id.imageButton_start_edit).performClick();
        run.settle();
        main.findViewById(R.id.textView_office).performClick();
        EditText search = run.top(SearchAddressActivity.class).findViewById(R.id.search_view);
        search.setText("5 Harbour Lane");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        run.top(MainActivity.class);
        // The edit is validated before the restart that checks it.
        main.findViewById(R.id.button_edit_validate).performClick();
        run.settle();

        Customer.resetInstance();
        main = favorites(new AppRun().start(AppRun.launchIntent(null)));
        assertEquals("12 Linden Road", ((TextView) main.findViewById(R.id.textView_home)).getText().toString());
        assertEquals("5 Harbour Lane", ((TextView) main.findViewById(R.id.textView_office)).getText().toString());
    }

    @Test
    public void aNewUserIsOfferedTheFavoritesOnceAfterSigningUp() {
        AppRun.useStandIn();
        // Marking the app onboarding as seen lets the launch reach LoginActivity, which the test
        // requires right after starting.
        SharedPrefs.App.getInstance().doNotShowAppOnboardingAnymore();
        AppRun run = new AppRun();
        LoginActivity login = run.start(AppRun.launchIntent(null)).top(LoginActivity.class);
        ((CompoundButton) login.findViewById(R.id.switch_sign_in_up)).setChecked(true);
        ((EditText) login.findViewById(R.id.editText_identifier)).setText("sam." + System.nanoTime() + "@example.org");
        ((EditText) login.findViewById(R.id.editText_password)).setText(AppRun.PASSWORD);
        // With the switch checked, the screen is in sign-up mode. The identifier uses
        // System.nanoTime(), so each run signs up an address that no earlier run has used.
        login.findViewById(R.id.button_signUp).performClick();
        SignUpActivity signUp = run.top(SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.editText_firstName)).setText("Sam");
        ((EditText) signUp.findViewById(R.id.editText_lastName)).setText("Berg");
        ((EditText) signUp.findViewById(R.id.editText_phoneNumber)).setText("2015550177");
        ((CheckBox) signUp.findViewById(R.id.checkbox_gdpr)).setChecked(true);
        signUp.findViewById(R.id.button_signUp).performClick();
        PhoneNumberVerificationActivity phone = run.top(PhoneNumberVerificationActivity.class);
        ((EditText) phone.findViewById(R.id.editText_code)).setText(AppRun.backend.phoneCode(Customer.getCurrentUser().getPhoneNumber()));
        // The verification code typed above is read from AppRun.backend for the new user's phone
        // number.
        phone.findViewById(R.id.button_send_code).performClick();
        TerritoryActivity territory = run.top(TerritoryActivity.class);
        ((EditText) territory.findViewById(R.id.editText_search)).setText("isar");
        RecyclerView list = territory.findViewById(R.id.recyclerView);
        // Typing "isar" filters the territory list, and the wait needs exactly one row before the
        // first row is picked.
        run.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        territory.findViewById(R.id.button_validate).performClick();

        // Skipping the favorites onboarding here is what the restart below must remember, so the
        // onboarding is not offered again.
        run.top(FavoritesOnBoardingActivity.class).findViewById(R.id.textView_skip).performClick();
        run.top(MainActivity.class);
        run = new AppRun().start(AppRun.launchIntent(null));
        // The message argument prints the actual top activity when it is not MainActivity.
        assertTrue(String.valueOf(run.top()), run.top() instanceof MainActivity);
    }

    /** Opens the drawer's favorites item. */
    private static MainActivity favorites(AppRun run) {
        // The drawer's menu item is triggered directly through performIdentifierAction without
        // opening the drawer, and settle() lets the favorites view load before the same activity
        // is returned.
        MainActivity main = run.top(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navigation_favorites, 0);
        run.settle();
        return main;
    }

    /** Types an address in the address screen the onboarding opens. */
    private static void address(AppRun run, FavoritesOnBoardingActivity onBoarding, String typed) {
        onBoarding.findViewById(R.id.textView_address).performClick();
        EditText search = run.top(SearchAddressActivity.class).findViewById(R.id.search_view);
        search.setText(typed);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Requires the search screen to have closed back onto the onboarding before the label is
        // checked against the typed text.
        run.top(FavoritesOnBoardingActivity.class);
        assertEquals(typed, ((TextView) onBoarding.findViewById(R.id.textView_address)).getText().toString());
    }
}
