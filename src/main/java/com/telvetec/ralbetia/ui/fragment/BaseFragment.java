/*
 * Base fragment that logs each lifecycle callback under the fragment's string form, and optionally
 * ties the fragment to the default EventBus. When a subclass's isUsingEventBus returns true, the
 * fragment is registered from onViewCreated until onPause and again from each later onResume, and
 * onDestroyView drops any registration still held. Two deprecated helpers show and hide one
 * loading dialog.
 */
package com.telvetec.ralbetia.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvetec.ralbetia.utility.AlertHelper;
import com.telvetec.ralbetia.utility.DLog;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends Fragment {

    /**
     * Holds the dialog opened by showLoading; null means no loading dialog is showing, which lets
     * showLoading and hideLoading be called repeatedly without stacking or double-dismissing.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DLog.d(tag(), "FRAGMENT LIFECYCLE onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First registration point; onPause unregisters, so onResume has to register again when
        // the fragment comes back.
        if (isUsingEventBus()){
            EventBus.getDefault().register(this);
        }
        DLog.d(tag(), "FRAGMENT LIFECYCLE onViewCreated");
    }

    @Override
    public void onStart() {
        super.onStart();

        DLog.d(tag(), "FRAGMENT LIFECYCLE onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isUsingEventBus()){

            // The first onResume follows onViewCreated, which already registered; EventBus rejects
            // registering the same subscriber twice, hence the check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        DLog.d(tag(), "FRAGMENT LIFECYCLE onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        DLog.d(tag(), "FRAGMENT LIFECYCLE onPause");

        if (isUsingEventBus()){
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        DLog.d(tag(), "FRAGMENT LIFECYCLE onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A view that never reached onResume has no onPause to release its onViewCreated
        // registration, so it is released here.
        if (isUsingEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DLog.d(tag(), "FRAGMENT LIFECYCLE onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        DLog.d(tag(), "FRAGMENT LIFECYCLE onDetach");
    }

    /**
     * Use to log current fragment
     *
     * @return fragment's tag as string
     */
    private String tag() {
        // Concatenating with an empty string yields the fragment's toString, so each log line
        // identifies the instance.
        return this + "";
    }

    /**
     * Override this method to indicate whether this Fragment uses the Event Bus or not
     *
     * @return by default <code>false</code>
     */
    protected boolean isUsingEventBus() {
        // Read at every lifecycle step that touches the bus, so the answer must stay the same for
        // the fragment's whole life or register and unregister calls stop pairing up.
        return false;
    }

    @Deprecated
    protected void showLoading() {
        // A second call while a dialog is held is ignored, so only one loading dialog exists at a
        // time.
        if (mProgressDialog != null) {   // Loading is already showing
            return;
        }

        mProgressDialog = AlertHelper.showLoading(getContext());
    }

    @Deprecated
    protected void hideLoading() {
        // Clearing the field after dismissing lets a later showLoading open a fresh dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
