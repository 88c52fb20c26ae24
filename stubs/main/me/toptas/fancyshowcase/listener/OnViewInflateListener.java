// Plain stand-in for FancyShowCaseView's me.toptas.fancyshowcase.listener.OnViewInflateListener (library not
// served here); own code written from the app's callers.
package me.toptas.fancyshowcase.listener;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
