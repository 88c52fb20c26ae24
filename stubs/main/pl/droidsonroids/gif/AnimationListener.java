// Plain stand-in for android-gif-drawable's pl.droidsonroids.gif.AnimationListener (the served library needs
// native code for Android ABIs only); own code written from the app's callers.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
