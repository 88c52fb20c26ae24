package com.telvetec.ralbetia.ui.screen;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.telvetec.ralbetia.utility.DLog;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses opt in to EventBus by overriding isUsingEventBus; registration spans only the resumed
 * state, so events posted while paused are not delivered here.
 */
public class BaseDialogFragment extends DialogFragment {
    @Override public void onResume() {
        super.onResume();
        if (isUsingEventBus()) {
            // The isRegistered check keeps a repeated onResume from registering twice, which
            // EventBus rejects.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        }
        DLog.d(tag(), "DIALOG-FRAGMENT LIFECYCLE onResume");
    }

    @Override public void onPause() {
        super.onPause();
        DLog.d(tag(), "DIALOG-FRAGMENT LIFECYCLE onPause");
        if (isUsingEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Tag is the object's toString, so each instance logs under its own identity.
     */
    @NonNull
    private String tag() {
        return "" + this;
    }

    // This is a helper method for inherited fragment.
    // If the fragment should receive Event-Bus events, just return "true" in your overriding !
    protected boolean isUsingEventBus() {
        return false;
    }
}
