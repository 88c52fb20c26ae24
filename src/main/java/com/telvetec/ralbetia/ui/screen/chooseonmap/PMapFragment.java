/*
 * Wraps the standard map fragment's view in a GestureDetectorFrameLayout so the host can receive
 * drag gestures over the map. It exposes both the wrapper and the unwrapped map view, and both
 * getters return null until onCreateView has run.
 */
package com.telvetec.ralbetia.ui.screen.chooseonmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.telvetec.ralbetia.ui.widget.GestureDetectorFrameLayout;

public class PMapFragment extends SupportMapFragment {

    private GestureDetectorFrameLayout mTouchView;
    private View mOriginalContentView;

    public static PMapFragment newInstance() {
        return new PMapFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The unwrapped view is kept so callers can search the map's own child views.
        mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
        mTouchView = new GestureDetectorFrameLayout(getActivity());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    public View getViewMap() {
        return mOriginalContentView;
    }

    public GestureDetectorFrameLayout getTouchView() {
        return mTouchView;
    }
}
