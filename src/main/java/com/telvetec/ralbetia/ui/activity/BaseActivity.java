/*
 * Base for the app's activities: it logs lifecycle steps under a per-instance tag, wraps the base
 * context with ViewPump, reports foreground state to the Facebook events logger, and finishes on
 * the toolbar home button.
 */
package com.telvetec.ralbetia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.telvetec.ralbetia.utility.DLog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Event Bus
     */
    protected EventBus mEventBus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d(getTag(), "ACTIVITY LIFECYCLE onCreate");
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens here, before the activity uses its context, so that ViewPump can
        // intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle back navigation pressed from the toolbar
        if (item.getItemId() == android.R.id.home) {
            // Home simply finishes this activity and returns to whatever lies below it in the back
            // stack.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DLog.d(getTag(), "ACTIVITY LIFECYCLE onResume");
        // Paired with deactivateApp in onPause, so the logger sees when the app enters and leaves
        // the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DLog.d(getTag(), "ACTIVITY LIFECYCLE onPause");
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DLog.d(getTag(), "ACTIVITY LIFECYCLE onDestroy");
    }

    /**
     * Return the activity tag. By default, it returns the toString.
     *
     * @return tag
     */
    public String getTag() {
        // Object's toString includes the class name and identity hash, so log lines from separate
        // instances differ; subclasses can override this for a fixed tag.
        return this + "";
    }
}
