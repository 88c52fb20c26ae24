package com.telvetec.ralbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvetec.ralbetia.ui.activity.MainActivity;
import com.telvetec.ralbetia.ui.screen.onboarding.AppOnboardingActivity;

import io.ralbetia.managers.parameters.ParametersManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aNewUserReachesTheOnboardingOnceTheParametersCameFromTheBackend() {
        AppRun.useStandIn();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        assertTrue(String.valueOf(run.top()), run.top() instanceof AppOnboardingActivity);
        assertEquals(2, ParametersManager.INSTANCE.getTerritoryParameters().size());
    }

    @Test
    public void aSignedInUserReachesTheMainScreen() {
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        assertTrue(String.valueOf(run.top()), run.top() instanceof MainActivity);
    }
}
