/*
 * Reports each change of the scroll position to the callback given to setCallback. It then
 * compares the new vertical offset with the first child to report the top or the bottom. Both can
 * fire on one change when the content fits on screen.
 */
package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view that tells its callback about every scroll and about reaching the top or the
 * bottom of its content.
 */
public class PScrollView extends ScrollView {

    public interface PScrollChanged {
        void onScrollChanged();

        void onTopReached();

        void onBottomReached();
    }

    private PScrollChanged mCallback;

    public PScrollView(Context context) {
        super(context);
    }

    public PScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(PScrollChanged callback) {
        mCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallback == null) {
            return;
        }
        mCallback.onScrollChanged();
        if (t <= 0) {
            mCallback.onTopReached();
        }
        final View content = getChildAt(0);
        // Example: content bottom 2000, view height 800 and offset 1200 give 2000 >= 2000, so the
        // bottom is reported. A view with no child never reports the bottom.
        if (content != null && t + getHeight() >= content.getBottom()) {
            mCallback.onBottomReached();
        }
    }
}
