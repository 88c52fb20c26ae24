/*
 * Hosts the favorites onboarding fragment, passes it the welcome-message flag, and routes the back
 * key through its current step. On first creation the flag goes into a new fragment's arguments;
 * after recreation the restored fragment is picked up instead.
 */
package com.telvetec.ralbetia.ui.screen.favoritesonboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.BaseActivity;
import com.telvetec.ralbetia.utility.SharedPrefs;

public class FavoritesOnBoardingActivity extends BaseActivity {

    public static Intent createIntent(Context context, boolean shouldShowWelcomeMessage) {
        Intent intent = new Intent(context, FavoritesOnBoardingActivity.class);
        intent.putExtra(EXTRA_SHOULD_SHOW_WELCOME_MESSAGE, shouldShowWelcomeMessage);
        return intent;
    }

    public static final String EXTRA_SHOULD_SHOW_WELCOME_MESSAGE = "extra-should-show-welcome-message";

    private FavoritesOnBoardingFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites_on_boarding);

        // The extra defaults to true, so an intent built without createIntent shows the welcome
        // version.
        boolean shouldShowWelcomeMessage = getIntent().getBooleanExtra(EXTRA_SHOULD_SHOW_WELCOME_MESSAGE, true);
        // Runs on every creation, so the start-up onboarding preference is switched off as soon as
        // this screen opens, whether or not anything gets saved.
        SharedPrefs.getInstance().saveShouldShowOnBoardingAddFavoritesAtStart(false);

        // After recreation the fragment manager has already restored the fragment, and adding a
        // new one would stack a second copy in the container.
        if (savedInstanceState == null) {
            mFragment = FavoritesOnBoardingFragment.newInstance(shouldShowWelcomeMessage);

            getSupportFragmentManager().beginTransaction().add(io.ralbetia.R.id.container, mFragment).commit();
        } else {
            mFragment = (FavoritesOnBoardingFragment) getSupportFragmentManager().findFragmentById(io.ralbetia.R.id.container);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the work step, back returns to the home step instead of closing the screen; on the
        // home step the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment.getState() == FavoritesOnBoardingFragment.State.WORK) {
            mFragment.showHome();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
