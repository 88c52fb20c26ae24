/*
 * Checks that MainActivity shows the current announcement in its banner and that clicking the
 * banner opens it in AnnouncementActivity with the full title. The banner keeps static state
 * across activities, so the test resets it by reflection before launching.
 */
package com.telvetec.ralbetia.ui.screen.announcement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetec.ralbetia.AppRun;
import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    @Test
    public void theMainScreenShowsTheCurrentAnnouncementWhichOpensInFull() throws Exception {
        // A new process: the banner has not appeared yet (it appears once per process).
        for (String name : new String[] {"mHasAppearedOnce", "mCachedEvents"}) {
            // Both names are static fields of AnnouncementBanner, which is why set is called with
            // a null target.
            Field field = AnnouncementBanner.class.getDeclaredField(name);
            field.setAccessible(true);
            // The boolean field gets false and the cache gets null; the cast makes both branches
            // Object, so the value is passed to Field.set unchanged.
            field.set(null, name.startsWith("mHas") ? (Object) false : null);
        }
        AppRun.useStandIn();
        AppRun.signedInUser();
        AppRun run = new AppRun().start(AppRun.launchIntent(null));
        MainActivity main = run.top(MainActivity.class);
        View banner = ((ViewGroup) main.findViewById(R.id.block_announcement)).getChildAt(0);
        // Each poll moves the looper clock forward 100 ms, so delayed posts that show the banner
        // get to run.
        run.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return banner.getVisibility() == View.VISIBLE;
        });
        assertEquals("New stop", ((TextView) banner.findViewById(R.id.textView_title)).getText().toString());

        // Clicking the banner opens the full announcement; settle lets the new activity come up.
        banner.performClick();
        run.settle();
        AnnouncementActivity announcement = run.top(AnnouncementActivity.class);
        assertEquals("A new stop at the Isarufer", ((TextView) announcement.findViewById(R.id.textView_title)).getText().toString());
    }
}
