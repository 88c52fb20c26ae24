/*
 * Passes every touch event reaching this frame to a GestureDetector before handing it on to the
 * children. It turns the detector's scroll and single-tap callbacks into onDrag and onTap on the
 * listener set with setOnGestureListener. Each constructor builds the detector first, so it exists
 * before any event arrives.
 */
package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame that reports drags and taps on its content to a listener, before its children (a map, for
 * example) handle the touch as usual.
 */
public class GestureDetectorFrameLayout extends FrameLayout {

    public interface IDragCallback {
        void onDrag();

        void onTap();
    }

    private IDragCallback mCallback;
    private GestureDetector mGestureDetector;

    public GestureDetectorFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public GestureDetectorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureDetectorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // onScroll fires again for each move once the finger passes the touch slop, so onDrag can
        // run many times in one drag.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // mCallback stays null until setOnGestureListener runs; touches before then are
                // detected but reported to no one.
                if (mCallback != null) {
                    mCallback.onDrag();
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mCallback != null) {
                    mCallback.onTap();
                }
                return false;
            }
        });
    }

    public void setOnGestureListener(IDragCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector here, rather than in onTouchEvent, lets it see events the children
        // consume, such as drags on a map. Its result is ignored, so the children still get every
        // event.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
